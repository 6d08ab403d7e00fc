/*
 * Follows photos from two entries, the home screen's add menu and the class-space composer,
 * through the camera guide, EditPhotoActivity's tagging and the upload. It checks both the stored
 * photos and what is passed back to the caller. takePhoto answers the camera Intent by writing a
 * picture where the app asked for it, and pick taps a scene or student row. The camera answer must
 * come before the tagging, and the tagging before the upload tap, because the upload is refused
 * with a toast while a scene or a student is missing.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.child.activity.guide.ViewPagerActivity;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.service.UploadFileService;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Tag and upload photos (EditPhotoActivity, its fragment and UploadFileService), after the camera guide. */
@RunWith(RobolectricTestRunner.class)
public class EditPhotoActivityTest extends AppTestBase {

	/** Binding the upload service hands over the app's own UploadFileService, as Android does. */
	@Before
	public void bindUploadService() {
		// Registering the binder from onBind makes the app's bindService for this component
		// connect to this service instance, so uploads reach it.
		Application app = RuntimeEnvironment.getApplication();
		UploadFileService service = Robolectric.buildService(UploadFileService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadFileService.class),
				service.onBind(new Intent(app, UploadFileService.class)));
	}

	@Test
	public void homePhotoEntryTakesTagsAndUploadsThenOpensTheComposer() throws IOException {
		openHome().get().findViewById(R.id.main_add_bottom).performClick();
		// The add menu is a PopupWindow; lly_fazhaopian is its photo entry.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lly_fazhaopian).performClick();
		Intent guide = nextStarted();
		assertEquals(ViewPagerActivity.class.getName(), started(guide));
		// Skipping the guide starts the editor, and on the home route "from" is "main".
		Intent intent = click(open(ViewPagerActivity.class, guide), R.id.skip_tv);
		assertEquals("main", intent.getStringExtra("from"));
		EditPhotoActivity edit = open(EditPhotoActivity.class, intent);
		takePhoto(edit);
		// a scene and a student must be chosen
		edit.findViewById(R.id.upload_iv).performClick();
		waitForToast("请选择场景");
		// Scene row 2 is stored as scenetype KJYX and student row 1 as S30002, as the checks below
		// hold.
		pick(edit, R.id.body_list2, 2);
		edit.findViewById(R.id.upload_iv).performClick();
		waitForToast("请选择学生");
		pick(edit, R.id.body_list, 1);
		edit.findViewById(R.id.upload_iv).performClick();
		AppHarness.drain(server);
		Store.Photo p = server.store().photos.get(server.store().photos.size() - 1);
		assertEquals("2001", p.classid);
		assertEquals("KJYX", p.scenetype);
		assertEquals("S30002", p.sendto);
		assertEquals(CLASS_TEACHER_ID, p.userid);
		// the camera opens again; closing it hands the published photo to the composer
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		// Cancelling the second camera makes the editor start the composer with the one published
		// photo and then finish.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_CANCELED, null);
		Intent composer = nextStarted();
		assertEquals(NewDynamicActivity.class.getName(), started(composer));
		assertEquals(1, ((List<?>) composer.getSerializableExtra("editPhotoList")).size());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void composersFirstCameraUseHandsThePhotoBackToIt() throws IOException {
		Activity composer = openComposer();
		composer.findViewById(R.id.leftAddImageButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent guide = nextStarted();
		assertEquals(ViewPagerActivity.class.getName(), started(guide));
		ViewPagerActivity pager = open(ViewPagerActivity.class, guide);
		// the host: the guide knows its caller only when started for a result
		if (shadowOf(composer).getNextStartedActivityForResult().requestCode >= 0) {
			// The guide is given the composer as its caller, so it can hand the editor's result
			// back.
			shadowOf(pager).setCallingActivity(composer.getComponentName());
		}
		EditPhotoActivity edit = open(EditPhotoActivity.class, click(pager, R.id.skip_tv));
		takePhoto(edit);
		pick(edit, R.id.body_list2, 2);
		pick(edit, R.id.body_list, 1);
		edit.findViewById(R.id.upload_iv).performClick();
		AppHarness.drain(server);
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertTrue(edit.isFinishing());
		// The next started Intent is still the camera, so on this route no composer is started;
		// the photo goes back as a result instead.
		assertEquals(camera, nextStarted());
		// The editor's result reaches the composer as the answer to the guide it started.
		shadowOf(composer).receiveResult(guide, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals(1, ((GridView) composer.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void composerPhotosAreUploadedOneByOneToTheWholeClass() throws IOException {
		Activity composer = openComposer();
		composer.findViewById(R.id.leftAddImageButton).performClick();
		// Dialog item 1 is the chooser; item 0 is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = nextStarted();
		assertEquals(PhotoFolderAndChooserActivity.class.getName(), started(chooser));
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.png")));
		chosen.add(picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p2.png")));
		shadowOf(composer).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("addList", chosen));
		Intent intent = nextStarted();
		assertEquals(EditPhotoActivity.class.getName(), started(intent));
		EditPhotoActivity edit = open(EditPhotoActivity.class, intent);
		// Scene row 0 is stored as SKBX, and all_check_box selects every student, so each photo
		// goes to "S30001,S30002" with sendtype "1".
		pick(edit, R.id.body_list2, 0);
		edit.findViewById(R.id.all_check_box).performClick();
		edit.findViewById(R.id.upload_iv).performClick();
		// send_tv finishes the editor with result code 123 and the chosen paths under
		// "editPhotoList".
		edit.findViewById(R.id.send_tv).performClick();
		AppHarness.drain(server);
		assertTrue(edit.isFinishing());
		assertEquals(123, shadowOf(edit).getResultCode());
		ArrayList<String> published = (ArrayList<String>) shadowOf(edit).getResultIntent()
				.getSerializableExtra("editPhotoList");
		assertEquals(chosen, published);
		List<Store.Photo> photos = server.store().photos;
		// The last two stored photos are the two uploads, one for each picture.
		for (Store.Photo p : photos.subList(photos.size() - 2, photos.size())) {
			assertEquals("SKBX", p.scenetype);
			assertEquals("1", p.sendtype);
			assertEquals("S30001,S30002", p.sendto);
		}
	}

	/** The feed's "publish" menu item, from the home screen's class-space button; the composer it opens. */
	private Activity openComposer() {
		Intent feed = click(openHome().get(), R.id.main_bjkj_button);
		Activity bjkj = open(BJKJActivity.class, feed);
		bjkj.findViewById(R.id.send_layout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tvReleaseDynamics).performClick();
		return open(NewDynamicActivity.class, nextStarted());
	}

	/** Answers the camera EditPhotoActivity opened with a picture at the path it asked for. */
	private static void takePhoto(EditPhotoActivity edit) throws IOException {
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture is written at the EXTRA_OUTPUT path, so the file exists when RESULT_OK
		// arrives. The data Intent stays null, because the app reads the file from that path.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		// run(100) lets the work posted after the result run before tagging.
		AppHarness.run(100);
	}

	/** Taps an entry of one of the fragment's lists (students, scenes) as drawn. */
	private static void pick(Activity edit, int listId, int position) {
		ListView list = (ListView) edit.findViewById(listId);
		View row = list.getAdapter().getView(position, null, list);
		View box = row.findViewById(R.id.check_box);
		(box != null ? box : row).performClick();
	}

	private static String picture(File f) throws IOException {
		f.getParentFile().mkdirs();
		// Writes a blank 64×48 PNG, enough to be read as an image; the parent folders are made
		// first in case they do not exist.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getAbsolutePath();
	}
}
