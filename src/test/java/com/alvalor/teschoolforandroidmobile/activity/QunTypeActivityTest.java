/*
 * Opens the chat entry the way a user does, switching the home screen's bottom module and running
 * 300 before tapping its chat tile, then checks the school name shown and that the group chat and
 * private chat buttons each start their own screen.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat entry from the home screen's chat module. */
@RunWith(RobolectricTestRunner.class)
public class QunTypeActivityTest extends AppTestBase {

	@Test
	public void showsTheSchoolAndOpensGroupOrPrivateChat() {
		MainActivity home = openHome().get();
		home.findViewById(R.id.main_zhujiemian_bottom).performClick();
		AppHarness.run(300);
		Intent fromTile = click(home, R.id.im4);
		QunTypeActivity entry = open(QunTypeActivity.class, fromTile);
		assertEquals("阳光幼儿园", text(entry, R.id.sch_name));
		assertEquals(TBFMQActivity.class.getName(), started(click(entry, R.id.qunliao_layout)));
		assertEquals(QunPeopleActivity.class.getName(), started(click(entry, R.id.siliao_layout)));
	}
}
