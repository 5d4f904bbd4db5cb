package com.dranorio.onekeyshare;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * One-click share: collects the content, then show() hands it to Android's share chooser
 * (ACTION_SEND) and reports back through the PlatformActionListener.
 */
public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private Bitmap imageData;
    private String url;
    private String site;
    private String siteUrl;
    private PlatformActionListener callback;

    /** The chosen app signs in by itself, so there is no SSO authorisation to turn off here. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** A local image file to share. */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Starts the chooser with the title as subject and the text plus link as text; the image
     * goes along as a gallery entry. onComplete follows once the chooser is up, onError when no
     * app can take the share.
     */
    public void show(Context context) {
        Platform platform = new Platform();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title != null ? title : site);
        String link = url != null ? url : titleUrl != null ? titleUrl : siteUrl;
        String body = text == null ? link : link == null || text.contains(link) ? text : text + "\n" + link;
        send.putExtra(Intent.EXTRA_TEXT, body);
        Uri image = saveImage(context.getContentResolver());
        if (image != null) {
            send.putExtra(Intent.EXTRA_STREAM, image);
            send.setType("image/*");
        } else {
            send.setType("text/plain");
        }
        if (context.getPackageManager().queryIntentActivities(send, 0).isEmpty()) {
            if (callback != null) {
                callback.onError(platform, Platform.ACTION_SHARE,
                        new ActivityNotFoundException("No app can share " + send.getType()));
            }
            return;
        }
        context.startActivity(Intent.createChooser(send, title));
        if (callback != null) {
            callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    // Other apps can read a shared image only through a content URI, so it is put in the gallery.
    private Uri saveImage(ContentResolver resolver) {
        String uri = null;
        try {
            if (imageData != null) {
                uri = MediaStore.Images.Media.insertImage(resolver, imageData, title, null);
            } else if (imagePath != null) {
                uri = MediaStore.Images.Media.insertImage(resolver, imagePath, title, null);
            }
        } catch (FileNotFoundException e) {
            Log.w("OnekeyShare", "no image at " + imagePath, e);
        }
        return uri == null ? null : Uri.parse(uri);
    }
}
