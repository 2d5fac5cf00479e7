package com.zenvetia.tipsmanager.targets;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

/**
 * Targets one child view inside a row of a ListView, with the row chosen by visiblePosition.
 */
public class ListViewChildTarget implements Target {

	private View mView;
	private Activity mActivity = null;
	private Integer mListViewId = null;
	private Integer mVisiblePosition = null;
	private Integer mChildComponentId = null;
	private ListView mListView;
	private View mRowView;

	/**
	 * Instantiates a new list view child view.
	 * 
	 * @param listViewId
	 *            the id of listview
	 * @param visiblePosition
	 *            the visible position
	 * @param childComponentId
	 *            the child component id
	 * @param activity
	 *            the activity
	 */
	public ListViewChildTarget(int listViewId, int visiblePosition, int childComponentId, Activity activity) {
		mListViewId = listViewId;
		mVisiblePosition = visiblePosition;
		mChildComponentId = childComponentId;
		mActivity = activity;
		Log.d("TipsDebugLog", "ListViewChildTarget a");
		mListView = (ListView) mActivity.findViewById(mListViewId);

		Log.d("TipsDebugLog", "ListViewChildTarget b");
		// getChildAt takes an index among the attached children, which is the visible position of
		// the row, whatever the adapter position of the first visible row is.
		mRowView = mListView.getChildAt(mVisiblePosition);

		Log.d("TipsDebugLog", "ListViewChildTarget c");
		mView = mRowView.findViewById(mChildComponentId);
		Log.d("TipsDebugLog", "ListViewChildTarget d");
	}

	@Override
	public Point getPoint() {
		int[] location = new int[2];
		mView.getLocationInWindow(location);
		// The centre of the child view in window coordinates.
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

	@Override
	public void refreshTarget() {
		// Repeats the constructor's lookup so the target follows the current row views after the
		// list is scrolled or laid out again; the same indexing applies.
		if (null != mActivity && null != mListViewId && null != mVisiblePosition && null != mChildComponentId) {
			mListView = (ListView) mActivity.findViewById(mListViewId);

			mRowView = mListView.getChildAt(mVisiblePosition);
			mView = mRowView.findViewById(mChildComponentId);
		}
	}
}
