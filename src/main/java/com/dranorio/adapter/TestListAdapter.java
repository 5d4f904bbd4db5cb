/*
 * Lists test difficulty levels, taking each row's label, icon and background from three parallel
 * arrays indexed by row position. The price text is chosen from the test's state, and a progress
 * count is shown as well. Each array holds four entries, so the list must hold at most four tests,
 * ordered easy, primary, intermediate, difficult.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.TestBean;

import java.util.List;

public class TestListAdapter extends BaseAdapter {

    private List<TestBean> testList;
    private Context context;
    /**
     * These entries line up by index with icons and bgs, with index 0 as the easiest level.
     */
    private String[] strs = {"容易Easily", "初级Primary", "中级Intermediate", "困难Difficulty"};
    private int[] icons = {R.drawable.icon_easy, R.drawable.icon_primary, R.drawable.icon_middle, R.drawable.icon_difficulty};
    private int[] bgs = {R.drawable.test_easy_bg, R.drawable.test_primary_bg, R.drawable.test_middle_bg, R.drawable.test_difficulty_bg};

    public TestListAdapter(Context context, List<TestBean> testList) {
        this.context = context;
        this.testList = testList;
    }

    @Override
    public int getCount() {
        return testList.size();
    }

    @Override
    public Object getItem(int position) {
        return testList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.test_list_item, null);
            holder.tvDiff = (TextView) convertView.findViewById(R.id.tvDifficulty);
            holder.tvProgress = (TextView) convertView.findViewById(R.id.tvProgress);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.llDifficulty);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position indexes the fixed arrays directly, so position 4 or above has no entry and
        // throws an ArrayIndexOutOfBoundsException.
        holder.tvDiff.setText(strs[position]);
        int totalNum = testList.get(position).getTotalNum();

        holder.imgIcon.setImageDrawable(context.getResources().getDrawable(icons[position]));
        holder.ll.setBackground(context.getResources().getDrawable(bgs[position]));
        int state = testList.get(position).getState();
        // Only states 3 and 4 get labels of their own, while 1, 2, 5 and any other value all show
        // the 100-point price.
        switch (state) {
            case 1:
                holder.tvMoney.setText("100积分");
                break;
            case 2:
                holder.tvMoney.setText("100积分");
                break;
            case 3:
                holder.tvMoney.setText("答题中免费");
                break;
            case 4:
                holder.tvMoney.setText("免费");
                break;
            case 5:
                holder.tvMoney.setText("100积分");
                break;
            default:
                holder.tvMoney.setText("100积分");
        }
        // The shown count is curNum minus one, so curNum 4 with totalNum 10 shows "3/10".
        holder.tvProgress.setText((testList.get(position).getCurNum() - 1) + "/" + totalNum);
        return convertView;
    }

    class ViewHolder {
        TextView tvDiff, tvProgress, tvMoney;
        ImageView imgIcon;
        LinearLayout ll;
    }
}
