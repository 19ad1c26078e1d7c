/*
 * Static helpers that keep keyboard settings in the app's default SharedPreferences and open the
 * system input method screens. Each getter supplies a default when its key is missing, and the
 * enum-backed getters also fall back when the stored int maps to no value. Each setter writes with
 * commit, which blocks until the write ends, and logs only on success; a failed commit is not
 * reported to the caller. The layout setter can update two keys at once, and setTheme always
 * writes all four theme keys together.
 */
package com.ge.keypad.support;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.ge.keypad.models.LayoutOrientation;
import com.ge.keypad.models.LayoutType;
import com.ge.keypad.theme.ThemeType;

import java.util.Iterator;

public class SharedMethods {

    /**
     * Preference key strings; changing one leaves values already saved under the old key unread,
     * and the getter then returns its default.
     */
    private static final String gekb_sound = "gekb_sound";
    private static final String gekb_vibrate = "gekb_vibrate";
    private static final String gekb_double_space = "gekb_double_space";
    private static final String gekb_combu_after = "gekb_combu_after";

    private static final String gekb_theme_type = "gekb_theme_type";
    private static final String gekb_keyborder = "gekb_keyborder";
    private static final String gekb_wallpaper_name = "gekb_wallpaper_name";
    private static final String gekb_wallpaper_alpha = "gekb_wallpaper_alpha";

    private static final String gekb_saved_layout = "gekb_saved_layout";
    private static final String gekb_saved_unicode_layout = "gekb_saved_unicode_layout";

    private static final String gab_saved_orientation = "gab_saved_orientation";

    // Shows the IME picker if this keyboard is already enabled, otherwise opens the input settings
    public static void openActivation(Context activity){
        String packageName = activity.getPackageName();
        InputMethodManager imeManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Boolean enabled = false;
        if (imeManager != null) {
            // Matching is by package name, so any enabled input method from this package counts as
            // enabled.
            for (InputMethodInfo imi : imeManager.getEnabledInputMethodList()) {
                if (imi.getPackageName().equals(packageName)) {
                    enabled = true;
                    break;
                }
            }
        }
        // enabled can only be true when imeManager is non-null, so this call never reaches a null
        // manager.
        if (enabled) {
            imeManager.showInputMethodPicker();
        } else {
            // Opens the system screen where input methods are enabled.
            activity.startActivity(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS));
        }
    }

    private static SharedPreferences getKBPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getSoundOptions(Context context) {
        SharedPreferences pref = getKBPref(context);
        // Sound defaults to on, while vibrate, double space, the gekb_combu_after flag and key
        // border default to off.
        return  pref.getBoolean(gekb_sound,true);
    }

    public static void setSoundOptions(Boolean enabled, Context context) {
        SharedPreferences.Editor editor = getKBPref(context).edit();
        // enabled is unboxed for putBoolean, so passing null throws NullPointerException.
        editor.putBoolean(gekb_sound, enabled);
        // commit returns false when the write fails; the value is then not stored and the caller
        // is not told.
        if (editor.commit()) {
            Log.d("1", "saved");
        }
    }

    public static boolean getVibrateOptions(Context context) {
        SharedPreferences pref = getKBPref(context);
        return  pref.getBoolean(gekb_vibrate,false);
    }

    public static void setVibrateOptions(Boolean enabled, Context context) {
        SharedPreferences.Editor editor = getKBPref(context).edit();
        editor.putBoolean(gekb_vibrate, enabled);
        if (editor.commit()) {
            Log.d("1", "saved");
        }
    }

    public static boolean getDoubleSpaceDot(Context context) {
        SharedPreferences pref = getKBPref(context);
        return  pref.getBoolean(gekb_double_space,false);
    }

    public static void setDoubleSpaceDot(Boolean enabled, Context context) {
        SharedPreferences.Editor editor = getKBPref(context).edit();
        editor.putBoolean(gekb_double_space, enabled);
        if (editor.commit()) {
            Log.d("1", "saved");
        }
    }

    public static boolean getCombuAfterLetter(Context context) {
        SharedPreferences pref = getKBPref(context);
        return  pref.getBoolean(gekb_combu_after,false);
    }

    public static void setCombuAfterLetter(Boolean enabled, Context context) {
        SharedPreferences.Editor editor = getKBPref(context).edit();
        editor.putBoolean(gekb_combu_after, enabled);
        if (editor.commit()) {
            Log.d("1", "saved");
        }
    }

    public static ThemeType getThemeType(Context context) {
        SharedPreferences pref = getKBPref(context);
        // The default 1 goes through ThemeType.valueOf like a stored value, and when valueOf
        // returns null the theme is ANDROID.
        int val = pref.getInt(gekb_theme_type, 1);
        ThemeType tp = ThemeType.valueOf(val);
        if (tp != null) return tp;
        return ThemeType.ANDROID;
    }

    public static boolean getKeyBorder(Context context) {
        SharedPreferences pref = getKBPref(context);
        return  pref.getBoolean(gekb_keyborder,false);
    }

    public static String getWallpaperName(Context context) {
        SharedPreferences pref = getKBPref(context);
        // The short setTheme overload writes null here, which removes the key, so this returns
        // null again and no wallpaper is used.
        return pref.getString(gekb_wallpaper_name, null);
    }

    public static Drawable getWallpaperImage(Context context){
        String name = getWallpaperName(context);
        if (name != null) {
            // getIdentifier returns 0 when the saved name matches no drawable: then no wallpaper.
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            // The drawable is fetched with no theme applied.
            return id != 0 ? context.getResources().getDrawable(id, null) : null;
        }
        return null;
    }

    public static int getWallaperAlpha(Context context) {
        SharedPreferences pref = getKBPref(context);
        // Defaults to 255, the same value the short setTheme overload writes.
        return pref.getInt(gekb_wallpaper_alpha, 255);
    }

    public static void setTheme(ThemeType type, boolean keyBorder, Context context) {
        // Clears the wallpaper name and resets alpha to 255 while setting the type and the border.
        setTheme(type, keyBorder, null, 255, context);
    }

    public static void setTheme(ThemeType type, boolean keyBorder, String wallpaperName, int wallpaperAlpha, Context context) {
        SharedPreferences.Editor editor = getKBPref(context).edit();
        // All four values go into one commit, so they are saved together or not at all.
        editor.putInt(gekb_theme_type, type.getValue());
        editor.putBoolean(gekb_keyborder, keyBorder);
        editor.putString(gekb_wallpaper_name, wallpaperName);
        editor.putInt(gekb_wallpaper_alpha, wallpaperAlpha);
        if (editor.commit()) {
            Log.d("1", "saved");
        }
    }

    public static LayoutType getSelectedLayout(Context context) {
        SharedPreferences pref = getKBPref(context);
        // The default 0 is passed through valueOf, and a null result or none both give phonetic.
        LayoutType tp = LayoutType.valueOf(pref.getInt(gekb_saved_layout,0));
        if (tp == null || tp == LayoutType.none) {
            return LayoutType.phonetic;
        } else {
            return tp;
        }
    }

    public static LayoutType getSelectedUnicodeLayout(Context context) {
        SharedPreferences pref = getKBPref(context);
        // A separate key with the same fallback; only setSelectedLayout writes it, and only for
        // classic or phonetic.
        LayoutType tp = LayoutType.valueOf(pref.getInt(gekb_saved_unicode_layout,0));
        if (tp == null || tp == LayoutType.none) {
            return LayoutType.phonetic;
        } else {
            return tp;
        }
    }

    public static void setSelectedLayout(LayoutType tp, Context context) {
        SharedPreferences.Editor editor = getKBPref(context).edit();
        // tp must be non-null because getValue is called on it.
        editor.putInt(gekb_saved_layout, tp.getValue());
        // Only classic and phonetic also become the unicode layout. For example, choosing classic
        // and then another type X saves X as the layout while the unicode layout stays classic.
        if (tp ==  LayoutType.classic || tp == LayoutType.phonetic) {
            editor.putInt(gekb_saved_unicode_layout, tp.getValue());
        }
        if (editor.commit()) {
            Log.d("1", "saved");
        }
    }

    public static LayoutOrientation getSelectedOrientation(Context context) {
        SharedPreferences pref = getKBPref(context);
        // The default 0 maps through valueOf, and a null result falls back to normal.
        LayoutOrientation tp =  LayoutOrientation.valueOf(pref.getInt(gab_saved_orientation,0));
        if (tp != null) return tp;
        return LayoutOrientation.normal;
    }

    public static void setSelectedOrientation(LayoutOrientation tp, Context context) {
        SharedPreferences.Editor editor = getKBPref(context).edit();
        editor.putInt(gab_saved_orientation, tp.getValue());
        if (editor.commit()) {
            Log.d("1", "saved");
        }
    }
}
