/*
 * Wraps a native phrase-association engine as one shared instance that suggests words related to a
 * given word and learns from the words the user picks. initASWSDK disconnects any earlier session
 * and creates a 64 KiB learning file in the app data directory if none exists. It then picks a
 * language code and reconnects the engine. getAssociate sends a word to the engine, splits the
 * reply into candidates and remembers the word in static state. updateAssociate later hands that
 * remembered word, together with the newly chosen word, to a background task that updates the
 * learning record. Every native call in this class runs while holding objASWSDK.
 */
package com.zenvetia.worldpenscan.ime.freewriter.keyboard;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvetia.ime.asw.JNISDK_ASW;
import com.zenvetia.ppbasicsupport.PPLog;
import com.zenvetia.worldpenscan.ime.freewriter.Utility;
import com.zenvetia.worldpenscan.ime.freewriter.preference.HWSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RelationModel {
    private static final String TAG = "RelationModel";
    /**
     * Replaced on every getInstance call, so initASWSDK reads resources and the data directory
     * from whichever context was passed most recently.
     */
    private static Context mContext;
    private static RelationModel mInstance;
    /**
     * Size, in chars, of the buffer the native call fills; the reply is read only up to its first
     * zero char.
     */
    private static final short MAX_PHRASE = 1024;
    /**
     * Zero-terminated copy of the word from the latest getAssociate call; updateAssociate passes
     * it as the relation, so its value depends on which word was queried last.
     */
    private static char[] mRelationCode;
    /**
     * Set in onPreExecute and cleared in onPostExecute; while it is set, updateAssociate drops new
     * requests instead of queueing them.
     */
    private boolean mIsUpdatingAi = false;
    /**
     * Lock shared by connect, associate and learning-update calls so the native engine never runs
     * two of them at once.
     */
    private static final Object objASWSDK = new Object();

    // 使用設定檔的詞庫
    private static final int LANG_FROM_SETTING = -1;
    // 使用設備地區的詞庫
    private static final int LANG_FROM_COUNTRY = -2;


    /**
     * The instance is created on the first call and reused after that; each later call only swaps
     * the stored context.
     */
    public static RelationModel getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RelationModel();
        }
        mContext = context;
        return mInstance;
    }

    /**
     * A positive lang is passed through as given, -1 reads the recognition setting and -2 uses the
     * device country. A Japanese environment overrides all three. Disconnecting first lets a
     * repeat call switch language or learning file.
     */
    public void initASWSDK(int lang) {
        synchronized (objASWSDK) {
            // 先試著斷開以換語系或換ai position
            int connectResult;
            JNISDK_ASW.PhraseDisconnect();
            String country;

            country = mContext.getResources().getConfiguration().locale.getCountry();

            String dataDirPath = mContext.getApplicationInfo().dataDir + "/";
            String resourceName = dataDirPath + "asw_ai.bin"; // AI檔, AI會隨使用狀況而改變
            File aiFile = new File(resourceName);

            // 當aiFile不存在先弄一個空檔出來
            if (!aiFile.exists()) {
                PPLog.debugLog(TAG, "aiFile.exists = false");
                // 1024 << 6 = 65536 bytes, and Java arrays start zeroed, so the new file is 64 KiB
                // of zeros.
                byte[] nullInByte = new byte[1024 << 6];

                for (byte b : nullInByte){
                    b = 0;
                }

                // Failure to create the file is only printed; the connect below still runs.
                try {
                    FileOutputStream fos = new FileOutputStream(aiFile);
                    fos.write(nullInByte);
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            PPLog.debugLog(TAG, "SpecifyLang = " + lang);
            PPLog.debugLog(TAG, "localestr = " + country);

            // 如果是日版, 一律回傳日文
            if (Utility.isJapanEnv(mContext)) {
                PPLog.debugLog(TAG, "日文詞庫");
                lang = 932;
            }
            else if (lang == LANG_FROM_SETTING) {
                // 設定檔選擇的內容
                int CountryType = HWSettings.getRecognizeResult();
                // Example: setting 1 gives 936, settings 0 and 2 give 950, and any other value
                // gives 1024.
                switch (CountryType) {
                    case 0:
                        lang = 950;
                        break;
                    case 1:
                        lang = 936;
                        break;
                    case 2:
                        lang = 950;
                        break;
                    default:
                        lang = 1024;
                        break;
                }
            } else if (lang == LANG_FROM_COUNTRY) {
                // 地區選擇
                if (country.compareToIgnoreCase("TW") == 0) {
                    lang = 950;
                } else if (country.compareToIgnoreCase("CN") == 0) {
                    lang = 936;
                } else {
                    lang = 950;
                }
            }

            // Paths go to native code as default-charset bytes; the connect result is only logged.
            connectResult = JNISDK_ASW.PhraseConnect(lang, dataDirPath.getBytes(),
                            resourceName.getBytes());

            PPLog.debugLog(TAG, "initASWSDK ASWArea= " + lang);
            PPLog.debugLog(TAG, "initASWSDK iASWRlt= " + connectResult);
        }
    }

    // 取得word的關係詞
    public String[] getAssociate(String word) {
        // Returns the engine's candidates for word, or null rather than an empty array when the
        // engine reports none.
        PPLog.releaseLog(TAG, "getAssociate");
        int UsingWordsCount = 0;
        char[] gInsertCodes = null;
        char[] gAssociateCodes = new char[MAX_PHRASE];

        // The one extra slot stays zero and terminates the word for the native side.
        gInsertCodes = new char[word.length() + 1];
        for (char c : gInsertCodes){
            c = 0;
        }

        for (int i = 0; i < word.length(); i++)
            gInsertCodes[i] = word.charAt(i);

        synchronized (objASWSDK) {
            UsingWordsCount = (int) JNISDK_ASW.PhraseAssociateCharsV2(gInsertCodes, gAssociateCodes);
        }

        // Recorded even when no candidates come back, so a later updateAssociate still pairs with
        // this word.
        mRelationCode = gInsertCodes;
        PPLog.debugLog(TAG, "****** UsingWordsCount = " + UsingWordsCount);

        String[] resultArray = null;
        if (UsingWordsCount > 0) {
            String result = new String(gAssociateCodes);
            // The reply is cut at the first zero char and then split on spaces. Example: "AB CD"
            // followed by zeros becomes ["AB", "CD"].
            result = result.substring(0, result.indexOf((char)0));
            resultArray = result.split(String.valueOf(' '));
        }
        return resultArray;
    }

    public void updateAssociate(String word) {
        // Builds the same zero-terminated layout that getAssociate uses.
        char[] gInsertCode = new char[word.length() + 1];
        for (char c : gInsertCode) {
            c = 0;
        }
        for (int i = 0; i < word.length(); i++) {
            gInsertCode[i] = word.charAt(i);
        }

        if (!mIsUpdatingAi) {
            // The current static value is captured now, so a getAssociate call made while the task
            // runs does not change this task's relation.
            AiUpdateTask task = new AiUpdateTask(gInsertCode, mRelationCode);
            task.execute();
        }
    }

    private class AiUpdateTask extends AsyncTask<Void, Void, Void> {
        private char[] mCode;
        /**
         * doInBackground uses this field, not the outer static one of the same name.
         */
        private char[] mRelationCode;
        AiUpdateTask(char[] code, char[] relation) {
            mCode = code;
            mRelationCode = relation;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Takes the same lock as initASWSDK and getAssociate, so a learning update cannot
                // overlap a reconnect or a query.
                synchronized (objASWSDK) {
                    JNISDK_ASW.UpdateAIRecord(mCode, mRelationCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mIsUpdatingAi = true;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mIsUpdatingAi = false;
        }
    }
}
