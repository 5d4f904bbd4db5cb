package com.dranorio.util;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

/**
 * Loads network images into ImageViews through a Volley ImageLoader.
 */
public class ImageUtils {

    public static void displayImg(ImageView imageView, Context context, String url, ImageLoader imageLoader) {
        displayImg(imageView, context, url, imageLoader, 0);
    }

    /**
     * Shows defaultImg (0: none) while url loads and when it fails.
     */
    public static void displayImg(ImageView imageView, Context context, String url, ImageLoader imageLoader,
                                  int defaultImg) {
        if (CommonFunction.isEmpty(url)) {
            if (defaultImg != 0) {
                imageView.setImageResource(defaultImg);
            }
            return;
        }
        imageLoader.get(url, ImageLoader.getImageListener(imageView, defaultImg, defaultImg));
    }
}
