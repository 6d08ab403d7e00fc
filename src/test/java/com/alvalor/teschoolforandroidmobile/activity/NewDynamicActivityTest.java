/*
 * Drives the class-post composer end to end under Robolectric. Each test opens the class feed from
 * home, then opens the composer through the feed's publish popup or a theme page. It fills the
 * composer with text, a recorded clip, edited photos or a picked video, presses send, and waits
 * until the feed shows one more row with the typed text first. The upload service is created once
 * per test in the setup and registered for binding; compose hands it the start intent the composer
 * issues, so this one shared instance does every upload. The tests then read the newest post in
 * the fake server's store for class, sender, audience and media.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.service.UploadFileService;
import com.alvalor.teschoolforandroidmobile.vo.MyLinearLayout;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A new class post from the feed: text, voice, photos, video; UploadFileService posts it. */
@RunWith(RobolectricTestRunner.class)
public class NewDynamicActivityTest extends AppTestBase {

	/**
	 * The single service instance for a test: both the bind registration and the forwarded start
	 * command reach it, so a test can later ask whether it stopped itself.
	 */
	private UploadFileService service;

	/** The system's part: the upload service runs, and binding to it hands out its binder. */
	@Before
	public void runUploadService() {
		// Built and registered before any composer opens, so any bind the composer makes to the
		// upload service returns a binder made from this very instance.
		service = Robolectric.buildService(UploadFileService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), UploadFileService.class), service.new MyBinder());
	}

	@Test
	public void textAndVoicePostHeadsTheFeed() throws IOException {
		BJKJActivity feed = BJKJActivityTest.openFeed(openHome().get(), server);
		NewDynamicActivity composer = openComposer(feed);
		// Sending an empty composer first: with neither text nor a clip the composer answers with
		// a toast and posts nothing.
		composer.findViewById(R.id.send_str).performClick();
		waitForToast("请添加您的内容");
		View record = composer.findViewById(R.id.recording_button);
		// Down at 0 ms and up at 1500 ms at the same point, with no movement, gives a recording
		// that is kept rather than cancelled.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));
		MyLinearLayout clip = (MyLinearLayout) composer.findViewById(R.id.play_layout);
		assertEquals(View.VISIBLE, clip.getVisibility());
		// Bytes are written at the path the clip reports, so the upload has a non-empty file to
		// send.
		write(clip.getContent(), "#!AMR clip");
		type(composer, R.id.contentEdit, "今天学会了唱新歌");
		composer.findViewById(R.id.send_str).performClick();
		waitForFeed(feed, "今天学会了唱新歌");
		// The last element of spacePosts is the newest post, the one this send made.
		Store.Post p = server.store().spacePosts.get(server.store().spacePosts.size() - 1);
		assertEquals("2001", p.classid);
		assertEquals(CLASS_TEACHER_ID, p.sendid);
		// The value itself is the failure message; a match proves the voice was uploaded and
		// replaced by a server media address instead of the local path.
		assertTrue(p.speechsound, p.speechsound.startsWith("http://school.example/files/media/"));
		// the points for the post came back, so the composer closed with them
		assertTrue(composer.isFinishing());
		assertEquals("OK", shadowOf(composer).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void aPostThatCannotReachTheServerIsToldAndEndsTheService() {
		NewDynamicActivity composer = openComposer(BJKJActivityTest.openFeed(openHome().get(), server));
		type(composer, R.id.contentEdit, "今天学会了唱新歌");
		// Stopping the server before the send makes the service's request fail.
		server.stop();
		composer.findViewById(R.id.send_str).performClick();
		// The failure toast comes from the background send, so it is polled for up to 10000 ms
		// instead of checked right after the click.
		AppHarness.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast("发布失败，请重试");
			}
		}, 10000);
		// After the failed post the service ends itself.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aCancelledRecordingIsNotPostedButTheKeptClipIs() throws IOException {
		BJKJActivity feed = BJKJActivityTest.openFeed(openHome().get(), server);
		NewDynamicActivity composer = openComposer(feed);
		View record = composer.findViewById(R.id.recording_button);
		// a recording slid up to cancel leaves nothing to send
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		// Moving from y=400 to y=50 while pressed is the upward slide that cancels; the finger is
		// lifted still at y=50, so the recording stays cancelled.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 800, MotionEvent.ACTION_MOVE, 10, 50, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 50, 0));
		waitForToast("录音取消");
		composer.findViewById(R.id.send_str).performClick();
		// A cancelled recording leaves nothing to send, so the same empty-content toast comes
		// back.
		waitForToast("请添加您的内容");
		// a kept clip, then another recording cancelled: the kept clip is the one posted
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));
		String kept = ((MyLinearLayout) composer.findViewById(R.id.play_layout)).getContent();
		write(kept, "#!AMR kept clip");
		// The second recording repeats the cancelling slide; it must not replace or clear the clip
		// kept just before.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 800, MotionEvent.ACTION_MOVE, 10, 50, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 50, 0));
		type(composer, R.id.contentEdit, "听听我们的新儿歌");
		composer.findViewById(R.id.send_str).performClick();
		waitForFeed(feed, "听听我们的新儿歌");
		Store.Post p = server.store().spacePosts.get(server.store().spacePosts.size() - 1);
		// A voice address on the post shows the kept clip survived the later cancelled recording.
		assertTrue(p.speechsound, p.speechsound.startsWith("http://school.example/files/media/"));
	}

	@Test
	public void photosAreUploadedThenPostedClassOnly() throws IOException {
		BJKJActivity feed = BJKJActivityTest.openFeed(openHome().get(), server);
		NewDynamicActivity composer = openComposer(feed);
		addPhoto(composer, "pic1.jpg", true);
		// Once a photo is added, the audience choice group is shown.
		assertEquals(View.VISIBLE, composer.findViewById(R.id.rg_main).getVisibility());
		// button2 is the choice checked below as ispublic "0".
		composer.findViewById(R.id.button2).performClick();
		composer.findViewById(R.id.send_str).performClick();
		// No text was typed, so the new first row of the feed has empty content.
		waitForFeed(feed, "");
		Store.Post p = server.store().spacePosts.get(server.store().spacePosts.size() - 1);
		assertEquals("0", p.ispublic);
		assertEquals("2001", p.classid);
		assertEquals(1, p.imagelist.size());
		// The post's single image is the address the server stored for the last uploaded photo, so
		// the composer posts the upload result, not the local file.
		assertEquals(server.store().photos.get(server.store().photos.size() - 1).imagelist, p.imagelist.get(0));
		// Tagging the whole class in the editor yields these two student ids, comma-joined in this
		// order.
		assertEquals("S30001,S30002", p.sendto);
	}

	@Test
	public void aRemovedPhotosStudentsAreNotSentTo() throws IOException {
		BJKJActivity feed = BJKJActivityTest.openFeed(openHome().get(), server);
		NewDynamicActivity composer = openComposer(feed);
		addPhoto(composer, "pic1.jpg", true);
		addPhoto(composer, "pic2.jpg", false);
		// the first photo, of the whole class, is taken off again
		GridView photos = (GridView) composer.findViewById(R.id.gridview);
		// The adapter builds row 0 afresh (null convertView) and its pictureClick view is clicked,
		// which takes the first photo off.
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.pictureClick).performClick();
		composer.findViewById(R.id.send_str).performClick();
		waitForFeed(feed, "");
		Store.Post p = server.store().spacePosts.get(server.store().spacePosts.size() - 1);
		assertEquals(1, p.imagelist.size());
		// Only the second photo, tagged with the first student alone, is left, so its student is
		// the only one sent to.
		assertEquals("S30001", p.sendto);
	}

	@Test
	public void videoFromThePickerIsPosted() throws IOException {
		BJKJActivity feed = BJKJActivityTest.openFeed(openHome().get(), server);
		NewDynamicActivity composer = openComposer(feed);
		addFrom(composer, 2);
		// The picker activity is only recorded as started; its result is simulated by the
		// broadcast below.
		assertEquals(com.learnncode.mediachooser.activity.HomeFragmentActivity.class.getName(), started(nextStarted()));
		// the picker ends with its broadcast
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("lNc_videoSelectedAction").putStringArrayListExtra("list", onDevice("clip.mp4")));
		// Runs the main looper for 100 ms so the broadcast is delivered before the text is typed.
		AppHarness.run(100);
		type(composer, R.id.contentEdit, "运动会视频");
		composer.findViewById(R.id.send_str).performClick();
		waitForFeed(feed, "运动会视频");
		Store.Post p = server.store().spacePosts.get(server.store().spacePosts.size() - 1);
		assertTrue(p.video, p.video.endsWith("clip.mp4"));
	}

	@Test
	public void postFromAThemePageGoesToTheChosenClass() {
		MainThmemAcitivity themes = MainThmemAcitivityTest.openThemeList(openHome().get(), server);
		ZTDTActivity page = open(ZTDTActivity.class, MainThmemAcitivityTest.openRow(themes, 1));
		// Lets the theme page's requests finish before its send button is clicked.
		AppHarness.drain(server);
		// click returns the intent the page started; compose opens it and forwards the service
		// start.
		NewDynamicActivity composer = compose(click(page, R.id.send_str));
		type(composer, R.id.contentEdit, "主题活动照片墙");
		composer.findViewById(R.id.send_str).performClick();
		// the theme page has no class: the composer asks for one
		ListView classes = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		classes.performItemClick(null, 0, 0);
		// With no feed to watch, the store itself is polled until the newest post carries the
		// typed text.
		AppHarness.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.store().spacePosts.get(server.store().spacePosts.size() - 1).content.equals("主题活动照片墙");
			}
		}, 10000);
		// The first class offered is class 2001.
		assertEquals("2001", server.store().spacePosts.get(server.store().spacePosts.size() - 1).classid);
	}

	/** The feed's "publish" menu item; the composer it starts, with the service started for it. */
	private NewDynamicActivity openComposer(BJKJActivity feed) {
		// send_layout opens a popup menu; its dynamics item starts the composer.
		feed.findViewById(R.id.send_layout).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tvReleaseDynamics).performClick();
		Intent intent = nextStarted();
		assertEquals(NewDynamicActivity.class.getName(), started(intent));
		// The feed hands its own class id to the composer.
		assertEquals("2001", intent.getStringExtra("classid"));
		return compose(intent);
	}

	/** The composer a screen starts, with the service started for it. */
	private NewDynamicActivity compose(Intent intent) {
		NewDynamicActivity composer = open(NewDynamicActivity.class, intent);
		// Robolectric only records the service start, so it is popped here and passed to
		// onStartCommand on the shared instance with no flags and start id 1.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UploadFileService.class.getName(), start.getComponent().getClassName());
		service.onStartCommand(start, 0, 1);
		return composer;
	}

	/** Runs until the feed, reloaded on the service's broadcast, shows the new post first. */
	private void waitForFeed(final BJKJActivity feed, final String content) {
		// Row count before the send; the service's broadcast reloads the feed, which should then
		// have exactly one more row.
		final int before = BJKJActivityTest.rows(feed);
		AppHarness.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return BJKJActivityTest.rows(feed) == before + 1;
			}
		}, 10000);
		// Drains leftover requests so the checks below see the settled feed.
		AppHarness.drain(server);
		// The server log is the failure message, showing which requests were made.
		assertEquals(server.log().toString(), before + 1, BJKJActivityTest.rows(feed));
		// Row 0 is the newest post.
		assertEquals(content, BJKJActivityTest.text(BJKJActivityTest.row(feed, 0), R.id.content_str));
	}

	/** The add button of a composer and an item of the menu it shows (1 = gallery, 2 = video). */
	static void addFrom(Activity composer, int item) {
		composer.findViewById(R.id.leftAddImageButton).performClick();
		// Position and id are both the menu index: 1 opens the gallery, 2 the video picker.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
	}

	/**
	 * A picture from the gallery, through the photo editor: every student of the class or only the
	 * first, a scene, send; it uploads through the service.
	 */
	private void addPhoto(NewDynamicActivity composer, String name, boolean wholeClass) throws IOException {
		addFrom(composer, 1);
		Intent chooser = nextStarted();
		// The chooser only records its start; its result is fed back by hand with one device path
		// under "addList".
		assertEquals(PhotoFolderAndChooserActivity.class.getName(), started(chooser));
		shadowOf(composer).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("addList", onDevice(name)));
		// The composer then starts the photo editor for the chosen picture.
		Intent edit = nextStarted();
		assertEquals(EditPhotoActivity.class.getName(), started(edit));
		EditPhotoActivity editor = open(EditPhotoActivity.class, edit);
		if (wholeClass) {
			editor.findViewById(R.id.all_check_box).performClick();
		} else {
			ListView students = (ListView) editor.findViewById(R.id.body_list);
			// Only the checkbox in the first student row is ticked.
			students.getAdapter().getView(0, null, students).findViewById(R.id.check_box).performClick();
		}
		ListView scenes = (ListView) editor.findViewById(R.id.body_list2);
		// Row 0 of the scene list is picked.
		scenes.getAdapter().getView(0, null, scenes).performClick();
		editor.findViewById(R.id.send_tv).performClick();
		// Drains the server so the editor's upload completes and the editor finishes before the
		// check.
		AppHarness.drain(server);
		assertTrue(editor.isFinishing());
		// Robolectric does not deliver the editor's result by itself, so its result code and
		// intent are handed to the composer.
		shadowOf(composer).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** A file on the device (the app's external files), as the pickers hand it back. */
	static ArrayList<String> onDevice(String name) throws IOException {
		ArrayList<String> list = new ArrayList<String>();
		// The path is under the app's external files directory, as a picker would return it.
		list.add(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name).getPath());
		// The file holds its own name, so each picked file exists and is not empty.
		write(list.get(0), name);
		return list;
	}

	private static void write(String path, String content) throws IOException {
		// Creates the parent directories, since the external files directory or the clip's folder
		// may not exist yet.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		out.write(content.getBytes("UTF-8"));
		out.close();
	}
}
