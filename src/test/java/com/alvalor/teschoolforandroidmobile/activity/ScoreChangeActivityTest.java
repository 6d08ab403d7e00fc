/*
 * Opens the points exchange from the home screen's points overview and checks its figures, its
 * typed-input hints and what an exchange leaves in the server store. The teacher starts with 1260
 * points, and only whole thousands up to that balance can be exchanged, so at most 1000. The hint
 * updates as the amount is typed, and a refused amount gets a toast with no point change reaching
 * the store.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exchanging points, opened from the points overview. */
@RunWith(RobolectricTestRunner.class)
public class ScoreChangeActivityTest extends AppTestBase {

	private ScoreChangeActivity openExchange() {
		MyScoreActivity score = open(MyScoreActivity.class, click(openHome().get(), R.id.main_wdjf_button));
		return open(ScoreChangeActivity.class, click(score, R.id.go_change));
	}

	@Test
	public void wholeThousandsAreExchangedAndTheStoreKeepsTheRest() {
		ScoreChangeActivity exchange = openExchange();
		assertEquals("1260", text(exchange, R.id.sum_exchange_txt));
		assertEquals("1000", text(exchange, R.id.max_intergral_txt));
		// 10 points a yuan
		assertEquals("100", text(exchange, R.id.max_money_txt));
		type(exchange, R.id.intergral_edit, "1000");
		assertEquals(View.INVISIBLE, exchange.findViewById(R.id.tishi_txt).getVisibility());
		exchange.findViewById(R.id.exchange_button).performClick();
		AppHarness.drain(server);
		Store.Teacher teacher = server.store().teacher(CLASS_TEACHER_ID);
		// 1260 minus the exchanged 1000 leaves 260 on the teacher's record.
		assertEquals(260, teacher.intergralsum);
		Store.PointChange last = server.store().pointchanges.get(server.store().pointchanges.size() - 1);
		// The newest point change records this exchange with type "2" and the full 1000 points.
		assertEquals("2", last.type);
		assertEquals(1000, last.intergral);
	}

	@Test
	public void wrongAmountsGetTheCodesHints() {
		ScoreChangeActivity exchange = openExchange();
		// 1500 is above the 1000 maximum, yet it gets the multiple-of-1000 hint, so that check
		// comes first; 2000 is a whole multiple but above 1000, so it gets the over-limit hint.
		type(exchange, R.id.intergral_edit, "1500");
		assertEquals(View.VISIBLE, exchange.findViewById(R.id.tishi_txt).getVisibility());
		assertEquals("您输入的金额不是1000的整数倍", text(exchange, R.id.tishi_txt));
		type(exchange, R.id.intergral_edit, "2000");
		assertEquals("您输入的积分值大于当前可兑换积分", text(exchange, R.id.tishi_txt));
		// An empty field hides the hint again.
		type(exchange, R.id.intergral_edit, "");
		assertEquals(View.INVISIBLE, exchange.findViewById(R.id.tishi_txt).getVisibility());
	}

	@Test
	public void moreDigitsThanAnIntGetTheLimitHintAndAreNotSent() {
		ScoreChangeActivity exchange = openExchange();
		int changes = server.store().pointchanges.size();
		// Eleven digits go past Integer.MAX_VALUE (2147483647), yet the screen shows the
		// over-limit hint rather than failing.
		type(exchange, R.id.intergral_edit, "10000000000");
		assertEquals("您输入的积分值大于当前可兑换积分", text(exchange, R.id.tishi_txt));
		exchange.findViewById(R.id.exchange_button).performClick();
		waitForToast("您输入的积分值大于当前可兑换积分");
		AppHarness.drain(server);
		// Neither the number of point changes nor the 1260 balance changes.
		assertEquals(changes, server.store().pointchanges.size());
		assertEquals(1260, server.store().teacher(CLASS_TEACHER_ID).intergralsum);
	}
}
