/*
 * Stand-in for the Vitamio video library (io.vov.vitamio), which is not served: Android's own
 * playback controls.
 */
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {

	public MediaController(Context context) {
		super(context);
	}
}
