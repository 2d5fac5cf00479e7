/*
 * Lets the user pick a dictionary and language pair for the shared SearchEngineManager through
 * three linked spinners: choosing a dictionary reloads the source list and resets the targets,
 * choosing a source reloads the targets, and OK passes the selected language codes to
 * selectEngine. mSourceLangs and mTargetLangs hold the codes behind the spinners in the same order
 * as the shown names, so a spinner position indexes straight into them. sCurrentMode is static and
 * shared with the screens that open this one.
 */
package com.zenvetia.worldpenscan.function;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.manager.SearchEngineManager;
import com.zenvetia.worldpenscan.utility.Utility;

/**
 * The dictionary's engine and language screen: the dictionaries SearchEngineManager offers, the
 * source languages of the chosen one and the targets of the chosen source; OK switches the engine
 * and returns RESULT_OK. The current mode (0 dictionary, 1 line translation) decides which
 * language lists the engines offer.
 */
public class SelectLangs extends Activity {

	/**
	 * Static, so it outlives any one screen; callers set it before opening this one.
	 */
	private static int sCurrentMode = 0;

	private SearchEngineManager mManager;
	private Spinner mDictSpinner;
	private Spinner mSourceSpinner;
	private Spinner mTargetSpinner;
	private String[] mSourceLangs;
	private String[] mTargetLangs;

	public static int getCurrentMode() {
		return sCurrentMode;
	}

	public static void setCurrentMode(int aMode) {
		sCurrentMode = aMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_langs_layout);

		mDictSpinner = (Spinner) findViewById(R.id.select_langs_dictionary);
		mSourceSpinner = (Spinner) findViewById(R.id.select_langs_source);
		mTargetSpinner = (Spinner) findViewById(R.id.select_langs_target);
		mManager = SearchEngineManager.getInstance(this, mDictSpinner);

		// the current index first: it refreshes the list of the dictionaries at hand
		int current = mManager.getCurrentDictIndex();
		mDictSpinner.setAdapter(adapter(mManager.getDictionariesName(), false));
		mDictSpinner.setSelection(current);
		// The spinner reports its first selection on its own after layout, which fills the source
		// and target lists for the current dictionary without a tap.
		mDictSpinner.setOnItemSelectedListener(new Listener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mSourceLangs = mManager.getSupportedOcrLangsName(position);
				mSourceSpinner.setAdapter(adapter(mSourceLangs, true));
				fillTargets(position, 0);
			}
		});
		mSourceSpinner.setOnItemSelectedListener(new Listener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				fillTargets(mDictSpinner.getSelectedItemPosition(), position);
			}
		});

		((Button) findViewById(R.id.select_langs_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK does nothing until both lists are filled and the target list has at least one
				// entry.
				if (mSourceLangs == null || mTargetLangs == null || mTargetLangs.length == 0) {
					return;
				}
				// Passes language codes, not display names, looked up by each spinner's position.
				mManager.selectEngine(mDictSpinner.getSelectedItemPosition(),
						mSourceLangs[mSourceSpinner.getSelectedItemPosition()],
						mTargetLangs[mTargetSpinner.getSelectedItemPosition()]);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * The target list depends on the source language, so it is read again whenever either changes.
	 */
	private void fillTargets(int aDictIndex, int aSourceIndex) {
		mManager.getSupportedOcrLangsName(aDictIndex);
		mTargetLangs = mManager.getSupportedTransLangsName(aDictIndex, aSourceIndex);
		// A new adapter puts the target spinner back at its first entry.
		mTargetSpinner.setAdapter(adapter(mTargetLangs, true));
	}

	private ArrayAdapter<String> adapter(String[] aItems, boolean aLangCodes) {
		String[] names = new String[aItems.length];
		for (int i = 0; i < aItems.length; i++) {
			// A code with no display string is shown as the code itself, so every row has text.
			String name = aLangCodes ? Utility.convertLangCodeToXMLString(this, aItems[i]) : aItems[i];
			names[i] = (name == null || name.length() == 0) ? aItems[i] : name;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Supplies the empty onNothingSelected so each listener above only writes onItemSelected.
	 */
	private abstract static class Listener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
