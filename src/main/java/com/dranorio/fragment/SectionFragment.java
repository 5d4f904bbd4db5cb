/*
 * Shows a fixed two-level expandable list with three groups of four children each. Both levels
 * come from in-memory arrays read through an inner adapter. Tapping a child shows a toast with its
 * text, and every time the fragment becomes visible to the user all groups collapse.
 */
package com.dranorio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SectionFragment extends Fragment {

    private View view;
    private ExpandableListView expandableListView;
    private MyExpandableListView myAdapter;

    private String[] groups = new String[]{"A", "B", "C"};
    /**
     * Row i holds the children of groups[i], so this array needs one row per group. The adapter
     * reads the row lengths, so rows may differ in size.
     */
    private String[][] childs = new String[][]{{"A1", "A2", "A3", "A4"}, {"A1", "A2", "A3", "B4"}, {"A1", "A2", "A3", "C4"}};


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.section_layout, container, false);
        initView();
        initClick();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return view;
    }


    private void initView() {
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        // The adapter is an inner class and reads the fragment's groups and childs arrays
        // directly.
        myAdapter = new MyExpandableListView();
        expandableListView.setAdapter(myAdapter);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before onCreateView, while myAdapter and expandableListView are
        // still null. The null check skips collapsing in that case.
        if (isVisibleToUser && myAdapter != null) {
            // Collapses every group, indices 0 to 2 for the three groups, so the list reopens
            // fully folded each time it is shown.
            for (int i = 0; i < myAdapter.getGroupCount(); i++) {
                expandableListView.collapseGroup(i);
            }
        }
    }

    private void initClick() {

    }

    class MyExpandableListView extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            Log.d("smyhvae", "-->" + groupPosition);
            // groupPosition must be below childs.length, or the array index throws.
            return childs[groupPosition].length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs[groupPosition][childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions. A child id repeats across groups, for example child 0 of A
            // and of B both have id 0.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when there is no recycled view to reuse. Otherwise the
                // existing view is rebound with new text.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.section_fragment_item_group_layout, null);
            }
            TextView groupTextView = (TextView) convertView.findViewById(R.id.tv_group);
            groupTextView.setText(groups[groupPosition]);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.section_fragment_item_child_layout, null);
            }
            TextView childTextView = (TextView) convertView.findViewById(R.id.tv_child);
            // A new listener is set on each bind and replaces the one from the view's previous
            // use, so the captured positions always match the row being shown.
            childTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), childs[groupPosition][childPosition], Toast.LENGTH_SHORT)
                            .show();
                }
            });
            childTextView.setText(childs[groupPosition][childPosition]);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

}
