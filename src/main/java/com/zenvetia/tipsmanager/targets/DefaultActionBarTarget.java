/*
 * Targets the activity's action bar container, found by resource name inside the window's decor
 * view, and reports its centre and bounds in window coordinates. The constructor calls
 * refreshTarget, so a missing action bar throws at construction rather than at first use.
 */
package com.zenvetia.tipsmanager.targets;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public class DefaultActionBarTarget implements Target {

	private Activity _mActivity;
	private View mView;

	public DefaultActionBarTarget(Activity activity) {
		_mActivity = activity;
		refreshTarget();
	}

	@Override
	public void refreshTarget() {
		View systemActionBarView = _mActivity.getWindow().getDecorView();

		// Below API 11 the view is looked up under the name abs__action_bar_container in the app's
		// own package, and from API 11 under action_bar_container. In both cases the framework's
		// android package is tried next when nothing was found, and a RuntimeException is thrown
		// if that also fails.
		if (Build.VERSION.SDK_INT < 11) {
			mView = systemActionBarView.findViewById(_mActivity.getResources().getIdentifier("abs__action_bar_container", "id", _mActivity.getPackageName()));
		} else {
			mView = systemActionBarView.findViewById(_mActivity.getResources().getIdentifier("action_bar_container", "id", _mActivity.getPackageName()));
		}
		if (mView == null) {
			mView = systemActionBarView.findViewById(_mActivity.getResources().getIdentifier("action_bar_container", "id", "android"));

		}

		if (mView == null) {
			throw new RuntimeException("Can not find the system default actionbar");
		}
	}

	@Override
	public Point getPoint() {
		if (mView == null) {
			throw new RuntimeException("Can not find the system default actionbar");
		}

		int[] location = new int[2];
		mView.getLocationInWindow(location);
		// The centre is the bar's window position plus half its size, using integer division.
		int x = location[0] + mView.getWidth() / 2;
		int y = location[1] + mView.getHeight() / 2;
		return new Point(x, y);
	}

	@Override
	public Rect getRect() {
		if (mView == null) {
			throw new RuntimeException("Can not find the system default actionbar");
		}

		int[] location = new int[2];
		mView.getLocationInWindow(location);
		// The bounds start at the bar's window position and span its current width and height.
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
