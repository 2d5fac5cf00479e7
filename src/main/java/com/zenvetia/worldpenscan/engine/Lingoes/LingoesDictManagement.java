/*
 * Reuses the StarDict management screen for Lingoes dictionaries by replacing only its hooks, so
 * the list comes from LingoesDict, the chosen mark and a tap read and write the Lingoes path and
 * file name in Settings, and deletion goes through the LingoesDict instance.
 */
package com.zenvetia.worldpenscan.engine.Lingoes;

import com.zenvetia.dictionaryaar.engine.StarInfo;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.engine.StarDict.StarDictManagement;
import com.zenvetia.worldpenscan.menu.Settings;

import java.util.ArrayList;

/**
 * The imported Lingoes dictionaries, managed as StarDictManagement manages StarDict ones.
 */
public class LingoesDictManagement extends StarDictManagement {

	@Override
	protected int getTitleId() {
		return R.string.lingoes_dictionaries_management;
	}

	@Override
	protected ArrayList<StarInfo> getInfos() {
		return LingoesDict.getLingoesInfo(this);
	}

	@Override
	protected boolean isChosen(StarInfo aInfo) {
		// A dictionary is marked chosen only when both path and file name match, ignoring case.
		return aInfo.mStarDictPath.equalsIgnoreCase(String.valueOf(Settings.getLingoesDictFilePath()))
				&& aInfo.mStarDictFileName.equalsIgnoreCase(String.valueOf(Settings.getLingoesDictFileName()));
	}

	@Override
	protected void choose(StarInfo aInfo) {
		Settings.setLingoesDictFilePath(aInfo.mStarDictPath);
		Settings.setLingoesDictFileName(aInfo.mStarDictFileName);
	}

	@Override
	protected void delete(StarInfo aInfo) {
		LingoesDict.getInstance(this).deleteDict(aInfo);
	}
}
