/*
 * Shows one plain TextView per dictionary result, built in code with no layout file: the engine's
 * display name, with the result text on a second line when there is one. setResultValue only swaps
 * the list, so the caller must call notifyDataSetChanged afterwards for the view to refresh.
 */
package com.zenvetia.dictionaryaar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the multi-dictionary result list: the engine's name and, once searched, its short
 * result.
 */
public class ShowResultAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DicResultContent> mResult;

	public ShowResultAdapter(Context aContext, ArrayList<DicResultContent> aResult) {
		mContext = aContext;
		mResult = aResult;
	}

	public void setResultValue(ArrayList<DicResultContent> aResult) {
		mResult = aResult;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any search has run.
		return mResult == null ? 0 : mResult.size();
	}

	@Override
	public Object getItem(int position) {
		return mResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every row this adapter creates is a TextView.
		TextView view = convertView != null ? (TextView) convertView : new TextView(mContext);
		DicResultContent row = mResult.get(position);
		String text = LanguageSetting.getEngineName(mContext, row.mEngine);
		// A null or empty result leaves the row showing only the engine name.
		if (row.mStringResult != null && row.mStringResult.length() > 0) {
			text += "\n" + row.mStringResult;
		}
		view.setText(text);
		view.setPadding(16, 16, 16, 16);
		return view;
	}
}
