/*
 * Gives the photo chooser a media store of four real JPEG files in two folders, then drives it
 * from the class works composer. The tests cover the folder list, a folder's grid, choosing and OK
 * returning the paths, the limit that counts the composer's photos, and a folder kept across
 * recreation. imagesOnTheDevice runs before each test and must come before the chooser opens,
 * since the folder list is read from the provider it registers. composer and chooserFrom reach the
 * chooser the way a user does. receiveResult then answers the Intent that chooserFrom returns.
 */
package com.king.simplephotochoose.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.NewBBZPXActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The in-app photo chooser (folders from the media store, a folder's grid, the limit, OK). */
@RunWith(RobolectricTestRunner.class)
public class PhotoFolderAndChooserActivityTest extends AppTestBase {

	/** The device's media store, as far as the chooser reads it: one table of images. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * In-memory database made in onCreate; imagesOnTheDevice registers a new provider for each
		 * test, so each test sees only the four rows it inserts.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// SQLiteDatabase.create(null) opens an in-memory database; the columns carry the media
			// store names that the inserts fill.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
					+ " bucket_display_name TEXT, orientation INTEGER, date_modified INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("images");
			return qb.query(db, projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Appends the row id SQLite assigns to the given URI, the form a content provider
			// insert returns.
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Nothing here deletes or updates; both report zero rows changed.
		 */
		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void imagesOnTheDevice() throws IOException {
		// Registers the provider under the authority media, which the MediaStore image URIs use,
		// so the chooser's queries reach this table.
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
		for (String name : new String[] { "Camera/c1.jpg", "Camera/c2.jpg", "Camera/c3.jpg", "WeiXin/w1.jpg" }) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + name);
			f.getParentFile().mkdirs();
			// A real 64 by 48 JPEG file, so the paths returned later point to files of non-zero
			// length.
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
			// The folder name's hash, as text, is the bucket id, so the three Camera files share
			// one bucket and the WeiXin file has its own, giving folder counts of 3 and 1.
			v.put(MediaStore.Images.Media.BUCKET_ID, name.split("/")[0].hashCode() + "");
			v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, name.split("/")[0]);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
	}

	@Test
	public void foldersThenAFoldersGridThenOkReturnsThePaths() {
		NewBBZPXActivity composer = composer();
		Intent intent = chooserFrom(composer);
		PhotoFolderAndChooserActivity chooser = open(PhotoFolderAndChooserActivity.class, intent);
		ListView folders = ((PullToRefreshListView) chooser.findViewById(R.id.photofolder_list)).getRefreshableView();
		// Camera's row is at position 1 and WeiXin's at 2, the same positions the item clicks in
		// these tests use.
		assertEquals("Camera (3)", row(folders, 1));
		assertEquals("WeiXin (1)", row(folders, 2));
		folders.performItemClick(null, 1, 1);
		// Runs the main loop for 100 ms so the folder's grid is showing before it is read.
		AppHarness.run(100);
		AbsListView grid = grid(chooser);
		assertEquals(3, grid.getAdapter().getCount());
		// Taps grid items 0 and 2, two different Camera files, so the counter reads 2.
		tap(grid, 0);
		tap(grid, 2);
		assertEquals("2", ((TextView) chooser.findViewById(R.id.choose_count)).getText().toString());
		chooser.findViewById(R.id.choose_ok).performClick();
		final Activity c = chooser;
		// OK does not finish the chooser at once, so the test polls isFinishing for up to 5000 ms
		// before reading the result.
		AppHarness.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return c.isFinishing();
			}
		}, 5000);
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		ArrayList<String> paths = shadowOf(chooser).getResultIntent().getStringArrayListExtra("addList");
		assertEquals(2, paths.size());
		// Two different paths to existing non-empty files, one for each tapped item.
		assertNotEquals(paths.get(0), paths.get(1));
		for (String p : paths) {
			assertTrue(p, new File(p).length() > 0);
		}
		// the composer shows them
		shadowOf(composer).receiveResult(intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals(2, ((AbsListView) composer.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void theCallersPhotosCountAgainstTheLimit() {
		NewBBZPXActivity composer = composer();
		ArrayList<String> three = new ArrayList<String>();
		for (int i = 1; i <= 3; i++) {
			three.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera/c" + i + ".jpg").getPath());
		}
		// Hands the composer three Camera paths as if an earlier choice had returned them; the
		// next chooser Intent then carries count 3.
		shadowOf(composer).receiveResult(chooserFrom(composer), Activity.RESULT_OK, new Intent().putExtra("addList", three));
		Intent intent = chooserFrom(composer);
		assertEquals(3, intent.getIntExtra("count", -1));
		PhotoFolderAndChooserActivity chooser = open(PhotoFolderAndChooserActivity.class, intent);
		((PullToRefreshListView) chooser.findViewById(R.id.photofolder_list)).getRefreshableView().performItemClick(null, 1, 1);
		AppHarness.run(100);
		AbsListView grid = grid(chooser);
		// With 3 already held, only 2 more fit: the third tap is refused with the toast, and
		// getAllList keeps two.
		tap(grid, 0);
		tap(grid, 1);
		tap(grid, 2);
		waitForToast("最多选取2张");
		assertEquals(2, chooser.getAllList().size());
	}

	@Test
	public void anOpenFolderIsShownAgainWhenTheChooserIsRecreated() {
		ActivityController<PhotoFolderAndChooserActivity> chooser = Robolectric
				.buildActivity(PhotoFolderAndChooserActivity.class, chooserFrom(composer())).setup();
		((PullToRefreshListView) chooser.get().findViewById(R.id.photofolder_list)).getRefreshableView().performItemClick(null, 2, 2);
		AppHarness.run(100);
		// recreate destroys and rebuilds the activity through its saved state; running the loop
		// again lets the restored grid fill.
		chooser.recreate();
		AppHarness.run(100);
		assertEquals(1, grid(chooser.get()).getAdapter().getCount());
	}

	/** The class works' "new work" screen, from home. */
	private NewBBZPXActivity composer() {
		Activity works = open(com.alvalor.teschoolforandroidmobile.activity.BBZPXActivity.class,
				click(openHome().get(), R.id.main_bbzpx_button));
		// Waits and drains so the works screen's own requests are answered before its send button
		// opens the composer.
		AppHarness.run(200);
		AppHarness.drain(server);
		return open(NewBBZPXActivity.class, click(works, R.id.send_str));
	}

	/** "从相片中选择" of the composer's add-photo button. */
	private static Intent chooserFrom(NewBBZPXActivity composer) {
		composer.findViewById(R.id.leftAddImageButton).performClick();
		// Item 1 of the add-photo dialog starts the chooser; nextStarted takes the Intent it
		// started.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent intent = nextStarted();
		assertEquals(PhotoFolderAndChooserActivity.class.getName(), started(intent));
		return intent;
	}

	private static AbsListView grid(Activity chooser) {
		// The pull-to-refresh wrapper holds the grid; its refreshable view is the AbsListView that
		// carries the adapter.
		return ((PullToRefreshGridView) chooser.findViewById(R.id.ptr_gridview)).getRefreshableView();
	}

	private static String row(ListView list, int position) {
		// Folder name and count joined by a space, as in Camera (3).
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.folder_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.folder_count)).getText();
	}

	private static void tap(AbsListView grid, int position) {
		// Taps the icon of a freshly built cell, the view whose click chooses the photo in the
		// tests above.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.icon).performClick();
	}
}
