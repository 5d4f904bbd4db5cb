/*
 * Fills a list of video courses for an AdapterView, showing each course's image, title, brief text
 * and viewing, collection and share counts. The counts go through changeNum to keep them short.
 * Tapping a row's layout opens LiveBroadcastVideoActivity with that course's id. Row views are
 * reused through the ViewHolder kept in each row's tag.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.activity.LiveBroadcastVideoActivity;
import com.dranorio.bean.VideoCurriculumBean;
import com.dranorio.okhttp.Catans;

import java.util.List;

public class VideoCurriculumAdapter extends BaseAdapter {

    private Context context;
    private ItemClickLisenter itemClickLisenter;

    private List<VideoCurriculumBean.DataBean.ListBean> list ;

    /**
     * Must be set before the view asks for a count, because list starts null.
     */
    public void setList(List<VideoCurriculumBean.DataBean.ListBean> list) {
        this.list = list;
    }

    public VideoCurriculumAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount(){
        return list.size();
    }

    @Override
    public Object getItem(int i){
        return list.get(i);
    }

    @Override
    public long getItemId(int i){
        // The position doubles as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup){
        ViewHolder viewHolder;
        // A new row inflates the layout once and caches its views in the tag; a recycled row takes
        // them back from the tag, so every value below is set again on each call.
        if (view==null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.video_curriculum_adapter_layout,null);
            viewHolder.topImg = (ImageView) view.findViewById(R.id.img);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            viewHolder.tvTeacher = (TextView) view.findViewById(R.id.article_teacher);
            viewHolder.tvLookNum= (TextView) view.findViewById(R.id.text_looknum);
            viewHolder.zanNum= (TextView) view.findViewById(R.id.text_zan);
            viewHolder.tvShare= (TextView) view.findViewById(R.id.text_fenxiang);
            viewHolder.rl = (RelativeLayout) view.findViewById(R.id.rl);
            viewHolder.ll = (LinearLayout) view.findViewById(R.id.fenxiang_linear);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tvTitle.setText(list.get(i).getCourseName());
        viewHolder.tvTeacher.setText(list.get(i).getBried());
        viewHolder.tvLookNum.setText(changeNum(list.get(i).getViewingNum()));
        viewHolder.zanNum.setText(changeNum(list.get(i).getCollectionNum()));
        // Set to visible on every call because rows are recycled.
        viewHolder.ll.setVisibility(View.VISIBLE);
        viewHolder.tvShare.setText(changeNum(list.get(i).getShareNum()));

        Glide.with(context)
                .load(Catans.HOST+list.get(i).getImagePath())
                .into(viewHolder.topImg);
        // The listener is replaced on each call and reads the final position i, so a recycled row
        // opens the course it now shows.
        viewHolder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,LiveBroadcastVideoActivity.class);
                // The receiving activity reads the id under the key courseId.
                intent.putExtra("courseId",list.get(i).getCourseId());
                context.startActivity(intent);
            }
        });



        return view;
    }

    public void setItemClickLisenter(ItemClickLisenter itemClickLisenter){
        this.itemClickLisenter = itemClickLisenter;
    }

    public interface ItemClickLisenter{
        void onClickLisenter(int id);
    }

    /**
     * Shortens a count for display: up to 999 it is shown as is, 1000 to 9999 become 999+, and
     * from 10000 up the last four digits are cut off and w+ is added. Zero and negative counts
     * fail both checks and print unchanged.
     */
    public String changeNum(int count){
        String countText="";
        countText=countText+count;
        if (count>999&&count<10000) {
            countText="999+";
        }
        else if (count>=10000) {
            // Example: 123456 becomes 12 after the last four digits are cut, then 12w+; 10000
            // becomes 1w+.
            countText=countText.substring(0, countText.length()-4);
            countText=countText+"w+";
        }
        return countText;
    }
    /**
     * Cached per row in the view's tag by getView.
     */
    public class ViewHolder {
        ImageView topImg;
        TextView tvTitle;
        TextView tvTeacher;
        TextView tvLookNum;
        TextView zanNum;
        TextView tvShare;
        RelativeLayout rl;
        LinearLayout ll;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView topImg;
        TextView tvTitle;
        TextView tvTeacher;
        TextView tvLookNum;
        TextView zanNum;
        TextView tvShare;
        RelativeLayout rl;
        LinearLayout ll;
        public MyViewHolder(View view){
            super(view);
            topImg = (ImageView) view.findViewById(R.id.img);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTeacher = (TextView) view.findViewById(R.id.article_teacher);
            tvLookNum= (TextView) view.findViewById(R.id.text_looknum);
            zanNum= (TextView) view.findViewById(R.id.text_zan);
            tvShare= (TextView) view.findViewById(R.id.text_fenxiang);
            rl = (RelativeLayout) view.findViewById(R.id.rl);
            ll = (LinearLayout) view.findViewById(R.id.fenxiang_linear);
        }
    }
}
