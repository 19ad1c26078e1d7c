/*
 * Gives key press feedback: a standard keypress sound at volume 0.5 and a 40 ms vibration, each
 * only when its flag is set and the system service is available.
 */
package com.ge.keypad.support;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class SupportMethods {
    public static void playClick(Context context, Boolean is_sound, Boolean is_vibrate) {
        // Both flags are unboxed, so null for either one throws NullPointerException.
        if (is_sound) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.5f);
            }
        }

        if (is_vibrate) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                // From API 26 the one-shot VibrationEffect is used with default amplitude; older
                // versions use vibrate(long).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(vibrate_ms, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(vibrate_ms);
                }
            }
        }
    }

    private final static long vibrate_ms = 40;
}
