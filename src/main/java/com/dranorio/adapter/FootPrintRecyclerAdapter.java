/*
 * Shows footprint groups, each with a number label, a name and an arrow, and expands the group's
 * own entries in an inner list when its header is tapped. Each bind resets the row to collapsed,
 * builds a fresh child adapter and installs a click handler. On the first tap the handler fills
 * that adapter from the group's entries; later taps toggle visibility and the arrow image.
 * Expanded state lives in each view holder, so it follows the reused view rather than the data
 * item.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.bean.FootPrintRecyclerBean;
import com.dranorio.customview.RecycleViewDivider;

import java.util.List;

public class FootPrintRecyclerAdapter extends RecyclerView.Adapter<FootPrintRecyclerAdapter.MyViewHolder> {
    private Context context;
    private List<FootPrintRecyclerBean.DataBean> list;
    /**
     * Not read by the rows; each row keeps its own expanded state in its view holder.
     */
    private Boolean isOpen = true;

    public FootPrintRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<FootPrintRecyclerBean.DataBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.foot_print_recycler_adapter_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * Not read by the rows; each bind creates its own child adapter, which its click handler uses.
     */
    private FootPrintChildRecyclerAdapter adapter;

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {
        // A new child adapter per bind; the click handler below captures this instance and fills
        // it with entries only when the row is expanded.
        final FootPrintChildRecyclerAdapter adapter = new FootPrintChildRecyclerAdapter(context);
        myViewHolder.tvNum.setText(list.get(i).getNumLabel());
        myViewHolder.tvName.setText(list.get(i).getName());
        // The inner layout manager refuses vertical scrolling, so the nested list does not scroll
        // on its own inside the outer list.
        myViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Holders are reused across binds, and each addItemDecoration call stacks another divider;
        // the flag keeps it to one per holder.
        if (!myViewHolder.dividerAdded) {
            myViewHolder.recyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL));
            myViewHolder.dividerAdded = true;
        }
        myViewHolder.recyclerView.setNestedScrollingEnabled(false);
        myViewHolder.recyclerView.setHasFixedSize(true);
        myViewHolder.recyclerView.setFocusable(false);
        // Each bind starts the row collapsed with the down arrow, so a reused holder does not
        // carry over the expanded state of its last item.
        myViewHolder.expanded = false;
        Glide.with(context).load(R.drawable.foot_print_down).into(myViewHolder.imgArrow);
        myViewHolder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!myViewHolder.expanded) {
                    // Entries are looked up by i, the position captured when this row was bound.
                    List<FootPrintRecyclerBean.DataBean.ListBean> listBeans = list.get(i).getList();
                    adapter.setList(listBeans);
                    myViewHolder.expanded = true;
                    myViewHolder.recyclerView.setVisibility(View.VISIBLE);
                    // The adapter is attached only on expanding; collapsing just hides the inner
                    // list and leaves the adapter in place.
                    myViewHolder.recyclerView.setAdapter(adapter);
                    Glide.with(context).load(R.drawable.foot_print_up_ward).into(myViewHolder.imgArrow);
                } else {
                    myViewHolder.expanded = false;
                    myViewHolder.recyclerView.setVisibility(View.GONE);
                    Glide.with(context).load(R.drawable.foot_print_down).into(myViewHolder.imgArrow);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvNum;
        private LinearLayout rl;
        private ImageView imgArrow;
        private RecyclerView recyclerView;
        /**
         * True while this row's inner list is shown; reset to false on every bind.
         */
        private boolean expanded;
        /**
         * Set once the divider decoration has been added to this holder's inner list.
         */
        private boolean dividerAdded;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.footprint_textview_name);
            tvNum = itemView.findViewById(R.id.footprint_textview_num);
            imgArrow = itemView.findViewById(R.id.footprint_imageview_arrow);
            rl = itemView.findViewById(R.id.rl);
            recyclerView = itemView.findViewById(R.id.footprint_recyclerview);
        }
    }
}
