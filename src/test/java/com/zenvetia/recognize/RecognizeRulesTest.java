/*
 * Tests private rules of the Recognize screen by reflection on an activity that is built but never
 * created, so no lifecycle code runs. Fields are set, a private method is invoked, and results are
 * read from its return value or from Recognize's static fields. The OCR test resets the static
 * list it reads before calling. WebDict's Baidu parser is covered on its own.
 */
package com.zenvetia.recognize;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the recognition screen: the OCR buffer read into blocks, lines and chars; the translation split. */
@RunWith(RobolectricTestRunner.class)
public class RecognizeRulesTest {
    /**
     * get() without setup() gives the instance only, and onCreate is not called.
     */
    private final Recognize mScreen = Robolectric.buildActivity(Recognize.class).get();

    @Test
    public void baiduAnswerWithItsDictionaryAsAListIsRead() {
        // dict_result is a list here, and the translation is still read from trans_result.
        WebDict.BaiDuParser parser = new WebDict.BaiDuParser("{\"trans_result\":{\"from\":\"en\",\"to\":\"zh\","
                + "\"data\":[{\"dst\":\"书\"}]},\"dict_result\":[{}]}");
        parser.parse();
        assertEquals("书", parser.translatedString);
    }

    @Test
    public void ocrBufferIsReadIntoBlocksLinesAndChars() throws Exception {
        // two blocks: the first of two lines ("ab", "c"), the second of one line ("d"); half scale
        short[] out = {2,
                10, 20, 110, 81, 2,
                10, 20, 60, 40, 2, 10, 20, 31, 40, 'a', 31, 20, 60, 40, 'b',
                10, 60, 30, 81, 1, 10, 60, 30, 81, 'c',
                200, 200, 300, 240, 1,
                200, 200, 300, 240, 1, 200, 200, 300, 240, 'd'};
        set("mOcrDAJpegBufferResult", Arrays.copyOf(out, 1024));
        // The buffer reads: the block count; then per block its left, top, right, bottom and line
        // count; per line the same four and its char count; per char four coordinates and its
        // code. Copying to 1024 pads it with zeros. The scale divides every coordinate by 2.
        Recognize.mPicScaleSize = 2;
        Recognize.staticDocumentRecogInfoArrayList = new ArrayList<DocumentRecogInfo>();
        call("setCoreRecognizeToMyStruct");

        List<DocumentRecogInfo> blocks = Recognize.staticDocumentRecogInfoArrayList;
        assertEquals(2, blocks.size());
        // Block 0 halves to 5, 10, 55, 40: its 81 drops the half. The char b keeps the half, its
        // 31 becoming 15.5.
        assertEquals(new RectF(5, 10, 55, 40), blocks.get(0).mBlockRectF);
        assertEquals(Arrays.asList(new RectF(5, 10, 30, 20), new RectF(5, 30, 15, 40)), blocks.get(0).mLineRectF);
        assertEquals(new RectF(15.5f, 10, 30, 20), blocks.get(0).mCharRectF.get(0)[1]);
        // text() joins the lines of a block with a bar.
        assertEquals("ab|c", text(blocks.get(0)));
        assertEquals("d", text(blocks.get(1)));
        assertEquals(new RectF(100, 100, 150, 120), blocks.get(1).mCharRectF.get(0)[0]);
        assertFalse(Recognize.staticIsVerticalWord);
    }

    @Test
    public void longTextIsSplitForTranslation() throws Exception {
        // Chinese: cut after the last mark within 500 characters (45 sentences of 11)
        set("mOCRMode", 262145);
        StringBuilder chinese = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            chinese.append("今天天氣很好，去公園。");
        }
        List<String> pieces = split(chinese.toString());
        // The last mark within the first 500 characters is the full stop at index 494, so the cut
        // falls at 495 and the remaining 165 characters form the second piece.
        assertEquals(Arrays.asList(chinese.substring(0, 495), chinese.substring(495)), pieces);

        // English: cut after a full stop, else after a space, else at 500; nothing lost
        set("mOCRMode", 5);
        StringBuilder english = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            // Each repetition is 44 characters, 1760 in all. Both the full stop and the trailing
            // space give cut points.
            english.append("The pen reads a line. Then it is translated ");
        }
        pieces = split(english.toString());
        assertEquals(english.toString(), String.join("", pieces));
        for (String piece : pieces.subList(0, pieces.size() - 1)) {
            assertTrue(piece, piece.length() <= 500 && (piece.endsWith(".") || piece.endsWith(" ")));
        }
        char[] word = new char[1001];
        Arrays.fill(word, 'x');
        pieces = split(new String(word));
        // A 1001-character word has no cut point, so it is cut at 500 twice and 1 character is
        // left.
        assertEquals(Arrays.asList(500, 500, 1), Arrays.asList(pieces.get(0).length(), pieces.get(1).length(), pieces.get(2).length()));
    }

    @Test
    public void textIsCutIntoChunksForSpeech() throws Exception {
        // per character (OCR mode 1): chunks of at most 100, every character spoken in order
        set("mOCRMode", 1);
        Method cut = Recognize.class.getDeclaredMethod("CuttingTextForVoice", int.class);
        cut.setAccessible(true);
        // A short and a long text. The letters cycle from a to z, so the text has no spaces of its
        // own.
        for (int length : new int[] {199, 20000}) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < length; i++) {
                text.append((char) ('a' + i % 26));
            }
            set("mRecognizeContent", text.toString());
            StringBuilder spoken = new StringBuilder();
            for (String chunk : (String[]) cut.invoke(mScreen, 0)) {
                // Characters come back separated by spaces. Splitting on spaces counts the
                // characters in a chunk, and removing the spaces must give back the text in order.
                assertTrue(chunk.split(" ").length <= 100);
                spoken.append(chunk.replace(" ", ""));
            }
            assertEquals(text.toString(), spoken.toString());
        }
    }

    @SuppressWarnings("unchecked")
    private List<String> split(String text) throws Exception {
        Method divide = Recognize.class.getDeclaredMethod("divideString", String.class, int.class);
        divide.setAccessible(true);
        // 500 is the longest piece allowed.
        return (List<String>) divide.invoke(mScreen, text, 500);
    }

    private void call(String name) throws Exception {
        Method method = Recognize.class.getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(mScreen);
    }

    private void set(String name, Object value) throws Exception {
        Field field = Recognize.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(mScreen, value);
    }

    private static String text(DocumentRecogInfo block) {
        StringBuilder text = new StringBuilder();
        for (Short[] line : block.mCharAlphabet) {
            for (Short c : line) {
                text.append((char) c.shortValue());
            }
            text.append('|');
        }
        // Drops the final bar. Each line in mCharAlphabet adds its chars and then one bar.
        return text.substring(0, text.length() - 1);
    }
}
