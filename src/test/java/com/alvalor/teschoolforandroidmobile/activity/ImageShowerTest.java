/*
 * Opens the viewer directly, with a picture URL in "showpic". It waits up to five seconds for the
 * image view to get a drawable, checks that the server logged the request for that path, then taps
 * the picture and expects the viewer to finish.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.alvalor.AppHarness;
import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one-picture viewer the theme page opens (ZTDTActivity.show_click, extra "showpic"). */
@RunWith(RobolectricTestRunner.class)
public class ImageShowerTest extends AppTestBase {

	@Test
	public void showsThePictureAndATapCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShower.class);
		intent.putExtra("showpic", "http://school.example/files/img/photo-80001.png");
		ImageShower shower = open(ImageShower.class, intent);
		final ImageView image = (ImageView) shower.findViewById(R.id.image_view);
		assertTrue(AppHarness.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return image.getDrawable() != null;
			}
		}, 5000));
		// Log entries are "METHOD path" strings, so only the URL's path is matched.
		assertTrue(server.log().contains("GET /files/img/photo-80001.png"));
		image.performClick();
		assertTrue(shower.isFinishing());
	}
}
