/*
 * Tests the class theme list ZTHDActivity, which each test starts directly after opening home, and
 * the NewZTActivity form it launches. The list test opens theme 70004 from row 1 and deletes it,
 * the teacher's own theme. The form test covers the empty-title refusal, date order checked
 * through pickDate, and one picture chosen through the gallery. It then checks the stored theme
 * and hands the form's result back so the list reloads with the new theme first.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.ZTHDInfo;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A class's themes (started by its test) and a new theme with its dates checked. */
@RunWith(RobolectricTestRunner.class)
public class ZTHDActivityTest extends AppTestBase {

	@Test
	public void classThemesOpenAndDeleteOwn() {
		openHome();
		ZTHDActivity themes = openThemes();
		ListView list = (ListView) themes.findViewById(R.id.body_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("大一班故事会", ((ZTHDInfo) list.getAdapter().getItem(0)).getThemetitle());
		// This plain ListView has no header offset, so position 1 is the second theme, whose id
		// goes out as the themeid extra.
		list.performItemClick(null, 1, 1);
		Intent page = nextStarted();
		assertEquals(ZTDTActivity.class.getName(), started(page));
		assertEquals("70004", page.getStringExtra("themeid"));
		// only the own theme (the second) can be deleted
		list.getAdapter().getView(1, null, list).findViewById(R.id.del_str).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertEquals(1, list.getAdapter().getCount());
		assertNull(ZTDTActivityTest.theme(server.store(), "70004"));
	}

	@Test
	public void newThemeWithDatesAndAPicture() throws IOException {
		openHome();
		ZTHDActivity themes = openThemes();
		Intent create = click(themes, R.id.send_str);
		assertEquals(NewZTActivity.class.getName(), started(create));
		NewZTActivity form = open(NewZTActivity.class, create);
		form.findViewById(R.id.send_str).performClick();
		waitForToast("标题不能为空");
		type(form, R.id.titleEdit, "冬至包饺子");
		type(form, R.id.contentEdit, "和孩子们一起包饺子");
		// Months start at 0, so month 11 is the twelfth and the field shows month 12.
		pickDate(form, R.id.end_layout, 2026, 11, 22);
		assertEquals("2026-12-22", text(form, R.id.end_str));
		// A start later than the end is refused with a toast, and the start field stays empty.
		pickDate(form, R.id.begin_layout, 2026, 11, 23);
		waitForToast("开始时间不能晚于结束时间");
		assertEquals("", text(form, R.id.begin_str));
		pickDate(form, R.id.begin_layout, 2026, 11, 21);
		assertEquals("2026-12-21", text(form, R.id.begin_str));
		// the gallery's answer: one picture
		NewDynamicActivityTest.addFrom(form, 1);
		// The chooser's answer is given by hand: one on-device path under "addList".
		Intent chooser = nextStarted();
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("addList", NewDynamicActivityTest.onDevice("zt.jpg")));
		form.findViewById(R.id.send_str).performClick();
		waitForToast("主题发布成功");
		// The new theme is appended last in the store, with the class id of the list it came from.
		Store.Theme made = server.store().themes.get(server.store().themes.size() - 1);
		assertEquals("2026-12-21", made.begintime);
		assertEquals("2026-12-22", made.endtime);
		assertEquals("2001", made.classid);
		assertEquals(1, made.imagelist.size());
		// The form's result goes back to the list as onActivityResult would; draining then brings
		// the reloaded list with the new theme at item 0.
		shadowOf(themes).receiveResult(create, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		AppHarness.drain(server);
		ListView list = (ListView) themes.findViewById(R.id.body_list);
		assertEquals("冬至包饺子", ((ZTHDInfo) list.getAdapter().getItem(0)).getThemetitle());
	}

	private ZTHDActivity openThemes() {
		// Running the looper for 200 ms lets the list send its request, and draining then delivers
		// the server's answer.
		ZTHDActivity themes = open(ZTHDActivity.class, new Intent(RuntimeEnvironment.getApplication(), ZTHDActivity.class));
		AppHarness.run(200);
		AppHarness.drain(server);
		return themes;
	}

	/** Taps a date field and sets the date in the picker it shows (month from 0). */
	private static void pickDate(NewZTActivity form, int layout, int year, int month, int day) {
		form.findViewById(layout).performClick();
		// The picker is shown through a fragment transaction. Executing pending transactions makes
		// the dialog exist before getLatestDialog looks for it.
		form.getSupportFragmentManager().executePendingTransactions();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the looper lets the date callback's posted work finish, and the second flush
		// settles the dialog's dismissal before the field is read.
		AppHarness.run(100);
		form.getSupportFragmentManager().executePendingTransactions();
	}
}
