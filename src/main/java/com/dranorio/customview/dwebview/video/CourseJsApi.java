/*
 * Bridges page-script calls for course actions. play and open parse the argument as JSON and post
 * an EventBusBean on the default EventBus, whose mark tells subscribers the action: 1 for playing,
 * 3 for navigation. pay and wareSwitch only echo their argument back.
 */
package com.dranorio.customview.dwebview.video;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dranorio.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseJsApi {

    Context context;

    public CourseJsApi(Context context){
        this.context = context;
    }

    /**
     * 播放课程
     * 点击试听或者没有购买点击课件的时候调用
     * 参数 {courseId: 课程Id,courseWareId:课件Id 也就是这个事物的ID}
     * */

    @JavascriptInterface
    public void  play(Object data) throws JSONException {
        // The argument's text must be a JSON object; a missing or non-integer courseId throws
        // JSONException back to the script call.
        JSONObject object = new JSONObject(data.toString());
        int courseId = object.getInt("courseId");
        EventBusBean bean = new EventBusBean();
        bean.setCourseId(courseId);
        bean.setMark(1);
        // courseWareId is optional; when absent, the bean carries only the course id.
        if(object.has("courseWareId")){
            int courseWareId = object.getInt("courseWareId");
            bean.setCourseWareId(courseWareId);
        }
        EventBus.getDefault().post(bean);
    }

    /**
     * 支付课程
     * 参数 {courseId: 课程Id,courseWareId:课件Id 也就是这个课件的ID,type: 有VIDEO和AUDIO}
     * */
    @JavascriptInterface
    public String  pay (Object data){
        return data.toString();
    }

    /**
     * 切换课件（主要用于学习界面）
     * 已买的课程切换课件
     * 参数 {courseId: 课程Id,courseWareId:课件Id 也就是这个课件的ID}
     * */

    @JavascriptInterface
    public String wareSwitch (Object data){
        return data.toString();
    }

    /**
     * 导航
     * 点击底部的导航和中间的分类下面的那四个按钮
     * 参数 {id:导航栏的ID}
     * */

    @JavascriptInterface
    public void open (Object data) throws JSONException {
        // id is required; the bean carries mark 3 and this id, with no course fields set.
        JSONObject object = new JSONObject(data.toString());
        int id = object.getInt("id");
        EventBusBean bean = new EventBusBean();
        bean.setMark(3);
        bean.setId(id);
        EventBus.getDefault().post(bean);
    }
}
