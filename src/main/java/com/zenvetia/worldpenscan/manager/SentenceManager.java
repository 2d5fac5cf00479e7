/*
 * Tracks a running text as a list of sentence nodes, each holding its text, its offsets in the
 * full text and the offsets of its words. add builds a node from a sentence and its recognized
 * words, appends it and lays out all sentence offsets end to end again. TextChanged maps one text
 * edit onto the affected sentence and word, copies their new text back and recomputes the offsets.
 * Undo and Redo move the last node out and back in, one step deep. All state is static, so every
 * caller shares one list.
 */
package com.zenvetia.worldpenscan.manager;

import android.graphics.RectF;

import com.zenvetia.worldpenscan.model.SentenceNode;
import com.zenvetia.worldpenscan.model.WordNode;

import java.util.ArrayList;
import java.util.HashMap;

public class SentenceManager {

    private static final boolean DEBUG = false;

    private static final String TAG = "SentenceManager";

    /**
     * Sentences in text order; each node's start and end are offsets into the combined text, laid
     * end to end by CalculateHeadAndTailOfSentence.
     */
    private static ArrayList<SentenceNode> mSentencegList = new ArrayList<SentenceNode>();
    /**
     * Node taken off by the last Undo and waiting for Redo; it holds at most one node.
     */
    private static SentenceNode mDiscardedNode = null;
    /**
     * Becomes true once add sees 10 sentences, and only clear resets it; while it is true, add
     * folds old sentences into the first node.
     */
    public static boolean hasBuffer = false;
    /**
     * Builds a sentence node from the full sentence and its recognized words, where each map entry
     * holds a RectF under "rect" and a String under "word"; an entry missing either ends in an
     * exception when the value is used.
     */
    public static void add(String sentence, ArrayList<HashMap<String, Object>> map)
    {
        SentenceNode sentence_node = new SentenceNode(sentence);
        int last_word_end = 0;
        for (HashMap<String, Object> item : map) {

            RectF pos = (RectF)item.get("rect");
            String word = (String)item.get("word");

            WordNode wordNode = new WordNode(word);
            wordNode.leftBound = pos.left;

            // Searching from the previous word's end maps repeated words to successive
            // occurrences: in "to be to" the three words get starts 0, 3 and 6.
            wordNode.start = sentence.indexOf(word, last_word_end);
            wordNode.end = wordNode.start + word.length();
            last_word_end = wordNode.end;
            sentence_node.words.add(wordNode);
        }

        // At 10 nodes the first node loses its words and becomes a buffer. From then on, at 11
        // nodes, the second node's text is appended to the buffer and the second node is dropped.
        // Each add therefore leaves 11 nodes, and the buffer's text keeps growing.
        if(mSentencegList.size() == 10 && !hasBuffer){
            hasBuffer = true;
            mSentencegList.get(0).words.clear();

        }else if(mSentencegList.size() == 11 && hasBuffer){

            SentenceNode s1 = mSentencegList.get(0);
            SentenceNode s2 = mSentencegList.get(1);

            s1.data = s1.data + s2.data;

            mSentencegList.remove(1);
        }

        mSentencegList.add(sentence_node);

        // The new node, and any merge, change where sentences begin, so the offsets of all
        // sentences are laid out again.
        CalculateHeadAndTailOfSentence();
    }

    /**
     * Appends the node as it is; its start and end stay as given until
     * CalculateHeadAndTailOfSentence runs.
     */
    public static void add(SentenceNode sentence)
    {
        mSentencegList.add(sentence);
    }

    public static SentenceNode get(int index)
    {
        return mSentencegList.get(index);
    }

    /**
     * Clears the node's word list before dropping it, so a caller still holding the node sees no
     * words.
     */
    private static void remove(int index)
    {
        SentenceNode sentence = get(index);
        sentence.words.clear();

        mSentencegList.remove(index);
    }

    public static int nodeCount()
    {
        return mSentencegList.size();
    }

    /**
     * Returns the total character count of all sentence texts, not a count of words.
     */
    public static int totalWordsCount()
    {
        int char_total = 0;
        for(SentenceNode node : mSentencegList) {
            char_total += node.data.length();
        }

        return char_total;
    }

    public static void clear()
    {
        mSentencegList.clear();
        hasBuffer = false;
    }

    /**
     * Applies one edit, given as the old range from start of length lengthBefore replaced by
     * lengthAfter characters of the current text, to the sentence and word that contain it.
     */
    public static void TextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        /////////////////////////////////////
        // Find out which sentence to change
        /////////////////////////////////////
        SentenceNode cur_sentence = null;
        boolean changes_in_the_same_sentence = false;

        int replacement_end = start + lengthBefore;

        // Sentence ranges include both ends, so a position on a shared boundary belongs to the
        // earlier sentence: with sentences 0..5 and 5..9, position 5 resolves to index 0.
        changes_in_the_same_sentence = GetSentenceIndex(start) == GetSentenceIndex(replacement_end);

        if(changes_in_the_same_sentence) {
            int index = GetSentenceIndex(replacement_end);

            if( index != -1 )
                cur_sentence = get(index);
        }else{
            int index = GetSentenceIndex(start);

            if( index != -1 ) {
                cur_sentence = SentenceManager.get(index);
            }

            int index2 = GetSentenceIndex(replacement_end);

            if( index2 != -1 ) {
                SentenceNode nextSentence = SentenceManager.get(index2);
                // When an edit spans sentences, the last one is merged into the current one, so its
                // text past the edit stays counted in the current sentence; the sentences in between
                // were deleted whole.
                if(cur_sentence != null)
                    cur_sentence.end = nextSentence.end;
                // Removal runs from the highest index down, so the lower indices stay valid while
                // sentences are dropped.
                SentenceManager.remove(index2);
                for(int i = index2 - 1; cur_sentence != null && i > index; --i)
                    SentenceManager.remove(i);
            }
        }

        ///////////////////////////////////////
        // Find out which word to change
        ///////////////////////////////////////
        if(cur_sentence != null) {
            int characterIndex = start - cur_sentence.start;
            // Looks up the word touching the end of the replaced range, measured from the sentence
            // start.
            int wordIndex = SentenceManager.GetWordIndex(cur_sentence, characterIndex + lengthBefore);
            if(wordIndex != -1) {
                WordNode word = cur_sentence.words.get(wordIndex);

                // New word end after the edit: a word spanning 4..7 with 2 characters replaced by
                // 5 now ends at 10, and a deletion longer than the word is clamped to the word's
                // start.
                int end = word.end - lengthBefore + lengthAfter;
                if(end < word.start)
                    end = word.start;

                // Copies the word's text only when both offsets fit in the new text; otherwise the
                // word is emptied and moved to the end of the text.
                if(cur_sentence.start + word.start <= text.length() && cur_sentence.start + end <= text.length())
                    word.data = new String(text.subSequence(cur_sentence.start + word.start, cur_sentence.start + end).toString().toCharArray());
                else{
                    word.data = "";
                    word.start = text.length();
                    word.end = text.length();
                }

                // Shift the end of this word and both ends of all following words by the length change
                for(int i = wordIndex; i < cur_sentence.words.size(); ++i) {
                    WordNode nextWord = cur_sentence.words.get(i);

                    // Only the edited word keeps its start; each later word shifts by lengthAfter
                    // minus lengthBefore, and its start is clamped at 0.
                    nextWord.start = i == wordIndex ? nextWord.start : nextWord.start - lengthBefore + lengthAfter;
                    if(nextWord.start < 0)
                        nextWord.start = 0;

                    nextWord.end = nextWord.end - lengthBefore + lengthAfter;
                }
            }



            // Shifts the sentence end the same way, then clamps it between the sentence start and
            // the text length before copying the sentence text.
            int end = cur_sentence.end - lengthBefore + lengthAfter;
            if(end < cur_sentence.start)
                end = cur_sentence.start;

            if( end > text.length() )
                end = text.length();

            cur_sentence.data = new String( text.subSequence(cur_sentence.start, end).toString().toCharArray() );

            // Later sentences now begin where this one ends, so offsets are laid out again from 0.
            CalculateHeadAndTailOfSentence();
        }
    }

    /**
     * Lays sentences end to end from offset 0 by text length: lengths 5 and 3 give 0..5 and 5..8.
     */
    public static void CalculateHeadAndTailOfSentence()
    {
        int start = 0;
        for( SentenceNode sentence : mSentencegList )
        {
            sentence.start = start;
            sentence.end = start + sentence.data.length();

            start = sentence.end;
        }
    }

    /**
     * Returns the index of the first word whose range holds the position, both ends included, or
     * -1 if there is none.
     */
    public static int GetWordIndex(SentenceNode sentence, int characterPosition)
    {
        int index = -1;
        for( WordNode word : sentence.words )
        {
            if( word.start <= characterPosition && characterPosition <= word.end )
            {
                index = sentence.words.indexOf(word);

                break;
            }
        }

        return index;
    }

    /**
     * Same inclusive test over sentences; returns -1 when the list is empty or the position lies
     * past the last sentence.
     */
    public static int GetSentenceIndex(int characterPosition)
    {
        int index = -1;
        for( SentenceNode sentence : mSentencegList )
        {
            if(sentence.start <= characterPosition && characterPosition <= sentence.end)
            {
                index = mSentencegList.indexOf(sentence);
                break;
            }
        }

        return index;
    }

    private static void log(String message){
    }


    /**
     * Takes the last sentence off and returns its text length, or 0 when there is nothing to undo;
     * only one node is kept, so a second Undo overwrites the node from the first.
     */
    public static int Undo()
    {
        int index = nodeCount() - 1;
        if(index >= 0 && index < mSentencegList.size()) {
            mDiscardedNode = mSentencegList.get(index);
            mSentencegList.remove(index);

            return mDiscardedNode.data.length();
        }
        mDiscardedNode = null;
        return 0;
    }

    /**
     * Appends the node from the last Undo again and returns its text, or "" when there is none;
     * this method does not recompute offsets.
     */
    public static String Redo()
    {
        String node = "";

        if(mDiscardedNode != null){
            node = mDiscardedNode.data;
            mSentencegList.add(mDiscardedNode);

            mDiscardedNode = null;
        }

        return node;
    }
}
