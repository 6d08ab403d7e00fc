/*
 * Checks the points screen. The statistics menu's first option starts it, and the home button
 * opens it with three figures from the server. From there it leads to the detail list and to the
 * rules page, which closes on back.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The points overview, opened from the home screen and from the statistics menu, and its rules page. */
@RunWith(RobolectricTestRunner.class)
public class MyScoreActivityTest extends AppTestBase {

	@Test
	public void pointsFromTheServerAndTheRulesPage() {
		// 60 of the teacher's points were earned this month; 1260 in all
		server.store().pointchanges.get(2).addtime = Store.now();
		MainActivity home = openHome().get();
		TJActivity statistics = open(TJActivity.class, click(home, R.id.main_tj_button));
		assertEquals(MyScoreActivity.class.getName(), started(click(statistics, R.id.bottom_option1)));
		MyScoreActivity score = open(MyScoreActivity.class, click(home, R.id.main_wdjf_button));
		assertEquals("1000", text(score, R.id.intergral_txt1));
		assertEquals("60", text(score, R.id.intergral_txt2));
		assertEquals("260", text(score, R.id.intergral_txt3));
		assertEquals(CheckDetailActivity.class.getName(), started(click(score, R.id.check_detail)));
		// The rules text is checked as a single string, one rule per line.
		CheckRuleActivity rules = open(CheckRuleActivity.class, click(score, R.id.send_str));
		assertEquals("发布班级动态：5积分\n发布主题动态：3积分\n发送班级消息：2积分", text(rules, R.id.rule_txt));
		rules.findViewById(R.id.back_layout).performClick();
		// isFinishing shows that the back button finished the rules page.
		assertTrue(rules.isFinishing());
	}
}
