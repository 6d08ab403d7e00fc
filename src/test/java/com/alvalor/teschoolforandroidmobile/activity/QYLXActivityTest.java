/*
 * Tests the message composer that sends to phone numbers taken from the device contacts. A test
 * content provider is registered under the contacts authority before the composer opens from home.
 * It serves two people and three numbers, or no people when openComposer sets the static empty
 * flag. The tests pick all numbers, a template and a photo, send, then read the store's messages;
 * one test sends twice around a cancelled schedule, and one opens with no contacts.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static com.alvalor.teschoolforandroidmobile.activity.InboxInfoActivityTest.takePhoto;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.assertToasted;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.choose;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.opened;
import static com.alvalor.teschoolforandroidmobile.activity.SendMessageActivityTest.sends;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Messages: a message to numbers from the phone's contacts, with a template and a photo. */
@RunWith(RobolectricTestRunner.class)
public class QYLXActivityTest extends AppTestBase {

	/** The phone's contacts (the host's): two people, three numbers; none when empty is set. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; openComposer sets it before each
		 * registration, so every test chooses its own contact list.
		 */
		static boolean empty;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The people query is recognised by its URI; any other URI is answered as a
			// phone-number query.
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor people = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME });
				if (!empty) {
					people.addRow(new Object[] { 1, "张小明妈妈" });
					people.addRow(new Object[] { 2, "社区医院" });
				}
				return people;
			}
			MatrixCursor numbers = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			// Person 1 gets one number and any other selection gets two; for example a selection
			// ending "= 2" yields 13800000009 and 051266660000.
			if (selection.endsWith("= 1")) {
				numbers.addRow(new Object[] { "13700000001" });
			} else {
				numbers.addRow(new Object[] { "13800000009" });
				numbers.addRow(new Object[] { "051266660000" });
			}
			return numbers;
		}

		@Override
		public boolean onCreate() {
			// Only query matters for these tests; the other overrides return empty results.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void messageGoesToThePickedNumbers() throws IOException {
		QYLXActivity compose = openComposer(false);
		ExpandableListView groups = (ExpandableListView) compose.findViewById(R.id.expan_layout);
		// Two people give two groups; group 1, the second person, holds two numbers.
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(1));
		compose.findViewById(R.id.all_str).performClick();
		compose.findViewById(R.id.zyxx_button).performClick();
		// Drains the server so the template list has loaded before its item 0 is clicked.
		AppHarness.drain(server);
		((ListView) compose.findViewById(R.id.popup_list)).performItemClick(null, 0, 0);
		compose.findViewById(R.id.take_picture_layout).performClick();
		choose("拍照");
		takePhoto(compose);
		compose.findViewById(R.id.send_button).performClick();
		assertToasted("发送成功，请等待系统发送", server);
		List<String> numbers = new ArrayList<String>();
		// sends groups the test's messages by serial; this single send is the first and only
		// group, one row per number.
		for (Store.Message m : sends(server.store()).values().iterator().next()) {
			numbers.add(m.toid);
			assertEquals("5", m.sendtype);
			assertEquals("今天天气转凉，请给孩子添加衣物。", m.content);
			assertEquals(1, m.files.size());
		}
		// The order follows the contacts: person 1's number, then person 2's two numbers.
		assertEquals("[13700000001, 13800000009, 051266660000]", numbers.toString());
	}

	@Test
	public void aSendAfterTheTimeIsCancelledGoesOutAtOnce() {
		QYLXActivity compose = openComposer(false);
		SetDateActivityTest.scheduleForTomorrow(compose);
		for (int send = 0; send < 2; send++) {
			// The first pass sends with the schedule set, the second after it is cancelled.
			if (send == 1) {
				// the teacher takes the time off again: this one goes out now
				SetDateActivityTest.cancelSchedule(compose);
			}
			compose.findViewById(R.id.all_str).performClick();
			type(compose, R.id.send_edit, "明天上午十点开放日。");
			compose.findViewById(R.id.send_button).performClick();
			assertToasted("发送成功，请等待系统发送", server);
			Store.Message last = server.store().messages.get(server.store().messages.size() - 1);
			// Only the scheduled first send is left pending; the second is not.
			assertEquals(send == 0, last.pending());
		}
	}

	@Test
	public void phoneWithoutContactsIsTold() {
		openComposer(true);
		// Opening with no contacts gives a toast instead of a list.
		assertEquals("暂无联系人", AppHarness.latestToast());
	}

	private QYLXActivity openComposer(boolean noContacts) {
		Contacts.empty = noContacts;
		// Registered under ContactsContract.AUTHORITY so the composer's contact queries resolve to
		// this provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Intent compose = click(openHome().get(), R.id.main_qylx_button);
		assertEquals(QYLXActivity.class.getName(), started(compose));
		return opened(QYLXActivity.class, compose, server);
	}
}
