package com.zenvetia.recognize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Shows recognized and translated text and returns the chosen engine, mode and translation ID to
 * the caller. The static fields are shared by every instance.
 */
public class Recognize extends Activity {
    private String mRecognizeContent;
    private String mTranslateContent;
	private int mWhichApp = 0;
	private int mWhichEngine;
	
	private int mOCRMode = 0;
	private String mTranslationID;
	private int mLiteCounter;
	private FrameLayout mRecognizeViewFrameLayout;
	private LinearLayout mTranslationLL;
	private LinearLayout mMoreLL;
	private LinearLayout mIdentVoiceBtnLL;
	private RelativeLayout mTranslationBar;
	private EditText mRecogFrameET;
	private TextView mRecogTitleTV;
	private ImageView mAddIV;
	private LinearLayout mDeleteBtnLL;
	private ImageRecognizeView mImageRecognize;
	private ImageView mShowRecognizeArrowEditTextIV;
	
	public static boolean staticIsVerticalWord = false;
	public static ArrayList<DocumentRecogInfo> staticDocumentRecogInfoArrayList = null;
	private ArrayList<String> mForVoiceCuttingText = null;
	private boolean mIsBrowseMode = false;

	private boolean mIsWantToChangeRecog;
	private float[] mRealFlagLocate = null;

	/**
	 * aFG 0 speaks the recognized text and 1 speaks the translated text. Any other value does
	 * nothing. mForVoiceCuttingText must be created before this is called.
	 */
	private void doVoice(final int aFG) {
		
		boolean canSpeak = true;
		switch (aFG) {
		case 0:
			// Clearing first keeps chunks from an earlier request out of this one.
			mForVoiceCuttingText.clear();
			String[] aRecognizeCuttingText = CuttingTextForVoice(0);
			if (aRecognizeCuttingText != null && aRecognizeCuttingText.length > 0) {
				for (int i=0; i<aRecognizeCuttingText.length; i++) {
					mForVoiceCuttingText.add(aRecognizeCuttingText[i]);
				}
			} else {
			    // Null or empty chunking means there is nothing to speak, so no task is started.
			    canSpeak = false;
			}
			if (canSpeak) {
				VoiceAsyncTask mVoiceAsyncTask = new VoiceAsyncTask();
				mVoiceAsyncTask.execute();
			}
			break;
		case 1:
			mForVoiceCuttingText.clear();
			String[] aTranslateCuttingText = CuttingTextForVoice(1);
			if (aTranslateCuttingText != null && aTranslateCuttingText.length > 0) {
				for (int i=0; i<aTranslateCuttingText.length; i++) {
					mForVoiceCuttingText.add(aTranslateCuttingText[i]);
				}
			} else {
				canSpeak = false;
			}
			if (canSpeak) {
				VoiceAsyncTask mVoiceAsyncTask = new VoiceAsyncTask();
				mVoiceAsyncTask.execute();
			}
			break;
		}
	}
	
	// Splits the recognized (0) or translated (1) text into chunks for speech output.
	private String[] CuttingTextForVoice(int aWhichText) {
		String[] aForVoiceCuttingTextArray = null;
		switch (aWhichText) {
		case 0:
			if (mRecognizeContent == null || mRecognizeContent.equals("")) {
				return aForVoiceCuttingTextArray;
			}
			// OCR modes 1, 2 and 3 are cut per character, and every other mode is cut per word.
			// The threshold is 100 in both cases.
			if (mOCRMode == 1 
					|| mOCRMode == 2
					|| mOCRMode == 3) {
				String aRecognize = mRecognizeContent.trim();
				if (aRecognize.length() <= 100) {
					aForVoiceCuttingTextArray = new String[1];
					aForVoiceCuttingTextArray[0] = aRecognize;
				} else {
					// Splitting on "" yields one element per character, so in these modes a chunk
					// counts characters, and the loop below joins them back with a space between
					// each.
					String[] aTmpCuttingTextArray = aRecognize.split("");
					// Sized for one slot per 100 pieces plus one. Chunks close at 99 pieces, so
					// the last slot can be reached early. For example, 250 pieces give 3 slots:
					// chunks close at pieces 99 and 198, and the remaining 52 go to slot 2.
					aForVoiceCuttingTextArray = new String[aTmpCuttingTextArray.length / 100 + 1];
					
					String aTmpCuttingText = "";
					int aForVoiceListIndex = 0;
					int aTmpCounter = 0;
					for (int i=0; i<aTmpCuttingTextArray.length; i++) {
						if (aTmpCounter == 0) {
							aTmpCuttingText = aTmpCuttingTextArray[i];
						} else {
							aTmpCuttingText += " " + aTmpCuttingTextArray[i];
						}
						aTmpCounter++;
						// Each chunk closes at 99 pieces, not 100. The size of the array above
						// assumes 100, so a remainder that runs past the last slot overwrites that
						// slot.
						if (aTmpCounter == 99) {
							aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
							aForVoiceListIndex++;
							aTmpCuttingText = "";
							aTmpCounter = 0;
						} else if (i == aTmpCuttingTextArray.length - 1) {
							if (aForVoiceListIndex >= aForVoiceCuttingTextArray.length) {
								aForVoiceCuttingTextArray[aForVoiceCuttingTextArray.length - 1] = aTmpCuttingText;
							} else {
								aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
							}
						}
					}
				}
			} else {
				String aRecognize = mRecognizeContent.trim();
				// Splitting on one space means runs of spaces produce empty words, and those still
				// count toward the 100 limit.
				String[] aTmpCuttingTextArray = aRecognize.split(" ");
				
				if (aTmpCuttingTextArray != null && aTmpCuttingTextArray.length > 0) {
					// Up to 100 words are spoken as the whole trimmed string, not as rejoined
					// words.
					if (aTmpCuttingTextArray.length <= 100) {
						aForVoiceCuttingTextArray = new String[1];
						aForVoiceCuttingTextArray[0] = aRecognize;
					} else {
						aForVoiceCuttingTextArray = new String[aTmpCuttingTextArray.length / 100 + 1];
						
						String aTmpCuttingText = "";
						int aForVoiceListIndex = 0;
						int aTmpCounter = 0;
						for (int i=0; i<aTmpCuttingTextArray.length; i++) {
							if (aTmpCounter == 0) {
								aTmpCuttingText = aTmpCuttingTextArray[i];
							} else {
								aTmpCuttingText += " " + aTmpCuttingTextArray[i];
							}
							aTmpCounter++;
							if (aTmpCounter == 99) {
								aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
								aForVoiceListIndex++;
								aTmpCuttingText = "";
								aTmpCounter = 0;
							} else if (i == aTmpCuttingTextArray.length - 1) {
								if (aForVoiceListIndex >= aForVoiceCuttingTextArray.length) {
									aForVoiceCuttingTextArray[aForVoiceCuttingTextArray.length - 1] = aTmpCuttingText;
								} else {
									aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
								}
							}
						}
					}
				}
			}
			break;
		case 1:
			if (mTranslateContent == null || mTranslateContent.equals("")) {
				return aForVoiceCuttingTextArray;
			}
			// mTranslationID must be non-null whenever mTranslateContent is non-empty. Only these
			// IDs are cut per character; every other ID is cut on single spaces.
			if (mTranslationID.equals("zh-TW") 
					|| mTranslationID.equals("zh-CN")
					|| mTranslationID.equals("ja") 
					|| mTranslationID.equals("ko") 
					|| mTranslationID.equals("th")) {
				String aTranslate = mTranslateContent.trim();
				if (aTranslate.length() <= 100) {
					aForVoiceCuttingTextArray = new String[1];
					aForVoiceCuttingTextArray[0] = aTranslate;
				} else {
					String[] aTmpCuttingTextArray = aTranslate.split("");
					aForVoiceCuttingTextArray = new String[aTmpCuttingTextArray.length / 100 + 1];
					
					String aTmpCuttingText = "";
					int aForVoiceListIndex = 0;
					int aTmpCounter = 0;
					for (int i=0; i<aTmpCuttingTextArray.length; i++) {
						if (aTmpCounter == 0) {
							aTmpCuttingText = aTmpCuttingTextArray[i];
						} else {
							aTmpCuttingText += " " + aTmpCuttingTextArray[i];
						}
						aTmpCounter++;
						if (aTmpCounter == 99) {
							aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
							aForVoiceListIndex++;
							aTmpCuttingText = "";
							aTmpCounter = 0;
						} else if (i == aTmpCuttingTextArray.length - 1) {
							// Same guard as the other branches. The index can never exceed the
							// array length here, so == and >= act the same.
							if (aForVoiceListIndex == aForVoiceCuttingTextArray.length) {
								aForVoiceCuttingTextArray[aForVoiceListIndex - 1] = aTmpCuttingText;
							} else {
								aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
							}
						}
					}
				}
			} else {
				String aTranslate = mTranslateContent.trim();
				String[] aTmpCuttingTextArray = aTranslate.split(" ");
				
				if (aTmpCuttingTextArray != null && aTmpCuttingTextArray.length > 0) {
					if (aTmpCuttingTextArray.length <= 100) {
						aForVoiceCuttingTextArray = new String[1];
						aForVoiceCuttingTextArray[0] = aTranslate;
					} else {
						aForVoiceCuttingTextArray = new String[aTmpCuttingTextArray.length / 100 + 1];
						
						String aTmpCuttingText = "";
						int aForVoiceListIndex = 0;
						int aTmpCounter = 0;
						for (int i=0; i<aTmpCuttingTextArray.length; i++) {
							if (aTmpCounter == 0) {
								aTmpCuttingText = aTmpCuttingTextArray[i];
							} else {
								aTmpCuttingText += " " + aTmpCuttingTextArray[i];
							}
							aTmpCounter++;
							if (aTmpCounter == 99) {
								aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
								aForVoiceListIndex++;
								aTmpCuttingText = "";
								aTmpCounter = 0;
							} else if (i == aTmpCuttingTextArray.length - 1) {
								if (aForVoiceListIndex >= aForVoiceCuttingTextArray.length) {
									aForVoiceCuttingTextArray[aForVoiceCuttingTextArray.length - 1] = aTmpCuttingText;
								} else {
									aForVoiceCuttingTextArray[aForVoiceListIndex] = aTmpCuttingText;
								}
							}
						}
					}
				}
			}
			break;
		}
		return aForVoiceCuttingTextArray;
	}
	
	/**
	 * Maps the request to the result code the caller reads. 1 returns content under JUDGE_CODE_ID
	 * 0, 0 returns settings under 1, 2 returns settings under 3, and 4 returns settings under 4.
	 * Case 3 does not finish; it restores the recognize view.
	 */
	private void goBack(int aJudgeCodeID) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();

		switch (aJudgeCodeID) {
		case 1:
			RecognizeContentComponent recognizeContentComponent = new RecognizeContentComponent(
					mRecognizeContent, mTranslateContent,
					mOCRMode, mTranslationID, mWhichEngine, mLiteCounter);						
			
			bundle.putInt("JUDGE_CODE_ID", 0);
			bundle.putInt("RECOGNIZE_ENGINE", mWhichEngine);
			bundle.putSerializable("RECOGNIZE_CONTENT", recognizeContentComponent);
			
			intent.putExtras(bundle);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case 0:
			bundle.putInt("JUDGE_CODE_ID", 1);
			bundle.putInt("RECOGNIZE_ENGINE", mWhichEngine);
			bundle.putInt("RECOGNIZE_LANGUAGE", mOCRMode);
			bundle.putString("RECOGNIZE_TRANSLATION", mTranslationID);
			bundle.putInt("WORLDICTIONARY_LITE_COUNT", mLiteCounter);
			intent.putExtras(bundle);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case 2:
			bundle.putInt("JUDGE_CODE_ID", 3);
			bundle.putInt("RECOGNIZE_ENGINE", mWhichEngine);
			bundle.putInt("RECOGNIZE_LANGUAGE", mOCRMode);
			bundle.putString("RECOGNIZE_TRANSLATION", mTranslationID);
			bundle.putInt("WORLDICTIONARY_LITE_COUNT", mLiteCounter);
			
			intent.putExtras(bundle);
			// Only app 0 gets RESULT_OK here; the other apps get RESULT_CANCELED with the same
			// extras.
			if (mWhichApp == 0) {
				this.setResult(Activity.RESULT_OK, intent);
			} else {
				this.setResult(Activity.RESULT_CANCELED, intent);
			}
			this.finish();
			break;
		case 3:
			switch (mWhichApp) {
			case 1:				
				mShowRecognizeArrowEditTextIV.setImageDrawable(
						getResources().getDrawable(R.drawable.explorer_triangle_position_selector_a));
				break;
			case 0:
			case 2:
				mMoreLL.setVisibility(View.GONE);
				mRecogTitleTV.setVisibility(View.GONE);
				mShowRecognizeArrowEditTextIV.setImageDrawable(
						getResources().getDrawable(R.drawable.worldictionary_arrow_up_selector));
				break;
			}

			mIsBrowseMode = false;
			mTranslationLL.setVisibility(View.GONE);
			mRecognizeViewFrameLayout.setVisibility(View.VISIBLE);
			mTranslationBar.setVisibility(View.GONE);
			mAddIV.setVisibility(View.VISIBLE);
			mDeleteBtnLL.setVisibility(View.GONE);
			mIdentVoiceBtnLL.setVisibility(View.GONE);

			setActionBarLanguageSwitchIcon();
			break;
		case 4://just for setting language
			bundle.putInt("JUDGE_CODE_ID", 4);
			bundle.putInt("RECOGNIZE_ENGINE", mWhichEngine);
			bundle.putInt("RECOGNIZE_LANGUAGE", mOCRMode);
			bundle.putString("RECOGNIZE_TRANSLATION", mTranslationID);
			bundle.putInt("WORLDICTIONARY_LITE_COUNT", mLiteCounter);
			Log.d("RecognizeTAG", "JUST_SET_LANGUAGE mWhichEngine: " + mWhichEngine + 
					" mOCRMode: " + mOCRMode + " mTranslationID: " + mTranslationID);
			this.setResult(Activity.RESULT_OK, intent);
			intent.putExtras(bundle);
			finish();
			break;
		}
	}
	
	/**
	 * Appends the characters under the flag rectangle to the recognized text. Index 0 is compared
	 * as left, 1 as top, 2 as right and 3 as bottom. The touched block and lines must be valid
	 * indexes into staticDocumentRecogInfoArrayList.
	 */
	private void setRecognizeText() {
    	mIsWantToChangeRecog = true;
    	mRealFlagLocate = mImageRecognize.getRealFlagRect();
    	int aTouchBlockIndex = mImageRecognize.getTouchBlockIndex();
    	int aTouchStartLine = mImageRecognize.getTouchBlockStartLineIndex();
    	int aTouchEndLine = mImageRecognize.getTouchBlockEndLineIndex();
    	Log.d("20160204devLoga", "mRealFlagLocate[0]: " + mRealFlagLocate[0] +
    			" mRealFlagLocate[1]: " + mRealFlagLocate[1] +
    			" mRealFlagLocate[2]: " + mRealFlagLocate[2] +
    			" mRealFlagLocate[3]: " + mRealFlagLocate[3]);
    	Log.d("20160204devLoga", "aTouchBlockIndex: " + aTouchBlockIndex +
    			" aTouchStartLine: " + aTouchStartLine +
    			" aTouchEndLine: " + aTouchEndLine);
    	String aCatchWord = "";
    	// Across several lines, the first line takes characters that end at or after the flag's
    	// start edge. The last line takes characters that begin before its end edge, and middle
    	// lines are taken whole.
    	if (aTouchStartLine != aTouchEndLine) {
    		for (int j=aTouchStartLine; j<=aTouchEndLine; j++) {
    			if (j == aTouchStartLine) {
    				for (int k=0; k<staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(j).length; k++) {
    					// Horizontal text is tested on left and right edges, and vertical text on
    					// top and bottom.
    					if (!staticIsVerticalWord) {
    						if (mRealFlagLocate[0] <= staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(j)[k].right) {
        						aCatchWord += String.valueOf((char)(staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharAlphabet.get(j)[k].shortValue()));
        					}
    					} else {
    						if (mRealFlagLocate[1] <= staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(j)[k].bottom) {
        						aCatchWord += String.valueOf((char)(staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharAlphabet.get(j)[k].shortValue()));
        					}
    					}
    				}
    			} else if (j == aTouchEndLine) {
    				for (int k=0; k<staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(j).length; k++) {
    					if (!staticIsVerticalWord) {
    						if (mRealFlagLocate[2] > staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(j)[k].left) {
        						aCatchWord += String.valueOf((char)(staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharAlphabet.get(j)[k].shortValue()));
        					}
    					} else {
    						if (mRealFlagLocate[3] > staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(j)[k].top) {
        						aCatchWord += String.valueOf((char)(staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharAlphabet.get(j)[k].shortValue()));
        					}
    					}
    				}
    			} else {
    				for (int k=0; k<staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(j).length; k++) {
    					aCatchWord += String.valueOf((char)(staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharAlphabet.get(j)[k].shortValue()));
					}
    			}
    			// A space follows every line, including the last, so the caught text ends with a
    			// space.
    			aCatchWord += " ";
    		}
    	} else if(aTouchStartLine == aTouchEndLine){
    		for (int j=0; j<staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(aTouchStartLine).length; j++) {
    			if (!staticIsVerticalWord) {
    				if ((mRealFlagLocate[0] <= staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(aTouchStartLine)[j].left) && (staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(aTouchStartLine)[j].right <= mRealFlagLocate[2])) {
    					aCatchWord += String.valueOf((char)(staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharAlphabet.get(aTouchStartLine)[j].shortValue()));
    				}
    			} else {
    				if ((mRealFlagLocate[1] <= staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(aTouchStartLine)[j].top) && (staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharRectF.get(aTouchStartLine)[j].bottom <= mRealFlagLocate[3])) {
    					aCatchWord += String.valueOf((char)(staticDocumentRecogInfoArrayList.get(aTouchBlockIndex).mCharAlphabet.get(aTouchStartLine)[j].shortValue()));
    				}
    			}
    		}
    	}

    	// Reading the editor first keeps any typing the user has done, so the appended word builds
    	// on the visible text.
    	String aCountWord = mRecogFrameET.getText().toString();
    	if (!aCountWord.equals(mRecognizeContent)) {
    		mRecognizeContent = aCountWord;
    	}
    	mRecognizeContent += " " + aCatchWord;
    	mRecogFrameET.setText(mRecognizeContent);
    	// The cursor moves to the end so the appended text is in view.
    	mRecogFrameET.setSelection(mRecognizeContent.length());
    }
	
}
