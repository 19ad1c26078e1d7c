/*
 * Tests the phonetic layout through a keyboard harness and directly through PhoneticController.
 * Latin letters build a buffer, and the suggestion row shows Kannada readings, with the raw Latin
 * in the last of its five slots. Space, a layout switch or the emoji pad key commits the first
 * reading, while tapping a reading or the buffer key inserts that text. Backspace shortens the
 * buffer before it touches the field. readingRules checks the reading order and the letter rules
 * on the controller alone.
 */
package com.ge.unique;

import android.text.InputType;

import com.ge.KeyboardHarness;
import com.ge.keypad.controllers.ControllerFeedbackReceiver;
import com.ge.keypad.models.KeyType;
import com.ge.keypad.views.KeyButton;
import com.ge.keypad.views.ToolButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhoneticLayoutTest {

    /**
     * Sends each character as its own key press, so the buffer grows one letter at a time as with
     * real taps.
     */
    private static void typeLatin(KeyboardHarness kb, String letters) {
        for (char c : letters.toCharArray()) kb.type(String.valueOf(c));
    }

    /**
     * Keeps key order, so slot 0 is the first reading and slot 4 is the buffer; five empty titles
     * mean the row has been cleared.
     */
    private static List<String> suggestionRow(KeyboardHarness kb) {
        List<String> titles = new ArrayList<>();
        for (KeyButton key : kb.keys()) {
            if (key.type == KeyType.suggestion || key.type == KeyType.buffer) titles.add(key.title);
        }
        return titles;
    }

    @Test
    public void typedLettersShowReadingsAndSpaceCommitsTheFirst() {
        KeyboardHarness kb = new KeyboardHarness(InputType.TYPE_CLASS_TEXT);
        typeLatin(kb, "namaskaara");
        List<String> row = suggestionRow(kb);
        assertEquals("ನಮಸ್ಕಾರ", row.get(0));
        assertEquals("namaskaara", row.get(4));
        kb.type("space");
        assertEquals("ನಮಸ್ಕಾರ ", kb.text());
        assertEquals(Arrays.asList("", "", "", "", ""), suggestionRow(kb));
    }

    @Test
    public void tappedSuggestionOrBufferKeyGoesIntoTheField() {
        KeyboardHarness kb = new KeyboardHarness(InputType.TYPE_CLASS_TEXT);
        typeLatin(kb, "kannada");
        // "ಕನ್ನಡ" is the second reading of "kannada", so a tap commits whichever slot is chosen,
        // not only the first.
        kb.type("ಕನ್ನಡ");
        assertEquals("ಕನ್ನಡ", kb.text());
        typeLatin(kb, "ok");
        // Tapping the buffer key inserts the untransliterated Latin.
        kb.type("ok");
        assertEquals("ಕನ್ನಡok", kb.text());
        assertEquals(Arrays.asList("", "", "", "", ""), suggestionRow(kb));
    }

    @Test
    public void backspaceTrimsTheBufferThenDeletesFromTheField() {
        KeyboardHarness kb = new KeyboardHarness(InputType.TYPE_CLASS_TEXT);
        // The cursor sits at the end of "ab" so that later field deletions come off the end.
        kb.field.setText("ab");
        kb.field.setSelection(2);
        typeLatin(kb, "kan");
        KeyButton backspace = kb.key(KeyType.backspace);
        // "kan" becomes "ka", whose first reading is the lone consonant ಕ.
        kb.tap(backspace);
        assertEquals("ಕ", suggestionRow(kb).get(0));
        assertEquals("ka", suggestionRow(kb).get(4));
        kb.tap(backspace);
        kb.tap(backspace);
        assertEquals(Arrays.asList("", "", "", "", ""), suggestionRow(kb));
        assertEquals("ab", kb.text());
        // Only once the buffer is empty does backspace delete from the field.
        kb.tap(backspace);
        assertEquals("a", kb.text());
    }

    @Test
    public void switchingLayoutCommitsTheFirstSuggestion() {
        KeyboardHarness kb = new KeyboardHarness(InputType.TYPE_CLASS_TEXT);
        typeLatin(kb, "bhaarata");
        for (ToolButton tool : kb.toolButtons()) {
            if (tool.type == com.ge.keypad.models.LayoutType.englsh) kb.tapTool(tool);
        }
        assertEquals("ಭಾರತ", kb.text());

        for (ToolButton tool : kb.toolButtons()) {
            if (tool.type == com.ge.keypad.models.LayoutType.phonetic) kb.tapTool(tool);
        }
        typeLatin(kb, "bhaarata");
        // The emoji pad key commits the pending reading just as the layout switch did.
        kb.tap(kb.key(KeyType.emojiPad));
        assertEquals("ಭಾರತಭಾರತ", kb.text());
    }

    /** Collects what the controller answers through its delegate. */
    private static class Answers implements ControllerFeedbackReceiver {
        /**
         * Set only by phoneticControllerShowSuggestions; the other callbacks are left empty.
         */
        List<String> suggestions;
        String buffer;

        public void phoneticControllerAddFirstSuggestionAndClear() {}
        public void phoneticControllerShowSuggestions(ArrayList<String> list, String buf) {
            suggestions = list;
            buffer = buf;
        }
        public void phoneticControllerInsertText(String txt, String buf) {}
        public void phoneticDiscardSuggestionAndClear() {}
    }

    /**
     * Each call uses a fresh controller, so no buffer carries over between cases.
     */
    private static List<String> readings(String latin) {
        Answers answers = new Answers();
        new PhoneticController(answers).suggestPhoneticText(latin);
        assertEquals(latin, answers.buffer);
        return answers.suggestions;
    }

    @Test
    public void readingRules() {
        // The later ambiguous letter varies fastest: "d" alternates ದ/ಡ within each choice of ನ/ಣ.
        assertEquals(Arrays.asList("ಕನ್ನದ", "ಕನ್ನಡ", "ಕನ್ಣದ", "ಕನ್ಣಡ"), readings("kannada"));
        assertEquals(Arrays.asList("ಭಾರತ", "ಭಾರಟ"), readings("bhaarata"));
        assertEquals(Arrays.asList("ನಮಸ್ಕಾರ", "ಣಮಸ್ಕಾರ"), readings("namaskaara"));
        // Empty input yields no readings, and the echoed buffer is still "".
        assertTrue(readings("").isEmpty());
        // Vowels stand alone at the start and after a vowel; the longest match wins.
        assertEquals("ಆಈಊಐಔಓಏ", readings("aaeeooaiauoaae").get(0));
        assertEquals("ಛಿಖೆಘೊಝು", readings("chhikhegho" + "jhu").get(0));
        // "ph" and "f" give the same letter ಫ.
        assertEquals("ಫಫ", readings("phafa").get(0));
        assertEquals("ವೀವಿ", readings("weevi").get(0));
        // A consonant with no vowel after it takes the virama; letters with no reading stay.
        assertEquals("ಕ್q", readings("kq").get(0));
        assertEquals("x", readings("x").get(0));
        // "sh" has two readings, ಶ first and ಷ second, and with no vowel after it each takes the
        // virama.
        assertEquals("ಶ್", readings("sh").get(0));
        assertEquals("ಷ್", readings("sh").get(1));
    }
}
