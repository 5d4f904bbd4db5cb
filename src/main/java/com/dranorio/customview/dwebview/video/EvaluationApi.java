/*
 * open echoes its argument. shareOther posts an EventBusBean with flag b set and the course id.
 * btnShow ignores its argument and posts a bean with id 0 and no flag.
 */
package com.dranorio.customview.dwebview.video;

import android.webkit.JavascriptInterface;

import com.dranorio.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationApi {

    /**
     * 添加评价
     * 参数 {id:课程Id,score:分数}
     * */
    @JavascriptInterface
    public String open(Object data) {
        return data.toString();
    }

    /**
     * 分享
     * 参数 {id:课程Id,score:分数}
     * 跳转由EventBus处理
     * */
    @JavascriptInterface
    public void shareOther(Object data) throws JSONException {
        // Only id is read from the JSON; score is ignored here.
        JSONObject object = new JSONObject(data.toString());
        int id = object.getInt("id");
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setB(true);
        eventBusBean.setId(id);
        EventBus.getDefault().post(eventBusBean);
    }

    /**
     * 评论之前 显示发布 按钮
     * */
    @JavascriptInterface
    public void btnShow(Object data) {
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setId(0);
        EventBus.getDefault().post(eventBusBean);
    }

}
