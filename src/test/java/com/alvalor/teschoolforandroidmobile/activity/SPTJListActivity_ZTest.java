/*
 * Opens the nutrition list from message centre row 18, waits until the server log shows the list
 * request, then drains the server so the rows exist before any assertion. The first test reads the
 * rows, the new mark on the first row only, one item's detail and its picture viewer. The second
 * switches to the bulletins tab, opens a bulletin and switches back, checking that the reopened
 * list no longer marks the first row as new.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.JKBDInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The nutrition items from the message centre (covers, titles, "new" marks) and one item's
 * text and pictures; the bulletins tab (JKZNActivity_Z) it swaps with.
 */
@RunWith(RobolectricTestRunner.class)
public class SPTJListActivity_ZTest extends AppTestBase {

	private SPTJListActivity_Z openFromMessageCentre() {
		// openMessageRow takes the row index and its expected label; the intent it returns must
		// start the nutrition list.
		Intent intent = openMessageRow(18, "食谱推荐");
		assertEquals(SPTJListActivity_Z.class.getName(), started(intent));
		SPTJListActivity_Z items = open(SPTJListActivity_Z.class, intent);
		// Waiting, for at most 5000, until the request name appears in the server log makes sure
		// the list call was sent before draining, so the drain has a request to answer.
		AppHarness.waitUntil(() -> server.log().toString().contains("SPTJ_LIST"), 5000);
		AppHarness.drain(server);
		return items;
	}

	private static View row(ListView list, int position) {
		// A null convert view makes the adapter build a new row for every call.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void itemsFromTheMessageCentreMarkTheNewOnesAndOpenTheirText() {
		ListView list = (ListView) openFromMessageCentre().findViewById(R.id.body_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("胡萝卜鸡蛋饼", text(row(list, 0), R.id.sptj_name));
		assertEquals("2026-12-12 08:00:00", text(row(list, 0), R.id.sptj_time));
		// one unread message: the first row is new
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.new_image).getVisibility());
		// Only the first row is marked, so the second reads as already seen.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.new_image).getVisibility());
		// This list has no header, so position 1 opens the second item.
		list.performItemClick(null, 1, 1);
		Intent intent = nextStarted();
		assertEquals(SPTJDetailActivity_Z.class.getName(), started(intent));
		SPTJDetailActivity_Z detail = open(SPTJDetailActivity_Z.class, intent);
		assertEquals("南瓜小米粥", text(detail, R.id.title_view));
		assertEquals("2026-12-05 08:00:00", text(detail, R.id.date_view));
		assertEquals("小米50克，南瓜100克，熬煮40分钟。", text(detail, R.id.content_view).trim());
		// The detail adds each picture to the scroll layout as a child view; clicking the second
		// one starts the viewer.
		ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.scroll_layout);
		assertEquals(2, pictures.getChildCount());
		pictures.getChildAt(1).findViewById(R.id.picture).performClick();
		Intent viewer = nextStarted();
		assertEquals(ShowPictureActivity.class.getName(), started(viewer));
		// The viewer gets the clicked picture's index, 1, along with the whole list of two photos.
		assertEquals(1, viewer.getIntExtra("count", -1));
		assertEquals(2, ((ArrayList<?>) viewer.getSerializableExtra("photoList")).size());
	}

	@Test
	public void theBulletinsTabListsBulletinsAndHandsTheItemsBack() {
		Intent intent = click(openFromMessageCentre(), R.id.jkzn_bottom_mzsp_button);
		assertEquals(JKZNActivity_Z.class.getName(), started(intent));
		JKZNActivity_Z guide = open(JKZNActivity_Z.class, intent);
		ListView bulletins = (ListView) guide.findViewById(R.id.jkbd_list);
		assertEquals(2, bulletins.getAdapter().getCount());
		bulletins.performItemClick(null, 0, 0);
		Intent detail = nextStarted();
		assertEquals(JKBDDetailActivity.class.getName(), started(detail));
		assertEquals("71002", ((JKBDInfo) detail.getSerializableExtra("jkbdinfo")).getMsgid());
		// The other bottom button returns to the nutrition list, which opens as a new screen.
		Intent back = click(guide, R.id.jkzn_bottom_jkda_button);
		assertEquals(SPTJListActivity_Z.class.getName(), started(back));
		ListView list = (ListView) open(SPTJListActivity_Z.class, back).findViewById(R.id.body_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.new_image).getVisibility());
	}
}
