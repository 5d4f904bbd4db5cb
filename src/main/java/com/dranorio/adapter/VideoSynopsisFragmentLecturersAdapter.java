/*
 * Shows lecturer rows with a portrait, name, intro and a collapsible description section. Each row
 * holds a nested RecyclerView driven by VideoSynopsisFragmentDescribeAdapter. The expanded or
 * collapsed state of each row is stored in describeShown, keyed by position. Before each
 * showDescribe call, that state is copied into the shared field describeIsShow, which is the only
 * input showDescribe reads. Tapping either the description label or its arrow icon flips the row's
 * state and redraws the section immediately. setLecturerList must be called before the adapter is
 * attached.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.bean.VideoDetailBean;
import com.dranorio.customview.CircleImageView;
import com.dranorio.okhttp.Catans;

import java.util.List;

public class VideoSynopsisFragmentLecturersAdapter extends RecyclerView.Adapter<VideoSynopsisFragmentLecturersAdapter.MyViewHolder> {
    private Context context;
    /**
     * Flag read by showDescribe; it is loaded from the row's own state in describeShown before
     * each call.
     */
    private boolean describeIsShow;
    /**
     * Expanded flags keyed by adapter position. Missing keys read as false, so every row starts
     * collapsed until it is tapped.
     */
    private SparseBooleanArray describeShown = new SparseBooleanArray();
    private List<VideoDetailBean.DataBean.LecturersBean> lecturerList;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setLecturerList(List<VideoDetailBean.DataBean.LecturersBean> lecturerList) {
        this.lecturerList = lecturerList;
    }

    public VideoSynopsisFragmentLecturersAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_synopsis_fragment_lecturers_adapter_layout, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Portrait URLs are Catans.HOST followed by the lecturer's portrait path.
        Glide.with(context).load(Catans.HOST+lecturerList.get(position).getPortrait()).into(holder.imgTop);
        holder.tvTeacherName.setText(lecturerList.get(position).getLecturerName());
        holder.tvIntro.setText(lecturerList.get(position).getIntro());


        // Applied on every bind so a recycled holder shows this row's flag rather than the state
        // of the row it last held.
        describeIsShow = describeShown.get(position);
        showDescribe(holder);
        //简介显示隐藏
        holder.tvDescribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not taken from the bind parameter, so the
                // toggle goes to the row this holder currently shows.
                int pos = holder.getAdapterPosition();
                // Flips the stored flag first, then copies it into describeIsShow, because
                // showDescribe reads only the field and not the map.
                describeShown.put(pos, !describeShown.get(pos));
                describeIsShow = describeShown.get(pos);
                showDescribe(holder);
            }
        });
        // The arrow icon runs the same toggle as the label, so either tap has the same effect.
        holder.imgDescribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                describeShown.put(pos, !describeShown.get(pos));
                describeIsShow = describeShown.get(pos);
                showDescribe(holder);
            }
        });
        // Turning off vertical scrolling stops the nested list from taking scroll gestures, so the
        // outer list scrolls as a whole.
        LinearLayoutManager manager=new LinearLayoutManager(context){
            @Override
            public boolean canScrollVertically() { //禁止纵向滚动
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.rvDescribe.setLayoutManager(manager);
        final List<VideoDetailBean.DataBean.LecturersBean.DescribeBean> describe = lecturerList.get(position).getDescribe();
        // A new inner adapter is built on every bind, so a recycled holder never keeps the
        // previous lecturer's descriptions.
        VideoSynopsisFragmentDescribeAdapter videoSynopsisFragmentDescribeAdapter = new VideoSynopsisFragmentDescribeAdapter(context);
        videoSynopsisFragmentDescribeAdapter.setDescribe(describe);
        holder.rvDescribe.setAdapter(videoSynopsisFragmentDescribeAdapter);
        //item点击事件
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured at bind time, not the position looked up at
                    // click time as the toggle handlers do.
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lecturerList.size();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView imgTop;
        private TextView tvTeacherName;
        private TextView tvIntro;
        private TextView tvDescribe;
        private ImageView imgDescribe;
        private RelativeLayout rlDescribe;
        private RecyclerView rvDescribe;

        public MyViewHolder(View view) {
            super(view);
            imgTop = (CircleImageView) view.findViewById(R.id.img_top);
            tvTeacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
            tvIntro = (TextView) view.findViewById(R.id.tv_intro);
            tvDescribe = (TextView) view.findViewById(R.id.tv_describe);
            imgDescribe = (ImageView) view.findViewById(R.id.img_down);
            rlDescribe = (RelativeLayout) view.findViewById(R.id.rl_describe);
            rvDescribe = (RecyclerView) view.findViewById(R.id.rv_describe);

        }
    }

    /**
     * When the flag is true, shows the section with the up-arrow drawable; otherwise it removes
     * the section from layout with GONE and shows the down arrow. Callers must set describeIsShow
     * first.
     */
    public void showDescribe(MyViewHolder holder) {
        if (describeIsShow) {
            holder.rlDescribe.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.foot_print_up_ward).into(holder.imgDescribe);
        } else {
            holder.rlDescribe.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.foot_print_down).into(holder.imgDescribe);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
