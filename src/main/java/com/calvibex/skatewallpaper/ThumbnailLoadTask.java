/*
 * Runs once per instance. The cache passed to execute receives the drawable from the pool thread,
 * and the view is touched only in onPostExecute on the main thread.
 */
package com.calvibex.skatewallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset off the main thread and puts it in the cache. The view gets it only if its
 * tag still names that asset, since a recycled view may have been bound to another in between.
 */
public class ThumbnailLoadTask extends AsyncTask<ThumbnailCache, Void, BitmapDrawable> {

    private final ImageView view;
    private final String assetPath;
    private final Resources resources;

    public ThumbnailLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        // Captured here so the background thread needs only Resources and never reads from the
        // view.
        this.resources = view.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(ThumbnailCache... caches) {
        Bitmap bitmap = null;
        try (InputStream in = resources.getAssets().open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException or an undecodable stream leaves bitmap null, so nothing is cached and a
        // later getBitmap tries again.
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        caches[0].put(assetPath, drawable);
        return drawable;
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A view whose tag is null or names another path keeps its image, though the drawable
        // stays cached for its next bind.
        if (drawable != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
