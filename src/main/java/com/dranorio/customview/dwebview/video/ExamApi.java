/*
 * shareOther parses the argument as JSON, requires an integer id, and posts an EventBusBean
 * carrying only that id, with no mark or flag set.
 */
package com.dranorio.customview.dwebview.video;

import android.webkit.JavascriptInterface;

import com.dranorio.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamApi {

    /**
     * 分享
     * 参数 {id:bakuId}
     * 跳转由EventBus处理
     * */
    @JavascriptInterface
    public void shareOther(Object data) throws JSONException {
        JSONObject object = new JSONObject(data.toString());
        int id = object.getInt("id");
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setId(id);
        EventBus.getDefault().post(eventBusBean);
    }

}
