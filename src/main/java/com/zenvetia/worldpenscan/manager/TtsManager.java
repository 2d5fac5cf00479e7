/*
 * Speaks text aloud through one shared TextToSpeech engine, and downloads MP3 speech from the
 * Google or Baidu online service when the device cannot speak the language. Callers get the
 * instance with getInstance and call doSpeak. doSpeak toggles: while anything is speaking it only
 * stops it. Otherwise it waits briefly for the engine's init callback, then either speaks on the
 * device or starts a worker thread that downloads the text in 100-character pieces into one
 * temporary file and plays it with a MediaPlayer. Readiness is shared between the init listeners
 * and doSpeak through the WaitInitReady monitor and its flag, and close() shuts the engine down
 * and clears the singleton.
 */
package com.zenvetia.worldpenscan.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.engine.BaiDuEngine;
import com.zenvetia.worldpenscan.utility.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds one engine and at most one player at a time; the static instance and mContext are shared
 * by every caller of getInstance.
 */
public class TtsManager {
	
	private final String TAG = TtsManager.class.getSimpleName();
	private final boolean DEBUG = true;
	
	/**
	 * Static context from the latest constructor call; download threads use it to build their
	 * failure toasts.
	 */
	private static Context mContext;

	/**
	 * Singleton created lazily by getInstance and cleared again by close().
	 */
	private static TtsManager instance = null;
	/**
	 * Device engine. doSpeak may replace it, either at the second wait round or after a refused
	 * first speak, and close() sets it to null.
	 */
	private TextToSpeech mTts = null;
	/**
	 * Player for downloaded speech, set by speakByGoogle or speakByBaidu; it is released and
	 * nulled on completion, in stopSpeak or in stopMedia.
	 */
	private MediaPlayer mediaPlayer = null;
    /**
     * Coarse readiness flag checked by stop, close, isSpeaking and isSupportLocalTts; unlike
     * TTSWaitObj.ttsEngineReady it is also set before any init callback.
     */
    private boolean isTTSEngineReady = false;
    /**
     * Monitor shared by doSpeak and the init listeners: the listeners set the flag and call
     * notifyAll, and doSpeak waits on it.
     */
    private WaitInitReady TTSWaitObj = new WaitInitReady();
	
	
	/**
	 * Lock object and flag in one; ttsEngineReady is written only while holding this object's
	 * monitor.
	 */
	private class WaitInitReady {
		public boolean ttsEngineReady = false;
	}

	/**
	 * Creates the shared instance with aContext on the first call only; later calls ignore
	 * aContext, and any engine mode set earlier stays in effect.
	 */
	public static TtsManager getInstance(Context aContext){
        if(instance == null)
        	instance = new TtsManager(aContext);
        return instance;
    }

	/**
	 * For a host that names its online speech service (0 Google, other values Baidu): the
	 * four-argument doSpeak then uses that service instead of the dictionary's current engine.
	 */
	public static TtsManager getInstance(Context aContext, int aEngineMode){
        if(instance == null)
        	instance = new TtsManager(aContext, aEngineMode);
        // The mode is applied even to an existing instance, so the last caller's choice holds for
        // every later doSpeak.
        instance.mEngineMode = aEngineMode;
        return instance;
    }

	/**
	 * Builds an object outside the singleton: instance is not assigned, so getInstance never
	 * returns this object.
	 */
	public TtsManager(Context aContext, int aEngineMode){
		this(aContext);
		mEngineMode = aEngineMode;
	}

	/** -1: the online service follows the dictionary's current engine. */
	private int mEngineMode = -1;
	
	/**
	 * Engine creation is asynchronous and initListener reports the result. isTTSEngineReady is set
	 * true up front, so queries can reach the engine before init finishes, while
	 * TTSWaitObj.ttsEngineReady stays false until a successful onInit.
	 */
	private TtsManager(Context aContext){
		isTTSEngineReady = true;
		mTts = new TextToSpeech(aContext, initListener);
		log("Default TTS engine = " + mTts.getDefaultEngine());
		mContext = aContext;
	}

	/**
	 * Created on the constructing thread, so failure toasts posted from download threads run on
	 * that thread's looper.
	 */
	final Handler mHandler = new Handler();

	/**
	 * Interrupts device speech only; downloaded audio in mediaPlayer keeps playing.
	 */
	public void stop(){
		if (isTTSEngineReady == true && mTts != null){
			mTts.stop();
		}
	}
		
	/**
	 * The shutdown runs under the monitor, and notifyAll cuts short any doSpeak wait, which then
	 * sees the flag false. instance and mTts are cleared even when the engine was never marked
	 * ready.
	 */
	public void close(){
		if (isTTSEngineReady == true && mTts != null){

			synchronized (TTSWaitObj) {
				mTts.shutdown();
				TTSWaitObj.ttsEngineReady = false;
				isTTSEngineReady = false;
				TTSWaitObj.notifyAll();
			}
			Log.i("SearchBunker", "tts engine debounded");
		}
	    instance = null;
	    mTts = null;
	}
	
	/***
	 * 
	 * @param aLang
	 * @return true	language supported on the device
	 *          false	language not supported on the device
	 */
	public boolean isSupportLocalTts(String aLang){
		log("isSupportLocalTts");
		
        boolean isSupport = true;
		log("lang = " + aLang);
		
		// A language string that Utility cannot turn into a Locale counts as unsupported.
		Locale locale = Utility.convertToLocale(aLang);
			
		if(locale != null){
			Log.d("20181003devc", "isTTSEngineReady: " + isTTSEngineReady);
			if (isTTSEngineReady == true && mTts != null){	    
				int result = mTts.isLanguageAvailable(locale);
				log("result = " + Utility.getStringResult(result));
		        Log.i("SearchBunker", Utility.getStringResult(result));
		              
		        // isLanguageAvailable returns negative codes for missing data or an unsupported
		        // language and zero or more for any available level, so only negatives are
		        // rejected.
		        if (result < 0)
		        	isSupport = false;
	        }else{
	        	isSupport = false;
	        }
		}else{
			isSupport = false;
		}
		
        log("isSupport = " + isSupport);
        return isSupport;
	}
	
	public boolean isSpeaking(){
		// Reports false whenever isTTSEngineReady is false, even if the media player is still
		// playing.
		if(!isTTSEngineReady)
			return false;
		
        if((mTts != null && mTts.isSpeaking()) || (mediaPlayer != null && mediaPlayer.isPlaying()))
        	return true;
        else{
        	return false;
        }
	}
	
	/**
	 * Stops and releases the player of downloaded speech, leaving the device engine alone.
	 */
	public void stopMedia(){
		// Released whether or not it is playing, unlike in stopSpeak.
		if(mediaPlayer != null){
			if(mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Stops whichever output is active; the player is released only when it was playing, so an
	 * idle player is left in place.
	 */
	public void stopSpeak(){
		
		if(mTts != null && mTts.isSpeaking()){
        	mTts.stop();
        }

        if(mediaPlayer != null && mediaPlayer.isPlaying()){
    		mediaPlayer.stop();
    		mediaPlayer.release();
			mediaPlayer = null;
    	}
	}
	
	/**
	 * Works as a toggle: if speech is active it just stops it. Otherwise it speaks on the device
	 * when the device supports aLang and the engine became ready in time, or, for zh-TW with
	 * RecogHKVoice set and a non-Baidu current engine, uses device Cantonese; any other case
	 * downloads speech online on a worker thread.
	 */
	public void doSpeak(final String aData, final String aLang, final Context aContext, final boolean showError){
		// A non-negative mode from getInstance(Context,int) hands off to the five-argument
		// version, so that mode picks the online service.
		if (mEngineMode >= 0) {
			doSpeak(aData, aLang, aContext, showError, mEngineMode);
			return;
		}
		log("doSpeak");
		log("data = " + aData);
		log("lang = " + aLang);
		
		if(isSpeaking()){
			stopSpeak();
	    }else{

	          // Empty or null text is ignored, but only when nothing was speaking; otherwise the
	          // branch above has already stopped playback.
	          if (aData == null || aData.length() == 0)
	              return;

      		  Locale locale = Utility.convertToLocale(aLang);

	          // After close() mTts is null, so a new engine is started here; without a context the
	          // call does nothing.
	          if (mTts == null) {
	        	  if(aContext == null)
	                  return;
	              mTts = new TextToSpeech(aContext, initListener);
	          }

	          // Waits in up to six 100 ms rounds, about 600 ms. The flag is checked after each
	          // wait, so even a ready engine costs up to one round unless a notify arrives.
	          // Example: init succeeds during round 3, the loop breaks with RetryCount 3, which is
	          // below 6, and device speech is allowed.
	          int RetryCount = 0;
	          do {
				  synchronized (TTSWaitObj) { // 當mTTS還沒ready時先等待，以免expcetion.
					  Log.i("SearchBunker", "******** synchronized, ttsEngineReady = " + TTSWaitObj.ttsEngineReady);
					  try {
						  TTSWaitObj.wait(100);
					  } catch (InterruptedException e) {
						  Log.i("SearchBunker", "******** Wait TTS Synchronize object fail = " + e.getMessage());
						  e.printStackTrace();
						  // An interrupted wait drops the request without speaking or reporting.
						  return;
					  }
					  RetryCount = RetryCount + 1;
					  if(TTSWaitObj.ttsEngineReady == true){
						  break;
					  }else{
						  if(RetryCount == 2){
							  // Engine still not ready: create it again
							  mTts = new TextToSpeech(aContext, initListener);
						  }
					  }
				  }
	          }while(RetryCount < 6);
				
			  Log.i("SearchBunker", "******** Wait TTS done, RetryCount = " + RetryCount);

			  // Both values default to 0; RecogHKVoice equal to 1 switches Taiwan text to
			  // Cantonese speech below.
			  final SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(aContext);
			  final int recogHK = mySharedPreferences.getInt("RecogHK",0);
			  final int recogHKVoice = mySharedPreferences.getInt("RecogHKVoice",0);

			boolean isGoogle = true;
			// isGoogle is false only when the current search engine is a BaiDuEngine.
			if(SearchEngineManager.getInstance(aContext, null).getCurrentEngine() instanceof BaiDuEngine)
				isGoogle = false;

			// && binds tighter than ||, so this reads (supported and ready in fewer than six
			// rounds) or (Cantonese voice on, Google, zh-TW). The second case takes the device
			// path even when the wait ran out or the device reports the language unsupported.
			if(isSupportLocalTts(aLang) == true && RetryCount < 6 ||
			   (recogHKVoice == 1 && isGoogle && aLang.contains("zh-TW"))){
		          
	          boolean isSpeaking =  mTts.isSpeaking();
	          if (isSpeaking == true) {
	        	  mTts.stop();
	          }

			  Locale cantonLocale = new Locale("yue_HKG", "HK");

			  // For Taiwan text with the Cantonese voice on, the engine is switched to the named
			  // package and given the yue_HKG/HK locale; every other language uses the locale
			  // built from aLang.
			  if(locale.getCountry().equals("TW") && recogHKVoice == 1){
				  mTts.setEngineByPackageName("com.google.android.tts");
				  mTts.setLanguage(cantonLocale);
			  }else{
				  mTts.setLanguage(locale);
			  }

	          // speak returns SUCCESS or ERROR at once, and the audio plays asynchronously.
	          int returnCode = mTts.speak(aData, TextToSpeech.QUEUE_FLUSH, null);
	          log("returnCode = " + returnCode);

			  Log.i("SearchBunker", "******** first play result = " + returnCode);

	          // ERROR means the engine refused the request. Both readiness flags are dropped so
	          // that a concurrent doSpeak waits, and a new engine is built whose own listener
	          // speaks aData.
	          if (returnCode == TextToSpeech.ERROR) {
			      // 非同步狀態，當mTTS收到initListener呼叫時就會true代表已收到結果
				  isTTSEngineReady = false;
          		  synchronized (TTSWaitObj) {
					  TTSWaitObj.ttsEngineReady = false;
          		  }
	        	  // The first play failed: create the engine again and speak once it is ready
		          mTts = new TextToSpeech(aContext, 
		          						  new TextToSpeech.OnInitListener() {
												  @Override
												  public void onInit(int status) {
													  // Unlike initListener, this listener also speaks; a
													  // failed init is neither retried nor reported.
													  Log.i("SearchBunker", "******** second init status = " + status);
													  if(status == TextToSpeech.SUCCESS){
														  synchronized (TTSWaitObj) {
															  TTSWaitObj.ttsEngineReady = true;
															  isTTSEngineReady = true;
															  TTSWaitObj.notifyAll();
														  }

														  int rc = mTts.speak(aData, TextToSpeech.QUEUE_FLUSH, null);
														  Log.i("SearchBunker", "******** second play, result = " + rc);
													  }
												  }
										}
			          );
	          }
	      }else{
			  // When Utility.isSDCardExist reports false, online speech is not tried: a dialog
			  // with one confirm button is shown and the request ends.
			  if(!Utility.isSDCardExist()){
			   	  log("Utility.isSDCardExist =  false");
			   	  AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(aContext);
		      	  dialogBuilder.setIcon(R.drawable.app_icon);
		      	  dialogBuilder.setTitle(R.string.sdcard_not_exist_title);
		      	  dialogBuilder.setMessage(R.string.sdcard_not_exist);
		      	  dialogBuilder.setPositiveButton(R.string.confirm, null);
		      	  dialogBuilder.show();
			      return;
			  }
			  //使用google 語音合成, 檢查網路可以連接之後, 就會傳送文字到 google, 再從google接收
			  //語音資料並且播送
			  log("使用google 語音合成, 檢查網路可以連接之後, 就會傳送文字到 google, 再從google接收" +
              	 "語音資料並且播送");
	          // Downloads run off the calling thread; showError only controls the toast shown when
	          // there is no connection.
	          if(Utility.checkInternetConnection(aContext) == true){
				  new Thread(new Runnable() {
					  public void run() {
						 // Gives this worker thread a Looper before the download and MediaPlayer
						 // creation run on it.
						 Looper.prepare();
						 // The engine type is read again here on the worker thread, at the moment
						 // the thread runs.
						 if(!(SearchEngineManager.getInstance(aContext, null).getCurrentEngine() instanceof BaiDuEngine))
							 speakByGoogle(aData, aLang);
						 else
							 speakByBaidu(aData, aLang);
	          	  	  }
				  }).start();
	          }else{
	        	  if(showError == true)
	        		  Toast.makeText(aContext,
				              	     aContext.getText(R.string.internet_disable),
				              	     Toast.LENGTH_SHORT).show();
	          }
		  }
	    }//end if isSpeaking
	}

	/**
	 * Same flow as the four-argument doSpeak, except that engineMode picks Google (0) or Baidu
	 * (any other value) for both the Cantonese condition and the online download.
	 */
	public void doSpeak(final String aData, final String aLang, final Context aContext, final boolean showError, final int engineMode){
		log("doSpeak");
		log("data = " + aData);
		log("lang = " + aLang);

		if(isSpeaking()){
			stopSpeak();
		}else{

			if (aData == null || aData.length() == 0)
				return;

			Locale locale = Utility.convertToLocale(aLang);

			if (mTts == null) {
				if(aContext == null)
					return;
				mTts = new TextToSpeech(aContext, initListener);
			}

			Log.d("20181003devLogc", "TTSWaitObj.ttsEngineReady: " + TTSWaitObj.ttsEngineReady);

			// Same bounded wait as in the four-argument version: six rounds of 100 ms, with a
			// fresh engine built at round two.
			int RetryCount = 0;
			do {
				synchronized (TTSWaitObj) { // 當mTTS還沒ready時先等待，以免expcetion.
					Log.i("SearchBunker", "******** synchronized, ttsEngineReady = " + TTSWaitObj.ttsEngineReady);
					try {
						TTSWaitObj.wait(100);
					} catch (InterruptedException e) {
						Log.i("SearchBunker", "******** Wait TTS Synchronize object fail = " + e.getMessage());
						e.printStackTrace();
						return;
					}
					RetryCount = RetryCount + 1;
					if(TTSWaitObj.ttsEngineReady == true){
						break;
					}else{
						if(RetryCount == 2){
							// Engine still not ready: create it again
							mTts = new TextToSpeech(aContext, initListener);
						}
					}
				}
			}while(RetryCount < 6);

			Log.i("SearchBunker", "******** Wait TTS done, RetryCount = " + RetryCount);

			final SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(aContext);
			final int recogHK = mySharedPreferences.getInt("RecogHK",0);
			final int recogHKVoice = mySharedPreferences.getInt("RecogHKVoice",0);

			//使用 mode來判斷是baidu或google
			boolean isGoogle = true;
			// Only mode 0 means Google; mode 1 or 5 both give Baidu, which also rules out the
			// Cantonese shortcut below.
			if(engineMode == 0)
				isGoogle = true;
			else
				isGoogle = false;

			// isSupportLocalTts is evaluated here for logging and again in the condition, so the
			// device is asked twice.
			Log.d("20181003devLogc", "aLang: " + aLang + " isSupportLocalTts(aLang): " + isSupportLocalTts(aLang) +
			" RetryCount: " + RetryCount);
			Log.d("20181003devLogc", "recogHKVoice: " + recogHKVoice + " isGoogle: " + isGoogle);
			// Example: aLang zh-TW, the device lacks it, RecogHKVoice 1 and mode 0; the right side
			// holds, so device Cantonese is used. With mode 1 the same input goes online to Baidu
			// instead.
			if(isSupportLocalTts(aLang) == true && RetryCount < 6 ||
				(recogHKVoice == 1 && isGoogle && aLang.contains("zh-TW"))){

				boolean isSpeaking =  mTts.isSpeaking();
				if (isSpeaking == true) {
					mTts.stop();
				}

				Locale cantonLocale = new Locale("yue_HKG", "HK");

				if(locale.getCountry().equals("TW") && recogHKVoice == 1){
					mTts.setEngineByPackageName("com.google.android.tts");
					mTts.setLanguage(cantonLocale);
				}else{
					mTts.setLanguage(locale);
				}

				int returnCode = mTts.speak(aData, TextToSpeech.QUEUE_FLUSH, null);
				log("returnCode = " + returnCode);

				Log.i("SearchBunker", "******** first play result = " + returnCode);

				Log.d("20181003devLogc", "returnCode: " + returnCode);
				// On a refused first speak, readiness is cleared and the text waits for the
				// replacement engine's listener.
				if (returnCode == TextToSpeech.ERROR) {
					// 非同步狀態，當mTTS收到initListener呼叫時就會true代表已收到結果
					isTTSEngineReady = false;
					synchronized (TTSWaitObj) {
						TTSWaitObj.ttsEngineReady = false;
					}
					// The first play failed: create the engine again and speak once it is ready
					mTts = new TextToSpeech(aContext,
							new TextToSpeech.OnInitListener() {
								@Override
								public void onInit(int status) {
									Log.i("SearchBunker", "******** second init status = " + status);
									if(status == TextToSpeech.SUCCESS){
										synchronized (TTSWaitObj) {
											TTSWaitObj.ttsEngineReady = true;
											isTTSEngineReady = true;
											TTSWaitObj.notifyAll();
										}

										int rc = mTts.speak(aData, TextToSpeech.QUEUE_FLUSH, null);
										Log.i("SearchBunker", "******** second play, result = " + rc);
									}
								}
							}
					);
				}
			}else{
				if(!Utility.isSDCardExist()){
					log("Utility.isSDCardExist =  false");
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(aContext);
					dialogBuilder.setIcon(R.drawable.app_icon);
					dialogBuilder.setTitle(R.string.sdcard_not_exist_title);
					dialogBuilder.setMessage(R.string.sdcard_not_exist);
					dialogBuilder.setPositiveButton(R.string.confirm, null);
					dialogBuilder.show();
					return;
				}
				//使用google 語音合成, 檢查網路可以連接之後, 就會傳送文字到 google, 再從google接收
				//語音資料並且播送
				log("使用google 語音合成, 檢查網路可以連接之後, 就會傳送文字到 google, 再從google接收" +
						"語音資料並且播送");
				if(Utility.checkInternetConnection(aContext) == true){
					new Thread(new Runnable() {
						public void run() {
							Looper.prepare();
							// engineMode is a final parameter captured by the thread, so the
							// service cannot change during a running download.
							if(engineMode == 0)
								speakByGoogle(aData, aLang);
							else
								speakByBaidu(aData, aLang);
						}
					}).start();
				}else{
					if(showError == true)
						Toast.makeText(aContext,
								aContext.getText(R.string.internet_disable),
								Toast.LENGTH_SHORT).show();
				}
			}
		}//end if isSpeaking
	}


	// Downloads the speech from the online Google TTS service in 100-character segments and plays it
	private void speakByGoogle(final String aData, String aLang){
		Log.i("ZenveTia", "speakByGoogle");

		// Empty text makes no request and leaves any current player untouched.
		if(aData.length() ==0)
	   		 	return;

	   	// A language name containing Hor or Ver loses its last dash-separated part, so ja-Ver
	   	// becomes ja; other names are sent unchanged as tl.
	   	String queryLang = aLang;
    	if(aLang.indexOf("Hor")!=-1 || aLang.indexOf("Ver")!=-1){
	    	int index = aLang.lastIndexOf("-");
	    	queryLang = new String(aLang.substring(0,index).toCharArray());
    	}

	   	// Splits the text into ceil(length/100) pieces. For example, 250 characters give 2 + 1 = 3
	   	// pieces covering 0-100, 100-200 and 200-250, while exactly 200 give 2 pieces. The last
	   	// piece always runs to the end of the text.
	   	int len = 100;
   		final String[] seg = new String[(aData.length()/len) + ((aData.length()%len)==0?0:1)];
   		for(int x=0;x<seg.length;x++){
   				if(x==seg.length-1)
   	   			seg[x] = aData.substring(x*len, aData.length());
   	   		else{
   	   			seg[x] = aData.substring(x*len, (x+1)*len);
   	   		}
   		}

   		HttpURLConnection urlConnection = null;
   		// Created for the first piece only; every later piece's audio is appended to the same file
   		// through outStream, so the pieces play back as one stream.
   		File downloadingMediaFile = null;

	    try {
	    	FileOutputStream outStream = null;
	    	// The label lets a null input stream stop all downloading and still play what was
	    	// already written.
	    	loop:
	    	for(int i=0;i<seg.length;i++){

	    		String aData1 = seg[i];
	    	Log.d("20160831devLog", "queryLang: " + aData1 + " lang: " + queryLang);
	    	// Each piece is its own request, with the piece URL-encoded as q and the language as
	    	// tl.
	    	String urlstring = "https://translate.google.com/translate_tts?"
	    					   + "ie=UTF-8&total=1&idx=0&textlen=32&client=tw-ob&q="
	    					   + URLEncoder.encode(aData1)
	    					   + "&tl="
	    					   + queryLang;

			Log.i("ZenveTia", "******** playTTS urlstring= " + urlstring);
			URL url = new URL(urlstring);

	        urlConnection = (HttpURLConnection)url.openConnection();
	        // Connect and read timeouts are both 15 s; a timeout throws and ends in the catch
	        // block's failure toast.
	        urlConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
	        urlConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
	        urlConnection.setRequestMethod("GET");
	        // Send a desktop browser user agent
			urlConnection.setRequestProperty("User-Agent",
				 "Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");

			urlConnection.connect();
			int responseCode= urlConnection.getResponseCode();
			String responseString = urlConnection.getResponseMessage();
			Log.i("ZenveTia", "responseCode = " + responseCode + " responseString = " + responseString);

			Log.d("20160831devLog", "responseCode: " + responseCode);

			// A non-200 answer for any piece gives up on the whole text: the failure toast is
			// posted to mHandler and nothing downloaded so far is played.
			if(responseCode != HttpURLConnection.HTTP_OK){
	        	mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext,
					    	            	   mContext.getString(R.string.tts_failed),
					    	            	   Toast.LENGTH_SHORT).show();
							}
	        		       });
		         return;
			} else {
				Map<String, List<String>> map = urlConnection.getHeaderFields();

				Log.i("ZenveTia", "map = " + map);

				InputStream inputStream = urlConnection.getInputStream();
				if(inputStream != null){
					// Content-Type is checked only for the first piece; the temporary file is
					// created only for audio/mpeg or audio/x-mpeg, compared case-insensitively.
					if(downloadingMediaFile == null) {
						List<String> formatValue= (List<String>)(map.get("Content-Type"));
						List<String> lengthValue= (List<String>)(map.get("Content-Length"));
						String format= null;
						if(formatValue != null){
							format= formatValue.get(0);
						}

						Log.i("ZenveTia", "******** format = " + format +" result = "+("audio/mpeg".equalsIgnoreCase(format)));

						if("audio/mpeg".equalsIgnoreCase(format) || "audio/x-mpeg".equalsIgnoreCase(format))
							downloadingMediaFile = File.createTempFile("tts", ".mpe");

						Log.d("20160808devLog", "google format: " + format);
						outStream = new FileOutputStream(downloadingMediaFile);
					}

					Log.i("ZenveTia", "downloadingMediaFile = " + downloadingMediaFile);
				    int count = 0;
					byte[] buffer = new byte[16384];

				    // Copies the body in 16 KB chunks until read signals the end of the stream.
				    while((count = inputStream.read(buffer)) > 0) {
				         outStream.write(buffer, 0, count);
				    }//end while

					inputStream.close();
				} else{
					Log.i("ZenveTia", "inputStream stream = " + inputStream);
				    break loop;
				}
			}
		  } //end for i
			// The file is closed only after every piece has been written, so the player sees the
			// full joined audio.
			if(outStream != null)
				outStream.close();

		    if(downloadingMediaFile != null){
		    	// Any previous player is stopped and released, so only one download plays at a
		    	// time.
		    	if(mediaPlayer != null){
		    		log("playTTS mediaplayer is playing");
		    		Log.i("ZenveTia", "playTTS mediaplayer is playing");
		    		mediaPlayer.stop();
		    		mediaPlayer.release();
				    mediaPlayer = null;
		    	}

            mediaPlayer = new MediaPlayer();
		    	Log.i("ZenveTia", "playTTS mediaPlayer = " + mediaPlayer);

				// On completion the player is released and the field cleared, so isSpeaking
				// reports idle after playback ends.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaPlayer.release();
						mediaPlayer = null;
						log("playTTS play completion");
					}
				});

				mediaPlayer.setVolume(100.0f, 100.0f);
				Log.i("ZenveTia", "mediaPlayer.setVolume");

				mediaPlayer.setDataSource(downloadingMediaFile.getAbsolutePath());
				Log.i("ZenveTia", "mediaPlayer.setDataSource");
				// prepare() blocks until the player is ready and runs on this worker thread.
				mediaPlayer.prepare();
				Log.i("ZenveTia", "mediaPlayer.prepare");
				mediaPlayer.start();
				Log.i("ZenveTia", "mediaPlayer.start");

				// Deleted right after start(), so no downloaded audio is kept on storage.
				downloadingMediaFile.delete();
				Log.i("ZenveTia", "downloadingMediaFile.delete");

				log("playTTS after play");
		    } //end if
	    } catch (Exception e) {
	    	Log.d(TAG, "playTTS error" + e.getMessage());
	    	Log.i("ZenveTia", "playOnlineTTS error : "+ e.getLocalizedMessage());

	    	e.printStackTrace();
        	mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext,
								    	   mContext.getString(R.string.tts_failed),
								    	   Toast.LENGTH_SHORT).show();
						}
	        		    });
	    } finally {
	    	if (urlConnection != null)
	    		urlConnection.disconnect();
	    }
	}

	/**
	 * Milliseconds used for both the connect and the read timeout of each request.
	 */
	protected static final int NETWORK_CONNECT_TIMEOUT = 15000;
	/**
	 * Baidu counterpart of speakByGoogle: same language trimming, 100-character pieces, single
	 * temporary file and playback, but each piece goes to Baidu's service with the language mapped
	 * by BaiDuEngine.MappingLangForEngine.
	 */
	private void speakByBaidu(final String aData, String aLang) {
		Log.i("ZenveTia", "speakByBaidu");

		if(aData.length() == 0)
			return;

		String queryLang = aLang;
		if(aLang.indexOf("Hor")!=-1 || aLang.indexOf("Ver")!=-1){
			int index = aLang.lastIndexOf("-");
			queryLang = new String(aLang.substring(0,index).toCharArray());
		}

		int len = 100;
		final String[] seg = new String[(aData.length()/len) + ((aData.length()%len)==0?0:1)];
		for(int x=0;x<seg.length;x++){
			if(x==seg.length-1)
				seg[x] = aData.substring(x*len, aData.length());
			else{
				seg[x] = aData.substring(x*len, (x+1)*len);
			}
		}

		HttpURLConnection urlConnection = null;
		File downloadingMediaFile = null;

		try {
			FileOutputStream outStream = null;
			// There is no label here; the plain break below still leaves this loop, because it
			// sits in no inner loop.
			for(int i=0;i<seg.length;i++){

				String aData1 = seg[i];
				String urlstring = "https://fanyi.baidu.com/gettts?"
					+ "lan="
					+ BaiDuEngine.MappingLangForEngine(queryLang)
					+ "&text="
					+ URLEncoder.encode(aData1)
					+ "&spd=2"
					+ "&source=wise";

				Log.i("ZenveTia", "******** playTTS urlstring= " + urlstring);
				URL url = new URL(urlstring);

				urlConnection = (HttpURLConnection)url.openConnection();
				urlConnection.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
				urlConnection.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
				urlConnection.setRequestMethod("GET");
				// Send a desktop browser user agent
				urlConnection.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");

				urlConnection.connect();
				int responseCode= urlConnection.getResponseCode();
				String responseString = urlConnection.getResponseMessage();
				Log.i("ZenveTia", "Baidu : responseCode = " + responseCode + " responseString = " + responseString);

				if(responseCode != HttpURLConnection.HTTP_OK){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext,
								           mContext.getString(R.string.tts_failed),
								           Toast.LENGTH_SHORT).show();
						}
					});
					return;
				} else {
					InputStream inputStream = urlConnection.getInputStream();
					// Headers are read for every piece, but the type only matters for the first
					// piece, when the file is created.
					Map<String, List<String>> map = urlConnection.getHeaderFields();
					List<String> formatValue= (List<String>)(map.get("Content-Type"));

					String format= null;
					if(formatValue != null){
						format= formatValue.get(0);
					}

					Log.d("20160808devLog", "Baidu format: " + format);

					if(inputStream != null){
						if(downloadingMediaFile == null) {
							if("audio/mpeg".equalsIgnoreCase(format) || "audio/x-mpeg".equalsIgnoreCase(format))
								downloadingMediaFile = File.createTempFile("tts", ".mpe");

							outStream = new FileOutputStream(downloadingMediaFile);
						}

						int count = 0;
						byte[] buffer = new byte[16384];
						while((count = inputStream.read(buffer)) > 0) {
							outStream.write(buffer, 0, count);
					    }//end while
						inputStream.close();
					} else{
						break;
					}
				}
			} //end for i
			if(outStream != null)
				outStream.close();

			if(downloadingMediaFile != null){
				if(mediaPlayer != null){
					log("playTTS mediaplayer is playing");
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}

				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaPlayer.release();
						mediaPlayer = null;
						log("playTTS play completion");
					}
				});

				mediaPlayer.setVolume(100.0f, 100.0f);

				mediaPlayer.setDataSource(downloadingMediaFile.getAbsolutePath());
				mediaPlayer.prepare();
				mediaPlayer.start();

				downloadingMediaFile.delete();
				log("playTTS after play");
			} //end if
		} catch (Exception e) {
			Log.d(TAG, "playTTS error : " + e.getMessage());

			e.printStackTrace();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext,
						           mContext.getString(R.string.tts_failed),
						           Toast.LENGTH_SHORT).show();
				}
			});
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}

	 /**
	  * Checks a plain RIFF/WAVE header: bytes 0-3 and 8-15 together must read RIFFWAVEfmt followed
	  * by a space, and the little-endian size in bytes 4-7 must equal the file length minus 8. Any
	  * exception returns false.
	  */
	 public static boolean isWAVFile(String fileName){
	    	File downloadedFile = null;
	    	byte[] headData = new byte[16];
	    	long dataSize = 0;
	    	FileInputStream fis = null;
	    	try {
	    		downloadedFile = new File(fileName);
	    		if(!downloadedFile.exists()){
	    			Log.d("OpusTool", fileName+":File does not exist.");
	    			return false;
	    		}
	    		dataSize = downloadedFile.length();
	    		fis = new FileInputStream(downloadedFile);
	    		// A file shorter than 16 bytes leaves the rest of headData zero and so fails the
	    		// text check.
	    		fis.read(headData, 0, 16);
	    		fis.close();
	    		StringBuilder strbld = new StringBuilder();
	    		strbld.append(new String(headData, 0, 4));
	    		strbld.append(new String(headData, 8, 8));

	    		if(!strbld.toString().equals("RIFFWAVEfmt ")){
	    			Log.d("OpusTool", fileName+":It's not a WAV file!");
	    			return false;
	    		} else
	    			if(((headData[4]& 0xFF)|((headData[5]<<8)& 0xFF00)|((headData[6]<<16)& 0xFF0000)|((headData[7]<<24)& 0xFF000000))!=(dataSize-8)){
	    				Log.d("OpusTool", fileName+":It might be a WAV file, but it's corrupted!");
	    				return false;
	    			}
	    	} catch (Exception e){
	    		Log.d("OpusTool", fileName+":File Error");
	    		return false;
	    	}
	    	return true;
	    }


	///////////////////////////////////////////////////////////////////////////////////////
	//   Private Methods Start...                                                        //
	//////////////////////////////////////////////////////////////////////////////////////
	private void log(String msg){
		// DEBUG is a constant true, so every message is logged at debug level under TAG.
		if(DEBUG)
			Log.d(TAG, msg);
	}

	/**
	 * Listener for engines built in the constructor, in doSpeak when mTts is null, and in the
	 * round-two rebuild. On SUCCESS it sets both flags under the monitor and wakes waiting doSpeak
	 * calls; any other status leaves the flags unchanged, so the wait runs out.
	 */
	private TextToSpeech.OnInitListener initListener =
				new TextToSpeech.OnInitListener() {
		public void onInit(int status) {
			    Log.i("SearchBunker", "******** first init status = " + status);
				if(status == TextToSpeech.SUCCESS){
					synchronized (TTSWaitObj) {
						isTTSEngineReady = true;
						TTSWaitObj.ttsEngineReady = true;
						TTSWaitObj.notifyAll();
				 	 }
				}
			}
	};
	
}
