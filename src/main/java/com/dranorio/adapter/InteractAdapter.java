/*
 * Shows a list of Interact records through a ListView-style adapter, one row per question with its
 * answer and time. getView reuses recycled rows through a ViewHolder stored in the row's tag. The
 * three lookups by id therefore run once per inflated row, and each later bind only sets text.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.Interact;

import java.util.List;

public class InteractAdapter extends BaseAdapter {
    private Context context;
    private List<Interact> interactList;
    public InteractAdapter(Context context, List<Interact> interactList) {
        this.context = context;
        this.interactList = interactList;
    }

    @Override
    public int getCount() {
        return interactList.size();
    }

    @Override
    public Object getItem(int i) {
        return interactList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no row to recycle, so a new one is inflated and its text
        // views are found and stored in the tag. Otherwise the holder stored there earlier is read
        // back.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.interact_item, null);
            holder.tvQuestion = (TextView) view
                    .findViewById(R.id.tvInteract_Question);
            holder.tvGod_Answer = (TextView) view
                    .findViewById(R.id.tvInteract_Answer);
            holder.tvTime = (TextView) view.findViewById(R.id.tvInteract_Time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvQuestion.setText(interactList.get(i).getQuestion());
        holder.tvGod_Answer.setText(interactList.get(i).getGod_answer());
        holder.tvTime.setText(interactList.get(i).getTime());
        return view;
    }

    class ViewHolder {
        TextView tvQuestion;
        TextView tvGod_Answer;
        TextView tvTime;
    }
}
