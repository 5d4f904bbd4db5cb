/*
 * Adapts a list of footprint groups to an expandable list. Each group row shows its name, a count
 * label and an arrow that depends on whether the group is open. Each child row shows an entry's
 * title and insert time. setData replaces the whole list and redraws, and children are looked up
 * through a helper that treats a missing list as empty.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.FootPrintRecyclerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Footprint groups (name and count, with an arrow showing whether the group is open) and their
 * entries (title and time).
 */
public class MyExpandableListView extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Starts empty so the counts read zero before setData is called.
     */
    private ArrayList<FootPrintRecyclerBean.DataBean> data = new ArrayList<>();

    public MyExpandableListView(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<FootPrintRecyclerBean.DataBean> data) {
        // The caller's list is kept by reference, so later changes to it show up only after
        // another notify.
        this.data = data;
        notifyDataSetChanged();
    }

    /** A group parsed without entries has no list. */
    private List<FootPrintRecyclerBean.DataBean.ListBean> children(int groupPosition) {
        List<FootPrintRecyclerBean.DataBean.ListBean> list = data.get(groupPosition).getList();
        // Returning a fresh empty list for null lets getChildrenCount report 0 for such a group
        // instead of throwing.
        return list == null ? new ArrayList<FootPrintRecyclerBean.DataBean.ListBean>() : list;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public FootPrintRecyclerBean.DataBean getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public FootPrintRecyclerBean.DataBean.ListBean getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and hasStableIds is false, so the list does not track rows across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are reused when the list hands back an old view. Every field is set below, so
        // nothing stale from a previous row remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.foot_print_recycler_adapter_layout, parent, false);
        }
        // The arrow points up while the group is expanded and down while it is collapsed.
        FootPrintRecyclerBean.DataBean group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.footprint_textview_name)).setText(group.getName());
        ((TextView) convertView.findViewById(R.id.footprint_textview_num)).setText(group.getNumLabel());
        ((ImageView) convertView.findViewById(R.id.footprint_imageview_arrow))
                .setImageResource(isExpanded ? R.drawable.foot_print_up_ward : R.drawable.foot_print_down);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.foot_print_child_recycler_adapter_layout, parent, false);
        }
        FootPrintRecyclerBean.DataBean.ListBean child = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.foot_print_child_adapter_textview_name)).setText(child.getTitle());
        ((TextView) convertView.findViewById(R.id.foot_print_child_adapter_textview_time)).setText(child.getInsert_time());
        return convertView;
    }

    /** Entries open their exam result when clicked. */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false here would keep child clicks from reaching the list's listener.
        return true;
    }
}
