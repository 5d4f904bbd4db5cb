/*
 * A screen where a user contributes a multiple-choice question. On start it loads the first-level
 * topics. Picking a first-level topic loads its second-level topics. The user then picks the
 * question kind (text, picture or audio), supplies a picture from the gallery or camera or an
 * audio path, and posts the form. Network callbacks pass their JSON to the handler under a message
 * code (1 for the first-level list, 2 for the second-level list, 3 for the submit result). The
 * fields classify_id, child_classify_id, type and file_path carry the user's choices between the
 * dialogs, onActivityResult and the submit check.
 */
package com.dranorio.activity;

import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dranorio.R;
import com.dranorio.bean.Type;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.url.Field;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.HttpClientInterceptor;
import com.dranorio.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贡献试题
 */
public class ContributionSubject extends FinalActivity implements View.OnClickListener, View.OnLongClickListener {
  @ViewInject(id = R.id.tvTitle) TextView tvTitle;
  @ViewInject(id = R.id.imgCS_Return) ImageView imgReturn;
  @ViewInject(id = R.id.imgCS_UploadPhoto) ImageView imgUpload;
  @ViewInject(id = R.id.rlType_One) RelativeLayout rlType1;
  @ViewInject(id = R.id.rlType_Two) RelativeLayout rlType2;
  @ViewInject(id = R.id.imgItem_Type) ImageView imgItem_Type;
  @ViewInject(id = R.id.tvCS_TypeOne) TextView tvType1;
  @ViewInject(id = R.id.tvCS_TypeTwo) TextView tvType2;

  @ViewInject(id = R.id.rbText) RadioButton rbTxt;
  @ViewInject(id = R.id.rbPicture) RadioButton rbPicture;
  @ViewInject(id = R.id.rbAudio) RadioButton rbAudio;
  @ViewInject(id = R.id.llCS_Photo) LinearLayout llPhoto;
  @ViewInject(id = R.id.llContribution_Audio) LinearLayout llAudio;
  @ViewInject(id = R.id.etAudio_Path) EditText etAudio_Path;

  @ViewInject(id = R.id.imgCS_Background) ImageView imgBg;
  @ViewInject(id = R.id.tvCS_Submit) TextView tvSubmit;

  @ViewInject(id = R.id.etContribution_Question)
  EditText etQuestion;//问题
  @ViewInject(id = R.id.etCS_Right_Answer)
  EditText etRightAnswer;//正确答案
  @ViewInject(id = R.id.etCS_Error_Answer1)
  EditText etErrorAnswer1;
  @ViewInject(id = R.id.etCS_Error_Answer2)
  EditText etErrorAnswer2;
  @ViewInject(id = R.id.etCS_Error_Answer3)
  EditText etErrorAnswer3;

  /**
   * Built in initView and used only to show the chosen second-level topic's image.
   */
  ImageLoader imageLoader;
  /**
   * Topic lists filled by the handler from server JSON; typeItemList holds the children of the
   * first-level topic most recently requested.
   */
  List<Type> typeList = new ArrayList<Type>();
  List<Type> typeItemList = new ArrayList<Type>();
  /**
   * Row data for the two SimpleAdapter dialogs, rebuilt from the Type lists each time a dialog
   * opens; each map has the single key name.
   */
  List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
  List<Map<String, Object>> mapItemList = new ArrayList<Map<String, Object>>();
  /**
   * Chosen topic ids, where 0 means not chosen yet and the submit check rejects it. Picking a new
   * first-level topic resets child_classify_id to 0.
   */
  private long classify_id = 0;
  private long child_classify_id = 0;

  //0:文字，1：图片，2：音频
  private int type;//试题类型

  /**
   * Request codes passed to startActivityForResult and matched in onActivityResult to tell
   * gallery, camera and audio results apart.
   */
  private static final int IMAGE_REQUEST_CODE = 0;
  private static final int CAMERA_REQUEST_CODE = 1;
  private static final int RESULT_REQUEST_CODE = 2;
  private static final int AUDIO_REQUEST_CODE = 3;
  /**
   * Indices match the cases in showDialog: 0 opens the gallery, 1 opens the camera.
   */
  private String[] items = new String[] { "选择本地图片", "拍照" };
  /**
   * The camera always writes to this fixed name in the cache folder, so each new photo replaces
   * the previous one.
   */
  private static final String IMAGE_FILE_NAME2 = "photo1.jpg";

  /**
   * Path of the chosen picture; it stays empty until a gallery or camera result arrives, and an
   * empty value blocks submitting a picture question.
   */
  private String file_path = "";//文件路径
  /**
   * 消息处理器
   * 
   */
  private Handler handler = new Handler() {
    // The handler is created with no Looper argument, so it is tied to the thread that builds the
    // activity, and the parsing and toasts below run there. msg.obj always carries the raw
    // response string.
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      String result = (String) msg.obj;
      switch (msg.what) {
      case 1:
        JSONArray array1;
        try {
          // The list is cleared first, so a parse error leaves only the entries read before it,
          // and the next good response replaces the list whole.
          typeList.clear();
          // Expects a data array of objects with id and name; a missing key throws JSONException
          // and shows a load-failure toast.
          JSONObject object = new JSONObject(result);
          array1 = object.getJSONArray("data");
          for (int i = 0; i < array1.length(); i++) {
            JSONObject obj = array1.getJSONObject(i);
            Type type = new Type();
            type.setId(obj.getLong("id"));
            type.setName(obj.getString("name"));
            typeList.add(type);
          }
        }
        catch (JSONException e) {
          e.printStackTrace();
          Toast.makeText(ContributionSubject.this, "加载失败", Toast.LENGTH_SHORT).show();
        }
        break;
      case 2:
        JSONArray array2;
        try {
          typeItemList.clear();
          JSONObject object = new JSONObject(result);

          array2 = object.getJSONArray("data");
          for (int i = 0; i < array2.length(); i++) {
            JSONObject obj = array2.getJSONObject(i);
            Type type = new Type();
            type.setId(obj.getLong("id"));
            type.setName(obj.getString("name"));
            // Second-level entries also carry img, a path that showTypeItemDialog appends to
            // Catans.HOST.
            type.setImg(obj.getString("img"));
            typeItemList.add(type);
          }
        }
        catch (JSONException e) {
          e.printStackTrace();
          Toast.makeText(ContributionSubject.this, "加载失败", Toast.LENGTH_SHORT).show();
        }
        break;
      case 3:
        try {
          JSONObject object = new JSONObject(result);
          // On success the caller receives result code 1 and this screen closes; otherwise the
          // server's msg text is shown. A parse error here only prints the stack trace.
          if (object.getBoolean("success")) {
            Toast.makeText(ContributionSubject.this, "题目提交成功,审核中", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            setResult(1, intent);
            finish();
          } else {
            String msg2 = object.getString("msg");
            Toast.makeText(ContributionSubject.this, msg2, Toast.LENGTH_SHORT).show();
          }
        }
        catch (JSONException e) {
          e.printStackTrace();
        }
        break;
      default:
        break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.contribution_subject);
    initView();
    initData();
  }

  private void initView() {
    RequestQueue mQueue = Volley.newRequestQueue(this);
    imageLoader = new ImageLoader(mQueue, new BitmapCache());
    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/fzcyjt.ttf");
    tvTitle.setTypeface(tf);

    findViewById(R.id.tvBrowse).setOnClickListener(this);
    imgReturn.setOnClickListener(this);
    rlType1.setOnClickListener(this);
    rlType2.setOnClickListener(this);

    rbTxt.setOnClickListener(this);
    rbPicture.setOnClickListener(this);
    rbAudio.setOnClickListener(this);
    imgBg.setOnClickListener(this);
    tvSubmit.setOnClickListener(this);

    // The upload image opens the picture dialog only on long press, while a plain tap on imgBg
    // opens the same dialog.
    imgUpload.setOnLongClickListener(this);
  }

  private void initData() {
    // Only first-level topics load at start; second-level topics load after a first-level pick.
    getTypeList();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.imgCS_Background:
      showDialog();
      break;
    case R.id.imgCS_Return:
      finish();
      break;
    // Each radio button sets type and shows the matching input. Audio hides the question box and
    // shows the audio path row, picture shows the question box and photo area, and text shows only
    // the question box.
    case R.id.rbAudio://音频
      type = 2;
      etQuestion.setVisibility(View.GONE);
      llAudio.setVisibility(View.VISIBLE);
      llPhoto.setVisibility(View.GONE);
      break;
    case R.id.rbPicture://图片
      type = 1;
      etQuestion.setVisibility(View.VISIBLE);
      llAudio.setVisibility(View.GONE);
      llPhoto.setVisibility(View.VISIBLE);
      break;
    case R.id.rbText://文字
      type = 0;
      etQuestion.setVisibility(View.VISIBLE);
      llAudio.setVisibility(View.GONE);
      llPhoto.setVisibility(View.GONE);
      break;
    case R.id.rlType_One:
      showTypeDialog();
      break;
    case R.id.rlType_Two:
      showTypeItemDialog();
      break;
    case R.id.tvBrowse:
      // The chosen audio comes back to onActivityResult under AUDIO_REQUEST_CODE, where only its
      // path text is filled in.
      Intent intent = new Intent();
      /* 选择音频文件 */
      intent.setType("audio/*");
      /* 使用Intent.ACTION_GET_CONTENT这个Action */
      intent.setAction(Intent.ACTION_GET_CONTENT);
      /* 选取后返回本画面 */
      startActivityForResult(intent, AUDIO_REQUEST_CODE);
      break;
    case R.id.tvCS_Submit:
      // Checks run in order and stop at the first failure, so one toast shows at a time. For
      // example, an audio question (type 2) with an empty question box passes the question check,
      // and the second and third wrong answers may stay empty. A picture question also needs a
      // non-empty file_path.
      if (classify_id == 0) {
        Toast.makeText(ContributionSubject.this, "请选择一级主题", Toast.LENGTH_SHORT).show();
      } else if (child_classify_id == 0) {
        Toast.makeText(ContributionSubject.this, "请选择二级主题", Toast.LENGTH_SHORT).show();
      } else if (type != 2 && TextUtils.isEmpty(etQuestion.getText().toString())) {// 音频题隐藏问题栏
        Toast.makeText(ContributionSubject.this, "请填写问题", Toast.LENGTH_SHORT).show();
      } else if (TextUtils.isEmpty(etRightAnswer.getText().toString())) {
        Toast.makeText(ContributionSubject.this, "请填写正确答案", Toast.LENGTH_SHORT).show();
      } else if (TextUtils.isEmpty(etErrorAnswer1.getText().toString())) {
        Toast.makeText(ContributionSubject.this, "请填写错误答案", Toast.LENGTH_SHORT).show();
      } else if (type == 1 && file_path.equals("")) {
        Toast.makeText(ContributionSubject.this, "请选择图片", Toast.LENGTH_SHORT).show();
      } else {
        SubmitContribution();
      }
      break;
    }
  }

  @Override
  public boolean onLongClick(View v) {
    switch (v.getId()) {
    case R.id.imgCS_UploadPhoto:
      showDialog();
      break;
    }
    // Returning false reports the long press as not consumed.
    return false;
  }

  /**
   * 提交贡献
   */
  private void SubmitContribution() {
    // Every kind sends the same question fields and four options, with option1 as the right
    // answer; an audio question sends whatever the hidden question box holds.
    String url = FinalApi.SubmitMyContribution;
    RequestParams params = new RequestParams();
    params.put("question.classify_id", classify_id);
    params.put("question.child_classify_id", child_classify_id);
    params.put("question.type", type);
    params.put("question.title", etQuestion.getText().toString());
    params.put("option1", etRightAnswer.getText().toString());
    params.put("option2", etErrorAnswer1.getText().toString());
    params.put("option3", etErrorAnswer2.getText().toString());
    params.put("option4", etErrorAnswer3.getText().toString());

    // A picture question adds the file as imgFile and switches to the image upload URL.
    if (type == 1) {// 图片
      params.put("imgFile", new File(file_path));
      url = FinalApi.SubmitMyImageContribution;
    }
    System.out.println(params.toString());
    FinalHttp.post(url, params, new OKCallBack<String>() {

      @Override
      public void onSuccess(String t) {
        final String result = new String(t);
        // The handler gets the response only when HttpClientInterceptor.interceptor returns true.
        // A network failure only prints the trace, so the screen stays open.
        boolean flag = HttpClientInterceptor.interceptor(result, ContributionSubject.this, 1);
        //拦截是否需要处理
        if (flag) {
          Message message = new Message();
          message.what = 3;
          message.obj = result;
          handler.sendMessage(message);
        }
      }

      @Override
      public void onFailure(Call arg0, IOException e) {
        e.printStackTrace();
      }
    });
  }

  /**
   * <一级分类>
   */
  private void showTypeDialog() {
    View viewVideo = View.inflate(this, R.layout.listview, null);
    ListView mListVideo = (ListView) viewVideo.findViewById(R.id.listview);
    // Rows are rebuilt from typeList each time the dialog opens, so if the first load has not
    // arrived or has failed, the dialog is empty.
    mapList.clear();
    for (Type a : typeList) {
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("name", a.getName());
      mapList.add(map);
    }
    SimpleAdapter adapter = new SimpleAdapter(this, mapList, R.layout.contribution_type_item, new String[] { "name" },
        new int[] { R.id.tvContent });
    mListVideo.setAdapter(adapter);
    final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("选择一级分类").setView(viewVideo)
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        }).create();
    // Touching outside does not close the dialog; only Cancel or picking a row does.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();

    mListVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.cancel();
        // Choosing a first-level topic clears the second-level choice and requests that topic's
        // children, so submit asks for a second-level topic again. position indexes typeList
        // directly because mapList was built in the same order.
        classify_id = typeList.get(position).getId();
        child_classify_id = 0;
        getTypeItemList(typeList.get(position).getId());
        tvType1.setText(typeList.get(position).getName());
      }
    });
  }

  /**
   * <二级分类>
   */
  private void showTypeItemDialog() {
    View viewVideo = View.inflate(this, R.layout.listview, null);
    ListView mListVideo = (ListView) viewVideo.findViewById(R.id.listview);

    // Built from typeItemList as it stands when the dialog opens, so it is empty before any
    // first-level pick.
    mapItemList.clear();
    for (Type a : typeItemList) {
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("name", a.getName());
      mapItemList.add(map);
    }
    SimpleAdapter adapter = new SimpleAdapter(this, mapItemList, R.layout.contribution_type_item, new String[] { "name" },
        new int[] { R.id.tvContent });
    mListVideo.setAdapter(adapter);
    final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("选择二级分类").setView(viewVideo)
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        }).create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();

    mListVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.cancel();
        child_classify_id = typeItemList.get(position).getId();

        tvType2.setText(typeItemList.get(position).getName());

        // The image URL is Catans.HOST followed by the entry's img value.
        ImageUtils.displayImg(imgItem_Type, ContributionSubject.this, Catans.HOST + typeItemList.get(position).getImg(), imageLoader,
            R.drawable.default_item_img);
      }
    });
  }

  /**
   * <主题分类列表一>
   */
  private void getTypeList() {
    // Posts with no parameters. Unlike the other two requests, the response goes to handler code 1
    // without passing through HttpClientInterceptor.
    FinalHttp.post(FinalApi.GetTypeList, new OKCallBack<String>() {

      @Override
      public void onSuccess(String t) {
        final String result = new String(t);
        Message message = new Message();
        message.what = 1;
        message.obj = result;
        handler.sendMessage(message);
      }

      @Override
      public void onFailure(Call arg0, IOException e) {
        e.printStackTrace();
      }

      @Override
      public void onFinish() {
        super.onFinish();
      }
    });
  }

  /**
   * <主题分类列表二>
   * @param child_id
   */
  private void getTypeItemList(long child_id) {
    // The first-level id is appended to the URL as text, so id 7 requests GetTypeItemList followed
    // by 7.
    FinalHttp.post(FinalApi.GetTypeItemList + child_id, new OKCallBack<String>() {

      @Override
      public void onSuccess(String t) {
        final String result = new String(t);
        boolean flag = HttpClientInterceptor.interceptor(result, ContributionSubject.this, 1);
        //拦截是否需要处理
        if (flag) {
          Message message = new Message();
          message.what = 2;
          message.obj = result;
          handler.sendMessage(message);
        }
      }

      @Override
      public void onFailure(Call arg0, IOException e) {
        e.printStackTrace();
      }
    });
  }

  private void showDialog() {
    new AlertDialog.Builder(this).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
          Intent intent;
          /* 开启Pictures画面Type设定为image */
          intent = new Intent();
          intent.setType("image/*");
          intent.setAction(Intent.ACTION_PICK);
          /* 取得相片后返回本画面 */
          startActivityForResult(intent, IMAGE_REQUEST_CODE);
          break;
        case 1:
          Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          // 拍照结果存入缓存目录，目录不存在时先创建
          File file = new File(Environment.getExternalStorageDirectory() + Field.cache_path + IMAGE_FILE_NAME2);
          // mkdir creates only the last folder, so the parent of the cache path must already exist
          // for the camera file to be written.
          File file2 = new File(Environment.getExternalStorageDirectory() + Field.cache_path);
          if (!file2.exists()) {
            file2.mkdir();
          }
          // EXTRA_OUTPUT tells the camera to write the full photo to this file, which
          // onActivityResult reads back by the same path rather than from the returned Intent.
          intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
          startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
          break;
        }
      }
    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
      }
    }).show();
  }

  @SuppressWarnings("deprecation")
  private String getRealPathFromURI(Uri contentUri) {
    // Asks the content provider for the DATA column of the given URI and reads it from the first
    // row.
    String[] proj = { MediaStore.Images.Media.DATA };
    CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
    Cursor cursor = loader.loadInBackground();
    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    cursor.moveToFirst();
    // A file that the provider has no path for (an empty data column) gives "", as no file chosen.
    return cursor.isNull(column_index) ? "" : cursor.getString(column_index);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // -1 is Activity.RESULT_OK; cancelled picks leave file_path and the audio path text unchanged.
    if (resultCode == -1) {
      switch (requestCode) {
      case IMAGE_REQUEST_CODE:
        Uri uri = data.getData();
        Log.e("uri", uri.toString());
        String path = "";
        if (uri.toString().contains("content://")) {
          path = getRealPathFromURI(uri);
        } else {
          path = uri.toString().replace("file://", "");
        }
        Toast.makeText(ContributionSubject.this, path, Toast.LENGTH_SHORT).show();
        // The picture is decoded at full size from the path and shown in place of the background
        // image. An empty path leaves file_path empty, so submit still asks for a picture.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        imgBg.setVisibility(View.GONE);
        imgUpload.setImageBitmap(bitmap);
        file_path = path;
        break;
      case CAMERA_REQUEST_CODE:
        // The camera result is read from the fixed output file set in showDialog.
        file_path = Environment.getExternalStorageDirectory() + Field.cache_path + IMAGE_FILE_NAME2;
        Bitmap bitmap2 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + Field.cache_path + IMAGE_FILE_NAME2);
        imgBg.setVisibility(View.GONE);
        imgUpload.setImageBitmap(bitmap2);
        break;
      case RESULT_REQUEST_CODE:
        Bitmap bitmap1 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + Field.cache_path + IMAGE_FILE_NAME2);
        imgUpload.setImageBitmap(bitmap1);
        break;
      case AUDIO_REQUEST_CODE:
        // Same URI-to-path steps as the image case; here the path goes only into etAudio_Path.
        Uri audioUri = data.getData();
        String audio_path = "";
        if (audioUri.toString().contains("content://")) {
          audio_path = getRealPathFromURI(audioUri);
        } else {
          audio_path = audioUri.toString().replace("file://", "");
        }
        etAudio_Path.setText(audio_path);
        break;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

}
