/*
 * Binds training entries, each an image and a caption taken from its bean, and opens a screen when
 * an entry's layout is tapped. The destination comes from the adapter position, not from the bean.
 * Positions 0, 1 and 2 are fixed to three activities, and a tap on any later position does
 * nothing. setList must be given a non-null list before the RecyclerView asks for the count.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.activity.NationalTrainingActivity;
import com.dranorio.activity.OrganiztionShowActivity;
import com.dranorio.activity.PkPersonalActivity;
import com.dranorio.bean.TrainFragmentBean;

import java.util.List;

public class TrainFragmentAdapter extends RecyclerView.Adapter<TrainFragmentAdapter.MyViewHolder> {
    private Context context;
    private List<TrainFragmentBean> list;

    public void setList(List<TrainFragmentBean> list) {
        this.list = list;
    }

    public TrainFragmentAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to a parent, because RecyclerView adds the item view itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.train_fragment_adapter_layout, null);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        TrainFragmentBean bean = list.get(position);
        holder.content.setText(bean.getContext());
        // getImg holds a drawable resource id, which is resolved through the context's resources.
        holder.img.setBackground(context.getResources().getDrawable(list.get(position).getImg()));
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound position picks the screen; for example, tapping the second entry
                // (position 1) starts OrganiztionShowActivity.
                if (position == 0) { // p-k
                    Intent intent = new Intent(context, PkPersonalActivity.class);
                    context.startActivity(intent);
                } else if (position == 1) { // 组织
                    Intent intent = new Intent(context, OrganiztionShowActivity.class);
                    context.startActivity(intent);
                } else if (position == 2) { // 国赛
                    Intent intent = new Intent(context, NationalTrainingActivity.class);
                    context.startActivity(intent);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the image, the caption and the clickable container, looked up once for each inflated
     * row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView content;
        private LinearLayout linear;

        public MyViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.content_img);
            content = (TextView) itemView.findViewById(R.id.content_text);
            linear = (LinearLayout) itemView.findViewById(R.id.train_fragment_adapter_linear);
        }
    }
}
