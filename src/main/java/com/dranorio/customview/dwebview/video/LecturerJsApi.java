/*
 * open parses its argument as JSON and reads the required integer id. It then posts an
 * EventBusBean with mark 2 and that id, which sets it apart from CourseJsApi's marks 1 and 3.
 */
package com.dranorio.customview.dwebview.video;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dranorio.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LecturerJsApi {

    Context context;

    public LecturerJsApi(Context context){
        this.context = context;
    }

    /**
     * 打开讲师界面 点击老师的时候调用
     * 参数 {id:讲师ID}
     * 写EventBus 回调
     * */
    @JavascriptInterface
    public void  open(Object data) throws JSONException {
        JSONObject object = new JSONObject(data.toString());
        int id = object.getInt("id");

        EventBusBean bean = new EventBusBean();
        bean.setMark(2);
        bean.setId(id);
        EventBus.getDefault().post(bean);
    }

}
