/*
 * Shows one row per installed dictionary and keeps Settings in step with the user's taps: onCreate
 * wires the list, and every choice or deletion is followed by refresh, which reloads the
 * dictionaries and rebuilds the rows. The protected hooks (title, info source, chosen test,
 * choose, delete) are what a subclass replaces; the list handling stays here.
 */
package com.zenvetia.worldpenscan.engine.StarDict;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetia.dictionaryaar.engine.StarInfo;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.menu.Settings;

import java.util.ArrayList;

/**
 * Lists the imported StarDict dictionaries: a tap chooses the one the StarDict engine uses (its
 * path and file name go to Settings), a long press deletes one after asking.
 */
public class StarDictManagement extends Activity {

	/**
	 * Row positions index into this list, so it must be the one last shown; refresh replaces it
	 * together with the adapter.
	 */
	protected ArrayList<StarInfo> mInfos;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dict_management_layout);
		setTitle(getTitleId());
		Settings.initConfig(this);

		mListView = (ListView) findViewById(R.id.dict_management_listview);
		mListView.setEmptyView(findViewById(R.id.dict_management_empty));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(mInfos.get(position));
				refresh();
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// The position is kept from the long press and looked up in mInfos again only when
				// the deletion is confirmed.
				new AlertDialog.Builder(StarDictManagement.this, R.style.ThemeAlertDialog)
						.setMessage(getString(R.string.dict_management_delete) + "\n" + mInfos.get(position).mStarDictName)
						.setPositiveButton(R.string.voicerecord_delete_tltle, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								delete(mInfos.get(position));
								refresh();
							}
						})
						.setNegativeButton(R.string.Com_cancel, null)
						.show();
				return true;
			}
		});
		refresh();
	}

	private void refresh() {
		// Reloaded on every refresh so a deleted dictionary drops out and the chosen mark moves.
		mInfos = getInfos();
		ArrayList<String> rows = new ArrayList<String>();
		for (StarInfo info : mInfos) {
			// A row reads name, version (blank when absent) and word count, e.g. "Dict  (500)" for
			// a dictionary with no version and 500 words, with " - " and the chosen label appended
			// to the selected one.
			String row = info.mStarDictName + " " + (info.mStarVersion == null ? "" : info.mStarVersion)
					+ " (" + info.mStarWordCount + ")";
			if (isChosen(info)) {
				row += " - " + getString(R.string.dict_management_chosen);
			}
			rows.add(row);
		}
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	protected int getTitleId() {
		return R.string.stardict_dictionaries_management;
	}

	protected ArrayList<StarInfo> getInfos() {
		return StarDict.getStarInfo(this);
	}

	protected boolean isChosen(StarInfo aInfo) {
		// String.valueOf turns an unset setting into the text "null", so it can be compared
		// without a null check.
		return aInfo.mStarDictPath.equalsIgnoreCase(String.valueOf(Settings.getStarDictFilePath()))
				&& aInfo.mStarDictFileName.equalsIgnoreCase(String.valueOf(Settings.getStarDictFileName()));
	}

	protected void choose(StarInfo aInfo) {
		Settings.setStarDictFilePath(aInfo.mStarDictPath);
		Settings.setStarDictFileName(aInfo.mStarDictFileName);
	}

	protected void delete(StarInfo aInfo) {
		StarDict.getInstance(this).deleteDict(aInfo);
	}
}
