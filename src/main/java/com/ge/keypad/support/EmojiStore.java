/*
 * Stores the recent emoji as one preferences string joined with single spaces and rebuilds the
 * list by splitting it. setRecentEmoji reads the list through getRecentEmoji, moves the new emoji
 * to the front and writes the result back, so each save is a read followed by a synchronous
 * commit.
 */
package com.ge.keypad.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the recently used emoji in the default shared preferences, newest first and without
 * repeats, one row's worth.
 */
public class EmojiStore {

    public static final int ROW_SIZE = 8;
    private static final String gekb_recent_emoji = "gekb_recent_emoji";
    private static final String SEPARATOR = " ";

    public static List<String> getRecentEmoji(Context context) {
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString(gekb_recent_emoji, "");
        // Treated apart because splitting an empty string yields one empty entry.
        if (saved.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(saved.split(SEPARATOR)));
    }

    public static void setRecentEmoji(String value, Context context) {
        List<String> recents = getRecentEmoji(context);
        // Dropping an earlier copy keeps each emoji once; with eight stored, a new one makes nine
        // and the oldest is cut.
        recents.remove(value);
        recents.add(0, value);
        if (recents.size() > ROW_SIZE) {
            recents = recents.subList(0, ROW_SIZE);
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(gekb_recent_emoji, TextUtils.join(SEPARATOR, recents));
        if (editor.commit()) {
            Log.d("1", "saved");
        }
    }
}
