/*
 * Shows one drawable per ListView or GridView item from an array of resource ids, reusing recycled
 * views through a holder tag. getItem returns the id at that index.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dranorio.R;

public class Character_Iamge_Adapter extends BaseAdapter {
    private Context context;
    private int[] types;

    public Character_Iamge_Adapter(Context context, int[] types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.length;
    }

    @Override
    public Object getItem(int i) {
        return types[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.character_image_item,null);
            holder.img = view.findViewById(R.id.img);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Each entry must be a valid drawable resource id, or getDrawable throws
        // Resources.NotFoundException.
        holder.img.setImageDrawable(context.getResources().getDrawable(types[position]));
        return view;
    }
    class ViewHolder{
        ImageView img;
    }
}
