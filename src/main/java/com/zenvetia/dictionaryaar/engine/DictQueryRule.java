/*
 * Resolves a search word to a definition string by choosing an offline dictionary engine from a
 * numeric engine mode, then falling back to online translators and bundled offline phrases.
 * Engines and language managers come through the constructor or setters and sit in fields that
 * every query method reads, so setLang and the needed engine setters must run before a query
 * reaches them. Each online lookup runs on a throwaway single-thread executor and is awaited with
 * a timeout, so the calling thread blocks for its duration. The query methods turn null or empty
 * into an empty string, while the raw online helpers can return null or empty.
 */
package com.zenvetia.dictionaryaar.engine;

import android.content.Context;

import com.zenvetia.dictionaryaar.PreferenceInfoManager;
import com.zenvetia.dictionaryaar.Utility;
import com.zenvetia.dictionaryaar.language.BaiduTranslate;
import com.zenvetia.dictionaryaar.language.RecogLangManager;
import com.zenvetia.dictionaryaar.language.TranslateLangManager;
import com.zenvetia.dictionaryaar.web.CombineHtml;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DictQueryRule {

    private static final String TAG = "DictQueryRule";

    /**
     * Wait in milliseconds for Google and Baidu lookups from the non-phrase modes; it is public,
     * so callers can change it per instance.
     */
    public int ONLINE_TIME_OUT = 5000;
    /**
     * Shorter wait, used only when mode 1 falls back to Google.
     */
    private int OFFLINE_TIME_OUT = 1000;

    private Context mContext;

    protected RecogLangManager mRecogLangManager = null;
    protected TranslateLangManager mTranslateLangManager = null;
    private PreferenceInfoManager mPreferenceInfoManager;

    protected CollinsEngine mCollinsEngine;
    private TranstarEngine mYiXingEngine;
    protected DrEyeEngine mDrEyeEngine;
    protected StarDict mStarDictEngine;
    protected LingoesDict mLingoesDictEngine;

    private CombineHtml mCombineHtml;

    private GoogleTranslate mGoogleTranslate;
    private BaiduTranslate mBaiduTranslate;

    /**
     * Full constructor; it also builds mCombineHtml, which the single-argument constructor leaves
     * null.
     */
    public DictQueryRule(Context context, CollinsEngine collinsEngine, TranstarEngine yiXingEngine,
                         DrEyeEngine drEyeEngine, StarDict starDictEngine, LingoesDict lingoesDict) {
        mContext = context;
        mCollinsEngine = collinsEngine;
        mYiXingEngine = yiXingEngine;
        mDrEyeEngine = drEyeEngine;
        mStarDictEngine = starDictEngine;
        mLingoesDictEngine = lingoesDict;
        mCombineHtml = new CombineHtml(mContext);

        mPreferenceInfoManager = PreferenceInfoManager.getInstance(mContext);
    }

    /**
     * Leaves every engine, both online translators and both language managers null; the setters
     * must supply them before any query that uses them.
     */
    public DictQueryRule(Context context) {
        mContext = context;
        mPreferenceInfoManager = PreferenceInfoManager.getInstance(mContext);
    }

    /**
     * Both translators are read only inside the worker tasks of getGooglePhrase and
     * getBaiduPhrase, so they must be set before any online lookup runs.
     */
    public void setOnlineEngine(GoogleTranslate googleTranslate, BaiduTranslate baiduTranslate) {
        mGoogleTranslate = googleTranslate;
        mBaiduTranslate = baiduTranslate;
    }

    public void setCollinsEngine(CollinsEngine collinsEngine) {
        mCollinsEngine = collinsEngine;
    }

    public void setYiXingEngine(TranstarEngine yiXingEngine) {
        mYiXingEngine = yiXingEngine;
    }

    public void setDrEyeEngine(DrEyeEngine drEyeEngine) {
        mDrEyeEngine = drEyeEngine;
    }

    public void setStartDictEngine(StarDict starDictEngine) {
        mStarDictEngine = starDictEngine;
    }

    public void setLingoesDictEngine(LingoesDict lingoesDictEngine) {
        mLingoesDictEngine = lingoesDictEngine;
    }

    public void setLang(RecogLangManager recogLangManager, TranslateLangManager translateLangManager) {
        mRecogLangManager = recogLangManager;
        mTranslateLangManager = translateLangManager;
    }

    public void setEngine(CollinsEngine collinsEngine, TranstarEngine yiXingEngine,
                          DrEyeEngine drEyeEngine, StarDict starDictEngine, LingoesDict lingoesDict) {
        mCollinsEngine = collinsEngine;
        mYiXingEngine = yiXingEngine;
        mDrEyeEngine = drEyeEngine;
        mStarDictEngine = starDictEngine;
        mLingoesDictEngine = lingoesDict;
    }

    // Engine modes: 1 offline phrases, 2 Collins, 3 YiXing, 4 DrEye, 5 StarDict, 6 Baidu, 7 Lingoes
    public String getWordQueryResultbyEngine(String aSearchWord, int aEngineMode, boolean aAllowOnline) {
        // Null or empty input returns before any engine or network check.
        if (aSearchWord == null || aSearchWord.length() == 0) {
            return "";
        }

        // Connectivity is checked only when the caller allows online lookups; a false flag keeps
        // every branch offline.
        boolean needOnlineSearch = aAllowOnline ? Utility.hasInternetConnection(mContext) : false;

        String searchDefinition;

        String offLineResult;
        //offline model
        if (aEngineMode == 1) {
            int kernelID = mRecogLangManager.getCurKernelLangID();
            String strSelectLangAbbreviation = mTranslateLangManager.getCurSelectLangAbbreviation();

            offLineResult = null;
            // offline phrases only exist for Chinese kernel (id 5) into Chinese
            if (kernelID == 5
                    && (strSelectLangAbbreviation.equalsIgnoreCase("zh-TW")
                    || strSelectLangAbbreviation.equalsIgnoreCase("zh-CN"))) {
                offLineResult = OfflineData.getOfflinePhrase(aSearchWord,
                        mRecogLangManager.getCurKernelLangID(),
                        mTranslateLangManager.getCurSelectLangAbbreviation());
            }

            // A null phrase counts as a miss, and so does one equal to the input; e.g. with a
            // connection, an unchanged word goes to Google with the 1000 ms wait.
            if (needOnlineSearch && (offLineResult == null || offLineResult.equals(aSearchWord))) {
                searchDefinition = getGooglePhrase(aSearchWord, OFFLINE_TIME_OUT, null);
            } else {
                searchDefinition = offLineResult;
            }
        } else if (aEngineMode != 5 && aEngineMode != 7) {
            //Collins
            if (aEngineMode == 2 && mCollinsEngine != null) {
                offLineResult = mCollinsEngine.doTranslate(aSearchWord);
            //yixing
            } else if (aEngineMode == 3 && mYiXingEngine != null) {
                offLineResult = mYiXingEngine.doTranslate(aSearchWord);
            //dreye
            } else if (aEngineMode == 4 && mDrEyeEngine != null) {
                offLineResult = mDrEyeEngine.doTranslate(aSearchWord);
            } else {
                // Mode 6, and any mode whose engine field is null, arrive here with no offline
                // result.
                offLineResult = null;
            }

            //baidutranslate
            if (needOnlineSearch && aEngineMode == 6) {
                // Mode 6 with a connection uses Baidu alone; its result, even an empty one, skips
                // the Google and offline phrase fallbacks.
                searchDefinition = getBaiduPhrase(aSearchWord, ONLINE_TIME_OUT, null);
            } else {
                // Google is tried only when the chosen offline engine gave nothing.
                if (needOnlineSearch && (offLineResult == null || offLineResult.length() == 0)) {
                    offLineResult = getGooglePhrase(aSearchWord, ONLINE_TIME_OUT, null);
                }

                // Last resort is the bundled phrase table, which needs setLang to have run.
                // Example: mode 6 without a connection leaves offLineResult null, so kernel 5 with
                // zh-CN gets a phrase lookup, while any other pair ends as an empty string.
                if (offLineResult == null || offLineResult.length() == 0) {
                    int kernelID = mRecogLangManager.getCurKernelLangID();
                    String strSelectLangAbbreviation = mTranslateLangManager.getCurSelectLangAbbreviation();

                    if (kernelID == 5
                            && (strSelectLangAbbreviation.equalsIgnoreCase("zh-TW")
                            || strSelectLangAbbreviation.equalsIgnoreCase("zh-CN"))) {
                        searchDefinition = OfflineData.getOfflinePhrase(aSearchWord,
                                mRecogLangManager.getCurKernelLangID(),
                                mTranslateLangManager.getCurSelectLangAbbreviation());
                    } else {
                        searchDefinition = offLineResult;
                    }
                } else {
                    searchDefinition = offLineResult;
                }
            }
        } else {
            //starDict or Lingoes; the search word is returned when nothing is found
            searchDefinition = aSearchWord;
            // Modes 5 and 7 ignore aAllowOnline and use their engine without a null check, so that
            // engine must be set.
            if (aEngineMode == 5) {
                offLineResult = mStarDictEngine.doTranslate(aSearchWord, false);
            } else {
                offLineResult = mLingoesDictEngine.doTranslate(aSearchWord, false);
            }
            if (offLineResult != null && offLineResult.length() != 0) {
                searchDefinition = offLineResult;
            }
        }

        // Turns null or empty into an empty string, so callers never receive null from this
        // method.
        if (searchDefinition == null || searchDefinition.length() <= 0) {
            searchDefinition = "";
        }

        return searchDefinition;
    }

    public String getWordQueryResult(String aSearchWord, PreferenceInfoManager aPreferenceInfoManager) {
        // Takes the mode from the manager passed in, not from mPreferenceInfoManager, and always
        // allows online lookups.
        return getWordQueryResultbyEngine(aSearchWord, aPreferenceInfoManager.getEngineMode(), true);
    }

    public String getWordQueryResult(String aSearchWord, int aEngineMode) {
        return getWordQueryResultbyEngine(aSearchWord, aEngineMode, true);
    }

    /**
     * Same engine choice as getWordQueryResultbyEngine but strictly offline: no Google or Baidu,
     * and no phrase fallback for modes 2 to 4. Mode 6, an unknown mode or an unset engine yields
     * an empty string.
     */
    public String getWordQueryResultbyExactlyEngine(String aSearchWord, int aEngineMode) {
        if (aSearchWord == null || aSearchWord.length() == 0) {
            return "";
        }

        String offLineResult;
        //offline model
        if (aEngineMode == 1) {
            int kernelID = mRecogLangManager.getCurKernelLangID();
            String strSelectLangAbbreviation = mTranslateLangManager.getCurSelectLangAbbreviation();

            offLineResult = null;
            if (kernelID == 5
                    && (strSelectLangAbbreviation.equalsIgnoreCase("zh-TW")
                    || strSelectLangAbbreviation.equalsIgnoreCase("zh-CN"))) {
                offLineResult = OfflineData.getOfflinePhrase(aSearchWord,
                        mRecogLangManager.getCurKernelLangID(),
                        mTranslateLangManager.getCurSelectLangAbbreviation());
            }
        //starDict or Lingoes; the search word is returned when nothing is found
        } else if (aEngineMode == 5 || aEngineMode == 7) {
            String dictResult;
            if (aEngineMode == 5) {
                dictResult = mStarDictEngine.doTranslate(aSearchWord, false);
            } else {
                dictResult = mLingoesDictEngine.doTranslate(aSearchWord, false);
            }
            // Modes 5 and 7 echo the search word on a miss, so they never return empty here.
            offLineResult = aSearchWord;
            if (dictResult != null && dictResult.length() != 0) {
                offLineResult = dictResult;
            }
        //Collins
        } else if (aEngineMode == 2 && mCollinsEngine != null) {
            offLineResult = mCollinsEngine.doTranslate(aSearchWord);
        //yixing
        } else if (aEngineMode == 3 && mYiXingEngine != null) {
            offLineResult = mYiXingEngine.doTranslate(aSearchWord);
        //dreye
        } else if (aEngineMode == 4 && mDrEyeEngine != null) {
            offLineResult = mDrEyeEngine.doTranslate(aSearchWord);
        } else {
            offLineResult = null;
        }

        if (offLineResult == null || offLineResult.length() <= 0) {
            offLineResult = "";
        }

        return offLineResult;
    }

    public String getWordQueryResultExactlyEngine(String aSearchWord) {
        // Reads the mode from the manager fetched at construction.
        return getWordQueryResultbyExactlyEngine(aSearchWord, mPreferenceInfoManager.getEngineMode());
    }

    /**
     * Blocks for up to aTimeout waiting for the result, then for up to aTimeout more while the
     * executor shuts down, so 5000 ms can stretch to about 10000 ms. A new executor on each call
     * means lookups never share a thread.
     */
    public String getGooglePhrase(final String aSearchWebWord, int aTimeout, final Utility.ShouldRequery aShouldRequery) {
        String translate = "";

        ExecutorService executor = Executors.newSingleThreadExecutor();

        FutureTask<String> future =
                new FutureTask<String>(new Callable<String>() {
                    @Override
                    public String call() {
                        return mGoogleTranslate.getTranslateResult(aSearchWebWord, aShouldRequery);
                    }
                });
        try {
            executor.execute(future);
            // On success the translator's value is returned unchanged, so it may be null or empty.
            translate = future.get(aTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            future.cancel(true);
        } catch (ExecutionException e) {
            future.cancel(true);
        } catch (Exception e) {
            // A timeout lands in this generic catch and returns null, while interruption or a
            // failing translator keeps the initial empty string.
            translate = null;
            future.cancel(true);
        } finally {
            // shutdown lets the cancelled task wind down, and awaitTermination caps how long the
            // caller waits for it.
            executor.shutdown();
            try {
                executor.awaitTermination(aTimeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return translate;
    }

    /**
     * Mirrors getGooglePhrase using mBaiduTranslate, except that a timeout keeps the empty string
     * instead of null and a failing translator also prints its stack trace.
     */
    public String getBaiduPhrase(final String aSearchWebWord, int aTimeout, final Utility.ShouldRequery aShouldRequery) {
        String translate = "";

        ExecutorService executor = Executors.newSingleThreadExecutor();

        FutureTask<String> future =
                new FutureTask<String>(new Callable<String>() {
                    @Override
                    public String call() {
                        return mBaiduTranslate.getTranslateResult(aSearchWebWord, aShouldRequery);
                    }
                });
        try {
            executor.execute(future);
            translate = future.get(aTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            future.cancel(true);
        } catch (TimeoutException e) {
            future.cancel(true);
        } catch (ExecutionException e) {
            e.printStackTrace();
            future.cancel(true);
        } finally {
            executor.shutdown();
            try {
                executor.awaitTermination(aTimeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return translate;
    }

}
