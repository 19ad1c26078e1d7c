/*
 * Shows and toggles the keyboard options for sound, vibration and the double-space dot, shows the
 * theme swatch, and opens the activation guide or theme selector. onResume reads the saved values
 * through SharedMethods into the boolean fields, then paints each check box and the swatch.
 * onClick receives ids from the host activity. It flips one flag, saves it and repaints only that
 * box. The fields cache the saved values, so they hold current data only after onResume has run.
 */
package com.ge.app;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ge.R;
import com.ge.geappi.admob.GoogleAds;
import com.ge.geappi.common.GECompletion;
import com.ge.keypad.support.SharedMethods;
import com.ge.keypad.theme.Color;
import com.ge.keypad.theme.Theme;
import com.ge.keypad.theme.ThemesActivity;

import java.util.Objects;

public class SettingsFragment extends Fragment implements FragmentClickable {

    public SettingsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Cached copies of the saved options, refreshed on every onResume so changes made elsewhere
     * appear when the page returns.
     */
    private boolean soundOn = false;
    private boolean vibrateOn = false;
    private boolean doubleSpace = false;
    private boolean combuAfter = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reading here rather than in onCreate means that coming back from another screen, such as
        // the theme selector, reloads both the flags and the swatch.
        soundOn = SharedMethods.getSoundOptions(getActivity());
        vibrateOn = SharedMethods.getVibrateOptions(getActivity());
        doubleSpace = SharedMethods.getDoubleSpaceDot(getActivity());
        combuAfter = SharedMethods.getCombuAfterLetter(getActivity());

        // requireNonNull makes a missing root view fail at once with a NullPointerException. Each
        // box shows checked_box when its flag is true and check_box otherwise.
        ImageView imageView = Objects.requireNonNull(getView()).findViewById(R.id.checkBoxSound);
        if (imageView != null) {

            if (soundOn) {

                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.checked_box));
            } else {

                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.check_box));
            }
        }

        imageView = getView().findViewById(R.id.checkBoxVib);
        if (imageView != null) {

            if (vibrateOn) {

                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.checked_box));
            } else {

                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.check_box));
            }
        }

        imageView = getView().findViewById(R.id.checkBoxDoubleSpace);
        if (imageView != null) {

            if (doubleSpace) {

                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.checked_box));
            } else {

                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.check_box));
            }
        }

        setThemeBox();
    }

    /**
     * A colour theme clears the image and uses its colour as the background. The image theme uses
     * a clear background with the theme's wall image. A type with no case leaves the swatch as it
     * was.
     */
    private void setThemeBox() {

        ImageView imageView = Objects.requireNonNull(getView()).findViewById(R.id.themeBox);
        Theme theme = Theme.current(getActivity());

        switch (theme.type) {
            case DARK:

                imageView.setImageDrawable(null);
                imageView.setBackgroundColor(Color.dark.intValue);
                break;

            case LIGHT:

                imageView.setImageDrawable(null);
		        imageView.setBackgroundColor(Color.light.intValue);
                break;

            case BLUE:

                imageView.setImageDrawable(null);
                imageView.setBackgroundColor(Color.blue.intValue);
                break;

            case GREEN:

                imageView.setImageDrawable(null);
                imageView.setBackgroundColor(Color.green.intValue);
                break;

            case ORANGE:

                imageView.setImageDrawable(null);
                imageView.setBackgroundColor(Color.orange.intValue);
                break;

            case RED:

                imageView.setImageDrawable(null);
                imageView.setBackgroundColor(Color.red.intValue);
                break;

            case PURPLE:

                imageView.setImageDrawable(null);
                imageView.setBackgroundColor(Color.purple.intValue);
                break;

            case YELLOW:

                imageView.setImageDrawable(null);
                imageView.setBackgroundColor(Color.yellow.intValue);
                break;

            case IMAGE:

                // The background is cleared so a colour set by an earlier refresh does not remain
                // behind the image.
                imageView.setBackgroundColor(Color.clear.intValue);
                imageView.setImageDrawable(theme.wallImage);
                break;

        }
    }

    @Override
    public void onClick(int id) {

        // Ids not listed here are ignored, so taps on other rows reaching this page do nothing.
        if (id == R.id.sound) {

            onSoundTapped();
        } else if (id == R.id.vibration) {

            onVibrateTapped();
        } else if (id == R.id.doubleSpace) {

            onDoubleTapSpaceTapped();
        } else if (id == R.id.setup) {

            // The guide opens from the ad's completion callback whatever the status, so a failed
            // or skipped ad still leads to it.
            GoogleAds.showInterstitialAd(getActivity(), new GECompletion() {
                @Override
                public void completedWith(GECompletionStatus status) {

                    openActivationGuide();
                }
            });

        } else if(id == R.id.theme){

            openThemeSelector();
        }
    }

    /**
     * Flips the flag and saves it before redrawing the box, so the stored value and the picture
     * stay in step. The vibration and double-space handlers below follow the same order.
     */
    private void onSoundTapped() {

        soundOn = !soundOn;
        SharedMethods.setSoundOptions(soundOn, getActivity());
        ImageView imageView = Objects.requireNonNull(getView()).findViewById(R.id.checkBoxSound);
        if (imageView != null) {

            if (soundOn) {

                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.checked_box));
            } else {

                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.check_box));
            }
        }
    }

    private void onVibrateTapped() {

        vibrateOn = !vibrateOn;
        SharedMethods.setVibrateOptions(vibrateOn, getActivity());
        ImageView imageView = Objects.requireNonNull(getView()).findViewById(R.id.checkBoxVib);
        if (imageView != null) {

            if (vibrateOn) {

                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.checked_box));
            } else {

                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.check_box));
            }
        }
    }

    private void onDoubleTapSpaceTapped() {

        doubleSpace = !doubleSpace;
        SharedMethods.setDoubleSpaceDot(doubleSpace, getActivity());
        ImageView imageView = Objects.requireNonNull(getView()).findViewById(R.id.checkBoxDoubleSpace);
        if (imageView != null) {

            if (doubleSpace) {

                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.checked_box));
            } else {

                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.check_box));
            }
        }
    }

    private void openActivationGuide() {

        Intent intent = new Intent(getActivity(), ActivationActivity.class);
        startActivity(intent);
    }

    private void openThemeSelector() {

        Intent intent = new Intent(getActivity(), ThemesActivity.class);
        // The swatch is refreshed by onResume when the selector closes and this page resumes.
        startActivityForResult(intent, 1);
    }
}
