/*
 * Base for request callbacks that records its type argument so the response body can be parsed
 * into it; the start, error and finish hooks default to doing nothing.
 */
package net.tsz.afinal.http;

import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

public abstract class OKCallBack<T> {
    //这一个是泛型解析
    public Type mType;
    public OKCallBack() {
        mType = getSuperclassTypeParameter(getClass());
    }
    //这一个是泛型解析
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A raw or non-generic direct superclass is a plain Class; for new
        // OKCallBack<List<User>>(){} the first argument, List<User>, is returned.
        if (!(superclass instanceof Class)) {
            ParameterizedType parameteried = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parameteried.getActualTypeArguments()[0]);
        }
        //没有传递参数按String处理
        return null;
    }

    public void onStart(){

    }

    public abstract void onSuccess(T o);
    public abstract void onFailure(Call call,  IOException e);
    public void onError(int code){

    }
    public void onFinish() {
    }

}
