package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The statistics menu (TJActivity) and its screens: messages per teacher
 * (TJDetailActivity) and per class (TJClassDetailActivity), photos per class (PhotoTJActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class TJActivityTest extends AppTestBase {

	@Test
	public void menuIsReachedFromHomeAndOpensItsScreens() {
		MainActivity home = openHome().get();
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		assertEquals(TJActivity.class.getName(), started(click(home, R.id.main_tj_button)));
		Intent menu = click(home, R.id.tj_layout);
		assertEquals(TJActivity.class.getName(), started(menu));
		TJActivity tj = open(TJActivity.class, menu);
		assertEquals(TJDetailActivity.class.getName(), started(click(tj, R.id.school_layout)));
		assertEquals(TJClassDetailActivity.class.getName(), started(click(tj, R.id.class_layout)));
		assertEquals(PhotoTJActivity.class.getName(), started(click(tj, R.id.photo_layout)));
		assertEquals(MyScoreActivity.class.getName(), started(click(tj, R.id.bottom_option1)));
		assertTrue(tj.isFinishing());
	}

	@Test
	public void teacherStatisticsCountTheMessagesOfTheRange() {
		TJDetailActivity detail = open(TJDetailActivity.class, fromMenu(R.id.school_layout));
		// name, from parents, to parents
		assertEquals("[王丽, 0条, 1条, 李强, 1条, 2条, 张敏, 0条, 0条]", query(detail, R.id.check_btn, "2026-12-01").toString());
		assertEquals("此时间段内校平均数：1.0", text(detail, R.id.pingjun_count));
		assertEquals("[王丽, 0条, 0条, 李强, 1条, 1条, 张敏, 0条, 0条]", query(detail, R.id.check_btn, "2026-12-12").toString());
	}

	@Test
	public void classStatisticsCountTheClassTeachersAndTheOthersMessages() {
		TJClassDetailActivity detail = open(TJClassDetailActivity.class, fromMenu(R.id.class_layout));
		// class teacher, class, all messages to its parents
		assertEquals("[王丽, 大一班, 2条, 李强, 中二班, 1条]", query(detail, R.id.check_img, "2026-12-01").toString());
		assertEquals("此时间段内校平均数：1.0", text(detail, R.id.pingjun_count));
	}

	@Test
	public void anEndBeforeTheBeginIsRefused() {
		TJDetailActivity detail = open(TJDetailActivity.class, fromMenu(R.id.school_layout));
		chooseRange(detail, "2026-12-10", "2026-12-14");
		pick(detail, R.id.end_layout, "2026-12-05");
		waitForToast("结束时间不能早于开始时间");
		assertEquals("2026-12-14", text(detail, R.id.end_str));
	}

	@Test
	public void photoStatisticsCountTheStoredPhotosOfTheClass() {
		PhotoTJActivity photos = open(PhotoTJActivity.class, fromMenu(R.id.photo_layout));
		chooseRange(photos, "2026-12-01", "2026-12-14");
		AppHarness.drain(server);
		assertEquals("大一班", ((Spinner) photos.findViewById(R.id.title_spinner)).getSelectedItem().toString());
		// label and its count (twice in the row): the class's photos, then the teacher's own
		assertEquals("[全班照片数, 4, 4, 我发布的照片数, 2, 2]", rows(photos).toString());
		chooseRange(photos, "2026-12-12", "2026-12-14");
		AppHarness.drain(server);
		assertEquals("[全班照片数, 3, 3, 我发布的照片数, 1, 1]", rows(photos).toString());
	}

	@Test
	public void aPhotoRangeBeginPickedAcrossARecreationIsKept() {
		PhotoTJActivity photos = KaoqinActivityTest.pickAfterRecreate(
				Robolectric.buildActivity(PhotoTJActivity.class, fromMenu(R.id.photo_layout)).setup(), R.id.begin_layout, 2026, 12, 12);
		assertEquals("2026-12-12", text(photos, R.id.begin_str));
	}

	/** Home, the statistics button, and the Intent the menu's entry sends. */
	private Intent fromMenu(int entry) {
		Intent menu = click(openHome().get(), R.id.main_tj_button);
		return click(open(TJActivity.class, menu), entry);
	}

	/** The rows after a query of the range from begin to 2026-12-14 with the screen's button. */
	private List<String> query(Activity screen, int button, String begin) {
		chooseRange(screen, begin, "2026-12-14");
		click(screen, button);
		AppHarness.drain(server);
		return rows(screen);
	}

	/** Picks the range's begin, then its end, with the screen's date pickers. */
	private static void chooseRange(Activity screen, String begin, String end) {
		pick(screen, R.id.begin_layout, begin);
		pick(screen, R.id.end_layout, end);
		assertEquals(begin, text(screen, R.id.begin_str));
		assertEquals(end, text(screen, R.id.end_str));
	}

	private static void pick(Activity screen, int field, String date) {
		screen.findViewById(field).performClick();
		String[] ymd = date.split("-");
		KaoqinActivityTest.pickDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
		// the dialog's button posts its click: let the field take the date before the next pick reads it
		AppHarness.run(100);
	}

	/** The texts of the list's rows: name, then the two counts. */
	private static List<String> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.body_list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] { R.id.tea_name, R.id.recv_count, R.id.send_count }) {
				texts.add(((TextView) row.findViewById(id)).getText().toString());
			}
		}
		return texts;
	}
}
