/*
 * Drives the real keyboard service under Robolectric the way the system and a user would. The
 * constructor wires a field's input connection and EditorInfo into the service and starts its
 * input view; view() and layout() then measure the keyboard and find the shown layout, and tap or
 * press send touches at a key's position. Each tap idles the main looper so posted work finishes
 * before the next step, and later() advances time for delayed work.
 */
package com.ge;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.ge.keypad.models.KeyType;
import com.ge.keypad.views.KeyButton;
import com.ge.keypad.views.SoftKeyboard;
import com.ge.keypad.views.ToolButton;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Does the host's part for the keyboard: creates the service, starts input on a text field as
 * Android does, lays the keyboard out on a 480 px wide screen and taps its keys with touches.
 */
public class KeyboardHarness {

    /**
     * Created when the harness is built, before the constructor body starts input on it.
     */
    public final SoftKeyboard keyboard = Robolectric.buildService(SoftKeyboard.class).create().get();
    public final EditText field;

    /** A text field of the given input type and IME options, focused in a window of its own. */
    public static EditText field(int inputType, int imeOptions) {
        // setup() takes the activity through creation to resume, so the field is attached to a
        // live window before it takes focus.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        activity.setContentView(field);
        field.requestFocus();
        return field;
    }

    public KeyboardHarness(int inputType) {
        this(field(inputType, EditorInfo.IME_ACTION_UNSPECIFIED));
    }

    public KeyboardHarness(EditText field) {
        this.field = field;
        EditorInfo info = new EditorInfo();
        // The field fills info from its input type and IME options; the same info then goes to the
        // service, so both see one description of the field.
        InputConnection ic = field.onCreateInputConnection(info);
        // Reached by reflection, this hands the service the connection and EditorInfo with
        // restarting false, as a first start of input.
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, keyboard, "doStartInput",
                ClassParameter.from(InputConnection.class, ic),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        // Called after input has started, so the view is built for the field just connected.
        keyboard.onStartInputView(info, false);
        // Runs the main-looper tasks already due; tasks posted with a delay wait for later().
        idle();
    }

    /** Lets ms milliseconds pass, as between a person's taps. */
    public void later(long ms) {
        // Advances the paused looper's clock and runs delayed tasks that fall due, such as
        // MainThread.runAfter blocks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The keyboard's whole view, measured and laid out. */
    public ViewGroup view() {
        // The contentView's grandparent holds the whole keyboard; it is measured 480 px wide at
        // its own layout height on every call, so sizes reflect the current layout.
        ViewGroup base = (ViewGroup) keyboard.getWindow().findViewById(R.id.contentView).getParent().getParent();
        base.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(base.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        base.layout(0, 0, base.getMeasuredWidth(), base.getMeasuredHeight());
        return base;
    }

    /** The layout shown now. */
    public ViewGroup layout() {
        ViewGroup content = view().findViewById(R.id.contentView);
        // The last child of contentView is taken as the layout on screen.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    public List<KeyButton> keys() {
        List<KeyButton> keys = new ArrayList<>();
        collect(layout(), KeyButton.class, keys);
        return keys;
    }

    public List<ToolButton> toolButtons() {
        List<ToolButton> tools = new ArrayList<>();
        collect(view().findViewById(R.id.toolbar), ToolButton.class, tools);
        return tools;
    }

    public KeyButton key(String title) {
        for (KeyButton key : keys()) {
            // The first match in view order wins; no match fails the test, naming the title.
            if (title.equals(key.title)) return key;
        }
        throw new AssertionError("no key " + title);
    }

    public KeyButton key(KeyType type) {
        for (KeyButton key : keys()) {
            if (key.type == type) return key;
        }
        throw new AssertionError("no key of type " + type);
    }

    /** Types each title's key in turn. */
    public void type(String... titles) {
        // Each tap idles, so one key's effect has landed before the next key is found.
        for (String title : titles) tap(key(title));
    }

    public void tap(KeyButton key) {
        press(key, MotionEvent.ACTION_DOWN);
        press(key, MotionEvent.ACTION_UP);
        idle();
    }

    /** Sends one touch at the key's centre to the layout, as the window would. */
    public void press(View key, int action) {
        ViewGroup layout = layout();
        // Starts at the key's centre and adds each view's left and top minus its scroll up to the
        // layout; a 40 by 60 key at (100, 0) in a row at (0, 50) gives (120, 80).
        float x = key.getWidth() / 2f, y = key.getHeight() / 2f;
        // The key must sit inside layout(); otherwise the walk climbs past the root.
        for (View v = key; v != layout; v = (View) v.getParent()) {
            x += v.getLeft() - v.getScrollX();
            y += v.getTop() - v.getScrollY();
        }
        // Sent to the layout, not the key, so the layout's own touch handling finds the key by
        // position.
        touch(layout, action, x, y);
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and carry no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps a toolbar button, as its touch listener takes it. */
    public void tapTool(ToolButton tool) {
        // Point (1, 1) in the tool's own coordinates lies just inside its top-left corner.
        touch(tool, MotionEvent.ACTION_DOWN, 1, 1);
        touch(tool, MotionEvent.ACTION_UP, 1, 1);
        idle();
    }

    public String text() {
        return field.getText().toString();
    }

    public static <T extends View> void collect(View view, Class<T> kind, List<T> found) {
        // A matching view is added without searching inside it; other groups are walked depth
        // first, keeping view order.
        if (kind.isInstance(view)) {
            found.add(kind.cast(view));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), kind, found);
        }
    }
}
