package com.dranorio.customview.advertisementview;

/**
 * Holds the click callback of the home banner: setItemClick gets the position of the tapped ad.
 */
public class AdGallery {
    public interface OnAdItemClickListener {
        void setItemClick(int position);
    }
}
