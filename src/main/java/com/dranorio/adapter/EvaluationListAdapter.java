/*
 * Binds exam records to a RecyclerView, showing each exam's name and insert time. setList must be
 * called before the adapter is attached, since getItemCount reads the list directly. Tapping a row
 * opens SeeReportActivity with the exam's id in the "examId" extra.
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
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.activity.SeeReportActivity;
import com.dranorio.bean.EvaluationListBean;

import java.util.List;

public class EvaluationListAdapter extends RecyclerView.Adapter<EvaluationListAdapter.MyViewHolder> {

    private List<EvaluationListBean.DataBean> list;
    private Context context;
    /**
     * Holds only the view from the latest onCreateViewHolder call; each holder keeps its own
     * reference through itemView.
     */
    private View view;

    public EvaluationListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<EvaluationListBean.DataBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the root's layout_ attributes have no parent to resolve against and
        // are dropped.
        view = LayoutInflater.from(context).inflate(R.layout.evaluation_list_adapter_layout, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position ) {

        holder.examTime.setText(list.get(position).getInsertTime());
        holder.examName.setText(list.get(position).getExamName());

        // Each bind sets a new listener, replacing the one from the row's previous position. The
        // captured position is the one given at bind time, so it stays fixed until the row is
        // bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int examId = list.get(position).getExamId();

                Intent intent = new Intent(context, SeeReportActivity.class);
                // Sent as an int extra, which the report screen reads back under the key examId.
                intent.putExtra("examId",examId);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView examName;
        public TextView examTime;
        public ImageView viewReport;

        public MyViewHolder(View itemView) {
            super(itemView);

            examName = itemView.findViewById(R.id.tv_exam_name);
            examTime = itemView.findViewById(R.id.tv_exam_time);
            viewReport = itemView.findViewById(R.id.img_view_report);

        }
    }
}
