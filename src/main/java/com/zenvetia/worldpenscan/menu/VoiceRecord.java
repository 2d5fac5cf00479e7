/*
 * Drives a screen that records microphone audio to a temporary file, plays recordings back, and
 * saves, shares, deletes or lists them. Button listeners set up in initViews call a small set of
 * start, stop and pause helpers. These helpers keep three flags (mIsRecord, mIsPlay, mIsPause) and
 * the current path mFilePath in step, then pass a status code to updateUI, which swaps icons and
 * enables buttons. While recording or playing, Handler loops re-post themselves every 100 ms to
 * refresh the level bars, the time text and the seek bar, and each loop ends once its flag turns
 * false. New recordings stay under Const.TMP_DIR until a save dialog copies them into
 * Const.VOICE_DIR, and leftover temporary .wav files are removed before each new recording and on
 * destroy.
 */
package com.zenvetia.worldpenscan.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetia.blemanager.Global;
import com.zenvetia.worldpenscan.R;
import com.zenvetia.worldpenscan.utility.Const;
import com.zenvetia.worldpenscan.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class VoiceRecord extends Activity {

    private final String MP3 = ".mp3";
    private final String THREE_GPP = ".3gpp";
    private final String WAV = ".wav";
    private final String TAG = "VoiceRecord";
    private final boolean DEBUG = false;
    // UI
    private ImageButton deleteBtn;
    private ImageButton shareBtn;
    private ImageButton mPlayBtn;
    private ImageButton mRecordBtn;
    private ImageButton mFinishBtn;
    private ImageView mMicLevel_1;
    private ImageView mMicLevel_2;
    private ImageView mMicLevel_3;
    private ImageView mMicLevel_4;
    private TextView mFileNameText;
    private TextView mTimeText;
    private SeekBar mPlayerBar;
    /**
     * Replaced by a fresh instance in prepareRecord for each recording, and set to null by
     * stopRecord after release, so code that touches it afterwards must check for null, as
     * onDestroy does.
     */
    private MediaRecorder mRecorder = new MediaRecorder();
    /**
     * One player is reused for every file: stopPlay resets it so that setDataSource can be called
     * again, and it is released only in onDestroy.
     */
    private MediaPlayer mMPlayer = new MediaPlayer();
    /**
     * Runs the 100 ms polling loops for recording and playback on the UI thread; onDestroy clears
     * any pending callbacks so none run after the views are gone.
     */
    private final Handler mHandler = new Handler();
    /**
     * Path of the file the screen is working on. A path under Const.TMP_DIR marks a recording that
     * has not been saved yet, and the value is null after a delete or before the first recording
     * or selection.
     */
    private String mFilePath;
    private final WorkTimer mTimer = new WorkTimer();
    // Mode
    private static final int RECORD_MODE = 0;
    private static final int PLAY_MODE = 1;
    /**
     * Starts as RECORD_MODE (0). It is set by updateUI and read only by the finish button to
     * choose between stopping or saving a playback and saving a recording.
     */
    private int mCurrentMode;
    // Status
    private static final int RECORD_STATUS_START = 0;
    private static final int RECORD_STATUS_STOP = 1;
    private static final int PLAYER_STATUS_START = 2;
    private static final int PLAYER_STATUS_STOP = 3;
    private static final int PLAYER_STATUS_READY = 4;
    private static final int PLAYER_STATUS_PAUSE = 5;
    /**
     * startPlay, pausePlay and stopPlay never leave mIsPlay and mIsPause both true: playing clears
     * pause, pausing clears play, and stopping clears both.
     */
    private boolean mIsPlay = false;
    private boolean mIsPause = false;
    private boolean mIsRecord = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_voicerecord);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Pausing and stopping come first, so the recorder has closed the file before it may be
        // copied. Passing false skips the UI update, because the screen is about to close.
        pausePlay();
        stopRecord(false);
        // A path inside the temporary directory means the user never saved this recording, so they
        // are asked before leaving; onDestroy would delete the file otherwise.
        if (mFilePath != null && mFilePath.indexOf(Const.TMP_DIR) != -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VoiceRecord.this);
            builder.setIcon(R.drawable.app_icon);
            builder.setMessage(R.string.voicerecord_file_not_save);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VoiceRecord.this);
                    builder.setIcon(R.drawable.app_icon);
                    builder.setTitle(getString(R.string.save_file_name));

                    final EditText editText = new EditText(VoiceRecord.this);
                    // The default name is the file name without its extension. The save handler
                    // appends WAV again, so the user edits only the bare name.
                    editText.setText(getFileNameByPath(mFilePath).replaceFirst(WAV, ""));
                    builder.setView(editText);
                    builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String savePath = Const.VOICE_DIR + editText.getText().toString() + WAV;
                            // After the copy, finishing the activity still runs onDestroy, which
                            // deletes the temporary original; only the copy in VOICE_DIR remains.
                            Utility.copyFile(mFilePath, savePath);
                            mFilePath = savePath;
                            VoiceRecord.super.onBackPressed();
                        }
                    });
                    builder.show();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VoiceRecord.super.onBackPressed();
                }
            });
            builder.create();
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets a shared flag read elsewhere in the app; it is true only between onResume and
        // onPause.
        Global.mIsAppRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Global.mIsAppRunning = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping must come before the release calls below, because stopRecord and stopPlay still
        // call stop and reset on these objects.
        stopRecordAndPlayer();
        deleteTmpFile();
        mHandler.removeCallbacksAndMessages(null);
        mMPlayer.release();
        // The recorder is null once a recording has been stopped, since stopRecord releases it and
        // clears the field.
        if (mRecorder != null)
            mRecorder.release();
        Utility.unbindDrawables(mRecordBtn);
        Utility.unbindDrawables(mPlayBtn);
        Utility.unbindDrawables(mFinishBtn);
    }

    private void initViews() {
        mRecordBtn = (ImageButton) findViewById(R.id.voicerecord_record);
        mRecordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // When not recording, the click starts a new take: it ends any playback, clears
                // old temporary files, and records to a new TMP_DIR path named from the current
                // date. When recording, the click stops it.
                if (!mIsRecord) {
                    stopRecordAndPlayer();
                    try {
                        deleteTmpFile();
                        mFilePath = Const.TMP_DIR + Utility.getCurrentDate() + WAV;
                        prepareRecord(mFilePath);
                        startRecord();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(VoiceRecord.this, getText(R.string.mic_diable), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    stopRecord(true);
                }
            }
        });
        mPlayBtn = (ImageButton) findViewById(R.id.voicerecord_play);
        mPlayBtn.setEnabled(false);
        mPlayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A click while playing pauses. Otherwise the file is checked first, and startPlay
                // either resumes a paused player or prepares the file from the start.
                if (!mMPlayer.isPlaying()) {
                    if (!Utility.isFileExist(mFilePath)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(VoiceRecord.this);
                        builder.setIcon(R.drawable.app_icon);
                        builder.setMessage(R.string.file_not_exist);
                        builder.setNegativeButton(getString(R.string.confirm), null);
                        builder.show();
                        return;
                    }
                    try {
                        startPlay();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        // stopPlay resets the player, so after a failed setDataSource or prepare
                        // the next click starts again from the idle state.
                        stopPlay();
                        Toast.makeText(VoiceRecord.this, getText(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        stopPlay();
                        Toast.makeText(VoiceRecord.this, getText(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pausePlay();
                }
            }
        });

        deleteBtn = (ImageButton) findViewById(R.id.voicerecord_delete);
        deleteBtn.setEnabled(false);
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(VoiceRecord.this);
                builder.setIcon(R.drawable.app_icon);
                builder.setTitle(R.string.voicerecord_delete_tltle);
                builder.setMessage(R.string.voicerecord_delete_message);
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopRecordAndPlayer();
                        // The confirmed delete removes whichever file is current, whether a
                        // temporary recording or a saved one, then returns every file-related
                        // control to its disabled start state.
                        if (mFilePath != null && mFilePath.length() != 0) {
                            Utility.deleteFile(mFilePath);
                        }
                        mFilePath = null;
                        deleteBtn.setEnabled(false);
                        shareBtn.setEnabled(false);
                        mFinishBtn.setEnabled(false);
                        mPlayBtn.setEnabled(false);
                        mPlayerBar.setVisibility(View.GONE);
                        mTimeText.setText("00:00");
                        mFileNameText.setVisibility(View.GONE);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.show();
            }
        });

        shareBtn = (ImageButton) findViewById(R.id.voicerecord_share);
        shareBtn.setEnabled(false);
        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Stopping first ensures a recording is finalized before its file is handed to the
                // share intent.
                stopRecordAndPlayer();
                if (mFilePath != null && mFilePath.length() != 0) {
                    Utility.shareMedia(VoiceRecord.this, mFilePath);
                }
            }
        });

        ImageButton listBtn = (ImageButton) findViewById(R.id.voicerecord_list);
        listBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                stopRecordAndPlayer();
                onShowFileList();
            }
        });

        mPlayerBar = (SeekBar) findViewById(R.id.voicerecord_seekbar);
        mPlayerBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Seeks only while audio is playing. Returning false leaves the SeekBar to handle
                // the touch itself, so its thumb and progress still move.
                if (mMPlayer.isPlaying()) {
                    SeekBar sb = (SeekBar) view;
                    mMPlayer.seekTo(sb.getProgress());
                }
                return false;
            }
        });
        mFinishBtn = (ImageButton) findViewById(R.id.voicerecord_finish);
        mFinishBtn.setEnabled(false);
        mFinishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // check free SD card space
                if (Utility.getSDCardAvailSize() < 10) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VoiceRecord.this);
                    builder.setIcon(R.drawable.app_icon);
                    builder.setMessage(getString(R.string.sdcard_lack_space) + "(" + 10 + "MB)");
                    builder.setNegativeButton(getString(R.string.confirm), null);
                    builder.show();
                    return;
                }

                // In play mode the button shows the stop icon while audio is playing or paused, so
                // a click then only stops. With nothing playing, the click saves the chosen file
                // under a new name.
                if (mCurrentMode == PLAY_MODE) {
                    if (!mIsPlay && !mIsPause) {
                        stopRecordAndPlayer();
                        final EditText editText;
                        if (!Utility.isFileExist(mFilePath)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(VoiceRecord.this);
                            builder.setIcon(R.drawable.app_icon);
                            builder.setMessage(R.string.file_not_exist);
                            builder.setNegativeButton(getString(R.string.confirm), null);
                            builder.show();
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(VoiceRecord.this);
                        builder.setIcon(R.drawable.app_icon);
                        builder.setTitle(getString(R.string.save_file_name));

                        editText = new EditText(VoiceRecord.this);
                        editText.setText(getFileNameByPath(mFilePath).replaceFirst(WAV, ""));
                        builder.setView(editText);
                        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String savePath = Const.VOICE_DIR + editText.getText().toString() + WAV;
                                // Saving under the same name as the current VOICE_DIR file would
                                // copy the file onto itself, so the copy is skipped and only the
                                // toast is shown.
                                if (!mFilePath.equals(savePath)) {
                                    Utility.copyFile(mFilePath, savePath);
                                    mFilePath = savePath;
                                }
                                Toast.makeText(VoiceRecord.this, getText(R.string.bookmark_save_complete) + Const.VOICE_DIR,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                        builder.show();
                    } else {
                        stopPlay();
                    }
                }

                // mCurrentMode is left unchanged by the play-mode branch above, so at most one of
                // the two branches runs per click.
                if (mCurrentMode == RECORD_MODE) {
                    // Stopping finalizes the recording so the file is complete before it is
                    // checked and copied. The temporary original stays in place until the next
                    // recording or onDestroy removes it.
                    stopRecordAndPlayer();
                    final EditText editText;
                    if (!Utility.isFileExist(mFilePath)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(VoiceRecord.this);
                        builder.setIcon(R.drawable.app_icon);
                        builder.setMessage(R.string.file_not_exist);
                        builder.setNegativeButton(getString(R.string.confirm), null);
                        builder.show();
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(VoiceRecord.this);
                    builder.setIcon(R.drawable.app_icon);
                    builder.setTitle(getString(R.string.save_file_name));

                    editText = new EditText(VoiceRecord.this);
                    editText.setText(getFileNameByPath(mFilePath).replaceFirst(WAV, ""));
                    builder.setView(editText);
                    builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String savePath = Const.VOICE_DIR + editText.getText().toString() + WAV;
                            Utility.copyFile(mFilePath, savePath);
                            mFilePath = savePath;
                            // Unlike the play-mode save, this shows the new name, because
                            // recording mode had hidden the file name label.
                            mFileNameText.setVisibility(View.VISIBLE);
                            mFileNameText.setText(getFileNameByPath(mFilePath));
                        }
                    });
                    builder.show();
                }
            }
        });

        mMicLevel_1 = (ImageView) findViewById(R.id.voicerecord_mic_level_1);
        mMicLevel_2 = (ImageView) findViewById(R.id.voicerecord_mic_level_2);
        mMicLevel_3 = (ImageView) findViewById(R.id.voicerecord_mic_level_3);
        mMicLevel_4 = (ImageView) findViewById(R.id.voicerecord_mic_level_4);
        // Hides all four level bars until recording starts.
        updateAmplitudeUI(0);

        mFileNameText = (TextView) findViewById(R.id.voicerecord_filename);
        mTimeText = (TextView) findViewById(R.id.voicerecord_timer);
    }

    private void updateUI(int command) {
        switch (command) {
        // Recording disables playback and hides the seek bar. The finish button becomes a save
        // button so the take can be saved, which also stops it.
        case RECORD_STATUS_START:
            mCurrentMode = RECORD_MODE;
            mRecordBtn.setImageResource(R.drawable.stop_selector);
            mPlayBtn.setEnabled(false);
            mPlayerBar.setVisibility(View.GONE);
            mFileNameText.setVisibility(View.GONE);
            mFinishBtn.setImageResource(R.drawable.voice_save_selector);
            mFinishBtn.setEnabled(true);
            break;
        case RECORD_STATUS_STOP:
            mPlayBtn.setEnabled(true);
            shareBtn.setEnabled(true);
            deleteBtn.setEnabled(true);
            mRecordBtn.setImageResource(R.drawable.record_start_selector);
            break;
        // Shows the seek bar sized to the prepared player's duration in milliseconds, matching the
        // positions that updatePlayStatu writes into it.
        case PLAYER_STATUS_START:
            mCurrentMode = PLAY_MODE;
            mRecordBtn.setEnabled(false);
            mPlayBtn.setImageResource(R.drawable.pause_selector);
            mPlayerBar.setMax(mMPlayer.getDuration());
            mPlayerBar.setVisibility(View.VISIBLE);
            mFileNameText.setVisibility(View.VISIBLE);
            mFileNameText.setText(getFileNameByPath(mFilePath));
            mFinishBtn.setImageResource(R.drawable.stop_selector);
            mFinishBtn.setEnabled(true);
            mRecordBtn.setEnabled(false);
            break;
        // There is no break here, so stopping also runs the pause case below, which restores the
        // play icon and re-enables recording.
        case PLAYER_STATUS_STOP:
            mRecordBtn.setEnabled(true);
            mPlayerBar.setProgress(0);
            mTimeText.setText("00:00");
            mFinishBtn.setImageResource(R.drawable.voice_save_selector);
        case PLAYER_STATUS_PAUSE:
            mPlayBtn.setImageResource(R.drawable.play_selector);
            mRecordBtn.setEnabled(true);
            break;
        // Used after a file is picked from the list: it is loaded for playback but not played, so
        // the finish button stays disabled until playback starts.
        case PLAYER_STATUS_READY:
            mCurrentMode = PLAY_MODE;
            mFileNameText.setVisibility(View.VISIBLE);
            mFileNameText.setText(getFileNameByPath(mFilePath));
            mPlayBtn.setEnabled(true);
            shareBtn.setEnabled(true);
            deleteBtn.setEnabled(true);
            mFinishBtn.setImageResource(R.drawable.voice_save_selector);
            mFinishBtn.setEnabled(false);
            break;
        }
    }

    private String getFileNameByPath(String path) {
        // Returns the text after the last '/'; a path without any '/' is returned whole.
        String[] subFileds = path.split("/");
        return subFileds[subFileds.length - 1];
    }

    private void deleteTmpFile() {
        // list() returns null when the directory is missing, which is treated the same as an empty
        // directory.
        String[] fileList = (new File(Const.TMP_DIR)).list();
        if (fileList == null || fileList.length == 0) {
            return;
        }
        for (String file : fileList) {
            // Every entry whose name contains ".wav" anywhere is deleted, not only files this
            // screen created.
            if (file.indexOf(WAV) != -1) {
                (new File(Const.TMP_DIR + file)).delete();
            }
        }
    }

    private void onShowFileList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.app_icon);
        builder.setTitle(R.string.select_file);
        // Lists only plain files whose names contain ".wav". A missing directory and a directory
        // with no matches both lead to the "no file" message.
        String[] fileList = (new File(Const.VOICE_DIR)).list();
        ArrayList<String> audioList = new ArrayList<String>();
        if (fileList != null) {
            for (String file : fileList) {
                if (!(new File(Const.VOICE_DIR + file)).isDirectory()) {
                    if (file.indexOf(WAV) != -1) {
                        audioList.add(file);
                    }
                }
            }
        }
        if (fileList == null || audioList.size() == 0) {
            builder.setMessage(R.string.no_file);
            builder.setNeutralButton(R.string.confirm, null);
            builder.show();
            return;
        } else {
            String[] audio_fileList = audioList.toArray(new String[audioList.size()]);
            builder.setItems(audio_fileList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The directory is listed and filtered again in the same way, so that `which`,
                    // an index into the list shown in the dialog, can be mapped back to a file
                    // name.
                    String[] fileList = (new File(Const.VOICE_DIR)).list();
                    ArrayList<String> audioList = new ArrayList<String>();
                    for (String file : fileList) {
                        if (!(new File(Const.VOICE_DIR + file)).isDirectory()) {
                            if (file.indexOf(WAV) != -1) {
                                audioList.add(file);
                            }
                        }
                    }
                    mFilePath = Const.VOICE_DIR + audioList.get(which);
                    // The new path is set before stopping, so the UI refresh shows the chosen
                    // file's name.
                    stopRecordAndPlayer();
                    updateUI(PLAYER_STATUS_READY);
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    private void prepareRecord(String filePath) throws IllegalStateException, IOException {
        stopRecordAndPlayer();
        File myFile = new File(filePath);
        File myFileDir = myFile.getParentFile();
        // The parent folder is created on demand; if mkdirs fails, an IOException is thrown and
        // the caller shows the microphone error toast.
        if (!myFileDir.exists()) {
            if (!myFileDir.mkdirs()) {
                throw new IOException("Path to file could not be created.");
            }
        }
        // MediaRecorder needs this order (source, output format, encoder, output file, then
        // prepare); calling a setter out of order throws IllegalStateException.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        Log.d("20170609devLog", "a");
        mRecorder.setOutputFile(filePath);
        mRecorder.prepare();
    }

    /**
     * Must follow a successful prepareRecord, because start on a recorder that was never prepared
     * throws.
     */
    private void startRecord() throws RuntimeException {
        stopRecordAndPlayer();
        mRecorder.start();
        mTimer.init();
        // The flag is set before the polling loop starts, because updateAmplitudeAndTimer only
        // runs, and only re-posts itself, while it is true.
        mIsRecord = true;
        updateAmplitudeAndTimer();
        updateUI(RECORD_STATUS_START);
        updateAmplitudeUI(0);
    }

    private void updateAmplitudeAndTimer() {
        if (mIsRecord) {
            // getMaxAmplitude returns the peak since its previous call, so each 100 ms tick shows
            // that interval's peak. For example, 16200 / 2700 = 6, which lights two bars.
            updateAmplitudeUI(mRecorder.getMaxAmplitude() / 2700);
            mTimer.showWorkTime();

            Runnable updater = new Runnable() {
                @Override
                public void run() {
                    updateAmplitudeAndTimer();
                }
            };
            // The loop ends on the first tick after stopRecord clears mIsRecord; that check also
            // keeps it from touching the recorder once stopRecord has set it to null.
            mHandler.postDelayed(updater, 100);
        }
    }

    private void updateAmplitudeUI(int mAmplitude) {
        // Levels map to bars as follows: 0 or less shows none, 1–3 one, 4–6 two, 7–9 three, and 10
        // or more all four; for example, a raw peak of 27000 gives 10.
        if (mAmplitude <= 0) {
            mMicLevel_1.setVisibility(View.INVISIBLE);
            mMicLevel_2.setVisibility(View.INVISIBLE);
            mMicLevel_3.setVisibility(View.INVISIBLE);
            mMicLevel_4.setVisibility(View.INVISIBLE);
        } else if (mAmplitude <= 3) {
            mMicLevel_1.setVisibility(View.VISIBLE);
            mMicLevel_2.setVisibility(View.INVISIBLE);
            mMicLevel_3.setVisibility(View.INVISIBLE);
            mMicLevel_4.setVisibility(View.INVISIBLE);
        } else if (mAmplitude <= 6) {
            mMicLevel_1.setVisibility(View.VISIBLE);
            mMicLevel_2.setVisibility(View.VISIBLE);
            mMicLevel_3.setVisibility(View.INVISIBLE);
            mMicLevel_4.setVisibility(View.INVISIBLE);
        } else if (mAmplitude <= 9) {
            mMicLevel_1.setVisibility(View.VISIBLE);
            mMicLevel_2.setVisibility(View.VISIBLE);
            mMicLevel_3.setVisibility(View.VISIBLE);
            mMicLevel_4.setVisibility(View.INVISIBLE);
        } else {
            mMicLevel_1.setVisibility(View.VISIBLE);
            mMicLevel_2.setVisibility(View.VISIBLE);
            mMicLevel_3.setVisibility(View.VISIBLE);
            mMicLevel_4.setVisibility(View.VISIBLE);
        }
    }

    private void stopRecord(boolean updateUI) {
        if (mIsRecord) {
            mTimer.close();
            if (mRecorder != null) {
                try {
                    // stop throws a RuntimeException when no valid audio was captured, for example
                    // when it is called right after start. The exception is caught so that release
                    // and the flag reset still happen.
                    mRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mRecorder.release();
                mRecorder = null;
            }
            mIsRecord = false;
            if (updateUI) {
                // Callers that are leaving the screen pass false so that no buttons or icons
                // change.
                updateUI(RECORD_STATUS_STOP);
            }
        }
    }

    private void startPlay() throws IllegalStateException, IOException {
        if (mIsRecord) {
            stopRecord(true);
            updateUI(RECORD_STATUS_STOP);
        }
        if (mIsPlay) {
            stopPlay();
            updateUI(PLAYER_STATUS_STOP);
        }
        // The timer is restarted here, but during playback the time text comes from the player
        // position in updatePlayStatu, not from the timer.
        mTimer.init();
        // A paused player is still prepared, so it resumes from where it stopped; a player that
        // was stopped or never used is loaded from mFilePath first.
        if (!mIsPause) {
            mMPlayer.setDataSource(mFilePath);
            mMPlayer.prepare();
        }
        mMPlayer.start();
        // After a stop the bar is reset to 0, so this seek applies only when a position from an
        // earlier pause or drag is still on the bar.
        if (mPlayerBar.getProgress() != 0) {
            mMPlayer.seekTo(mPlayerBar.getProgress());
        }

        mIsPlay = true;
        mIsPause = false;
        updatePlayStatu();
        updateUI(PLAYER_STATUS_START);
    }

    private void updatePlayStatu() {
        boolean isPlay = false;
        try {
            // Any exception from isPlaying is treated as not playing, so the loop ends through the
            // branches below.
            isPlay = mMPlayer.isPlaying();
        } catch (Exception e) {

        }
        if (isPlay) {
            int currentPosition = mMPlayer.getCurrentPosition();
            mPlayerBar.setProgress(currentPosition);
            // The position is in milliseconds; for example, 125000 gives 125 seconds, which is 2
            // minutes and 5 seconds, shown as "02:05".
            int minute = currentPosition / 1000 / 60;
            int second = currentPosition / 1000 % 60;
            String playTime = String.format("%02d:%02d", minute, second);
            mTimeText.setText(playTime);
            Runnable updater = new Runnable() {
                @Override
                public void run() {
                    updatePlayStatu();
                }
            };
            mHandler.postDelayed(updater, 100);
        } else if (mIsPause) {
            pausePlay();
        } else {
            stopPlay();
        }
    }

    private void pausePlay() {
        // Does nothing unless audio is playing, so callers such as onBackPressed can call it at
        // any time.
        if (mIsPlay) {
            mMPlayer.pause();
            mIsPlay = false;
            mIsPause = true;
            updateUI(PLAYER_STATUS_PAUSE);
        }
    }

    private void stopPlay() {
        // Resetting returns the player to idle so that startPlay can set a new data source; the
        // seek bar is cleared through PLAYER_STATUS_STOP.
        mMPlayer.reset();
        mIsPlay = false;
        mIsPause = false;
        updateUI(PLAYER_STATUS_STOP);
    }

    /**
     * Called before almost every user action so that recording and playback never run at once, and
     * so that a recording is finalized before its file is used.
     */
    private void stopRecordAndPlayer() {
        if (mIsRecord) {
            stopRecord(true);
            updateUI(RECORD_STATUS_STOP);
        }
        if (mIsPlay || mIsPause) {
            stopPlay();
            updateUI(PLAYER_STATUS_STOP);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The menu key opens the file list but is still passed to the superclass. The volume keys
        // change the music stream with the system volume UI and are consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            stopRecordAndPlayer();
            onShowFileList();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tracks elapsed recording time from a wall-clock start stamp; showWorkTime is called from the
     * recording loop every 100 ms.
     */
    class WorkTimer {
        private long startRecordTime;

        private void showWorkTime() {
            long nowTime = System.currentTimeMillis();
            // For example, 75000 ms after init the text reads "01:15".
            long workTime = nowTime - startRecordTime;
            // The elapsed span is formatted as a Date in UTC, so the default time zone does not
            // shift it.
            SimpleDateFormat date = new SimpleDateFormat("mm:ss");
            date.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = date.format(new Date(workTime));
            mTimeText.setText(time);
        }

        private void init() {
            // Makes the time label visible and records the start time; startRecord and startPlay
            // both call this before their loops begin.
            mTimeText.setVisibility(View.VISIBLE);
            startRecordTime = System.currentTimeMillis();
        }

        private void close() {
            // Clears the start stamp when recording stops; the label keeps its last value until
            // something else sets it.
            startRecordTime = 0;
        }
    }

    private void log(String msg) {
    }
}
