/*
 * Backs a list of language names where each row shows one name with a checkbox, taking names and
 * checked states from two parallel lists the caller supplies. getView recycles row views through a
 * ViewTag holder and paints each row from those lists. It greys the text of the one row set by
 * setSameRecogLangCheckboxDisable. setCheckBox rewrites the checked list so only the given
 * position is true, and rows show the change only when getView runs again.
 */
package com.zenvetia.dictionaryaar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TranslationLanguageSelectAdapter extends BaseAdapter
{
	private ArrayList<String> mLanguage;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so setCheckBox also changes the caller's list. It must be at least as
	 * long as mLanguage, because getView reads it at every position up to getCount.
	 */
	private ArrayList<Boolean> mSetCheckbox;
	/**
	 * -1 matches no position, so by default every row uses the enable color.
	 */
	private int mDisableIndex = -1;

	private int mEnableColor = R.color.worldictionary_pw_text;
	private int mDisableColor = R.color.gray;
	private ViewTag mViewTag;
	private int mRecognizeLanguageSettingTransAdapterLayout;
	
	/**
	 * A zero for either color resource keeps the defaults above. A zero layout id makes getView
	 * inflate the built-in layout instead.
	 */
	public TranslationLanguageSelectAdapter(Context context, ArrayList<String> language, ArrayList<Boolean> setCheckbox, int aTransLayout, int enableColorResId, int disableColorResId)
	{
		super();
		this.mContext = context;
		this.mLanguage = language;
		this.mSetCheckbox = setCheckbox;
		this.mRecognizeLanguageSettingTransAdapterLayout = aTransLayout;
		mInflater = LayoutInflater.from(context);
		
		if(enableColorResId!=0)
			mEnableColor = enableColorResId;
		
		if(disableColorResId!=0)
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

	class ViewTag
	{
		TextView mPrinterText;
		CheckBox mCheckBox;
		RelativeLayout mBackgroundRL;

		public ViewTag(TextView aPrinterText, CheckBox aCheckBox, RelativeLayout aBackgroundRL)
		{
			this.mPrinterText = aPrinterText;
			this.mCheckBox = aCheckBox;
			this.mBackgroundRL = aBackgroundRL;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;

		if (convertView == null)
		{
			if(mRecognizeLanguageSettingTransAdapterLayout!=0)
				view = mInflater.inflate(mRecognizeLanguageSettingTransAdapterLayout, null);
			else
				view = mInflater.inflate(R.layout.dictionary_trans_language_setting_select_adapter_layout, null);
			
			// Whichever layout is inflated must contain these three ids. The holder is stored on
			// the view so recycled rows skip the lookups.
			mViewTag = new ViewTag((TextView) view.findViewById(R.id.textView_recognize_text), (CheckBox) view.findViewById(R.id.checkbox), (RelativeLayout) view.findViewById(R.id.relativelayout_background));

			view.setTag(mViewTag);
		} else
		{
			view = convertView;
			mViewTag = (ViewTag) view.getTag();
		}

		// With mDisableIndex 2, row 2 gets the disable color and every other row gets the enable
		// color. The color is set on every call because a recycled view may still carry the
		// previous row's color.
		mViewTag.mPrinterText.setTextColor(mContext.getResources().getColor(position == mDisableIndex ? mDisableColor : mEnableColor));
		
		// Making the checkbox non-clickable and non-focusable keeps it from taking touches or
		// focus from the list row, so the row click drives selection.
		mViewTag.mCheckBox.setClickable(false);
		mViewTag.mCheckBox.setTag(position);
		mViewTag.mCheckBox.setFocusable(false);

		mViewTag.mPrinterText.setText(mLanguage.get(position));
		mViewTag.mCheckBox.setChecked(mSetCheckbox.get(position));

		return view;
	}

	/**
	 * Single choice: for position 1 in a three-item list, the states become false, true, false. A
	 * position outside the range clears them all.
	 */
	public void setCheckBox(int position)
	{
		for (int i = 0; i < mSetCheckbox.size(); i++)
		{
			if (position == i)
			{
				mSetCheckbox.set(i, true);
			} else
			{
				mSetCheckbox.set(i, false);
			}
		}
	}

	public void setSameRecogLangCheckboxDisable(int sameRecogLangCheckboxDisable)
	{
		this.mDisableIndex = sameRecogLangCheckboxDisable;
	}
	
	
}
