/*
 * Robolectric tests for the soft keyboard, driven through KeyboardHarness. As used here, the
 * harness builds the keyboard for a text field of a given input type or for a supplied field,
 * finds keys by title or KeyType, taps and presses them, advances time and reads back the field
 * text. Tests save layout, theme and option preferences through SharedMethods before building a
 * harness, and the checks show the keyboard applying them when it starts. The shown and tool
 * helpers read the current layout and find toolbar buttons. Each test traces a typing or gesture
 * sequence, then compares the field text, cursor, stored options or views.
 */
package com.ge.keypad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputType;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.ImageView;

import com.ge.KeyboardHarness;
import com.ge.R;
import com.ge.app.MainActivity;
import com.ge.keypad.models.KeyType;
import com.ge.keypad.models.LayoutOrientation;
import com.ge.keypad.models.LayoutType;
import com.ge.keypad.support.SharedMethods;
import com.ge.keypad.theme.Color;
import com.ge.keypad.theme.Theme;
import com.ge.keypad.theme.ThemeType;
import com.ge.keypad.theme.ThemesActivity;
import com.ge.keypad.views.KeyButton;
import com.ge.keypad.views.LayoutView;
import com.ge.keypad.views.ToolButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Plain text input class; tests OR flags onto it where they need them.
     */
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;

    private static LayoutType shown(KeyboardHarness kb) {
        // The layout view's type field names the layout now showing.
        return ((LayoutView) kb.layout()).type;
    }

    private static ToolButton tool(KeyboardHarness kb, LayoutType type) {
        for (ToolButton tool : kb.toolButtons()) {
            if (tool.type == type) return tool;
        }
        // Fails with the missing type named, instead of returning null and throwing later.
        throw new AssertionError("no tool " + type);
    }

    /** A highlighted tool button has a clear colour behind it, the others the tool background. */
    private static boolean highlighted(ToolButton tool) {
        return tool.getBackground() instanceof ColorDrawable;
    }

    @Test
    public void opensOnSavedLayoutSwitchesFromToolbarAndPadsReturn() {
        KeyboardHarness kb = new KeyboardHarness(TEXT);
        // Text fields open on the saved layout, phonetic when none is saved, while number, phone
        // and date-time fields open the symbol layout.
        assertEquals(LayoutType.phonetic, shown(kb));
        assertEquals(LayoutType.symbol, shown(new KeyboardHarness(InputType.TYPE_CLASS_NUMBER)));
        assertEquals(LayoutType.symbol, shown(new KeyboardHarness(InputType.TYPE_CLASS_PHONE)));
        assertEquals(LayoutType.symbol, shown(new KeyboardHarness(InputType.TYPE_CLASS_DATETIME)));

        // Each tool tap shows its layout and highlights only its own button; buttons of type none
        // are skipped because they stand for no layout.
        for (LayoutType type : new LayoutType[] { LayoutType.classic, LayoutType.englsh, LayoutType.symbol, LayoutType.emoji, LayoutType.phonetic }) {
            kb.tapTool(tool(kb, type));
            assertEquals(type, shown(kb));
            for (ToolButton other : kb.toolButtons()) {
                if (other.type != LayoutType.none) assertEquals(other.type == type, highlighted(other));
            }
        }

        // After classic, then englsh, then symbols, the textPad key returns to englsh, the text
        // layout shown just before symbols.
        kb.tapTool(tool(kb, LayoutType.classic));
        kb.tapTool(tool(kb, LayoutType.englsh));
        kb.tapTool(tool(kb, LayoutType.symbol));
        kb.tap(kb.key(KeyType.textPad));
        assertEquals(LayoutType.englsh, shown(kb));
        // From emoji the textUnicodePad key returns to classic, not the more recent englsh, so it
        // picks the last non-English text layout used.
        kb.tapTool(tool(kb, LayoutType.emoji));
        assertEquals("ಅಆ", kb.key(KeyType.textUnicodePad).title);
        kb.tap(kb.key(KeyType.textUnicodePad));
        assertEquals(LayoutType.classic, shown(kb));
    }

    @Test
    public void englishShiftsOnceLocksOnDoubleTapAndFollowsFieldCapitals() {
        SharedMethods.setSelectedLayout(LayoutType.englsh, context);
        KeyboardHarness kb = new KeyboardHarness(TEXT);
        kb.type("h", "i");
        // The keys before shift are kept so the next check can show that shift relabels the same
        // KeyButton objects rather than building new ones.
        Set<KeyButton> keys = new HashSet<>(kb.keys());
        kb.tap(kb.key(KeyType.shift));
        assertTrue(keys.contains(kb.key("A")));
        // A single shift capitalises one letter only, so "b" is lower case again.
        kb.type("A", "b");
        // Waiting 400 ms stops the earlier tap from counting toward the double tap that follows.
        // Two quick taps lock capitals for "C" and "D", and after another wait one tap unlocks
        // them.
        kb.later(400);
        KeyButton shift = kb.key(KeyType.shift);
        kb.tap(shift);
        kb.tap(shift);
        kb.type("C", "D");
        kb.later(400);
        kb.tap(shift);
        kb.type("e");
        assertEquals("hiAbCDe", kb.text());

        // The field's capitalisation flags set the case: after ". " in sentence mode, after a
        // space in word mode, and for every letter in character mode.
        KeyboardHarness sentences = new KeyboardHarness(TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        sentences.type("H", "i", ".", "space", "W", "e");
        assertEquals("Hi. We", sentences.text());

        KeyboardHarness words = new KeyboardHarness(TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        words.type("H", "i", "space", "T", "o");
        assertEquals("Hi To", words.text());
        KeyboardHarness caps = new KeyboardHarness(TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        caps.type("O", "K");
        assertEquals("OK", caps.text());
    }

    @Test
    public void classicComposesSignsAndBackspaceShortensThem() {
        SharedMethods.setSelectedLayout(LayoutType.classic, context);
        KeyboardHarness kb = new KeyboardHarness(TEXT);
        // Tapping the same sign twice replaces it with the combined sign in the first assertion;
        // backspace then turns it back into the single sign instead of deleting it.
        kb.type("ಕ", "ಿ", "ಿ");
        assertEquals("ಕೀ", kb.text());
        kb.tap(kb.key(KeyType.backspace));
        assertEquals("ಕಿ", kb.text());
        kb.tap(kb.key(KeyType.shift));
        kb.type("ಖ", "ಾ");
        assertEquals("ಕಿಖಾ", kb.text());

        // A field whose input connection returns the text before the cursor as a SpannableString,
        // so backspace is checked against spanned text as well as plain strings.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText styled = new EditText(activity) {
            @Override
            public InputConnection onCreateInputConnection(EditorInfo info) {
                return new InputConnectionWrapper(super.onCreateInputConnection(info), false) {
                    @Override
                    public CharSequence getTextBeforeCursor(int n, int flags) {
                        return new SpannableString(super.getTextBeforeCursor(n, flags));
                    }
                };
            }
        };
        activity.setContentView(styled);
        styled.requestFocus();
        kb = new KeyboardHarness(styled);
        kb.type("ಕ", "ಿ", "ಿ", "space");
        // The first backspace removes the trailing space and the second shortens the combined
        // sign, giving the same result as with a plain field.
        kb.tap(kb.key(KeyType.backspace));
        kb.tap(kb.key(KeyType.backspace));
        assertEquals("ಕಿ", kb.text());
    }

    @Test
    public void symbolsTypeDigitsAndPunctuation() {
        KeyboardHarness kb = new KeyboardHarness(TEXT);
        kb.tapTool(tool(kb, LayoutType.symbol));
        // The Java literal "\\" is a single backslash key.
        kb.type("1", "0", "@", "?", "\\");
        assertEquals("10@?\\", kb.text());
    }

    @Test
    public void emojiTypesIntoFieldAndRecentsAndAllEmojiListTypes() {
        KeyboardHarness kb = new KeyboardHarness(TEXT);
        kb.tapTool(tool(kb, LayoutType.emoji));
        kb.type("😂");
        assertEquals("😂", kb.text());
        kb.tapTool(tool(kb, LayoutType.emoji));
        // Reopening the emoji pad puts the emoji just typed first among the recents.
        assertEquals("😂", kb.keys().get(0).title);

        kb.tap(kb.key(KeyType.emojiAllPad));
        // Idling runs work the pad posted before the full emoji layout is checked.
        kb.idle();
        assertEquals(LayoutType.emojiAll, shown(kb));
        kb.type("😀");
        assertEquals("😂😀", kb.text());
        // One backspace removes the whole emoji, both of its UTF-16 units.
        kb.tap(kb.key(KeyType.backspace));
        assertEquals("😂", kb.text());
    }

    @Test
    public void spaceEnterAndBackspace() {
        SharedMethods.setSelectedLayout(LayoutType.englsh, context);
        SharedMethods.setDoubleSpaceDot(true, context);
        KeyboardHarness kb = new KeyboardHarness(TEXT);
        // With double-space on, the second space after "a" becomes ". ".
        kb.type("a", "space", "space");
        assertEquals("a. ", kb.text());

        SharedMethods.setDoubleSpaceDot(false, context);
        // With the option off in a multi-line field, both spaces stay.
        kb = new KeyboardHarness(TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        kb.type("a", "space", "space");
        assertEquals("a  ", kb.text());
        List<Integer> keys = new ArrayList<>();
        // The listener returns false so the field still handles each key; it records that enter
        // arrives as a KEYCODE_ENTER key event.
        kb.field.setOnKeyListener((v, code, event) -> {
            keys.add(code);
            return false;
        });
        kb.tap(kb.key(KeyType.enter));
        assertTrue(keys.contains(KeyEvent.KEYCODE_ENTER));

        kb.field.setText("abcdef");
        kb.field.setSelection(1, 3);
        // The selection from 1 to 3 is deleted as a whole by one backspace.
        kb.tap(kb.key(KeyType.backspace));
        assertEquals("adef", kb.text());
        kb.field.setText("x😀");
        // Offset 3 is after the emoji's two UTF-16 units, and backspace removes both.
        kb.field.setSelection(3);
        kb.tap(kb.key(KeyType.backspace));
        assertEquals("x", kb.text());

        kb.field.setText("abcdefghij");
        kb.field.setSelection(10);
        KeyButton backspace = kb.key(KeyType.backspace);
        // Holding backspace for 1000 ms repeats the deletion: ten chars fall below eight, so at
        // least three went. The assertion message shows the text if it fails.
        kb.press(backspace, MotionEvent.ACTION_DOWN);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        kb.press(backspace, MotionEvent.ACTION_UP);
        assertTrue(kb.text(), kb.text().length() < 8);

        // A one-element array lets the lambda record the action id.
        int[] action = new int[1];
        android.widget.EditText done = KeyboardHarness.field(TEXT, EditorInfo.IME_ACTION_DONE);
        done.setOnEditorActionListener((v, id, event) -> { action[0] = id; return true; });
        KeyboardHarness onDone = new KeyboardHarness(done);
        // In a field set to IME_ACTION_DONE, enter performs the editor action instead.
        onDone.tap(onDone.key(KeyType.enter));
        assertEquals(EditorInfo.IME_ACTION_DONE, action[0]);
    }

    @Test
    public void settingsDialogSetsHandModeAndOpensThemesAndSettings() {
        KeyboardHarness kb = new KeyboardHarness(TEXT);
        kb.tap(kb.key(KeyType.settings));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Left-hand mode is stored at once and marked by a background on its own button only.
        dialog.findViewById(R.id.leftHand).performClick();
        assertEquals(LayoutOrientation.left, SharedMethods.getSelectedOrientation(context));
        assertNotNull(dialog.findViewById(R.id.leftHand).getBackground());
        assertEquals(null, dialog.findViewById(R.id.normalHand).getBackground());
        ViewGroup view = kb.view();
        // In left-hand mode the left panel collapses to zero width and the right panel shows an
        // image.
        assertEquals(0, view.findViewById(R.id.leftPanel).getWidth());
        assertTrue(view.findViewById(R.id.rightPanel).getWidth() > 0);
        assertNotNull(((ImageView) view.findViewById(R.id.rightPanel)).getDrawable());

        // Tapping that side panel restores normal mode and collapses the panel.
        view.findViewById(R.id.rightPanel).performClick();
        assertEquals(LayoutOrientation.normal, SharedMethods.getSelectedOrientation(context));
        assertEquals(0, kb.view().findViewById(R.id.rightPanel).getWidth());

        dialog.findViewById(R.id.themeCell).performClick();
        // The intent is read from the application's shadow, which records activities started
        // outside an activity.
        Intent themes = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThemesActivity.class.getName(), themes.getComponent().getClassName());

        kb.tap(kb.key(KeyType.settings));
        ShadowDialog.getLatestDialog().findViewById(R.id.settingsCell).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), settings.getComponent().getClassName());
        // The settings cell reopens the app on its settings page, using the extra MainActivity
        // reads.
        assertTrue(settings.getBooleanExtra("open_settings_from_keyboard", false));
    }

    @Test
    public void longPressDragMovesCursorAndUpDownJumpsLetters() {
        SharedMethods.setSelectedLayout(LayoutType.classic, context);
        KeyboardHarness kb = new KeyboardHarness(TEXT);
        kb.field.setText("ಕೀಕಿabc");
        // Offset 4 comes after the two Kannada letters, each a base plus a sign, and before "abc".
        kb.field.setSelection(4);
        View layout = kb.layout();
        // Touches land 10 px right of and below the centre of the layout.
        float cx = layout.getWidth() / 2f + 10, cy = layout.getHeight() / 2f + 10;
        KeyboardHarness.touch(layout, MotionEvent.ACTION_DOWN, cx, cy);
        // Holding for 1300 ms before moving turns the drag into cursor control; moving right 100
        // px and waiting 450 ms moves the cursor right without changing the text.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1300));
        KeyboardHarness.touch(layout, MotionEvent.ACTION_MOVE, cx + 100, cy);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(450));
        KeyboardHarness.touch(layout, MotionEvent.ACTION_UP, cx + 100, cy);
        assertEquals("ಕೀಕಿabc", kb.text());
        assertTrue(kb.field.getSelectionStart() > 4);

        kb.field.setSelection(4);
        KeyboardHarness.touch(layout, MotionEvent.ACTION_DOWN, cx, cy);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1300));
        // Dragging down 200 px moves back one whole letter, from 4 to 2; returning to the centre
        // and dragging up moves forward one letter, back to 4.
        KeyboardHarness.touch(layout, MotionEvent.ACTION_MOVE, cx, cy + 200);
        assertEquals(2, kb.field.getSelectionStart());
        KeyboardHarness.touch(layout, MotionEvent.ACTION_MOVE, cx, cy);
        KeyboardHarness.touch(layout, MotionEvent.ACTION_MOVE, cx, cy - 200);
        assertEquals(4, kb.field.getSelectionStart());
        KeyboardHarness.touch(layout, MotionEvent.ACTION_UP, cx, cy - 200);
        assertEquals("ಕೀಕಿabc", kb.text());

        kb.field.setSelection(2);
        KeyboardHarness.touch(layout, MotionEvent.ACTION_DOWN, cx, cy);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1300));
        KeyboardHarness.touch(layout, MotionEvent.ACTION_MOVE, cx + 100, cy);
        KeyboardHarness.touch(layout, MotionEvent.ACTION_MOVE, cx, cy + 200);
        // After a drag right and then down, the cursor stays where the jump left it, and no timed
        // repeat moves it during the next 1000 ms.
        int jumped = kb.field.getSelectionStart();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(jumped, kb.field.getSelectionStart());
        KeyboardHarness.touch(layout, MotionEvent.ACTION_UP, cx, cy + 200);
    }

    @Test
    public void savedThemeAndOptionsApplyWhenKeyboardStarts() {
        // A red theme saved with its flag set draws the wallpaper in red lightened by 10, and keys
        // use the current theme's text colour. With vibration on, pressing a key vibrates.
        SharedMethods.setTheme(ThemeType.RED, true, context);
        SharedMethods.setVibrateOptions(true, context);
        KeyboardHarness kb = new KeyboardHarness(TEXT);
        ImageView wall = kb.view().findViewById(R.id.wallpaper);
        assertEquals(Color.red.lighter(10).intValue, ((ColorDrawable) wall.getBackground()).getColor());
        assertEquals(Theme.current(context).buttonTextColor.intValue, kb.key("q").textView.getCurrentTextColor());
        kb.press(kb.key("q"), MotionEvent.ACTION_DOWN);
        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // An image theme shows its wallpaper drawable. A name with no drawable makes Theme.current
        // fall back to ANDROID, and the keyboard still builds.
        SharedMethods.setTheme(ThemeType.IMAGE, false, "theme001", 120, context);
        wall = new KeyboardHarness(TEXT).view().findViewById(R.id.wallpaper);
        assertEquals(R.drawable.theme001, shadowOf(wall.getDrawable()).getCreatedFromResId());

        SharedMethods.setTheme(ThemeType.IMAGE, false, "theme_gone", 120, context);
        assertEquals(ThemeType.ANDROID, Theme.current(context).type);
        assertNotNull(new KeyboardHarness(TEXT).view());

        // At xhdpi the key preview, found as the first AppCompatTextView in the view, and the
        // suggestion key take their text sizes from the dimension resources, within half a pixel.
        RuntimeEnvironment.setQualifiers("xhdpi");
        kb = new KeyboardHarness(TEXT);
        kb.press(kb.key("q"), MotionEvent.ACTION_DOWN);
        List<AppCompatTextView> preview = new ArrayList<>();
        KeyboardHarness.collect(kb.view(), AppCompatTextView.class, preview);
        assertEquals(context.getResources().getDimension(R.dimen.key_font_size), preview.get(0).getTextSize(), 0.5);
        assertEquals(context.getResources().getDimension(R.dimen.sug_font_size), kb.key(KeyType.suggestion).textView.getTextSize(), 0.5);
    }
}
