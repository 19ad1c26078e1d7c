/*
 * Unit checks of DataStore and EmojiStore: how many chars make up the letter before or after a
 * point in the text, how recent emoji are kept, and what each layout's key set holds.
 */
package com.ge.unique;

import android.content.Context;

import com.ge.keypad.models.KeyInfo;
import com.ge.keypad.models.KeyType;
import com.ge.keypad.models.LayoutType;
import com.ge.keypad.support.EmojiStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DataStore store = new DataStore(context);

    @Test
    public void letterCountsTakeABaseWithItsSigns() {
        // A letter counts as a base char plus the signs after it: 2 for the last letter of the
        // first string, 3 for a base with two signs, 1 for a Latin char and 0 for empty. Counting
        // forward through the three-char string stops after 2. The edge is 1 when the text opens
        // with a sign and 0 when it opens with a base.
        assertEquals(2, store.getCountToLastLetter("ಕಕೀ"));
        assertEquals(3, store.getCountToLastLetter("aಕಿಂ"));
        assertEquals(1, store.getCountToLastLetter("ab"));
        assertEquals(0, store.getCountToLastLetter(""));
        assertEquals(2, store.getCountToNextLetter("ಕ್ಷ"));
        assertEquals(1, store.getCountToNextLetter("ab"));
        assertEquals(0, store.getCountToNextLetter(""));
        assertEquals(1, store.getEdgeOfCurrentLetter("ೀab"));
        assertEquals(0, store.getEdgeOfCurrentLetter("ಕೀ"));
        assertEquals(0, store.getEdgeOfCurrentLetter(""));
    }

    @Test
    public void recentEmojiAreNewestFirstWithoutRepeatsOneRowLong() {
        // Eight are kept, newest first. After 1 to 9 the list runs from 9 down to 2, with 1
        // dropped, and the repeated 3 then moves to the front instead of appearing twice.
        for (String emoji : "1 2 3 4 5 6 7 8 9 3".split(" ")) EmojiStore.setRecentEmoji(emoji, context);
        assertEquals(Arrays.asList("3", "9", "8", "7", "6", "5", "4", "2"), EmojiStore.getRecentEmoji(context));
        // The first emoji row holds the recents from the list above, still emoji keys at index 7.
        List<KeyInfo> recents = store.getKeySet(LayoutType.emoji).get(0);
        assertEquals("3", recents.get(0).text);
        assertEquals(KeyType.emoji, recents.get(7).type);
    }

    @Test
    public void everyLayoutHasItsControlsAndRowWeights() {
        for (LayoutType type : new LayoutType[] { LayoutType.phonetic, LayoutType.classic, LayoutType.englsh, LayoutType.symbol, LayoutType.emoji, LayoutType.emojiAll }) {
            List<List<KeyInfo>> keySet = store.getKeySet(type);
            // Each call builds a new key set rather than returning a shared one.
            assertNotSame(keySet, store.getKeySet(type));
            boolean space = false, enter = false, backspace = false, settings = false;
            for (List<KeyInfo> row : keySet) {
                float sum = 0;
                for (KeyInfo key : row) {
                    sum += key.weight;
                    space |= key.type == KeyType.space;
                    enter |= key.type == KeyType.enter && key.icon != null && key.text == null;
                    backspace |= key.type == KeyType.backspace;
                    settings |= key.type == KeyType.settings;
                    if (key.type == KeyType.shift) assertNotNull(key.icon);
                    if (key.type == KeyType.textPad || key.type == KeyType.textUnicodePad) assertNotNull(key.text);
                }
                // Each row's weights add up to the weightSum stored on its first key; in emojiAll
                // only the last row is checked.
                if (type != LayoutType.emojiAll || row == keySet.get(keySet.size() - 1)) assertEquals(sum, row.get(0).weightSum, 0.001);
            }
            // Every layout needs space, an icon-only enter, backspace and settings; shift keys
            // need an icon and pad keys a text.
            assertTrue(type + " controls", space && enter && backspace && settings);
        }
        // The first phonetic row is the suggestion strip: index 4 is the buffer and the first slot
        // starts empty.
        List<KeyInfo> suggestions = store.getKeySet(LayoutType.phonetic).get(0);
        assertEquals(KeyType.buffer, suggestions.get(4).type);
        assertEquals("", suggestions.get(0).text);
        // none has no title and sits at index 3 of the layout list.
        assertNull(store.titleFor(LayoutType.none));
        assertEquals(LayoutType.none, store.getLayoutList()[3]);
    }
}
