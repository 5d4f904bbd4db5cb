// Stand-in for ShareSDK (cn.sharesdk:ShareSDK, served by the MobSDK plugin): only the members this app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Outcome of a share; action is Platform.ACTION_SHARE. */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
