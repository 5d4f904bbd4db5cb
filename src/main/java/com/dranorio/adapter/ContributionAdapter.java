/*
 * Lists contribution entries with title, insert time and contributor, an optional type icon, and a
 * checkbox for multi-selection. Each ContributionBean carries both whether its checkbox is shown
 * and whether it is checked. Rows mirror that bean state, and recycled views are reset from it on
 * every bind. Checkbox changes are written back into the bean and reported through
 * OnShowItemClickListener, which the owner registers with setOnShowItemClickListener.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.ContributionBean;
import com.dranorio.okhttp.Catans;

import java.util.List;

public class ContributionAdapter extends BaseAdapter {
    Context context;
    private List<ContributionBean> cbList;
    private OnShowItemClickListener onShowItemClickListener;

    public ContributionAdapter(Context context, List<ContributionBean> cbList) {
        this.context = context;
        this.cbList = cbList;
    }

    @Override
    public int getCount() {
        return cbList.size();
    }

    @Override
    public Object getItem(int position) {
        return cbList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.contribution_item, null);
            holder.tvTitle = (TextView) view.findViewById(R.id.tvContribution_Item_Title);
            holder.tvTime = (TextView) view.findViewById(R.id.tvContribution_Item_Time);
            holder.tvOther = (TextView) view.findViewById(R.id.tvContribution_Item_Other);
            holder.img = (ImageView) view.findViewById(R.id.imgContribution_Item);
            holder.imgType = (ImageView) view.findViewById(R.id.imgType);
            holder.cbSelect = (CheckBox) view.findViewById(R.id.simple_item_cb);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final ContributionBean cb = cbList.get(position);
        holder.tvTitle.setText(cb.getTitle());
        holder.tvTime.setText(cb.getInsertTime());
        holder.tvOther.setText(cb.getContributor());
        // The test compares against the text "null", not a null reference. A bean whose img is
        // that literal string gets no type icon, and any other value shows type_img. getImg must
        // not return a real null, since equals is called on it.
        if (!cb.getImg().equals("null")) {
            System.out.println(Catans.HOST + cb.getImg());
            //显示类型
            Drawable drawable = context.getResources().getDrawable(R.drawable.type_img);
            holder.imgType.setImageDrawable(drawable);
        } else {
            // Clearing the image matters for recycled rows, which would otherwise keep the icon of
            // an earlier entry.
            holder.imgType.setImageDrawable(null);
        }
        // isShow decides whether this row is in selection mode. GONE removes the box from the
        // layout rather than only hiding it.
        if (cb.isShow()) {
            holder.cbSelect.setVisibility(View.VISIBLE);
        } else {
            holder.cbSelect.setVisibility(View.GONE);
        }

        // The listener is replaced before setChecked below. That way, restoring the box's state
        // updates this row's bean rather than the bean the view showed before.
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
                // Called on every change, so a listener must be registered before any box can
                // toggle, or this line throws.
                onShowItemClickListener.onShowItemClick(cb);
            }
        });
        // CompoundButton fires its listener only when the state actually changes. When a recycled
        // box differs from cb.isChecked(), this call runs the listener above, which writes the
        // same value into cb and reports cb to the callback.
        holder.cbSelect.setChecked(cb.isChecked());
        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvOther;
        ImageView img;
        ImageView imgType;
        CheckBox cbSelect;
    }

    public void setOnShowItemClickListener(OnShowItemClickListener onShowItemClickListener) {
        this.onShowItemClickListener = onShowItemClickListener;
    }

    /*
    * 当cb状态发生变化时，回调该接口
    * 获得每个item的值
    * */
    public interface OnShowItemClickListener {
        /**
         * Receives the bean whose checked flag was just updated; the receiver reads isChecked() on
         * it to learn the new state.
         */
        void onShowItemClick(ContributionBean contributionBean);
    }
}
