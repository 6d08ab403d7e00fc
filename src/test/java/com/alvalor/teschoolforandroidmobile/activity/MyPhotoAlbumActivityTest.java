/*
 * Reaches the class albums through the class feed's menu and checks the album lists, each album's
 * per-student counts and a student's photo grid. The grid checks cover opening the viewer,
 * deleting photos, and moving them to another scene and student. albums() and studentPhotos() are
 * the shared ways in, and each test starts again from home. The grid helpers work on laid-out
 * cells, so they run the app briefly before taking a child view. Every change is checked in the
 * test server's store through photo(). In the fixture, grid position 0 holds photo 80003 and
 * position 1 holds photo 80001.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.mywidget.HorizontalListView;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The albums of a class, the students in an album, a student's photos (view, move, delete). */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoAlbumActivityTest extends AppTestBase {

	@Test
	public void classFeedMenuOpensTheAlbumsOfTheClass() {
		MyPhotoAlbumActivity albums = albums();
		// every scene is a teacher album; the parents filled one
		List<String> teacher = rows((ListView) albums.findViewById(R.id.lvPhoto1));
		// Nine teacher rows, one per scene.
		assertEquals(9, teacher.size());
		assertEquals("[上课表现, 2张]", teacher.get(0));
		assertEquals("[课间游戏, 1张]", teacher.get(2));
		// The parents' list holds a single filled album, compared here as the text of the whole
		// list.
		assertEquals("[[其他, 1张]]", rows((ListView) albums.findViewById(R.id.lvPhoto2)).toString());
	}

	@Test
	public void anAlbumListsTheStudentsWithTheirCounts() {
		MyPhotoAlbumActivity albums = albums();
		Activity second = open(MyPhotoAlbumSecondActivity.class, item(albums, R.id.lvPhoto1, 0));
		assertEquals("上课表现", text(second, R.id.tvTitle));
		assertEquals("[[张小明, 2张], [陈朵朵, 0张]]", rows(studentList(second)).toString());
		// the parents' album counts the parents' photos
		second = open(MyPhotoAlbumSecondActivity.class, item(albums, R.id.lvPhoto2, 0));
		assertEquals("[[张小明, 0张], [陈朵朵, 1张]]", rows(studentList(second)).toString());
		// an empty album shows the tip and asks nothing
		int asked = server.log().size();
		second = open(MyPhotoAlbumSecondActivity.class, item(albums, R.id.lvPhoto1, 1));
		assertEquals(View.VISIBLE, second.findViewById(R.id.tv_tip).getVisibility());
		assertEquals(asked, server.log().size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aStudentsPhotosOpenInTheViewerAndDeleteUpdatesTheCounts() {
		MyPhotoInformation photos = studentPhotos();
		GridView grid = grid(photos);
		assertEquals(2, grid.getAdapter().getCount());
		Intent viewer = tap(photos, 1);
		assertEquals(ShowPictureSecondActivity.class.getName(), started(viewer));
		ArrayList<Photo> list = (ArrayList<Photo>) viewer.getSerializableExtra("photoList");
		assertEquals("http://school.example/files/img/photo-80001.png", list.get(1).getLshowimg());
		// count is the index of the tapped photo, and the viewer's counter starts from it: index 1
		// of 2 shows 2/2.
		assertEquals(1, viewer.getIntExtra("count", -1));
		ShowPictureSecondActivity second = open(ShowPictureSecondActivity.class, viewer);
		assertEquals("2/2", text(second, R.id.num_txt));
		((ViewPager) second.findViewById(R.id.viewPager)).setCurrentItem(0);
		assertEquals("1/2", text(second, R.id.num_txt));

		photos.findViewById(R.id.tvManage).performClick();
		// In manage mode the tap ticks the photo instead of opening the viewer.
		tap(photos, 0);
		photos.findViewById(R.id.delete_ll).performClick();
		AppHarness.showingDialog().findViewById(R.id.sure).performClick();
		AppHarness.drain(server);
		waitForToast("删除成功!");
		assertEquals(1, grid(photos).getAdapter().getCount());
		assertEquals(null, photo("80003"));
		// After a delete, the grid screen's result becomes RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
	}

	@Test
	public void leavingBatchModeForgetsTheSelection() {
		MyPhotoInformation photos = studentPhotos();
		photos.findViewById(R.id.tvManage).performClick();
		// Selects all, then leaves and re-enters manage mode. The single tap that follows must be
		// the only selection, so the delete removes 80003 and keeps 80001.
		photos.findViewById(R.id.ivSelectTotal).performClick();
		photos.findViewById(R.id.tvManage).performClick();
		photos.findViewById(R.id.tvManage).performClick();
		tap(photos, 0);
		photos.findViewById(R.id.delete_ll).performClick();
		AppHarness.showingDialog().findViewById(R.id.sure).performClick();
		AppHarness.drain(server);
		waitForToast("删除成功!");
		// only the ticked photo is gone
		assertEquals(null, photo("80003"));
		assertTrue(photo("80001") != null);
	}

	@Test
	public void batchMoveToAnotherSceneAndStudent() {
		MyPhotoInformation photos = studentPhotos();
		photos.findViewById(R.id.tvManage).performClick();
		tap(photos, 1);
		photos.findViewById(R.id.move_ll).performClick();
		Dialog move = AppHarness.showingDialog();
		// a scene and a student must be chosen
		move.findViewById(R.id.sure).performClick();
		waitForToast("请选择学生！");
		HorizontalListView students = (HorizontalListView) move.findViewById(R.id.select_stu_lv);
		assertEquals(2, students.getAdapter().getCount());
		// The second student and the third scene; the stored photo then carries their codes.
		pick(students, 1);
		move.findViewById(R.id.sure).performClick();
		waitForToast("请选择场景！");
		GridView scenes = (GridView) move.findViewById(R.id.select_scene_gv);
		pick(scenes, 2);
		move.findViewById(R.id.sure).performClick();
		AppHarness.drain(server);
		waitForToast("移动成功");
		Store.Photo moved = photo("80001");
		assertEquals("KJYX", moved.scenetype);
		assertEquals("S30002", moved.sendto);
		// The moved photo leaves this student's grid, so 2 cells become 1.
		assertEquals(1, grid(photos).getAdapter().getCount());
	}

	/** The class feed's menu, "my photos", as the teacher reaches it from home. */
	private MyPhotoAlbumActivity albums() {
		Intent feed = click(openHome().get(), R.id.main_bjkj_button);
		Activity bjkj = open(BJKJActivity.class, feed);
		bjkj.findViewById(R.id.send_layout).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.tvMyPhoto).performClick();
		Intent intent = nextStarted();
		assertEquals(MyPhotoAlbumActivity.class.getName(), started(intent));
		MyPhotoAlbumActivity albums = open(MyPhotoAlbumActivity.class, intent);
		// the spinner's first selection loads, after the first layout
		AppHarness.run(200);
		AppHarness.drain(server);
		return albums;
	}

	/** 张小明's photos in the teachers' album 上课表现. */
	private MyPhotoInformation studentPhotos() {
		Activity second = open(MyPhotoAlbumSecondActivity.class, item(albums(), R.id.lvPhoto1, 0));
		// The position goes straight to performItemClick, so any header view of the student list
		// counts toward it.
		return open(MyPhotoInformation.class, item(second, studentList(second), 1));
	}

	private static Intent item(Activity activity, int listId, int position) {
		return item(activity, (AbsListView) activity.findViewById(listId), position);
	}

	private static Intent item(Activity activity, AbsListView list, int position) {
		// No view is passed; the position doubles as the id.
		list.performItemClick(null, position, position);
		return nextStarted();
	}

	private static ListView studentList(Activity second) {
		return ((PullToRefreshListView) second.findViewById(R.id.body_list)).getRefreshableView();
	}

	private static GridView grid(MyPhotoInformation photos) {
		return ((PullToRefreshGridView) photos.findViewById(R.id.body_list)).getRefreshableView();
	}

	/** Taps a photo of the grid as laid out; the activity it starts, if any. */
	private static Intent tap(MyPhotoInformation photos, int position) {
		GridView grid = grid(photos);
		AppHarness.run(100);
		// getChildAt counts from the first visible cell, so the position is shifted: position 1,
		// with cell 0 at the top, is child 1.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		grid.performItemClick(cell, position, position);
		// Null when the tap only selected a photo, as it does in manage mode.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps an entry of a dialog's list once it is laid out. */
	private static void pick(android.widget.AdapterView<?> list, int position) {
		AppHarness.run(100);
		// Dialog lists are taken to start at their first cell, so the child index equals the
		// position.
		View cell = list.getChildAt(position);
		list.performItemClick(cell, position, position);
		// Runs the app again so the click's effect is in place before the dialog's button is
		// pressed.
		AppHarness.run(100);
	}

	/** The name and count of each row of an album list. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		android.widget.ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built from the adapter, so this works whether or not the list has been
			// laid out.
			View row = adapter.getView(i, null, list);
			// Rows without a name view are left out.
			if (row.findViewById(R.id.tvName) != null) {
				rows.add("[" + ((TextView) row.findViewById(R.id.tvName)).getText() + ", "
						+ ((TextView) row.findViewById(R.id.tvNum)).getText() + "]");
			}
		}
		return rows;
	}

	private Store.Photo photo(String id) {
		for (Store.Photo p : server.store().photos) {
			// A linear search of the store's photos; null once the id has been deleted.
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}
}
