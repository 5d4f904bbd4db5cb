/*
 * Binds a list of maps to rows that each show an image, a title and a description, recycling row
 * views through a Myhold holder stored as the view tag. Image URLs are relative paths that are
 * joined to Catans.HOST and loaded through the adapter's own Volley ImageLoader.
 */
package com.dranorio.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.dranorio.R;
import com.dranorio.okhttp.Catans;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.ImageUtils;

import java.util.List;
import java.util.Map;

public class CharacterResultAdapter extends BaseAdapter{
	Context context;
	List<Map<String, Object>> mapList;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;
	public CharacterResultAdapter(Context ctx, List<Map<String, Object>> list) {
		 // Adapter instances share one Volley queue; each builds its own BitmapCache-backed image loader.
		 mQueue = MyApplication.getMyApplication().getRequestQueue();
         mImageLoader = new ImageLoader(mQueue, new BitmapCache());
		this.context = ctx;
		this.mapList = list;
	}
	@Override
	public int getCount() {
		return mapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Myhold hold;
		// A row is inflated only when no recycled view is given; its views are looked up once and
		// kept in the holder tag.
		if(convertView == null){
			hold = new Myhold();
			convertView = View.inflate(context, R.layout.character_result_item, null);
			hold.img= (ImageView)convertView.findViewById(R.id.imgCharacter_Result_Score);
			hold.tvTitle = (TextView)convertView.findViewById(R.id.tvCharacter_Result_Title);
			hold.tvDesc = (TextView)convertView.findViewById(R.id.tvCharacter_Result_Desc);
			convertView.setTag(hold);
		}
		else {
			hold = (Myhold)convertView.getTag();
		}
		// Each map must hold "title", "desc" and "imgUrl", since toString is called on every
		// value; the image URL is Catans.HOST followed by the stored path.
		hold.tvTitle.setText(mapList.get(position).get("title").toString());
		hold.tvDesc.setText(mapList.get(position).get("desc").toString());
		ImageUtils.displayImg(hold.img, context, Catans.HOST + mapList.get(position).get("imgUrl").toString(), mImageLoader);
		return convertView;
	}
	
	private class Myhold{
		public ImageView img;
		public TextView tvTitle, tvDesc;
	}

}
