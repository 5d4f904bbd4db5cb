/*
 * Shows one certificate, picked by the "CertificateId" extra, and saves the shown image to the
 * device gallery. getCertificateInfo posts the id, and an accepted reply is passed to handler.
 * Handler sets name and the title text, loads the image through the Volley ImageLoader and sets
 * the image's tag to "Show". Only after that does the download button save the image, copying the
 * view's drawing cache into a JPEG named after the certificate. onWindowFocusChanged sizes the
 * image to sit inside its frame image.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.url.Field;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.HttpClientInterceptor;
import com.dranorio.util.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Certificate extends FinalActivity implements View.OnClickListener {


    /**
     * Built in initView over a BitmapCache; the handler uses it to load the certificate image.
     */
    private ImageLoader imageLoader;
    /**
     * Set from "downName" in the reply; used for both the title text and the saved file name.
     */
    private String name;

    private long certificateId;
    @ViewInject(id = R.id.tvName)
    TextView tvCertificate_Name;
    @ViewInject(id = R.id.ct)
    CustomTitleBar ct;
    @ViewInject(id = R.id.imgCertificate)
    ImageView imgCertificate;
    @ViewInject(id = R.id.imgCertificate_frame)
    ImageView imgCertificate_frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certificate);
        initView();
        initData();
    }

    private void initView() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                // The back button opens MainActivity instead of finishing this screen.
                Intent intent = new Intent(Certificate.this,MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onRightClick() {

            }
        });
        findViewById(R.id.tvDownLoad).setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //动态设置imageview大小位置
        int withFrame = imgCertificate_frame.getWidth();
        int heightFrame = imgCertificate_frame.getHeight();
        // The image takes 84% of the frame's width and 78% of its height, with 8% and 11% margins
        // on each side, so each axis adds up to 100%. A 500x700 frame gives 420x546 with margins
        // of 40 and 77. This runs on every focus change, gained or lost.
        int width = withFrame * 84 /100;
        int height = heightFrame * 78 /100;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgCertificate.getLayoutParams();
        params.width = width;
        params.height = height;
        int margin_horiz = withFrame * 8 / 100;
        int margin_vert = heightFrame * 11 / 100;
        params.setMargins(margin_horiz,margin_vert,margin_horiz,margin_vert);
        imgCertificate.setLayoutParams(params);
    }

    private void initData() {
        // A missing id gives 0.
        certificateId = getIntent().getExtras().getLong("CertificateId");
        getCertificateInfo(certificateId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDownLoad:
                // The save waits for the handler to set the tag to "Show"; while the tag equals
                // "noShow", a loading toast shows instead.
                if (imgCertificate.getTag().equals("noShow")) {
                    Toast.makeText(this, "证书加载中...", Toast.LENGTH_SHORT).show();
                } else {
                    imgCertificate.setDrawingCacheEnabled(true);
                    //获得bitmap
                    Bitmap bitmap = Bitmap.createBitmap(imgCertificate.getDrawingCache());
                    saveToSystemGallery(bitmap, name);
                    imgCertificate.setDrawingCacheEnabled(false);
                }
                break;
        }

    }

    /**
     * Created with the activity on the main thread, so handleMessage updates the views there. Only
     * what == 1 is handled; on a JSON error the exception is logged and the tag is not set to
     * "Show".
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String certificateInfo  = (String)msg.obj;
            if(msg.what == 1){
                try {
                    JSONObject AllData = new JSONObject(certificateInfo);
                    JSONObject data = AllData.getJSONObject("data");
                    name = data.getString("downName");
                    tvCertificate_Name.setText(name);
                    // The reply's certificate path is relative and is joined to Catans.HOST.
                    String url = Catans.HOST+data.getString("certificate");
                    ImageUtils.displayImg(imgCertificate, Certificate.this, url, imageLoader, R.drawable.default_horizontalimg);
                    imgCertificate.setTag("Show");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private void getCertificateInfo(long certificateId) {
        RequestParams params = new RequestParams();
        params.put("certificateId", certificateId);
        FinalHttp.post(FinalApi.CertificateDetail, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                String certificateInfo = new String(response);
                // Only a reply that the interceptor accepts reaches the handler.
                if (HttpClientInterceptor.interceptor(certificateInfo, Certificate.this, 1)) {
                    Message msg = new Message();
                    msg.obj = certificateInfo;
                    msg.what = 1;
                    handler.sendMessage(msg);

                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Toast.makeText(Certificate.this, R.string.InterNet_Error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named imgName.jpg, under external storage plus
     * Field.imgPath, creating the directory when it is missing. It then adds the file to the
     * gallery.
     */
    private void saveToSystemGallery(Bitmap bmp, String imgName) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory() + Field.imgPath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = imgName + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Toast.makeText(this, "保存成功,可在系统图库查看电子证书", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (IOException e) {
            // An I/O error after the stream opens closes it, shows a toast and skips the gallery.
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            try {
                fos.close();
            } catch (IOException ignored) {
            }
            return;
        }

        //下面这行代码会显示图片
        try {
            //此种方式可以直接在系统图片里面看到图片
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result code 100 reloads the certificate for the same id.
        if(requestCode ==1 && resultCode == 100){
            getCertificateInfo(certificateId);
        }

    }
}
