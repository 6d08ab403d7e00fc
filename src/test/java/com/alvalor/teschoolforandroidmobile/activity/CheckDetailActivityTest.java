/*
 * Reaches the points history from home through the score and exchange screens, sets a date range
 * with the two date fields and queries each tab. pickDate opens a field's DatePickerDialog, sets a
 * day and confirms it. query taps the query button, drains the server and returns the tab list's
 * rows as strings. The second test checks the range rules: a pick that breaks them raises a toast
 * and keeps the earlier date.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Points detail and exchange history for a date range, each listed in its tab. */
@RunWith(RobolectricTestRunner.class)
public class CheckDetailActivityTest extends AppTestBase {

	/**
	 * Opening through the exchange screen's history button makes history the tab shown first.
	 */
	private CheckDetailActivity openHistory() {
		MyScoreActivity score = open(MyScoreActivity.class, click(openHome().get(), R.id.main_wdjf_button));
		ScoreChangeActivity exchange = open(ScoreChangeActivity.class, click(score, R.id.go_change));
		return open(CheckDetailActivity.class, click(exchange, R.id.history_btn));
	}

	@Test
	public void bothTabsListTheirRowsOfTheRange() {
		CheckDetailActivity detail = openHistory();
		// opened from the exchange screen: the history tab
		assertEquals(View.VISIBLE, detail.findViewById(R.id.history_list_relative).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.detail_list_relative).getVisibility());
		// DatePicker months start at 0, so month 10 is November and the field shows 2026-11-01.
		pickDate(detail, R.id.date_layout, 2026, 10, 1);
		pickDate(detail, R.id.date_layout2, 2026, 10, 30);
		assertEquals("2026-11-01", text(detail, R.id.date_str));
		assertEquals("2026-11-30", text(detail, R.id.date_str2));
		// Each row is one string holding the item, its points and its time.
		assertEquals("[兑换100元  1000  2026-11-10 14:00:00]", query(detail, R.id.history_list).toString());
		// bottom_option1_txt switches to the points-detail tab.
		detail.findViewById(R.id.bottom_option1_txt).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_list_relative).getVisibility());
		assertEquals("[完成考勤  60  2026-11-18 08:30:00, 上传班级照片  500  2026-11-05 16:20:00]",
				query(detail, R.id.detail_list).toString());
		// September: an exchange, but no points earned
		pickDate(detail, R.id.date_layout, 2026, 8, 1);
		pickDate(detail, R.id.date_layout2, 2026, 8, 30);
		// September has an exchange but no points earned, so the detail list comes back empty.
		assertEquals("[]", query(detail, R.id.detail_list).toString());
	}

	@Test
	public void pickedDatesKeepTheRangeBeforeToday() {
		CheckDetailActivity detail = openHistory();
		// The end date shown on opening is kept, to check that rejected picks leave it unchanged.
		String end = text(detail, R.id.date_str2);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String[] t = today.split("-");
		// Today's month minus 1 gives the DatePicker month. Picking today is refused, because the
		// end must be no later than yesterday.
		pickDate(detail, R.id.date_layout2, Integer.parseInt(t[0]), Integer.parseInt(t[1]) - 1, Integer.parseInt(t[2]));
		waitForToast("结束时间不能晚于昨天");
		pickDate(detail, R.id.date_layout, 2026, 10, 1);
		// Month 9, day 31 is 31 October, which is before the 1 November start, so the pick is
		// refused.
		pickDate(detail, R.id.date_layout2, 2026, 9, 31);
		waitForToast("结束时间不能早于开始时间");
		assertEquals(end, text(detail, R.id.date_str2));
		pickDate(detail, R.id.date_layout2, 2026, 10, 10);
		// A start of 11 November after an end of 10 November is refused, and the start stays
		// 2026-11-01.
		pickDate(detail, R.id.date_layout, 2026, 10, 11);
		waitForToast("开始时间不能晚于结束时间");
		assertEquals("2026-11-01", text(detail, R.id.date_str));
	}

	/** Picks a day in the date dialog a date field opens (month from 0, as DatePicker counts). */
	private static void pickDate(CheckDetailActivity detail, int field, int year, int month, int day) {
		detail.findViewById(field).performClick();
		// The date dialog is shown through a fragment, so pending transactions must run before the
		// dialog exists to be found.
		detail.getSupportFragmentManager().executePendingTransactions();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the date-set callback run and update the field.
		ShadowLooper.idleMainLooper();
	}

	/** Taps the query button; the rows the tab's list then shows. */
	private List<String> query(CheckDetailActivity detail, int list) {
		detail.findViewById(R.id.check_btn).performClick();
		AppHarness.drain(server);
		ListAdapter adapter = ((ListView) detail.findViewById(list)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The adapter's items are Strings; any other type makes this cast fail.
			rows.add((String) adapter.getItem(i));
		}
		return rows;
	}
}
