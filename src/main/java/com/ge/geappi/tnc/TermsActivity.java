/*
 * Shows a two-page terms flow in a WebView and reports acceptance. Page 0 reads terms.html from
 * assets, puts in the app name passed in the intent and loads the result as data. Page 1 loads one
 * of two advertising assets, chosen by the KB flag. The step field drives both the page and the
 * visible bottom bar: Next moves to step 1, back moves one step down, and Accept records
 * acceptance in TermsManager and closes with RESULT_FIRST_USER.
 */
package com.ge.geappi.tnc;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ge.geappi.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TermsActivity extends AppCompatActivity {

    final public static int ACTIVITY_CODE = 199;
    /**
     * Intent extra keys: APP_NAME holds the text that replaces ##APP_NAME##, and IS_KB_APP selects
     * the advertising page.
     */
    final public static String APP_NAME = "app_name";
    final public static String IS_KB_APP = "is_kb_app";

    WebView webView;
    String appName;
    boolean isKB = false;
    /**
     * Current page, 0 for terms and 1 for advertising; setStepButtons and finish both read it.
     */
    int step = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        webView = findViewById(R.id.webView);

        // Without extras, appName stays null and isKB stays false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appName = (String) extras.get(APP_NAME);
            isKB = (boolean) extras.get(IS_KB_APP);
        }
        // Sets the bars for step 0 right away, before the first page starts loading.
        setStepButtons();
        loadTermPage(0);
    }

    void loadTermPage(int st) {
        // step is assigned first so that the delayed setStepButtons call below sees the new page.
        step = st;
        if (step == 0) {
            try {
                InputStream inputStream = getAssets().open("terms.html");
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line = bufferedReader.readLine();
                while ( line != null) {
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                    line = bufferedReader.readLine();
                }
                inputStream.close();
                inputStreamReader.close();
                bufferedReader.close();
                String data = stringBuilder.toString();
                // Every occurrence of the marker is replaced, and the marker has no regex
                // metacharacters, so it matches literally.
                data = data.replaceAll("##APP_NAME##", appName);
                // The page is loaded as data rather than by URL so the substituted text is shown,
                // and the MIME type declares it UTF-8.
                webView.loadData(data, "text/html; charset=utf-8", "UTF-8");
            } catch (IOException error) {
                error.printStackTrace();
                // The fallback shows the raw asset, so the marker is left unreplaced.
                webView.loadUrl("file:///android_asset/terms.html");
            }
        } else {
            if (isKB) {
                webView.loadUrl("file:///android_asset/advertising_kb.html");
            } else {
                webView.loadUrl("file:///android_asset/advertising.html");
            }
        }
        // Handler() binds to this thread's looper, so the bars are refreshed on the UI thread 300
        // ms after the load call.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setStepButtons();
            }
        }, 300);
    }

    private void setStepButtons() {
        RelativeLayout nextBar = findViewById(R.id.nextBar);
        RelativeLayout acceptBar = findViewById(R.id.acceptBar);
        // Step 0 shows only Next; any later step shows only Accept.
        if (step == 0) {
            acceptBar.setVisibility(View.INVISIBLE);
            nextBar.setVisibility(View.VISIBLE);
        } else {
            acceptBar.setVisibility(View.VISIBLE);
            nextBar.setVisibility(View.INVISIBLE);
        }
    }

    public void nextTapped(View view) {
        loadTermPage(1);
    }

    public void acceptTapped(View view) {
        // Acceptance is recorded first so that shouldTermsDisplayed returns false next time; this
        // relies on a context stored by an earlier shouldTermsDisplayed call.
        TermsManager.getInstance().setTermsDisplayed();
        setResult(RESULT_FIRST_USER);
        // super.finish is needed because this class's own finish only steps back.
        super.finish();
    }

    // Back steps through the pages; the activity only closes on accept
    @Override
    public void finish() {
        // At step 0 this does nothing, so the activity stays open.
        if (step > 0 ) {
            loadTermPage(step - 1);
        }
    }
}
