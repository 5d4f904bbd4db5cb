/*
 * Shows another user's profile, chosen by the long extra id, with a button to send that user a
 * friend request. initData fires two requests, getUserInfo and IsYouFriend, whose bodies are
 * posted to mHandler as message 1 and 2. mHandler parses them there to fill the profile views or
 * to decide whether the add-friend button shows. The button calls AddFriend, which reports the
 * outcome in a toast.
 */
package com.dranorio.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dranorio.R;
import com.dranorio.customview.CircleImageView;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.HttpClientInterceptor;
import com.dranorio.util.ImageUtils;

import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//其他人的信息界面
public class OthersInfo extends FinalActivity implements View.OnClickListener {
    /**
     * These fields are bound through the ViewInject annotation to the views with these ids in the
     * others_info layout.
     */
    @ViewInject(id = R.id.imgPhoto)
    CircleImageView imgPhoto;
    @ViewInject(id = R.id.tvName)
    TextView tvName;
    @ViewInject(id = R.id.tvLevel)
    TextView tvLevel;
    @ViewInject(id = R.id.tvAchievement)
    TextView tvAchievement;
    @ViewInject(id = R.id.tvWinNum)
    TextView tvWinNum;//胜
    @ViewInject(id = R.id.tvTieNum)
    TextView tvTieNum;//平
    @ViewInject(id = R.id.tvFailNum)
    TextView tvFailNum;//负
    @ViewInject(id = R.id.tvGold)
    TextView tvGold;
    @ViewInject(id = R.id.tvWin_Probability)
    TextView tvWin_Probability;//胜率
    @ViewInject(id = R.id.tvAddFriend)
    TextView tvAddFriend;

    /**
     * The USER preferences, read in mHandler for User_Id to tell whether this profile is the
     * user's own.
     */
    SharedPreferences sp = null;
    ImageLoader imageLoader;
    /**
     * Id of the viewed user; the same value goes into all three requests.
     */
    long id;//对方的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.others_info);
        // sp is set before any request starts, because mHandler reads it in case 2.
        sp = getSharedPreferences("USER", MODE_PRIVATE);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.imgReturn).setOnClickListener(this);
        findViewById(R.id.tvAddFriend).setOnClickListener(this);
    }

    private void initData() {
        RequestQueue requestQueue=Volley.newRequestQueue(this);
        // A Volley loader with BitmapCache, used by ImageUtils.displayImg for the profile photo.
        imageLoader=new ImageLoader(requestQueue,new BitmapCache());
        // The launching intent must carry extras, because getExtras() returns null when there are
        // none and this line then throws. If extras exist without id, getLong gives 0.
        id=getIntent().getExtras().getLong("id");
          getUserInfo(id);
          IsYouFriend(id);
    }

    //获取个人信息
    private void getUserInfo(long id){
        // The id is appended as a path segment after a slash.
        FinalHttp.post(FinalApi.GetUserId + "/" + id, new OKCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                String data=new String(response);
                // The body reaches mHandler only when HttpClientInterceptor.interceptor returns
                // true for it; otherwise the profile views stay unfilled.
                if(HttpClientInterceptor.interceptor(data,OthersInfo.this,1)){
                    Message msg=new Message();
                    msg.obj=data;
                    msg.what=1;
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failure is only logged, and the screen keeps its layout defaults.
                e.printStackTrace();
                System.out.println("加载个人信息失败");

            }
        });
    }

    private void AddFriend(long id){
            // The id is appended directly to Add_Friend, with no separator added here.
            FinalHttp.post(FinalApi.Add_Friend + id, new OKCallBack<String>() {

                @Override
                public void onSuccess(String response) {
                    String data=new String(response);
                    if(HttpClientInterceptor.interceptor(data,MyApplication.context,1)){
                        try {
                            JSONObject jsonObject=new JSONObject(data);
                            boolean success=jsonObject.getBoolean("success");
                            String msg=jsonObject.getString("msg");
                            // On success a fixed confirmation is shown; otherwise the server's msg
                            // text is shown as is.
                            if(success){
                                Toast.makeText(MyApplication.context,"已发送请求",Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(MyApplication.context,msg,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }
            });
    }

    /**
     * Created on the main thread with the no-argument constructor, so handleMessage runs on that
     * thread's looper. Both request callbacks funnel through it, and only msg.what decides how obj
     * is parsed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case 1://加载用户信息
                    try {
                        // Any missing or mistyped key stops parsing at that point and shows
                        // Server_Error. Fields set before that key keep their new values.
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        String msgData = jsonObject.getString("msg");
                        if (success) {
                            JSONObject object = jsonObject.getJSONObject("user");
                            // The Photo value is a path that is joined to Catans.HOST to form the
                            // image URL.
                            String photoUrl = Catans.HOST+object.getString("Photo");
                            ImageUtils.displayImg(imgPhoto, OthersInfo.this, photoUrl, imageLoader, R.drawable.default_point);
                            tvName.setText(object.getString("Name"));
                            tvLevel.setText("LV：" + object.getInt("totalLevel"));
                            tvAchievement.setText(object.getString("label"));
                            tvGold.setText("" +object.getInt("gold"));
                            int numWin=object.getInt("winNum");
                            int numeDraw=object.getInt("tiedNum");
                            int numLose=object.getInt("failNum");
                            tvWinNum.setText(""+numWin);
                            tvTieNum.setText(""+numeDraw);
                            tvFailNum.setText(""+numLose);
                            int total=numWin+numeDraw+numLose;
                            // no games played yet: show 0% instead of NaN
                            double winPrecent= total==0 ? 0d : ((double)numWin*100/(double)total)*1d;
                            // For example, 3 wins, 1 draw and 1 loss give a total of 5, and
                            // 3*100/5 = 60.0, which is shown as "60.00%".
                            String probability=String.format("%.2f%%",winPrecent);
                            tvWin_Probability.setText(probability);
                        } else {
                            Toast.makeText(OthersInfo.this, msgData, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(OthersInfo.this, R.string.Server_Error, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case 2:

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // true means the two are already friends, so the button hides. Otherwise
                        // it also hides when id equals the stored User_Id, which is the user's own
                        // profile. With no User_Id stored, the default 0 is compared.
                        boolean data=jsonObject.getBoolean("data");
                        if(data){
                            tvAddFriend.setVisibility(View.GONE);
                        }else {
                            if(id==sp.getLong("User_Id",0)){
                                tvAddFriend.setVisibility(View.GONE);
                            }else {
                                tvAddFriend.setVisibility(View.VISIBLE);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    //对方是否Ta的好友
    private void IsYouFriend(long id){
        FinalHttp.post(FinalApi.IsYouFriend + id, new OKCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                // Unlike getUserInfo, the body is forwarded without the interceptor check.
                String data=new String(response);
                Message msg=new Message();
                msg.what=2;
                msg.obj=data;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the button keeps its layout visibility.
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()){
          case R.id.imgReturn:
              finish();
              break;
          case R.id.tvAddFriend:
              AddFriend(id);
              break;
      }
    }
}
