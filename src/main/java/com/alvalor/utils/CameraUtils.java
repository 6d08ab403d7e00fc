/*
 * Chooses a camera preview size from a list of supported sizes by matching its aspect ratio to the
 * display, falling back through fixed tiers until one matches. Both methods sort the caller's list
 * in place with SizeComparator, so within each pass a later match is a wider size and overwrites
 * an earlier one. Ratios are taken from the long and short sides, so a size's listed orientation
 * does not matter, and they are inverted below 1 when the display ratio is portrait.
 */
package com.alvalor.utils;

import android.hardware.Camera;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {

	/**
	 * First tier keeps the widest size within 0.01 of the screen ratio and stops early when its
	 * long side equals the screen's long side. For example, a 1080x1920 screen gives 0.5625, and
	 * 1920x1080 gives min/max 0.5625 with long side 1920, so the loop breaks there.
	 */
	public static Camera.Size getProperSize(List<Camera.Size> list, int screen_width, int screen_height) {

		float displayRatio = (float) screen_width / screen_height;
		// Sorting changes the list passed in, by width and then height, ascending.
		Collections.sort(list, new SizeComparator());
		Camera.Size previewSize = null;

		for (Camera.Size size : list) {
			float curRatio;
			if (displayRatio > 1) {
				curRatio = (float) Math.max(size.width, size.height)
						/ Math.min(size.width, size.height);
			} else {
				curRatio = (float) Math.min(size.width, size.height)
						/ Math.max(size.width, size.height);
			}
			if (Math.abs(curRatio - displayRatio) < 0.01) {
				previewSize = size;
				if (Math.max(size.width, size.height) == Math.max(screen_width,
						screen_height)) {
					break;
				}
			}
		}
		// 非4:3的情况 找1920*1080和1280*720
		if (previewSize == null) {
			// Both checks run for every size, so whichever of the two sizes comes later in the
			// sorted order is kept.
			for (Camera.Size size : list) {
				if (Math.max(size.width, size.height) == 1920
						&& Math.min(size.width, size.height) == 1080) {
					previewSize = size;
				}
				if (Math.max(size.width, size.height) == 1280
						&& Math.min(size.width, size.height) == 720) {
					previewSize = size;
				}
			}
		}
		if (previewSize == null) {
			// Third tier ignores the display ratio and takes the widest 16:9 size in either
			// orientation.
			for (Camera.Size size : list) {
				if (Math.abs(((float) Math.min(size.width, size.height) / Math
						.max(size.width, size.height))
						- (float) (9.0f / 16.0f)) < 0.01) {
					previewSize = size;
				}
			}
		}
		if (previewSize == null) {
			for (Camera.Size size : list) {
				float curRatio;
				if (displayRatio > 1) {
					curRatio = (float) Math.max(size.width, size.height)
							/ Math.min(size.width, size.height);
				} else {
					curRatio = (float) Math.min(size.width, size.height)
							/ Math.max(size.width, size.height);
				}
				// This compares with ==, so the computed quotient must equal the float constant
				// exactly.
				if (curRatio == (displayRatio > 1 ? 4.0f / 3.0f : 3.0f / 4.0f)) {
					previewSize = size;
				}
			}
		}

		// Returns null when no tier matches, which includes an empty list.
		return previewSize;

	}
	/**
	 * Takes the ratio directly and has no early break. An exact ratio match comes first, then one
	 * within 0.01, then 4:3 or 3:4, and the last match in sorted order wins each pass.
	 */
	public static Camera.Size getProperSize2(List<Camera.Size> list,float displayRatio) {

		Collections.sort(list, new SizeComparator());
		Camera.Size previewSize = null;

		for (Camera.Size size : list) {
			float curRatio;
			if (displayRatio > 1) {
				curRatio = (float) Math.max(size.width, size.height)
						/ Math.min(size.width, size.height);
			} else {
				curRatio = (float) Math.min(size.width, size.height)
						/ Math.max(size.width, size.height);
			}
			if (Math.abs(curRatio - displayRatio)==0.0f ) {
				previewSize = size;
			}
		}

		if (previewSize == null) {
			for (Camera.Size size : list) {
				float curRatio;
				if (displayRatio > 1) {
					curRatio = (float) Math.max(size.width, size.height)
							/ Math.min(size.width, size.height);
				} else {
					curRatio = (float) Math.min(size.width, size.height)
							/ Math.max(size.width, size.height);
				}
				if (Math.abs(curRatio - displayRatio) < 0.01) {
					previewSize = size;
				}
			}
		}
		if (previewSize == null) {
			for (Camera.Size size : list) {
				float curRatio;
				if (displayRatio > 1) {
					curRatio = (float) Math.max(size.width, size.height)
							/ Math.min(size.width, size.height);
				} else {
					curRatio = (float) Math.min(size.width, size.height)
							/ Math.max(size.width, size.height);
				}
				if (curRatio == (displayRatio > 1 ? 4.0f / 3.0f : 3.0f / 4.0f)) {
					previewSize = size;
				}
			}
		}
		// Logs every size in sorted order at error level, whatever was chosen.
		for (Camera.Size size : list) {
				Log.e("size", size.width+"/"+size.height);
		}

		return previewSize;

	}
	/**
	 * Orders by width and then height, both ascending, and returns 0 only when both are equal.
	 */
	static class SizeComparator implements Comparator<Camera.Size> {
		@Override
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			if (lhs.width < rhs.width
					|| (lhs.width == rhs.width && lhs.height < rhs.height)) {
				return -1;
			} else if (lhs.width == rhs.width && lhs.height == rhs.height) {
				return 0;
			} else {
				return 1;
			}
		}
	};

}
