/*
 * Drives the meal-question screen end to end. A parent's unread notice of type 13 is added to the
 * fake server's store, the matching home row is tapped, and the screen that opens is checked for
 * its two questions. Each test answers one question, either with the preset button or with typed
 * text, confirms the dialog, drains the server and checks the stored answer. openQuestions must
 * run before any list access, because it is what adds the notice; addNotice and tapRow are
 * package-visible so other tests can reuse them.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;
import com.alvalor.teschoolforandroidmobile.vo.JSQKInfo;
import com.alvalor.teschoolforandroidmobile.vo.XiaoxiInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The parents' meal questions (JSQKActivity, from the message centre's row), answered. */
@RunWith(RobolectricTestRunner.class)
public class JSQKActivityTest extends AppTestBase {

	@Test
	public void aPresetAnswerIsStoredAndTheQuestionShowsIt() {
		ListView list = openQuestions();
		// Two questions come from the store's seeded data, with the newest at position 0.
		assertEquals(2, list.getAdapter().getCount());
		// Passing a null convertView makes the adapter build a fresh row, whose buttons carry the
		// listeners the adapter set.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("小明今天午饭吃得怎么样？", ((TextView) first.findViewById(R.id.title_view)).getText().toString());
		// one unread notice: the newest question is marked new
		assertEquals(View.VISIBLE, first.findViewById(R.id.new_image).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.new_image).getVisibility());
		// The preset button answers with its fixed text, stored as 良好 below, without using the
		// edit field.
		first.findViewById(R.id.lianghao_button).performClick();
		confirm();
		// the SMS the app then sends shows its own toast
		AppHarness.drain(server);
		org.junit.Assert.assertTrue(org.robolectric.shadows.ShadowToast.showedToast("回复成功"));
		// Drained a second time so that any request started after the toast is answered before the
		// store is read.
		AppHarness.drain(server);
		Store.MealQuestion asked = server.store().mealQuestions.get(0);
		assertEquals("良好", asked.repcontent);
		// The answer is credited to the class teacher the session is logged in as.
		assertEquals(CLASS_TEACHER_ID, asked.tjxtcode);
		// The adapter's own item carries the answer too, so the row shows it without a reload.
		assertEquals("良好", ((JSQKInfo) list.getAdapter().getItem(0)).getRepcontent());
	}

	@Test
	public void aFreeTextAnswerNeedsText() {
		ListView list = openQuestions();
		View second = list.getAdapter().getView(1, null, list);
		// With an empty field the send is refused with a toast before any dialog opens, so
		// confirm() must not run yet.
		second.findViewById(R.id.send_button).performClick();
		waitForToast("请先输入饮食情况");
		EditText answer = (EditText) second.findViewById(R.id.send_edit);
		answer.setText("吃了一碗米饭，青菜也吃完了");
		second.findViewById(R.id.send_button).performClick();
		confirm();
		// the SMS the app then sends shows its own toast
		AppHarness.drain(server);
		org.junit.Assert.assertTrue(org.robolectric.shadows.ShadowToast.showedToast("回复成功"));
		// The typed answer lands on the second stored question, index 1, matching the second row.
		assertEquals("吃了一碗米饭，青菜也吃完了", server.store().mealQuestions.get(1).repcontent);
		// The edit field is emptied once the send succeeds.
		assertEquals("", answer.getText().toString());
	}

	private ListView openQuestions() {
		addNotice(server.store(), 13, "饮食询问", "张小明妈妈询问了宝贝今天的饮食情况");
		Intent intent = tapRow(openHome().get(), 13);
		assertEquals(JSQKActivity.class.getName(), started(intent));
		// mNum carries the row's unread count, here one from the single notice added above.
		assertEquals("1", intent.getStringExtra("mNum"));
		return (ListView) open(JSQKActivity.class, intent).findViewById(R.id.body_list);
	}

	private static void confirm() {
		// Takes whichever AlertDialog was shown last, so it must follow right after the click that
		// opens the confirmation.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否要回复家长的宝贝饮食情况？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A parent's unread message-centre notice of a type for 大一班. */
	static void addNotice(Store store, int typeid, String typename, String content) {
		Store.Message m = new Store.Message();
		m.id = store.newId();
		m.typeid = typeid;
		m.typename = typename;
		m.fromid = "S30001";
		m.fromname = "张小明妈妈";
		m.toid = "";
		m.schid = "1001";
		m.classid = "2001";
		m.content = content;
		m.addtime = Store.now();
		// Written straight into the store, so it must happen before the home screen loads its
		// rows.
		store.messages.add(m);
	}

	/** Taps the home screen's message-centre row of a type; the Intent it sends. */
	static Intent tapRow(MainActivity home, int typeid) {
		ListView rows = ((PullToRefreshListView) home.findViewById(R.id.body_list)).getRefreshableView();
		// Starts past the header views because item positions count them; the type check skips
		// rows that are not XiaoxiInfo.
		for (int i = rows.getHeaderViewsCount(); i < rows.getCount(); i++) {
			Object row = rows.getItemAtPosition(i);
			if (row instanceof XiaoxiInfo && ((XiaoxiInfo) row).getMessagetypeid() == typeid) {
				// The click is raised by position alone, with no view and the position also passed
				// as the id.
				rows.performItemClick(null, i, i);
				return nextStarted();
			}
		}
		throw new AssertionError("no message-centre row of type " + typeid);
	}
}
