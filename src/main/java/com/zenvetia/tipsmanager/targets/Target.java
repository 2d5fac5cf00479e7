/*
 * Abstracts the thing a tip highlights; refresh it before reading its geometry so the values match
 * the current layout.
 */
package com.zenvetia.tipsmanager.targets;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Something on the screen a tip points at: its centre, its bounds and its size, in window
 * coordinates.
 */
public interface Target {

	/** Finds the target's view again, so the other members read the current screen. */
	void refreshTarget();

	Point getPoint();

	Rect getRect();

	int getWidth();

	int getHeight();
}
