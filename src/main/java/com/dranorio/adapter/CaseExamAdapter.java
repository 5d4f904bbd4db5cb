/*
 * Lists case-exam answer options in a ListView. Each option string is shown as text or, when it
 * holds an img marker and a quoted path, as an image loaded from Catans.HOST through a Volley
 * ImageLoader. Recycled rows reuse their holder from the view tag. Each option has a radio button
 * whose id is set to its row position.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dranorio.R;
import com.dranorio.activity.MyApplication;
import com.dranorio.okhttp.Catans;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.ImageUtils;

import java.util.List;

public class CaseExamAdapter extends BaseAdapter {
    Context context;
    /*
     * 获取网络图片
     */
    private ImageLoader mImageLoader;
    List<String> strlist;
    public CaseExamAdapter(Context context,List<String> strlist){
        // All adapter instances share one Volley request queue; each builds a BitmapCache-backed
        // image loader.
        mImageLoader = new ImageLoader(MyApplication.getMyApplication().getRequestQueue(), new BitmapCache());
        this.context = context;
        this.strlist = strlist;
    }

    @Override
    public int getCount() {
        return strlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the option string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if(convertView == null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.radio_listview,null);
            holder.tvQuestion = view.findViewById(R.id.tvCase_Question);
            holder.imgQuestion = view.findViewById(R.id.imgCase_Question);
            holder.rbtnCheck = view.findViewById(R.id.rbtnCk_CaseResult);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }
        String str = strlist.get(position);
        // Any occurrence of "img" with a quoted path, even inside plain text, sends the option down
        // the image branch.
        int start = str.indexOf("\"")+3;
        int end = str.lastIndexOf("\"");
        if (str.contains("img") && start <= end){
            String substring = str.substring(start, end);
            holder.tvQuestion.setVisibility(View.GONE);
            holder.imgQuestion.setVisibility(View.VISIBLE);
            ImageUtils.displayImg(holder.imgQuestion,context, Catans.HOST+substring,mImageLoader);
        }else{
            holder.tvQuestion.setVisibility(View.VISIBLE);
            holder.imgQuestion.setVisibility(View.GONE);
            holder.tvQuestion.setText(str);
        }
        // A non-focusable radio button keeps row clicks reaching the ListView instead of being
        // taken by the button.
        holder.rbtnCheck.setFocusable(false);
        // The checked button's id equals its option's index in strlist.
        holder.rbtnCheck.setId(position);
        return view;
    }
    class ViewHolder{
        TextView tvQuestion;
        ImageView imgQuestion;
        RadioButton rbtnCheck;
    }
}
