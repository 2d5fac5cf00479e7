package phone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Stand-in for a phone's speech engine (a Robolectric shadow of TextToSpeech, named in
 * robolectric.properties): as a phone's engine does once it is bound, it tells the listener
 * that it is ready (onInit(SUCCESS), on the main thread). The voices it has are Robolectric's
 * (ShadowTextToSpeech.addLanguageAvailability, addVoice; the phone's set-up gives English); what it
 * speaks is kept by ShadowTextToSpeech (getLastSpokenText).
 */
@Implements(TextToSpeech.class)
public class SpeechEngine extends ShadowTextToSpeech {

    @Implementation
    @Override
    protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine,
            String packageName, boolean useFallback) {
        super.__constructor__(context, listener, engine, packageName, useFallback);
        if (listener != null) {
            // Always reports SUCCESS, whatever engine is named; a real TextToSpeech reports ERROR
            // when it cannot bind to one.
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(TextToSpeech.SUCCESS));
        }
    }
}
