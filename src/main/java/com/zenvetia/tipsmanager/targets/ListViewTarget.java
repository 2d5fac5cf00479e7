package com.zenvetia.tipsmanager.targets;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

/**
 * Listiew Target
 */
public class ListViewTarget implements Target {

	private View mView = null;
	private Integer visiblePosition = null;
	private Activity mActivity = null;
	private Integer mListViewId = null;
    private ListView mListView = null;

    /**
     * Listiew Target
     * @param listViewId : id of the listview
     * @param visiblePosition : the position index of the listview's child view.
     * @param activity : the target activity
     */
	public ListViewTarget(int listViewId, int visiblePosition, Activity activity) {
		mActivity = activity;
		mListViewId = listViewId;
		this.visiblePosition = visiblePosition;

		mListView = (ListView) activity.findViewById(listViewId);
		// getChildAt takes an index among attached children, which is what visiblePosition is,
		// so it is passed as is whatever the list's scroll position.
		mView = mListView.getChildAt(visiblePosition);
	}

    @Override
    public void refreshTarget() {
        // Looks the row up again, since row views are recycled when the list scrolls.
        if (null != mActivity && null != mListViewId && null != visiblePosition) {
            mListView = (ListView) mActivity.findViewById(mListViewId);
            mView = mListView.getChildAt(visiblePosition);
        }
    }

	@Override
	public Point getPoint() {
		int[] location = new int[2];
		mView.getLocationInWindow(location);
		int x = location[0] + mView.getWidth() / 2;
		int y = location[1] + mView.getHeight() / 2;
		return new Point(x, y);
	}

	@Override
	public Rect getRect() {
		int[] location = new int[2];
		mView.getLocationInWindow(location);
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
