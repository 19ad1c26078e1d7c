/*
 * Page with a text field and a copy button that places the field's text on the system clipboard as
 * plain text labelled "text". The host activity delivers the button tap by id.
 */
package com.ge.app;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ge.R;

public class WriterFragment extends Fragment implements FragmentClickable {

    public WriterFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_writer, container, false);
    }

    @Override
    public void onClick(int id) {

        // Other ids are ignored, and a missing field or clipboard service skips the copy without
        // any message.
        if (id == R.id.btnCopy) {


            EditText editText = getView().findViewById(R.id.editText);
            if (editText != null) {

                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("text",editText.getText());
                    clipboard.setPrimaryClip(clip);
                }
            }

        }
    }
}
