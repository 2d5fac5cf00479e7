/*
 * Reads system bar heights from the platform's dimension resources and sizes a circle around a tip
 * target.
 */
package com.zenvetia.tipsmanager.utils;

import android.app.Activity;
import android.content.res.Resources;

import com.zenvetia.tipsmanager.targets.Target;

/**
 * Screen measures the tips overlay needs.
 */
public class Utility {

	public static int getStatusBarHeight(Activity activity) {
		return getSystemDimension(activity, "status_bar_height");
	}

	public static int getNavigationBarHeight(Activity activity) {
		return getSystemDimension(activity, "navigation_bar_height");
	}

	private static int getSystemDimension(Activity activity, String name) {
		Resources resources = activity.getResources();
		int id = resources.getIdentifier(name, "dimen", "android");
		// getIdentifier gives 0 when the resource does not exist, so a missing bar reads as height
		// 0.
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	/** Radius of a circle around the target: half its diagonal. */
	public static float caculateRadius(Target target) {
		int width = target.getWidth();
		int height = target.getHeight();
		// A 30 by 40 target has a diagonal of 50, so the radius is 25 and the circle passes
		// through the target's corners.
		return (float) Math.sqrt(width * width + height * height) / 2f;
	}
}
