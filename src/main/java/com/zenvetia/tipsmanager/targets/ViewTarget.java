/*
 * Targets a single view looked up by id, either in the activity or inside a given parent view, and
 * reports its centre, bounds and size from the view's current layout. refreshTarget repeats the
 * lookup in the same place, so it picks up a view that has been replaced since construction.
 */
package com.zenvetia.tipsmanager.targets;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public class ViewTarget implements Target {
	private View mView = null;
	private Activity activity = null;
	private Integer mViewId = null;
	/**
	 * When set, lookups search this view's subtree instead of the whole activity.
	 */
	private View mParentView = null;

	/**
	 * Instantiates a new view view.
	 * 
	 * @param viewId
	 *            the view id
	 * @param activity
	 *            the activity
	 */
	public ViewTarget(int viewId, Activity activity) {
		mView = activity.findViewById(viewId);
		this.activity = activity;
		mViewId = viewId;

	}

	public ViewTarget(int viewId, Activity activity, View view) {
		mParentView = view;
		mView = mParentView.findViewById(viewId);
		this.activity = activity;
		mViewId = viewId;

	}

	@Override
	public void refreshTarget() {
		if (null != activity && null != mViewId) {

			if (null != mParentView) {
				mView = mParentView.findViewById(mViewId);
			} else {
				mView = activity.findViewById(mViewId);
			}
		}
	}

	@Override
	public Point getPoint() {
		int[] location = new int[2];
		mView.getLocationInWindow(location);
		int x, y;
		if (Build.VERSION.SDK_INT >= 11) {
			// The cast drops fractional degrees before the modulo, and Java's % keeps the sign, so
			// -90 stays -90 and is shifted to 270 below, while 450 becomes 90.
			int rotationInDegrees = (int) mView.getRotation() % 360;
			// normalize the rotation into [0, 360)
			if (rotationInDegrees < 0) {
				rotationInDegrees += 360;
			}

			// The reported location moves with the view's top-left corner as it rotates, so each
			// quarter turn swaps which of width and height offsets x and y, and flips their signs.
			if (rotationInDegrees >= 0 && rotationInDegrees < 90) {
				x = location[0] + mView.getWidth() / 2;
				y = location[1] + mView.getHeight() / 2;
			} else if (rotationInDegrees >= 90 && rotationInDegrees < 180) {
				x = location[0] - mView.getHeight() / 2;
				y = location[1] + mView.getWidth() / 2;
			} else if (rotationInDegrees >= 180 && rotationInDegrees < 270) {
				x = location[0] - mView.getWidth() / 2;
				y = location[1] - mView.getHeight() / 2;
			} else {
				x = location[0] + mView.getHeight() / 2;
				y = location[1] - mView.getWidth() / 2;
			}

		} else {
			// Before API 11 no rotation is read, so the plain centre of the unrotated box is used.
			x = location[0] + mView.getWidth() / 2;
			y = location[1] + mView.getHeight() / 2;
		}
		return new Point(x, y);
	}

	@Override
	public Rect getRect() {
		int[] location = new int[2];
		mView.getLocationInWindow(location);
		// Unlike getPoint, no rotation is applied here: the rectangle spans the view's width and
		// height from the reported corner.
		return new Rect(location[0], location[1], location[0] + mView.getWidth(), location[1] + mView.getHeight());
	}

	@Override
	public int getWidth() {
		return mView.getWidth();
	}

	@Override
	public int getHeight() {
		return mView.getHeight();
	}
}
