/*
 * Runs as one Robolectric test that prints instead of asserting. It launches MainActivity, dumps
 * every visible text, reports any activity started over it, then switches to the writer page and
 * attaches a KeyboardHarness to its field to print the keyboard's toolbar titles and its keys.
 */
package com.ge;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ge.app.MainActivity;
import com.ge.keypad.views.KeyButton;
import com.ge.keypad.views.ToolButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): Robolectric is the Android host. Starts MainActivity from the
 * launcher intent, prints what the screen shows, then starts the keyboard on the writer page's
 * text field and prints its toolbar and keys.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        // The component is named explicitly, so the intent resolves to MainActivity as a launcher
        // tap would.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.ge", "com.ge.app.MainActivity");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("== Screen: " + activity.getTitle());
        print(activity.getWindow().getDecorView());

        // Returns the first activity MainActivity asked to start during setup, or null when it
        // started none.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("== Opened over it: " + next.getComponent().getShortClassName());

        // Idling after the click lets the page switch finish before the writer field is looked up.
        activity.findViewById(R.id.navigation_writer).performClick();
        shadowOf(getMainLooper()).idle();
        KeyboardHarness harness = new KeyboardHarness((EditText) activity.findViewById(R.id.editText));
        StringBuilder line = new StringBuilder("== Keyboard toolbar:");
        for (ToolButton tool : harness.toolButtons()) {
            List<TextView> title = new ArrayList<>();
            KeyboardHarness.collect(tool, TextView.class, title);
            // Only each tool's first TextView is printed; tools without one add nothing.
            if (!title.isEmpty()) line.append(" [").append(title.get(0).getText()).append(']');
        }
        System.out.println(line);
        System.out.println("== Keys:");
        for (KeyButton key : harness.keys()) {
            // Keys without a title, such as icon keys, print their type.
            System.out.print("[" + (key.title != null ? key.title : key.type) + "] ");
        }
        System.out.println();
    }

    private static void print(View view) {
        List<TextView> texts = new ArrayList<>();
        KeyboardHarness.collect(view, TextView.class, texts);
        for (TextView text : texts) {
            // Hidden views and empty texts are skipped.
            if (text.isShown() && text.getText().length() > 0) System.out.println("  " + text.getText());
        }
    }
}
