package com.dranorio.customview.radar;

import android.graphics.Bitmap;

// One item RadarViewGroup places on the radar: a portrait (bitmap or drawable id) and its distance.
public class Info {
    private Bitmap bitmap;
    private int portraitId;
    private long distance;

    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public int getPortraitId() { return portraitId; }
    public void setPortraitId(int portraitId) { this.portraitId = portraitId; }
    public long getDistance() { return distance; }
    public void setDistance(long distance) { this.distance = distance; }
}
