/*
 * Robolectric tests for four screens: the step-by-step setup guide, the help page, the two-page
 * terms flow and the theme picker. Each test builds its activity directly, or in the terms case
 * from the intent MainActivity starts. It then drives the activity with clicks and main-looper
 * idling, and checks views, started intents and options stored through SharedMethods or
 * TermsManager. Options written here last only for the test, because Robolectric gives each test a
 * fresh application.
 */
package com.ge.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ge.R;
import com.ge.geappi.tnc.TermsActivity;
import com.ge.geappi.tnc.TermsManager;
import com.ge.keypad.support.SharedMethods;
import com.ge.keypad.theme.Color;
import com.ge.keypad.theme.ThemeType;
import com.ge.keypad.theme.ThemesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setupGuideStepsThroughEightImages() {
        // Runs any AsyncTask inline on the calling thread, so work the guide starts that way is
        // finished before the first assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivationActivity guide = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        TextView step = guide.findViewById(R.id.stepCount);
        View previous = guide.findViewById(R.id.previous), next = guide.findViewById(R.id.next);
        assertEquals("Step 1/8", step.getText().toString());
        assertEquals(R.drawable.step1, shadowOf(((ImageView) guide.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        assertFalse(previous.isEnabled());
        // Nine clicks for eight steps: the extra click checks that next stops at step 8 instead of
        // going past it, and that it then disables itself.
        for (int i = 0; i < 9; i++) next.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Step 8/8", step.getText().toString());
        assertEquals(R.drawable.step8, shadowOf(((ImageView) guide.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        assertFalse(next.isEnabled());
        previous.performClick();
        assertEquals("Step 7/8", step.getText().toString());
        // Stepping back from the last step re-enables next.
        assertTrue(next.isEnabled());

        // Activate opens the system input-method settings; close finishes the guide.
        guide.findViewById(R.id.activate).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
        guide.findViewById(R.id.close).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void helpShowsTitleAndLoadsFileOnlyWhenGiven() {
        // The title and fileName extras set the label and the URL loaded into the WebView.
        Intent intent = new Intent(context, HelpActivity.class).putExtra("title", "Typing help").putExtra("fileName", "file:///android_asset/terms.html");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        assertEquals("Typing help", ((TextView) help.findViewById(R.id.titlelabel)).getText().toString());
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());

        // Without extras the title falls back to "Help" and the WebView loads nothing.
        help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("Help", ((TextView) help.findViewById(R.id.titlelabel)).getText().toString());
        assertNull(shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void termsShowAppNameThenAdvertisingAndAcceptIsRemembered() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first MainActivity launch starts the terms intent; building TermsActivity from that
        // intent gives it the same extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, intent).setup().get();
        WebView web = terms.findViewById(R.id.webView);
        // The first page reaches loadData as a string, with the ##APP_NAME## placeholder already
        // replaced by the app name.
        String page = shadowOf(web).getLastLoadData().data;
        assertTrue(page.contains("Kannada Keyboard") && !page.contains("##APP_NAME##"));
        assertEquals(View.VISIBLE, terms.findViewById(R.id.nextBar).getVisibility());
        // On the first page the accept bar is INVISIBLE, so it is hidden but not GONE.
        assertEquals(View.INVISIBLE, terms.findViewById(R.id.acceptBar).getVisibility());

        terms.findViewById(R.id.btnNext).performClick();
        // The page switch is delayed, so the looper is advanced 300 ms before the second page is
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("file:///android_asset/advertising_kb.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, terms.findViewById(R.id.acceptBar).getVisibility());
        // finish on the second page is intercepted: the activity stays open and goes back to the
        // first page with its next bar.
        terms.finish(); // what back calls
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(terms.isFinishing());
        assertEquals(View.VISIBLE, terms.findViewById(R.id.nextBar).getVisibility());

        terms.findViewById(R.id.btnNext).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // Accepting on the second page finishes the screen and records acceptance, so the next
        // MainActivity starts no terms intent and opens on the welcome page.
        terms.findViewById(R.id.btnAccept).performClick();
        assertTrue(terms.isFinishing());
        assertFalse(TermsManager.shouldTermsDisplayed(context));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.themeRow) != null);
    }

    /**
     * Gathers the ImageButton cells under view through KeyboardHarness.collect, in the order it
     * adds them.
     */
    private static List<ImageButton> buttons(View view) {
        List<ImageButton> found = new ArrayList<>();
        com.ge.KeyboardHarness.collect(view, ImageButton.class, found);
        return found;
    }

    /**
     * The tall screen qualifier gives the list room for the ten or more cells the test relies on.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void themePickerMarksCurrentSavesTapAndOptions() {
        // With dark saved, the first cell is marked current with a blue background, and the
        // second, light, has a clear one.
        SharedMethods.setTheme(ThemeType.DARK, false, context);
        ThemesActivity picker = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        List<ImageButton> cells = buttons(picker.findViewById(R.id.themeList));
        assertTrue(cells.size() >= 10);
        ImageView dark = cells.get(0), light = cells.get(1);
        assertEquals(Color.blue.intValue, ((android.graphics.drawable.ColorDrawable) dark.getBackground()).getColor());
        assertEquals(Color.clear.intValue, ((android.graphics.drawable.ColorDrawable) light.getBackground()).getColor());

        // A tap saves the theme at once; the options dialog appears only after the looper has been
        // advanced 500 ms.
        light.performClick();
        assertEquals(ThemeType.LIGHT, SharedMethods.getThemeType(context));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        // For a colour theme the dark overlay choice is disabled, and checking the black option
        // writes key border true before Done is pressed.
        assertFalse(options.findViewById(R.id.btnDarkOverlay).isEnabled());
        ((RadioButton) options.findViewById(R.id.btnBlack)).setChecked(true);
        assertTrue(SharedMethods.getKeyBorder(context));
        options.findViewById(R.id.btnDone).performClick();
        assertFalse(options.isShowing());

        shadowOf(getMainLooper()).idle();
        cells = buttons(picker.findViewById(R.id.themeList));
        ImageView wall = null;

        for (ImageButton cell : cells) {
            // Finds the wallpaper cell by its thumbnail resource and skips cells without a
            // drawable; if none matches, wall stays null and the click throws.
            if (cell.getDrawable() != null && shadowOf(cell.getDrawable()).getCreatedFromResId() == R.drawable.local001_thumb) wall = cell;
        }
        wall.performClick();
        assertEquals("local001", SharedMethods.getWallpaperName(context));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        options = ShadowDialog.getLatestDialog();
        ((RadioButton) options.findViewById(R.id.btnNoneOverlay)).setChecked(true);
        // Choosing no overlay stores a wallpaper alpha of 220 and keeps the image theme type.
        assertEquals(220, SharedMethods.getWallaperAlpha(context));
        assertEquals(ThemeType.IMAGE, SharedMethods.getThemeType(context));
    }
}
