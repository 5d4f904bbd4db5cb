/*
 * Posts Boolean true on the default EventBus to signal subscribers, then echoes the argument back
 * to script as a string.
 */
package com.dranorio.customview.dwebview.video;

import android.webkit.JavascriptInterface;

import org.greenrobot.eventbus.EventBus;

public class CommentJsApi {

    /**
     * 添加评论
     * 跳转由EventBus
     * open方法的参数{type:'newComment',targetId:列如课程就是课程id,event:'addNewComment'}}
     */
    @JavascriptInterface
    public String open(Object data) {
        EventBus.getDefault().post(true);
        return data.toString();
    }
}
