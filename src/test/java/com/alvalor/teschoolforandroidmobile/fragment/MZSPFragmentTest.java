/*
 * Exercises the class's recipe list in the health hub. Each test logs in and opens the hub through
 * JKYZActivityTest.openHub, then reads the body_list rows. The tests cover opening a recipe's
 * detail and its picture viewer, deleting a recipe behind a confirm dialog and checking the server
 * store, the toast for a class with no recipes, and publishing through FBSPActivity. The publish
 * screen's result is handed back to the hub by hand so the hub reloads its list.
 */
package com.alvalor.teschoolforandroidmobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.activity.FBSPActivity;
import com.alvalor.teschoolforandroidmobile.activity.JKYZActivity;
import com.alvalor.teschoolforandroidmobile.activity.JKYZActivityTest;
import com.alvalor.teschoolforandroidmobile.activity.MZSPDetailActivity;
import com.alvalor.teschoolforandroidmobile.activity.ShowPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The weekly recipes of the class in the health hub: list, detail, delete, publish. */
@RunWith(RobolectricTestRunner.class)
public class MZSPFragmentTest extends AppTestBase {

	private JKYZActivity openHub() {
		// Reuses JKYZActivityTest's steps for opening the hub, with this test's server.
		return JKYZActivityTest.openHub(openHome().get(), server);
	}

	private static ListView recipes(JKYZActivity hub) {
		return (ListView) hub.findViewById(R.id.body_list);
	}

	/**
	 * Reads a TextView inside a row View. Calls that pass an Activity still resolve to the
	 * inherited text helper, since this is only an overload.
	 */
	private static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void recipesOfTheClassNewestFirstOpenTheirDetail() {
		ListView list = recipes(openHub());
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("第50周食谱", text(first, R.id.mzsp_name));
		assertEquals("2026-12-08 16:00:00", text(first, R.id.mzsp_submit_date));
		// Position 1 is the older recipe, and its title, date, content and single picture are
		// checked on the detail screen.
		list.performItemClick(null, 1, 1);
		Intent intent = nextStarted();
		assertEquals(MZSPDetailActivity.class.getName(), started(intent));
		MZSPDetailActivity detail = open(MZSPDetailActivity.class, intent);
		assertEquals("第49周食谱", text(detail, R.id.title_view));
		assertEquals("日期：2026-12-01 16:00:00", text(detail, R.id.date_view));
		assertEquals("周一：青菜肉丝面；周二：番茄炒蛋盖饭", text(detail, R.id.content_view));
		GridView pictures = (GridView) detail.findViewById(R.id.gridview);
		assertEquals(1, pictures.getAdapter().getCount());
		pictures.performItemClick(null, 0, 0);
		Intent viewer = nextStarted();
		assertEquals(ShowPictureActivity.class.getName(), started(viewer));
		// count carries 0, the position of the picture that was tapped.
		assertEquals(0, viewer.getIntExtra("count", -1));
	}

	@Test
	public void deletingARecipeRemovesItFromTheClassList() {
		ListView list = recipes(openHub());
		// Deleting the newest recipe first shows a confirm dialog. Its positive button then sends
		// the delete request.
		list.getAdapter().getView(0, null, list).findViewById(R.id.bt_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否要删除该食谱？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("食谱删除成功");
		// After the success toast, draining lets the reloaded list arrive. The store must then no
		// longer hold the deleted recipe's id.
		AppHarness.drain(server);
		assertEquals(1, list.getAdapter().getCount());
		for (Store.HealthPost p : server.store().recipes) {
			assertTrue(!"73002".equals(p.msgid));
		}
	}

	@Test
	public void aClassWithoutRecipesSaysSo() {
		// Emptying the store before the hub opens gives an empty list along with the no-recipes
		// toast.
		server.store().recipes.clear();
		assertEquals(0, recipes(openHub()).getAdapter().getCount());
		waitForToast("暂无食谱内容");
	}

	@Test
	public void aRecipePublishedFromTheHubIsListed() {
		JKYZActivity hub = openHub();
		Intent intent = click(hub, R.id.send_str);
		assertEquals(FBSPActivity.class.getName(), started(intent));
		FBSPActivity publish = open(FBSPActivity.class, intent);
		ListView classes = (ListView) publish.findViewById(R.id.nm_list);
		// The first class in the target list is picked before the title and content are typed. The
		// send button then publishes the recipe and finishes the screen.
		classes.performItemClick(null, 0, 0);
		type(publish, R.id.titleEdit, "第51周食谱");
		type(publish, R.id.contentEdit, "周一：鸡蛋羹");
		publish.findViewById(R.id.send_str).performClick();
		waitForToast("食谱发布成功");
		assertTrue(publish.isFinishing());
		// Robolectric does not pass the finished screen's result to the hub by itself, so it is
		// delivered here by hand. The hub then reloads with the new recipe on top, making three in
		// all.
		shadowOf(hub).receiveResult(intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		AppHarness.drain(server);
		View first = recipes(hub).getAdapter().getView(0, null, recipes(hub));
		assertEquals(3, recipes(hub).getAdapter().getCount());
		assertEquals("第51周食谱", text(first, R.id.mzsp_name));
	}
}
