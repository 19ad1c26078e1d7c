/*
 * Shows a help page: the launching intent's fileName extra is loaded into the WebView as a URL,
 * and its title extra fills the title label. A missing extra or view skips that step, and the
 * close button finishes the activity.
 */
package com.ge.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ge.R;

public class HelpActivity extends AppCompatActivity {


    String fileName = null,title = "Help";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Intent intent = getIntent();
        fileName = intent.getStringExtra("fileName");
        title = intent.getStringExtra("title");

        if (title != null) {

            TextView label = findViewById(R.id.titlelabel);
            if (label != null) {

                label.setText(title);
            }
        }

        WebView web = findViewById(R.id.webView);
        if (web != null && fileName != null) {

            web.loadUrl(fileName);
        }
    }

    public void onCloseAction(View view) {

        this.finish();
    }
}
