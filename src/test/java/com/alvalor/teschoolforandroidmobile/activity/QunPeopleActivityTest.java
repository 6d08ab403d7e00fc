/*
 * Walks from the home screen into the chat entry and then the members list, and checks the rows,
 * private chat and inviting. Invite buttons come in three states the tests tell apart: hidden,
 * shown without a click listener, and clickable. Rows are built fresh through the adapter's
 * getView, so each read reflects the adapter's data at that moment. openMembers keeps the chat
 * entry screen in a field so a test can reopen the list from it and see whether a state survived.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The school's members, inviting one who has not joined, a member's private chat. */
@RunWith(RobolectricTestRunner.class)
public class QunPeopleActivityTest extends AppTestBase {

	@Test
	public void listsTheMembersAndOpensAPrivateChat() {
		QunPeopleActivity people = openMembers();
		assertEquals(Arrays.asList("王丽", "李强", "张敏"), names(people));
		// Row 0 hides the button, row 1 shows one with no listener, and row 2 can still be
		// invited.
		assertEquals(View.GONE, invite(people, 0).getVisibility());
		assertFalse(invite(people, 1).hasOnClickListeners());
		assertTrue(invite(people, 2).hasOnClickListeners());
		ListView list = (ListView) people.findViewById(R.id.body_list);
		// This plain ListView has no header, so position 1 is the second member; the chat intent
		// carries that member's id and name.
		list.performItemClick(null, 1, 1);
		Intent chat = nextStarted();
		assertEquals(SLActivity.class.getName(), started(chat));
		assertEquals("T10002", chat.getStringExtra("teacherid"));
		assertEquals("李强", chat.getStringExtra("teachername"));
	}

	@Test
	public void invitesAMemberWhoHasNotJoined() {
		QunPeopleActivity people = openMembers();
		confirmInvite(people, 2, "您是否要邀请张敏家长？");
		waitForToast("邀请成功");
		// A successful invite leaves the button without a listener, and a members list reopened
		// from the same entry screen still shows it so.
		assertFalse(invite(people, 2).hasOnClickListeners());
		Store.ChatInvite sent = server.store().chatInvites.get(0);
		assertEquals(CLASS_TEACHER_ID + ">T10003", sent.fromid + ">" + sent.toid);
		QunPeopleActivity again = open(QunPeopleActivity.class, click(entry, R.id.siliao_layout));
		assertFalse(invite(again, 2).hasOnClickListeners());
	}

	@Test
	public void anInviteToAMemberWhoJoinedMeanwhileFails() {
		QunPeopleActivity people = openMembers();
		// Marking the member as joined on the server before confirming makes the invite fail: the
		// button keeps its listener and no invite is stored.
		server.store().chatJoined.add("T10003");
		confirmInvite(people, 2, "您是否要邀请张敏家长？");
		waitForToast("操作失败，请重试");
		assertTrue(invite(people, 2).hasOnClickListeners());
		assertTrue(server.store().chatInvites.isEmpty());
	}

	/**
	 * Set by openMembers and kept so a test can open the members list a second time from the same
	 * entry screen.
	 */
	private QunTypeActivity entry;

	/** The members screen as users reach it: the home screen's chat module, then 私聊. */
	private QunPeopleActivity openMembers() {
		MainActivity home = openHome().get();
		// The bottom control switches the home screen to the module that holds the chat tile;
		// running 300 lets the switch finish before the tile is clicked.
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		AppHarness.run(300);
		entry = open(QunTypeActivity.class, click(home, R.id.im4));
		return open(QunPeopleActivity.class, click(entry, R.id.siliao_layout));
	}

	private static View row(QunPeopleActivity people, int position) {
		ListView list = (ListView) people.findViewById(R.id.body_list);
		// Passing null as the convert view makes the adapter inflate a new row on every call.
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> names(QunPeopleActivity people) {
		List<String> names = new ArrayList<String>();
		// The count is read from the adapter on each pass, so the list covers every member the
		// adapter holds.
		for (int i = 0; i < ((ListView) people.findViewById(R.id.body_list)).getAdapter().getCount(); i++) {
			names.add(((TextView) row(people, i).findViewById(R.id.user_name)).getText().toString());
		}
		return names;
	}

	private static View invite(QunPeopleActivity people, int position) {
		return row(people, position).findViewById(R.id.yaoqing_button);
	}

	private static void confirmInvite(QunPeopleActivity people, int position, String question) {
		// Clicking invite must raise a confirm dialog; its message is compared before the positive
		// button sends the invite.
		invite(people, position).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
