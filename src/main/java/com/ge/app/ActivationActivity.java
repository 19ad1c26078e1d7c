/*
 * Walks the user through an illustrated eight-step guide, and offers a shortcut to the system
 * input-method picker or settings. currentStep starts at 1 and is the only state. The previous and
 * next handlers keep it within 1 to 8 and then call openImageStep. That method plays a click,
 * loads the step's drawable on a background task, and refreshes the label and button states.
 * openSetup is static so other screens can call it with their own Context.
 */
package com.ge.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ge.R;
import com.ge.keypad.support.SupportMethods;

import java.util.List;

public class ActivationActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation);
		openImageStep();
	}

	public void onActivartionAction(View v) {

		openSetup(this);
	}

	/**
	 * Looks for an enabled input method from this app's package. If one exists, the picker opens
	 * so the user can switch to it; otherwise the input-method settings open so it can be enabled.
	 * A null manager leaves enabled false, so imeManager is never used while null.
	 */
	public static void openSetup(Context context) {

		String packageName = context.getPackageName();
		InputMethodManager imeManager = (InputMethodManager)
				context.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean enabled = false;
		if (imeManager != null) {
			List<InputMethodInfo> enabledIMEs = imeManager.getEnabledInputMethodList();
			for (InputMethodInfo ime : enabledIMEs) {
				if (ime.getPackageName().equals(packageName)) {
					enabled = true;
					break;
				}
			}
		}
		if (enabled) {
			imeManager.showInputMethodPicker();
		} else {
			context.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
		}
	}

	public void onCloseAction(View view) {

		this.finish();
	}

	private int currentStep = 1;

	public void previousTapped(View view) {

		if (currentStep > 1) {

			currentStep--;
			openImageStep();
		}
	}

	private void openImageStep() {

		SupportMethods.playClick(this, true, false);


		ImageView mImageView = findViewById(R.id.imageView);
		new BitmapWorkerTask(mImageView, this).execute(getDrawableId(currentStep));
		TextView stepLabel = findViewById(R.id.stepCount);
		// For step 3 the label reads the step string followed by " 3/8".
		String stepText = getString(R.string.step) + " " + currentStep + "/8";

		stepLabel.setText(stepText);

		Button previous = findViewById(R.id.previous);
		previous.setEnabled(currentStep > 1);

		Button next = findViewById(R.id.next);
		next.setEnabled(currentStep < 8);
	}

	public void nextTapped(View view) {

		if (currentStep < 8) {

			currentStep++;
			openImageStep();
		}
	}

	private int getDrawableId(int step) {

		if (step == 1)
			return R.drawable.step1;

		if (step == 2)
			return R.drawable.step2;

		if (step == 3)
			return R.drawable.step3;

		if (step == 4)
			return R.drawable.step4;

		if (step == 5)
			return R.drawable.step5;

		if (step == 6)
			return R.drawable.step6;

		if (step == 7)
			return R.drawable.step7;

		if (step == 8)
			return R.drawable.step8;

		return R.drawable.step1;
	}
}
