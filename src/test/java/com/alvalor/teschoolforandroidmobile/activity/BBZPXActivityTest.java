package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.BBZPXInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The works show of the class and of the school, a work's detail, likes, delete, a new work. */
@RunWith(RobolectricTestRunner.class)
public class BBZPXActivityTest extends AppTestBase {

	@Test
	public void classWorksLikeAndUnlike() {
		// The seed gives the class two works: row 0 is work 85002, which has a video and is not
		// the teacher's own, and row 1 is work 85001.
		BBZPXActivity works = works();
		assertEquals(2, rows(works));
		View row = row(works, 0);
		assertEquals("陈朵朵唱儿歌", ((TextView) row.findViewById(R.id.bbzpx_content)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.videoimage_layout).getVisibility());
		// only the own work can be deleted
		assertEquals(View.GONE, row.findViewById(R.id.del_layout).getVisibility());
		// The first tap likes the work: its count goes from empty to "1", and the store's likes
		// list then holds a single id.
		row.findViewById(R.id.zan_layout).performClick();
		AppHarness.drain(server);
		waitForToast("点赞成功");
		assertEquals("1", ((TextView) row.findViewById(R.id.zan_str)).getText().toString());
		assertEquals("[T10001]", work("85002").likes.toString());
		// A fresh row is built for the second tap, so it reflects the like state the first tap
		// left; tapping again removes the like and empties the store's list.
		row(works, 0).findViewById(R.id.zan_layout).performClick();
		AppHarness.drain(server);
		waitForToast("已取消赞");
		assertTrue(work("85002").likes.isEmpty());
	}

	@Test
	public void deleteOwnWork() {
		BBZPXActivity works = works();
		// Deleting row 1, work 85001, only opens a confirm dialog; nothing is sent until its
		// positive button is clicked.
		row(works, 1).findViewById(R.id.del_layout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否要删除该作品？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.drain(server);
		waitForToast("删除成功");
		// Once the server confirms, the feed drops from two rows to one and work() no longer finds
		// the id, so it returns null.
		assertEquals(1, rows(works));
		assertEquals(null, work("85001"));
	}

	@Test
	public void aWorkRemovedMeanwhileCanNeitherBeLikedNorDeleted() {
		BBZPXActivity works = works();
		View row = row(works, 1);
		// The work leaves the store behind the screen's back, so the row still shows it, but the
		// server can no longer find it.
		server.store().works.remove(work("85001"));
		row.findViewById(R.id.zan_layout).performClick();
		AppHarness.drain(server);
		// The failed like leaves the row's count at its seeded "1".
		waitForToast("操作失败，请重试");
		assertEquals("1", ((TextView) row.findViewById(R.id.zan_str)).getText().toString());
		row.findViewById(R.id.del_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.drain(server);
		// Confirming the delete of the missing work changes nothing on screen: both rows stay.
		assertEquals(2, rows(works));
	}

	@Test
	public void aWorkOpensItsDetailPicturesAndVideo() {
		BBZPXActivity works = works();
		ListView list = list(works);
		// Item positions count the list's header views, so position 2 reaches the second work,
		// 85001, as the extra checked below confirms.
		list.performItemClick(null, 2, 2);
		Intent detail = nextStarted();
		assertEquals(BBDetailActivity.class.getName(), started(detail));
		assertEquals("85001", ((BBZPXInfo) detail.getSerializableExtra("bbzpxinfo")).getMsgid());
		Activity bbDetail = open(BBDetailActivity.class, detail);
		assertEquals("张小明的树叶拼贴画", text(bbDetail, R.id.content_str));
		assertEquals("大一班", text(bbDetail, R.id.them_str));
		ViewGroup strip = (ViewGroup) bbDetail.findViewById(R.id.horizontal_layout);
		assertEquals(2, strip.getChildCount());
		// The detail's strip holds two pictures; tapping the second passes count 1 to the viewer,
		// which shows it as 2/2 in the next test.
		strip.getChildAt(1).findViewById(R.id.picture).performClick();
		Intent viewer = nextStarted();
		assertEquals(ShowPictureActivity.class.getName(), started(viewer));
		assertEquals(1, viewer.getIntExtra("count", -1));
		// the video of the other work plays
		row(works, 0).findViewById(R.id.videoimage_layout).performClick();
		Intent video = nextStarted();
		assertEquals(VideoPlayerActivity.class.getName(), started(video));
		assertEquals("http://school.example/files/video/work-85002.mp4", video.getDataString());
	}

	@Test
	public void theViewerSwipesLabelsAndSavesToTheGallery() throws IOException {
		// The row's picture strip carries an id from the com.lecloud.skin R class rather than the
		// app's own.
		ViewGroup strip = (ViewGroup) row(works(), 1).findViewById(com.lecloud.skin.R.id.layout);
		strip.getChildAt(1).findViewById(R.id.picture).performClick();
		ShowPictureActivity viewer = open(ShowPictureActivity.class, nextStarted());
		// The viewer opens on the tapped second picture; moving the pager to item 0 relabels it
		// 1/2.
		assertEquals("2/2", text(viewer, R.id.num_txt));
		((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(0);
		assertEquals("1/2", text(viewer, R.id.num_txt));
		// the label hides about 2 s after the last swipe
		AppHarness.run(2500);
		assertEquals(View.GONE, viewer.findViewById(R.id.num_txt).getVisibility());
		// Saving writes the picture to a file and broadcasts a media-scan intent for it; the last
		// broadcast sent is that scan, and its file must match the stored image byte for byte.
		viewer.findViewById(R.id.save_button).performClick();
		waitForToast("图片保存成功");
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		byte[] saved = java.nio.file.Files.readAllBytes(new File(scan.getData().getPath()).toPath());
		assertTrue(Arrays.equals(server.store().stored.get("/files/img/work-85001-1.png").data, saved));
	}

	@Test
	public void schoolTabListsTheWholeSchool() {
		BBZPXActivity works = works();
		// The school tab starts QXZPXActivity, which lists three works across the school against
		// the class feed's two; its class tab leads back to BBZPXActivity.
		Intent school = click(works, R.id.bbzpx_qx_button);
		assertEquals(QXZPXActivity.class.getName(), started(school));
		QXZPXActivity qx = open(QXZPXActivity.class, school);
		assertEquals(3, rows(qx));
		assertEquals(BBZPXActivity.class.getName(), started(click(qx, R.id.bbzpx_bb_button)));
	}

	@Test
	public void newWorkWithPhotosForOneClassmateHeadsTheFeed() throws IOException {
		BBZPXActivity works = works();
		Intent intent = click(works, R.id.send_str);
		// The composer gets the class id 2001 of the feed's selected class.
		assertEquals("2001", intent.getStringExtra("classid"));
		NewBBZPXActivity composer = open(NewBBZPXActivity.class, intent);
		assertEquals("大一班", text(composer, R.id.class_txt));
		// photos from the in-app chooser
		composer.findViewById(R.id.leftAddImageButton).performClick();
		// Item 1 of the add-image dialog opens the in-app chooser; the test answers it with two
		// files made by picture() under the "addList" extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = nextStarted();
		assertEquals(PhotoFolderAndChooserActivity.class.getName(), started(chooser));
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picture("a.jpg"));
		paths.add(picture("b.jpg"));
		shadowOf(composer).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("addList", paths));
		type(composer, R.id.contentEdit, "小手印画");
		// a recipient must be chosen
		composer.findViewById(R.id.send_str).performClick();
		waitForToast("请选择发送对象");
		ListView students = (ListView) composer.findViewById(R.id.stu_list);
		((CheckBox) students.getAdapter().getView(1, null, students).findViewById(R.id.child_check)).setChecked(true);
		composer.findViewById(R.id.send_str).performClick();
		AppHarness.drain(server);
		waitForToast("作品发布成功");
		// A successful send finishes the composer and sets a result for the feed.
		assertTrue(composer.isFinishing());
		Store.Work w = server.store().works.get(server.store().works.size() - 1);
		assertEquals("2", w.sendtype);
		assertEquals("S30002", w.sendto);
		assertEquals(2, w.imagelist.size());
		// the feed reloads on the result and shows it first
		shadowOf(works).receiveResult(intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
		AppHarness.drain(server);
		assertEquals(3, rows(works));
		assertEquals("小手印画", ((TextView) row(works, 0).findViewById(R.id.bbzpx_content)).getText().toString());
	}

	@Test
	public void newWorkWithAVideoOrNothing() throws IOException {
		BBZPXActivity works = works();
		NewBBZPXActivity composer = open(NewBBZPXActivity.class, click(works, R.id.send_str));
		// all_check selects every classmate, so the recipient check passes and the empty content
		// is what gets refused.
		composer.findViewById(R.id.all_check).performClick();
		composer.findViewById(R.id.send_str).performClick();
		waitForToast("内容、图片不能都为空");
		// the video picker answers with its broadcast
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture("clip.mp4"));
		// The video choice arrives as a broadcast with action "lNc_videoSelectedAction" and a
		// "list" extra; AppHarness.run(100) lets the looper deliver it before the text is typed.
		composer.sendBroadcast(new Intent("lNc_videoSelectedAction").putStringArrayListExtra("list", chosen));
		AppHarness.run(100);
		type(composer, R.id.contentEdit, "唱歌");
		composer.findViewById(R.id.send_str).performClick();
		AppHarness.drain(server);
		waitForToast("作品发布成功");
		Store.Work w = server.store().works.get(server.store().works.size() - 1);
		assertEquals("1", w.sendtype);
		// The stored video path ends with the chosen file's name; the path itself is the failure
		// message.
		assertTrue(w.video, w.video.endsWith("clip.mp4"));
	}

	@Test
	public void aDatePickerOpenWhenTheComposerIsRecreatedStillCloses() {
		// The composer is built and set up from the feed's send intent and handed to the shared
		// helper with begin_layout as the date field and a date to pick.
		KaoqinActivityTest.pickAfterRecreate(Robolectric.buildActivity(NewBBZPXActivity.class, click(works(), R.id.send_str)).setup(),
				R.id.begin_layout, 2026, 12, 20);
		// After recreation and picking, no DatePickerDialog may still be showing.
		assertFalse(AppHarness.showingDialog() instanceof DatePickerDialog);
	}

	@Test
	public void aPullWithoutAClassEndsAtOnce() throws Exception {
		// Clearing the first school's classes leaves the feed with no class to request.
		server.store().teacher(CLASS_TEACHER_ID).schools.get(0).classes.clear();
		PullToRefreshListView list = (PullToRefreshListView) works().findViewById(R.id.body_list);
		// a pull released: the list shows it is refreshing and calls its listener
		list.setRefreshing(false);
		AppHarness.pull(list);
		// The refresh listener must end the refreshing state at once when there is no class.
		assertFalse(list.isRefreshing());
	}

	private BBZPXActivity works() {
		Intent intent = click(openHome().get(), R.id.main_bbzpx_button);
		assertEquals(BBZPXActivity.class.getName(), started(intent));
		BBZPXActivity works = open(BBZPXActivity.class, intent);
		// the class spinner's first selection loads, after the first layout
		AppHarness.run(200);
		// run(200) only lets the first layout and spinner selection happen; drain then waits until
		// no request is in flight for ten steps in a row, for at most five seconds.
		AppHarness.drain(server);
		return works;
	}

	private static ListView list(Activity works) {
		return ((PullToRefreshListView) works.findViewById(R.id.body_list)).getRefreshableView();
	}

	private static int rows(Activity works) {
		// The pull-to-refresh list adds header and footer views to the adapter count; subtracting
		// them leaves only the works.
		return list(works).getAdapter().getCount() - list(works).getHeaderViewsCount() - list(works).getFooterViewsCount();
	}

	/** A row of the feed as the list draws it, wired to the screen. */
	private static View row(Activity works, int index) {
		ListView list = list(works);
		// Passing no view to recycle makes the adapter build a new row, which reflects its data at
		// the time of the call.
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	/**
	 * A linear search of the store's works by id; it returns null when none matches, which the
	 * delete tests rely on.
	 */
	private Store.Work work(String id) {
		for (Store.Work w : server.store().works) {
			if (w.id.equals(id)) {
				return w;
			}
		}
		return null;
	}

	/** A file on the device, as the camera, gallery or video picker leave them. */
	private static String picture(String name) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// The file holds the UTF-8 text "picture " followed by its name, in the app's cache
		// directory.
		out.write(("picture " + name).getBytes("UTF-8"));
		out.close();
		// Callers get the absolute path, the form the chooser and video broadcasts carry.
		return f.getAbsolutePath();
	}
}
