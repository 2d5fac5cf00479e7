/*
 * Writes a page image into the app's files directory and builds a RecognizeContentPref giving
 * where to work, the engine and the languages. It then starts the Recognize activity for a result,
 * with that pref as its extra. LocalWeb.install is called first, before anything is started. When
 * Recognize returns, onActivityResult keeps the returned extras in mReturned and lists each one,
 * turning a RecognizeContentComponent into its text, translation and language. It prints the list
 * as well as showing it.
 */
package com.zenvetia.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvetia.recognize.R;
import com.zenvetia.recognize.RecognizeContentComponent;
import com.zenvetia.recognize.RecognizeContentPref;

import localweb.LocalWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Example host of the recognise-and-translate module: starts Recognize with the extra "RECOGNIZE"
 * on an image file (-Dimage=PATH, a JPEG; without it a rendered page of English text), recognising
 * English and translating to Traditional Chinese with the Google engine, and shows what comes back.
 */
public class RecognizeExample extends Activity {
    /**
     * Request code checked in onActivityResult; a result for any other code is shown as closed
     * without a result.
     */
    static final int REQUEST = 2000;
    /**
     * The words drawn on the rendered page, against which the recognised text is compared.
     */
    static final String TEXT = "Hello world";

    TextView mStatus;
    Bundle mReturned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatus = new TextView(this);
        setContentView(mStatus);
        LocalWeb.install();
        try {
            // The working folder is made before the image is written, since both the copy and
            // ImageIO need it to exist.
            File dir = new File(getFilesDir(), "recognize");
            dir.mkdirs();
            File image = new File(dir, "page.jpg");
            String path = System.getProperty("image");
            if (path != null) {
                // A file given with -Dimage is copied byte for byte to page.jpg, whatever its
                // format.
                copy(new File(path), image);
            } else {
                render(image);
            }
            // The working folder is passed with a trailing separator; the languages given are
            // kernel 5 for recognition and zh-TW as the translation target.
            RecognizeContentPref pref = new RecognizeContentPref(false, false, dir.getPath() + File.separator,
                    "page", new File(dir, "share").getPath(), null, RecognizeContentPref.GOOGLE, 1, 0,
                    R.layout.recognize_actionbar_layout, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    5 /* English kernel */, "zh-TW", RecognizeContentPref.ENTRY_RECOGNIZE, false, false);
            Intent intent = new Intent().setClassName(this, "com.zenvetia.recognize.Recognize");
            intent.putExtra("RECOGNIZE", pref);
            mStatus.setText("recognising " + image);
            // Any I/O failure above skips the start and leaves only the message on screen.
            startActivityForResult(intent, REQUEST);
        } catch (IOException e) {
            mStatus.setText("no image: " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing intent or empty extras is reported the same way as a wrong request code, and
        // mReturned keeps its earlier value.
        if (requestCode != REQUEST || data == null || data.getExtras() == null) {
            mStatus.setText("recognition closed without a result");
            return;
        }
        mReturned = data.getExtras();
        // Any result code other than RESULT_OK is shown as cancelled.
        StringBuilder text = new StringBuilder("returned (" + (resultCode == RESULT_OK ? "OK" : "cancelled") + "):");
        for (String key : mReturned.keySet()) {
            Object value = mReturned.get(key);
            if (value instanceof RecognizeContentComponent) {
                RecognizeContentComponent content = (RecognizeContentComponent) value;
                value = "text \"" + content.mEditRecognize + "\", translation \"" + content.mTranslationContent
                        + "\" (" + content.mTranslationLanguage + ")";
            }
            text.append('\n').append(key).append(": ").append(value);
        }
        mStatus.setText(text);
        System.out.println(text);
    }

    /** A white page with one line of large black text (drawn with java.awt: a real JPEG in every graphics mode). */
    static void render(File file) throws IOException {
        java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(900, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = page.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 900, 300);
        g.setColor(java.awt.Color.BLACK);
        g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 96));
        // At 96 points with its baseline at y = 190, the line sits near the middle of the
        // 300-pixel-high page.
        g.drawString(TEXT, 60, 190);
        g.dispose();
        javax.imageio.ImageIO.write(page, "jpg", file);
    }

    private static void copy(File from, File to) throws IOException {
        // The output stream truncates an existing page.jpg before the copy, so a shorter source
        // leaves no old bytes behind.
        try (FileOutputStream out = new FileOutputStream(to)) {
            java.nio.file.Files.copy(from.toPath(), out);
        }
    }
}
