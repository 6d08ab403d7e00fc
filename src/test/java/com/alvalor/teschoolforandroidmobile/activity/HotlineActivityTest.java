/*
 * Drives the home screen to the consult screen and follows its hotline button. It then checks each
 * phone button's visibility against the GMT+8 clock, and checks that a tap dials. The loop reads
 * the clock on both sides of opening, so the expected windows are worked out for the same minute
 * the screen used. minuteOfDay turns a calendar into minutes since midnight. assertShown compares
 * VISIBLE or GONE with each button.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hotline, opened from the consult screens' bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class HotlineActivityTest extends AppTestBase {

	@Test
	public void callButtonsShowInTheirServiceHoursAndDial() {
		MainActivity home = openHome().get();
		ZXZXActivity consult = open(ZXZXActivity.class, new Intent(home, ZXZXActivity.class));
		Intent hotlineIntent = click(consult, R.id.zxzx_rx_button);
		HotlineActivity hotline;
		Calendar now;
		// The screen is reopened until the minute read before opening equals the minute read after
		// it. Without this, a run that crosses a boundary (say 18:29 to 18:30) could check the
		// screen's choice against the wrong minute.
		do {
			now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
			hotline = open(HotlineActivity.class, hotlineIntent);
		} while (minuteOfDay(now) != minuteOfDay(Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"))));
		// the service hours, on the GMT+8 clock, of a daily, a weekday, a weekend and a per-weekday line
		int day = now.get(Calendar.DAY_OF_WEEK);
		int minute = minuteOfDay(now);
		boolean weekday = day >= Calendar.MONDAY && day <= Calendar.FRIDAY;
		// 18:30 is 18 * 60 + 30 = 1110 and 20:30 is 1230; both ends of this window are inclusive.
		assertShown(hotline, R.id.wujiangPhone, minute >= 18 * 60 + 30 && minute <= 20 * 60 + 30);
		assertShown(hotline, R.id.kunshanPhone, weekday && minute >= 19 * 60 && minute <= 20 * 60 + 30);
		// The weekend line's end is exclusive: 16:00, or 960 minutes, already counts as hidden.
		assertShown(hotline, R.id.changshuPhone_1, !weekday && minute >= 13 * 60 && minute < 16 * 60);
		assertShown(hotline, R.id.yuanquPhone, weekday && minute >= 19 * 60 && minute < 21 * 60);
		// a tap calls the line at once (the listener is set whatever the hour)
		Intent call = click(hotline, R.id.wujiangPhone);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
	}

	/**
	 * Minutes since midnight in the calendar's own zone; 19:00 gives 1140.
	 */
	private static int minuteOfDay(Calendar c) {
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	private static void assertShown(HotlineActivity hotline, int id, boolean shown) {
		// The resource entry name is the failure message, so a failure names the button. Hidden
		// buttons are expected to be GONE, not INVISIBLE.
		assertEquals(hotline.getResources().getResourceEntryName(id), shown ? View.VISIBLE : View.GONE,
				hotline.findViewById(id).getVisibility());
	}
}
