/*
 * Assembles each layout's rows from space-separated strings, gives every key a KeyType that
 * decides how its controller handles it, and stores most rows' total weight on their first key.
 * getKeySet picks the rows for a LayoutType and builds them with keys, then row, centered,
 * withBackspace or bottomRow. The same object answers titles, font sizes and the controller for a
 * layout, reads the saved layout choices through SharedMethods, and counts the characters of a
 * letter around the cursor with ClassicController's sign test.
 */
package com.ge.unique;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ge.R;
import com.ge.keypad.controllers.CommonController;
import com.ge.keypad.controllers.ControllerFeedbackReceiver;
import com.ge.keypad.controllers.DataStoreTemplate;
import com.ge.keypad.controllers.GeneralController;
import com.ge.keypad.controllers.WordSuggestionController;
import com.ge.keypad.models.KeyInfo;
import com.ge.keypad.models.KeyType;
import com.ge.keypad.models.LayoutType;
import com.ge.keypad.support.EmojiStore;
import com.ge.keypad.support.SharedMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * The keys, titles and controllers of the Kannada keyboard's layouts.
 */
public class DataStore implements DataStoreTemplate {

    /**
     * Set by SoftKeyboard when it creates its view; LayoutView reads the pad titles from it.
     */
    public static DataStoreTemplate shared;

    /**
     * Only kept here: the keyboard service creates this store before it has a base context.
     */
    private Context context;

    public DataStore(Context context) {
        this.context = context;
    }

    /**
     * Latin letters read by PhoneticController; no shifted forms are given.
     */
    private static final String PHONETIC_ROWS[] = { "q w e r t y u i o p", "a s d f g h j k l", "z x c v b n m" };

    /**
     * Each entry pairs by position with the entry at the same place in ENGLISH_UPPER_ROWS, so "1"
     * shifts to "!" and "q" to "Q".
     */
    private static final String ENGLISH_ROWS[] = { "1 2 3 4 5 6 7 8 9 0", "q w e r t y u i o p", "a s d f g h j k l", "z x c v b n m" };
    private static final String ENGLISH_UPPER_ROWS[] = { "! @ # $ % ^ & * ( )", "Q W E R T Y U I O P", "A S D F G H J K L", "Z X C V B N M" };

    /**
     * Vowel signs, then consonants; shift gives the independent vowels and the other consonants.
     */
    private static final String CLASSIC_ROWS[] = { "ಾ ಿ ೀ ು ೂ ೆ ೇ ೈ ೊ ೋ", "ಕ ಗ ಚ ಜ ಟ ಡ ತ ದ ಪ ಬ", "ಮ ನ ಣ ಯ ರ ಲ ವ ಸ ಹ ಳ" };
    /**
     * Each line needs at least as many entries as its CLASSIC_ROWS line, because keys() reads
     * upperTexts[i] for every lower key; both have ten per line.
     */
    private static final String CLASSIC_UPPER_ROWS[] = { "ಆ ಇ ಈ ಉ ಊ ಎ ಏ ಐ ಒ ಓ", "ಖ ಘ ಛ ಝ ಠ ಢ ಥ ಧ ಫ ಭ", "ಅ ಙ ಞ ಶ ಷ ಋ ೃ ೌ ಔ ೞ" };

    /**
     * The backslash is escaped, so that key's text is a single "\"; the last line has nine keys.
     */
    private static final String SYMBOL_ROWS[] = { "1 2 3 4 5 6 7 8 9 0", "@ # ₹ _ & - + ( ) /", "* \" ' : ; ! ? = % ~", "[ ] { } < > \\ | ^" };

    /**
     * The emoji layout shows the first 24 of the first line as three rows of eight, so that line
     * must hold at least 24; emojiAll shows every line whole.
     */
    private static final String EMOJI_LINES[] = {
            "😀 😃 😄 😁 😆 😅 😂 🤣 😊 😇 🙂 🙃 😉 😌 😍 🥰 😘 😗 😙 😚 😋 😛 😝 😜",
            "👍 👎 👌 ✌ 🤞 🤟 🤘 👏 🙌 👐 🙏 🤝 💪 👋 👈 👉",
            "🐶 🐱 🐭 🐹 🐰 🦊 🐻 🐼 🐨 🐯 🦁 🐮 🐷 🐸 🐵 🐔 🌸 🌼 🌻 🌺 🌹 🌷 🌳 🌴",
            "🍎 🍊 🍋 🍌 🍉 🍇 🍓 🍒 🍑 🥭 🍍 🥥 🍅 🥕 🌽 🍚 🍛 ☕ 🍵 🥛",
            "❤ 💛 💚 💙 💜 🖤 💔 ❣ 💕 💞 💓 💗 💖 💘 💝 ⭐ 🌟 ✨ 🔥 🎉 🎊 🎈 🎁 🏆" };

    @Override
    public LayoutType[] getLayoutList() {
        return new LayoutType[] { LayoutType.phonetic, LayoutType.classic, LayoutType.englsh, LayoutType.none, LayoutType.symbol, LayoutType.emoji };
    }

    @Override
    public List<List<KeyInfo>> getKeySet(LayoutType tp) {
        // Starts empty, so a type with no branch below, such as none, gets an empty key set.
        List<List<KeyInfo>> keySet = new ArrayList<>();
        if (tp == LayoutType.phonetic) {
            // Four suggestion keys and one buffer key, all blank and of weight 1, giving weightSum
            // 5.
            keySet.add(row(key("", KeyType.suggestion), key("", KeyType.suggestion), key("", KeyType.suggestion), key("", KeyType.suggestion), key("", KeyType.buffer)));
            keySet.add(row(keys(PHONETIC_ROWS[0], KeyType.phonetix, null, null)));
            // Nine letters plus two 0.5 spacers sum to 10, the same as the ten-key row above, so
            // the keys come out the same width.
            keySet.add(centered(keys(PHONETIC_ROWS[1], KeyType.phonetix, null, null)));
            // Seven letters plus a 1.5 backspace give weightSum 8.5.
            keySet.add(withBackspace(keys(PHONETIC_ROWS[2], KeyType.phonetix, null, null), false));
            // Settings 1, emoji 1, space 4 and enter 1.5 give weightSum 7.5.
            keySet.add(bottomRow(null));
        } else if (tp == LayoutType.classic) {
            // Unshifted keys are signs typed as vowel; shifted keys are independent vowels typed
            // as text.
            keySet.add(row(keys(CLASSIC_ROWS[0], KeyType.vowel, CLASSIC_UPPER_ROWS[0], KeyType.text)));
            keySet.add(row(keys(CLASSIC_ROWS[1], KeyType.text, CLASSIC_UPPER_ROWS[1], KeyType.text)));
            List<KeyInfo> third = keys(CLASSIC_ROWS[2], KeyType.text, CLASSIC_UPPER_ROWS[2], KeyType.text);
            // ೃ and ೌ on the shifted third row are signs.
            third.get(6).upperType = KeyType.vowel;
            third.get(7).upperType = KeyType.vowel;
            keySet.add(row(third));
            // The signs ್ ಂ ಃ go through vowel handling; the three punctuation keys are committed
            // as ascii.
            List<KeyInfo> fourth = keys("್ ಂ ಃ", KeyType.vowel, null, null);
            fourth.addAll(keys(", . ?", KeyType.ascii, null, null));
            // Shift 1.5, six keys and backspace 1.5 give weightSum 9.
            keySet.add(withBackspace(fourth, true));
            keySet.add(bottomRow(null));
        } else if (tp == LayoutType.englsh) {
            keySet.add(row(keys(ENGLISH_ROWS[0], KeyType.ascii, ENGLISH_UPPER_ROWS[0], KeyType.ascii)));
            keySet.add(row(keys(ENGLISH_ROWS[1], KeyType.ascii, ENGLISH_UPPER_ROWS[1], KeyType.ascii)));
            keySet.add(centered(keys(ENGLISH_ROWS[2], KeyType.ascii, ENGLISH_UPPER_ROWS[2], KeyType.ascii)));
            // Shift 1.5, seven letters and backspace 1.5 give weightSum 10.
            keySet.add(withBackspace(keys(ENGLISH_ROWS[3], KeyType.ascii, ENGLISH_UPPER_ROWS[3], KeyType.ascii), true));
            List<KeyInfo> bottom = bottomRow(null);
            // Inserting at 2 puts the comma after the emoji key; the next insert at 4 then lands
            // after space: settings, emoji, comma, space, period, enter.
            bottom.add(2, key(",", KeyType.ascii));
            bottom.add(4, key(".", KeyType.ascii));
            // row() runs again because bottomRow stored 7.5 on the settings key before the two
            // inserts; the new sum is 9.5.
            keySet.add(row(bottom));
        } else if (tp == LayoutType.symbol) {
            keySet.add(row(keys(SYMBOL_ROWS[0], KeyType.ascii, null, null)));
            keySet.add(row(keys(SYMBOL_ROWS[1], KeyType.ascii, null, null)));
            keySet.add(row(keys(SYMBOL_ROWS[2], KeyType.ascii, null, null)));
            keySet.add(withBackspace(keys(SYMBOL_ROWS[3], KeyType.ascii, null, null), false));
            // The pad key shows the saved layout's title and takes weight 1.5, so the row sums to
            // 9.
            keySet.add(bottomRow(key(titleFor(getSavedLayoutType()), KeyType.textPad)));
        } else if (tp == LayoutType.emoji) {
            // recentEmoji always returns eight keys, so this row's buttons are all present even
            // with no saved recents.
            keySet.add(row(recentEmoji()));
            List<KeyInfo> emoji = keys(EMOJI_LINES[0], KeyType.emoji, null, null);
            for (int i = 0; i < 3; i++) {
                // Rows take entries 0 to 7, 8 to 15 and 16 to 23; the copy gives each row its own
                // list rather than a view into emoji.
                keySet.add(row(new ArrayList<>(emoji.subList(i * EmojiStore.ROW_SIZE, (i + 1) * EmojiStore.ROW_SIZE))));
            }
            // Weights 1 + 1 + 3 + 1 + 1 + 1 give weightSum 8.
            keySet.add(row(key(titleFor(getSavedUnicodeLayoutType()), KeyType.textUnicodePad), key("•••", KeyType.emojiAllPad),
                    weighted(key("space", KeyType.space), 3), icon(R.drawable.sym_delete, KeyType.backspace),
                    icon(R.drawable.sym_return, KeyType.enter), icon(R.drawable.settings_tab, KeyType.settings)));
        } else if (tp == LayoutType.emojiAll) {
            // Lines of emoji that scroll; the last line, below them, is the recents row with the
            // keys back to letters, space, backspace, enter and settings.
            for (String line : EMOJI_LINES) {
                // These lines skip row(), so their first keys keep weightSum 0.
                keySet.add(keys(line, KeyType.emoji, null, null));
            }
            // recentEmoji always has eight entries, so taking the first four cannot fail; they are
            // the four newest or blanks.
            List<KeyInfo> last = new ArrayList<>(recentEmoji().subList(0, 4));
            // With the keys added below the row sums to 1.5 + 4 + 2 + 1.5 + 1.5 + 1 = 11.5.
            last.add(0, weighted(key(titleFor(getSavedUnicodeLayoutType()), KeyType.textUnicodePad), 1.5f));
            last.add(weighted(key("space", KeyType.space), 2));
            last.add(weighted(icon(R.drawable.sym_delete, KeyType.backspace), 1.5f));
            last.add(weighted(icon(R.drawable.sym_return, KeyType.enter), 1.5f));
            last.add(icon(R.drawable.settings_tab, KeyType.settings));
            keySet.add(row(last));
        }
        return keySet;
    }

    /**
     * Keys built from EmojiStore's saved list, newest first, each typed as emoji.
     */
    private List<KeyInfo> recentEmoji() {
        List<KeyInfo> recents = new ArrayList<>();
        for (String emoji : EmojiStore.getRecentEmoji(context)) {
            recents.add(key(emoji, KeyType.emoji));
        }
        // Always a full row, so that the emoji layout's buttons take the new recents.
        while (recents.size() < EmojiStore.ROW_SIZE) {
            recents.add(KeyInfo.n());
        }
        return recents;
    }

    private KeyInfo key(String text, KeyType type) {
        return new KeyInfo(text, type);
    }

    private KeyInfo icon(int drawableId, KeyType type) {
        // Loads the drawable through the stored context, so that context must be set before any
        // key set with icons is built.
        return new KeyInfo(context.getDrawable(drawableId), type);
    }

    /**
     * Changes the given key in place and returns the same object, so calls can be nested inside
     * row arguments.
     */
    private KeyInfo weighted(KeyInfo info, float weight) {
        info.weight = weight;
        return info;
    }

    /**
     * Keys from a space separated line; upper is the shifted line, or null.
     */
    private List<KeyInfo> keys(String line, KeyType type, String upper, KeyType upperType) {
        // Two spaces in a row would yield an empty key; extra entries in upper are ignored, but
        // fewer than in line throw out of bounds.
        String[] texts = line.split(" ");
        String[] upperTexts = upper != null ? upper.split(" ") : null;
        List<KeyInfo> keys = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            keys.add(upperTexts != null ? new KeyInfo(texts[i], type, upperTexts[i], upperType) : key(texts[i], type));
        }
        return keys;
    }

    /**
     * The first key carries the row's weightSum.
     */
    private List<KeyInfo> row(List<KeyInfo> keys) {
        // Sums every key's weight; the list must not be empty, since the first key is read
        // afterwards.
        float sum = 0;
        for (KeyInfo info : keys) {
            sum += info.weight;
        }
        // Only the first key gets the sum; the rest keep their own weightSum, 0 unless set
        // elsewhere.
        keys.get(0).weightSum = sum;
        return keys;
    }

    private List<KeyInfo> row(KeyInfo... keys) {
        List<KeyInfo> list = new ArrayList<>();
        for (KeyInfo info : keys) {
            list.add(info);
        }
        return row(list);
    }

    private List<KeyInfo> centered(List<KeyInfo> keys) {
        // The leading spacer's weightSum of 0 is replaced by row() with the full sum.
        keys.add(0, KeyInfo.n(0.5f, 0));
        keys.add(KeyInfo.n(0.5f, 0));
        return row(keys);
    }

    private List<KeyInfo> withBackspace(List<KeyInfo> keys, boolean shift) {
        if (shift) {
            // Shift goes first, so it sits left of the letters; backspace always goes last.
            keys.add(0, weighted(icon(R.drawable.sym_shift_up, KeyType.shift), 1.5f));
        }
        keys.add(weighted(icon(R.drawable.sym_delete, KeyType.backspace), 1.5f));
        return row(keys);
    }

    /**
     * Settings, emoji, space and enter; pad is a key back to letters, or null.
     */
    private List<KeyInfo> bottomRow(KeyInfo pad) {
        List<KeyInfo> keys = new ArrayList<>();
        if (pad != null) {
            // The pad, when given, becomes the first key and so carries the row's weightSum.
            keys.add(weighted(pad, 1.5f));
        }
        keys.add(icon(R.drawable.settings_tab, KeyType.settings));
        keys.add(key(titleFor(LayoutType.emoji), KeyType.emojiPad));
        keys.add(weighted(key("space", KeyType.space), 4));
        keys.add(weighted(icon(R.drawable.sym_return, KeyType.enter), 1.5f));
        return row(keys);
    }

    @Override
    public int fontSizeForToolBar(LayoutType type) {
        // The same size for every layout.
        return 16;
    }

    @Override
    public int fontSizeFor(LayoutType type) {
        // Emoji layouts 24, classic 20, every other type 18.
        if (type == LayoutType.emoji || type == LayoutType.emojiAll) {
            return 24;
        } else if (type == LayoutType.classic) {
            return 20;
        }
        return 18;
    }

    @Override
    public String titleFor(LayoutType type) {
        switch (type) {
            case phonetic:
                return "aಅ";
            case classic:
                return "ಅಆ";
            case englsh:
                return "ABC";
            case symbol:
                return "?123";
            case emoji:
            case emojiAll:
                return "☺";
            // none and any type without a case have no title.
            default:
                return null;
        }
    }

    /**
     * Every toolbar button has a title, so none has an icon.
     */
    @Override
    public Drawable iconFor(LayoutType type) {
        return null;
    }

    @Override
    public LayoutType getSavedLayoutType() {
        // Both saved layouts are read through the stored context on each call.
        return SharedMethods.getSelectedLayout(context);
    }

    @Override
    public LayoutType getSavedUnicodeLayoutType() {
        return SharedMethods.getSelectedUnicodeLayout(context);
    }

    @Override
    public CommonController getLayoutController(LayoutType type, ControllerFeedbackReceiver delegate) {
        // Each call builds a new controller; only the phonetic one receives the delegate, and
        // every other type falls back to GeneralController.
        if (type == LayoutType.classic) {
            return new ClassicController();
        } else if (type == LayoutType.phonetic) {
            return new PhoneticController(delegate);
        }
        return new GeneralController();
    }

    /**
     * No word suggestions are made.
     */
    @Override
    public WordSuggestionController getWordSuggestionController() {
        return null;
    }

    @Override
    public Boolean enableWordSuggestions() {
        return false;
    }

    /**
     * Characters of the letter before the cursor: its base character and the signs after it, as
     * ClassicController tells signs.
     */
    @Override
    public int getCountToLastLetter(String text) {
        // Walks back from the end, counting each sign and then the first character that is not
        // one; for "xyz" where only z is a sign, it counts z and y and stops at 2. Null or empty
        // text gives 0.
        int count = 0;
        if (text != null) {
            for (int i = text.length() - 1; i >= 0; i--) {
                count++;
                if (!ClassicController.isVowelSymbol(text.substring(i, i + 1))) {
                    break;
                }
            }
        }
        return count;
    }

    /**
     * Characters of the letter after the cursor.
     */
    @Override
    public int getCountToNextLetter(String text) {
        // The first character always counts; following signs are added until a non-sign; for "xyz"
        // where only y is a sign, the count is 2.
        if (text == null || text.isEmpty()) {
            return 0;
        }
        int count = 1;
        while (count < text.length() && ClassicController.isVowelSymbol(text.substring(count, count + 1))) {
            count++;
        }
        return count;
    }

    /**
     * 1 when the text after the cursor starts with a sign: the cursor then stands inside a
     * letter and steps back before it.
     */
    @Override
    public int getEdgeOfCurrentLetter(String text) {
        return ClassicController.isVowelSymbol(text) ? 1 : 0;
    }
}
