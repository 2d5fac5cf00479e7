/*
 * Builds the recognition and translation language managers for a numbered engine mode, restores
 * and saves up to five recently used languages per engine, and shows a single-choice list dialog.
 * A caller gets a manager from getRecogLangManager or getTranslateLangManager. The matching detail
 * method fills in the languages that the installed dictionaries allow, then the init method
 * replays the stored slots into the manager. saveLangSetting later writes the shown order back.
 * LanguageSetting.mVersion and the engine mode choose which preference slots are used. All state
 * is static and shared, and setPreferenceInfoManager must run before any method that reads
 * preferences.
 */
package com.zenvetia.dictionaryaar.language;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetia.dictionaryaar.LanguageSetting;
import com.zenvetia.dictionaryaar.MyBaseAdapter;
import com.zenvetia.dictionaryaar.PreferenceInfoManager;
import com.zenvetia.dictionaryaar.R;
import com.zenvetia.dictionaryaar.SingleChoiceDialogCallBack;
import com.zenvetia.dictionaryaar.Utility;
import com.zenvetia.dictionaryaar.engine.CollinsEngine;
import com.zenvetia.dictionaryaar.engine.DrEyeEngine;
import com.zenvetia.dictionaryaar.engine.TranstarEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, so every layout, colour, flag and preference manager set here applies
 * to all later callers in the process, not just to one screen.
 */
public class LangManager
{
	/**
	 * Gate for both save methods: while false, saveRecogLangSettings and saveTransLangSettings
	 * return at once. That means even the first-run seeding in the init methods persists nothing,
	 * and mSrcLang is not updated by a save.
	 */
	private static boolean mIsNeedSaveRecentRecogAndTransLang = true;
	/**
	 * Mirrors the first recognition slot, and two paths assign it: each read in
	 * getRecogLangSettings for a matched version and each save in saveRecogLangSettings. It can
	 * therefore change simply because settings were read.
	 */
	public static String mSrcLang;

	/**
	 * Layout resource inflated as the dialog body in DisplaySingleChoiceDialog. It must contain
	 * views with ids list_view_container and listview1, because the dialog code looks both up and
	 * casts them.
	 */
	private static int mDictionaryChooseLayout = R.layout.dictionaryaar_pickup_dictionary_layout;
	/**
	 * Row layout handed to MyBaseAdapter. The click handler reads R.id.tv_item_name from the
	 * clicked row, so any replacement layout must keep a TextView with that id.
	 */
	private static int mDictionaryChooseAdapterLayout = R.layout.dictionaryaar_pick_dictionary_list_item_layout;

	/**
	 * Single shared store that every read and write of engine mode and language slots goes
	 * through. It stays null until setPreferenceInfoManager is called, and every method that
	 * touches it dereferences it without a check.
	 */
	private static PreferenceInfoManager mPreferenceInfoManager;


	//	Default Colors
	public static int mCommonColor = R.color.worlddictionary_recognize_edidtext;
	/**
	 * Like mCommonColor above, this holds a colour resource id rather than a colour value. Because
	 * it is public and static, the setter below changes it for every later reader.
	 */
	public static int mSelectedColor = R.color.drawer_text_font_selector;

	/**
	 * Takes effect for dialogs built after the call, since DisplaySingleChoiceDialog reads the
	 * field each time it inflates.
	 */
	public static void setDictionaryDialogChooseLayout(int layout) {
		mDictionaryChooseLayout = layout;
	}

	/**
	 * Takes effect on the next dialog. The new row layout must still provide tv_item_name, because
	 * item clicks read that view.
	 */
	public static void setDictionaryChooseAdapterLayout(int layout) {
		mDictionaryChooseAdapterLayout = layout;
	}
	/**
	 * Stores a resource id that replaces the default mCommonColor for all later readers.
	 */
	public static void setDictionaryDialogListViewCommonColor(int color)
	{
		mCommonColor = color;
	}
	
	/**
	 * Stores a resource id that replaces the default mSelectedColor for all later readers.
	 */
	public static void setDictionaryDialogListViewSelectedColor(int color)
	{
		mSelectedColor = color;
	}
	
	/**
	 * Must be called before any manager getter, save or settings read, because those methods call
	 * this object without checking for null.
	 */
	public static void setPreferenceInfoManager(PreferenceInfoManager aPreferenceInfoManager){
		mPreferenceInfoManager = aPreferenceInfoManager;
	}

	/**
	 * Decides from the stored engine mode, not from a parameter. Modes 5 and 7 return false and
	 * every other number returns true, so an unknown mode counts as switchable.
	 */
	public static boolean isCanSwitchRecogAndTransLanguage(){
		int vMode = mPreferenceInfoManager.getEngineMode();
		//	StarDict and Lingoes engines can't switch
		if((vMode != 5) && (vMode != 7))
			return true;
		else
			return false;
	}
	/**
	 * Fills the manager first and then replays saved slots. initRecogLangSetting reads the engine
	 * mode from preferences rather than aEngineMode. If the fallback below changed the stored
	 * mode, the slots come from the new engine.
	 */
	public static RecogLangManager getRecogLangManager(Context aContext, int aEngineMode)
	{
		RecogLangManager vLangManager = getRecogLangDetailManager(aContext, aEngineMode);		
		initRecogLangSetting(vLangManager, aContext);
		
		return vLangManager;
	}

	/**
	 * Produces a manager whose language list depends on the given mode and on which dictionary
	 * files exist. If the list ends up empty, it may rewrite the stored engine mode as a side
	 * effect.
	 */
	public static RecogLangManager getRecogLangDetailManager(Context aContext, int aEngineMode)
	{
		RecogLangManager vLangManager = new RecogLangManager(aContext);
		int vInitRecogLang = aEngineMode;
		// Mode 1 takes its whole list from initRecogLanguage with the mode number itself, with no
		// file checks.
		if(aEngineMode == 1)
		{
			vLangManager.initRecogLanguage(vInitRecogLang);
		}
		else if(aEngineMode == 2)
		{
			// For mode 2, each installed dictionary pair adds its non-English side and then
			// English. With three English pairs installed, addEnPhrase is called three times, so
			// the manager's own handling of repeats decides the final list.
			if(CollinsEngine.isEnZhExist(aContext)){
				vLangManager.addChtPhrase();
				//	Add English word to recognize
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnCnExist(aContext)){
				vLangManager.addChsPhrase();
				//	Add English word to recognize
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnJpExist(aContext)){
				vLangManager.addJapanPhrase();
				//	Add English word to recognize
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnKoExist(aContext)){
				vLangManager.addKoreanPhrase();
				//	Add English word to recognize
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnFrExist(aContext)){
				vLangManager.addFrenchPhrase();
				//	Add English word to recognize
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnDeExist(aContext)){
				vLangManager.addGermanPhrase();
				//	Add English word to recognize
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnItExist(aContext)){
				vLangManager.addItalianPhrase();
				//	Add English word to recognize
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnNoExist(aContext)){
				vLangManager.addNorwegianPhrase();
				//	Add English word to recognize
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnPlExist(aContext)){
				vLangManager.addPolishPhrase();
				//	Add English word to recognize
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnPtExist(aContext)){
				vLangManager.addPortuguesePhrase();
				//	Add English word to recognize
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnRuExist(aContext)){
				vLangManager.addRussianPhrase();
				//	Add English word to recognize
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnEsExist(aContext)){
				vLangManager.addSpanishPhrase();
				//	Add English word to recognize
				vLangManager.addEnPhrase();
			}
			// Spanish-to-Chinese and Spanish-to-Japanese pairs add Spanish plus the other side,
			// with no English, so these two pairs alone give a list without English.
			if(CollinsEngine.isEsCnExist(aContext)){
				vLangManager.addSpanishPhrase();
				//	Add Chinese word to recognize
				vLangManager.addChsPhrase();
			}
			if(CollinsEngine.isEsJPExist(aContext)){
				vLangManager.addSpanishPhrase();
				//	Add Japanese word to recognize
				vLangManager.addJapanPhrase();
			}
			// The English-Arabic pair adds only English on the recognition side. The translation
			// builder instead adds Arabic for the same pair.
			if(CollinsEngine.isEnArExist(aContext)){
				//	Arabic
				vLangManager.addEnPhrase();
			}
		}
		else if(aEngineMode == 3)
		{
			// Mode 3 checks three database files on their own. Simplified and Traditional both add
			// English, and the Japanese database adds Chinese as its partner.
			if(TranstarEngine.isSimplifiedDBExist(aContext))
			{
				//	中文
				vLangManager.addChsPhrase();
				//	英文
				vLangManager.addEnPhrase();
			}
			if(TranstarEngine.isJapenDBExist(aContext))
			{
				//	日文
				vLangManager.addJapanPhrase();
				//	中文
				vLangManager.addChsPhrase();
			}
			if(TranstarEngine.isTraditionalDBExist(aContext))
			{
				//	中文
				vLangManager.addChtPhrase();
				//	英文
				vLangManager.addEnPhrase();
			}
		}
		else if(aEngineMode == 4)
		{
			// Mode 4 asks the engine about two locale pairs by tag. Each existing pair adds its
			// Chinese variant and English.
			if(DrEyeEngine.isDbExist(aContext, "zh-TW", "en"))
			{
				//	中文
				vLangManager.addChtPhrase();
				//	英文
				vLangManager.addEnPhrase();
			}
			if(DrEyeEngine.isDbExist(aContext, "zh-CN", "en"))
			{
				//	中文
				vLangManager.addChsPhrase();
				//	英文
				vLangManager.addEnPhrase();
			}
		}
		else if(aEngineMode == 6)
		{
			// Mode 6 takes the same path as the final else. Both call initRecogLanguage with the
			// mode number.
			vInitRecogLang = aEngineMode;
			vLangManager.initRecogLanguage(vInitRecogLang);
		}
		else
		{
			// Covers modes 0, 5, 7 and any number not listed above. Each is passed to
			// initRecogLanguage unchanged.
			vLangManager.initRecogLanguage(vInitRecogLang);
		}

		
		// An empty list means no dictionary file matched. Modes 6 and 0 are exempt because their
		// list comes straight from initRecogLanguage and they are the only targets the fallback
		// can refill.
		LinkedList<String> vList = vLangManager.getCurShowListIdOrder();
		if(vList.isEmpty() && (aEngineMode != 6) && (aEngineMode != 0))
		{
			//	No language available for this engine: fall back to the default engine
			int vDefailtEngine = Utility.getDefaultEngineMode(aContext);
			// Only a default of 6 or 0 refills the list. Example: mode 3 with no database and a
			// default of 6 re-initialises with 6. A default of 2 leaves the manager empty.
			if (vDefailtEngine == 6){
				vInitRecogLang = vDefailtEngine;
				vLangManager.initRecogLanguage(vInitRecogLang);
			}
			else if(vDefailtEngine == 0){
				vInitRecogLang = vDefailtEngine;
				vLangManager.initRecogLanguage(vInitRecogLang);
			}

			// The stored engine mode is overwritten with the default in every fallback case, even
			// when the list stays empty. Later preference-based reads, including
			// initRecogLangSetting in getRecogLangManager, then use that mode.
			mPreferenceInfoManager.setEngineMode(vDefailtEngine);
		}
		
		return vLangManager;
	}
	
	/**
	 * Builds a fresh translation manager with the saved latest-used settings applied. The result
	 * depends on the selection that getTranslateLangManager produces.
	 */
	public static boolean isNeedReverseString(Context aContext, int aEngineMode)
	{
		// Builds a complete translation manager, including the preference reads and possible
		// seeding save in initTransLangSetting, just to learn which language is selected.
		TranslateLangManager vtransLangManager = getTranslateLangManager(aContext, aEngineMode);
		String vLang = vtransLangManager.getCurSelectLangAbbreviation();
		// A null abbreviation, meaning nothing is selected, yields false.
		if(vLang != null)
		{
			// These are ISO 639 codes for languages written right to left; "iw" is the older code
			// for Hebrew. Any other code, such as "en", gives false.
			boolean vIsNeedReverseString = vLang.equals("ar") || vLang.equals("iw") ||
				vLang.equals("ur") || vLang.equals("yi") || vLang.equals("fa");
			if(vIsNeedReverseString)
				return true;
			else
				return false;
		}
		
		return false;
	}
	
	/**
	 * Same two-step order as recognition: fill languages for aEngineMode, then replay the slots of
	 * the engine mode stored in preferences.
	 */
	public static TranslateLangManager getTranslateLangManager(Context aContext, int aEngineMode)
	{
		TranslateLangManager vLangManager = getTranslateLangDetailManager(aContext, aEngineMode);		
		initTransLangSetting(vLangManager, aContext);
		
		return vLangManager;
	}

	/**
	 * Mirrors getRecogLangDetailManager but uses the translation add methods. It has no empty-list
	 * fallback and never touches the stored engine mode.
	 */
	public static TranslateLangManager getTranslateLangDetailManager(Context aContext, int aEngineMode)
	{
		TranslateLangManager vLangManager = new TranslateLangManager(aContext);
		int vInitTransLang = aEngineMode;
		if(aEngineMode == 1)
		{
			vLangManager.initTransLanguage(vInitTransLang);
		}
		else if(aEngineMode == 2)
		{
			// For mode 2, each English pair adds its target language and then English, so
			// addEnPhrase is called once for each installed English pair.
			if(CollinsEngine.isEnZhExist(aContext)){
				//	中文
				vLangManager.addZhPhrase();
				//	英文
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnCnExist(aContext)){
				//	中文
				vLangManager.addCnPhrase();
				//	英文
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnJpExist(aContext))
			{
				vLangManager.addJapanPhrase();
				//	Add English to trans
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnKoExist(aContext))
			{
				vLangManager.addKoreanPhrase();
				//	Add English to trans
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnFrExist(aContext))
			{
				vLangManager.addFrenchPhrase();
				//	Add English to trans
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnDeExist(aContext))
			{
				vLangManager.addGermanPhrase();
				//	Add English to trans
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnItExist(aContext))
			{
				vLangManager.addItalianPhrase();
				//	Add English to trans
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnNoExist(aContext))
			{
				vLangManager.addNorwegianPhrase();
				//	Add English to trans
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnPlExist(aContext))
			{
				vLangManager.addPolishPhrase();
				//	Add English to trans
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnPtExist(aContext))
			{
				vLangManager.addPortuguesePhrase();
				//	Add English to trans
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnRuExist(aContext))
			{
				vLangManager.addRussianPhrase();
				//	Add English to trans
				vLangManager.addEnPhrase();
			}
			if(CollinsEngine.isEnEsExist(aContext))
			{
				vLangManager.addSpanishPhrase();
				//	Add English to trans
				vLangManager.addEnPhrase();
			}
			// Spanish pairs add Spanish and their Chinese or Japanese partner without English, the
			// same as on the recognition side.
			if(CollinsEngine.isEsCnExist(aContext))
			{
				vLangManager.addSpanishPhrase();
				vLangManager.addCnPhrase();
			}
			if(CollinsEngine.isEsJPExist(aContext))
			{
				vLangManager.addSpanishPhrase();
				vLangManager.addJapanPhrase();
			}
			// Only this pair adds Arabic as a translation language, and the recognition builder
			// adds English for it instead.
			if(CollinsEngine.isEnArExist(aContext))
			{
				vLangManager.addArabicPhrase();
			}
		}
		else if(aEngineMode == 3)
		{
			// Mode 3 uses the same three databases as recognition. The simplified and Japanese
			// databases both add the Cn variant, and the traditional database adds Zh.
			if(TranstarEngine.isSimplifiedDBExist(aContext))
			{
				//	中文
				vLangManager.addCnPhrase();
				//	英文
				vLangManager.addEnPhrase();
			}
			if(TranstarEngine.isJapenDBExist(aContext))
			{
				//	日文
				vLangManager.addJapanPhrase();
				//	中文
				vLangManager.addCnPhrase();
			}
			if(TranstarEngine.isTraditionalDBExist(aContext))
			{
				//	中文
				vLangManager.addZhPhrase();
				//	英文
				vLangManager.addEnPhrase();
			}
		}
		else if(aEngineMode == 4)
		{
			// Mode 4 checks the same two locale pairs as recognition. The zh-TW pair adds Zh and
			// the zh-CN pair adds Cn.
			if(DrEyeEngine.isDbExist(aContext, "zh-TW", "en"))
			{
				//	中文
				vLangManager.addZhPhrase();
				//	英文
				vLangManager.addEnPhrase();
			}
			if(DrEyeEngine.isDbExist(aContext, "zh-CN", "en"))
			{
				//	中文
				vLangManager.addCnPhrase();
				//	英文
				vLangManager.addEnPhrase();
			}
		}
		else if(aEngineMode == 5 || aEngineMode == 7)
		{
			//	StarDict and Lingoes use the Google translation languages
			vLangManager.initTransLanguage(0);
		}
		else
		{
			// Reached by modes 1 and 2 only through their own branches. Here modes 0, 6 and any
			// other number pass their own value, while 5 and 7 were routed to mode 0's list just
			// above.
			vLangManager.initTransLanguage(vInitTransLang);
		}
		
		// An empty list is returned as is; the init step then saves nothing for it, because its
		// size bound is zero.
		return vLangManager;
	}
		
	/**
	 * Returns a fixed five-slot array of stored recognition languages for the current version and
	 * engine. As a side effect it sets mSrcLang to slot one whenever a version case matches.
	 */
	public static String[] getRecogLangSettings(int aEngineMode, Context aContext)
	{
		String[] vlist = new String[5];
		// Versions 0 and 1 share the plain slots, 7 uses the PenCamera slots and 8 the
		// PenCameraInput slots. Any other version leaves all five entries null and leaves mSrcLang
		// unchanged.
		switch (LanguageSetting.mVersion)
		{
			case 0:
			case 1:
				if(aEngineMode == 1)
				{
					mSrcLang = mPreferenceInfoManager.getZenvetiaRecogOne();
					vlist[0] = mPreferenceInfoManager.getZenvetiaRecogOne();
					vlist[1] = mPreferenceInfoManager.getZenvetiaRecogTwo();
					vlist[2] = mPreferenceInfoManager.getZenvetiaRecogThree();
					vlist[3] = mPreferenceInfoManager.getZenvetiaRecogFour();
					vlist[4] = mPreferenceInfoManager.getZenvetiaRecogFive();
				}
				else if(aEngineMode == 2)
				{
					mSrcLang = mPreferenceInfoManager.getCollinsRecogOne();
					vlist[0] = mPreferenceInfoManager.getCollinsRecogOne();
					vlist[1] = mPreferenceInfoManager.getCollinsRecogTwo();
					vlist[2] = mPreferenceInfoManager.getCollinsRecogThree();
					vlist[3] = mPreferenceInfoManager.getCollinsRecogFour();
					vlist[4] = mPreferenceInfoManager.getCollinsRecogFive();
				}
				else if(aEngineMode == 3)
				{
					mSrcLang = mPreferenceInfoManager.getTranstarRecogOne();
					vlist[0] = mPreferenceInfoManager.getTranstarRecogOne();
					vlist[1] = mPreferenceInfoManager.getTranstarRecogTwo();
					vlist[2] = mPreferenceInfoManager.getTranstarRecogThree();
					vlist[3] = mPreferenceInfoManager.getTranstarRecogFour();
					vlist[4] = mPreferenceInfoManager.getTranstarRecogFive();
				}
				else if(aEngineMode == 4)
				{
					mSrcLang = mPreferenceInfoManager.getDreyeRecogOne();
					vlist[0] = mPreferenceInfoManager.getDreyeRecogOne();
					vlist[1] = mPreferenceInfoManager.getDreyeRecogTwo();
					vlist[2] = mPreferenceInfoManager.getDreyeRecogThree();
					vlist[3] = mPreferenceInfoManager.getDreyeRecogFour();
					vlist[4] = mPreferenceInfoManager.getDreyeRecogFive();
				}
				else if(aEngineMode == 6)
				{
					mSrcLang = mPreferenceInfoManager.getBaiduRecogOne();
					vlist[0] = mPreferenceInfoManager.getBaiduRecogOne();
					vlist[1] = mPreferenceInfoManager.getBaiduRecogTwo();
					vlist[2] = mPreferenceInfoManager.getBaiduRecogThree();
					vlist[3] = mPreferenceInfoManager.getBaiduRecogFour();
					vlist[4] = mPreferenceInfoManager.getBaiduRecogFive();
				}
				else
				{
					// The final else serves modes 0, 5, 7 and any unlisted number, so those
					// engines share one set of stored slots.
					mSrcLang = mPreferenceInfoManager.getGoogleStarDicLingoesRecogOne();
					vlist[0] = mPreferenceInfoManager.getGoogleStarDicLingoesRecogOne();
					vlist[1] = mPreferenceInfoManager.getGoogleStarDicLingoesRecogTwo();
					vlist[2] = mPreferenceInfoManager.getGoogleStarDicLingoesRecogThree();
					vlist[3] = mPreferenceInfoManager.getGoogleStarDicLingoesRecogFour();
					vlist[4] = mPreferenceInfoManager.getGoogleStarDicLingoesRecogFive();
				}
				break;
			case 7:
				if(aEngineMode == 1)
				{
					mSrcLang = mPreferenceInfoManager.getZenvetiaPenCameraRecogOne();
					vlist[0] = mPreferenceInfoManager.getZenvetiaPenCameraRecogOne();
					vlist[1] = mPreferenceInfoManager.getZenvetiaPenCameraRecogTwo();
					vlist[2] = mPreferenceInfoManager.getZenvetiaPenCameraRecogThree();
					vlist[3] = mPreferenceInfoManager.getZenvetiaPenCameraRecogFour();
					vlist[4] = mPreferenceInfoManager.getZenvetiaPenCameraRecogFive();
				}
				else if(aEngineMode == 2)
				{
					mSrcLang = mPreferenceInfoManager.getCollinsPenCameraRecogOne();
					vlist[0] = mPreferenceInfoManager.getCollinsPenCameraRecogOne();
					vlist[1] = mPreferenceInfoManager.getCollinsPenCameraRecogTwo();
					vlist[2] = mPreferenceInfoManager.getCollinsPenCameraRecogThree();
					vlist[3] = mPreferenceInfoManager.getCollinsPenCameraRecogFour();
					vlist[4] = mPreferenceInfoManager.getCollinsPenCameraRecogFive();
				}
				else if(aEngineMode == 3)
				{
					mSrcLang = mPreferenceInfoManager.getTranstarPenCameraRecogOne();
					vlist[0] = mPreferenceInfoManager.getTranstarPenCameraRecogOne();
					vlist[1] = mPreferenceInfoManager.getTranstarPenCameraRecogTwo();
					vlist[2] = mPreferenceInfoManager.getTranstarPenCameraRecogThree();
					vlist[3] = mPreferenceInfoManager.getTranstarPenCameraRecogFour();
					vlist[4] = mPreferenceInfoManager.getTranstarPenCameraRecogFive();
				}
				else if(aEngineMode == 4)
				{
					mSrcLang = mPreferenceInfoManager.getDreyePenCameraRecogOne();
					vlist[0] = mPreferenceInfoManager.getDreyePenCameraRecogOne();
					vlist[1] = mPreferenceInfoManager.getDreyePenCameraRecogTwo();
					vlist[2] = mPreferenceInfoManager.getDreyePenCameraRecogThree();
					vlist[3] = mPreferenceInfoManager.getDreyePenCameraRecogFour();
					vlist[4] = mPreferenceInfoManager.getDreyePenCameraRecogFive();
				}
				else if(aEngineMode == 6)
				{
					mSrcLang = mPreferenceInfoManager.getBaiduPenCameraRecogOne();
					vlist[0] = mPreferenceInfoManager.getBaiduPenCameraRecogOne();
					vlist[1] = mPreferenceInfoManager.getBaiduPenCameraRecogTwo();
					vlist[2] = mPreferenceInfoManager.getBaiduPenCameraRecogThree();
					vlist[3] = mPreferenceInfoManager.getBaiduPenCameraRecogFour();
					vlist[4] = mPreferenceInfoManager.getBaiduPenCameraRecogFive();
				}
				else
				{
					mSrcLang = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraRecogOne();
					vlist[0] = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraRecogOne();
					vlist[1] = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraRecogTwo();
					vlist[2] = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraRecogThree();
					vlist[3] = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraRecogFour();
					vlist[4] = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraRecogFive();
				}
				break;
			case 8:
				if(aEngineMode == 1)
				{
					mSrcLang = mPreferenceInfoManager.getZenvetiaPenCameraInputRecogOne();
					vlist[0] = mPreferenceInfoManager.getZenvetiaPenCameraInputRecogOne();
					vlist[1] = mPreferenceInfoManager.getZenvetiaPenCameraInputRecogTwo();
					vlist[2] = mPreferenceInfoManager.getZenvetiaPenCameraInputRecogThree();
					vlist[3] = mPreferenceInfoManager.getZenvetiaPenCameraInputRecogFour();
					vlist[4] = mPreferenceInfoManager.getZenvetiaPenCameraInputRecogFive();
				}
				else if(aEngineMode == 2)
				{
					mSrcLang = mPreferenceInfoManager.getCollinsPenCameraInputRecogOne();
					vlist[0] = mPreferenceInfoManager.getCollinsPenCameraInputRecogOne();
					vlist[1] = mPreferenceInfoManager.getCollinsPenCameraInputRecogTwo();
					vlist[2] = mPreferenceInfoManager.getCollinsPenCameraInputRecogThree();
					vlist[3] = mPreferenceInfoManager.getCollinsPenCameraInputRecogFour();
					vlist[4] = mPreferenceInfoManager.getCollinsPenCameraInputRecogFive();
				}
				else if(aEngineMode == 3)
				{
					mSrcLang = mPreferenceInfoManager.getTranstarPenCameraInputRecogOne();
					vlist[0] = mPreferenceInfoManager.getTranstarPenCameraInputRecogOne();
					vlist[1] = mPreferenceInfoManager.getTranstarPenCameraInputRecogTwo();
					vlist[2] = mPreferenceInfoManager.getTranstarPenCameraInputRecogThree();
					vlist[3] = mPreferenceInfoManager.getTranstarPenCameraInputRecogFour();
					vlist[4] = mPreferenceInfoManager.getTranstarPenCameraInputRecogFive();
				}
				else if(aEngineMode == 4)
				{
					mSrcLang = mPreferenceInfoManager.getDreyePenCameraInputRecogOne();
					vlist[0] = mPreferenceInfoManager.getDreyePenCameraInputRecogOne();
					vlist[1] = mPreferenceInfoManager.getDreyePenCameraInputRecogTwo();
					vlist[2] = mPreferenceInfoManager.getDreyePenCameraInputRecogThree();
					vlist[3] = mPreferenceInfoManager.getDreyePenCameraInputRecogFour();
					vlist[4] = mPreferenceInfoManager.getDreyePenCameraInputRecogFive();
				}
				else if(aEngineMode == 6)
				{
					mSrcLang = mPreferenceInfoManager.getBaiduPenCameraInputRecogOne();
					vlist[0] = mPreferenceInfoManager.getBaiduPenCameraInputRecogOne();
					vlist[1] = mPreferenceInfoManager.getBaiduPenCameraInputRecogTwo();
					vlist[2] = mPreferenceInfoManager.getBaiduPenCameraInputRecogThree();
					vlist[3] = mPreferenceInfoManager.getBaiduPenCameraInputRecogFour();
					vlist[4] = mPreferenceInfoManager.getBaiduPenCameraInputRecogFive();
				}
				else
				{
					mSrcLang = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraInputRecogOne();
					vlist[0] = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraInputRecogOne();
					vlist[1] = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraInputRecogTwo();
					vlist[2] = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraInputRecogThree();
					vlist[3] = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraInputRecogFour();
					vlist[4] = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraInputRecogFive();
				}
				break;
			// Unmatched versions fall through with a null-filled array. Callers such as
			// initRecogLangSetting then skip seeding and pass the nulls on.
			default:
				break;
		}		

		return vlist;
	}
	
	/**
	 * Translation counterpart of getRecogLangSettings. Versions 7 and 8 share the PenCamera
	 * translation slots here, while recognition keeps them apart. It does not touch mSrcLang.
	 */
	public static String[] getTransLangSettings(int aEngineMode, Context aContext)
	{
		String[] vlist = new String[5];
		switch (LanguageSetting.mVersion)
		{
			case 0:
			case 1:
				if(aEngineMode == 1)
				{
					vlist[0] = mPreferenceInfoManager.getZenvetiaTransOne();
					vlist[1] = mPreferenceInfoManager.getZenvetiaTransTwo();
					vlist[2] = mPreferenceInfoManager.getZenvetiaTransThree();
					vlist[3] = mPreferenceInfoManager.getZenvetiaTransFour();
					vlist[4] = mPreferenceInfoManager.getZenvetiaTransFive();
				}
				else if(aEngineMode == 2)
				{
					vlist[0] = mPreferenceInfoManager.getCollinsTransOne();
					vlist[1] = mPreferenceInfoManager.getCollinsTransTwo();
					vlist[2] = mPreferenceInfoManager.getCollinsTransThree();
					vlist[3] = mPreferenceInfoManager.getCollinsTransFour();
					vlist[4] = mPreferenceInfoManager.getCollinsTransFive();
				}
				else if(aEngineMode == 3)
				{
					vlist[0] = mPreferenceInfoManager.getTranstarTransOne();
					vlist[1] = mPreferenceInfoManager.getTranstarTransTwo();
					vlist[2] = mPreferenceInfoManager.getTranstarTransThree();
					vlist[3] = mPreferenceInfoManager.getTranstarTransFour();
					vlist[4] = mPreferenceInfoManager.getTranstarTransFive();
				}
				else if(aEngineMode == 4)
				{
					vlist[0] = mPreferenceInfoManager.getDreyeTransOne();
					vlist[1] = mPreferenceInfoManager.getDreyeTransTwo();
					vlist[2] = mPreferenceInfoManager.getDreyeTransThree();
					vlist[3] = mPreferenceInfoManager.getDreyeTransFour();
					vlist[4] = mPreferenceInfoManager.getDreyeTransFive();
				}
				else if(aEngineMode == 6)
				{
					vlist[0] = mPreferenceInfoManager.getBaiduTransOne();
					vlist[1] = mPreferenceInfoManager.getBaiduTransTwo();
					vlist[2] = mPreferenceInfoManager.getBaiduTransThree();
					vlist[3] = mPreferenceInfoManager.getBaiduTransFour();
					vlist[4] = mPreferenceInfoManager.getBaiduTransFive();
				}
				else
				{
					vlist[0] = mPreferenceInfoManager.getGoogleStarDicLingoesTransOne();
					vlist[1] = mPreferenceInfoManager.getGoogleStarDicLingoesTransTwo();
					vlist[2] = mPreferenceInfoManager.getGoogleStarDicLingoesTransThree();
					vlist[3] = mPreferenceInfoManager.getGoogleStarDicLingoesTransFour();
					vlist[4] = mPreferenceInfoManager.getGoogleStarDicLingoesTransFive();
				}
				break;
			case 7:
			case 8:
				if(aEngineMode == 1)
				{
					vlist[0] = mPreferenceInfoManager.getZenvetiaPenCameraTransOne();
					vlist[1] = mPreferenceInfoManager.getZenvetiaPenCameraTransTwo();
					vlist[2] = mPreferenceInfoManager.getZenvetiaPenCameraTransThree();
					vlist[3] = mPreferenceInfoManager.getZenvetiaPenCameraTransFour();
					vlist[4] = mPreferenceInfoManager.getZenvetiaPenCameraTransFive();
				}
				else if(aEngineMode == 2)
				{
					vlist[0] = mPreferenceInfoManager.getCollinsPenCameraTransOne();
					vlist[1] = mPreferenceInfoManager.getCollinsPenCameraTransTwo();
					vlist[2] = mPreferenceInfoManager.getCollinsPenCameraTransThree();
					vlist[3] = mPreferenceInfoManager.getCollinsPenCameraTransFour();
					vlist[4] = mPreferenceInfoManager.getCollinsPenCameraTransFive();
				}
				else if(aEngineMode == 3)
				{
					vlist[0] = mPreferenceInfoManager.getTranstarPenCameraTransOne();
					vlist[1] = mPreferenceInfoManager.getTranstarPenCameraTransTwo();
					vlist[2] = mPreferenceInfoManager.getTranstarPenCameraTransThree();
					vlist[3] = mPreferenceInfoManager.getTranstarPenCameraTransFour();
					vlist[4] = mPreferenceInfoManager.getTranstarPenCameraTransFive();
				}
				else if(aEngineMode == 4)
				{
					vlist[0] = mPreferenceInfoManager.getDreyePenCameraTransOne();
					vlist[1] = mPreferenceInfoManager.getDreyePenCameraTransTwo();
					vlist[2] = mPreferenceInfoManager.getDreyePenCameraTransThree();
					vlist[3] = mPreferenceInfoManager.getDreyePenCameraTransFour();
					vlist[4] = mPreferenceInfoManager.getDreyePenCameraTransFive();
				}
				else if(aEngineMode == 6)
				{
					vlist[0] = mPreferenceInfoManager.getBaiduPenCameraTransOne();
					vlist[1] = mPreferenceInfoManager.getBaiduPenCameraTransTwo();
					vlist[2] = mPreferenceInfoManager.getBaiduPenCameraTransThree();
					vlist[3] = mPreferenceInfoManager.getBaiduPenCameraTransFour();
					vlist[4] = mPreferenceInfoManager.getBaiduPenCameraTransFive();
				}
				else
				{
					vlist[0] = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraTransOne();
					vlist[1] = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraTransTwo();
					vlist[2] = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraTransThree();
					vlist[3] = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraTransFour();
					vlist[4] = mPreferenceInfoManager.getGoogleStarDicLingoesPenCameraTransFive();
				}
				break;
			default:
				break;
		}
		
		return vlist;
	}

	/**
	 * Saves the current shown order of both managers, capped at five each. Example: seven
	 * recognition languages save the first five, and two translation languages save two, leaving
	 * stored slots three to five untouched.
	 */
	public static void saveLangSetting(RecogLangManager aRecogLangManager, TranslateLangManager aTransLangManager)
	{
		LinkedList<String> vTempRecogList = aRecogLangManager.getCurShowListIdOrder();
		LinkedList<String> vTempTranslist = aTransLangManager.getCurShowListIdOrder();
		// The cap keeps the copy within the five preference slots each engine has.
		int vRecoglen = (vTempRecogList.size() < 5)?vTempRecogList.size():5;
		int vTranslen = (vTempTranslist.size() < 5)?vTempTranslist.size():5;
		
		String[] vRecogItems = new String[vRecoglen];
		for(int i=0; i<vRecoglen; i++)
		{
			vRecogItems[i] = vTempRecogList.get(i);
		}
		String[] vTransItems = new String[vTranslen];
		for(int i=0; i<vTranslen; i++)
		{
			vTransItems[i] = vTempTranslist.get(i);
		}
		
		// The slots are chosen by the stored engine mode, not by any mode the managers were built
		// with.
		int vEngineMode = mPreferenceInfoManager.getEngineMode();
		saveRecogLangSettings(vRecogItems, vEngineMode);
		saveTransLangSettings(vTransItems, vEngineMode);
	}
	
	private static void setEditorForTranslate(SharedPreferences.Editor edit, Context context, 
			String prefixKeyTrans, String prefixKeyScan,
			String[] transList, String[] scanList)
	{
	    Resources vRes = context.getResources();
	    int vPacakageId = 0;
	    String vStringId = null;
	    int i = 1;
	    
	    for(int j = 0; i <= transList.length; ){
	    	vPacakageId = vRes.getIdentifier(prefixKeyTrans + i, "string", context.getPackageName());
	    	vStringId = vRes.getString(vPacakageId);
	    	edit.putString("Translation_" + vStringId, transList[j]);
	    	i++;
	    	j++;
	    }
	    
	    for(int k = 0, m = 1; m <= scanList.length; ){
	    	vPacakageId = vRes.getIdentifier(prefixKeyScan + m, "string", context.getPackageName());
	    	vStringId = vRes.getString(vPacakageId);
	    	edit.putString("Translation_" + vStringId, scanList[k]);
	    	m++;
	    	k++;
	    }	    
	}
	
	/**
	 * Sets the shared gate checked by both save methods. It stays in effect until set again, for
	 * every caller.
	 */
	public static void isNeedSaveRecentRecogAndTransLang(boolean aNeedSave){
		mIsNeedSaveRecentRecogAndTransLang = aNeedSave;
	}

	/**
	 * Writes each entry to the slot with the same index for the current version and engine.
	 * Entries past index four have no case and are ignored, and versions other than 0, 1, 7 and 8
	 * write nothing.
	 */
	public static void saveRecogLangSettings(String[] aLangList, int aEngineMode)
	{
		if(!mIsNeedSaveRecentRecogAndTransLang)
			return;

		// aLangList must have at least one element, because index 0 is read before any length
		// check. This runs before the version switch, so mSrcLang changes even when no version
		// case matches.
		mSrcLang = aLangList[0];
		switch (LanguageSetting.mVersion)
		{
			case 0:
			case 1:
				if(aEngineMode == 1)
				{
					// Only indexes present in aLangList are written. Example: a three-element
					// array updates slots one to three, and slots four and five keep their earlier
					// values.
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setZenvetiaRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setZenvetiaRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setZenvetiaRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setZenvetiaRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setZenvetiaRecogFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 2)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setCollinsRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setCollinsRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setCollinsRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setCollinsRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setCollinsRecogFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 3)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setTranstarRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setTranstarRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setTranstarRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setTranstarRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setTranstarRecogFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 4)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setDreyeRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setDreyeRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setDreyeRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setDreyeRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setDreyeRecogFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 6)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setBaiduRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setBaiduRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setBaiduRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setBaiduRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setBaiduRecogFive(aLangList[4]);
								break;
						}
					}
				}
				else
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setGoogleStarDicLingoesRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setGoogleStarDicLingoesRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setGoogleStarDicLingoesRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setGoogleStarDicLingoesRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setGoogleStarDicLingoesRecogFive(aLangList[4]);
								break;
						}
					}
				}
				break;
			// Version 7 writes the PenCamera recognition slots, the same ones getRecogLangSettings
			// reads for version 7.
			case 7:
				if(aEngineMode == 1)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setZenvetiaPenCameraRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setZenvetiaPenCameraRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setZenvetiaPenCameraRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setZenvetiaPenCameraRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setZenvetiaPenCameraRecogFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 2)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setCollinsPenCameraRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setCollinsPenCameraRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setCollinsPenCameraRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setCollinsPenCameraRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setCollinsPenCameraRecogFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 3)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setTranstarPenCameraRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setTranstarPenCameraRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setTranstarPenCameraRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setTranstarPenCameraRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setTranstarPenCameraRecogFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 4)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setDreyePenCameraRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setDreyePenCameraRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setDreyePenCameraRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setDreyePenCameraRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setDreyePenCameraRecogFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 6)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setBaiduPenCameraRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setBaiduPenCameraRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setBaiduPenCameraRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setBaiduPenCameraRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setBaiduPenCameraRecogFive(aLangList[4]);
								break;
						}
					}
				}
				else
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setGoogleStarDicLingoesPenCameraRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setGoogleStarDicLingoesPenCameraRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setGoogleStarDicLingoesPenCameraRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setGoogleStarDicLingoesPenCameraRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setGoogleStarDicLingoesPenCameraRecogFive(aLangList[4]);
								break;
						}
					}
				}
				break;
			// Version 8 writes the PenCameraInput recognition slots, which are kept apart from
			// version 7's slots on the recognition side.
			case 8:
				if(aEngineMode == 1)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setZenvetiaPenCameraInputRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setZenvetiaPenCameraInputRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setZenvetiaPenCameraInputRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setZenvetiaPenCameraInputRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setZenvetiaPenCameraInputRecogFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 2)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setCollinsPenCameraInputRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setCollinsPenCameraInputRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setCollinsPenCameraInputRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setCollinsPenCameraInputRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setCollinsPenCameraInputRecogFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 3)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setTranstarPenCameraInputRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setTranstarPenCameraInputRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setTranstarPenCameraInputRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setTranstarPenCameraInputRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setTranstarPenCameraInputRecogFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 4)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setDreyePenCameraInputRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setDreyePenCameraInputRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setDreyePenCameraInputRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setDreyePenCameraInputRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setDreyePenCameraInputRecogFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 6)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setBaiduPenCameraInputRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setBaiduPenCameraInputRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setBaiduPenCameraInputRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setBaiduPenCameraInputRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setBaiduPenCameraInputRecogFive(aLangList[4]);
								break;
						}
					}
				}
				else
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setGoogleStarDicLingoesPenCameraInputRecogOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setGoogleStarDicLingoesPenCameraInputRecogTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setGoogleStarDicLingoesPenCameraInputRecogThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setGoogleStarDicLingoesPenCameraInputRecogFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setGoogleStarDicLingoesPenCameraInputRecogFive(aLangList[4]);
								break;
						}
					}
				}
				break;
			default:
				break;
		}
			
	}
	
	/**
	 * Same index-to-slot writing as saveRecogLangSettings, but for translation slots. It does not
	 * set mSrcLang and has no element-0 access outside the loop, so an empty array writes nothing.
	 */
	public static void saveTransLangSettings(String[] aLangList, int aEngineMode)
	{
		if(!mIsNeedSaveRecentRecogAndTransLang)
			return;

		switch (LanguageSetting.mVersion)
		{
			case 0:
			case 1:
				if(aEngineMode == 1)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setZenvetiaTransOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setZenvetiaTransTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setZenvetiaTransThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setZenvetiaTransFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setZenvetiaTransFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 2)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setCollinsTransOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setCollinsTransTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setCollinsTransThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setCollinsTransFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setCollinsTransFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 3)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setTranstarTransOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setTranstarTransTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setTranstarTransThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setTranstarTransFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setTranstarTransFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 4)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setDreyeTransOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setDreyeTransTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setDreyeTransThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setDreyeTransFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setDreyeTransFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 6)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setBaiduTransOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setBaiduTransTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setBaiduTransThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setBaiduTransFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setBaiduTransFive(aLangList[4]);
								break;
						}
					}
				}
				else
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setGoogleStarDicLingoesTransOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setGoogleStarDicLingoesTransTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setGoogleStarDicLingoesTransThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setGoogleStarDicLingoesTransFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setGoogleStarDicLingoesTransFive(aLangList[4]);
								break;
						}
					}
				}
				break;
			case 7:
			// Versions 7 and 8 write the same PenCamera translation slots, which matches how
			// getTransLangSettings reads them.
			case 8:
				if(aEngineMode == 1)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setZenvetiaPenCameraTransOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setZenvetiaPenCameraTransTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setZenvetiaPenCameraTransThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setZenvetiaPenCameraTransFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setZenvetiaPenCameraTransFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 2)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setCollinsPenCameraTransOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setCollinsPenCameraTransTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setCollinsPenCameraTransThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setCollinsPenCameraTransFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setCollinsPenCameraTransFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 3)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setTranstarPenCameraTransOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setTranstarPenCameraTransTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setTranstarPenCameraTransThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setTranstarPenCameraTransFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setTranstarPenCameraTransFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 4)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setDreyePenCameraTransOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setDreyePenCameraTransTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setDreyePenCameraTransThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setDreyePenCameraTransFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setDreyePenCameraTransFive(aLangList[4]);
								break;
						}
					}
				}
				else if(aEngineMode == 6)
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setBaiduPenCameraTransOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setBaiduPenCameraTransTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setBaiduPenCameraTransThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setBaiduPenCameraTransFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setBaiduPenCameraTransFive(aLangList[4]);
								break;
						}
					}
				}
				else
				{
					for(int i=0; i<aLangList.length; i++)
					{
						switch(i)
						{
							case 0:
								mPreferenceInfoManager.setGoogleStarDicLingoesPenCameraTransOne(aLangList[0]);
								break;
							case 1:
								mPreferenceInfoManager.setGoogleStarDicLingoesPenCameraTransTwo(aLangList[1]);
								break;
							case 2:
								mPreferenceInfoManager.setGoogleStarDicLingoesPenCameraTransThree(aLangList[2]);
								break;
							case 3:
								mPreferenceInfoManager.setGoogleStarDicLingoesPenCameraTransFour(aLangList[3]);
								break;
							case 4:
								mPreferenceInfoManager.setGoogleStarDicLingoesPenCameraTransFive(aLangList[4]);
								break;
						}
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Seeds the stored slots from the manager when the first slot is empty, then replays all five
	 * into the manager. It must run after the manager's language list is filled, because seeding
	 * copies that list.
	 */
	public static void initRecogLangSetting(RecogLangManager aLangManager, Context aContext)
	{
		int vEngineMode = mPreferenceInfoManager.getEngineMode();
		String[] aRecogList = getRecogLangSettings(vEngineMode, aContext);
		// A null slot one, as returned for an unmatched version, skips seeding entirely.
		if(aRecogList[0] != null)
		{
			//	Nothing saved yet: store the first shown languages
			if(aRecogList[0].length() == 0)
			{
				LinkedList<String> vTempList = aLangManager.getCurShowListIdOrder();
				
				// The copy count is capped at five and bounded by the manager's language set size.
				// An empty manager therefore seeds a zero-length array.
				int vSize = aLangManager.mLangStringSet.size();
				vSize = (vSize > 5)? 5:vSize;
				String[] vInitList = new String[vSize];
				for(int i = 0; i < vSize; i++)
				{
					vInitList[i] = vTempList.get(i);
				}
				
				// Seeding goes through saveRecogLangSettings, so it is skipped while the save gate
				// is false. The stored slot one then stays empty and the next call tries again.
				saveRecogLangSettings(vInitList, vEngineMode);		
			}
		}
		
		// Re-reads the slots so that a seed saved just above is what gets replayed.
		aRecogList = getRecogLangSettings(vEngineMode, aContext);
		// Walks from slot five down to slot one, so slot one is the last language handed to
		// setLatestUsedLang. Null or unset slots are passed along as they are.
		for(int i = (aRecogList.length - 1); i >= 0; i--)
		{
			if(vEngineMode==2)
			{
				aLangManager.setLatestUsedLang(aRecogList[i]);
			}
			else
			{
				aLangManager.setLatestUsedLang(aRecogList[i]);
			}
		}
	}
	
	/**
	 * Translation counterpart of initRecogLangSetting, with one extra rule for mode 4 when
	 * seeding. It also reads the engine mode from preferences rather than from the manager.
	 */
	public static void initTransLangSetting(TranslateLangManager aLangManager, Context aContext)
	{
		int vEngineMode = mPreferenceInfoManager.getEngineMode();
		String[] aTransList = getTransLangSettings(vEngineMode, aContext);
		if(aTransList[0] != null)
		{
			//	Nothing saved yet: store the first shown languages
			if(aTransList[0].length() == 0)
			{
				LinkedList<String> vTempList = aLangManager.getCurShowListIdOrder();
				
				// Like the recognition version, this caps the seed at five and bounds it by the
				// manager's language set.
				int vSize = aLangManager.mLangStringSet.size();
				vSize = (vSize > 5)? 5:vSize;
				String[] vInitList = new String[vSize];
				for(int i = 0; i < vSize; i++)
				{
					vInitList[i] = vTempList.get(i);
				}
				
				//	Dr.eye: English should not be the first target language
				if((vEngineMode == 4)&&(vInitList.length > 1))
				{
					// Example: a mode 4 seed of en followed by a Chinese variant is stored as the
					// Chinese variant first and English second. A single-element seed is never
					// swapped.
					if(vInitList[0].equals("en"))
					{
						String vTemp = vInitList[0];
						vInitList[0] = vInitList[1];
						vInitList[1] = vTemp;
					}
				}	
				
				// Subject to the save gate, so with saving disabled the swap above has no lasting
				// effect.
				saveTransLangSettings(vInitList, vEngineMode);		
			}
		}
		
		// Replays the five stored translation slots in reverse, so slot one is applied last.
		aTransList = getTransLangSettings(vEngineMode, aContext);
		for(int i = (aTransList.length - 1); i >= 0; i--)
		{
			aLangManager.setLatestUsedLang(aTransList[i]);
		}
	}

	/**
	 * Shows a single choice list dialog.
	 *
	 * @param aActivity owner activity
	 * @param aNames item names
	 * @param aSubtitles item subtitles, may be null
	 * @param aSelectedIndex index of the selected item
	 * @param aListener callback for selection and abort
	 */
	public static void DisplaySingleChoiceDialog(final Activity aActivity,
			final String[] aNames,
			final String[] aSubtitles,
			final int aSelectedIndex,
			final SingleChoiceDialogCallBack aListener)
			{
				//	Create dialog Layout
				LinearLayout vdialog = (LinearLayout)aActivity.getLayoutInflater().inflate(mDictionaryChooseLayout, null);
				
				// The container and the list view are looked up in the inflated layout, so both
				// ids must exist in mDictionaryChooseLayout.
				final LinearLayout vLinearLayout = (LinearLayout)vdialog.findViewById(R.id.list_view_container);
				vdialog.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
				ListView vListView = (ListView)vdialog.findViewById(R.id.listview1);
				// Disable fading
				vListView.setFadingEdgeLength(0);
			
				//	Set data
				List<Map<String, String>> vdata = new ArrayList<Map<String,String>>();
				// Each row is a map with key name and, when aSubtitles is given, key subtitle. A
				// non-null aSubtitles must be at least as long as aNames, because it is indexed in
				// step with aNames.
				for(int i=0; i<aNames.length; i++)
				{
					Map<String, String> vmap = new HashMap<String, String>();
					vmap.put("name", aNames[i]);
					if(aSubtitles != null)
						vmap.put("subtitle", aSubtitles[i]);
					vdata.add(vmap);
				}
				
				//	Set adapter
				MyBaseAdapter vAdapter = new MyBaseAdapter(aActivity, vdata, mDictionaryChooseAdapterLayout,
						aSelectedIndex);
				// aSelectedIndex goes to the adapter for highlighting and, further down, to
				// setSelection for scrolling. The two stay consistent only if it is a valid row
				// position.
				vListView.setAdapter(vAdapter);
				vLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT));
				
				// Cancelable, so the back key cancels the dialog, which reaches the cancel
				// listener below and reports onDialogAbort.
				AlertDialog.Builder vBuilder = new AlertDialog.Builder(aActivity);
				vBuilder.setCancelable(true);
				vBuilder.setView(vdialog);
				final AlertDialog singleChoiceDialog = vBuilder.create();

				if(singleChoiceDialog != null)
				{
					if((singleChoiceDialog.isShowing())&&(aActivity != null))
					{
						if(!aActivity.isFinishing())
							singleChoiceDialog.dismiss();
					}
				}

				// A click dismisses the dialog while the activity is still alive and then reports
				// the row position and the text shown in its tv_item_name view. Plain dismiss does
				// not run the cancel listener, so a selection never also reports an abort.
				vListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> listView, View aView, int position, long rowId) {
		                TextView tv = (TextView)aView.findViewById(R.id.tv_item_name);

						if ((aActivity != null)&&(!aActivity.isFinishing()))
						{
							if(singleChoiceDialog != null)
							{
								if(singleChoiceDialog.isShowing())
								{
									singleChoiceDialog.dismiss();
								}
							}
						}
						
						//	Call back to main activity
						if(aListener != null)
						{
							// The reported text is read from the clicked row's view rather than
							// taken from aNames.
							aListener.onItemSelected(position, tv.getText().toString());
						}
					}
				});
				
				// Scrolls the list so the preselected row is visible when the dialog opens.
				vListView.setSelection(aSelectedIndex);
				//	Listener for receiving home button pressed.
				final IntentFilter mSystemFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
				
				// Watches the system broadcast that closes system dialogs. Only the home-key
				// reason closes this dialog, so other reasons, or no reason extra, leave it open.
				final BroadcastReceiver mInnerReceiver=new BroadcastReceiver()
				{
					final String SYSTEM_DIALOG_REASON_KEY="reason";
					final String SYSTEM_DIALOG_REASON_HOME_KEY="homekey";
					@Override
					public void onReceive(Context aContext, Intent aIntent)
					{
						String vAction = aIntent.getAction();
						if(vAction.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
						{
							String vReason=aIntent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
							// On home, the dialog is dismissed and onDialogAbort is called
							// directly, because dismiss alone would not run the cancel listener.
							if((vReason!=null)&&(vReason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)))
							{
								if(singleChoiceDialog != null)
								{
									//	Home pressed.
									singleChoiceDialog.dismiss();
								}
								if(aListener != null)
								{
									aListener.onDialogAbort();
								}
							}
						}
						
					}
				};
				
				// Every way the dialog closes passes through dismiss, so unregistering here pairs
				// with the registration below. Selection, cancel and the home key all reach this
				// listener.
				final DialogInterface.OnDismissListener mDismiss=new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dailog)
					{
						// Android throws IllegalArgumentException for a receiver that is not
						// registered. The catch keeps a second dismiss or a missing registration
						// from crashing the app.
						try
						{
							if (aActivity != null)
							{
								aActivity.unregisterReceiver(mInnerReceiver);
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				};
				
				// The receiver is registered on the activity before show, so the dialog's lifetime
				// matches the receiver's registration.
				if (aActivity != null)
				{
					//	Register receiver
					aActivity.registerReceiver(mInnerReceiver,mSystemFilter);
				}
				// setCanceledOnTouchOutside makes a tap outside a cancel, which, like the back
				// key, calls onDialogAbort through the cancel listener below and then unregisters
				// in onDismiss.
				singleChoiceDialog.setOnDismissListener(mDismiss);
				singleChoiceDialog.setCanceledOnTouchOutside(true);
				singleChoiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						if(aListener != null)
							aListener.onDialogAbort();
					}
				});
				//	Show dialog
				singleChoiceDialog.show();			
			}

	/**
	 * Maps engine ids 0 to 7 to fixed short tags. Any other id, negative ones included, returns an
	 * empty string rather than null.
	 */
	public static String GetEngineNameByID(int aEngineID)
	{
		String vEngineShort = "";
		switch (aEngineID)
		{
			case 0:
				vEngineShort="google";
				break;
			case 1:
				vEngineShort="zenvetia";
				break;
			case 2:
				vEngineShort="collins";
				break;
			case 3:
				vEngineShort="TranStar";
				break;
			case 4:
				vEngineShort="dreye";
				break;
			case 5:
				vEngineShort="stardict";
				break;
			case 6:
				vEngineShort="baidu";
				break;
			case 7:
				vEngineShort="lingoes";
				break;
			// The empty string lets callers concatenate the result without a null check, for
			// example when building a preference or file key.
			default: 
				vEngineShort="";
				break;
		}
		return vEngineShort;
	}
}
