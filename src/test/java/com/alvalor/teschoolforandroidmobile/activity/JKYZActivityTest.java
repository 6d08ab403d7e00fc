/*
 * Checks how the health hub is reached and how its two tabs switch. openHub is also used by the
 * records tests: it clicks the home screen's hub button, builds the hub from the started intent,
 * and returns only once the recipe list request has been answered. The hub opens on recipes, and
 * the records tab needs its own student query answered.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.SchoolServer;
import com.alvalor.server.Store;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The health hub, from the home screen's button and module and the message centre, with its two tabs. */
@RunWith(RobolectricTestRunner.class)
public class JKYZActivityTest extends AppTestBase {

	@Test
	public void homeButtonAndModuleOpenTheHubWithRecipesThenRecords() {
		// the school's eighth module: 健康驿站 (5)
		server.store().modules.add(7, new Gson().fromJson("{schid:1001,kind:main,moduleid:5,modulename:健康驿站}", Store.Module.class));
		MainActivity home = openHome().get();
		// The bottom button switches the home screen to the view holding the module icons; the
		// wait lets its module list be shown before the click.
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		AppHarness.run(300);
		assertEquals(JKYZActivity.class.getName(), started(click(home, R.id.im8)));
		JKYZActivity hub = openHub(home, server);
		// the recipes tab first: the two recipes of 大一班
		ListView recipes = (ListView) hub.findViewById(R.id.body_list);
		assertEquals(2, recipes.getAdapter().getCount());
		assertTrue(hub.findViewById(R.id.jkyz_bottom_mzsp_button).isSelected());
		hub.findViewById(R.id.jkyz_bottom_jkda_button).performClick();
		AppHarness.waitUntil(() -> server.log().toString().contains("T_GETCS_BYCLASSID"), 5000);
		AppHarness.drain(server);
		// the records tab: the students of 大一班; the recipes are hidden
		GridView students = (GridView) hub.findViewById(R.id.gridview);
		assertEquals(2, students.getAdapter().getCount());
		assertTrue(hub.findViewById(R.id.jkyz_bottom_jkda_button).isSelected());
		// Switching tabs hides the recipes fragment, tagged "mzsp", rather than removing it.
		assertTrue(hub.getSupportFragmentManager().findFragmentByTag("mzsp").isHidden());
	}

	/** The hub as the home screen's button opens it, with the class's recipes loaded. */
	public static JKYZActivity openHub(MainActivity home, SchoolServer server) {
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		Intent intent = click(home, R.id.main_jkyz_button);
		assertEquals(JKYZActivity.class.getName(), started(intent));
		JKYZActivity hub = Robolectric.buildActivity(JKYZActivity.class, intent).setup().get();
		// Callers can read the recipe list as soon as this returns, because the wait and drain
		// happen here.
		AppHarness.waitUntil(() -> server.log().toString().contains("WeeklyRecipes_LIST"), 5000);
		AppHarness.drain(server);
		return hub;
	}

	@Test
	public void messageCentreRowOpensTheHub() {
		// Message-centre row 5, 健康驿站, starts the hub with extras marking where it came from and
		// the count 1.
		Intent intent = openMessageRow(5, "健康驿站");
		assertEquals(JKYZActivity.class.getName(), started(intent));
		assertEquals("fromMsg", intent.getStringExtra("mFlag"));
		assertEquals("1", intent.getStringExtra("mNum"));
	}
}
