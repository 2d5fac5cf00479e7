package com.zenvetia.recognize;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.ocr.JNIOCRSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class Recognize extends Activity {
	private EngineManager mEngineManager;
	private TtsManager mTtsManager;

	private boolean mIsShowWarmToast;
	private String mRecognizeContent;
	private String mTranslateContent;
	private String mRecognizeLanguage;
	private String mTranslationLanguage;
	private String mTranslationID;
	private int mWhichEngine;
	private int mWhichApp;
	private boolean mIsBrowseMode;
	private boolean mIsEntryBrowseMode;
    private boolean mHasShowOneTips;
    private boolean mHasShowTwoTips;
    private boolean mHasShowThreeTips;
	private ArrayList<String> mForVoiceCuttingText;

	private int mRecognizeLanguageSettingActionbarLayout;
	private int mRecognizeLanguageSettingLayout;
	private int mRecognizeLanguageSettingRecogAdapterLayout;
	private int mRecognizeLanguageSettingTransAdapterLayout;
	private int mRecognizeLanguaheSettingRecogBrowseAdapterLayout;
	private int mRecognizeMainLayout;
	private int mSelectMode;
	private int mOCRMode;

	private boolean mIsFrist;	
    private String mImageID;
    private Handler mShowTipsHandler;
    private Handler mTouchBlockHandler;

	static public Handler staticRecognizeActivityHandler;
	static public boolean mIsCannotChangeEngine;
	static public ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList;

	private boolean mHasSaveBookmarks;

	private boolean mIsWantToChangeRecog;
	private boolean mIsWantToChangeTrans;

	private boolean mIsWorldictionayLiteVersion;

	private boolean mIsFirstEntryCallLanguageSetting;
	private boolean mHasShowDoneBtn;
	
	private boolean mHelpUserSelectAMoreCharBlock;
	
    private TextView mAddCountTV;	
    private int mAddCountNumber;
    private boolean mHasSwitchRecogAndTrans;
	private ProgressDialog mImageProcessDialog;
	private ArrayList<String> mTempText;
	private boolean mHasAddText;
	private Dialog mShowDAEffectDialog;

	private boolean mIsShowRecogEdittext;

	private boolean mIsSavaInstanceState;
	private SharedPreferences mPreferences;

	private ArrayList<short[]> mDAContentShort;
	private boolean mHasSettingLanguage;
	private boolean mHasSettingLanguageForENTRY_RECOGNIZE;
	private ImageRecognizeView mImageRecognize;
	private String mProviderName;
	private EditText mRecogFrameET;
	private RecognizeContentComponent mRecognizeContentComponentObject;
	private String mShareFilePath;
	private String mTempTextForTrans;
	private String mDirectory;
	private int mEntryMode;
	private boolean aHasProcess;

	private final Runnable showOneTipsRunnable;
	private final Runnable showTwoTipsRunnable;
	private final Runnable showThreeTipsRunnable;
	private final Runnable ShowRecogEdittextRunnable;
	private final Runnable SaveInstanceTouchBlockRunnable;
	private final Runnable touchBlockRunnable;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        Global.mWindowWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        Global.mWindowHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        JNIOCRSDK.Init( (this.getApplicationInfo().dataDir+File.separator).getBytes());

        mDAContentShort = new ArrayList<short[]>();
        mTempText = new ArrayList<String>();  
        // Set Engine information
		mEngineManager = new EngineManager(this);

		// Must come before the layout choice, the engine-based TTS setup and the entry-mode
		// switch, which all read fields this can fill. Left at 0, the default layout and entry
		// mode 0 are used.
		if (savedInstanceState != null) {
			initialIntentPref(true, savedInstanceState);
		} else {
			initialIntentPref(false, null);
		}

		if (mRecognizeMainLayout != 0) { // Outside setting main layout
			setContentView(mRecognizeMainLayout);
		} else { // normal recognize
			setContentView(R.layout.recognize_layout);
		}

		// Needs mWhichEngine, so it must follow initialIntentPref.
		mTtsManager = new TtsManager(this, mWhichEngine);

        
		// Fresh entries in modes 0 and 2 open the language screen. Restored entries only rebuild
		// the language lists. Mode 1 never opens it here.
		switch (mEntryMode) {
		case 0:
			if (savedInstanceState == null) {

				// Set can be selected the current support language's Translation and
				// recognize language
				setCanTranslationAndRecogLanguage(mWhichEngine);
				setRecogAndTransLanguageTrans();

				// RecognizeLanguageSetting reads these keys as written, including the "REOGNIZE"
				// spelling, so they must stay unchanged.
				Intent appIntent1 = new Intent();
				Bundle appBundle1 = new Bundle();
				appBundle1.putString("RECOGNIZE_LANGUAGE", mRecognizeLanguage);
				appBundle1.putString("TRANSLATION_LANGUAGE", mTranslationLanguage);
				appBundle1.putInt("LANGUAGE_ENGINE", mWhichEngine);
				appBundle1.putInt("WHICH_APP", mWhichApp);
				appBundle1.putInt("ACTIONBAR_LAYOUT", mRecognizeLanguageSettingActionbarLayout);
				appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT", mRecognizeLanguageSettingLayout);
				appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT", mRecognizeLanguageSettingRecogAdapterLayout);				
				appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT", mRecognizeLanguageSettingTransAdapterLayout);
				appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT", mRecognizeLanguaheSettingRecogBrowseAdapterLayout);
				appBundle1.putBoolean("BROWSE_MODE", mIsBrowseMode);
				appBundle1.putBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON", mHasShowDoneBtn);
				appBundle1.putBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT", mIsCannotChangeEngine);
				appIntent1.putExtras(appBundle1);
				appIntent1.setClass(Recognize.this, RecognizeLanguageSetting.class);
				// The chosen languages come back under request code 2000.
				startActivityForResult(appIntent1, 2000);
			  }else if(savedInstanceState != null){
				  // Set can be selected the current support language's Translation and
				  // recognize language
				setCanTranslationAndRecogLanguage(mWhichEngine);
				setRecogAndTransLanguageTrans();
			  }
			break;
		case 1:
			// Set can be selected the current support language's Translation and
			// recognize language
			setCanTranslationAndRecogLanguage(mWhichEngine);
			setRecogAndTransLanguageTrans();

			if (mIsBrowseMode == false && mIsEntryBrowseMode == false) {
				mIsFirstEntryCallLanguageSetting = true;
			}
			break;
		case 2:
			if (savedInstanceState == null) {
				if (mIsBrowseMode == false && mIsEntryBrowseMode == false) {
					// Check the input TRANSLATION and RECOGNIZE ID
					if (!mTranslationID.equals("")) {
						// Set can be selected the current support language's Translation
						// and recognize language
						setCanTranslationAndRecogLanguage(mWhichEngine);
						setRecogAndTransLanguageTrans();
					} else {
						// Set can be selected the current support language's Translation
						// and recognize language
						setCanTranslationAndRecogLanguage(mWhichEngine);

						// Get Device's language
						String deviceLanguage = Locale.getDefault().getLanguage()
								+ "_" + Locale.getDefault().getCountry();

						if (deviceLanguage.equals("zh_TW")) {
							mTranslationLanguage = (String) getString(R.string.Lang_Trans_Lang_Traditional_Chinese);
						} else if (deviceLanguage.equals("zh_CN")) {
							mTranslationLanguage = (String) getString(R.string.Lang_Trans_Lang_Simplified_Chinese);
						} else if (deviceLanguage.equals("ja_JP")) {
							mTranslationLanguage = (String) getString(R.string.Lang_Trans_Lang_Japanese);
						} else if (deviceLanguage.equals("ko_KR")) {
							mTranslationLanguage = (String) getString(R.string.Lang_Trans_Lang_Korean);
						} else {
							mTranslationLanguage = (String) getString(R.string.Lang_Trans_Lang_Traditional_Chinese);
						}

						mRecognizeLanguage = (String) getString(R.string.Lang_recog_english);

					}

					// Cleared so the mode 2 block after init does not start recognition while the
					// language screen is open.
					mHasSettingLanguage = false;

					Intent appIntent1 = new Intent();
					Bundle appBundle1 = new Bundle();
					appBundle1.putString("RECOGNIZE_LANGUAGE", mRecognizeLanguage);
					appBundle1.putString("TRANSLATION_LANGUAGE", mTranslationLanguage);
					appBundle1.putInt("LANGUAGE_ENGINE", mWhichEngine);
					appBundle1.putInt("WHICH_APP", mWhichApp);
					appBundle1.putInt("ACTIONBAR_LAYOUT", mRecognizeLanguageSettingActionbarLayout);
					appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_LAYOUT", mRecognizeLanguageSettingLayout);
					appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT", mRecognizeLanguageSettingRecogAdapterLayout);				
					appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT", mRecognizeLanguageSettingTransAdapterLayout);
					appBundle1.putInt("RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT", mRecognizeLanguaheSettingRecogBrowseAdapterLayout);
					appBundle1.putBoolean("BROWSE_MODE", mIsBrowseMode);
					appBundle1.putBoolean("REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON", mHasShowDoneBtn);
					appBundle1.putBoolean("REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT", mIsCannotChangeEngine);
					appIntent1.putExtras(appBundle1);
					appIntent1.setClass(Recognize.this, RecognizeLanguageSetting.class);
					startActivityForResult(appIntent1, 2000);
				} 
			} else if (savedInstanceState != null){
				// Set can be selected the current support language's Translation and
				// recognize language
				setCanTranslationAndRecogLanguage(mWhichEngine);
				setRecogAndTransLanguageTrans();
			}

			break;
		default:
			break;
		}

		// Browse mode replaces content and language IDs with the stored component's values. The
		// lists are rebuilt afterwards so they match the restored IDs.
		if (mIsBrowseMode == true) {
			if (mRecognizeContentComponentObject != null) {
				mRecognizeContent = mRecognizeContentComponentObject.mEditRecognize;
				mTranslateContent = mRecognizeContentComponentObject.mTranslationContent;
				mOCRMode = mRecognizeContentComponentObject.mRecognizeLanguage;
				mTranslationID = mRecognizeContentComponentObject.mTranslationLanguage;

				// Set can be selected the current support language's Translation and recognize
				// language
				setCanTranslationAndRecogLanguage(mWhichEngine);

				setRecogAndTransLanguageTrans();

			}

		}
		

		
	    // The path is joined without a separator, so mDirectory must end with one. An existing
	    // temp image marks this image as already processed.
	    File imageFile = new File(mDirectory+mImageID+ "_tmp.jpg");
	    if( imageFile != null && imageFile.exists()){
	    	aHasProcess=true;
	    }		

		// Static and replaced on every onCreate, so only the newest activity gets engine messages.
		// The no-argument Handler binds to the main looper, since onCreate runs there.
		staticRecognizeActivityHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.recognize_copy_load_pages) {

                    mHasSettingLanguage=true;
                    
                	// A row starting with 1 is added only here. Update messages whose first value
                	// is 1 are dropped below, so this is the only such row in the list.
                	mDAContentShort.add(new short[]{1,0,0,0,0});                
            		mImageRecognize.setDAContent(mDAContentShort);
            		mImageRecognize.setCoreDAFinish( false );
        			mImageRecognize.setSelectMode(mSelectMode);
 		        	mImageRecognize.setOCRMode(mOCRMode);
				// On a restored instance, core results are copied into the local struct before the
				// document info list is handed over.
				if(mIsSavaInstanceState){
					setCoreRecognizeToMyStruct();	
				}

            		// staticDocumentRecogInfoArrayList must be set before this message is sent, or
            		// the size call throws.
            		Log.d("20160203devLogdv","handleMessage staticDocumentRecogInfoArrayList.size(): "+staticDocumentRecogInfoArrayList.size());
            		mImageRecognize.setDocumentRecogInfoArrayList(staticDocumentRecogInfoArrayList);
            		
            		if(mShowDAEffectDialog != null && mShowDAEffectDialog.isShowing()){
            			mShowDAEffectDialog.dismiss();         			
            		}                    

            		// The finish toast is only for a fresh run, not a replay after restore.
            		if(!mIsSavaInstanceState){
                		if( (staticDocumentRecogInfoArrayList.size() != 0) || !(staticDocumentRecogInfoArrayList.isEmpty())){
                			Toast.makeText(Recognize.this, getString(R.string.Com_recognize_finish), Toast.LENGTH_SHORT).show();
                		}
                	}
             
                	boolean hasError=false;
                	// With no results, switching is enabled at once. hasError then keeps the
                	// touch-block runnable from being posted.
                	if( (staticDocumentRecogInfoArrayList.size() == 0) || (staticDocumentRecogInfoArrayList.isEmpty())){
                		setSwitchRecigAndTransCanWork();
                		Toast.makeText(Recognize.this, getText(R.string.Lang_recognize_no_result), Toast.LENGTH_SHORT).show();
                		hasError=true;
                	}
                	
                	Log.d("20160204DevLog","mHasSwitchRecogAndTrans: "+mHasSwitchRecogAndTrans+" mHelpUserSelectAMoreCharBlock: "+mHelpUserSelectAMoreCharBlock);
                	
                    // True when a tip is queued. Enabling the switch is then left to the
                    // click_tips branch, once the second or third tip is dismissed.
                    boolean HasShowTips=false;

					// Restore path: re-fill the recognized text and counter, then queue the third
					// tip (750 ms) or the second (550 ms) if not yet seen.
					if(mIsSavaInstanceState && (mHelpUserSelectAMoreCharBlock == false) ){	
						Log.d("20160525devLog", "a");

						mHelpUserSelectAMoreCharBlock=false;

						if (mHasAddText) {
							mRecogFrameET.setText(mRecognizeContent.toString().trim());
							
				        	setShareBtnVisble(true);
				        	
				            // What Add Count Btn should shows
				            mAddCountTV.setText(String.valueOf(mAddCountNumber));
				            
				            showTransDeleteVoicIcon(2);
				            
				            if(getCheckFirstThreeTips() == false){
				                mShowTipsHandler.postDelayed(showThreeTipsRunnable, 750);
				                HasShowTips=true;
							}	            
				            
				        }

				    	mTouchBlockHandler.postDelayed(SaveInstanceTouchBlockRunnable, 500);  	
				        
				        if(getCheckFirstTips() == true && getCheckFirstTwoTips() == false){
				    		mShowTipsHandler.postDelayed(showTwoTipsRunnable, 550);
				    		HasShowTips=true;
				    	}       
					}else if(mHelpUserSelectAMoreCharBlock && !hasError){
                    	mTouchBlockHandler.postDelayed(touchBlockRunnable, 500);
                    }
					
                    if(getCheckFirstTips() == false){ 
						mShowTipsHandler.postDelayed(showOneTipsRunnable, 550);
						HasShowTips=true;
                    }
                    
                    if(HasShowTips == false && mIsShowRecogEdittext){
    	        		mShowTipsHandler.postDelayed(ShowRecogEdittextRunnable, 550);
                    }
                    
                    if(HasShowTips == false){
                    	if(mHelpUserSelectAMoreCharBlock == false){
	                    	Log.d("20160525devLog", "!HasShowTips");
                    		setSwitchRecigAndTransCanWork();
                    	}
                    }

                    // The list is cleared after every load, so the next load starts from just its
                    // marker row.
                    mDAContentShort.clear();
                    
				} else if (msg.what == R.id.click_tips) {
	        		// The first tip chains straight into the second. Dismissing the second or
	        		// third tip records it and enables switching.
	        		if (mHasShowOneTips){
						setCheckFirstTips(true);
	        			mShowTipsHandler.postDelayed(showTwoTipsRunnable,0);
	        		}
	        		
	        		if (mHasShowTwoTips){
	        			mHasShowTwoTips= false;
	        			setCheckFirstTwoTips(true);
						setSwitchRecigAndTransCanWork();
	        		}
	        		
	        		if (mHasShowThreeTips){
	        			mHasShowThreeTips = false;
	        			setCheckFirstThreeTips(true);
						setSwitchRecigAndTransCanWork();
	        		}
	        		
				} else if (msg.what == R.id.recognize_add_recognize_text) {	
					
					setRecognizeText();

				} else if (msg.what == R.id.recognize_save_recognize_finish) {
					mImageProcessDialog.dismiss();
					goBack(1);
				} else if (msg.what == R.id.recognize_share_recognize_finish) {

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					// The name is rebuilt from the current time. It matches the written file only
					// if both fall in the same second; otherwise nothing is sent, but the dialog
					// still closes.
					File shareFile = new File(mShareFilePath + "_"
							+ Utility.getCurrentTimeString("yyyyMMdd_HHmmss") + ".txt");

					if (shareFile.exists()) {
						// From Android M, a content Uri from FileProvider is used, with the
						// caller's authority or the default one when none is given. Older versions
						// get a file Uri.
						shareIntent.putExtra(Intent.EXTRA_STREAM, 
								Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
										(mProviderName == null || mProviderName.equals("")) ? FileProvider.getUriForFile(Recognize.this, getString(R.string.recognize_provider), shareFile) : FileProvider.getUriForFile(Recognize.this, mProviderName, shareFile)
										: Uri.fromFile(shareFile));
						switch (mWhichApp) {
						case 0:
						case 2:
							shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
							break;
						case 1:
							shareIntent.putExtra(Intent.EXTRA_SUBJECT,
									getString(R.string.Menu_export_wn_share));
							break;

						default:
							break;
						}
						shareIntent.setType("File/*");
						startActivity(shareIntent);
					}

					mImageProcessDialog.dismiss();

				}

				else if (msg.what == R.id.recognize_can_not_voice) {
					// Display a warning
					if (mIsShowWarmToast == false) {
						mIsShowWarmToast = true;
						// Stop the voice
						mForVoiceCuttingText.clear();
						stopVoice();
						@SuppressWarnings("unused")
						int responseCode = msg.getData().getInt("responseCode");
						Toast.makeText(
								Recognize.this,
								getText(R.string.Menu_recognize_current_can_not_voice),
								Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == R.id.recognize_do_translation) {
					// mTempText is a queue of pending chunks. The finished head is dropped, then
					// the next translation starts. An empty queue ignores the message.
					if (mTempText.size() > 0) {
						mTempText.remove(0);
						doTranslation();
					}
				} else if (msg.what == R.id.recognize_clean_recognize_finish) {
					mImageProcessDialog.dismiss();
					goBack(0);
				}else if(msg.what == R.id.recognize_copy_core_database_sucess){
					// Initialize the OCR and do something
		       		initialRecognizeView();
		 			Toast.makeText(Recognize.this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
					new GetRecognizeFilesAsyncTask().execute();					

				} else if (msg.what == R.id.locale_no_language_package_and_no_network) {

					// Neither the language package nor the network is available,
					// so stop the voice.
					mForVoiceCuttingText.clear();
					stopVoice();
					Toast.makeText(Recognize.this,
							getText(R.string.Net_network_failed_alert_dlg_message),
							Toast.LENGTH_SHORT).show();
				}  else if (msg.what ==R.id.recognize_core_da_update){
                	System.gc();
                	short[] tempShort = (short[]) msg.obj;
                    // Marked finished even when no data came with the message.
                    mImageRecognize.setCoreDAFinish( true );
                    
                    if(tempShort != null){
                    	
                    	for(int b=0;b<tempShort.length;b++){
                    		Log.d("20160106devLogaa!!", "tempShort["+b+"]: "+tempShort[b]);
                    	}

                        // Arrays starting with 1 are skipped, which keeps the load marker unique.
                        if(tempShort[0] != 1){
                        	mDAContentShort.add( tempShort);
                        	mImageRecognize.setDAContent( mDAContentShort);                	
                        }
                        

                    }
                    
                	
                } else if (msg.what == R.id.recognize_save_bookmarks) {
					mIsWantToChangeRecog = false;
					mIsWantToChangeTrans = false;
					mHasSaveBookmarks = true;
				}  else if( msg.what == RecognizeContentPref.LiteVersionCallBackID){
					// msg.obj must be a Boolean; null would fail on unboxing. Failure leaves
					// through goBack(2).
					boolean success = (Boolean) msg.obj;
					if( success ){
						mIsWorldictionayLiteVersion = false;
					}else{
						goBack(2);
					}
				}  else if(msg.what ==R.id.search_baidu_result){
					// Only the first element is used; it is appended to the translation shown so
					// far.
					String[] tempTextArray = (String[]) msg.obj;
					 mTempTextForTrans = tempTextArray[0];
					 mTranslateContent = mTranslateContent + mTempTextForTrans;
					 attachTranslationContent();
				}
				super.handleMessage(msg);
			}
		};
		mEngineManager.setHandler(staticRecognizeActivityHandler);

		// init must run before the load-pages message below, whose handler uses the recognition
		// view and the tip and touch-block handlers. sendMessage only queues it, so it is handled
		// after onCreate returns.
		init();

		if(mEntryMode == 2){
			if(mHasSettingLanguage == true){
				mHasSettingLanguage=false;
				
            	initialRecognizeView();
            	
            	Message tempMessage = new Message();
    			tempMessage.what = R.id.recognize_copy_load_pages;
    			staticRecognizeActivityHandler.sendMessage(tempMessage);          	
			}
		}

        setActionbar();

		mIsFrist = false;
		
		if(mEntryMode == 1){
    		initialRecognizeView();
		Log.d("20160203devLogdv","\u9032\u5165\u4e0d\u4fdd\u7559\u72c0\u614b mIsSavaInstanceState: "+mIsSavaInstanceState);
    		// Mode 1: a restored instance with its language set does nothing. Any other restored
    		// instance replays the load message. A fresh start runs recognition on the files.
    		if(mIsSavaInstanceState && mHasSettingLanguageForENTRY_RECOGNIZE){
    		}else{
    			if(mIsSavaInstanceState){
    				Message tempMessage = new Message();
        			tempMessage.what = R.id.recognize_copy_load_pages;
        			staticRecognizeActivityHandler.sendMessage(tempMessage);  
    			}else{
	    			Toast.makeText(Recognize.this, getString(R.string.Com_recognize_start_recog), Toast.LENGTH_SHORT).show();
					new GetRecognizeFilesAsyncTask().execute();
    			}
    		}
    	}
    }

	
}
