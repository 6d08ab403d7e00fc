/*
 * Tests the messages hub and holds shared helpers that other screen tests import: opening the hub
 * from home, opening any screen with its requests answered, tapping list-dialog items, pressing
 * dialog buttons and checking toasts. Each helper reads the latest dialog or the next started
 * activity, so it must be called right after the click that shows or starts it. Helpers that can
 * trigger a request drain the server before returning.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.SchoolServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages: the hub's rows open the three boxes, its compose button the two composers. */
@RunWith(RobolectricTestRunner.class)
public class JYHDNewActivityTest extends AppTestBase {

	@Test
	public void rowsOpenTheBoxesAndComposeOpensBothComposers() {
		JYHDNewActivity hub = openHub(openHome().get(), server);
		assertEquals("家园互动", text(hub, R.id.title_str));
		// Each hub row opens its box with a destination extra; outbox and favourites share
		// JYHDActivity and differ only by that extra.
		Intent recv = click(hub, R.id.first_linear);
		assertEquals(InboxActivity.class.getName(), started(recv));
		assertEquals("recv", recv.getStringExtra("destination"));
		Intent send = click(hub, R.id.second_linear);
		assertEquals(JYHDActivity.class.getName(), started(send));
		assertEquals("send", send.getStringExtra("destination"));
		Intent coll = click(hub, R.id.third_linear);
		assertEquals(JYHDActivity.class.getName(), started(coll));
		assertEquals("coll", coll.getStringExtra("destination"));
		// The compose button shows a fresh list dialog each time, so it is pressed again before
		// the second choice.
		hub.findViewById(R.id.send_str).performClick();
		assertEquals(SendXNMessageActivity.class.getName(), started(choose("校内通知")));
		hub.findViewById(R.id.send_str).performClick();
		assertEquals(SendMessageActivity.class.getName(), started(choose("班级发送")));
	}

	/** The messages hub, from the home screen's button. */
	static JYHDNewActivity openHub(MainActivity home, SchoolServer server) {
		Intent hub = click(home, R.id.main_jyhd_button);
		assertEquals(JYHDNewActivity.class.getName(), started(hub));
		return opened(JYHDNewActivity.class, hub, server);
	}

	/** A screen started with the Intent its caller built, its requests answered. */
	static <T extends android.app.Activity> T opened(Class<T> screen, Intent intent, SchoolServer server) {
		// setup() takes the activity through its start-up lifecycle; the drain then answers the
		// requests it sent while starting.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		AppHarness.drain(server);
		return activity;
	}

	/** Taps an item of the list dialog shown last; the Intent of the activity it starts, if any. */
	static Intent choose(String item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
		// The failure message lists the items that were offered.
		assertTrue(items.toString(), items.contains(item));
		// The item's index in the list is its position in the dialog, which is what clickOnItem
		// takes.
		shadowOf(dialog).clickOnItem(items.indexOf(item));
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Presses a button of the dialog shown last, after checking its message. */
	static void answer(String message, int button, SchoolServer server) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// The dialog's own button is clicked, so its listener runs as it would on a tap; the drain
		// then answers any request it sent.
		dialog.getButton(button).performClick();
		AppHarness.drain(server);
	}

	static void confirm(String message, SchoolServer server) {
		// A shorthand for answering with the positive button.
		answer(message, DialogInterface.BUTTON_POSITIVE, server);
	}

	/** Whether the screen showed the toast at some point so far. */
	static void assertToasted(String text, SchoolServer server) {
		// Draining first lets a toast raised by a server reply appear. showedToast looks at every
		// toast so far, so one shown earlier in the same test also counts.
		AppHarness.drain(server);
		// The failure message gives the toast count and the latest toast, to show what appeared
		// instead.
		assertTrue(text + " not in " + ShadowToast.shownToastCount() + " toasts, last " + AppHarness.latestToast(),
				ShadowToast.showedToast(text));
	}
}
