/*
 * Builds its whole view in code on every onStartInputView, with no layout resource or SKB. The
 * emoji list comes from scanning Unicode blocks once per instance. The recent list and the last
 * page are loaded from Settings at start and written back on every tap or page change. showPage
 * fills the grid from either list, and taps commit text straight to the input connection, so
 * nothing is ever composed.
 */
package com.zenvetia.worldpenscan.ime.freewriter.keyboard;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.ime.freewriter.ZenvetiaSkb;
import com.zenvetia.worldpenscan.ime.freewriter.preference.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji keyboard: pages of emoji (the recently used ones first), page buttons, delete, and a
 * button back to the keyboard it was opened from. The page shown and the recent emoji are kept
 * in the settings.
 */
public class EmojiKeyboard extends BaseKeyboard {
	private static final int COLUMNS = 8;
	private static final int ROWS = 4;
	/**
	 * 32 cells per page, which is also the cap of the recent list.
	 */
	private static final int PAGE_SIZE = COLUMNS * ROWS;
	/** Unicode blocks of the emoji pages: emoticons, pictographs, transport, dingbats and symbols. */
	private static final int[][] BLOCKS = { { 0x1F600, 0x1F64F }, { 0x1F300, 0x1F5FF }, { 0x1F680, 0x1F6FF }, { 0x2600, 0x27BF } };

	private LinearLayout mInputView;
	private GridLayout mGrid;
	private TextView mPageLabel;
	private final List<String> mEmoji = new ArrayList<String>();
	/**
	 * Most recent first; slots past mRecentCount are null.
	 */
	private final String[] mRecent = new String[PAGE_SIZE];
	private int mRecentCount;
	private int mPage;

	public EmojiKeyboard() {
		for (int[] block : BLOCKS) {
			for (int cp = block[0]; cp <= block[1]; cp++) {
				// Keeps only assigned code points of type OTHER_SYMBOL, so gaps, letters and
				// punctuation inside the blocks are skipped.
				if (Character.isDefined(cp) && Character.getType(cp) == Character.OTHER_SYMBOL)
					mEmoji.add(new String(Character.toChars(cp)));
			}
		}
	}

	private int pageCount() {
		// One recent page plus enough emoji pages: 100 emoji need ceil(100/32) = 4 pages, so pages
		// 0 to 4 give a count of 5.
		return 1 + (mEmoji.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		mRecentCount = Settings.read_recent_emoji(mInputMethodService, mRecent, PAGE_SIZE);
		// A stored page that no longer exists is clamped into 0..pageCount-1.
		mPage = Math.max(0, Math.min(Settings.read_page_emoji(mInputMethodService), pageCount() - 1));
		// An empty recent page is skipped when the keyboard opens.
		if (mPage == 0 && mRecentCount == 0)
			mPage = 1;

		mInputView = new LinearLayout(mInputMethodService);
		mInputView.setOrientation(LinearLayout.VERTICAL);
		mInputView.setBackgroundColor(0xFF000000);
		mGrid = new GridLayout(mInputMethodService);
		mGrid.setColumnCount(COLUMNS);
		mInputView.addView(mGrid);

		LinearLayout bar = new LinearLayout(mInputMethodService);
		bar.addView(barButton("ABC", new View.OnClickListener() {
			public void onClick(View v) {
				mInputMethodService.emojiSwitchBack();
			}
		}));
		bar.addView(barButton("\u25C0", new View.OnClickListener() {
			public void onClick(View v) {
				// Adding pageCount before subtracting keeps the result non-negative: from page 0
				// of 5 it goes to (0 + 5 - 1) % 5 = 4.
				showPage((mPage + pageCount() - 1) % pageCount());
			}
		}));
		mPageLabel = new TextView(mInputMethodService);
		mPageLabel.setGravity(Gravity.CENTER);
		mPageLabel.setTextColor(0xFFFFFFFF);
		bar.addView(mPageLabel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		bar.addView(barButton("\u25B6", new View.OnClickListener() {
			public void onClick(View v) {
				// Wraps from the last page to page 0, even when the recent list is empty.
				showPage((mPage + 1) % pageCount());
			}
		}));
		bar.addView(barButton("\u232B", new View.OnClickListener() {
			public void onClick(View v) {
				// Calls BaseKeyboard.onKey directly with -5, the delete code of Android's
				// Keyboard.
				EmojiKeyboard.super.onKey(-5, null);
			}
		}));
		mInputView.addView(bar);
		showPage(mPage);
		mInputMethodService.setInputView(mInputView);
		super.onStartInputView(attribute, restarting);
	}

	private Button barButton(String text, View.OnClickListener listener) {
		Button b = new Button(mInputMethodService);
		b.setText(text);
		b.setOnClickListener(listener);
		return b;
	}

	/** Page 0 holds the recent emoji, the others the emoji in Unicode order. */
	private void showPage(int page) {
		mPage = page;
		Settings.save_page_emoji(mInputMethodService, page);
		mGrid.removeAllViews();
		// Square cells each take an eighth of the screen width, e.g. 135 px on a 1080 px screen,
		// so eight of them fill the width.
		int size = mInputMethodService.getResources().getDisplayMetrics().widthPixels / COLUMNS;
		for (int i = 0; i < PAGE_SIZE; i++) {
			// Emoji page p shows list entries from (p-1)*32, so page 2, cell 0 is entry 32. Cells
			// past the end stay blank and get no listener.
			String emoji = page == 0 ? (i < mRecentCount ? mRecent[i] : null)
					: ((page - 1) * PAGE_SIZE + i < mEmoji.size() ? mEmoji.get((page - 1) * PAGE_SIZE + i) : null);
			TextView cell = new TextView(mInputMethodService);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(24);
			if (emoji != null) {
				cell.setText(emoji);
				cell.setOnClickListener(mEmojiListener);
			}
			mGrid.addView(cell, new ViewGroup.LayoutParams(size, size));
		}
		// Emoji pages are numbered out of the emoji pages only, so page 2 of 5 shows 2/4.
		mPageLabel.setText(page == 0 ? mInputMethodService.getString(R.string.emoji_recent) : page + "/" + (pageCount() - 1));
	}

	private final View.OnClickListener mEmojiListener = new View.OnClickListener() {
		public void onClick(View v) {
			String emoji = ((TextView) v).getText().toString();
			InputConnection ic = mInputMethodService.getCurrentInputConnection();
			// Without a connection nothing is typed, yet the emoji still moves into the recent
			// list.
			if (ic != null)
				ic.commitText(emoji, 1);
			addRecent(emoji);
		}
	};

	private void addRecent(String emoji) {
		// Rebuilds the list with the tapped emoji in front and its old copy dropped: [A, B, C] and
		// a tap on B give [B, A, C]. The oldest entry falls off once there are more than 32.
		List<String> recent = new ArrayList<String>();
		recent.add(emoji);
		for (int i = 0; i < mRecentCount; i++) {
			if (!emoji.equals(mRecent[i]) && recent.size() < PAGE_SIZE)
				recent.add(mRecent[i]);
		}
		mRecentCount = recent.size();
		for (int i = 0; i < PAGE_SIZE; i++)
			mRecent[i] = i < mRecentCount ? recent.get(i) : null;
		// Stored on every tap, so the order survives a restart of the keyboard.
		Settings.save_recent_emoji(mInputMethodService, mRecent, mRecentCount);
	}

	@Override
	public View getInputView() {
		return mInputView;
	}

	@Override
	protected ZenvetiaSkb getKeyboard() {
		// Returns null because this view holds no SKB.
		return null;
	}

	@Override
	public void resetComposingText() {
	}
}
