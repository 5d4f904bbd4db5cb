// Stand-in for PhotoView (com.github.chrisbanes:PhotoView 2.x): only the members this app calls.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * A plain ImageView: no caller uses the zoom (scale, matrix or gesture) API, so there is no
 * pinch-zoom here.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
