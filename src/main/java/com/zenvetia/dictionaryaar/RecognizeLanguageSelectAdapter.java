/*
 * Adapts two parallel lists, language names and their checked flags, to list rows. The constructor
 * fixes the layout and colours once, and getView fills a recycled or new row from the same
 * position in both lists. The caller owns both lists and must keep them the same length, because
 * getCount reads only the language list.
 */
package com.zenvetia.dictionaryaar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Recognition language rows: each language string with its checkbox state (mLanguage and
 * mSetCheckbox are indexed together). A disabled list shows its rows in the disable colour and
 * uses the browse layout when one is given.
 */
public class RecognizeLanguageSelectAdapter extends BaseAdapter
{
	private ArrayList<String> mLanguage;
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Boolean> mSetCheckbox;
	private boolean mEnable;
	private int mLayout;
	private int mEnableColor = R.color.worldictionary_pw_text;
	private int mDisableColor = R.color.gray;

	public RecognizeLanguageSelectAdapter(Context context, ArrayList<String> language, ArrayList<Boolean> setCheckbox,
			boolean aEnable, int aBrowseLayout, int aRecogLayout, int enableColorResId, int disableColorResId)
	{
		mContext = context;
		mLanguage = language;
		mSetCheckbox = setCheckbox;
		mEnable = aEnable;
		// Example: a disabled list with a browse layout gets the browse layout. An enabled list,
		// or a disabled one whose browse layout is 0, gets the recognition layout, and if that is
		// 0 too the library default below is used.
		mLayout = (!aEnable && aBrowseLayout != 0) ? aBrowseLayout : aRecogLayout;
		if (mLayout == 0)
			mLayout = R.layout.dictionaryaar_language_setting_select_adapter_layout;
		mInflater = LayoutInflater.from(context);
		// A colour argument of 0 keeps the default, so a caller passes 0 to leave a colour
		// unchanged.
		if (enableColorResId != 0)
			mEnableColor = enableColorResId;
		if (disableColorResId != 0)
			mDisableColor = disableColorResId;
	}

	@Override
	public int getCount()
	{
		return mLanguage.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mLanguage.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused as it is, which works because mLayout is set only in the
		// constructor, so every row of one adapter comes from the same layout.
		View view = convertView != null ? convertView : mInflater.inflate(mLayout, null);
		TextView text = (TextView) view.findViewById(R.id.textView_recognize_text);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		text.setText(mLanguage.get(position));
		// getColor takes a resource id, so both colour fields hold ids, not colour values.
		text.setTextColor(mContext.getResources().getColor(mEnable ? mEnableColor : mDisableColor));
		// taps go to the list row; the checked state comes only from mSetCheckbox
		checkBox.setClickable(false);
		checkBox.setFocusable(false);
		// Unboxing: a null flag at this position throws here.
		checkBox.setChecked(mSetCheckbox.get(position));
		return view;
	}
}
