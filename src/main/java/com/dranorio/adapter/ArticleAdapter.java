/*
 * Binds article beans to rows showing the title, comment count and collection count, and shows or
 * hides a layout depending on whether the article has images. Two helpers post an adverId to the
 * add-collection or delete-collection endpoint. On a success reply they swap the given ImageView
 * to the collected or not-collected drawable through Glide and show a toast. After a successful
 * removal, the CollectCallback passed to the constructor, when not null, receives the row position
 * through delCollect.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranorio.R;
import com.dranorio.bean.ArticleBean;
import com.dranorio.interfaces.CollectCallback;
import com.dranorio.okhttp.FinalApi;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article列表适配器
 */

public class ArticleAdapter extends BaseAdapter {
    private Context context;
    private List<ArticleBean> beanList;
    /**
     * May be null. DelCollection checks it before calling delCollect.
     */
    private CollectCallback callback;
    public ArticleAdapter(Context context,List<ArticleBean> beanList,CollectCallback callback){
        this.context=context;
        this.beanList=beanList;
        this.callback = callback;
    }
    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Holder pattern: views are found once per inflated row. Recycled rows reuse the tag's
        // holder, and visibility is reset below on every bind.
        if(convertView==null){
            convertView= View.inflate(context, R.layout.article_item,null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tvSubTitle);
            holder.imgCollect = (ImageView)convertView.findViewById(R.id.imgCollection);
            holder.countCollection = (TextView)convertView.findViewById(R.id.article_list_countcollection);
            holder.countComment = (TextView)convertView.findViewById(R.id.article_list_countcomment);
            holder.ll = (LinearLayout)convertView.findViewById(R.id.ll);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tvTitle.setText(beanList.get(position).getTitle());
        // Prefixing "" turns the count into text. An int passed straight to setText would be read
        // as a string resource id.
        holder.countComment.setText(""+beanList.get(position).getCountComment());
        holder.countCollection.setText(""+beanList.get(position).getCountCollection());
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.default_horizontalimg)
                .fallback(R.drawable.default_horizontalimg)
                .error(R.drawable.default_horizontalimg);
        // ll is shown when there are no images (null or empty list) and hidden when there is at least one.
        if(beanList.get(position).getImgs()==null||beanList.get(position).getImgs().isEmpty()){
            holder.ll.setVisibility(View.VISIBLE);
        }else if(beanList.get(position).getImgs().size()>=1){
            holder.ll.setVisibility(View.GONE);
        }
        return convertView;
    }

    /*添加收藏*/
    private void AddCollection(long adverId,final ImageView img,final int position){
        // The id is sent as a form parameter named "adverId" rather than in the URL.
        RequestParams params = new RequestParams();
        params.put("adverId",adverId);
        // Writes the id to standard output on every call.
        System.out.println("adver_id:"+adverId);
        FinalHttp.post(FinalApi.AddCollection,params,new OKCallBack<String>(){
            // Network failures are ignored completely: no log and no toast.
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onSuccess(String s) {
                // Unlike the other adapters, this reply is parsed without
                // HttpClientInterceptor.interceptor.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if(jsonObject.getBoolean("success")){
                        // Glide loads the collected drawable into the ImageView passed in. That
                        // view may have been recycled to another row by the time the reply
                        // arrives.
                        Glide.with(ArticleAdapter.this.context).load(R.drawable.collect).into(img);
                        Toast.makeText(context,"添加收藏成功！",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(context,"添加收藏失败",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /*取消收藏*/
    private void DelCollection(long adverId,final ImageView img,final int pos){
        // Mirrors AddCollection, but posts to the delete endpoint and also reports the position
        // afterwards.
        RequestParams params = new RequestParams();
        params.put("adverId",adverId);
        System.out.println("adver_id:"+adverId);
        FinalHttp.post(FinalApi.DelCollection,params,new OKCallBack<String>(){
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if(jsonObject.getBoolean("success")){
                        Glide.with(ArticleAdapter.this.context).load(R.drawable.no_collect).into(img);
                        Toast.makeText(context,"取消收藏成功！",Toast.LENGTH_LONG).show();
                        // The row position is passed to the owner only after a successful removal
                        // and only when a callback was supplied.
                        if(callback != null){
                            callback.delCollect(pos);
                        }
                    }else{
                        Toast.makeText(context,"取消收藏失败",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Caches the row's views. Only the title, the two count views and ll are bound in getView.
     */
    class ViewHolder{
        ImageView img;
        TextView tvSubTitle;
        TextView tvTitle;
        ImageView imgCollect;
        TextView countComment;
        TextView countCollection;
        LinearLayout ll;
    }
}
