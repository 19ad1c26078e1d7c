/*
 * Hosts three pages behind a bottom navigation bar and sets up advertising on creation. onCreate
 * initializes the ad library and shows a banner that stays faint until it loads. It refreshes ad
 * consent, opening the consent form when the status comes back unknown. It then picks the first
 * page from the launching intent, and last shows the terms screen when the terms manager asks for
 * it. Each open...Page method replaces the fragment in frame_layout and records it in fragment, so
 * row taps sent through onRowClick reach the page on screen.
 */
package com.ge.app;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.ge.R;
import com.ge.geappi.admob.GoogleAds;
import com.ge.geappi.admob.GoogleAdsOptions;
import com.ge.geappi.common.GECompletion;
import com.ge.geappi.readme.ReadMe;
import com.ge.geappi.tnc.TermsActivity;
import com.ge.geappi.tnc.TermsManager;

public class MainActivity extends AppCompatActivity {

    FragmentClickable fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		BottomNavigationView navigation = findViewById(R.id.navigation);
		navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        Log.d("VERSION", "AdMob version:" + ReadMe.getVersion106());

        GoogleAds.initialize(this,
                new GoogleAdsOptions("ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_1",
                        "ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_ID_2",
                        "https://privacy.example/policy",10, true));

        LinearLayout linearLayout = findViewById(R.id.bannerAd);
        // The banner starts at 10% opacity and is raised to full only when the banner call reports
        // success, so a failed load leaves it nearly invisible.
        linearLayout.setAlpha(0.1f);
        // An IllegalStateException from showing the banner is caught and printed so the rest of
        // onCreate still runs.
        try {
            GoogleAds.showBannerAd(this, linearLayout, new GECompletion() {
                @Override
                public void completedWith(GECompletionStatus status) {

                    if (status == GECompletionStatus.success) {

                        LinearLayout linearLayout = findViewById(R.id.bannerAd);

                        linearLayout.setAlpha(1.0f);
                    }
                }
            });

        } catch (IllegalStateException ex) {

            ex.printStackTrace();
        }

        GoogleAds.updateConsentForPersonalizeAds(this, new GECompletion() {
            @Override
            public void completedWith(GECompletionStatus status) {

                if (status == GECompletionStatus.unknown) {

                    GoogleAds.openConsentForm(getActivity(), new GECompletion() {
                        @Override
                        public void completedWith(GECompletionStatus status) {

                        }
                    });

                }
            }
        });

		// A launch with open_settings_from_keyboard set to true shows an interstitial and opens
		// the settings page. Any other launch, including one with no extras, opens the welcome
		// page.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

		    fromKB = extras.getBoolean("open_settings_from_keyboard");

        }


        if (fromKB) {

            // show interstitial ad
            GoogleAds.showInterstitialAd(this.getApplicationContext(), new GECompletion() {
                @Override
                public void completedWith(GECompletionStatus status) {

                }
            });

            openSettingsPage();

        }
        else {

            openWelcomPage();
        }

        if (TermsManager.shouldTermsDisplayed(this)) {
            startActivityForResult(new Intent(this, TermsActivity.class)
                    .putExtra(TermsActivity.APP_NAME, getString(R.string.app_name))
                    .putExtra(TermsActivity.IS_KB_APP, true), TermsActivity.ACTIVITY_CODE);
        }
	}

    @Override
    public void finish() {

        // Removes the banner's child views before the activity finishes.
        LinearLayout linearLayout = findViewById(R.id.bannerAd);
        linearLayout.removeAllViews();
        super.finish();
    }

    /**
     * Set only in onCreate from the launching intent's extras; it stays false when they are
     * absent.
     */
    boolean fromKB = false;

	private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
	= new BottomNavigationView.OnNavigationItemSelectedListener() {

		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {

			switch (item.getItemId()) {
				case R.id.navigation_welcome:
                    openWelcomPage();
					break;
				case R.id.navigation_writer:
                    openWriterPage();
					break;
				case R.id.navigation_settings:
                    openSettingsPage();
					break;
			}

			// After any item, including an id matched by no case, the soft keyboard is hidden from
			// the focused view. Returning true makes the tapped item show as selected.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

			View view = getCurrentFocus();
			if (view != null) {
				
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			return true;
		}
	};

    /**
     * Passes the tapped view's id to the current page; it does nothing if no page has been opened
     * yet.
     */
    public void onRowClick(View view) {

        if (fragment != null) {

            fragment.onClick(view.getId());
        }
    }

    void openWelcomPage() {

        WelcomeFragment newFragment = new WelcomeFragment();
        fragment = newFragment;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, newFragment);
        transaction.commit();
    }

    void openWriterPage() {

        WriterFragment newFragment = new WriterFragment();
        fragment = newFragment;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, newFragment);
        transaction.commit();
    }

    void openSettingsPage() {

        SettingsFragment newFragment = new SettingsFragment();
        fragment = newFragment;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, newFragment);
        transaction.commit();
    }

    /**
     * Lets the anonymous callbacks pass the activity itself, where a plain this would refer to the
     * callback object.
     */
    private MainActivity getActivity() {

	    return this;
    }
}
