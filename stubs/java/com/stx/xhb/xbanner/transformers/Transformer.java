// Stand-in for XBanner (com.xhb:xbanner 1.x): only the members this app calls.
package com.stx.xhb.xbanner.transformers;

/** The banner's page-change animations; the app uses only Default, ViewPager's own slide. */
public enum Transformer {
    Default
}
