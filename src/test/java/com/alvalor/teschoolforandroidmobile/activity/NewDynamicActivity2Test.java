/*
 * Starts the composer for posts to chosen students straight from an Intent with a class id and a
 * class name. It checks that sending without a recipient is refused, that the all-students box
 * follows the individual ticks, and that the post reaches the store for the one student left
 * ticked.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A post to chosen students (started by its test with the extras it reads). */
@RunWith(RobolectricTestRunner.class)
public class NewDynamicActivity2Test extends AppTestBase {

	@Test
	public void postsToTheChosenStudent() {
		// Only the state it leaves behind is used; the composer is not reached through the home
		// screen.
		openHome();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDynamicActivity2.class)
				.putExtra("classid", "2001").putExtra("classname", "大一班");
		NewDynamicActivity2 composer = open(NewDynamicActivity2.class, intent);
		AppHarness.drain(server);
		assertEquals("大一班", text(composer, R.id.class_txt));
		ListView students = (ListView) composer.findViewById(R.id.stu_list);
		assertEquals(2, students.getAdapter().getCount());
		type(composer, R.id.contentEdit, "小明今天很棒");
		composer.findViewById(R.id.send_str).performClick();
		waitForToast("请选择发送对象");
		// ticking every student ticks "all"; unticking one clears it again
		CheckBox all = (CheckBox) composer.findViewById(R.id.all_check);
		// The checkbox is clicked on a row built by getView; the all_check assertions show that
		// the selection lives outside these row views.
		students.getAdapter().getView(0, null, students).findViewById(R.id.child_check).performClick();
		students.getAdapter().getView(1, null, students).findViewById(R.id.child_check).performClick();
		assertTrue(all.isChecked());
		students.getAdapter().getView(1, null, students).findViewById(R.id.child_check).performClick();
		assertFalse(all.isChecked());
		composer.findViewById(R.id.send_str).performClick();
		AppHarness.drain(server);
		waitForToast("动态发布成功");
		// Drained again so the work that follows the success toast finishes before the result is
		// checked.
		AppHarness.drain(server);
		assertTrue(composer.isFinishing());
		assertEquals("OK", shadowOf(composer).getResultIntent().getStringExtra("result"));
		Store.Post p = server.store().spacePosts.get(server.store().spacePosts.size() - 1);
		assertEquals("小明今天很棒", p.content);
		assertEquals("2001", p.classid);
		assertEquals("S30001", p.sendto);
	}
}
