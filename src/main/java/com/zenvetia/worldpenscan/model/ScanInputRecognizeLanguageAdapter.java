/*
 * Lists recognition languages with a check box per row and tracks a single selection in a boolean
 * array that runs parallel to the language list. getView paints each box from that array, and
 * setCheckBox rewrites the array so at most one entry is set. setCheckBox does not notify the
 * list, so the caller must ask for a redraw afterwards.
 */
package com.zenvetia.worldpenscan.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvetia.worldpenscan.R;

import java.util.ArrayList;

public class ScanInputRecognizeLanguageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mLanguage;
	private LayoutInflater mInflater;
	/**
	 * Shared with the caller, not copied; its length must be at least the number of languages, or
	 * getView fails on the later rows.
	 */
	private boolean[] mSelectedItem;
	private ViewTag mViewTag;

    public ScanInputRecognizeLanguageAdapter(Context context, ArrayList<String> language, boolean[] selecteditem) {
		super();
		mContext = context;
		mLanguage = language;
		mInflater = LayoutInflater.from(context);
		mSelectedItem = selecteditem;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dictionaryaar_language_setting_select_adapter_layout, null);
			mViewTag = new ViewTag((TextView) convertView.findViewById(R.id.textView_recognize_text),
					(CheckBox) convertView.findViewById(R.id.checkbox));
			convertView.setTag(mViewTag);

		} else {
			mViewTag = (ViewTag) convertView.getTag();
		}
     	// The box ignores clicks and focus, so taps go to the list row instead of toggling the box
     	// directly.
     	mViewTag.mCheckBox.setClickable(false);
		mViewTag.mCheckBox.setTag(position);
		mViewTag.mCheckBox.setFocusable(false);

		mViewTag.printerText.setText(mLanguage.get(position));
		mViewTag.mCheckBox.setChecked(mSelectedItem[position]);

		return convertView;
	}

	/**
	 * Position 2 in a four-entry array gives false, false, true, false; a position outside the
	 * array clears every entry.
	 */
	public void setCheckBox(int checkedposition){
		for (int i=0;i < mSelectedItem.length; i++){
			if (checkedposition == i){
				mSelectedItem[i] = true;
			}else {
				mSelectedItem[i] = false;
			}

		}
	}

	class ViewTag {
		TextView printerText;
		CheckBox mCheckBox;
		public ViewTag(TextView text, CheckBox checkbox) {
			this.printerText = text;
			this.mCheckBox = checkbox;
		}
	}
}
