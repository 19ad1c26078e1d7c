/*
 * Robolectric tests that launch MainActivity and check what it starts and shows. They cover the
 * terms screen on a first run, the welcome, writer and settings pages behind the bottom
 * navigation, the intents the welcome rows start, the writer's copy button and the settings
 * toggles. The helpers keep a fixed order: start and tap drain the main looper after acting, so
 * posted work has run before any assertion. nextStarted consumes started intents one at a time, so
 * a test must pop the terms intent before it can see the intent a later tap starts.
 */
package com.ge.app;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.ge.R;
import com.ge.geappi.tnc.TermsActivity;
import com.ge.keypad.support.SharedMethods;
import com.ge.keypad.theme.Color;
import com.ge.keypad.theme.ThemeType;
import com.ge.keypad.theme.ThemesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The Robolectric application; preferences and service shadows reached through it are the same
     * ones the activity uses during a test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume; idling afterwards runs work it
     * posted while starting, so those views exist when the caller looks them up.
     */
    private MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * findViewById returns null when the id is not on the current page, so tapping such a view
     * throws and fails the test.
     */
    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so calls yield intents in start order
     * and null once none are left.
     */
    private static Intent nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsOnWelcomeAfterTermsAndNavigatesBetweenPages() {
        MainActivity activity = start();
        // On a first run the terms screen is started with the app name and a keyboard-app flag,
        // while the welcome page, with its banner at alpha 0.1, loads underneath.
        Intent terms = nextStarted(activity);
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("Kannada Keyboard", terms.getStringExtra(TermsActivity.APP_NAME));
        assertTrue(terms.getBooleanExtra(TermsActivity.IS_KB_APP, false));
        assertNotNull(activity.findViewById(R.id.themeRow));
        assertEquals(0.1f, activity.findViewById(R.id.bannerAd).getAlpha(), 0.001);

        tap(activity, R.id.navigation_writer);
        assertNotNull(activity.findViewById(R.id.editText));
        // Pages replace each other: themeRow is gone once the writer shows, and the settings
        // checkbox is gone once welcome is back.
        assertNull(activity.findViewById(R.id.themeRow));
        tap(activity, R.id.navigation_settings);
        assertNotNull(activity.findViewById(R.id.checkBoxSound));
        tap(activity, R.id.navigation_welcome);
        assertNotNull(activity.findViewById(R.id.shareRow));
        assertNull(activity.findViewById(R.id.checkBoxSound));

        // An unrelated "from" extra still opens on the welcome page.
        activity = start(new Intent(context, MainActivity.class).putExtra("from", "elsewhere"));
        assertNotNull(activity.findViewById(R.id.themeRow));
    }

    @Test
    public void welcomeRowsOpenThemesSetupAndPage() {
        MainActivity activity = start();
        // Drops the terms intent so each later nextStarted returns the intent of the row just
        // tapped.
        nextStarted(activity);
        tap(activity, R.id.themeRow);
        assertEquals(ThemesActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        tap(activity, R.id.setupRow);
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, nextStarted(activity).getAction());
        tap(activity, R.id.shareRow);
        assertEquals("https://keyboard-page.example/", nextStarted(activity).getDataString());

        // Once an input method from the app's own package is listed as enabled, the setup row
        // starts nothing, as the null check below shows.
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo("com.ge", "com.ge.keypad.views.SoftKeyboard", "Kannada", null)));
        tap(activity, R.id.setupRow);
        assertNull(nextStarted(activity));
        // With this package installed, the share row opens an app URI instead of the web page.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        shadowOf(context.getPackageManager()).installPackage(app);
        tap(activity, R.id.shareRow);
        assertEquals("fb://page/100000000000000", nextStarted(activity).getDataString());
    }

    @Test
    public void writerCopiesTheTypedText() {
        MainActivity activity = start();
        tap(activity, R.id.navigation_writer);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ((EditText) activity.findViewById(R.id.editText)).setText("ನಮಸ್ಕಾರ");
        tap(activity, R.id.btnCopy);
        assertEquals("ನಮಸ್ಕಾರ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ((EditText) activity.findViewById(R.id.editText)).setText("");
        // Copying an empty field still replaces the clip, leaving an empty item rather than the
        // earlier text.
        tap(activity, R.id.btnCopy);
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Reads the drawable resource id the checkbox image was created from, so tests compare
     * R.drawable ids instead of images.
     */
    private static int checkbox(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsFlipOptionsShowThemeAndOpenGuideAndPicker() {
        MainActivity activity = start(new Intent(context, MainActivity.class).putExtra("open_settings_from_keyboard", true));
        // Under fresh preferences sound starts on and vibration off; each tap flips the stored
        // option and the checkbox image together.
        assertEquals(R.drawable.checked_box, checkbox(activity, R.id.checkBoxSound));
        tap(activity, R.id.sound);
        assertEquals(false, SharedMethods.getSoundOptions(context));
        assertEquals(R.drawable.check_box, checkbox(activity, R.id.checkBoxSound));
        tap(activity, R.id.vibration);
        assertEquals(true, SharedMethods.getVibrateOptions(context));
        assertEquals(R.drawable.checked_box, checkbox(activity, R.id.checkBoxVib));
        // Two taps bring double space back to its starting value, false, which shows the toggle
        // works both ways.
        tap(activity, R.id.doubleSpace);
        tap(activity, R.id.doubleSpace);
        assertEquals(false, SharedMethods.getDoubleSpaceDot(context));
        assertEquals(R.drawable.check_box, checkbox(activity, R.id.checkBoxDoubleSpace));

        ImageView themeBox = activity.findViewById(R.id.themeBox);
        assertEquals(Color.light.intValue, ((ColorDrawable) themeBox.getBackground()).getColor());
        nextStarted(activity); // the terms page
        tap(activity, R.id.setup);
        assertEquals(ActivationActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        tap(activity, R.id.theme);
        assertEquals(ThemesActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // After an image theme is saved, a freshly opened settings page shows that wallpaper's
        // drawable in the theme box instead of a colour.
        SharedMethods.setTheme(ThemeType.IMAGE, false, "theme002", 160, context);
        activity = start(new Intent(context, MainActivity.class).putExtra("open_settings_from_keyboard", true));
        themeBox = activity.findViewById(R.id.themeBox);
        assertEquals(R.drawable.theme002, shadowOf(themeBox.getDrawable()).getCreatedFromResId());
    }
}
