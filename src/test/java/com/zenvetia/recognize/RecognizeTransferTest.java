/*
 * Routes requests for the translation host to a local page through LocalWeb, recording the decoded
 * text of each request, and has RecognizeTransfer translate English to Traditional Chinese.
 * Results arrive as handler messages on the main looper and are collected for the assertions.
 * await polls for them while running the looper, since the answer comes back asynchronously.
 */
package com.zenvetia.recognize;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpHandler;

import localweb.LocalWeb;
import localweb.TranslatePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Line translation for a host (J4's RecognizeTransfer) through the stand-in translation server:
 * text over 500 characters goes in pieces cut after a sentence mark, and the host gets the joined
 * translation; the same language on both sides asks no server.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizeTransferTest {
    private final List<String> mAsked = new ArrayList<String>();
    private final List<Object> mResults = new ArrayList<Object>();

    @Test
    public void translatesInPiecesThroughTheServer() throws Exception {
        LocalWeb.install();
        HttpHandler page = new TranslatePage();
        LocalWeb.route("translate.google.com", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // The text follows &q= and is URL-decoded. Everything after that point is taken as the
            // text, so q must be the last parameter.
            mAsked.add(URLDecoder.decode(query.substring(query.indexOf("&q=") + 3), StandardCharsets.UTF_8));
            page.handle(exchange);
        });
        Context context = RuntimeEnvironment.getApplication();
        RecognizeTransfer transfer = new RecognizeTransfer(context, RecognizeContentPref.GOOGLE);
        transfer.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages with any other code are recorded as null, so a wrong code shows up in
                // the assertion.
                mResults.add(msg.what == 7 ? msg.obj : null);
            }
        }, 7);
        assertEquals("English", transfer.setRecognizeLanguage(transfer.getDefineIDFromRecognizeID("en")));
        transfer.setTranslationLanguage("Traditional Chinese");
        assertEquals("zh-TW", transfer.getTranslationLanguageID());

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            text.append("Thank you for the book. ");   // 24 characters
        }
        // Trimmed, the text is 1439 characters. 20 sentences make 480 and 21 would make 504, so it
        // goes in three pieces.
        transfer.divideTranslation(text.toString().trim());
        await(1);
        assertEquals(3, mAsked.size());
        for (String piece : mAsked) {
            assertTrue(piece.length() <= 500 && piece.trim().endsWith("."));
        }
        StringBuilder expected = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            // The expected text replaces "Thank you" and "book" and keeps the rest, including the
            // joins between pieces.
            expected.append("謝謝 for the 書. ");
        }
        assertEquals(expected.toString().trim(), mResults.get(0));

        // With the target equal to the source, the text comes back unchanged, and mAsked staying
        // at 3 shows that no request was made.
        transfer.setTranslationLanguageID("en");
        transfer.divideTranslation("Good morning");
        await(2);
        assertEquals("Good morning", mResults.get(1));
        assertEquals(3, mAsked.size());
    }

    private void await(int results) throws InterruptedException {
        // Waits up to 200 times 50 ms, 10 s in all.
        for (int i = 0; i < 200 && mResults.size() < results; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
