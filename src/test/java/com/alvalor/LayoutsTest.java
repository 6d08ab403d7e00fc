/*
 * Inflates each layout in R.layout whose XML sits in the app's own src/main/res/layout, inside a
 * bare Robolectric activity. Each failure is collected and all are asserted at the end, so one run
 * names every broken layout.
 */
package com.alvalor;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.LayoutInflater;

import com.alvalor.child.activity.R;

/** Every layout of the app's R.layout inflates: each view's class exists and takes the attributes given. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> failed = new ArrayList<String>();
		for (Field f : R.layout.class.getFields()) {
			// The libraries' own layouts are theirs to test.
			if (!new File("src/main/res/layout/" + f.getName() + ".xml").exists()) {
				continue;
			}
			try {
				// The layout is inflated detached (null root). LinkageError is caught too, so a
				// missing view class is recorded instead of ending the loop.
				inflater.inflate(f.getInt(null), null);
			} catch (Exception | LinkageError e) {
				failed.add(f.getName() + ": " + e);
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}
}
