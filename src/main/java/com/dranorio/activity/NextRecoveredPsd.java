/*
 * Second step of password recovery. The user types a new password twice, and when both match it is
 * posted along with the phone number and check code read from the "USER" preferences. On success
 * the returned data is stored as "newToken" and the login screen replaces this one; otherwise the
 * server's message is shown.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.okhttp.FinalApi;

import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 下一步找回密码，用于修改密码
 */
public class NextRecoveredPsd extends FinalActivity implements View.OnClickListener {

    /**
     * ViewInject binds each field to its view id; click = "onClick" routes that view's taps to
     * onClick below.
     */
    @ViewInject(id = R.id.new_password_etid)
    EditText passwordEdit;
    @ViewInject(id = R.id.affirm_password_edit)
    EditText affirmPasswordEdit;
    @ViewInject(id = R.id.imgReturn, click = "onClick")
    ImageView imgReturn;
    @ViewInject(id = R.id.confirm_btn, click = "onClick")
    LinearLayout confirmBtn;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nextrecoveredpad);
        sp = getSharedPreferences("USER", MODE_PRIVATE);
        initView();
    }

    private void initView() {
        sp.getString("AccountNumber", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgReturn:
                finish();
                break;
            case R.id.confirm_btn:
                updatePassword();
                break;
        }
    }

    private void updatePassword() {
        String newPassword = passwordEdit.getText().toString();
        String surePassword = affirmPasswordEdit.getText().toString();
        // Plain string equality, so two empty fields count as matching and are sent.
        if (newPassword.equals(surePassword)) {
            RequestParams params = new RequestParams();
            params.put("phoneNo", sp.getString("phoneNo", ""));
            // Reads the "CheckCode" key, falls back to "checkCode", and then to an empty string.
            params.put("checkCode", sp.getString("CheckCode", sp.getString("checkCode", "")));
            params.put("passWord", newPassword);
            FinalHttp.post(FinalApi.Update_Password, params, new OKCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    String resultStr = new String(result);
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // Read before the success check, so a response without "data" lands in the
                        // catch and shows no message.
                        String data = jsonObject.getString("data");
                        SharedPreferences.Editor edit = sp.edit();
                        if (jsonObject.getBoolean("success")) {
                            edit.putString("newToken", data);
                            // commit writes synchronously, so the token is stored before
                            // LoginActivity starts.
                            edit.commit();
                            Toast.makeText(NextRecoveredPsd.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(NextRecoveredPsd.this, LoginActivity.class);
                            startActivity(intent);
                            // finish removes this screen, so going back from the login screen does
                            // not return here.
                            finish();
                        } else {
                            Toast.makeText(NextRecoveredPsd.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {

                }
            });
        } else {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
        }
    }
}
