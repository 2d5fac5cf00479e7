/*
 * Plays one short key-press sound, loaded from a system audio file, through a single shared
 * SoundPool on the notification stream. The sound is skipped when the ringer is in silent or
 * vibrate mode. getInstance creates one instance lazily, and that instance keeps the first
 * non-null context it was given.
 */
package com.zenvetia.worldpenscan.ime.freewriter;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {
    // Singleton stuff
    private static SoundManager mInstance;
    private Context mContext;
    private final float FX_VOLUME = 1.0f;
    private boolean mSilentMode = false;
    private SoundPool mSoundPool;
    private AudioManager mAudioManager;
    private int mSoundId = 0;

    private SoundManager(Context context) {
        mContext = context;
        // A maximum of one stream means at most one key sound plays at a time.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        mSoundId = mSoundPool.load("/system/media/audio/ui/KeypressStandard.ogg", 1);

        updateRingerMode();
    }

    public void updateRingerMode() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }

        // Vibrate mode counts as silent, the same as silent mode.
        mSilentMode = (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) ||
                (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
    }

    public static SoundManager getInstance(Context context) {
        // Returns null if called with null before any instance exists; once an instance exists,
        // the context argument is ignored.
        if (mInstance == null)
            if (context != null)
                mInstance = new SoundManager(context);
        return mInstance;
    }

    public void playKeyDown() {
        if (null == mAudioManager) {
            // 如果是靜音模式 不發出聲響
            updateRingerMode();
        } else {
            // The ringer mode is read again on every key press, so a change takes effect without a
            // call to updateRingerMode.
            mSilentMode = (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) ||
                    (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
        }
        if (mSilentMode == false) {
            mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
            // Plays at full left and right volume relative to the stream volume, with priority 1,
            // no loop and normal rate.
            mSoundPool.play(mSoundId, FX_VOLUME, FX_VOLUME, 1, 0, 1.0f);
        }
    }
}
