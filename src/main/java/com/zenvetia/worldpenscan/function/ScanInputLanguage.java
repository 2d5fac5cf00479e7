/*
 * Activity that lists the text-recognition languages as single-choice rows and saves the tapped
 * one through PreferenceWPSManager. init fills mLangStringSet (id to label) and mCurListIdOrder
 * (ids in row order) and moves the saved id to the front. It then builds mRecogListString and
 * mRecognizeCheckBox in that same order, so a row position is also an index into mCurListIdOrder.
 * A click leaves exactly one entry of the check array true, stores that row's id at once and
 * redraws the list. The action bar is replaced by a custom layout whose back control finishes the
 * activity.
 */
package com.zenvetia.worldpenscan.function;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvetia.dictionaryaar.language.RecogLangManager;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.manager.PreferenceWPSManager;
import com.zenvetia.worldpenscan.model.ScanInputRecognizeLanguageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ScanInputLanguage extends Activity {
    
    /**
     * Index of the row that starts checked, which is the top row.
     */
    private final int GOOGLE = 0;
    
    /********** Action Bar *********/
    private ActionBar mActionBar;
    /** The listview to display the recog lang*/
    private ListView mRecogLV;
    /** The recog langauge list string*/
    private ArrayList<String> mRecogListString = null;
    /** list id to String*/
    private HashMap<String, String> mLangStringSet = new HashMap<String,String>();
    /**
     * record the exist recog list Id, in display order
     * ex , for traditional chinese vertical the Id = zh-TW-Ver
     * */
    public LinkedList<String> mCurListIdOrder = new LinkedList<String>();
    
    /** refer to check box click status**/
    private boolean[] mRecognizeCheckBox;
    /** adapter**/
    private ScanInputRecognizeLanguageAdapter mScanInputRecognizeLanguageAdapter;
    
    /**
     * Id of the last tapped row; it is written to preferences immediately, so there is no separate
     * confirm step.
     */
    private String mSelectedRecogLang     = null;
    /**
     * Compared with the device locale's country code; on a match, Spanish is moved to the front of
     * the row order.
     */
    private final String LOCAL_LANG_ENGLISH     = "US";
    
    /** manager**/
    private PreferenceWPSManager mPreferenceWPSManager;
    private RecogLangManager mRecogLangManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_input_language_layout);
        // init must run before initClick, because initClick attaches its listener to the list view
        // that init looks up.
        init();
        initClick();
        setActionbar();
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    
    /** This function will initialize all the view component*/
    private void init(){
        mRecogLV = (ListView)findViewById(R.id.listview_recog_language_select);
        mPreferenceWPSManager = PreferenceWPSManager.getInstance(this);
        // The labels must exist before the order list is turned into rows; every id that
        // initLanguageAbbreviation adds has an entry here, so no row label comes out null.
        initRecogLang();
        initLanguageAbbreviation();
        // This reordering runs after the locale tweak in initLanguageAbbreviation, so the saved id
        // takes the top row, and an id not in the list leaves the order as it was. For example, a
        // saved "ja-Hor" on a US device gives ja-Hor, es, en, zh-CN-Hor and so on.
        String nowRecogLang = mPreferenceWPSManager.getScanInputRecogLanguage();
        
        // move the currently selected language to the top of the list
        if (mCurListIdOrder.contains(nowRecogLang)){
            mCurListIdOrder.remove(nowRecogLang);
            mCurListIdOrder.addFirst(nowRecogLang);
        }
        
        mRecogListString = new ArrayList<String>();
        // set the redering order of the recog lang on the recog list view
        for(int i = 0 ; i < mCurListIdOrder.size() ; i++){
            String langString = mLangStringSet.get(mCurListIdOrder.get(i));
            mRecogListString.add(langString);
        }
        
        // initail the check box click status
        mRecognizeCheckBox = new boolean[mRecogListString.size()];
        for(int i = 0 ; i < mRecognizeCheckBox.length ; i++){
            mRecognizeCheckBox[i] = false;
        }
        // Only the top row starts checked. That row is the saved language when it was found in the
        // list, and otherwise the first default entry.
        mRecognizeCheckBox[GOOGLE] = true;
        
        // The adapter receives this same array object, and the click handler updates it in place
        // before calling notifyDataSetChanged.
        mScanInputRecognizeLanguageAdapter = new ScanInputRecognizeLanguageAdapter(this ,mRecogListString,mRecognizeCheckBox);
        mRecogLV.setAdapter(mScanInputRecognizeLanguageAdapter);
    }
    
    private void initClick(){
        mRecogLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position indexes mRecogListString, which was built in mCurListIdOrder's order,
                // so the same index gives the language id.
                mRecogLV.setSelection(position);
                setCheckBoxCheck(position, mRecognizeCheckBox);
                mSelectedRecogLang = mCurListIdOrder.get(position);
                mPreferenceWPSManager.setScanInputRecogLanguage(mSelectedRecogLang);
                if (mScanInputRecognizeLanguageAdapter != null){
                    mScanInputRecognizeLanguageAdapter.notifyDataSetChanged();
                }
                
            }
        });
    }
    
    /**
     * Makes the choice exclusive. For example, position 2 in a 4-entry array leaves {false, false,
     * true, false}, and a position outside the range clears every entry.
     */
    private void setCheckBoxCheck(int position, boolean[] checkBox){
        for (int i=0;i<checkBox.length;i++){
            if (i == position){
                checkBox[i] = true;
            }else{
                checkBox[i] = false;
            }
        }
    }
    
    /**
     * Display labels keyed by language id. The Chinese and Japanese ids carry a -Ver or -Hor
     * suffix to give separate vertical and horizontal rows, and several labels come from the
     * translation-language strings.
     */
    private void initRecogLang(){
        mLangStringSet.put("zh-TW-Ver", getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Ver));
        mLangStringSet.put("zh-TW-Hor", getString(R.string.Lang_Recog_Lang_Traditional_Chinese_Hor));
        mLangStringSet.put("zh-CN-Ver", getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Ver));
        mLangStringSet.put("zh-CN-Hor", getString(R.string.Lang_Recog_Lang_Simplified_Chinese_Hor));
        mLangStringSet.put("ja-Ver", getString(R.string.Lang_Recog_Lang_Japanese_Ver));
        mLangStringSet.put("ja-Hor", getString(R.string.Lang_Recog_Lang_Japanese_Hor));
        mLangStringSet.put("ko", getString(R.string.Lang_Recog_Lang_Korean));
        mLangStringSet.put("en", getString(R.string.Lang_Recog_Lang_English));
        mLangStringSet.put("fr", getString(R.string.Lang_Recog_Lang_French));
        mLangStringSet.put("de", getString(R.string.Lang_Recog_Lang_German));
        mLangStringSet.put("nl", getString(R.string.Lang_Recog_Lang_Dutch));
        mLangStringSet.put("it", getString(R.string.Lang_Recog_Lang_Italian));
        mLangStringSet.put("es", getString(R.string.Lang_Recog_Lang_Spanish));
        mLangStringSet.put("sv", getString(R.string.Lang_Recog_Lang_Swedish));
        mLangStringSet.put("pt", getString(R.string.Lang_Recog_Lang_Portuguese));
        mLangStringSet.put("no", getString(R.string.Lang_Recog_Lang_Norwegian));
        mLangStringSet.put("da", getString(R.string.Lang_Recog_Lang_Danish));
        mLangStringSet.put("fi", getString(R.string.Lang_Recog_Lang_Finnish));
        mLangStringSet.put("pl", getString(R.string.Lang_Trans_Lang_Polish));
        mLangStringSet.put("ru", getString(R.string.Lang_Trans_Lang_Russian));
        mLangStringSet.put("cs", getString(R.string.Lang_Trans_Lang_Czech));
        mLangStringSet.put("hu", getString(R.string.Lang_Trans_Lang_Hungarian));
        mLangStringSet.put("ro", getString(R.string.Lang_Trans_Lang_Romanian));
        mLangStringSet.put("sk", getString(R.string.Lang_Trans_Lang_Slovak));
        mLangStringSet.put("hr", getString(R.string.Lang_Trans_Lang_Croatian));
        mLangStringSet.put("sl", getString(R.string.Lang_Trans_Lang_Slovenian));
        
        mLangStringSet.put("id", getString(R.string.Lang_Trans_Lang_Indonesian));
        mLangStringSet.put("ar", getString(R.string.Lang_Trans_Lang_Arabic));
        mLangStringSet.put("vi", getString(R.string.Lang_Trans_Lang_Vietnamese));
        mLangStringSet.put("el", getString(R.string.Lang_Trans_Lang_Greek));
        
        mLangStringSet.put("tr", getString(R.string.Lang_Trans_Lang_Turkish));
        mLangStringSet.put("th", getString(R.string.Lang_Trans_Lang_Thai));
        mLangStringSet.put("ms", getString(R.string.Lang_Trans_Lang_Malay));
    }
    
    /** This mCurListIdOrder Idx will reflect on the recog list*/
    private void initLanguageAbbreviation(){
        // Default row order of 33 ids, each of which has a label in mLangStringSet.
        mCurListIdOrder.addLast("en");
        mCurListIdOrder.addLast("zh-CN-Hor");
        mCurListIdOrder.addLast("zh-CN-Ver");
        mCurListIdOrder.addLast("zh-TW-Ver");
        mCurListIdOrder.addLast("zh-TW-Hor");
        mCurListIdOrder.addLast("ja-Ver");
        mCurListIdOrder.addLast("ja-Hor");
        mCurListIdOrder.addLast("ko");
        mCurListIdOrder.addLast("id");
        mCurListIdOrder.addLast("fr");
        mCurListIdOrder.addLast("de");
        mCurListIdOrder.addLast("it");
        mCurListIdOrder.addLast("es");
        mCurListIdOrder.addLast("pt");
        mCurListIdOrder.addLast("nl");
        mCurListIdOrder.addLast("cs");
        mCurListIdOrder.addLast("da");
        mCurListIdOrder.addLast("fi");
        mCurListIdOrder.addLast("hu");
        mCurListIdOrder.addLast("no");
        mCurListIdOrder.addLast("pl");
        mCurListIdOrder.addLast("ro");
        mCurListIdOrder.addLast("ru");
        mCurListIdOrder.addLast("sk");
        mCurListIdOrder.addLast("sv");
        mCurListIdOrder.addLast("ar");
        mCurListIdOrder.addLast("el");
        mCurListIdOrder.addLast("vi");
        mCurListIdOrder.addLast("tr");
        mCurListIdOrder.addLast("sl");
        mCurListIdOrder.addLast("hr");
        mCurListIdOrder.addLast("th");
        mCurListIdOrder.addLast("ms");
        
        // remove takes out the first "es" and addFirst puts Spanish at row 0; init may then push
        // the saved language ahead of it.
        if (getResources().getConfiguration().locale.getCountry().equals(LOCAL_LANG_ENGLISH)){
            mCurListIdOrder.remove("es");
            mCurListIdOrder.addFirst("es");
        }
    }
    
    private void setActionbar(){
        mActionBar = getActionBar();
        
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent so it can be passed to setCustomView with explicit
        // match-parent layout params.
        LinearLayout v = (LinearLayout)inflater.inflate(R.layout.scan_input_language_actionbar_layout, null);
        LinearLayout llPrevious = (LinearLayout)v.findViewById(R.id.linearlayout_scan_input_previous);
        llPrevious.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The back control only closes the screen, since the choice is already saved on
                // each click.
                finish();
                
            }
        });
        
        // The custom view is installed only when the theme provides an action bar. The transparent
        // icon and the hidden title and home leave only the custom layout visible.
        if ( mActionBar != null ){
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setCustomView(v, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mActionBar.setIcon(new ColorDrawable(0x00000000));
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
