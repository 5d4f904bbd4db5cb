/*
 * Collects the fields needed to join an organization and submits them. The organization name,
 * description, school name and major are each entered in EditActivity, started with request codes
 * 1 to 4, and copied into their TextViews in onActivityResult. The type is chosen from a picker
 * filled by the organiztionCheckNum request. The title bar's right button sends the four texts and
 * typeId through joinOrganiztion. Both requests run on the io scheduler, deliver their results on
 * the main thread and register their Disposable in disposables.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.dranorio.R;
import com.dranorio.bean.JoinOrganiztionBean;
import com.dranorio.bean.OrganiztionNumCheckBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.HttpUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

/**
 * 加入组织
 */
public class JoinOrganiztionActivity extends FinalActivity {
    private CustomTitleBar ct;
    /**
     * The rows are the tap targets, and the matching TextViews below hold the values that get
     * submitted.
     */
    private LinearLayout organiztionName, organiztionType, describe, schoolName, major;
    private TextView tvSchoolName, tvOrganiztionName, tvOrganiztionType, tvDescribe, tvMajor;
    /**
     * Stays null until the type list has loaded, which is why the type click listener checks it.
     */
    private OptionsPickerView<String> pickerView;
    /**
     * Type names in the order the server returned them; a picker index maps to typeId as the index
     * plus one.
     */
    private ArrayList<String> list;
    private int typeId;//组织类别
    /**
     * Holds the subscriptions of both requests so they can be disposed together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_organiztion_layout);
        initView();
        // initView must come first, because it creates list, which the type request's onNext
        // fills.
        initData();
        initClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops any response that arrives after this point, so the observers no longer
        // update views of the destroyed page.
        disposables.dispose();
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        // pickerView is assigned only after the organization-type request returns, so a tap
        // before that does nothing.
        tvOrganiztionType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerView != null) {
                    pickerView.show();
                }
            }
        });
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Sends whatever text the four TextViews hold right now; typeId is still 0 if no
                // type has been picked.
                String organiztionName = tvOrganiztionName.getText().toString();
                String schoolName = tvSchoolName.getText().toString();
                String describe = tvDescribe.getText().toString();
                String major = tvMajor.getText().toString();
                establishOrganiztion(typeId, organiztionName, schoolName, describe, major);
            }
        });
        // Each row opens EditActivity with its own request code (1 name, 2 description, 3 school
        // name, 4 major), and onActivityResult matches the same codes.
        organiztionName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JoinOrganiztionActivity.this, EditActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        describe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JoinOrganiztionActivity.this, EditActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        schoolName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JoinOrganiztionActivity.this, EditActivity.class);
                startActivityForResult(intent, 3);
            }
        });

        major.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JoinOrganiztionActivity.this, EditActivity.class);
                startActivityForResult(intent, 4);
            }
        });
    }

    private void initView() {
        list = new ArrayList<>();
        ct = (CustomTitleBar) findViewById(R.id.ct);
        organiztionName = (LinearLayout) findViewById(R.id.linear_organiztion_name);
        organiztionType = (LinearLayout) findViewById(R.id.linear_organiztion_type);
        describe = (LinearLayout) findViewById(R.id.linear_describe);
        schoolName = (LinearLayout) findViewById(R.id.linear_school_name);
        major = (LinearLayout) findViewById(R.id.linear_major);
        tvSchoolName = (TextView) findViewById(R.id.tv_school_name);
        tvOrganiztionName = (TextView) findViewById(R.id.tv_organiztion_name);
        tvOrganiztionType = (TextView) findViewById(R.id.tv_organiztion_type);
        tvDescribe = (TextView) findViewById(R.id.tv_describe);
        tvMajor = (TextView) findViewById(R.id.tv_major);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Loads the organization type names. The request runs on the io scheduler and the observer
        // runs on the main thread, so its callbacks can change views directly.
        HttpUtils.getInstance().api.organiztionCheckNum()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrganiztionNumCheckBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(OrganiztionNumCheckBean organiztionNumCheckBean) {
                        List<OrganiztionNumCheckBean.DataBean> dataBeans;
                        dataBeans = organiztionNumCheckBean.getData();
                        // Appends each returned name to list, which starts empty from initView.
                        for (int i = 0; i < dataBeans.size(); i++) {
                            list.add(dataBeans.get(i).getName());
                        }
                        // The picker is built only after list is filled, and it gets that list as
                        // its single column.
                        pickerView = new OptionsPickerView<String>(JoinOrganiztionActivity.this);
                        pickerView.setPicker(list);
                        pickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3) {
                                String tx = list.get(options1);
                                tvOrganiztionType.setText(tx);
                                // Turns the zero-based picker index into typeId, so choosing the
                                // third name, at index 2, gives typeId 3.
                                typeId = options1 + 1;
                            }
                        });
                    }

                    // Errors show a message; pickerView stays unset and no type can be chosen.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(JoinOrganiztionActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 未返回结果（如直接返回）时 data 为空
        if (data != null) {
            // The request code picks which TextView receives the content extra; an empty or
            // missing content leaves that field unchanged.
            switch (requestCode) {
                case 1:
                    if (!TextUtils.isEmpty(data.getStringExtra("content"))) {
                        tvOrganiztionName.setText(data.getStringExtra("content"));
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(data.getStringExtra("content"))) {
                        tvDescribe.setText(data.getStringExtra("content"));
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(data.getStringExtra("content"))) {
                        tvSchoolName.setText(data.getStringExtra("content"));
                    }
                    break;
                case 4:
                    if (!TextUtils.isEmpty(data.getStringExtra("content"))) {
                        tvMajor.setText(data.getStringExtra("content"));
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加入组织
     */
    public void establishOrganiztion(int organiztionTypeId, String organiztionName, String schoolName, String describe, String major) {
        // Sends the join request. Success closes the page and failure shows the server's message.
        // Network errors show a message.
        HttpUtils.getInstance().api.joinOrganiztion(organiztionTypeId, organiztionName, describe, schoolName, major)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JoinOrganiztionBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JoinOrganiztionBean establishOrganiztionBean) {
                        // The server's success flag decides the outcome. The call above passes
                        // describe before schoolName, the reverse of this method's parameter
                        // order.
                        if (establishOrganiztionBean.isSuccess()) {
                            //说明加入成功
                            finish();
                        } else {
                            //说明加入失败
                            Toast.makeText(JoinOrganiztionActivity.this, establishOrganiztionBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error the page stays open, so the user can submit again.
                        Toast.makeText(JoinOrganiztionActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
