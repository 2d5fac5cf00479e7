package com.zenvetia.tipsmanager.targets;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

/**
 * The target's geometry comes from mRectXY, given as {left, top, right, bottom}, or with a parent
 * view, the view's own bounds in the window when the target is made. The view found by id
 * supplies only the rotation in getPoint.
 */
public class CustomerTarget implements Target {
	private View mView = null;
	private Activity activity = null;
	private Integer mViewId = null;
	private View mParentView = null;
	private int[] mRectXY;

	/**
	 * Instantiates a new view view.
	 *
	 * @param viewId
	 *            the view id
	 * @param activity
	 *            the activity
	 */
	public CustomerTarget(int viewId, Activity activity, View view) {
		mParentView = view;
		mView = mParentView.findViewById(viewId);
		this.activity = activity;
		mViewId = viewId;
		int[] location = new int[2];
		mView.getLocationInWindow(location);
		mRectXY = new int[] { location[0], location[1], location[0] + mView.getWidth(), location[1] + mView.getHeight() };
	}

	public CustomerTarget(int viewId, Activity activity, int[] rectXY) {
		mView = activity.findViewById(viewId);
		this.activity = activity;
		mViewId = viewId;
		mRectXY = rectXY;
	}

	@Override
	public void refreshTarget() {
		if (null != activity && null != mViewId) {

			// Re-resolves the view from the same root the constructor used: the parent view if one
			// was given, otherwise the activity.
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
		// The location read here is not used; every coordinate below comes from mRectXY.
		mView.getLocationInWindow(location);
		int x, y;
		if (Build.VERSION.SDK_INT >= 11) {
			// The cast truncates toward zero, so a rotation of -90.5 becomes -90 and then
			// normalizes to 270.
			int rotationInDegrees = (int) mView.getRotation() % 360;
			// normalize the rotation into [0, 360)
			if (rotationInDegrees < 0) {
				rotationInDegrees += 360;
			}

			if (rotationInDegrees >= 0 && rotationInDegrees < 90) {
				x = mRectXY[0] + (mRectXY[2] - mRectXY[0]) / 2;
				y = mRectXY[1] + (mRectXY[3] - mRectXY[1]) / 2;
			} else if (rotationInDegrees >= 90 && rotationInDegrees < 180) {
				// For quarter and half turns the centre is offset from the rect's left and top
				// with width and height swapped or negated.
				x = mRectXY[0] - (mRectXY[3] - mRectXY[1]) / 2;
				y = mRectXY[1] + (mRectXY[2] - mRectXY[0]) / 2;
			} else if (rotationInDegrees >= 180 && rotationInDegrees < 270) {
				x = mRectXY[0] - (mRectXY[2] - mRectXY[0]) / 2;
				y = mRectXY[1] - (mRectXY[3] - mRectXY[1]) / 2;
			} else {
				x = mRectXY[0] + (mRectXY[3] - mRectXY[1]) / 2;
				y = mRectXY[1] - (mRectXY[2] - mRectXY[0]) / 2;
			}

		} else {
			x = mRectXY[0] + (mRectXY[2] - mRectXY[0])
			/ 2;
			y = mRectXY[1] + (mRectXY[3] - mRectXY[1])
			/ 2;
		}
		return new Point(x, y);
	}

	@Override
	public Rect getRect() {
		int[] location = new int[2];
		mView.getLocationInWindow(location);
		Rect rect;
		rect = new Rect(mRectXY[0], mRectXY[1], mRectXY[2], mRectXY[3]);
		return rect;
	}

	@Override
	public int getWidth() {
		return mRectXY[2]-mRectXY[0];
	}

	@Override
	public int getHeight() {
		return mRectXY[3] - mRectXY[1];
	}
}
