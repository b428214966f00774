/*
 * Every load goes through Picasso's shared instance: each setImage overload builds a request and
 * hands it to load, which applies the optional resize, sets the placeholder for both loading and
 * error, and relays the outcome with the caller's id.
 */
package com.live.mepl.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.live.mepl.interfaces.CallbackImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads images into ImageViews through Picasso, showing the placeholder while loading and on
 * failure. The id given to setImage comes back in the CallbackImage. A size given to the
 * constructor resizes every image loaded through this object.
 */
public class ImageViewUtil {

    /**
     * Zero, as left by the no-argument constructor, means images keep their own size.
     */
    private int width, height;

    public ImageViewUtil() {
    }

    public ImageViewUtil(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setImage(String url, ImageView imageView, int id, int placeholder, CallbackImage callbackImage) {
        // An empty url is passed as null, since Picasso rejects an empty path; a null path just
        // shows the placeholder.
        load(Picasso.get().load(TextUtils.isEmpty(url) ? null : url), imageView, id, placeholder, callbackImage);
    }

    public void setImage(Uri uri, ImageView imageView, int id, int placeholder, CallbackImage callbackImage) {
        load(Picasso.get().load(uri), imageView, id, placeholder, callbackImage);
    }

    public void setImageLocale(int drawable, ImageView imageView) {
        // Local drawables get the resize but no placeholder or callback.
        sized(Picasso.get().load(drawable)).into(imageView);
    }

    public void clearCache(String url) {
        // Drops only the cached copy for this url, so its next load fetches it again.
        Picasso.get().invalidate(url);
    }

    private RequestCreator sized(RequestCreator creator) {
        // Both sides must be positive; a single zero leaves the request unresized.
        return width > 0 && height > 0 ? creator.resize(width, height) : creator;
    }

    private void load(RequestCreator creator, ImageView imageView, final int id, int placeholder, final CallbackImage callbackImage) {
        sized(creator).placeholder(placeholder).error(placeholder).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // The callback is optional; a null one skips the report.
                if (callbackImage != null) {
                    callbackImage.onSuccess(id);
                }
            }

            @Override
            public void onError(Exception e) {
                if (callbackImage != null) {
                    callbackImage.onFailure(id, e.getMessage());
                }
            }
        });
    }
}
