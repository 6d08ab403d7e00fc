/*
 * Tests the class message composer opened from the home screen's add popup. selectAll ticks every
 * group and confirms its dialog; the tests then add a template, a gallery picture and a voice clip
 * and send. sends reads the fake server's messages made during the test, grouped by serial, so a
 * send split into batches shows as several lists. Further tests cover required fields, batches of
 * a hundred, points earned only on success, and a student's tick surviving a redraw. selectAll,
 * pickPicture and sends are reused by the other message tests.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static com.alvalor.teschoolforandroidmobile.activity.InboxInfoActivityTest.handInRecording;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.answer;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.assertToasted;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.choose;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.confirm;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.SchoolServer;
import com.alvalor.server.Store;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Messages: a class message with a template, a photo and a voice clip reaches each student's parent. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageActivityTest extends AppTestBase {

	@Test
	public void classMessageReachesEveryStudentsParent() throws IOException {
		SendMessageActivity compose = openComposer();
		selectAll(compose, server);
		compose.findViewById(R.id.zyxx_button).performClick();
		AppHarness.drain(server);
		ListView templates = (ListView) compose.findViewById(R.id.popup_list);
		// The seed has two templates; picking item 1 copies its text into the edit box.
		assertEquals(2, templates.getAdapter().getCount());
		templates.performItemClick(null, 1, 1);
		assertEquals("明天请带好水杯和毛巾。", text(compose, R.id.send_edit));
		compose.findViewById(R.id.take_picture_layout).performClick();
		// The gallery option is chosen in the dialog, then pickPicture answers the gallery
		// request.
		choose("从相片中选择");
		pickPicture(compose);
		assertEquals(View.VISIBLE, compose.findViewById(R.id.has_picture).getVisibility());
		compose.findViewById(R.id.take_sound_layout).performClick();
		// The returned clip file is deleted at the end of the test.
		File clip = handInRecording(compose);
		// Confirming the recording dialog ends the recording and attaches the clip.
		confirm("正在录音...", server);
		assertEquals(View.VISIBLE, compose.findViewById(R.id.has_sound).getVisibility());
		compose.findViewById(R.id.send_button).performClick();
		assertToasted("发送成功，请等待系统发送", server);
		List<Store.Message> sent = sends(server.store()).values().iterator().next();
		List<String> parents = new ArrayList<String>();
		for (Store.Message m : sent) {
			parents.add(m.toid + " " + m.toname);
			assertEquals("明天请带好水杯和毛巾。", m.content);
			// Each message carries two files: the picture first, then the voice clip.
			assertEquals(2, m.files.size());
			assertTrue(m.files.toString(), m.files.get(0).endsWith("drawing.jpg"));
			// No schedule was set, so every row is delivered at once.
			assertTrue(m.delivered());
		}
		// One row per student of the class, in store order, with the student's id and name.
		assertEquals("[S30001 张小明, S30002 陈朵朵, S30004 赵乐乐]", parents.toString());
		// The teacher's new points total on the server; the login info saved on the device must
		// show the same value.
		assertEquals(1262, server.store().teacher(CLASS_TEACHER_ID).intergralsum);
		assertEquals("1262", loginInfo().getString("sumintergral", ""));
		// After a successful send the text is cleared and the select-all label is reset.
		assertEquals("", text(compose, R.id.send_edit));
		assertEquals("全选", text(compose, R.id.all_str));
		clip.delete();
	}

	@Test
	public void recipientsAndTextAreRequired() {
		SendMessageActivity compose = openComposer();
		// Text but no recipients: the recipient check fails first.
		type(compose, R.id.send_edit, "明天放假");
		compose.findViewById(R.id.send_button).performClick();
		assertEquals("请选择收件人", AppHarness.latestToast());
		selectAll(compose, server);
		// Whitespace only counts as no content.
		type(compose, R.id.send_edit, "  ");
		compose.findViewById(R.id.send_button).performClick();
		assertEquals("请输入信息内容", AppHarness.latestToast());
		AppHarness.drain(server);
		// Neither refusal reached the server.
		assertTrue(sends(server.store()).isEmpty());
	}

	@Test
	public void recipientsGoInBatchesOfAHundred() {
		// 150 more students in class 2001 plus the seed's three gives 153 recipients, sent as
		// batches of 100 and 53.
		for (int i = 0; i < 150; i++) {
			Store.Student s = new Store.Student();
			s.studentid = "S4" + (1000 + i);
			s.name = "学生" + i;
			s.classid = "2001";
			server.store().students.add(s);
		}
		SendMessageActivity compose = openComposer();
		selectAll(compose, server);
		type(compose, R.id.send_edit, "明天放假");
		int points = server.store().pointchanges.size();
		compose.findViewById(R.id.send_button).performClick();
		AppHarness.drain(server);
		// Two batches, but the points for the send are asked for only once.
		assertEquals("the send's points are asked for once", points + 1, server.store().pointchanges.size());
		List<Integer> batches = new ArrayList<Integer>();
		for (List<Store.Message> send : sends(server.store()).values()) {
			batches.add(send.size());
		}
		// Sorted because the serial order of the batches need not match their sizes.
		batches.sort(null);
		assertEquals("[53, 100]", batches.toString());
	}

	@Test
	public void aFailedSendEarnsNoPoints() {
		SendMessageActivity compose = openComposer();
		selectAll(compose, server);
		type(compose, R.id.send_edit, "明天放假");
		// a student leaves the school after the list was loaded, so the server refuses the send
		server.store().students.remove(server.store().student("S30004"));
		int points = server.store().pointchanges.size();
		compose.findViewById(R.id.send_button).performClick();
		assertToasted("发送失败，请重试", server);
		AppHarness.drain(server);
		// The refused send added no point change.
		assertEquals(points, server.store().pointchanges.size());
	}

	@Test
	public void aStudentUntickedFromATickedClassStaysUnticked() {
		SendMessageActivity compose = openComposer();
		ExpandableListView groups = (ExpandableListView) compose.findViewById(R.id.expan_layout);
		groups.expandGroup(0);
		AppHarness.run(100);
		// With group 0 expanded, view 0 is the class row and view 1 its first student: the class
		// is ticked, then that student is unticked.
		groups.getChildAt(0).findViewById(R.id.group_check).performClick();
		groups.getChildAt(1).findViewById(R.id.group_check).performClick();
		// the class row is drawn again, as scrolling or expanding does
		groups.collapseGroup(0);
		groups.expandGroup(0);
		AppHarness.run(100);
		type(compose, R.id.send_edit, "明天放假");
		compose.findViewById(R.id.send_button).performClick();
		AppHarness.drain(server);
		List<String> students = new ArrayList<String>();
		for (Store.Message m : sends(server.store()).values().iterator().next()) {
			students.add(m.toid);
		}
		// Only the other student of the class is sent to: the untick survived the redraw.
		assertEquals("[S30002]", students.toString());
	}

	private SendMessageActivity openComposer() {
		MainActivity home = openHome().get();
		// The add button opens a popup whose message entry starts the composer.
		home.findViewById(R.id.main_add_bottom).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lly_faxiaoxi).performClick();
		Intent compose = nextStarted();
		assertEquals(SendMessageActivity.class.getName(), started(compose));
		return opened(SendMessageActivity.class, compose, server);
	}

	/** 全选, confirmed (the dialog's "确定" is its negative button). */
	static void selectAll(Activity compose, SchoolServer server) {
		compose.findViewById(R.id.all_str).performClick();
		answer("勾选后您的消息将发送给下列所有群组，请慎重选择", DialogInterface.BUTTON_NEGATIVE, server);
	}

	/** The gallery (the host's) hands back a picture file. */
	static void pickPicture(Activity compose) throws IOException {
		ShadowActivity.IntentForResult gallery = shadowOf(compose).getNextStartedActivityForResult();
		// The composer asks for a picture with ACTION_GET_CONTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drawing.jpg");
		// A few bytes are written to drawing.jpg in the cache directory; the name is what the
		// class-message test checks in the message's files.
		Files.write(picture.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		// The file's URI comes back as the result data, as a gallery would return it.
		shadowOf(compose).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** The sends made during the test (rows by serial), the seed's left out. */
	static Map<String, List<Store.Message>> sends(Store store) {
		// A TreeMap orders the groups by serial, so iteration order is the same on every run.
		Map<String, List<Store.Message>> sends = new TreeMap<String, List<Store.Message>>();
		for (Store.Message m : store.messages) {
			// Ids are compared as strings, so only those sorting after "90000", such as "90001",
			// count; rows without a serial are skipped.
			if (m.id.compareTo("90000") > 0 && m.serial != null) {
				if (!sends.containsKey(m.serial)) {
					sends.put(m.serial, new ArrayList<Store.Message>());
				}
				sends.get(m.serial).add(m);
			}
		}
		return sends;
	}
}
