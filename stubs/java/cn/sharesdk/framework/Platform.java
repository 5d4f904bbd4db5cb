// Stand-in for ShareSDK (cn.sharesdk:ShareSDK, served by the MobSDK plugin): only the members this app calls.
package cn.sharesdk.framework;

/** A share target; here the one target is Android's share chooser (see OnekeyShare). */
public class Platform {
    public static final int ACTION_SHARE = 9;

    /** The content handed to a target. */
    public static class ShareParams {
        private String text;

        public void setText(String text) {
            this.text = text;
        }
    }
}
