package com.dranorio.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.dranorio.url.Field;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screenshots of the current screen for sharing.
 */
public class ScreenShotUtils {
    private static final String FILE_NAME = "share_photo.png";

    /**
     * Draws the activity's window into external storage Field.cache_path + share_photo.png.
     * Returns false when the picture could not be made or saved.
     */
    public static boolean shotBitmap(Activity activity) {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(Environment.getExternalStorageDirectory() + Field.cache_path);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, FILE_NAME))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
