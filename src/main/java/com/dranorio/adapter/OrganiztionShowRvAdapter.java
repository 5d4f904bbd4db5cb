/*
 * Fills a ListView with a member ranking from an ArrayList of OrganiztionMemberBean and lets the
 * user like a member from its row. getView reuses a recycled row through the holder stored in its
 * tag, binds name, stage name, like count, score, points and avatar, and chooses a medal or a
 * number for the rank. Tapping the like image posts the member's user id with type "organization"
 * to FinalApi.FabulousOk. On a successful reply it marks the bean liked, adds one to its like
 * count and calls notifyDataSetChanged, so every visible row is rebound from the shared list. A
 * reply whose success is false shows its message in a toast.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.bean.OrganiztionMemberBean;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganiztionShowRvAdapter extends BaseAdapter {

    private ArrayList<OrganiztionMemberBean> list;
    private Context context;

    public OrganiztionShowRvAdapter(Context context, ArrayList<OrganiztionMemberBean> list) {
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
        // The position doubles as the id, so an id names a row slot, not a particular member, and
        // changes when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder setView;
        // A null convertView means no recycled row is available, so one is inflated, its views are
        // looked up once and the holder is kept in the tag; otherwise the holder saved in the tag
        // is reused.
        if (convertView == null) {
            setView = new MyViewHolder();
            convertView = View.inflate(context, R.layout.organiztion_show_adapter_layout, null);
            setView.userName = convertView.findViewById(R.id.organiztion_activity_adapter_username_textview);
            setView.niceName = convertView.findViewById(R.id.organiztion_activity_adapter_niceName_textview);
            setView.allRankingNum = convertView.findViewById(R.id.organiztion_activity_adapter_allranking_textview);
            setView.integral = convertView.findViewById(R.id.organiztion_activity_adapter_integral_textview);
            setView.highestScore = convertView.findViewById(R.id.organiztion_activity_adapter_highest_score_textview);
            setView.fabulousNum = convertView.findViewById(R.id.organiztion_activity_adapter_fabulous_textview);
            setView.relativeLayout = convertView.findViewById(R.id.organiztion_fabulous_rl);
            setView.allRankingImg = convertView.findViewById(R.id.organiztion_activity_adapter_allranking_imageview);
            setView.fabulousImg = convertView.findViewById(R.id.organiztion_activity_adapter_fabulous_imageview);
            setView.topImg = convertView.findViewById(R.id.organiztion_activity_adapter_top_img);
            convertView.setTag(setView);
        } else {
            setView = (MyViewHolder) convertView.getTag();
        }
        setView.userName.setText(list.get(position).getUname());
        setView.fabulousNum.setText("" + list.get(position).getUpNum());
        setView.highestScore.setText("" + list.get(position).getExamScore());
        setView.integral.setText("" + list.get(position).getIntegral());
        setView.niceName.setText(list.get(position).getStageName());
        // The photo value is joined to Catans.HOST to build the URL; Glide replaces any earlier
        // load aimed at the same image view, so a recycled row does not end up with the avatar it
        // showed before.
        Glide.with(context).load(Catans.HOST + list.get(position).getPhoto()).into(setView.topImg);
        // The medal choice uses the zero-based position plus one: position 0 becomes rank 1 and
        // gets the first-place drawable, while position 3 becomes rank 4 and falls through to the
        // text branch, which shows the bean's getRank value.
        int rank = position + 1;
        // reset state left over from a recycled row
        setView.allRankingImg.setVisibility(View.VISIBLE);
        setView.allRankingNum.setVisibility(View.GONE);
        if (rank == 1) {
            Drawable diw = ResourcesCompat.getDrawable(context.getResources(), R.drawable.thefirst, null);
            setView.allRankingImg.setBackground(diw);
        } else if (rank == 2) {
            Drawable diw = ResourcesCompat.getDrawable(context.getResources(), R.drawable.thesecond, null);
            setView.allRankingImg.setBackground(diw);
        } else if (rank == 3) {
            Drawable diw = ResourcesCompat.getDrawable(context.getResources(), R.drawable.thethree, null);
            setView.allRankingImg.setBackground(diw);
        } else {
            setView.allRankingImg.setVisibility(View.GONE);
            setView.allRankingNum.setVisibility(View.VISIBLE);
            setView.allRankingNum.setText("" + list.get(position).getRank());
        }

        // Both branches set the like icon on every bind, so a recycled row never keeps the icon of
        // the member it showed before.
        if (list.get(position).isUp()) {
            Glide.with(context).load(R.drawable.fabulous).into(setView.fabulousImg);
        } else {
            Glide.with(context).load(R.drawable.notfabulous).into(setView.fabulousImg);
        }

        // A new listener is attached on each bind, so the final position it captures matches the
        // member this row now shows.
        setView.fabulousImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("upType", "organization");
                requestParams.put("upTargetId", list.get(position).getUserId());
                // The post runs asynchronously and the callback later indexes the list by the
                // captured position, so it relies on that index still holding the same member when
                // the reply arrives.
                FinalHttp.post(FinalApi.FabulousOk, requestParams, new OKCallBack<String>() {
                    // A failed request does nothing, so the row's icon and count stay as they
                    // were.
                    @Override
                    public void onFailure(Call t, IOException strMsg) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // getBoolean throws JSONException if "success" is missing or is not a
                            // boolean, and the catch below only prints the stack trace.
                            if (Boolean.valueOf(object.getBoolean("success"))) {
                                com.dranorio.util.T.s(context, object.getString("message"));
                                list.get(position).setUp(true);
                                // list.set puts the same bean back at its index and returns the
                                // element it replaced, which is that same bean, so this adds one
                                // to its like count: 7 likes become 8.
                                list.set(position, list.get(position)).setUpNum(list.get(position).getUpNum() + 1);
                                // Rebinding every row redraws this member's icon as liked and
                                // shows the new count.
                                notifyDataSetChanged();

                            } else {
                                Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


        return convertView;
    }

    /**
     * A plain holder kept in each row's tag, because BaseAdapter has no holder type of its own.
     */
    public class MyViewHolder {
        //用户名
        private TextView userName;
        //学段
        private TextView niceName;
        //总排名
        private TextView allRankingNum;
        //积分
        private TextView integral;
        //最高得分
        private TextView highestScore;
        //点赞数
        private TextView fabulousNum;
        //点赞层
        private RelativeLayout relativeLayout;
        //总排名图片
        private ImageView allRankingImg;
        //点赞图片
        private ImageView fabulousImg;
        //头像
        private ImageView topImg;


    }
}
