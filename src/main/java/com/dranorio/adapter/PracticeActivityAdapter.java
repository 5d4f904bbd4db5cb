/*
 * Shows a row of numbered answer markers for a practice session, one per PracticeBean. Each bind
 * writes the marker's one-based number and picks the frame drawable and text colour according to
 * whether that answer was right.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.PracticeBean;

import java.util.List;

public class PracticeActivityAdapter extends RecyclerView.Adapter<PracticeActivityAdapter.MyViewHolder>{
    Context context;
    List<PracticeBean> pbList;
    PracticeResultItemAdapter adapter;

    public PracticeActivityAdapter(Context context, List<PracticeBean> pbList){
        this.context = context;
        this.pbList = pbList;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each item view is inflated from R.layout.activity_practice, which must contain the
        // tvOption view that the holder looks up.
        final View view = View.inflate(context, R.layout.activity_practice, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        // Java evaluates position+1 as an int sum before joining it to the empty string, so
        // position 0 shows "1", not "01".
        myViewHolder.tvOption.setText(position+1+"");
        // Both branches set the background and the colour, so a recycled holder never keeps the
        // other answer's styling.
        if(pbList.get(position).isRight()) {
            myViewHolder.tvOption.setBackground(context.getResources().getDrawable(R.drawable.right_frame));
            myViewHolder.tvOption.setTextColor(context.getResources().getColor(R.color.option_right));
        }else{
            myViewHolder.tvOption.setBackground(context.getResources().getDrawable(R.drawable.error_frame));
            myViewHolder.tvOption.setTextColor(context.getResources().getColor(R.color.option_error));
        }

    }

    @Override
    public int getItemCount() {
        return pbList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOption;
        public MyViewHolder( View itemView) {
            super(itemView);
            tvOption = itemView.findViewById(R.id.tvOption);
        }
    }

}
