/*
 * Tests the conversation with one parent, opened from the home screen's family-school row. The
 * tests read the thread, send replies with text, photo and voice clip, and use each row's
 * long-press actions. Static helpers stand in for host apps: takePhoto plays the camera and
 * handInRecording the recorder. The shared server store is read back to check what was marked
 * read, sent, collected or deleted. openThread, rows, message and last are static, so other tests
 * reuse them.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.assertToasted;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.confirm;
import static com.alvalor.teschoolforandroidmobile.activity.JYHDNewActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.SchoolServer;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.MyMessage;
import com.alvalor.teschoolforandroidmobile.vo.XiaoxiInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Messages: the thread with one sender; reply with text, photo and voice; a row's actions. */
@RunWith(RobolectricTestRunner.class)
public class InboxInfoActivityTest extends AppTestBase {

	@Test
	public void threadFromTheMessageCentreIsOldestFirstAndRead() {
		InboxInfoActivity thread = openThread(server, openHome().get());
		assertEquals("陈朵朵爸爸", text(thread, R.id.user_name));
		ListAdapter rows = rows(thread);
		// The sender's three messages are listed with the oldest at index 0 and the newest at
		// index 2.
		assertEquals(3, rows.getCount());
		assertEquals("2026-11-28 16:30:00", ((MyMessage) rows.getItem(0)).getSubmittime());
		// A message with files shows its text plus a note that the detail screen has the picture
		// or voice.
		assertEquals("这是朵朵周末画的画，她还录了一段话给老师（注：该内容带有图片或语音，点击进入详情查看）",
				((TextView) rows.getView(0, null, null).findViewById(R.id.content_left_txt)).getText().toString());
		assertEquals("老师您好，朵朵今天有点咳嗽，麻烦多喝水。", ((MyMessage) rows.getItem(2)).getContent());
		// Opening the thread marks every family-school message from this sender as read; a message
		// of another type or sender passes the check.
		for (Store.Message m : server.store().messages) {
			assertTrue(m.id, m.typeid != 2 || !"S30002".equals(m.fromid) || m.read);
		}
	}

	@Test
	public void replyNeedsTextAndCarriesAPhotoAndAVoiceClip() throws IOException {
		InboxInfoActivity thread = openThread(server, openHome().get());
		// A send with an empty text box is refused before any confirm dialog.
		thread.findViewById(R.id.send_button).performClick();
		assertEquals("请输入信息内容", AppHarness.latestToast());
		type(thread, R.id.send_edit, "好的，我们会提醒朵朵多喝水。");
		thread.findViewById(R.id.paizhaoIButton).performClick();
		takePhoto(thread);
		View record = thread.findViewById(R.id.yuyinIButton);
		// Down at time 0 and up at 1500 is a 1.5 s press without moving, so recording completes
		// rather than being cancelled.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));
		// The clip file is written only after recording stops, at the path the screen chose.
		File clip = handInRecording(thread);
		thread.findViewById(R.id.send_button).performClick();
		confirm("是否发送？", server);
		assertToasted("发送成功，请等待系统发送", server);
		Store.Message reply = last(server.store());
		assertEquals(CLASS_TEACHER_ID, reply.fromid);
		assertEquals("S30002", reply.toid);
		assertEquals("好的，我们会提醒朵朵多喝水。", reply.content);
		// The photo is attached before the clip, and the files keep that order: the jpg first,
		// then the amr.
		assertEquals(2, reply.files.size());
		assertTrue(reply.files.get(0).endsWith(".jpg"));
		assertTrue(reply.files.get(1).endsWith(".amr"));
		// A successful send clears the text box.
		assertEquals("", text(thread, R.id.send_edit));
		// The clip is removed so the next send carries no voice.
		clip.delete();
		thread.findViewById(R.id.tupianIButton).performClick();
		Intent chooser = nextStarted();
		assertEquals(PhotoFolderAndChooserActivity.class.getName(), started(chooser));
		// The chooser is opened with a count of 1, so only one more picture can be picked.
		assertEquals("a reply carries one picture: the chooser has one place left", 1,
				open(PhotoFolderAndChooserActivity.class, chooser).count);
		shadowOf(thread).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("addList", NewDynamicActivityTest.onDevice("chosen.jpg")));
		type(thread, R.id.send_edit, "这是今天的照片。");
		thread.findViewById(R.id.send_button).performClick();
		confirm("是否发送？", server);
		assertToasted("发送成功，请等待系统发送", server);
		// The picked file's path ends up as the reply's first and only file.
		assertTrue(last(server.store()).files.get(0).endsWith("chosen.jpg"));
	}

	@Test
	public void longPressForwardsCollectsCopiesAndDeletes() {
		InboxInfoActivity thread = openThread(server, openHome().get());
		// Row 2 is the newest message and row 0 the oldest, per the order checked in the first
		// test.
		popup(thread, 2).findViewById(R.id.zfIButton).performClick();
		Intent forward = nextStarted();
		assertEquals(SendMessageActivity.class.getName(), started(forward));
		assertEquals("老师您好，朵朵今天有点咳嗽，麻烦多喝水。", forward.getStringExtra("content"));
		popup(thread, 2).findViewById(R.id.scIButton).performClick();
		assertToasted("收藏成功", server);
		// Message 50005 is the one shown at row 2, so collecting it adds the class teacher to its
		// collectors.
		assertTrue(message(server.store(), "50005").collectedBy.contains(CLASS_TEACHER_ID));
		popup(thread, 2).findViewById(R.id.fzIButton).performClick();
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("老师您好，朵朵今天有点咳嗽，麻烦多喝水。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// Deleting row 0 marks message 50007 deleted for the receiver and drops it from the list,
		// leaving two rows.
		popup(thread, 0).findViewById(R.id.deleteIButton).performClick();
		confirm("您是否要删除该信息？", server);
		assertToasted("删除成功！", server);
		assertTrue(message(server.store(), "50007").recvDeleted);
		assertEquals(2, rows(thread).getCount());
	}

	@Test
	public void aCancelledRecordingLeavesTheRecordButton() {
		InboxInfoActivity thread = openThread(server, openHome().get());
		View record = thread.findViewById(R.id.yuyinIButton);
		// The finger goes down at y 800 and moves up to y 400 before lifting; that 400-pixel slide
		// upward cancels the recording.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 800, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, 10, 400, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 400, 0));
		assertEquals("录音取消", AppHarness.latestToast());
		// After a cancel the record button stays visible, so a new recording can begin.
		assertEquals(View.VISIBLE, record.getVisibility());
	}

	@Test
	public void aDeletedPhotoIsNotSent() throws IOException {
		InboxInfoActivity thread = openThread(server, openHome().get());
		type(thread, R.id.send_edit, "收到。");
		thread.findViewById(R.id.paizhaoIButton).performClick();
		takePhoto(thread);
		GridView grid = (GridView) thread.findViewById(R.id.gridview);
		// Long-pressing the first thumbnail asks before removing the photo; once confirmed, the
		// send carries no files.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		confirm("亲，是否删除图片？", server);
		thread.findViewById(R.id.send_button).performClick();
		confirm("是否发送？", server);
		assertToasted("发送成功，请等待系统发送", server);
		assertEquals("收到。", last(server.store()).content);
		assertEquals(0, last(server.store()).files.size());
	}

	@Test
	public void collectingOneMessageLeavesTheOthersCollectable() {
		InboxInfoActivity thread = openThread(server, openHome().get());
		popup(thread, 2).findViewById(R.id.scIButton).performClick();
		assertToasted("收藏成功", server);
		// Collecting one row must not lock the collect button in another row's popup.
		assertTrue(popup(thread, 0).findViewById(R.id.scIButton).isClickable());
	}

	/** The thread the home screen's family-school message row opens. */
	static InboxInfoActivity openThread(SchoolServer server, MainActivity home) {
		// The home list carries a header, hence the i + 1 when clicking; the first row of message
		// type 2 is the one opened.
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.body_list)).getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (((XiaoxiInfo) rows.getItem(i)).getMessagetypeid() == 2) {
				list.performItemClick(null, i + 1, i + 1);
				break;
			}
		}
		Intent thread = nextStarted();
		assertEquals(InboxInfoActivity.class.getName(), started(thread));
		return opened(InboxInfoActivity.class, thread, server);
	}

	static ListAdapter rows(InboxInfoActivity thread) {
		// This list has no header wrapper, so positions here are row indexes.
		return ((ListView) thread.findViewById(R.id.body_list)).getAdapter();
	}

	/** Long-presses a row of the thread; the popup of actions it shows. */
	private View popup(InboxInfoActivity thread, int position) {
		ListView list = (ListView) thread.findViewById(R.id.body_list);
		// The listener is called directly, with the list itself as the view argument, and the
		// position is used unchanged.
		list.getOnItemLongClickListener().onItemLongClick(list, list, position, position);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/** The camera (the host's) writes its picture where the app asked, and answers OK. */
	static void takePhoto(Activity screen) throws IOException {
		// This screen starts the camera for a result, so the intent is taken from the
		// started-for-result queue.
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File picture = new File(output.getPath());
		// The output directory is created first, since the write would fail if it were missing.
		picture.getParentFile().mkdirs();
		// Four fixed bytes are enough to make a non-empty picture file at the path the app
		// expects.
		Files.write(picture.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		// The result carries no data, so the screen has to find the picture at its output path.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** The recorder (the host's) leaves its clip in the file the screen named in its field mFileName. */
	static File handInRecording(Activity screen) throws IOException {
		try {
			// getDeclaredField searches only the screen's own class, so mFileName must be declared
			// there and not inherited.
			java.lang.reflect.Field name = screen.getClass().getDeclaredField("mFileName");
			name.setAccessible(true);
			File clip = new File((String) name.get(screen));
			clip.getParentFile().mkdirs();
			// The content is plain text, and the file exists at the screen's chosen name when
			// sending begins.
			Files.write(clip.toPath(), "#!AMR recorded".getBytes("UTF-8"));
			return clip;
		} catch (ReflectiveOperationException e) {
			// A reflection failure is turned into an AssertionError, so the calling test fails
			// without declaring a checked exception.
			throw new AssertionError(e);
		}
	}

	/**
	 * A linear search by id; an unknown id fails the test rather than returning null.
	 */
	static Store.Message message(Store store, String id) {
		for (Store.Message m : store.messages) {
			if (m.id.equals(id)) {
				return m;
			}
		}
		throw new AssertionError("no message " + id);
	}

	static Store.Message last(Store store) {
		// The last message appended to the store, which is the newest sent.
		return store.messages.get(store.messages.size() - 1);
	}
}
