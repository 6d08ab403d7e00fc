/*
 * Tests the home screen as it appears after login, filled from the fake school server: school
 * spinner, tiles, module pager, banner, message list, "+" popup, settings and logout. Every test
 * starts from openHome(), and most checks click a view and compare the class of the next started
 * Intent. newerVersionIsOffered and confirmLogoutOpensLogin are shared with other tests, and
 * selectSchool imitates a user's spinner pick. Positions in the message list count its header
 * views, so row(...) calls add headers(home).
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.SchoolServer;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.Article;
import com.alvalor.teschoolforandroidmobile.vo.MainInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen after login, its tiles, modules, message rows, "+" popup and settings. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

	@Test
	public void homeIsFilledFromTheServer() {
		MainActivity home = openHome().get();
		Spinner schools = (Spinner) home.findViewById(R.id.title_spinner);
		// The teacher belongs to two schools, and the first is selected on opening.
		assertEquals(2, schools.getCount());
		assertEquals("阳光幼儿园", schools.getSelectedItem().toString());
		assertEquals(1, app().getClassList().size());
		assertEquals("大一班", app().getClassList().get(0).getClassname());
		assertEquals("http://school.example/files/img/avatar-T10001.png", app().getUser_2().getUserimg());
		assertEquals(View.VISIBLE, home.findViewById(R.id.intergral_root).getVisibility());
		// The points shown are the teacher's total from the server.
		assertEquals("1260", text(home, R.id.my_intergral_txt));
		// 11 message-centre rows + expert article + expert video; unread 0+1+1+2 (the other 7 read) and 2+1
		assertEquals(13, rows(home));
		// The badge is the sum above: 4 from the message-centre rows plus 3 from the expert rows.
		assertEquals("7", badge(home));
		// two banner themes of the school and the area's activity banner
		assertEquals(3, MainInfo.getInstances().getBanners().size());
		// Seven modules, in the order 1, 2, 3, 4, 6, 7, 99 that the tiles test relies on.
		assertEquals(7, MainInfo.getInstances().getMainModleInfos().size());
		assertEquals("画报", text(home, R.id.rll_one_title));
		assertEquals("园所主题活动", text(home, R.id.rll_four_subtitle));
		// the activity pages of the area in the start-up dialog
		Dialog activityPages = AppHarness.showingDialog();
		assertNotNull(activityPages);
		assertNotNull(activityPages.getWindow().getDecorView().findViewById(R.id.accountViewPager));
	}

	@Test
	public void switchingSchoolReloadsClassesAndMessages() {
		MainActivity home = openHome().get();
		// selectSchool is used instead of a plain setSelection so the listener fires once, as
		// after a real pick.
		selectSchool((Spinner) home.findViewById(R.id.title_spinner), 1);
		AppHarness.drain(server);
		// School 1002 is now current, and its class list replaces 大一班.
		assertEquals("1002", app().getUserSchool().getSchid());
		assertEquals("小一班", app().getClassList().get(0).getClassname());
		// one message-centre row of school 1002, then the area's expert rows
		assertEquals(server.log().toString(), 3, rows(home));
		// With the expert rows' 2+1 unchanged, school 1002's one row accounts for the remaining 1.
		assertEquals("4", badge(home));
	}

	@Test
	public void quickTilesAndModulesOpenTheirScreens() {
		MainActivity home = openHome().get();
		// The home tab is pressed and the looper run before any tile is clicked.
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		AppHarness.run(300);
		assertOpens(home, R.id.rll_one_layout, HuaBaoMainActivity.class);
		assertOpens(home, R.id.rll_second_layout, FMPDActivity.class);
		Intent online = click(home, R.id.rll_three_layout);
		assertEquals(ZXZJActivity1.class.getName(), started(online));
		// The online tile opens ZXZJActivity1 with paramKey 3.
		assertEquals("3", online.getStringExtra("paramKey"));
		Intent themes = click(home, R.id.rll_four_layout);
		assertEquals(MainThmemAcitivity.class.getName(), started(themes));
		// The themes screen receives the current class and the school's area.
		assertEquals("2001", themes.getStringExtra("classid"));
		assertEquals("320500", themes.getStringExtra("areaid"));
		// the module pager, in the server's order 1, 2, 3, 4, 6, 7, 99
		assertOpens(home, R.id.im1, JYHDNewActivity.class);
		assertOpens(home, R.id.im2, BJKJActivity.class);
		assertOpens(home, R.id.im3, KaoqinActivity.class);
		assertOpens(home, R.id.im4, QunTypeActivity.class);
		assertOpens(home, R.id.im5, YSZXActivity.class);
		assertOpens(home, R.id.im6, TJActivity.class);
		// Module 99 opens a web page at the school's own H5 address rather than a native screen.
		Intent web = click(home, R.id.im7);
		assertEquals(WebViewActivity.class.getName(), started(web));
		assertEquals("http://schoolh5.example/kindergarten/1001/index.html", web.getStringExtra("url"));
		// the banner: the area's activity first opens the 活动 page with its picture, then the newest theme alone
		AdapterView<?> banner = (AdapterView<?>) home.findViewById(R.id.image_wall_gallery);
		// Banner item 0 is the area's activity and item 1 the school's newest theme.
		banner.performItemClick(null, 0, 0);
		Intent activity = nextStarted();
		assertEquals("1", activity.getStringExtra("type"));
		assertEquals("http://school.example/files/img/activity-banner.png", activity.getStringExtra("url"));
		banner.performItemClick(null, 1, 1);
		assertEquals("0", nextStarted().getStringExtra("type"));
		// No further start is pending, so each banner tap started exactly one screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void modulesPastTheEighthGetASecondPage() {
		// the school's seven modules and three more: 1, 2, 3, 4, 6, 7, 99, 5, 5, 5
		for (int i = 0; i < 3; i++) {
			Store.Module m = new Store.Module();
			m.schid = "1001";
			m.kind = "main";
			m.moduleid = "5";
			m.modulename = "健康指南";
			server.store().modules.add(m);
		}
		MainActivity home = openHome().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.main_model_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// The pager's children need not be in page order, so the second page is found by its first
		// icon's tag.
		pager.setCurrentItem(1);
		AppHarness.run(300);
		// im1's tag is the module id; only the second page starts with a module of id 5.
		View second = pager.getChildAt(0).findViewById(R.id.im1).getTag().equals(5) ? pager.getChildAt(0)
				: pager.getChildAt(1);
		second.findViewById(R.id.im1).performClick();
		// Module 5 opens JKYZActivity.
		assertEquals(JKYZActivity.class.getName(), started(nextStarted()));
	}

	@Test
	public void homeButtonsOpenTheirScreensAndCountClicks() {
		MainActivity home = openHome().get();
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		assertOpens(home, R.id.main_kaoqin_button, KaoqinActivity.class);
		assertOpens(home, R.id.main_bjkj_button, BJKJActivity.class);
		assertOpens(home, R.id.main_user_img, GRZXActivity2.class);
		assertOpens(home, R.id.main_wdjf_button, MyScoreActivity.class);
		// Click counts are sent as requests; draining lets them reach the store.
		AppHarness.drain(server);
		List<com.google.gson.JsonObject> clicks = server.store().clicks;
		// Only two of the four buttons report a click, one of type 1 and one of type 2.
		assertEquals(2, clicks.size());
		java.util.Set<String> types = new java.util.HashSet<String>();
		for (com.google.gson.JsonObject c : clicks) {
			types.add(c.get("clicktype").getAsString());
			assertEquals(CLASS_TEACHER_ID, c.get("teacherid").getAsString());
		}
		// Compared as sets, so the order in which the counts arrive does not matter.
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("1", "2")), types);
	}

	@Test
	public void messageRowsOpenTheirScreens() {
		MainActivity home = openHome().get();
		ListView list = messageList(home).getRefreshableView();
		// Message list positions include its header views, so every row index is offset by h.
		int h = headers(home);
		assertEquals(WaitKaoqinActivity.class.getName(), started(row(list, h + 0)));
		Intent letter = row(list, h + 1);
		assertEquals(SLActivity.class.getName(), started(letter));
		// A private-letter row passes the id of the teacher who wrote it.
		assertEquals("T10002", letter.getStringExtra("teacherid"));
		Intent inbox = row(list, h + 2);
		assertEquals(InboxInfoActivity.class.getName(), started(inbox));
		assertEquals("陈朵朵爸爸", inbox.getSerializableExtra("sendname"));
		Intent space = row(list, h + 3);
		assertEquals(BJKJActivity.class.getName(), started(space));
		// mNum is 2, the unread count of the class-space row, which is the last of the 0+1+1+2 in
		// the badge sum.
		assertEquals("2", space.getStringExtra("mNum"));
		// the expert article: marked read on the server, fetched, shown
		Intent article = row(list, h + 11);
		assertEquals(ArticleDetailActivity.class.getName(), started(article));
		assertEquals("如何和孩子聊一聊分离焦虑", ((Article) article.getSerializableExtra("Article")).getTitle());
		// Drained so the read mark and the article fetch reach the server before the store is
		// checked.
		AppHarness.drain(server);
		Store.Article read = server.store().articles.get(1);
		assertTrue(read.readBy.contains(CLASS_TEACHER_ID));
		// Row 12, the expert video, opens ZXZJActivity1.
		assertEquals(ZXZJActivity1.class.getName(), started(row(list, h + 12)));
	}

	@Test
	public void longPressDeletesAPrivateLetterRow() {
		MainActivity home = openHome().get();
		ListView list = messageList(home).getRefreshableView();
		int letterRow = headers(home) + 1;
		// The long-click listener is called directly with the row's list position and no view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, letterRow, letterRow);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否要删除该消息？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		// One row fewer, 13 down to 12.
		assertEquals(12, rows(home));
		// Every type-9 message from T10002 is gone from the store, not only the one shown.
		for (Store.Message m : server.store().messages) {
			assertTrue(m.typeid != 9 || !"T10002".equals(m.fromid));
		}
	}

	@Test
	public void plusPopupOpensTheSendScreens() {
		MainActivity home = openHome().get();
		home.findViewById(R.id.main_add_bottom).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View pop = popup.getContentView();
		// The same popup view is clicked four times, and each click is checked against its own
		// next started Intent.
		pop.findViewById(R.id.lly_faxiaoxi).performClick();
		assertEquals(SendMessageActivity.class.getName(), started(nextStarted()));
		pop.findViewById(R.id.lly_fazhaopian).performClick();
		assertEquals(com.alvalor.child.activity.guide.ViewPagerActivity.class.getName(), started(nextStarted()));
		pop.findViewById(R.id.lly_fashipu).performClick();
		assertEquals(FBSPActivity.class.getName(), started(nextStarted()));
		pop.findViewById(R.id.lly_fazixun).performClick();
		assertEquals(NewYSZXActivity.class.getName(), started(nextStarted()));
	}

	@Test
	public void settingsAboutAndUpdateCheck() {
		MainActivity home = openHome().get();
		home.findViewById(R.id.main_shezhi_bottom).performClick();
		home.findViewById(R.id.gywm_layout).performClick();
		// The about text is read from the dialog window's decor view.
		List<String> about = AppHarness.visibleTexts(AppHarness.showingDialog().getWindow().getDecorView());
		assertTrue(about.toString(), about.contains("智慧幼儿园教师Android"));
		assertTrue(about.toString(), about.contains("版本：1.0"));
		newerVersionIsOffered(home, R.id.bbgx_layout, server);
	}

	/** The update check: up to date, then with a newer version on the server; the download offer. */
	static AlertDialog newerVersionIsOffered(Activity screen, int button, SchoolServer server) {
		// On the first click the server's version is not newer, so only a toast appears.
		screen.findViewById(button).performClick();
		waitForToast("已是最新版本");
		// Raising the store's version number to 2 makes the next check find a newer version.
		server.store().version.varsionnum = 2;
		screen.findViewById(button).performClick();
		AppHarness.drain(server);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，点击下载", shadowOf(update).getMessage().toString());
		// Returned so the caller can go on with the download offer.
		return update;
	}

	@Test
	public void logoutClearsPasswordAndReturnsToLogin() throws Exception {
		MainActivity home = openHome().get();
		// A saved password exists before logout, so checking later that it is cleared is
		// meaningful.
		assertTrue(loginInfo().getString("userpwd", "").length() > 0);
		home.findViewById(R.id.main_shezhi_bottom).performClick();
		home.findViewById(R.id.zxdl_layout).performClick();
		confirmLogoutOpensLogin();
		// Home finishes itself behind the new login screen.
		assertTrue(home.isFinishing());
	}

	/** Confirms the logout dialog: LoginActivity opens on top, the saved password is cleared. */
	static void confirmLogoutOpensLogin() {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否注销？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), started(login));
		// CLEAR_TOP makes the login screen clear the activities above it in the task.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The default is null, so this passes only if the key is still there, set to empty.
		assertEquals("", loginInfo().getString("userpwd", null));
		// The phone number is kept for the next login.
		assertEquals(CLASS_TEACHER_PHONE, loginInfo().getString("username", ""));
	}

	private static PullToRefreshListView messageList(MainActivity home) {
		return (PullToRefreshListView) home.findViewById(R.id.body_list);
	}

	/**
	 * Picks a school as a tap would: Android tells the listener once, after layout. (Robolectric's
	 * AbsSpinner shadow would also call it right away, so the listener is off while selecting.)
	 */
	private static void selectSchool(Spinner spinner, int position) {
		AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
		spinner.setOnItemSelectedListener(null);
		spinner.setSelection(position);
		// Putting the listener back before run(200) lets the layout pass report the new selection
		// exactly once.
		spinner.setOnItemSelectedListener(listener);
		AppHarness.run(200);
	}

	/** The message rows the list's own adapter holds. */
	private static int rows(MainActivity home) {
		// Counted on the wrapped adapter so header views are left out.
		return ((HeaderViewListAdapter) messageList(home).getRefreshableView().getAdapter()).getWrappedAdapter()
				.getCount();
	}

	private static int headers(MainActivity home) {
		return messageList(home).getRefreshableView().getHeaderViewsCount();
	}

	/** The unread count on the message-centre tab (list rows hold their own new_count). */
	private static String badge(MainActivity home) {
		// The search starts from the bar two parents above the tab, so it finds the tab's
		// new_count and not one of a list row.
		View bottomBar = (View) home.findViewById(R.id.main_xiaoxizhongxin_bottom).getParent().getParent();
		return ((TextView) bottomBar.findViewById(R.id.new_count)).getText().toString();
	}

	private static void assertOpens(MainActivity home, int id, Class<?> screen) {
		// The view's resource name is the failure message, to show which button opened the wrong
		// screen.
		assertEquals(home.getResources().getResourceEntryName(id), screen.getName(), started(click(home, id)));
	}

	private static Intent row(ListView list, int position) {
		// The item click is raised by list position, with no view and the position also passed as
		// the id.
		list.performItemClick(null, position, position);
		return nextStarted();
	}
}
