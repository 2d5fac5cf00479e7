/*
 * Adapts a list of names and a parallel boolean array to list rows, inflating the chosen layout
 * only when no view is recycled. The position doubles as the item id. Each row's check box only
 * displays the array and is refreshed on every bind.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of language names, each with a check box showing the parallel checked state. A row layout
 * (0: the built-in one) holds the TextView textView_recognize_text and the CheckBox checkbox.
 */
public class TranslationLanguageSelectAdapter extends BaseAdapter {
	protected Context mContext;
	protected ArrayList<String> mLanguage;
	protected boolean[] mSetCheckbox;
	protected int mLayout;

	public TranslationLanguageSelectAdapter(Context context, ArrayList<String> language,
			boolean[] setCheckbox, int aLayout) {
		mContext = context;
		mLanguage = language;
		mSetCheckbox = setCheckbox;
		// Zero selects the built-in row, so subclasses may pass 0 to mean no choice.
		mLayout = aLayout != 0 ? aLayout : R.layout.recognize_language_select_adapter_layout;
	}

	@Override
	public int getCount() {
		return mLanguage.size();
	}

	@Override
	public Object getItem(int position) {
		return mLanguage.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(mLayout, parent, false);
		((TextView) view.findViewById(R.id.textView_recognize_text)).setText(mLanguage.get(position));
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		// taps go to the list row; the state comes from the array only
		checkBox.setClickable(false);
		checkBox.setFocusable(false);
		// Set on every bind because a recycled row keeps the previous row's check state;
		// mSetCheckbox must be at least as long as mLanguage.
		checkBox.setChecked(mSetCheckbox[position]);
		return view;
	}
}
