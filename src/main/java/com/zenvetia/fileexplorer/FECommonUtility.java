/*
 * Computes pinch geometry from a MotionEvent's pointers at indexes 0 and 1, whatever their pointer
 * ids.
 */
package com.zenvetia.fileexplorer;

import android.graphics.PointF;
import android.view.MotionEvent;

/** Two-finger measures for the picture viewer's pinch zoom. */
public class FECommonUtility {

	/** Distance between the first two pointers; 0 with a single pointer. */
	public static float getSpacing(MotionEvent event) {
		if (event.getPointerCount() < 2)
			return 0;
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Straight-line distance: pointers at (0,0) and (30,40) give 50.
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Sets point to the middle of the first two pointers. */
	public static void getMidPoint(PointF point, MotionEvent event) {
		if (event.getPointerCount() < 2) {
			// With one pointer the point is that pointer's position, so callers still get a
			// centre.
			point.set(event.getX(), event.getY());
			return;
		}
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}
}
