/*
 * Collects a user's real-name certification details: name, phone number, ID number, a certificate
 * type chosen from a server-supplied list, and three certificate photos, each taken from the
 * gallery or the camera. Tapping a photo view records which slot it fills in certifiCateOrder and
 * imgCover and then opens a chooser. onActivityResult uses those two fields to store the chosen
 * file in imgList and draw a preview. For the camera, the output fileName and ImageUri are kept
 * across activity recreation because the result handler rebuilds the file from them. Submitting
 * validates the form and posts everything as one multipart request.
 */
package com.dranorio.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.CertifiCateTypeBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.RegisterLiveBroadcastlDialog;
import com.dranorio.customview.ios.MyDialog;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.url.Field;
import com.dranorio.util.T;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectLivePeopleInfomatActivity extends FinalActivity {

    /**
     * Request codes that let onActivityResult tell a gallery pick (0) from a camera shot (1).
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;

    private CustomTitleBar ct;
    /**
     * imgCover is not a separate view: it points at whichever of the three photo views was last
     * tapped, so the result handler knows where to draw the preview.
     */
    private ImageView imgHoldPapers, imgPapersFront, imgPapersBack, imgCover, imgCheck;
    private EditText etRealName, etPhoneNumber, etIDCard, etPapersType;
    private Button btSubmitExamine;
    private TextView tvAgree;

    /**
     * Display names for the certificate-type dialog, appended in the same order as
     * certifiCateList, so a dialog position indexes both lists.
     */
    private List<String> mDataList;
    /**
     * Certificate type code sent as certificateType, set only when the user picks an entry in
     * showMyDialog and null before that.
     */
    private String code;
    private boolean isAgree;
    private List<CertifiCateTypeBean.DataBean> certifiCateList;

    /**
     * The order matters: index 0 opens the gallery and index 1 the camera in showDialog's switch.
     */
    private String[] items = new String[]{"选择本地图片", "拍照"};
    // 当前选择的证件照片序号
    private int certifiCateOrder = -1;
    /**
     * Three slots: 0 is the held-certificate photo, 1 the front and 2 the back; a null slot means
     * no photo chosen yet.
     */
    private List<File> imgList = new ArrayList<>();
    /**
     * Created on first use and reused on later taps of the agreement text.
     */
    private RegisterLiveBroadcastlDialog registerLiveBroadcastlDialog;

    /**
     * Timestamp base name of the camera output file; onActivityResult rebuilds the path from it,
     * so it must survive until the result arrives.
     */
    private String fileName;
    /**
     * Uri handed to the camera as EXTRA_OUTPUT and read back to decode the preview.
     */
    private Uri ImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_live_people_infomat);

        // Views must be bound before initClick attaches listeners to them.
        initView();
        initData();
        initClick();

        // After recreation, for example when the system kills the activity while the camera is
        // open, the pending slot and file are restored, and imgCover is re-derived from the slot:
        // 0 gives the hold view, 1 the front, and any other value, including -1, the back.
        if (savedInstanceState != null) {
            certifiCateOrder = savedInstanceState.getInt("certifiCateOrder", -1);
            fileName = savedInstanceState.getString("fileName");
            ImageUri = savedInstanceState.getParcelable("ImageUri");
            imgCover = certifiCateOrder == 0 ? imgHoldPapers : certifiCateOrder == 1 ? imgPapersFront : imgPapersBack;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreate.
        outState.putInt("certifiCateOrder", certifiCateOrder);
        outState.putString("fileName", fileName);
        outState.putParcelable("ImageUri", ImageUri);
    }

    public void initView() {
        ct = findViewById(R.id.ct);
        etRealName = findViewById(R.id.et_real_name);
        etPhoneNumber = findViewById(R.id.et_phone_number);
        etIDCard = findViewById(R.id.et_id_card);
        imgHoldPapers = findViewById(R.id.img_hold_papers);
        imgPapersFront = findViewById(R.id.img_papers_front);
        imgPapersBack = findViewById(R.id.img_papers_back);
        btSubmitExamine = findViewById(R.id.bt_submit_examine);
        tvAgree = findViewById(R.id.tv_agree);
        etPapersType = findViewById(R.id.et_papers_type);
        imgCheck = findViewById(R.id.img_check);

        WindowManager wm1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm1.getDefaultDisplay().getWidth();
        int height = wm1.getDefaultDisplay().getHeight();

        ViewGroup.LayoutParams parzms1 = imgHoldPapers.getLayoutParams();
        ViewGroup.LayoutParams parzms2 = imgPapersFront.getLayoutParams();
        ViewGroup.LayoutParams parzms3 = imgPapersBack.getLayoutParams();

        // Each photo view's height becomes half the screen width; for example, a 1080 px wide
        // display gives 540 px tall views.
        int widthHeight = width / 2;
        parzms1.height = widthHeight;
        parzms2.height = widthHeight;
        parzms3.height = widthHeight;


    }

    public void initData() {
        mDataList = new ArrayList<>();
        // The fetch is asynchronous, so mDataList must already exist when its callback appends to
        // it.
        getCertifiCateType();

        // ArrayList.set throws unless the index is below the size, so three nulls are added up
        // front to let onActivityResult fill any slot in any order.
        imgList.add(null);
        imgList.add(null);
        imgList.add(null);
    }

    public void initClick() {
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        // Each photo tap stores its target view and slot index before opening the chooser;
        // onActivityResult relies on both.
        imgHoldPapers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgCover = imgHoldPapers;
                certifiCateOrder = 0;
                showDialog();
            }
        });

        imgPapersFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgCover = imgPapersFront;
                certifiCateOrder = 1;
                showDialog();
            }
        });

        imgPapersBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgCover = imgPapersBack;
                certifiCateOrder = 2;
                showDialog();
            }
        });

        etPapersType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyDialog();
            }
        });

        btSubmitExamine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (photos, empty fields, then phone format), and only
                // the first failure is shown as a toast before returning.
                if (imgList.get(0) == null || imgList.get(1) == null || imgList.get(2) == null) {
                    T.s(PerfectLivePeopleInfomatActivity.this, "请上传证件照片");
                    return;
                }
                if (etRealName.getText().toString().isEmpty()) {
                    T.s(PerfectLivePeopleInfomatActivity.this, "请填写真实姓名");
                    return;
                }
                if (etPhoneNumber.getText().toString().isEmpty()) {
                    T.s(PerfectLivePeopleInfomatActivity.this, "请填写手机号");
                    return;
                }
                if (etIDCard.getText().toString().isEmpty()) {
                    T.s(PerfectLivePeopleInfomatActivity.this, "请填写身份证号");
                    return;
                }
                // The type is checked through the field's text, which showMyDialog sets together
                // with code.
                if (etPapersType.getText().toString().isEmpty()) {
                    T.s(PerfectLivePeopleInfomatActivity.this, "请选择证件类型");
                    return;
                }

                // matches() must cover the whole string: 11 digits, starting with 1 and a second
                // digit other than 0 or 2. For example, 13812345678 passes and 12812345678 fails.
                if (!etPhoneNumber.getText().toString().matches("[1][13456789]\\d{9}")) {
                    T.s(PerfectLivePeopleInfomatActivity.this, "请输入正确的手机号");
                    return;
                }

                submitInfomat();
            }
        });

        imgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's window background is set to a transparent colour (0) on every show,
                // and setCancelable(false) blocks closing it with back or an outside tap.
                if (registerLiveBroadcastlDialog == null) {
                    registerLiveBroadcastlDialog = new RegisterLiveBroadcastlDialog(PerfectLivePeopleInfomatActivity.this);
                }
                registerLiveBroadcastlDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                registerLiveBroadcastlDialog.show();
                registerLiveBroadcastlDialog.setCancelable(false);
            }
        });
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                //选择本地图片
                                Intent intent = new Intent();
                                /* 开启Pictures画面Type设定为image */
                                intent.setType("image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                // Above API 19 the picker uses ACTION_PICK, otherwise
                                // ACTION_GET_CONTENT; both return the chosen Uri in
                                // data.getData().
                                if (Build.VERSION.SDK_INT > 19) {
                                    intent.setAction(Intent.ACTION_PICK);
                                } else {
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                }
                                /* 取得相片后返回本画面 */
                                startActivityForResult(intent, IMAGE_REQUEST_CODE);
                                break;
                            case 1:
                                // yyMMddHHmmss is second-resolution, so two shots within the same
                                // second reuse the name; the delete below then discards the older
                                // file.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
                                Date date = new Date(System.currentTimeMillis());
                                fileName = dateFormat.format(date);
                                int checkPermission = ContextCompat.checkSelfPermission(PerfectLivePeopleInfomatActivity.this, Manifest.permission.CAMERA);
                                // When the camera permission is missing, this tap never opens the
                                // camera. If a rationale is due, only a toast appears; otherwise a
                                // permission request with code 100 is made. The camera launches
                                // only when permission was already granted at tap time.
                                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                                    //判断授权窗口是否显示
                                    boolean checkPermissionAlert = ActivityCompat.shouldShowRequestPermissionRationale(PerfectLivePeopleInfomatActivity.this, Manifest.permission.CAMERA);
                                    if (checkPermissionAlert) {
                                        //默认拒绝授予权限
                                        T.s("未打开相机权限");
                                        break;
                                    } else {
                                        ActivityCompat.requestPermissions(PerfectLivePeopleInfomatActivity.this,
                                                new String[]{Manifest.permission.CAMERA}, 100);
                                    }
                                } else {
                                    //创建路径
                                    File outputImage = new File(getExternalCacheDir(), fileName + ".jpg");
                                    // A stale file of the same name is removed and an empty one
                                    // created; an IOException is only printed and the camera is
                                    // still launched.
                                    try {
                                        if (outputImage.exists()) {
                                            outputImage.delete();
                                        }
                                        outputImage.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    //把File对象转换成Uri对象
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        ImageUri = FileProvider.getUriForFile(PerfectLivePeopleInfomatActivity.this, "com.dranorio.fileProvider", outputImage);
                                    } else {
                                        ImageUri = Uri.fromFile(outputImage);
                                    }
                                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    //启动相机
                                    intent2.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
                                    //启动意图回掉照片数据
                                    startActivityForResult(intent2, CAMERA_REQUEST_CODE);
                                }
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick or shot leaves the slot and preview as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // The path is rebuilt from fileName, the same file the camera wrote through
                    // ImageUri, and that File becomes the upload for the current slot.
                    File file = new File(getExternalCacheDir(), fileName + ".jpg");
                    imgList.set(certifiCateOrder, file);
                    //将拍摄的照片显示出来
                    Bitmap bitmap = null;
                    try {
                        // If reading fails, bitmap stays null and setImageBitmap(null) clears the
                        // preview while the slot still holds the file.
                        InputStream in = getContentResolver().openInputStream(ImageUri);
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    imgCover.setImageBitmap(bitmap);
                    break;
                case IMAGE_REQUEST_CODE:
                    // The picked Uri is resolved to a file-system path through the DATA column;
                    // that path, not the Uri, is what gets uploaded.
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
                    cursor.moveToFirst();
                    int column_index = cursor.getColumnIndex(proj[0]);
                    //resultPath作为上传时对应的参数值
                    String resultPath = cursor.getString(column_index);
                    cursor.close();
                    // A null path or an undecodable image shows a toast and leaves the slot
                    // unchanged.
                    Bitmap btp = resultPath == null ? null : BitmapFactory.decodeFile(resultPath);
                    if (btp == null) {
                        T.s(PerfectLivePeopleInfomatActivity.this, "图片读取失败");
                        break;
                    }
                    File myfile = new File(resultPath);
                    imgList.set(certifiCateOrder, myfile);
                    // Portrait images (width below height, e.g. 3000×4000) go through setImage to
                    // apply the stored orientation; others are shown as decoded.
                    int w = btp.getWidth(), h = btp.getHeight();
                    if (w < h) {
                        setImage(uri);
                    } else {
                        imgCover.setImageBitmap(btp);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 正确显示手机拍摄出来的原始照片
     */
    private void setImage(Uri selectedImage) {
        Bitmap bm = null;

        // All columns are queried so that both the _data path and the orientation value can be
        // read; with a null cursor nothing is drawn.
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String picturePath = cursor.getString(cursor.getColumnIndex("_data"));
            String orientation = cursor.getString(cursor.getColumnIndex("orientation"));
            cursor.close();
            if (picturePath != null) {
                bm = BitmapFactory.decodeFile(picturePath);
                int angle = 0;
                // The orientation column holds degrees as text: "90" rotates by 90, while null or
                // empty leaves angle at 0 and the bitmap unrotated.
                if (orientation != null && !"".equals(orientation)) {
                    angle = Integer.parseInt(orientation);
                }
                if (angle != 0) {
                    // 下面的方法主要作用是把图片转一个角度，也可以放大缩小等
                    Matrix m = new Matrix();
                    int width = bm.getWidth();
                    int height = bm.getHeight();
                    m.setRotate(angle); // 旋转angle度
                    // createBitmap with the rotation matrix produces a new, filtered bitmap whose
                    // width and height are swapped for 90 or 270 degrees.
                    bm = Bitmap.createBitmap(bm, 0, 0, width, height, m, true);// 从新生成图片
                }

                imgCover.setImageBitmap(bm);
            }
        }

    }

    public void showMyDialog() {
        // The list is built from mDataList, so it is empty until getCertifiCateType succeeds.
        // Picking a row sets both the shown remark and code from the same position in
        // certifiCateList.
        new MyDialog(PerfectLivePeopleInfomatActivity.this, "BOTTOM").setBottomTitle("证件类型").setCancelable(false).setListView(mDataList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etPapersType.setText(certifiCateList.get(position).getRemark());
                code = certifiCateList.get(position).getCode();
            }
        }).setBottomNegativeButton("取 消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).builder().show();
    }

    /**
     * 获取实名认证的类型
     */
    public void getCertifiCateType() {
        // A failure is ignored, leaving the type list empty. On success each entry's remark is
        // appended in server order, keeping mDataList parallel to certifiCateList.
        FinalHttp.post(FinalApi.certifiCateTypeList, new OKCallBack<CertifiCateTypeBean>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onSuccess(CertifiCateTypeBean o) {
                certifiCateList = o.getData();
                for (int i = 0; i < certifiCateList.size(); i++) {
                    mDataList.add(certifiCateList.get(i).getRemark());
                }
            }
        });
    }

    /**
     * 提交认证信息
     */
    public void submitInfomat() {
        // Field names are the server's parameter names. The three File slots were checked as
        // non-null before this call, and certificateType carries the code chosen in showMyDialog.
        RequestParams requestParams = new RequestParams();
        requestParams.put("realName", etRealName.getText().toString());
        requestParams.put("phoneNumber", etPhoneNumber.getText().toString());
        requestParams.put("certificateType", code);
        requestParams.put("idCard", etIDCard.getText().toString());
        requestParams.put("imgList1", imgList.get(0));
        requestParams.put("imgList2", imgList.get(1));
        requestParams.put("imgList3", imgList.get(2));

        FinalHttp.postMulti(FinalApi.submitInfomat, requestParams, new OKCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                T.s(PerfectLivePeopleInfomatActivity.this, "提交失败");
            }

            @Override
            public void onSuccess(Object o) {
                try {
                    // The response text is parsed as JSON: a true success flag shows a success
                    // toast, otherwise the server's message is shown; a parse error is only
                    // printed and shows nothing.
                    JSONObject jsonObject = new JSONObject(o.toString());
                    if (jsonObject.getBoolean("success")) {
                        T.s(PerfectLivePeopleInfomatActivity.this, "提交成功");
                    } else {
                        T.s(PerfectLivePeopleInfomatActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
