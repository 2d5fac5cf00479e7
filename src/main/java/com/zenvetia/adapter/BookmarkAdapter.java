/*
 * Binds bookmark rows to a list: each row shows the "langs", "data" and "trans" strings from one
 * map in the item list, plus a checkbox whose state is read from a bundle keyed by the id of the
 * word at the same index. Checkbox toggles do not change the bundle here. Each one is posted to
 * the handler with the row position and the new state, so the owner must pass an updated bundle
 * back through updateCheckStatusBundle.
 */
package com.zenvetia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.model.DictWordField;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarkAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private ViewTag mViewTag;
	private ArrayList<HashMap<String, String>> mBookmarkData;
	private ArrayList<DictWordField> mBookmarks;
	private ArrayList<String> mSize;
	/**
	 * The constructor replaces this empty default with the caller's bundle.
	 */
	private Bundle mCheckStatusBundle = new Bundle();
	private Handler mHandler;

	public BookmarkAdapter(Context context,
			ArrayList<HashMap<String, String>> items,
			ArrayList<DictWordField> bookmarks, Bundle checkStatusBundle,
			Handler handler) {

		mContext = context;
		mBookmarkData = items;
		mBookmarks = bookmarks;
		mCheckStatusBundle = checkStatusBundle;
		mHandler = handler;
		mInflater = LayoutInflater.from(mContext);
	}

	public void updateCheckStatusBundle(Bundle bundle) {
		mCheckStatusBundle = bundle;
	}

	public void updateBookmark(ArrayList<DictWordField> bookmarks) {
		mBookmarks = bookmarks;
	}

	class ViewTag {
		TextView mLangsText;
		TextView mDataText;
		TextView mTransText;
		CheckBox mCheckBox;

		public ViewTag(TextView langsText, TextView dataText,
				TextView transText, CheckBox box) {
			mLangsText = langsText;
			mDataText = dataText;
			mTransText = transText;
			mCheckBox = box;
		}
	}

	public int getCount() {
		return mBookmarkData.size();
	}

	public Object getItem(int i) {
		return mBookmarkData.get(i);
	}

	/**
	 * The position serves as the id, so ids are not stable across data changes.
	 */
	public long getItemId(int i) {
		return i;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.menu_bookmark_item, null);
			mViewTag = new ViewTag(
					(TextView) convertView.findViewById(R.id.item_langs),
					(TextView) convertView.findViewById(R.id.item_data),
					(TextView) convertView.findViewById(R.id.item_trans),
					(CheckBox) convertView.findViewById(R.id.item_checkbox));
			// Caching the views in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(mViewTag);
		} else {
			mViewTag = (ViewTag) convertView.getTag();
		}

		if (mBookmarkData.size() != 0) {
			HashMap<String, String> map = mBookmarkData.get(position);
			mViewTag.mLangsText.setText(map.get("langs"));
			mViewTag.mDataText.setText(map.get("data"));
			mViewTag.mTransText.setText(map.get("trans"));

			// A recycled checkbox can move to a new position, so the listener reads the position
			// from the tag rather than capturing it.
			mViewTag.mCheckBox.setTag(position);

			// The listener is set before setChecked below. When setChecked changes the state, this
			// listener also fires and posts the bundle's stored value.
			mViewTag.mCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							int position = (Integer) buttonView.getTag();
							Message msg = new Message();
							msg.what = R.id.bookmark_checkbox;
							msg.arg1 = position;
							msg.obj = isChecked;
							mHandler.sendMessage(msg);
						}
					});

			// If the word list is null or shorter, the checkbox keeps its recycled state. For
			// example, with 5 maps and 3 words, position 4 is left unset.
			if (mBookmarks != null && mBookmarks.size() > position) {
				DictWordField dictWord = mBookmarks.get(position);
				// A missing id key yields false, so the box shows as unchecked.
				boolean isChecked = mCheckStatusBundle.getBoolean(String
						.valueOf(dictWord.id));
				mViewTag.mCheckBox.setChecked(isChecked);
			}
		}
		return convertView;
	}
}
