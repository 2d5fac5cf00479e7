/*
 * Flattens a list of captioned sections into one ListView sequence: each section takes one
 * position for its caption, then one for each row of its adapter. Every position method walks
 * mCategories in order, subtracting each section's size until the position falls inside one
 * section. The subclass draws the titles and each section's adapter draws its rows.
 */
package com.zenvetia.worldpenscan.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.zenvetia.worldpenscan.model.HistoryWordField;

import java.util.ArrayList;

/**
 * A list of captioned sections: each section is a title row (from getTitleView) followed by the
 * rows of its own adapter; all sections' rows share one row layout.
 */
public abstract class CategoryAdapter extends BaseAdapter {
	private static final int TYPE_TITLE = 0;

	private final ArrayList<String> mCaptions = new ArrayList<String>();
	private final ArrayList<Adapter> mCategories = new ArrayList<Adapter>();
	private ArrayList<HistoryWordField> mHistories;

	public CategoryAdapter(Context context) {
	}

	protected abstract View getTitleView(String caption, int position, View convertView, ViewGroup parent);

	public void addCategory(String caption, Adapter adapter) {
		mCaptions.add(caption);
		// No notifyDataSetChanged call is made here, unlike removeAllEntries.
		mCategories.add(adapter);
	}

	public void removeAllEntries() {
		mCaptions.clear();
		mCategories.clear();
		notifyDataSetChanged();
	}

	/** The history rows the categories were built from. */
	public void setHistories(ArrayList<HistoryWordField> histories) {
		mHistories = histories;
	}

	@Override
	public int getCount() {
		int count = 0;
		// Each section adds its rows plus one for its title: sections of 2 and 3 rows give 7
		// positions.
		for (Adapter adapter : mCategories)
			count += adapter.getCount() + 1;
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < mCategories.size(); i++) {
			int size = mCategories.get(i).getCount() + 1;
			if (position == 0)
				return mCaptions.get(i);
			if (position < size)
				return mCategories.get(i).getItem(position - 1);
			// Example with sizes 3 and 4: position 3 is not below 3, so it becomes 0 and returns
			// the second caption.
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Titles and rows: the rows of every category are of one kind (one row layout). */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		for (Adapter adapter : mCategories) {
			if (position == 0)
				return TYPE_TITLE;
			// Uses <= because position 0 was already the title, so rows are 1 through count.
			if (position <= adapter.getCount())
				return TYPE_TITLE + 1;
			position -= adapter.getCount() + 1;
		}
		// Reached only for positions past the end of the last section.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Title positions can be neither clicked nor selected.
		return getItemViewType(position) != TYPE_TITLE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < mCategories.size(); i++) {
			Adapter adapter = mCategories.get(i);
			int size = adapter.getCount() + 1;
			if (position == 0)
				return getTitleView(mCaptions.get(i), i, convertView, parent);
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);
			position -= size;
		}
		return null;
	}
}
