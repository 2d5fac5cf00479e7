/*
 * Shows queued popups strictly one at a time: add only queues, and play starts the head of the
 * queue unless a window is already up.
 */
package com.zenvetia.tipsmanager;

import android.os.Handler;
import android.widget.PopupWindow;

import java.util.LinkedList;

/**
 * Plays queued tips windows one after another. When a window is dismissed it tells the handler
 * (what = R.id.click_tips) and shows the next one.
 */
public class TipsManager {

	private final Handler mHandler;
	private final LinkedList<TipsWindow> mQueue = new LinkedList<TipsWindow>();
	private TipsWindow mShowing = null;

	public TipsManager(Handler handler) {
		mHandler = handler;
	}

	public void add(TipsWindow tipsWindow) {
		mQueue.add(tipsWindow);
	}

	/** Shows the next queued window, unless one is showing now. */
	public void play() {
		if (mShowing != null || mQueue.isEmpty()) {
			return;
		}
		mShowing = mQueue.removeFirst();
		mShowing.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Cleared before play so the next window is not blocked; the handler hears of each
				// dismissal before the next window shows.
				mShowing = null;
				if (mHandler != null) {
					mHandler.sendEmptyMessage(R.id.click_tips);
				}
				play();
			}
		});
		mShowing.show();
	}
}
