/*
 * Binds article detail beans to RecyclerView rows, showing each row as a text paragraph or an
 * image according to the bean's type. Call setList before the adapter is attached, because
 * getItemCount and onBindViewHolder read the list directly. Image rows are loaded asynchronously
 * by Glide into the row's ImageView.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranorio.R;
import com.dranorio.bean.ArticleDeatilBean;

import java.util.ArrayList;

public class ArticleDetailsAdapter extends RecyclerView.Adapter<ArticleDetailsAdapter.MyViewHolder> {

    private ArrayList<ArticleDeatilBean> list;
    private Context context;
    private String objId;
    private int commentType = 1;
    private String authToken;
    private String id;

    public ArticleDetailsAdapter(Context context) {
        this.context = context;
    }

    public void setId(String id) {
        objId = id;
    }

    public void setList(ArrayList<ArticleDeatilBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets the row's XML layout params be resolved
        // against the RecyclerView without adding the view twice.
        View view = LayoutInflater.from(context).inflate(R.layout.article_details_adapter_layout,viewGroup,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {
        // The stored token is re-read from the private "USER" preferences on every bind, with a
        // default when none is saved.
        SharedPreferences sharedPreferences=context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        authToken=sharedPreferences.getString("newToken", "");
        // getType() must not be null. A type that is neither "text" nor "image" changes nothing,
        // so a recycled row keeps its previous visibility and content.
        if(list.get(i).getType().equals("text")) {
            myViewHolder.imgContent.setVisibility(View.GONE);
            myViewHolder.tvContent.setVisibility(View.VISIBLE);
            // The four leading spaces indent the paragraph's first line.
            myViewHolder.tvContent.setText("    "+list.get(i).getValue());
        } else if(list.get(i).getType().equals("image")) {
            myViewHolder.imgContent.setVisibility(View.VISIBLE);
                    myViewHolder.tvContent.setVisibility(View.GONE);
                    // Placeholder, fallback and error all use the same drawable, so loading, a
                    // null URL and a failed load look identical.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.default_point2)
                            .fallback(R.drawable.default_point2)
                            .error(R.drawable.default_point2);
                    Glide.with(context).load(list.get(i).getValue()).apply(options).into(myViewHolder.imgContent);


        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the two content views so binding avoids repeated findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgContent;
        private TextView tvContent;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgContent=itemView.findViewById(R.id.article_details_content_imageview);
            tvContent=itemView.findViewById(R.id.article_details_content_textview);


        }
    }
}
