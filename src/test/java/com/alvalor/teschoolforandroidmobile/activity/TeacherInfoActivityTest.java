/*
 * Tests the member card that opens with a member taken from the loaded members list. members walks
 * through home, the chat module and the private-chat entry, draining the server after each screen.
 * cardOf wraps one list item as the "teacherinfo" extra. The card shows the member and loads the
 * avatar in the background. Its call goes through a confirm dialog, and its chat and posts entries
 * start screens that carry the member's data. On the user's own card chat and call are hidden, and
 * without a SIM call is hidden.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.SchoolServer;
import com.alvalor.teschoolforandroidmobile.vo.QunPeopleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A member's card, with the member the members list hands on. */
@RunWith(RobolectricTestRunner.class)
public class TeacherInfoActivityTest extends AppTestBase {

	/**
	 * Built by the first cardOf call of a test and reused for that test's later cards.
	 */
	private QunPeopleActivity people;

	@Test
	public void showsTheMemberAndCallsChatsOrOpensTheirPosts() {
		TeacherInfoActivity card = open(TeacherInfoActivity.class, cardOf(2));
		assertEquals("张敏", text(card, R.id.user_name));
		assertEquals("中二班", text(card, R.id.class_str));
		final ImageView avatar = (ImageView) card.findViewById(R.id.user_image);
		// The avatar loads asynchronously; the wait ends once a bitmap 120 pixels wide is shown.
		assertTrue(AppHarness.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 120, 5000));
		card.findViewById(R.id.phone_button).performClick();
		// The call button asks first, and the positive button places the call.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://13900000003", call.getDataString());
		Intent chat = click(card, R.id.chat_layout);
		assertEquals(SLActivity.class.getName(), started(chat));
		assertEquals("T10003", chat.getStringExtra("teacherid"));
		assertEquals("张敏", chat.getStringExtra("teachername"));
		Intent posts = click(card, R.id.people_dt_layout);
		assertEquals(PeopleDTActivity.class.getName(), started(posts));
		QunPeopleInfo member = (QunPeopleInfo) posts.getSerializableExtra("qunPeopleInfo");
		// The posts screen receives the member object itself, with its ids unchanged.
		assertEquals("T10003 1001 320500", member.getQ_studentid() + " " + member.getQ_schid() + " " + member.getAreaid());
	}

	@Test
	public void ownCardHasNoChatNorCallAndWithoutSimCardNoCall() {
		// Position 0 of the list is the logged-in teacher's own entry, so chat and call are hidden
		// on that card.
		TeacherInfoActivity own = open(TeacherInfoActivity.class, cardOf(0));
		assertEquals(View.GONE, own.findViewById(R.id.chat_layout).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.phone_button).getVisibility());
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM state is set before the colleague's card opens; on that card chat stays and only
		// the call button is hidden.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		TeacherInfoActivity colleague = open(TeacherInfoActivity.class, cardOf(1));
		assertEquals(View.VISIBLE, colleague.findViewById(R.id.chat_layout).getVisibility());
		assertEquals(View.GONE, colleague.findViewById(R.id.phone_button).getVisibility());
	}

	/** The card of a member of the members list (home, chat module, 私聊), handed on as "teacherinfo". */
	private Intent cardOf(int position) {
		if (people == null) {
			people = members(openHome().get(), server);
		}
		return cardOf(people, position);
	}

	static Intent cardOf(QunPeopleActivity people, int position) {
		QunPeopleInfo member = (QunPeopleInfo) ((ListView) people.findViewById(R.id.body_list)).getAdapter().getItem(position);
		return new Intent(people, TeacherInfoActivity.class).putExtra("teacherinfo", member);
	}

	/** The members list, loaded: home, chat module, 私聊. */
	static QunPeopleActivity members(MainActivity home, SchoolServer server) {
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		// The tab switch needs the looper to run before the chat module's button is clicked.
		AppHarness.run(300);
		QunTypeActivity entry = Robolectric.buildActivity(QunTypeActivity.class, click(home, R.id.im4)).setup().get();
		// Each screen's server load is drained before its entry is clicked, so the members list
		// holds its members when it is returned.
		AppHarness.drain(server);
		QunPeopleActivity people = Robolectric.buildActivity(QunPeopleActivity.class, click(entry, R.id.siliao_layout)).setup().get();
		AppHarness.drain(server);
		return people;
	}
}
