/*
 * Stand-in for the Vitamio video library (io.vov.vitamio), which is not served: playback hands on
 * to Android's own media player, so its native libraries are always ready.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
