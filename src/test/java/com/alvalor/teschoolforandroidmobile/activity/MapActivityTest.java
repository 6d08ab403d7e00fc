/*
 * Starts the map screen directly with an address and two coordinates, keyed as the sender writes
 * them, including the spelling lontitude, and checks that each is shown after its label.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The place a message's address suffix hands in (extras as InboxInfoPicActivity puts them). */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends AppTestBase {

	@Test
	public void showsThePlaceHandedIn() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
		intent.putExtra("addr", "苏州市工业园区星湖街");
		intent.putExtra("lontitude", "120.7401");
		intent.putExtra("latitude", "31.2732");
		MapActivity map = open(MapActivity.class, intent);
		// Each text view shows a fixed label prefix followed by the extra, unchanged.
		assertEquals("地址：苏州市工业园区星湖街", text(map, R.id.addr_str));
		assertEquals("经度：120.7401", text(map, R.id.lontitude_str));
		assertEquals("纬度：31.2732", text(map, R.id.latitude_str));
	}
}
