/*
 * Supplies gallery cells that pair a caption from the given string array with a drawable from a
 * fixed table of eight images, matched by position.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorio.R;

/**
 * 横向广告图片适配器
 */

public class AdGalleryAdapter extends BaseAdapter {
    private Context context;
    private String[] txts;
    /**
     * Images are chosen by position. Any position below txts.length must therefore also index this
     * eight-entry table, or getView fails.
     */
    private int[] resources = new int[]{
            R.drawable.gv_home01, R.drawable.gv_home02,
            R.drawable.gv_home04, R.drawable.gv_home08,
            R.drawable.gv_home09, R.drawable.gv_home05,
            R.drawable.gv_home06, R.drawable.gv_home07};

    public AdGalleryAdapter(Context context,String[] txts) {
        this.context = context;
        this.txts=txts;
    }

    @Override
    public int getCount() {
        // The cell count comes from the captions alone, not from the image table.
        return txts.length;
    }

    @Override
    public Object getItem(int position) {
        return txts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Inflates and caches the views only for a fresh cell. A recycled cell reuses its holder
        // and is fully overwritten below.
        if(convertView==null){
            convertView=View.inflate(context,R.layout.ad_gallery_item,null);
            holder=new ViewHolder();
            holder.img=(ImageView)convertView.findViewById(R.id.imgGallery);
            holder.tv=(TextView) convertView.findViewById(R.id.tvGallery);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Example: position 3 gets gv_home08, the fourth entry of the table.
        holder.img.setImageResource(resources[position]);
        holder.tv.setText(txts[position]);
        return convertView;
    }
    class ViewHolder{
        ImageView img;
        TextView tv;
    }
}
