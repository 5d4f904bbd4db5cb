/*
 * Lists types, each with a name and an image loaded from the server. The image goes through
 * Volley's ImageLoader with a bitmap cache, and a default drawable resource is passed along with
 * it. The list comes in through the constructor and is read directly, so it must not be null.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dranorio.R;
import com.dranorio.activity.MyApplication;
import com.dranorio.bean.Type;
import com.dranorio.okhttp.Catans;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.ImageUtils;

import java.util.List;

public class TypeAdapter extends BaseAdapter {

    Context context;

    List<Type> typeList;

    ImageLoader imageLoader;

    public TypeAdapter(Context context, List<Type> typeList) {
        // All adapter instances share one Volley request queue; each creates its own image loader.
        imageLoader = new ImageLoader(MyApplication.getMyApplication().getRequestQueue(), new BitmapCache());
        this.context = context;
        this.typeList = typeList;
    }

    @Override
    public int getCount() {
        return typeList.size();
    }

    @Override
    public Object getItem(int position) {
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView== null){
            holder = new ViewHolder();
            // A new row inflates type_item and stores its holder as the tag; a recycled row reads
            // the holder back from the tag.
            convertView = View.inflate(context, R.layout.type_item, null);
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType_item);
            holder.img = (ImageView) convertView.findViewById(R.id.imgTypeItem);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvType.setText(typeList.get(position).getName());
        // The image address is Catans.HOST joined to the type's img path. It is handed to
        // ImageUtils.displayImg with this adapter's loader and the default_item_img resource.
        ImageUtils.displayImg(holder.img, context, Catans.HOST + typeList.get(position).getImg(), imageLoader, R.drawable.default_item_img);

        return convertView;
    }

    /**
     * Holds the name text and image of one row.
     */
    class ViewHolder{
        TextView tvType;
        ImageView img;
    }
}
