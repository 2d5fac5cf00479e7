/*
 * Puts a Robolectric test environment into the state the app expects of a device, through one
 * static setUp call made before the code under test runs. setUp works step by step on shared
 * static Robolectric state. It registers disk figures, switches the Bluetooth adapter on and
 * repoints the application at a package file that carries a classes.dex entry. It installs
 * mediaInfo as the media player's source of durations, then fills settings, network names, a
 * hotspot and a text-to-speech voice. mediaInfo picks wavMillis or mp3Millis from a file's first
 * bytes, and installPackageFile builds its package once per JVM and reuses it.
 */
package com.zenvetia.start;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.speech.tts.Voice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a phone has and Robolectric lacks until it is set up: free space, mounted external
 * storage, a Bluetooth adapter that is on, an installed package file that holds the app's
 * code (classes.dex) beside its resources, a media player that reads the length of the audio
 * file (WAV or MP3) it is given, a default keyboard, network interfaces with their type names, a
 * Wi-Fi hotspot configuration, the speech engine's English voice, and native graphics made ready
 * on the main thread. The speech engine's readiness and the microphone are the stand-ins
 * phone.SpeechEngine and phone.Microphone (stubs/robolectric, named in robolectric.properties).
 */
public final class Phone {
    /**
     * StatFs block size; together with FREE_BLOCKS it sets the space reported.
     */
    private static final long BLOCK_SIZE = 4096;
    private static final String DEFAULT_KEYBOARD = "com.android.inputmethod.latin/.LatinIME";
    private static final String HOTSPOT = "AndroidAP";
    private static File sInstalledApk;
    /**
     * 2 × 1024³ / 4096 = 524288 blocks, small enough for the int casts below.
     */
    private static final long FREE_BLOCKS = 2L * 1024 * 1024 * 1024 / BLOCK_SIZE;   // 2 GiB
    /** MPEG Layer III bit rates (kbit/s) by index: MPEG-1, then MPEG-2 and 2.5. */
    private static final int[][] MP3_KBPS = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}};

    private Phone() {
    }

    public static void setUp(boolean verbose) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        String data = Environment.getDataDirectory().getAbsolutePath();
        // The same figures go to external storage, the data directory and the root, with total,
        // free and available counts all equal, so each reads as 2 GiB with none of it in use.
        for (String path : new String[]{external, data, "/"}) {
            ShadowStatFs.registerStats(path, (int) FREE_BLOCKS, (int) FREE_BLOCKS, (int) FREE_BLOCKS);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        shadowAdapter.setEnabled(true);
        // Runs on every setUp, but the copied package is built only once; later calls only repoint
        // the application at it.
        installPackageFile();
        ShadowMediaPlayer.setMediaInfoProvider(Phone::mediaInfo);
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, DEFAULT_KEYBOARD);
        for (NetworkInfo net : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            // Sets each NetworkInfo's type name from its type number, so getTypeName returns names
            // such as MOBILE or WIFI.
            ReflectionHelpers.setField(net, "mTypeName", ConnectivityManager.getNetworkTypeName(net.getType()));
        }
        WifiConfiguration hotspot = new WifiConfiguration();
        hotspot.SSID = HOTSPOT;
        app.getSystemService(WifiManager.class).setWifiApConfiguration(hotspot);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-local", Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, Collections.emptySet()));
        // The native graphics fill their JNI class table (JniConstants) on first use from a JNIEnv
        // kept in one global that every caller overwrites: two threads decoding at once (the file
        // chooser's thumbnails) can look classes up with each other's JNIEnv, which fails and
        // aborts the JVM. Using a buffer here fills the table once, on the main thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        if (verbose) {
            System.out.println("phone set up: external storage mounted at " + external
                    + ", 2 GiB free (StatFs), Bluetooth adapter on, package file with classes.dex,"
                    + " media player reads audio files' length (WAV, MP3), default keyboard " + DEFAULT_KEYBOARD
                    + ", networks MOBILE and WIFI, hotspot " + HOTSPOT + ", speech engine ready with an English voice,"
                    + " microphone writes the take (WAV), native graphics ready");
        }
    }

    /** The audio file's length as the player reads it (WAV or MP3, by path), or null: not playable. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String path = ReflectionHelpers.getField(source, "dataSource");
        try {
            byte[] b = Files.readAllBytes(Paths.get(path.startsWith("file://") ? path.substring(7) : path));
            // Files longer than 12 bytes that begin with RIFF are read as WAV; everything else is
            // tried as MP3.
            long ms = b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' ? wavMillis(b) : mp3Millis(b);
            // A length of 0 ms, as from an unknown format, gives null, and so does any read or
            // parse error below.
            return ms > 0 ? new ShadowMediaPlayer.MediaInfo((int) ms, 0) : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** From the RIFF chunks: the "data" chunk's size over the "fmt " chunk's bytes per second. */
    private static long wavMillis(byte[] b) {
        long bytesPerSecond = 0;
        // Chunks start after the 12-byte RIFF header. Each has an 8-byte id and size followed by
        // its body, so the next chunk is 8 + size further on. The loop stops when fewer than 8
        // bytes remain.
        for (int i = 12; i + 8 <= b.length; i += 8 + littleEndian(b, i + 4)) {
            String id = new String(b, i, 4, StandardCharsets.ISO_8859_1);
            if (id.equals("fmt ")) {
                // Bytes per second sit 16 bytes into the chunk: after its 8-byte header come 2
                // bytes of format, 2 of channels and 4 of sample rate.
                bytesPerSecond = littleEndian(b, i + 16);
            } else if (id.equals("data") && bytesPerSecond > 0) {
                // The size is capped at the bytes actually present, so a truncated file reports
                // what it holds. For example, 88200 bytes at 44100 bytes per second give 2000 ms.
                // A data chunk met before any fmt chunk is stepped over.
                return Math.min(littleEndian(b, i + 4), b.length - i - 8) * 1000L / bytesPerSecond;
            }
        }
        // With no fmt chunk giving a rate above zero, or no data chunk after it, the result is 0.
        return 0;
    }

    private static int littleEndian(byte[] b, int at) {
        // The top byte is masked to 7 bits, so the result is never negative.
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0x7f) << 24;
    }

    /** Counts the MPEG Layer III frames (after an ID3v2 tag) and their samples. */
    private static long mp3Millis(byte[] b) {
        // An ID3v2 tag is skipped by its size, kept in bytes 6 to 9 at seven bits each, plus the
        // 10-byte tag header. Without a tag, counting starts at byte 0.
        int i = b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3'
                ? 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f)) : 0;
        long samples = 0;
        int rate = 0;
        // Frames are counted only while each begins with the 11-bit sync (0xff, then three set
        // bits). The first position that isn't a frame header, such as a trailing tag, ends the
        // count.
        while (i + 4 <= b.length && (b[i] & 0xff) == 0xff && (b[i + 1] & 0xe0) == 0xe0) {
            int version = (b[i + 1] >> 3) & 3;   // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
            int kbps = MP3_KBPS[version == 3 ? 0 : 1][(b[i + 2] >> 4) & 15];
            // The base rate from the two rate-index bits is halved for MPEG-2 and quartered for
            // MPEG-2.5; index 3 gives 0.
            int frameRate = new int[]{44100, 48000, 32000, 0}[(b[i + 2] >> 2) & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            // The reserved version, any layer other than III, a free or invalid bit rate, or a bad
            // rate index all end the count.
            if (version == 1 || ((b[i + 1] >> 1) & 3) != 1 || kbps == 0 || frameRate == 0) {
                break;
            }
            rate = frameRate;
            int perFrame = version == 3 ? 1152 : 576;
            samples += perFrame;
            // Frame length in bytes is samples / 8 × bit rate / sample rate, plus the padding bit.
            // An MPEG-1 frame at 128 kbit/s and 44100 Hz is 144 × 128000 / 44100 = 417 bytes, or
            // 418 with padding.
            i += perFrame / 8 * kbps * 1000 / rate + ((b[i + 2] >> 1) & 1);
        }
        // The last frame's rate is used for all the samples: 100 MPEG-1 frames at 44100 Hz give
        // 115200 × 1000 / 44100 = 2612 ms.
        return rate == 0 ? 0 : samples * 1000 / rate;
    }

    /** Points the app's sourceDir at a copy of Robolectric's resource package with a classes.dex entry. */
    private static void installPackageFile() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        try (ZipFile resources = new ZipFile(info.sourceDir)) {
            // A package that already has classes.dex is left as it is.
            if (resources.getEntry("classes.dex") != null) {
                return;
            }
            if (sInstalledApk == null) {   // made once a JVM: each test's application points at it
                File apk = File.createTempFile("installed", ".apk");
                apk.deleteOnExit();
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
                    for (ZipEntry entry : Collections.list(resources.entries())) {
                        // Every entry is copied under its own name. The classes.dex entry added
                        // after the loop is empty; only its presence counts.
                        out.putNextEntry(new ZipEntry(entry.getName()));
                        resources.getInputStream(entry).transferTo(out);
                    }
                    out.putNextEntry(new ZipEntry("classes.dex"));
                }
                sInstalledApk = apk;
            }
            File apk = sInstalledApk;
            // Both the application's own ApplicationInfo and the copy held by the package manager
            // are repointed, so either way of asking finds the new file.
            info.sourceDir = info.publicSourceDir = apk.getPath();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                    info.packageName).applicationInfo.sourceDir = apk.getPath();
        } catch (IOException e) {
            // A package that can't be read or written stops setUp.
            throw new IllegalStateException(e);
        }
    }
}
