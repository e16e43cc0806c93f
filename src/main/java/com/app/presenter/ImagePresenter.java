/*
 * Loads a picture from a url or a local file on a shared worker pool, then posts the decoded
 * bitmap to the main thread to set it on the ImageView. A placeholder resource is set first, on
 * the calling thread. A failed download or decode posts nothing, so the placeholder or the earlier
 * picture stays.
 */
package com.app.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from urls or files off the main thread and sets them on the main thread.
 */
public class ImagePresenter {

    /**
     * The pool is static, so every instance shares these two threads and extra loads wait in its
     * queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final int defaultResId;

    public ImagePresenter() {
        // Since -1 is not positive, displayImage sets no placeholder for this instance.
        this(-1);
    }

    /**
     * defaultResId: shown until a picture arrives; -1 for none.
     */
    public ImagePresenter(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, defaultResId);
    }

    public void displayImage(String url, ImageView imageView, int placeholder) {
        // Only positive resource ids are set, so -1 or 0 skips the placeholder.
        if (placeholder > 0) {
            imageView.setImageResource(placeholder);
        }
        // A null or empty url leaves just the placeholder, and no load is queued.
        if (!TextUtils.isEmpty(url)) {
            load(url, imageView, false);
        }
    }

    public void displayImageWithPlaceholder(String url, ImageView imageView, int placeholder) {
        displayImage(url, imageView, placeholder);
    }

    public void displayResource(int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    public void displayLocalImage(String path, ImageView imageView) {
        load(path, imageView, true);
    }

    private void load(String source, ImageView imageView, boolean local) {
        executor.execute(() -> {
            Bitmap bitmap = null;
            // For a file no stream is opened, and try-with-resources skips closing a null
            // resource.
            try (InputStream in = local ? null : new URL(source).openStream()) {
                // Each decode returns null for data it cannot read; nothing is posted then.
                bitmap = local ? BitmapFactory.decodeFile(source) : BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // the placeholder stays
            }
            if (bitmap != null) {
                Bitmap result = bitmap;
                // Views may only be touched on the main thread, hence the post from the worker.
                new Handler(Looper.getMainLooper()).post(() -> imageView.setImageBitmap(result));
            }
        });
    }
}
