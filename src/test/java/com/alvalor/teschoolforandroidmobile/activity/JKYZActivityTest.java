package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the health hub, from the home screen's button and module and the message centre, with its two tabs. */
@RunWith(RobolectricTestRunner.class)
public class JKYZActivityTest extends AppTestBase {

	@Test
	public void homeButtonAndModuleOpenTheHubWithRecipesThenRecords() {
		// the school's eighth module: 健康驿站 (5)
		Store.Module module = new Store.Module();
		module.schid = "1001";
		module.kind = "main";
		module.moduleid = "5";
		module.modulename = "健康驿站";
		server.store().modules.add(7, module);
		MainActivity home = openHome().get();
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		AppHarness.run(300);
		assertEquals(JKYZActivity.class.getName(), started(click(home, R.id.im8)));
		Intent intent = click(home, R.id.main_jkyz_button);
		assertEquals(JKYZActivity.class.getName(), started(intent));
		JKYZActivity hub = open(JKYZActivity.class, intent);
		AppHarness.waitUntil(() -> server.log().toString().contains("WeeklyRecipes_LIST"), 5000);
		AppHarness.drain(server);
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
		assertTrue(hub.getSupportFragmentManager().findFragmentByTag("mzsp").isHidden());
	}

	@Test
	public void messageCentreRowOpensTheHub() {
		Intent intent = openMessageRow(5, "健康驿站");
		assertEquals(JKYZActivity.class.getName(), started(intent));
		assertEquals("fromMsg", intent.getStringExtra("mFlag"));
		assertEquals("1", intent.getStringExtra("mNum"));
	}
}
