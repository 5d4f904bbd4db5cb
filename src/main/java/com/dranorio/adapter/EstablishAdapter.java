/*
 * Lists organizations the user can join, showing name, school, current and maximum member counts,
 * and a join button image. The button shows the joinable or the not-joinable image according to
 * getWetherJoin, 1 or 0. A tap goes through CommonFunction.isFastClick, then calls joinOrganiztion
 * with the entry's info id. joinOrganiztion sends the request via HttpUtils on an IO thread and
 * handles the reply on the main thread. A successful join shows the server message and finishes
 * the hosting screen, so the adapter's Context has to be an Activity.
 */
package com.dranorio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.bean.JoinOrganiztionByIdBean;
import com.dranorio.bean.MyOrganiztionListBean;
import com.dranorio.okhttp.HttpUtils;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.T;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class EstablishAdapter extends BaseAdapter {

    /**
     * Must be set through setList before the adapter is attached; getCount and the click handler
     * read it directly.
     */
    private ArrayList<MyOrganiztionListBean> list;
    private Context context;

    public EstablishAdapter(Context context){
        this.context = context;
    }

    public void setList(ArrayList<MyOrganiztionListBean> list){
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyViewHolder myViewHolder;
        if (convertView == null){
            //当convertView为空，创建新的ViewHolder
            myViewHolder = new MyViewHolder();
            convertView = View.inflate(context, R.layout.establish_adapter_layout,null);

            myViewHolder.classTv = (TextView) convertView.findViewById(R.id.establish_adapter_class_tv);
            myViewHolder.schoolTv = (TextView) convertView.findViewById(R.id.establish_adapter_school_tv);
            myViewHolder.isJoinOrganiztionImg = (ImageView) convertView.findViewById(R.id.establish_adapter_isjoinorganiztion_img);
            myViewHolder.nowNum = (TextView) convertView.findViewById(R.id.establish_adapter_nownum_tv);
            myViewHolder.maxNum = (TextView) convertView.findViewById(R.id.establish_adapter_maxnum_tv);

            convertView.setTag(myViewHolder);
        }else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }


        MyOrganiztionListBean myOrganiztionListBean = list.get(position);

        myViewHolder.schoolTv.setText(myOrganiztionListBean.getName());
        myViewHolder.classTv.setText(myOrganiztionListBean.getSchoolName());
        // Appending "" turns the counts into text. If they are ints, passing them alone would
        // select setText(int), which expects a string resource id.
        myViewHolder.maxNum.setText(myOrganiztionListBean.getMaxNum() + "");
        myViewHolder.nowNum.setText(myOrganiztionListBean.getCurrentNumber() + "");

        // Values other than 1 and 0 match neither branch, so a recycled row keeps its previous
        // image and focus flag.
        if (myOrganiztionListBean.getWetherJoin() == 1) {//判断是否可以加入班级 1为可以  0 为不可以
            // setFocusable does not block clicks. The listener below is attached whatever the
            // value, so a not-joinable row still sends the request when tapped.
            myViewHolder.isJoinOrganiztionImg.setFocusable(true);
            Glide.with(context)
                    .load(R.drawable.join_organiztion_one)
                    .into(myViewHolder.isJoinOrganiztionImg);
        }else if (myOrganiztionListBean.getWetherJoin() == 0) {//判断是否可以加入班级 1为可以  0 为不可以
            myViewHolder.isJoinOrganiztionImg.setFocusable(false);
            Glide.with(context)
                    .load(R.drawable.join_organiztion_two)
                    .into(myViewHolder.isJoinOrganiztionImg);
        }

        myViewHolder.isJoinOrganiztionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The request is sent only when isFastClick returns true; otherwise the tap just
                // shows a toast asking the user to take a break.
                if (CommonFunction.isFastClick()) {
                    // Reads the entry at tap time through the final position, so the list must
                    // still hold that index when the user taps.
                    int organiztionId = list.get(position).getInfoId();
                    joinOrganiztion(organiztionId);
                } else {
                    Toast.makeText(context,"休息一下吧！",Toast.LENGTH_SHORT).show();
                }


            }
        });

        return convertView;
    }

    public class MyViewHolder{
        private TextView classTv;
        private TextView schoolTv;
        private TextView maxNum;
        private TextView nowNum;
        private ImageView isJoinOrganiztionImg;
    }

    /**
     * Receives the info id taken from the tapped entry. subscribeOn moves the network call to the
     * IO scheduler, and observeOn delivers results to the main thread, where the Toast and finish
     * calls must run.
     */
    public void joinOrganiztion(int school) {

        HttpUtils.getInstance().api
                .joinOrganiztionById(school)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JoinOrganiztionByIdBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JoinOrganiztionByIdBean schoolListByNameBean) {
                        // success only chooses the branch; both branches show the server's
                        // message.
                        boolean success = schoolListByNameBean.isSuccess();
                        if (success) {
                            Toast.makeText(context,schoolListByNameBean.getMessage(),Toast.LENGTH_SHORT).show();

                            // The cast requires an Activity context; finish then closes that
                            // screen after a successful join.
                            Activity activity = (Activity) context;
                            T.s(activity,schoolListByNameBean.getMessage());

                            activity.finish();
                        }else {
                            Toast.makeText(context,schoolListByNameBean.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Errors are reported to the user with a short toast.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context,"加入失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }

                });

    }


}
