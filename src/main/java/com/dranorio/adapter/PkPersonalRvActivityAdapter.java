/*
 * Shows a personal PK ranking in a RecyclerView and lets the user like a listed person. The list
 * comes from setList rather than the constructor, so setList has to be called before the
 * RecyclerView asks for the count or binds a row. Each bind fills name, school, wins, praise count
 * and avatar, shows a medal image for positions 0 to 2 and the bean's rank as text otherwise, and
 * sets the like icon from the bean's isUp string. Tapping the icon posts the user id with type
 * "person" to FinalApi.FabulousOk; on success it updates the bean and rebinds only that row.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.bean.PkPersonalBean;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PkPersonalRvActivityAdapter extends RecyclerView.Adapter<PkPersonalRvActivityAdapter.MyViewHolder>{
    private List<PkPersonalBean.DataBean.PageBean.ListBean> list ;

    /**
     * Stores the caller's list by reference and does not notify the adapter, so rows already on
     * screen are not redrawn by this call alone.
     */
    public void setList(List<PkPersonalBean.DataBean.PageBean.ListBean> list) {
        this.list = list;
    }

    private Context context;
    public PkPersonalRvActivityAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent the row root's XML layout parameters are not applied by this inflate.
        View view = LayoutInflater.from(context).inflate(R.layout.pk_personal_activity_adapter_layout,null);
        MyViewHolder viewHolder=new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder,final int position) {
        PkPersonalBean.DataBean.PageBean.ListBean personal = list.get(position);
        holder.userNameTv.setText(personal.getUserName());
        holder.schoolTv.setText(personal.getSchoolName());
        holder.victoryNum.setText(personal.getWin_num()+"");
        Glide.with(context).load(Catans.HOST + list.get(position).getPhoto()).into(holder.topImg);
        // The medal follows the zero-based position plus one: position 2 is rank 3 and gets the
        // third-place image, while position 3 shows the bean's getRank value as text.
        int rank=position+1;
        // reset state left over from a recycled row
        holder.rankingImg.setVisibility(View.VISIBLE);
        holder.ranking.setVisibility(View.GONE);
        if (rank==1){
            Glide.with(context).load(R.drawable.thefirst).into(holder.rankingImg);
        }else if (rank==2){
            Glide.with(context).load(R.drawable.thesecond).into(holder.rankingImg);
        }else if (rank==3){
            Glide.with(context).load(R.drawable.thethree).into(holder.rankingImg);
        }else {
            holder.rankingImg.setVisibility(View.GONE);
            holder.ranking.setVisibility(View.VISIBLE);
            holder.ranking.setText(""+list.get(position).getRank());
        }
        holder.praisedNum.setText(personal.getPraised_num()+"");
        // isUp is a string, and Boolean.parseBoolean returns true only for "true" in any letter
        // case, so null or any other value shows the not-liked icon.
        if (Boolean.parseBoolean(list.get(position).getIsUp())){
            Glide.with(context).load(R.drawable.fabulous).into(holder.fabulousImg);
        }else {
            Glide.with(context).load(R.drawable.notfabulous).into(holder.fabulousImg);
        }
        holder.fabulousImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("upTargetId",list.get(position).getUser_id());
                requestParams.put("upType","person");
                // The request runs asynchronously and its callback indexes the list by the
                // position captured at bind time.
                FinalHttp.post(FinalApi.FabulousOk, requestParams, new OKCallBack<String>() {
                    @Override
                    public void onFailure(Call t, IOException strMsg) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        String JsonObject = new String(result);
                        try {
                            JSONObject object = new JSONObject(JsonObject);
                            if (object.getBoolean("success")){
                                // list.set returns the bean it replaced, which is the same bean,
                                // so its praise count goes up by one: 3 becomes 4.
                                list.set(position,list.get(position)).setPraised_num(list.get(position).getPraised_num()+1);
                                // Stored as the string "true" so the parseBoolean check sees the
                                // person as liked when the row is rebound.
                                list.get(position).setIsUp("true");
                                // notifyItemChanged rebinds only this row, which shows the new
                                // count and the liked icon.
                                notifyItemChanged(position);
                                com.dranorio.util.T.s(context,object.getString("message"));
                            }else {
                                Toast.makeText(context,object.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list given to setList; if setList has not been called yet, the list is null
        // and this throws NullPointerException.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        //用户名
        private TextView userNameTv;
        //学校信息
        private TextView schoolTv;
        //总排名
        private TextView ranking;
        //胜利场次
        private TextView victoryNum;
        //总排名图片
        private ImageView rankingImg;
        //点赞
        private ImageView fabulousImg;
        //被点赞数
        private TextView praisedNum;
        //头像
        private ImageView topImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            userNameTv=itemView.findViewById(R.id.pk_personal_activity_adapter_username_textview);
            schoolTv=itemView.findViewById(R.id.pk_personal_activity_adapter_school_textview);
            ranking=itemView.findViewById(R.id.pk_personal_activity_adapter_allranking_textview);
            victoryNum=itemView.findViewById(R.id.pk_personal_activity_adapter_victory_number_textview);
            rankingImg=itemView.findViewById(R.id.pk_personal_activity_adapter_allranking_imageview);
            fabulousImg=itemView.findViewById(R.id.pk_personal_activity_adapter_fabulous_imageview);
            praisedNum=itemView.findViewById(R.id.pk_personal_activity_adapter_praised);
            topImg=itemView.findViewById(R.id.pk_personal_activity_adapter_top_img);
        }
    }
}
