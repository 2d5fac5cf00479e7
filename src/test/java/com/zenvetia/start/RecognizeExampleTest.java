package com.zenvetia.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvetia.recognize.R;
import com.zenvetia.recognize.Recognize;
import com.zenvetia.recognize.RecognizeContentComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20 (with J25's first-run tips): the example host starts Recognize on a rendered page; the text
 * is recognised, the first block chosen, the tips play in turn, the text is added, translated by
 * the stand-in server, shared as a text file and saved, and the host gets text and translation
 * back. The screen is drawn with native graphics, as the start draws it, after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecognizeExampleTest {

    @Test
    public void recognisesAddsTranslatesAndSaves() throws Exception {
        Phone.setUp(false);
        RecognizeExample host = Robolectric.buildActivity(RecognizeExample.class).setup().get();
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        Recognize recognize = Robolectric.buildActivity(Recognize.class, started).setup().visible().get();
        run(recognize, 5000);
        // the OCR buffer is parsed into one block of one line, a char cell each
        assertEquals(1, Recognize.staticDocumentRecogInfoArrayList.size());
        assertEquals(RecognizeExample.TEXT.length(), Recognize.staticDocumentRecogInfoArrayList.get(0).mCharAlphabet.get(0).length);

        assertEquals(recognize.getString(R.string.Tip1_choose_orange_frame_text), dismissTip(recognize));
        assertEquals(recognize.getString(R.string.Tip2_touch_recognize_get_text), dismissTip(recognize));
        recognize.findViewById(R.id.frameLayout_recog_add).performClick();
        run(recognize, 1500);
        assertEquals(RecognizeExample.TEXT, text(recognize, R.id.edittext_ident));
        assertEquals(recognize.getString(R.string.Tip3_touch_arrow_browse_recognize_text), dismissTip(recognize));

        recognize.findViewById(R.id.linearLayout_translation_arrow).performClick();
        recognize.findViewById(R.id.linearLayout_translation_tts).performClick();
        run(recognize, 2000);
        assertEquals("你好 世界", text(recognize, R.id.edittext_translation));
        recognize.findViewById(R.id.linearlayout_imageView_recognize_share).performClick();
        run(recognize, 500);
        Intent shared = shadowOf(recognize).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());

        // back closes the translation, back again asks to save
        for (int i = 0; i < 2; i++) {
            recognize.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            run(recognize, 300);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_save).performClick();
        run(recognize, 1000);
        assertTrue(recognize.isFinishing());
        shadowOf(host).receiveResult(started, shadowOf(recognize).getResultCode(), shadowOf(recognize).getResultIntent());
        RecognizeContentComponent content = (RecognizeContentComponent) host.mReturned.getSerializable("RECOGNIZE_CONTENT");
        assertEquals(RecognizeExample.TEXT, content.mEditRecognize);
        assertEquals("你好 世界", content.mTranslationContent);
        assertEquals("zh-TW", content.mTranslationLanguage);
    }

    /** Lets background work finish and draws the screen, as the phone would. */
    private static void run(Activity activity, long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View screen = activity.getWindow().getDecorView();
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static String dismissTip(Activity activity) throws InterruptedException {
        PopupWindow tip = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        String text = ((TextView) tip.getContentView().findViewById(com.zenvetia.tipsmanager.R.id.tips_tv_description)).getText().toString();
        tip.getContentView().findViewById(com.zenvetia.tipsmanager.R.id.tips_btn_OK).performClick();
        run(activity, 800);
        assertFalse(tip.isShowing());
        return text;
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString().trim();
    }
}
