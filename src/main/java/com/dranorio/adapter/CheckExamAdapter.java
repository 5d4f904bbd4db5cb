/*
 * Shows exams in a RecyclerView with name and Glide-loaded image. A tip, action label and price or
 * status text are chosen by the exam's certificate state. setList must be called before the
 * adapter is used. Row clicks go to an ItemClickListener with the bound index, but only if the
 * listener was set before that row was bound.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.bean.ExamInfoBean;

import java.util.List;

public class CheckExamAdapter extends RecyclerView.Adapter<CheckExamAdapter.ViewHolder> {
    private List<ExamInfoBean.DataBean> list;
    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * 证书状态
     */
    private int state;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setList(List<ExamInfoBean.DataBean> list) {
        this.list = list;
    }

    public CheckExamAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.check_exam_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        viewHolder.tvName.setText(list.get(i).getExam_name());
        Glide.with(context).load(list.get(i).getImage()).into(viewHolder.img);
        //证书状态
        state = list.get(i).getHaveCertificate();
        //未申领
        if (state == 0){
            viewHolder.tvTips.setText(context.getResources().getString(R.string.exam_certification_explain2));
            viewHolder.tvTips.setTextColor(context.getResources().getColor(R.color.little_red));
            viewHolder.tvPass.setText("申领证书");
            viewHolder.tvPass.setBackground(context.getResources().getDrawable(R.drawable.topay_bg));
            viewHolder.tvPrice.setText("考试通过");
            viewHolder.tvPrice.setTextColor(context.getResources().getColor(R.color.light_green));
        }else if (state == 1){//该考试已申领证书
            viewHolder.tvTips.setText(context.getResources().getString(R.string.exam_certification_explain3));
            viewHolder.tvTips.setTextColor(context.getResources().getColor(R.color.little_red));
            viewHolder.tvPass.setText("查看证书");
            viewHolder.tvPass.setBackground(context.getResources().getDrawable(R.drawable.topay_bg));
            viewHolder.tvPrice.setText("考试通过");
            viewHolder.tvPrice.setTextColor(context.getResources().getColor(R.color.light_green));
        }else if (state == 2){//待付款
            viewHolder.tvTips.setText(context.getResources().getString(R.string.exam_certification_explain4));
            viewHolder.tvTips.setTextColor(context.getResources().getColor(R.color.little_red));
            viewHolder.tvPass.setText("继续支付");
            viewHolder.tvPass.setBackground(context.getResources().getDrawable(R.drawable.topay_bg));
            viewHolder.tvPrice.setText("考试通过");
            viewHolder.tvPrice.setTextColor(context.getResources().getColor(R.color.light_green));
        }else {
            // Any other state means the exam has not been passed. The tip's format placeholder is
            // filled with the fixed 50元 text, and the cost is shown as 100 points.
            viewHolder.tvTips.setText(String.format(context.getResources().getString(R.string.exam_certification_explain1),"50元"));
            viewHolder.tvTips.setTextColor(context.getResources().getColor(R.color.start_exam_btn));
            viewHolder.tvPass.setText("开始考试");
            viewHolder.tvPass.setBackground(context.getResources().getDrawable(R.drawable.continue_answer));
            viewHolder.tvPrice.setText(Html.fromHtml("费用："+"<font color='#ff0000'>"+"100积分"+"</font>"));
            // Restores the text colors captured when the holder was created, because a recycled
            // row may still have the light green from a passed state.
            viewHolder.tvPrice.setTextColor(viewHolder.priceColors);
        }


            // With no listener at bind time, no click handler is attached to this row.
            if (itemClickListener != null){
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the adapter position the row had when it was bound.
                        itemClickListener.onItemClick(i);
                    }
                });
            }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvPass,tvName,tvPrice,tvTips;
        ImageView img;
        ColorStateList priceColors;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvExamName);
            tvPass = itemView.findViewById(R.id.tvPassExam);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            // Read right after lookup, before any bind changes the color, so it keeps the layout's
            // own colors.
            priceColors = tvPrice.getTextColors();
            tvTips = itemView.findViewById(R.id.tvTips);
            img = itemView.findViewById(R.id.img);
        }
    }
   /**
    * Receives the index of the clicked exam row.
    */
   public interface  ItemClickListener{
        void onItemClick(int i);
    }
}
