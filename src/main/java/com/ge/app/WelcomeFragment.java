/*
 * Welcome page whose rows open the theme selector, start keyboard setup or open a share page; the
 * host activity routes row taps here by view id. Theme and setup both show an interstitial first
 * and continue from its completion callback whatever the status.
 */
package com.ge.app;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ge.R;
import com.ge.geappi.admob.GoogleAds;
import com.ge.geappi.common.GECompletion;
import com.ge.keypad.theme.ThemesActivity;

public class WelcomeFragment extends Fragment implements FragmentClickable {

    public WelcomeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onClick(int id) {

        if (id == R.id.themeRow) {

            openTheme();
        }
        else if (id == R.id.setupRow) {

            openSetup();
        }
        else if (id == R.id.shareRow) {
            shareOnFB();
        }
    }

    void openSetup() {

        GoogleAds.showInterstitialAd(getActivity(), new GECompletion() {
            @Override
            public void completedWith(GECompletionStatus status) {

                // Reuses the activation screen's static helper, which shows the input-method
                // picker when this keyboard is enabled and the settings screen otherwise.
                ActivationActivity.openSetup(getActivity());
            }
        });
    }

    private void openTheme() {

        GoogleAds.showInterstitialAd(getActivity(), new GECompletion() {
            @Override
            public void completedWith(GECompletionStatus status) {

                Intent intent = new Intent(getActivity(), ThemesActivity.class);
                startActivity(intent);
            }
        });
    }

    public void shareOnFB () {

        Intent intent = null;
        // getPackageInfo throws when the named package is not installed, so the catch branch
        // supplies the web address. If the package is installed, the in-app link is used instead.
        try {

            // check if the Facebook app is installed; otherwise fall back to the web page

            if (getActivity().getPackageManager().getPackageInfo(
                    "com.facebook.katana", 0) != null) {

                intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("fb://page/100000000000000"));
            }

        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://keyboard-page.example/"));
        }

        // intent stays null only if getPackageInfo returned null without throwing.
        if (intent != null) {

            startActivity(intent);
        }
    }
}
