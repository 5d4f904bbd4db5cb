/*
 * Shows the user's profile page and routes each tap on it to another screen. The layout is
 * inflated, the "USER" preferences are opened, initView binds the views and click targets, and
 * refreshUserInfo starts a server request. The request runs on the io scheduler, and its result is
 * handled on the main thread. On success the user fields are cached in the preferences and shown
 * in the header. On a null user or any error, the preferences are cleared, the login screen opens
 * and the host activity finishes. The fetch runs again on every resume and when an enter animation
 * runs while isGetData is false.
 */
package com.dranorio.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranorio.R;
import com.dranorio.activity.AboutUs;
import com.dranorio.activity.Achievement;
import com.dranorio.activity.CloudMoneyActivity;
import com.dranorio.activity.CoinRecord;
import com.dranorio.activity.CollectListActivity;
import com.dranorio.activity.CommissionRecord;
import com.dranorio.activity.EvaluationListActivtiy;
import com.dranorio.activity.Feedback;
import com.dranorio.activity.LoginActivity;
import com.dranorio.activity.NoticeActivity;
import com.dranorio.activity.OrderListActivity;
import com.dranorio.activity.PerfectLivePeopleInfomatActivity;
import com.dranorio.activity.PersonalInformation;
import com.dranorio.activity.SetUp;
import com.dranorio.activity.SignActivity;
import com.dranorio.bean.FindUserInfo;
import com.dranorio.customview.CircleImageView;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.HttpUtils;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 类描述：首页-我的
 */

public class MineFragment extends Fragment implements View.OnClickListener {


    /**
     * Root of the inflated layout. initView and the result callbacks look up views through it, so
     * it must be set before either runs.
     */
    private View view;
    private final int TIMEOUT_TO_LOGIN = 1;
    /**
     * Request code passed when opening the collect list for a result.
     */
    private final int TO_COLLECT = 4;
    /**
     * Request code passed when opening the settings screen for a result.
     */
    private final int SETUP_TO_LOGOUT = 2;
    /**
     * Opened in onCreateView before initView runs, because initView reads the cached "Position"
     * from it.
     */
    private SharedPreferences sp = null;
    /**
     * Holds each subscription made by refreshUserInfo, so clearing it in onDestroy stops callbacks
     * that would touch views and the activity after the fragment is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private CircleImageView cimgPhoto;
    private TextView tvUserName, tvActivePoint, tvNickName, tvTeskReward, tvLiveBroadcast,
            tvMyEvaluation, tvMenuName, tvMenuLevel, tvMenuScore, tvMenuGold, tvMenuCommission;
    private LinearLayout llCommission;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //沉浸式状态栏的初始化
        ImmersionBar.with(getActivity()).init();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.mine_fragment_layout, container, false);
        // Must come before initView, which reads "Position" from these preferences to decide
        // whether the commission row is shown.
        sp = getActivity().getSharedPreferences("USER", Context.MODE_PRIVATE);
        initView();
        // First fetch. onResume also fetches, so the request can be issued more than once when the
        // page first appears.
        refreshUserInfo();
        return view;
    }

    /**
     * Caches the text and image views that the fetch result fills in. It also registers this
     * fragment as the click listener for every tappable id, so all taps arrive at the one onClick
     * switch.
     */
    public void initView() {
        cimgPhoto = (CircleImageView) view.findViewById(R.id.navigation_top_image);
        tvMyEvaluation = (TextView) view.findViewById(R.id.tvmyevaluation);
        tvMenuName = (TextView) view.findViewById(R.id.tvMenuName);
        tvMenuLevel = (TextView) view.findViewById(R.id.tvMenuLevel);
        tvMenuScore = (TextView) view.findViewById(R.id.tvStudyScore);
        tvMenuGold = (TextView) view.findViewById(R.id.tvGold);
        tvMenuCommission = (TextView) view.findViewById(R.id.tvCommission);
        tvActivePoint = (TextView) view.findViewById(R.id.tv_active_point);
        tvNickName = (TextView) view.findViewById(R.id.tv_nickname);
        llCommission = (LinearLayout) view.findViewById(R.id.llCommission);
        tvTeskReward = (TextView) view.findViewById(R.id.tvTeskReward);
        tvUserName = (TextView) view.findViewById(R.id.username);
        tvLiveBroadcast = (TextView) view.findViewById(R.id.live_broadcast);

        //开直播
        view.findViewById(R.id.live_broadcast).setOnClickListener(this);
        //我的评价
        view.findViewById(R.id.tvmyevaluation).setOnClickListener(this);
        //账户充值
        view.findViewById(R.id.tvAddCoin).setOnClickListener(this);
        //我的订单
        view.findViewById(R.id.tvMyOrders).setOnClickListener(this);
        //我的收藏
        view.findViewById(R.id.tvMyCollect).setOnClickListener(this);
        //个人信息
        view.findViewById(R.id.tvInfoModify).setOnClickListener(this);
//                反馈

        view.findViewById(R.id.tvFeedback).setOnClickListener(this);
//                设置

        view.findViewById(R.id.tvSetup).setOnClickListener(this);
//                关于我们

        view.findViewById(R.id.tvAboutUs).setOnClickListener(this);
//        任务奖励
        view.findViewById(R.id.tvTeskReward).setOnClickListener(this);

        /***** 最新查看课程 ******/
        view.findViewById(R.id.relative_footprint).setOnClickListener(this);
        /***** 我的收藏 ******/
        view.findViewById(R.id.relative_collect).setOnClickListener(this);
        /***** 我的金币 ******/
        view.findViewById(R.id.relative_coin).setOnClickListener(this);
        /***** 设置 ******/
        view.findViewById(R.id.relative_setup).setOnClickListener(this);
        // Same registration as the single calls above, done in a loop for five ids. Each id must
        // exist in the layout, or findViewById returns null here.
        for (int id : new int[]{R.id.dvNotice, R.id.imgMore, R.id.llCommission, R.id.tvAchievement, R.id.tvHome_Achievement}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Uses the Position cached by an earlier successful fetch; with no cached value the
        // default 0 applies. The row is only ever made visible here, so it keeps the layout's own
        // visibility otherwise.
        if (sp.getInt("Position", 0) == 3) {
            llCommission.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // clear disposes every held subscription but leaves the container usable, unlike dispose.
        disposables.clear();
        ImmersionBar.with(getActivity()).destroy();  //必须调用该方法，防止内存泄漏
        super.onDestroy();
    }

    /**
     * Each case opens one screen. Ids not listed here, and the cases that only break, do nothing
     * on tap.
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id.
        switch (v.getId()) {
            case R.id.live_broadcast:
                //开直播
                startActivity(new Intent(getActivity(), PerfectLivePeopleInfomatActivity.class));
                break;
            case R.id.tvmyevaluation:
                //我的评价
                startActivity(new Intent(getActivity(), EvaluationListActivtiy.class));
                break;
            case R.id.tvAddCoin:

                break;
            case R.id.tvMyOrders:
                //我的订单
                startActivity(new Intent(getActivity(), OrderListActivity.class));
                break;
            case R.id.tvMyCollect:

                break;
            case R.id.tvInfoModify:
                //个人信息
                startActivity(new Intent(getActivity(), PersonalInformation.class));
                break;

            case R.id.tvFeedback:
                startActivity(new Intent(getActivity(), Feedback.class));
                break;
            case R.id.tvSetup:

                break;
            case R.id.tvAboutUs:
                startActivity(new Intent(getActivity(), AboutUs.class));
                break;
            /***** 任务奖励 ******/
            case R.id.tvTeskReward:
                startActivity(new Intent(getActivity(), SignActivity.class));
                break;
            // dvNotice and imgMore open the same notice screen.
            case R.id.dvNotice:
                startActivity(new Intent(getActivity(), NoticeActivity.class));//消息
                break;
            case R.id.imgMore:
                startActivity(new Intent(getActivity(), NoticeActivity.class));
                break;
            case R.id.llCommission:
                startActivity(new Intent(getActivity(), CommissionRecord.class));
                break;
            // Both achievement ids fall through to the same screen.
            case R.id.tvHome_Achievement:
            case R.id.tvAchievement:
                startActivity(new Intent(getActivity(), Achievement.class));
                break;
            /***** 最新查看课程 ******/
            case R.id.relative_footprint:

                startActivity(new Intent(getActivity(), CloudMoneyActivity.class));
                break;
            /***** 我的收藏 ******/
            case R.id.relative_collect:
                // Opened for a result, so the collect list's answer returns to this fragment
                // tagged with TO_COLLECT.
                startActivityForResult(new Intent(getActivity(), CollectListActivity.class), TO_COLLECT);
                break;
            /***** 我的金币 ******/
            case R.id.relative_coin:
                startActivity(new Intent(getActivity(), CoinRecord.class));
                break;
            /***** 设置 ******/
            case R.id.relative_setup:
                // Opened for a result tagged with SETUP_TO_LOGOUT.
                startActivityForResult(new Intent(getActivity(), SetUp.class), SETUP_TO_LOGOUT);
                break;
        }
    }


    /**
     * 用户数据信息
     */
    private void refreshUserInfo() {
        // Fetches the current user. subscribeOn moves the network call off the main thread, and
        // observeOn brings every callback back to it, so onNext and onError may touch views and
        // start activities directly.
        HttpUtils.getInstance().api.findUserInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindUserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // 对Observable进行订阅，返回Disposable（一次性）
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FindUserInfo findUserInfo) {
                        // A response with no user is handled as a logged-out session. commit
                        // writes the empty preferences synchronously before the login screen
                        // starts, and finish removes the current screen from the back stack.
                        if (findUserInfo.getUser() == null) {
                            sp.edit().clear().commit();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            String username = findUserInfo.getUser().getUser_Name();
                            String stage_name = findUserInfo.getUser().getStage_name();
                            String user_level = findUserInfo.getUser().getLevel_name();
                            String invitation_code = findUserInfo.getUser().getInvitation_code();
                            String Email = findUserInfo.getUser().getEmail();
                            String photo = findUserInfo.getUser().getPhoto();
                            String Name = findUserInfo.getUser().getName();
                            int activePoint = findUserInfo.getUser().getActivePoint();
                            int position = findUserInfo.getUser().getPosition();
                            String schoolName = findUserInfo.getUser().getSchoolName();
                            int integral = findUserInfo.getUser().getIntegral();
                            // Takes the last character of the level name, which is parsed below as
                            // the stored level. For example, a level name ending in "5" stores LV
                            // 5. This relies on the level name ending in a single digit.
                            String s = user_level.substring(user_level.length() - 1);
                            int id = findUserInfo.getUser().getId();
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("UserName", username);
                            editor.putString("Photo", photo);
                            editor.putInt("Integral", integral);
                            // The int id is stored with putLong, so readers must use getLong for
                            // "User_Id".
                            editor.putLong("User_Id", id);
                            editor.putString("Name", Name);
                            editor.putString("schoolName", schoolName);
                            editor.putString("stage_name", stage_name);
                            editor.putString("Email", Email);
                            editor.putString("invitation_code", invitation_code);
                            editor.putInt("Position", position);
                            editor.putInt("ActivePoint", activePoint);
                            editor.putInt("LV", Integer.parseInt(s));
                            // commit writes synchronously on the main thread, so the values are on
                            // disk before the views update.
                            editor.commit();


                            // The header shows the user's name, not the user name cached under
                            // "UserName".
                            tvUserName.setText(Name);
                            // The same drawable serves as placeholder while loading, as fallback
                            // for a null model and as the image on a failed load.
                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.drawable.default_point2)
                                    .fallback(R.drawable.default_point2)
                                    .error(R.drawable.default_point2);
                            // The stored photo path is appended to Catans.HOST to form the full
                            // address, and Glide binds the load to the activity's lifecycle.
                            Glide.with(getActivity())
                                    .load(Catans.HOST + findUserInfo.getUser().getPhoto())
                                    .apply(options)
                                    .into(cimgPhoto);
                            // Concatenating with an empty string turns the int into text, because
                            // setText with an int would be taken as a resource id.
                            tvActivePoint.setText(activePoint + "");
                            // For example, a stage name "S" and level name "L2" are shown as "S
                            // L2".
                            tvNickName.setText(stage_name + " " + user_level);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, whether network or parsing, is handled like a missing user:
                        // the cache is cleared and the user is sent to login.
                        sp.edit().clear().commit();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Guards onCreateAnimation so one enter animation triggers only one fetch. It is reset on
     * pause and on any non-enter animation, so the next enter fetches again.
     */
    private boolean isGetData = false;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Trace: entering with false sets true and fetches. A second enter before any reset does
        // nothing. An exit animation sets it back to false.
        if (enter && !isGetData) {
            isGetData = true;
            refreshUserInfo();
        } else {
            isGetData = false;
        }
        // Returns the default animation, so this override only hooks into the timing of
        // transitions.
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onPause() {
        isGetData = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so data is re-requested every time the fragment resumes.
        refreshUserInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onCreateView, when there is no view yet. It hides
        // the whole page while the fragment is not visible to the user.
        if (getView() != null) {
            getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

    private boolean mAsyncValue = true;
    private boolean mAudioOnlyPush = false;
    private boolean mVideoOnlyPush = false;
    private int mCameraId = 1;
    private boolean isFlash = false;
    private String mAuthTimeStr = "";
    private String mPrivacyKeyStr = "";
    private boolean mMixStream = false;
}
