/*
 * Walks the picture-book screens from the home tile to the page editor and the names screen,
 * checking what each shows and what the fake server stores. openStudents, openBook and
 * openClassTimePages each build on the one before. Each clicks the first grid item of the previous
 * screen and opens the intent that click started, so a test enters at the depth it needs. Results
 * between screens are handed back by hand with receiveResult, from the names screen to the editor
 * to the overview. The static helpers draw a page, count its photo slots and replay taps and drags
 * as raw touch events.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.StuPostEntity;
import com.alvalor.utils.huabao.MyImageView;
import com.alvalor.utils.huabao.MyRelativeLayout;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The picture books from the home screen's tile: the class's students, a
 * student's scenes, the page overview, the page editor and the page's names and save.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaBaoMainActivityTest extends AppTestBase {

	private HuaBaoMainActivity openStudents() {
		MainActivity home = openHome().get();
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		// The runs give the home screen time after the tab switch and the new screen time after
		// opening. The server drain comes last, so the students' request is answered before the
		// grid is read.
		AppHarness.run(300);
		HuaBaoMainActivity screen = open(HuaBaoMainActivity.class, click(home, R.id.rll_one_layout));
		AppHarness.run(200);
		AppHarness.drain(server);
		return screen;
	}

	/** The first student's (张小明's) book, from the students' grid. */
	private StudentHuabaoActivity openBook() {
		GridView students = (GridView) openStudents().findViewById(R.id.students_gridview);
		// performItemClick with a null view is enough for the grid's listener to start the book;
		// nextStarted then yields that intent.
		students.performItemClick(null, 0, 0);
		return open(StudentHuabaoActivity.class, nextStarted());
	}

	/** The overview at the class-time scene (上课表现), from the book's scene grid. */
	private HuabaoOverViewActivity openClassTimePages() {
		GridView scenes = (GridView) openBook().findViewById(R.id.gridview);
		scenes.performItemClick(null, 0, 0);
		return open(HuabaoOverViewActivity.class, nextStarted());
	}

	@Test
	public void studentsShowTheirCoverAndPageCount() {
		GridView grid = (GridView) openStudents().findViewById(R.id.students_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// Each cell's visible texts are the name and a count out of 32, the same 32 the overview's
		// pager holds below.
		assertEquals("[张小明, 2/32]", AppHarness.visibleTexts(grid.getAdapter().getView(0, null, grid)).toString());
		assertEquals("[陈朵朵, 0/32]", AppHarness.visibleTexts(grid.getAdapter().getView(1, null, grid)).toString());
	}

	@Test
	public void aStudentsBookShowsCoverHomeAndSceneCounts() {
		StudentHuabaoActivity book = openBook();
		assertEquals("张小明的画报", text(book, R.id.title_str));
		assertEquals("完成", text(book, R.id.num_tv));
		assertEquals("0/4", text(book, R.id.home_num_tv));
		assertEquals("1/27", text(book, R.id.school_number));
		GridView scenes = (GridView) book.findViewById(R.id.gridview);
		// The book's scene grid has nine cells; the class-time scene is cell 0.
		assertEquals(9, scenes.getAdapter().getCount());
	}

	@Test
	public void overviewPagesThroughTheBookAndKeepsParentsPages() {
		HuabaoOverViewActivity overview = openClassTimePages();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) overview.findViewById(R.id.viewpager);
		assertEquals(32, pager.getAdapter().getCount());
		// The overview opens on item 1, whose save button is tried first. Item 2 is the page used
		// below and in later tests for an editable page.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(32, ((LinearLayout) overview.findViewById(R.id.scroll_layout)).getChildCount());
		assertEquals("上课表现", text(overview, R.id.title_tv));
		// the first class-time page was made by a parent
		overview.findViewById(R.id.save_tv).performClick();
		// With a parent's page showing, the save button only shows a toast and starts no editor.
		assertEquals("该画报家长已经修改过了，试试别的吧！", AppHarness.latestToast());
		pager.setCurrentItem(2);
		overview.findViewById(R.id.save_tv).performClick();
		Intent edit = nextStarted();
		assertEquals(HuabaoActivity.class.getName(), started(edit));
		assertEquals("SKBX", edit.getStringExtra("scenetype"));
		// The entity handed to the editor has an empty msgid, so the editor starts from a page
		// with no stored id.
		assertEquals("", ((StuPostEntity) edit.getSerializableExtra("spe")).getMsgid());
		// with no class-time template on the server, the editor lays out the app's own one
		server.store().albumModels.removeIf(m -> "SKBX".equals(m.mbtype));
		HuabaoActivity editor = open(HuabaoActivity.class, edit);
		final MyRelativeLayout page = (MyRelativeLayout) editor.findViewById(R.id.huabao_layout);
		// A single template entry, the editor's own, is offered when the server has none.
		assertEquals(1, ((LinearLayout) editor.findViewById(R.id.model_layout)).getChildCount());
		assertTrue(AppHarness.waitUntil(() -> slots(page) == 2 && ((MyImageView) page.getChildAt(1)).getBitmap() != null, 5000));
		// The fallback layout's second slot must end within the page's height.
		assertTrue(page.getChildAt(1).getBottom() <= page.getHeight());
	}

	@Test
	public void editorPlacesAlbumAndPhonePhotosSwapsThemAndTheSavedPageComesBackToTheOverview() throws Exception {
		HuabaoOverViewActivity overview = openClassTimePages();
		((android.support.v4.view.ViewPager) overview.findViewById(R.id.viewpager)).setCurrentItem(2);
		overview.findViewById(R.id.save_tv).performClick();
		Intent edit = nextStarted();
		final HuabaoActivity editor = open(HuabaoActivity.class, edit);
		final MyRelativeLayout page = (MyRelativeLayout) editor.findViewById(R.id.huabao_layout);
		// the scene's two templates; the first one laid out with its two slots
		assertEquals(2, ((LinearLayout) editor.findViewById(R.id.model_layout)).getChildCount());
		// The wait's result is not asserted; the check below fails instead if slot 1 never got its
		// picture.
		AppHarness.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return slots(page) == 2 && ((MyImageView) page.getChildAt(0)).getBitmap() != null
						&& ((MyImageView) page.getChildAt(1)).getBitmap() != null;
			}
		}, 5000);
		assertTrue(((MyImageView) page.getChildAt(1)).getBitmap() != null);
		// a tap on the first slot, then "班级相册": the student's class-time photos
		tap(page.getChildAt(0));
		// The slot tap shows a popup window; Robolectric's latest popup is read for its buttons.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.class_image).performClick();
		Intent pick = nextStarted();
		HuabaoAlbumActivity album = open(HuabaoAlbumActivity.class, pick);
		GridView photos = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) album.findViewById(R.id.gridview))
				.getRefreshableView();
		// his two class-time photos, newest first
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(null, 0, 0);
		// Picking a photo finishes the album at once, with the chosen photo's url in its result.
		assertTrue(album.isFinishing());
		Intent picked = shadowOf(album).getResultIntent();
		assertEquals("http://school.example/files/img/photo-80003.png", picked.getStringExtra("url"));
		// The current bitmap is kept so the wait below can tell when the album photo has replaced
		// it.
		final android.graphics.Bitmap before = ((MyImageView) page.getChildAt(0)).getBitmap();
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, picked);
		AppHarness.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((MyImageView) page.getChildAt(0)).getBitmap() != before;
			}
		}, 5000);
		// dragged onto the second slot, the photos swap places
		float scale = page.getWidth() / 750f;
		drag(page.getChildAt(0), 100 * scale, 600 * scale);
		// the first slot then takes a photo from the phone (the picker's answer is the host's)
		tap(page.getChildAt(0));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.local_image).performClick();
		// The phone picker is a GET_CONTENT request; no picker runs, so its answer is made by hand
		// below.
		Intent phone = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, phone.getAction());
		// A real 120 x 90 PNG is written to the cache dir, and its file URI is returned as the
		// picker's data.
		java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "phone.png");
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		android.graphics.Bitmap.createBitmap(120, 90, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(editor).receiveResult(phone, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
		// The store's photo count before the save marks the index where the phone photo's upload
		// lands.
		int stored = server.store().photos.size();
		// Each slot fits its photo on its first draw; without this draw the save would read
		// unfitted geometry.
		draw(page);
		editor.findViewById(R.id.save_tv).performClick();
		// The save uploads the phone photo first, so the server is drained before the names
		// screen's intent is read.
		AppHarness.drain(server);
		Intent info = nextStarted();
		assertEquals(StudentInfoActivity.class.getName(), started(info));
		// the phone's photo went to the student's class-time album, and the layout names it
		Store.Photo uploaded = server.store().photos.get(stored);
		assertEquals("SKBX", uploaded.scenetype);
		assertEquals("S30001", uploaded.sendto);
		String xml = info.getStringExtra("xmlcontent");
		// After the swap, the phone photo sits in slot index 1 and the album photo in index 2; the
		// layout is JSON despite the extra's name.
		assertTrue(xml, xml.startsWith("{\"mbname\":\"SKBX-A\",\"piccontent\":[{\"src\":\"" + uploaded.imagelist + "\",\"index\":\"1\""));
		assertTrue(xml, xml.contains("{\"src\":\"http://school.example/files/img/photo-80003.png\",\"index\":\"2\""));

		// the names, then "仅该学生": the server keeps the page and the overview shows it
		StudentInfoActivity names = open(StudentInfoActivity.class, info);
		assertEquals("阳光幼儿园", ((TextView) names.findViewById(R.id.sch_edit)).getText().toString());
		assertEquals("大一班", ((TextView) names.findViewById(R.id.class_edit)).getText().toString());
		assertEquals("张小明", ((TextView) names.findViewById(R.id.name_edit)).getText().toString());
		names.findViewById(R.id.save_tv).performClick();
		// button2, the dialog's negative button, saves for this student alone; the next test uses
		// button1 to go on to a classmate chooser.
		AppHarness.showingDialog().findViewById(android.R.id.button2).performClick();
		AppHarness.drain(server);
		assertTrue(names.isFinishing());
		Store.AlbumPage saved = server.store().albumPages.get(server.store().albumPages.size() - 1);
		assertEquals("S30001", saved.jxtcode);
		assertEquals("SKBX", saved.scenetype);
		// hbxsname is compared in the percent-escaped form the server stored.
		assertEquals("%E5%BC%A0%E5%B0%8F%E6%98%8E", saved.hbxsname);
		assertTrue(saved.xmlcontent, saved.xmlcontent.contains("photo-80003.png") && saved.xmlcontent.contains(uploaded.imagelist));
		assertEquals(2, server.store().albumPages.stream().filter(p -> "SKBX".equals(p.scenetype)).count());
		Intent result = shadowOf(names).getResultIntent();
		// The names screen returns the new page's msgid, which the editor and then the overview
		// pass back in turn.
		assertEquals(saved.msgid, result.getStringExtra("msgid"));
		shadowOf(editor).receiveResult(info, Activity.RESULT_OK, result);
		assertTrue(editor.isFinishing());
		// The overview gets the editor's result by hand, just as the editor got the names screen's
		// result.
		shadowOf(overview).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		// With the page saved, the overview's button reads "编辑" instead of starting a blank edit.
		assertEquals("编辑", text(overview, R.id.save_tv));
		assertEquals(saved.imglist, saved.lshimg);
		// reopened and saved again unchanged, the phone's photo keeps its size
		overview.findViewById(R.id.save_tv).performClick();
		HuabaoActivity again = open(HuabaoActivity.class, nextStarted());
		final MyRelativeLayout reopened = (MyRelativeLayout) again.findViewById(R.id.huabao_layout);
		assertTrue(AppHarness.waitUntil(() -> slots(reopened) == 2 && ((MyImageView) reopened.getChildAt(0)).getBitmap() != null, 5000));
		draw(reopened);
		again.findViewById(R.id.save_tv).performClick();
		// A second save of the reopened page must give the same imgwidth within 0.5, so reloading
		// does not rescale the phone photo.
		assertEquals(imgwidth(xml), imgwidth(nextStarted().getStringExtra("xmlcontent")), 0.5);
	}

	@Test
	public void aPageSavedAlsoForAPickedClassmateIsInBothBooks() {
		HuabaoOverViewActivity overview = openClassTimePages();
		((android.support.v4.view.ViewPager) overview.findViewById(R.id.viewpager)).setCurrentItem(2);
		overview.findViewById(R.id.save_tv).performClick();
		Intent edit = nextStarted();
		// what the editor hands on: the overview's page and student, and the layout it made
		Intent info = new Intent(RuntimeEnvironment.getApplication(), StudentInfoActivity.class);
		// putExtras copies every extra of the overview's intent, such as scenetype and spe, so the
		// names screen sees the same page and student as from the editor.
		info.putExtras(edit);
		info.putExtra("mbname", "SKBX-A");
		info.putExtra("xmlcontent", "{\"mbname\":\"SKBX-A\",\"piccontent\":[{\"src\":\"http://school.example/files/img/photo-80001.png\","
				+ "\"index\":\"1\",\"imgx\":\"101\",\"imgy\":\"66\",\"zoom\":\"1\",\"rotate\":\"0\",\"imgwidth\":\"451\",\"imgheight\":\"334\"}]}");
		StudentInfoActivity names = open(StudentInfoActivity.class, info);
		names.findViewById(R.id.save_tv).performClick();
		// button1, the positive button, leads to the classmate chooser instead of saving at once.
		AppHarness.showingDialog().findViewById(android.R.id.button1).performClick();
		Intent choose = nextStarted();
		ChooseStuActivity classmates = open(ChooseStuActivity.class, choose);
		android.widget.ListView list = (android.widget.ListView) classmates.findViewById(R.id.list_view);
		assertEquals(1, list.getAdapter().getCount());
		// A real row view is passed so the list's listener can toggle that row's check.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		classmates.findViewById(R.id.ensure_tv).performClick();
		shadowOf(names).receiveResult(choose, Activity.RESULT_OK, shadowOf(classmates).getResultIntent());
		AppHarness.drain(server);
		assertTrue(names.isFinishing());
		// Every stored class-time page holding the photo is collected. Both the student and the
		// picked classmate must own one, and each such page lists both codes in alljxtcode.
		java.util.List<String> owners = new java.util.ArrayList<String>();
		for (Store.AlbumPage p : server.store().albumPages) {
			if ("SKBX".equals(p.scenetype) && p.xmlcontent.contains("photo-80001.png")) {
				owners.add(p.jxtcode);
				assertEquals("S30001,S30002", p.alljxtcode);
			}
		}
		assertEquals("[S30001, S30002]", owners.toString());
	}

	@Test
	public void aTemplateThatFailsToLoadLeavesTheShownOneSelectedForTheSave() {
		// Template B's preview points at a file the server lacks, so selecting it fails to load.
		server.store().albumModels.stream().filter(m -> "SKBX-B".equals(m.mbname)).findFirst().get().mblshowimg =
				"http://school.example/files/huabao/frame-missing.png";
		HuabaoOverViewActivity overview = openClassTimePages();
		((android.support.v4.view.ViewPager) overview.findViewById(R.id.viewpager)).setCurrentItem(2);
		overview.findViewById(R.id.save_tv).performClick();
		HuabaoActivity editor = open(HuabaoActivity.class, nextStarted());
		final MyRelativeLayout page = (MyRelativeLayout) editor.findViewById(R.id.huabao_layout);
		assertTrue(AppHarness.waitUntil(() -> slots(page) == 2 && ((MyImageView) page.getChildAt(0)).getBitmap() != null
				&& ((MyImageView) page.getChildAt(1)).getBitmap() != null, 5000));
		((LinearLayout) editor.findViewById(R.id.model_layout)).getChildAt(1).performClick();
		// The failed template shows "模板加载失败", and the save below must still name the template left
		// on screen.
		assertTrue(AppHarness.waitUntil(() -> "模板加载失败".equals(AppHarness.latestToast()), 5000));
		draw(page);
		editor.findViewById(R.id.save_tv).performClick();
		String xml = nextStarted().getStringExtra("xmlcontent");
		assertTrue(xml, xml.startsWith("{\"mbname\":\"SKBX-A\""));
	}

	@Test
	public void aPageTurnedCounterClockwiseKeepsItsPhotosBoxWhenSavedAgain() {
		// A stored page turned by -100 degrees, with a zero photo box, is added before anything
		// opens, because the overview reads the pages when it starts.
		Store.AlbumPage p = new Store.AlbumPage();
		p.msgid = "83003";
		p.jxtcode = "S30001";
		p.classid = "2001";
		p.scenetype = "SKBX";
		p.mbname = "SKBX-A";
		p.utype = "1";
		p.xmlcontent = "{\"mbname\":\"SKBX-A\",\"piccontent\":[{\"src\":\"http://school.example/files/img/photo-80003.png\","
				+ "\"index\":\"1\",\"imgx\":\"101\",\"imgy\":\"66\",\"zoom\":\"1\",\"rotate\":\"-100\",\"imgwidth\":\"0\",\"imgheight\":\"0\"}]}";
		p.imglist = "http://school.example/files/huabao/page-83002.png";
		p.lshimg = p.imglist;
		p.addtime = "2026-12-07 10:00:00";
		server.store().albumPages.add(p);
		HuabaoOverViewActivity overview = openClassTimePages();
		((android.support.v4.view.ViewPager) overview.findViewById(R.id.viewpager)).setCurrentItem(2);
		overview.findViewById(R.id.save_tv).performClick();
		HuabaoActivity editor = open(HuabaoActivity.class, nextStarted());
		final MyRelativeLayout page = (MyRelativeLayout) editor.findViewById(R.id.huabao_layout);
		assertTrue(AppHarness.waitUntil(() -> slots(page) == 2 && ((MyImageView) page.getChildAt(0)).getBitmap() != null
				&& ((MyImageView) page.getChildAt(1)).getBitmap() != null, 5000));
		// The extra run lets the editor finish applying the stored rotation before the page is
		// drawn.
		AppHarness.run(200);
		draw(page);
		editor.findViewById(R.id.save_tv).performClick();
		String xml = nextStarted().getStringExtra("xmlcontent");
		// the box of a w x h photo turned by 100 degrees either way
		android.graphics.Bitmap photo = ((MyImageView) page.getChildAt(0)).getBitmap();
		double a = Math.toRadians(100);
		com.google.gson.JsonObject pc = new com.google.gson.JsonParser().parse(xml).getAsJsonObject()
				.getAsJsonArray("piccontent").get(0).getAsJsonObject();
		// The angle keeps its sign and is written as a float.
		assertEquals("-100.0", pc.get("rotate").getAsString());
		// cos(100°) is negative, so both terms add. For a 120 x 90 photo that gives 118.2 + 15.6 =
		// 133.8, and the tolerance is 1.
		assertEquals(photo.getWidth() * Math.sin(a) - photo.getHeight() * Math.cos(a), pc.get("imgheight").getAsDouble(), 1);
	}

	private static double imgwidth(String xml) {
		// Reads imgwidth of the first piccontent entry as a double.
		return new com.google.gson.JsonParser().parse(xml).getAsJsonObject().getAsJsonArray("piccontent").get(0)
				.getAsJsonObject().get("imgwidth").getAsDouble();
	}

	/** The page drawn once, as the screen does: each slot fits its photo when first drawn. */
	private static void draw(View v) {
		// Draws into an offscreen bitmap the page's size. createBitmap throws on a zero width or
		// height, so the page must already be laid out.
		v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Only MyImageView children count as slots; other child views of the page are skipped.
	 */
	private static int slots(MyRelativeLayout page) {
		int n = 0;
		for (int i = 0; i < page.getChildCount(); i++) {
			n += page.getChildAt(i) instanceof MyImageView ? 1 : 0;
		}
		return n;
	}

	/** A finger put down on a slot and lifted at (x, y) of that slot's view. */
	private static void drag(View v, float x, float y) {
		// Down at (10, 10), then a move and an up at (x, y) 100 and 400 ms later. The points are
		// relative to the slot, since the events go straight to its view.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Down and up 50 ms apart at the same point, with no move, so the slot sees a tap rather than
	 * a drag.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
