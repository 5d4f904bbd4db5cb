/*
 * Shows CommonBean entries in a ListView, with name, time, body text and praise count. getView
 * either inflates a new row and stores a MyViewHolder as its tag, or reads the holder back from a
 * recycled row. Either way it keeps that holder in the myViewHolder field. initClick reads the
 * field, so it attaches listeners to the comment text and comment image of the row just bound. It
 * must therefore run after the field is set within the same getView call.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.CommonBean;

import java.util.ArrayList;

public class CommonAdapter extends BaseAdapter {

    /**
     * Kept as a field rather than a local, so it always points at the holder of the row most
     * recently bound by getView.
     */
    private MyViewHolder myViewHolder;
    private Context context;
    private ArrayList<CommonBean> list;

    public CommonAdapter(Context context, ArrayList<CommonBean> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            myViewHolder = new MyViewHolder();
            view = View.inflate(context, R.layout.common_adapter_layout, null);
            myViewHolder.topImage = (ImageView) view.findViewById(R.id.common_top_imageview);
            myViewHolder.nameText = (TextView) view.findViewById(R.id.common_name_textview);
            myViewHolder.timeText = (TextView) view.findViewById(R.id.common_time_textview);
            myViewHolder.contextText = (TextView) view.findViewById(R.id.common_context_textview);
            myViewHolder.praiseText = (TextView) view.findViewById(R.id.common_praise_textview);
            myViewHolder.commonText = (TextView) view.findViewById(R.id.common_textview);
            myViewHolder.commonImage = (ImageView) view.findViewById(R.id.common_imageview);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }

        myViewHolder.nameText.setText(list.get(position).getName());
        myViewHolder.timeText.setText(list.get(position).getTime());
        myViewHolder.contextText.setText(list.get(position).getContext());
        // Appending an empty string turns the count into text. If getPraiseNum returns an int,
        // passing it bare would pick the setText(int) overload, which reads the number as a string
        // resource id.
        myViewHolder.praiseText.setText(list.get(position).getPraiseNum() + "");

        // Runs after the holder is chosen, so the listeners land on this row's views. On a
        // recycled row, each call replaces the listeners set for its previous position.
        initClick();


        return view;
    }

    private void initClick() {
        myViewHolder.commonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        myViewHolder.commonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Holds the seven child views, looked up once when a row is inflated.
     */
    class MyViewHolder {
        private ImageView topImage;
        private TextView nameText;
        private TextView timeText;
        private TextView contextText;
        private TextView praiseText;
        private TextView commonText;
        private ImageView commonImage;
    }
}
