/*
 * Exercises the older health guide screen, which is started directly by an intent after the home
 * screen logs in. Its bulletin list and item strip come from the server on open. Tapping a strip
 * item passes the whole item list to SPTJListActivity, and tapping a row there passes one item to
 * SPTJDetailActivity. Its records tab opens JKDAActivity, whose student grid is loaded by the same
 * class query the newer hub uses.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.StuInfo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older health guide, which nothing in the app starts (so its test does,
 * after login): bulletins, the strip of nutrition items that opens their list (SPTJListActivity)
 * and one item (SPTJDetailActivity), and its records tab (JKDAActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class JKZNActivityTest extends AppTestBase {

	private JKZNActivity openGuide() {
		// Opening home first logs in, and the guide's requests depend on that session.
		openHome();
		JKZNActivity guide = open(JKZNActivity.class, new Intent(RuntimeEnvironment.getApplication(), JKZNActivity.class));
		// The guide's requests go out when it opens, so one drain fills both lists.
		AppHarness.drain(server);
		return guide;
	}

	@Test
	public void bulletinsAndTheItemStripOpenTheItems() {
		JKZNActivity guide = openGuide();
		assertEquals(2, ((ListView) guide.findViewById(R.id.jkbd_list)).getAdapter().getCount());
		ViewGroup strip = (ViewGroup) guide.findViewById(R.id.scroll_layout);
		assertEquals(2, strip.getChildCount());
		// Tapping either strip item starts the list with all the items, two here.
		strip.getChildAt(1).findViewById(R.id.picture).performClick();
		Intent intent = nextStarted();
		assertEquals(SPTJListActivity.class.getName(), started(intent));
		assertEquals(2, ((ArrayList<?>) intent.getSerializableExtra("sptjlist")).size());
		ListView items = (ListView) open(SPTJListActivity.class, intent).findViewById(R.id.body_list);
		assertEquals(2, items.getAdapter().getCount());
		items.performItemClick(null, 0, 0);
		Intent one = nextStarted();
		assertEquals(SPTJDetailActivity.class.getName(), started(one));
		SPTJDetailActivity detail = open(SPTJDetailActivity.class, one);
		assertEquals("胡萝卜鸡蛋饼", text(detail, R.id.title_view));
		// The content view may carry whitespace around the text, so it is trimmed.
		assertEquals("胡萝卜擦丝，和鸡蛋面粉摊成饼。", text(detail, R.id.content_view).trim());
		ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.scroll_layout);
		assertEquals(1, pictures.getChildCount());
		pictures.getChildAt(0).findViewById(R.id.picture).performClick();
		// Tapping the item's only picture opens it full screen.
		assertEquals(ShowPictureActivity.class.getName(), started(nextStarted()));
	}

	@Test
	public void theRecordsTabListsTheStudentsOfTheClass() {
		Intent intent = click(openGuide(), R.id.jkzn_bottom_jkda_button);
		assertEquals(JKDAActivity.class.getName(), started(intent));
		JKDAActivity records = open(JKDAActivity.class, intent);
		// The grid stays empty until the class's student query has been answered.
		AppHarness.waitUntil(() -> server.log().toString().contains("T_GETCS_BYCLASSID"), 5000);
		AppHarness.drain(server);
		GridView students = (GridView) records.findViewById(R.id.gridview);
		assertEquals(2, students.getAdapter().getCount());
		students.getAdapter().getView(1, null, students).performClick();
		Intent detail = nextStarted();
		assertEquals(JKDADetailActivity.class.getName(), started(detail));
		// Grid position 1 is the student S30002, passed with the class 大一班.
		assertEquals("S30002", ((StuInfo) detail.getSerializableExtra("stuinfo")).getJxtcode());
		assertEquals("大一班", ((UserClass) detail.getSerializableExtra("userclass")).getClassname());
		// The old records screen's recipes button starts the newer hub instead of an older screen.
		assertEquals(JKYZActivity.class.getName(), started(click(records, R.id.jkyz_bottom_mzsp_button)));
	}
}
