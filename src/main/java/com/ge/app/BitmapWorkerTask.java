package com.ge.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads a drawable resource off the main thread and sets it only if the image view still exists
 * when loading finishes.
 */
class BitmapWorkerTask extends AsyncTask<Integer, Void, Drawable> {
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private final WeakReference<ImageView> imageViewReference;


    BitmapWorkerTask(ImageView imageView, Context context) {

        // Use a WeakReference to ensure the ImageView can be garbage collected
        this.mContext = context;
        imageViewReference = new WeakReference<>(imageView);
    }

    // Load the drawable in background.
    @Override
    protected Drawable doInBackground(Integer... params) {

        // Only the first resource id is used.
        int resId = params[0];

        return ContextCompat.getDrawable(mContext, resId);
    }

    // Once complete, see if ImageView is still around and set the drawable.
    @Override
    protected void onPostExecute(Drawable drawable) {
        // A null drawable leaves the current image unchanged.
        if (drawable != null) {
            final ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
