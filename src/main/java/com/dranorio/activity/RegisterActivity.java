/*
 * Runs the registration screen: it sends a verification code, checks the form, registers the
 * account and then syncs it. Six text fields share one TextWatcher that recolours the register
 * button through CheckComplete, and CheckAndToast repeats those checks with a toast for each error
 * before Register sends the form. GetCode hands a successful reply to the handler, which locks the
 * code button and starts the 60-second timer, keeping timer state in the "USER" preferences. The
 * school picked in CheckSchool is stored under "schoolId" and read back when registering. A
 * successful Register rewrites the preferences and calls syncMessage, which opens MasterActivity.
 */
package com.dranorio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.StringUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends FinalActivity implements View.OnClickListener {

    /**
     * Injected by FinalActivity from the nick-name field; its text is sent as userName and must
     * match the username pattern.
     */
    @ViewInject(id = R.id.etNick_Name)
    EditText etUserName;

    @ViewInject(id = R.id.etPhone_Number)
    EditText etPhone;

    @ViewInject(id = R.id.etPassword_Again)
    EditText etPassword_Again;

    @ViewInject(id = R.id.etPassword)
    EditText etPassword;

    @ViewInject(id = R.id.etSchool_name)
    EditText etSchoolName;

    @ViewInject(id = R.id.etRegisterCode)
    EditText etCode;

    @ViewInject(id = R.id.ll_hide_policy)
    LinearLayout llHidePolicy;

    @ViewInject(id = R.id.ll_user_protocol)
    LinearLayout llUserProtocol;

    /**
     * The click="onClick" attribute routes taps to this activity's onClick, where the phone is
     * checked before GetCode runs.
     */
    @ViewInject(id = R.id.tvGetCode, click = "onClick")
    TextView tvGetCode;

    @ViewInject(id = R.id.btnRegister, click = "onClick")
    TextView btnRegister;

    @ViewInject(id = R.id.imgReturn, click = "onClick")
    ImageView imgReturn;
    /**
     * Private "USER" preferences shared by every step: schoolId, the code-timer flags and, after
     * registering, the account fields.
     */
    private SharedPreferences sp = null;

    private ProgressDialog progressDialog;
    private Dialog dialog;

    private CustomTitleBar ct;
    /**
     * Filled from the CheckSchool result; Register reads the persisted "schoolId" preference, not
     * this field.
     */
    private Long schoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        //找到配置文件
        sp = getSharedPreferences("USER", MODE_PRIVATE);
        // The view fields are injected by the time initView runs, because setContentView has
        // already been called on the FinalActivity.
        initView();
        // Tapping the school field opens the school picker instead of accepting typed text.
        etSchoolName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inI = new Intent(RegisterActivity.this, CheckSchool.class);
                inI.putExtra("name", "register");
                // Any non-null result returned with RESULT_CANCELED is handled in
                // onActivityResult, whatever the request code.
                startActivityForResult(inI, 1007);
            }
        });

    }

    private void initView() {
        // The register button also has the injected click binding, and both lead to the same
        // onClick.
        findViewById(R.id.btnRegister).setOnClickListener(this);
        findViewById(R.id.ll_hide_policy).setOnClickListener(this);
        findViewById(R.id.ll_user_protocol).setOnClickListener(this);
        // Every input shares one watcher, so any edit rechecks the whole form and recolours the
        // register button.
        etUserName.addTextChangedListener(textWatcher);
        etPhone.addTextChangedListener(textWatcher);
        etPassword.addTextChangedListener(textWatcher);
        etPassword_Again.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);
        etSchoolName.addTextChangedListener(textWatcher);
        ct = (CustomTitleBar) findViewById(R.id.ct);
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                // The left title button goes back to LoginActivity with an exit animation and ends
                // this screen.
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.quit_start, R.anim.quit_end);
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister://注册按钮
                // CheckAndToast shows a toast for the first failing field, and a second generic
                // toast follows here when it returns false.
                if (CheckAndToast()) {
                    long schoolid = sp.getLong("schoolId", 0);
                    // The school id comes from preferences and defaults to 0 when no school was
                    // picked; token is the field value, "" unless the handler's case 3 set it.
                    Register(etUserName.getText().toString(), etPhone.getText().toString(), etPassword.getText().toString(), etCode.getText().toString(), token, sp.getLong("schoolId", 0));
                } else {
                    Toast.makeText(this, "输入格式有误或填写信息不完整", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_hide_policy: // 隐私政策
                startActivity(new Intent(this, HidePolicyActivity.class));
                break;
            case R.id.ll_user_protocol: // 用户协议
                startActivity(new Intent(this, UserProtocolAcrtivity.class));
                break;
            // Opens the school picker with an empty "name" extra and request code 1006.
            case R.id.register_linear:
                Intent inI = new Intent(this, CheckSchool.class);
                inI.putExtra("name", "");
                startActivityForResult(inI, 1006);
                break;
            case R.id.tvGetCode://获取验证码
                // The phone is trimmed here, but the typed text is still untrimmed when
                // CheckAndToast checks it later.
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(RegisterActivity.this, "请填写发送验证码的手机号", Toast.LENGTH_SHORT).show();
                } else if (!phone.matches("[1][13456789]\\d{9}")) {
                    Toast.makeText(RegisterActivity.this, "您输入的手机号有误", Toast.LENGTH_SHORT).show();
                } else {
                    GetCode(phone);
                }
                break;
        }

    }

    /**
     * Counts down 60000 ms in 1000 ms ticks and shows the seconds left on the code button.
     */
    private CountDownTimer timer = new CountDownTimer(1 * 60 * 1000, 1000) {// 1分钟（总值），1秒（步长），操作间隔
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 59999 ms left shows "59S重发".
            tvGetCode.setText(millisUntilFinished / 1000 + "S重发");
        }

        @Override
        public void onFinish() {// 周期结束
            // Re-enables the code button when the countdown ends; the handler disabled it when it
            // started the timer.
            tvGetCode.setEnabled(true);
            tvGetCode.setText("获取验证码");
            tvGetCode.setTextColor(getResources().getColor(R.color.light_green));
            // Resets the stored send time and flag written by the handler when the code was sent.
            sp.edit().putLong("GetRegisterTime", 0).apply();
            sp.edit().putBoolean("IsRegisterTime", false).apply();
        }
    };
    /**
     * Wall-clock millis of the last successful code send, also saved as "GetRegisterTime".
     */
    long getCodeTime = 0;

    /**
     * Posts the phone with sendType "register". A successful reply is passed as message 2 to the
     * handler, which starts the countdown.
     */
    private void GetCode(String phone) {
        RequestParams rp = new RequestParams();
        rp.put("phoneNo", phone);
        rp.put("sendType", "register");
        rp.put("source", "SWYY-APP");

        // onStart and onFinish share the dialog field: a dialog is created only when none exists,
        // then dismissed and cleared so the next request can make a new one.
        FinalHttp.post(FinalApi.GET_Auth_CODE, rp, new OKCallBack<String>() {

            @Override
            public void onStart() {
                if (dialog == null) {
                    dialog = CommonFunction.createLoadingDialog(RegisterActivity.this, "加载中...", false);
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(String response) {
                String content = new String(response);
                try {
                    JSONObject json = new JSONObject(content);
                    // getBoolean throws JSONException when "success" is missing, so a malformed
                    // reply only prints a trace and shows no toast.
                    boolean flag = json.getBoolean("success");
                    if (flag) {
                        Toast.makeText(RegisterActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        // The raw reply text travels in msg.obj, and the handler parses it again.
                        Message msg = new Message();
                        msg.obj = content;
                        msg.what = 2;
                        handler.sendMessage(msg);
                    } else {
                        // On a false "success", the server's "message" text is shown as the toast.
                        String msg = json.getString("message");
                        Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("获取验证码：" + content);

            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // The null check keeps a second onFinish from dismissing an absent dialog.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });


    }


    /**
     * 注册功能
     */
    private void Register(String userName, String phoneNO, String passWord, String Code, String token, long schoolId) {

        System.out.println("用户名：" + userName + "/账号：" + phoneNO);
        // Sends the name, phone, password, code, school id and a fixed source tag; the token
        // parameter is not put into the request.
        RequestParams rp = new RequestParams();
        rp.put("userName", userName);
        rp.put("phoneNo", phoneNO);
        rp.put("userPass", passWord);
        rp.put("checkCode", Code);
        rp.put("schoolId", schoolId);
        rp.put("source", "SWYY-APP");
        //发送网络请求
        FinalHttp.post(FinalApi.App_Register, rp, new OKCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                String content = new String(response);
                try {
                    JSONObject json = new JSONObject(content);
                    boolean flag = json.getBoolean("success");
                    if (flag) {
                        // The new account's token is read from the reply's "data" field.
                        String token = json.getString("data");
                        SharedPreferences.Editor editor = sp.edit();
                        // The clear is committed before the puts, so every earlier key goes away,
                        // including "schoolId" and the timer flags.
                        editor.clear().commit();
                        editor.putString("newToken", token);
                        editor.putString("UserName", etUserName.getText().toString());
                        editor.putString("AccountNumber", etPhone.getText().toString());
                        editor.putString("PassWord", etPassword.getText().toString());
                        editor.putString("School", etSchoolName.getText().toString());
                        // The second commit writes only the new token and the form's username,
                        // phone, password and school name.
                        editor.commit();
                        // syncMessage only sends its request here, and finish() runs straight
                        // after without waiting for the reply.
                        syncMessage(token);
                        finish();
                    } else {
                        String msg = json.getString("message");
                        Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures and unparsable replies both end in the same "注册失败！" toast.
                Toast.makeText(RegisterActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
            }

        });


    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String content = (String) msg.obj;
            switch (msg.what) {
                //验证码
                case 2:
                    // getString("message") throws when the key is missing, and then the button is
                    // never locked and the timer never starts.
                    try {
                        JSONObject json = new JSONObject(content);
                        boolean flag = json.getBoolean("success");
                        String msgs = json.getString("message");
                        if (flag) {
                            tvGetCode.setEnabled(false);
                            tvGetCode.setTextColor(getResources().getColor(R.color.gray));
                            // The send time and a true flag go to preferences; the timer's
                            // onFinish resets both.
                            getCodeTime = System.currentTimeMillis();
                            sp.edit().putBoolean("IsRegisterTime", true).apply();
                            sp.edit().putLong("GetRegisterTime", getCodeTime).apply();
                            // Starts the 60-second countdown, so the button stays disabled until
                            // the timer's onFinish.
                            timer.start();
                        }
                        Toast.makeText(RegisterActivity.this, msgs, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.getStackTrace();
                    }
                    break;
                case 3:
                    try {
                        JSONObject json = new JSONObject(content);
                        // Saves the token in the field before Register gets it, for use by the
                        // register path.
                        token = json.getString("registerToken");
                        if (CheckAndToast()) {
                            long schoolid = sp.getLong("schoolId", 0);
                            Register(etUserName.getText().toString(), etPhone.getText().toString(), etPassword.getText().toString(), etCode.getText().toString(), token, sp.getLong("schoolId", 0));
                        } else {
                            Toast.makeText(RegisterActivity.this, "输入格式有误或填写信息不完整", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.getStackTrace();
                        Toast.makeText(RegisterActivity.this, "注册信息失败", Toast.LENGTH_SHORT).show();
                    }
            }
        }
    };
    /**
     * Registration token; "" until the handler's case 3 sets it.
     */
    String token = "";
    /**
     * afterTextChanged shows the red style only while CheckComplete passes and the gray style
     * otherwise.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @SuppressLint("NewApi")
        @Override
        public void afterTextChanged(Editable s) {
            // CheckComplete is silent, so typing shows no toasts, only button colour changes.
            if (CheckComplete()) {
                btnRegister.setBackground(getResources().getDrawable(R.drawable.btn_red_style));
            } else {
                btnRegister.setBackground(getResources().getDrawable(R.drawable.btn_gray_style));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * 判断输入是否完整，用于切换注册按钮样式
     */
    private boolean CheckComplete() {
        // The patterns are compiled again on each keystroke. Phone: exactly 11 digits. Password:
        // 6–20 letters or digits. Username: a letter and then 4–14 letters, digits or underscores.
        Pattern AccountNumberPattern = Pattern.compile("^(\\d{11})$", Pattern.CASE_INSENSITIVE);
        Pattern passWordPattern = Pattern.compile("^([A-Za-z0-9]{6,20})$", Pattern.CASE_INSENSITIVE);
        Pattern userNamePattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{4,14}$", Pattern.CASE_INSENSITIVE);


        // Values are trimmed before matching here, so " abcde" passes in this check but fails in
        // CheckAndToast, which matches the raw text.
        Matcher AccountNumberMatcher = AccountNumberPattern.matcher(etPhone.getText().toString().trim());
        Matcher passWordMatcher = passWordPattern.matcher(etPassword.getText().toString().trim());
        Matcher user = userNamePattern.matcher(etUserName.getText().toString().trim());
        Matcher passWordMatcher_Again = passWordPattern.matcher(etPassword_Again.getText().toString().trim());

        // Username example: "a1234" is 5 characters and passes, while "1abcd" fails because it
        // starts with a digit.
        if (!StringUtils.isEmpty(etUserName.getText().toString()) && user.matches()) {
            if (!StringUtils.isEmpty(etPhone.getText().toString()) && AccountNumberMatcher.matches()) {
                if (!StringUtils.isEmpty(etPassword.getText().toString()) && passWordMatcher.matches()) {
                    if (!StringUtils.isEmpty(etPassword_Again.getText().toString()) && passWordMatcher_Again.matches()) {
                        // The passwords are compared untrimmed and must match exactly, case
                        // included.
                        if (etPassword.getText().toString().equals(etPassword_Again.getText().toString())) {
                            if (!StringUtils.isEmpty(etCode.getText().toString().trim())) {
                                // A school name is needed only here; CheckAndToast does not check
                                // it, so the button can register without one.
                                if (!StringUtils.isEmpty(etSchoolName.getText().toString().trim())) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;

    }

    /**
     * 逻辑判断是否都按照注册标准输入
     */
    private boolean CheckAndToast() {
        // Uses the same three patterns as CheckComplete, but matches untrimmed text and toasts the
        // first rule that fails.
        Pattern userNamePattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{4,14}$", Pattern.CASE_INSENSITIVE);
        // A trailing space fails this match even when the trimmed text is a valid username.
        Matcher user = userNamePattern.matcher(etUserName.getText().toString());
        Pattern AccountNumberPattern = Pattern.compile("^(\\d{11})$", Pattern.CASE_INSENSITIVE);
        Matcher AccountNumberMatcher = AccountNumberPattern.matcher(etPhone.getText().toString());
        Pattern passWordPattern = Pattern.compile("^([A-Za-z0-9]{6,20})$", Pattern.CASE_INSENSITIVE);
        Matcher passWordMatcher = passWordPattern.matcher(etPassword.getText().toString());
        Matcher passWordMatcher_Again = passWordPattern.matcher(etPassword_Again.getText().toString());

        if (!TextUtils.isEmpty(etUserName.getText().toString().trim()) && user.matches()) {
            if (!StringUtils.isEmpty(etPhone.getText().toString().trim()) && AccountNumberMatcher.matches()) {
                if (!StringUtils.isEmpty(etPassword.getText().toString().trim()) && passWordMatcher.matches()) {
                    if (!StringUtils.isEmpty(etPassword_Again.getText().toString().trim()) && passWordMatcher_Again.matches()) {
                        // Compares the raw password with the trimmed repeat, after both have
                        // already passed the pattern, which allows no spaces.
                        if (etPassword.getText().toString().equals(etPassword_Again.getText().toString().trim())) {
                            // Only the code's presence is checked here; the server judges whether
                            // it is valid.
                            if (!StringUtils.isEmpty(etCode.getText().toString().trim())) {
                                return true;
                            } else {
                                Toast.makeText(RegisterActivity.this, "验证码不为空", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(RegisterActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this, "再次输入密码格式错误！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "密码格式错误！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "手机号格式错误！", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Shown for an empty username or one that breaks the pattern.
            Toast.makeText(this, "用户名格式错误，请输入5~15位长度密码，以字母开头，不包含特殊字符", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Posts the new token; a true "success" opens MasterActivity. An unparsable reply or a false
     * "success" shows nothing.
     */
    public void syncMessage(String token) {
        RequestParams rp = new RequestParams();
        rp.put("token", token);
        FinalHttp.post(FinalApi.SyncMessage, rp, new OKCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                String content = new String(response);
                try {
                    JSONObject json = new JSONObject(content);
                    boolean flag = json.getBoolean("success");
                    // finish() is called here too, after Register's success path has already
                    // called it.
                    if (flag) {
                        Intent inI = new Intent(RegisterActivity.this, MasterActivity.class);
                        startActivity(inI);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The application context is used because this activity has already called
                // finish() by the time the reply arrives.
                Toast.makeText(getApplicationContext(), "同步信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result sent with RESULT_CANCELED and carrying data is used.
        if (resultCode == RESULT_CANCELED && data != null) {
            String content = data.getStringExtra("Content");
            // Long.parseLong throws NumberFormatException when "SchoolId" is missing or not a
            // number.
            schoolId = Long.parseLong(data.getStringExtra("SchoolId"));
            sp.edit().putLong("schoolId", schoolId).commit();
            etSchoolName.setText(content);
        }
        // The super call runs after the school is applied, whatever the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent inI = new Intent(this, LoginActivity.class);
                // CLEAR_TOP reuses a LoginActivity already on the stack and removes the activities
                // above it.
                inI.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inI);
                finish();
                break;
        }
        // Returns false for every key, the back key included, after starting the login screen.
        return false;

    }
}
