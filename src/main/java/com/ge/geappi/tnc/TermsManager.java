/*
 * Keeps one flag in default SharedPreferences recording whether the terms were shown.
 * shouldTermsDisplayed stores the given context in the singleton and reads the flag, which
 * defaults to false. setTermsDisplayed writes true through that stored context, so
 * shouldTermsDisplayed must run first.
 */
package com.ge.geappi.tnc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class TermsManager {
    private static final TermsManager ourInstance = new TermsManager();

    public static boolean shouldTermsDisplayed(Context context) {
        return !getInstance().isTermsDisplayed(context);
    }

    private Context appContext;

    private boolean isTermsDisplayed(Context context) {
        // Stored for setTermsDisplayed, which takes no context of its own.
        appContext = context;
        return getKBPref().getBoolean("geappi_terms_displayed", false);
    }


    protected void setTermsDisplayed() {
        SharedPreferences.Editor editor = getKBPref().edit();
        editor.putBoolean("geappi_terms_displayed", true);
        if (editor.commit()) {
            Log.d("1", "saved");
            // The context is cleared only when the commit succeeds, so another
            // shouldTermsDisplayed call is needed before setting the flag again.
            appContext = null;
        }
    }

    private SharedPreferences getKBPref() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    protected static TermsManager getInstance() {
        return ourInstance;
    }
}
