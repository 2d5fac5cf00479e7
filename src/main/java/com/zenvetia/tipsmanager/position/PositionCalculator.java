package com.zenvetia.tipsmanager.position;

import android.graphics.Point;

/**
 * Works out where the tips container goes on the screen.
 */
public interface PositionCalculator {

	/** Top-left corner of the container, or null when there is no container. */
	Point getContainerPosition();
}
