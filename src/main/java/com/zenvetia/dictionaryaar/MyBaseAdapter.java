/*
 * A list adapter over maps with "name" and "subtitle" keys. The highlighted row is fixed when the
 * adapter is built, so showing another selection takes a new adapter.
 */
package com.zenvetia.dictionaryaar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvetia.dictionaryaar.language.LangManager;

import java.util.List;
import java.util.Map;

/**
 * Rows of the single-choice dictionary dialog: each row shows its "name" and, when given, its
 * "subtitle"; the selected row is drawn in LangManager.mSelectedColor, the others in
 * LangManager.mCommonColor.
 */
public class MyBaseAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<Map<String, String>> mData;
	private int mLayout;
	/**
	 * An index outside the list, such as -1, leaves every row in the common color.
	 */
	private int mSelectedIndex;

	public MyBaseAdapter(Activity aActivity, List<Map<String, String>> aData, int aLayout, int aSelectedIndex) {
		mActivity = aActivity;
		mData = aData;
		mLayout = aLayout;
		mSelectedIndex = aSelectedIndex;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given, and otherwise inflates mLayout without
		// attaching it to parent.
		View view = convertView != null ? convertView
				: mActivity.getLayoutInflater().inflate(mLayout, parent, false);
		TextView name = (TextView) view.findViewById(R.id.tv_item_name);
		// The layout may lack a subtitle view; then only the name is set.
		TextView subtitle = (TextView) view.findViewById(R.id.tv_item_subtitle);
		String sub = mData.get(position).get("subtitle");
		name.setText(mData.get(position).get("name"));
		// LangManager's two colors are resource ids, resolved to colors here.
		name.setTextColor(mActivity.getResources().getColor(
				position == mSelectedIndex ? LangManager.mSelectedColor : LangManager.mCommonColor));
		if (subtitle != null) {
			subtitle.setText(sub);
			// A missing "subtitle" key hides the view, while an empty string still shows it as a
			// blank line.
			subtitle.setVisibility(sub == null ? View.GONE : View.VISIBLE);
		}
		return view;
	}
}
