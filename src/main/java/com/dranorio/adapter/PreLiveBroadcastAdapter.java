/*
 * Lists live broadcast rooms, each row showing a wide cover image, a round host photo, the room
 * name and the host's real name. getView inflates and caches the row's views, sizes the cover to
 * the screen width at a 2:1 ratio, and loads both images with Glide. A listener can be registered
 * through a static setter, so one listener is shared by every instance of the adapter.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranorio.R;
import com.dranorio.bean.AllLiveBroadcastBean;
import com.dranorio.customview.CircleImageView;
import com.dranorio.okhttp.Catans;

import java.util.List;

public class PreLiveBroadcastAdapter extends BaseAdapter {

    private List<AllLiveBroadcastBean.DataBean.ListBean> list;
    private Context context;
    private boolean isReserve;

    /**
     * The field is static, so the listener set here is seen by all instances and stays set until
     * it is replaced.
     */
    public static void setPreItemLisenter(PreItemLisenter preItemLisenter) {
        PreLiveBroadcastAdapter.preItemLisenter = preItemLisenter;
    }

    public static PreItemLisenter preItemLisenter;

    public PreLiveBroadcastAdapter(Context context, List<AllLiveBroadcastBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder h = null;
        if (null == view) {
            h = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.pre_live_broadcast_adapter_layout, null);
            h.img = view.findViewById(R.id.img);
            h.tvTitle = view.findViewById(R.id.tv_title);
            h.tvType = view.findViewById(R.id.tv_type);
            h.imgTop = view.findViewById(R.id.img_top);
            view.setTag(h);
        } else
            h = (ViewHolder) view.getTag();

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // This is the width of the default display. For a screen 1080 pixels wide, the cover is
        // set to 1080 by 540.
        int width = wm.getDefaultDisplay().getWidth();
        // The holder's existing params object is changed in place rather than passed back through
        // setLayoutParams.
        ViewGroup.LayoutParams lp = h.img.getLayoutParams();
        lp.width = width;
        lp.height = width / 2;
        // The placeholder shows while the photo loads, and the same drawable serves as the
        // fallback and error image.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.default_point2)
                .fallback(R.drawable.default_point2) // 设置图片 url 为 null 的占位图片
                .error(R.drawable.default_point2); // 设置请求失败图片
        // The host photo path is relative and gets the server host prefixed. The cover on the next
        // line is loaded from its value as it stands.
        Glide.with(context).load(Catans.HOST + list.get(i).getPhoto()).apply(requestOptions).into(h.imgTop);
        Glide.with(context).load(list.get(i).getImage()).into(h.img);
        h.tvTitle.setText(list.get(i).getRoomName());
        h.tvType.setText(list.get(i).getRealName());
        return view;
    }

    /**
     * Callback that carries a row position to whoever registered it.
     */
    public interface PreItemLisenter {
        void getPosition(int position);

    }

    public class ViewHolder {
        private ImageView img;
        private CircleImageView imgTop;
        private TextView tvTitle, tvType, tvTime, tvReserve;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView tvTitle, tvType, tvTime, tvReserve;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            tvTitle = view.findViewById(R.id.tv_title);
            tvType = view.findViewById(R.id.tv_type);
        }
    }
}
