package phone;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for a phone's microphone (a Robolectric shadow of MediaRecorder, named in
 * robolectric.properties): stop() leaves the take in the output file the recorder was given, as
 * a phone's recorder does. The take is silence as long as the recording ran (Robolectric's
 * clock, from start() to stop()), as a WAV file (8 kHz, mono, 16-bit PCM) whatever output format
 * was asked for, so that the media player reads its length.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    private static final int RATE = 8000, BYTES_PER_SAMPLE = 2;
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // When the recorder holds no output path, this stub writes nothing, whereas a real
        // MediaRecorder writes its take to whichever output, path or file descriptor, it was
        // given.
        if (getOutputPath() == null) {
            return;
        }
        int data = (int) ((SystemClock.uptimeMillis() - startedAt) * RATE / 1000) * BYTES_PER_SAMPLE;
        ByteBuffer wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * BYTES_PER_SAMPLE).putShort((short) BYTES_PER_SAMPLE).putShort((short) 16);
        wav.put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(wav.array());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
