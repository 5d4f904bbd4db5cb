/*
 * Shows and edits the signed-in user's profile, which is held in the "USER" SharedPreferences
 * file. onCreate fills the views from stored keys; edits come back through onActivityResult or
 * small choice dialogs, and the save button posts them to the server. Network callbacks do not
 * touch the views directly: they post a Message whose what code (1 upload, 2 save, 3 refresh, 4
 * code check, 5 code bind) selects a branch in the handler field. A new avatar goes through pick
 * or capture, then a crop into photo1.jpg, then an upload. A certificate picked from the gallery
 * is recompressed into prove.jpg, and its path is kept for the next save.
 */
package com.dranorio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dranorio.R;
import com.dranorio.customview.CircleImageView;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.onekeyshare.OnekeyShare;
import com.dranorio.url.Field;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.HttpClientInterceptor;
import com.dranorio.util.ImageUtils;
import com.mob.MobSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlatformActionListener so that the share sheet reports back to onComplete, onError
 * and onCancel. The Handler.Callback method at the end returns false; the handler field does its
 * own dispatch instead.
 */
public class PersonalInformation extends FinalActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback{

	/**
	 * Holds the code typed for binding. It is disabled once a ShareCode is stored or the bind
	 * succeeds.
	 */
	@ViewInject(id=R.id.etSeniorCode) EditText etSeniorCode;  //绑定推广码
	@ViewInject(id=R.id.imgPortrait) CircleImageView imgPortrait;  //头像
	@ViewInject(id=R.id.tvSignature) TextView tvSignature;  //签名
	@ViewInject(id=R.id.tvSchool) TextView tvSchool;  //院校
	@ViewInject(id=R.id.tvNickName) TextView tvNickName;  //姓名
	@ViewInject(id=R.id.tvSex) TextView tvSex;  //性别
	@ViewInject(id=R.id.tvPosition) TextView tvPosition;  //职位
	@ViewInject(id=R.id.tvExamine) TextView tvExamine;  //审核
	@ViewInject(id=R.id.imgProve) ImageView imgProve;  //证书图片
	@ViewInject(id=R.id.tvEmail) TextView tvEmail;  //邮箱
	@ViewInject(id=R.id.tvMyCode) TextView tvMyCode;  //我的推广码
	@ViewInject(id=R.id.tvBind) TextView tvBind;  //绑定
	/**
	 * Its visibility is set only by textWatcher, from the text of tvPosition.
	 */
	@ViewInject(id=R.id.llSeniorCode) LinearLayout llSeniorCode;


	private CustomTitleBar ct;
	
	/**
	 * These codes tell apart the image results: IMAGE and CAMERA lead into startPhotoZoom, RESULT
	 * uploads the cropped file, and PROVE handles the certificate.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 4;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int PROVE_REQUEST_CODE = 3;
	
	/**
	 * Codes passed to InformationChange. onActivityResult reads their results in the branch taken
	 * when resultCode is not RESULT_OK but data is present.
	 */
	private static final int REQUEST_OCCUPATION = 1001;  //职位
	private static final int REQUEST_SIGNATURE = 1002;  //签名
	private static final int REQUEST_NICKNAME = 1003;  //姓名
	private static final int REQUEST_AREA = 1004;  //国家-地区
	private static final int REQUEST_EMAIL = 1005;
	private static final int REQUEST_SCHOOL = 1006;  //院校
	
	/**
	 * Both names are resolved under external storage plus Field.cache_path. photo1.jpg is shared
	 * by capture, crop and upload, so each step overwrites the file the previous step wrote.
	 */
	private static final String IMAGE_FILE_NAME2 = "photo1.jpg";
	private static final String IMAGE_FILE_PROVE = "prove.jpg";
	
	/**
	 * Assigned in onCreate before initView and initData run, which both read it, so that order
	 * must be kept.
	 */
	private SharedPreferences sp = null;
	/**
	 * Reassigned by the onStart of each upload or save request and dismissed in the matching
	 * onFinish.
	 */
	ProgressDialog pd;
	
	ImageLoader imageLoader;
	/**
	 * Path of the recompressed certificate image. It stays empty until a picked image has been
	 * written successfully, and SaveUserInfo attaches a file only when it is non-empty.
	 */
	private String path="";
	/**
	 * Cached after its first creation, so the denial dialog is built at most once per activity
	 * instance.
	 */
	private AlertDialog permission_dialog;

	
	/**
	 * The order matters: index 0 opens the gallery and index 1 the camera, matching the switch in
	 * showDialog.
	 */
	private String[] items = {"选择本地图片", "拍照"};
	private String[] sexs = {"男", "女"};
	/**
	 * The save request and textWatcher compare against these exact strings, and initData writes
	 * the same literals, so the texts must stay in step.
	 */
	private String[] positions = {"教师", "学生"};
	private String stringUri;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_information);
		// Mode 0 is Context.MODE_PRIVATE. initView must run before initData because initData uses
		// the imageLoader that initView creates.
		sp = getSharedPreferences("USER", 0);
		initView();
		initData();
		
	}
	
	private void initView() {
		
		// A single Volley queue and BitmapCache back every displayImg call in this activity,
		// including the one made after a profile refresh.
		RequestQueue mQueue = Volley.newRequestQueue(PersonalInformation.this);
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		ct = (CustomTitleBar) findViewById(R.id.ct);
		// Only the left (back) button does anything; it closes the screen without saving.
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
			
			@Override
			public void onRightClick() {
				
			}
			
			@Override
			public void onLeftClick() {
				PersonalInformation.this.finish();
			}
		});
		
		findViewById(R.id.rlPersonal_Portrait).setOnClickListener(this);
		findViewById(R.id.rlPersonal_School).setOnClickListener(this);
		findViewById(R.id.rlPersonal_Signature).setOnClickListener(this);
		findViewById(R.id.rlPersonal_NickName).setOnClickListener(this);
		findViewById(R.id.rlPersonal_Sex).setOnClickListener(this);
		findViewById(R.id.rlPersonal_Email).setOnClickListener(this);
		findViewById(R.id.tvInformation_Save).setOnClickListener(this);
		findViewById(R.id.tvBind).setOnClickListener(this);
		findViewById(R.id.tvShare).setOnClickListener(this);
		imgProve.setOnClickListener(this);
		tvPosition.setOnClickListener(this);

		// The stored "Photo" is either a full URL or a path relative to Catans.HOST, which is then
		// prepended; an empty value requests HOST itself and falls back to the default image.
		String photo = sp.getString("Photo", "");
		ImageUtils.displayImg(imgPortrait, PersonalInformation.this, photo.startsWith("http") ? photo : Catans.HOST + photo, imageLoader,
				R.drawable.default_point);
	}
	
	private void initData() {

		// The second arguments are the texts shown when a key has never been stored.
		tvSignature.setText(sp.getString("Signature", "这个人很懒，什么都没有留下"));
		tvSchool.setText(sp.getString("schoolName", "未设置"));
		tvNickName.setText(sp.getString("Name", ""));
		tvSex.setText(sp.getString("Sex", "保密"));
		tvEmail.setText(sp.getString("Email", ""));
		etSeniorCode.setText(sp.getString("ShareCode",""));
		tvMyCode.setText(sp.getString("invitation_code",""));
		// The watcher is attached before the position text is set below, so that setText fires
		// afterTextChanged and llSeniorCode matches the stored position.
		tvPosition.addTextChangedListener(textWatcher);
		// Position 0 leaves the position blank and editable. Values 1 and 2 show teacher or
		// student under review, 3 and 4 show them approved, and these four lock both the position
		// and the certificate image. Any other value leaves those views as the layout set them.
		switch (sp.getInt("Position",0)) {
			case 0:
				tvExamine.setVisibility(View.GONE);
				tvPosition.setText("");
				tvPosition.setEnabled(true);
				imgProve.setEnabled(true);
				break;
			case 1:
				tvExamine.setVisibility(View.VISIBLE);
				tvExamine.setText("审核中");
				tvExamine.setTextColor(getResources().getColor(R.color.red));
				tvPosition.setText("教师");
				tvPosition.setEnabled(false);
				imgProve.setEnabled(false);
				break;
			case 2:
				tvExamine.setVisibility(View.VISIBLE);
				tvExamine.setText("审核中");
				tvExamine.setTextColor(getResources().getColor(R.color.red));
				tvPosition.setText("学生");
				tvPosition.setEnabled(false);
				imgProve.setEnabled(false);
				break;
			case 3:
				tvExamine.setVisibility(View.VISIBLE);
				tvExamine.setText("审核通过");
				tvExamine.setTextColor(getResources().getColor(R.color.light_green));
				tvPosition.setText("教师");
				tvPosition.setEnabled(false);
				imgProve.setEnabled(false);
				break;
			case 4:
				tvExamine.setVisibility(View.VISIBLE);
				tvExamine.setText("审核通过");
				tvExamine.setTextColor(getResources().getColor(R.color.light_green));
				tvPosition.setText("学生");
				tvPosition.setEnabled(false);
				imgProve.setEnabled(false);
				break;
		}

		// Unlike Photo, InfoPhoto is always prefixed with Catans.HOST, with no check for a full
		// URL.
		ImageUtils.displayImg(imgProve, PersonalInformation.this, Catans.HOST + sp.getString("InfoPhoto", ""), imageLoader,
				R.drawable.default_horizontalimg);   //证件图片

		// A non-empty stored ShareCode puts the bind row in its bound state. Handler case 5 sets
		// the same view states after a successful bind.
		if (!sp.getString("ShareCode","").equals("")){
			tvBind.setText("已绑定");
			tvBind.setTextColor(getResources().getColor(R.color.black));
			tvBind.setBackground(null);
			tvBind.setEnabled(false);
			etSeniorCode.setEnabled(false);
		}else {
			tvBind.setText("绑定");
			tvBind.setTextColor(getResources().getColor(R.color.white));
			tvBind.setBackground(getResources().getDrawable(R.drawable.bluebg_frame));
			tvBind.setEnabled(true);
			etSeniorCode.setEnabled(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		// One intent to InformationChange is built on every click, but only the text-edit cases
		// use it. The "Num" extra of 12 or 125 is passed through unchanged.
		Intent intent = new Intent(PersonalInformation.this, InformationChange.class);
		switch (v.getId()) {
			
		case R.id.rlPersonal_NickName:
			intent.putExtra("Type", "姓名");
			intent.putExtra("Content", tvNickName.getText().toString());
			intent.putExtra("Num", 12);
			startActivityForResult(intent, REQUEST_NICKNAME);
			break;
			
		case R.id.rlPersonal_Portrait:
			showDialog();
			break;
			
		case R.id.rlPersonal_Sex:
			CheckSex();
			break;			
				
		// The save reads the current view texts rather than the preferences, so edits made through
		// dialogs and InformationChange are sent. The path field carries the certificate file.
		case R.id.tvInformation_Save:
			String signature = tvSignature.getText().toString();
			String name = tvNickName.getText().toString();
			String gender = tvSex.getText().toString();
			String school = tvSchool.getText().toString();
			String email = tvEmail.getText().toString();
			String position = tvPosition.getText().toString();
			SaveUserInfo(signature,name,gender,school,email,position,path);
			break;
		case R.id.tvBind:
			// A blank trimmed code is rejected before any request. Binding takes two steps:
			// checkSeniorCode, then a confirm dialog, then sureBindSeniorCode.
			if (etSeniorCode.getText().toString().trim().equals("")){
				Toast.makeText(PersonalInformation.this, "绑定邀请码不为空", 1).show();
				return;
			}
			checkSeniorCode(etSeniorCode.getText().toString().trim());
			break;
		case R.id.tvShare:
			// Sharing needs tvMyCode to be non-empty; initData fills it from invitation_code.
			if (tvMyCode.getText().toString().trim().equals("")){
				Toast.makeText(PersonalInformation.this,"推广码为空，请先进行身份认证，选择您的职位并绑定学生证或教师证。", 1).show();
				return;
			}else {
				// The SDK is initialized on each share click. setCallback(this) routes the outcome
				// to onComplete, onError or onCancel.
				MobSDK.init(this);
				OnekeyShare oks = new OnekeyShare();
				oks.disableSSOWhenAuthorize();
				// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、易信（包括好友、朋友圈和收藏）、人人网和QQ空间使用
				oks.setTitle(getString(R.string.app_name));
				// The userId comes from preferences and is 0 if never stored. The same URL is used
				// for the title, content and site links.
				oks.setTitleUrl(FinalApi.ShareMatchUrl+"?userId="+sp.getLong("User_Id",0));
				// text是分享文本，所有平台都需要这个字段
				if (sp.getInt("Position",0) == 3){
					oks.setText(getResources().getString(R.string.share_invitation_code));//分享文本
				}else {
					oks.setText(getResources().getString(R.string.share_invitation_code));//分享文本
				}
				oks.setUrl(FinalApi.ShareMatchUrl+"?userId="+sp.getLong("User_Id",0));  //网址或分享的应用地址
				oks.setSite(getString(R.string.app_name));
				oks.setSiteUrl(FinalApi.ShareMatchUrl+"?userId="+sp.getLong("User_Id",0));
				oks.setCallback(this);
// 启动分享GUI
				oks.show(this);
			}
			break;
		case R.id.imgProve:
			// A certificate can be picked only after a position has been chosen. If the storage
			// check returns false, the click does nothing more here.
			if (tvPosition.getText().toString().trim().equals("")){
				Toast.makeText(PersonalInformation.this, "请先选择您的职位", 1).show();
			}else {
				if (!CommonFunction.isGrantExternalRW(PersonalInformation.this)) {
					return;
				}
				// The picked image returns under PROVE_REQUEST_CODE and is resolved to a file path
				// in onActivityResult.
				Intent	intentFromGallery = new Intent();
				intentFromGallery.setType("image/*"); // 设置文件类型
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, PROVE_REQUEST_CODE);
			}
			break;
		case R.id.rlPersonal_Email:
			intent.putExtra("Type", "邮箱");
			intent.putExtra("Content", tvEmail.getText().toString());
			intent.putExtra("Num", 125);
			startActivityForResult(intent, REQUEST_EMAIL);
			break;
		case R.id.rlPersonal_Signature:
			intent.putExtra("Type", "签名");
			intent.putExtra("Content", tvSignature.getText().toString());
			intent.putExtra("Num", 125);
			startActivityForResult(intent, REQUEST_SIGNATURE);
			break;
		case R.id.tvPosition:
			CheckPosition();
			break;
		}
	}
	
	/**
	 * 设置头像
	 */
	private void showDialog() {
		// The tapped row index goes to the switch below, so rows and cases must follow the order
		// of items.
		new AlertDialog.Builder(PersonalInformation.this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						//这里item是根据选择的方式，在items数组里面定义了两种方式，拍照的下标为1所以就调用拍照方法
						switch (item) {
							case 0:
								Intent intentFromGallery = new Intent();
								intentFromGallery.setType("image/*"); // 设置文件类型
								intentFromGallery.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
								// Above API 19 this uses ACTION_PICK, otherwise
								// ACTION_GET_CONTENT. Either way the returned Uri is handed
								// straight to the crop step.
								if (Build.VERSION.SDK_INT>19){
									intentFromGallery.setAction(Intent.ACTION_PICK);
								}else {
									intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
								}
								startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
								break;
							case 1:
								// The camera writes the full image into photo1.jpg through
								// EXTRA_OUTPUT. The directory is created first because the camera
								// app writes into it, and onActivityResult rebuilds the same path
								// instead of reading returned data.
								Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// 存储照片文件
								File out = new File(Environment.getExternalStorageDirectory()+Field.cache_path+IMAGE_FILE_NAME2);

								File filecaptrue = new File(Environment.getExternalStorageDirectory()+Field.cache_path);
								if(!filecaptrue.exists()){
									filecaptrue.mkdirs();
								}
								intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
								startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
								break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
	/**
	 * 设置性别
	 */
	private void CheckSex() {
		// Only the view changes here; the value reaches the server and preferences on the next
		// save.
		new AlertDialog.Builder(PersonalInformation.this)
				.setTitle("设置性别")
				.setItems(sexs, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
							case 0:
								tvSex.setText(sexs[0]);
								break;
							case 1:
								tvSex.setText(sexs[1]);
								break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();

	}

	/**
	 * 选择职位
	 */
	private void CheckPosition() {
		// Choosing a position only sets the text, which fires textWatcher. Nothing is stored until
		// save, and the toast asks for a proof file.
		new AlertDialog.Builder(PersonalInformation.this)
				.setTitle("设置职位")
				.setItems(positions, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
							case 0:
								tvPosition.setText(positions[0]);
								Toast.makeText(PersonalInformation.this, "需上传资质证明文件，才能保存生效", 1).show();

								break;
							case 1:
								tvPosition.setText(positions[1]);
								Toast.makeText(PersonalInformation.this, "需上传资质证明文件，才能保存生效", 1).show();
								break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/*
	* 裁剪图片方法实现
	*/
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 image of 320 by 320. The output goes to photo1.jpg
		// through EXTRA_OUTPUT, overwriting the camera photo when that was the source. The
		// RESULT_REQUEST_CODE branch then uploads that file rather than the returned "data"
		// bitmap.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		intent.putExtra("scale", true);  //黑边
		intent.putExtra("scaleUpIfNeeded", true);  //黑边
		File tempFile = new File(Environment.getExternalStorageDirectory()+Field.cache_path+IMAGE_FILE_NAME2);

		File fileF = new File(Environment.getExternalStorageDirectory()+Field.cache_path);
		if(!fileF.exists()){
			fileF.mkdirs();
		}
		intent.putExtra("file", tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("outputFormat", "JPEG");//返回格式
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 显示裁剪之后的图片数据
	 * @param data
	 */
	private void getImageToView(Intent data) {
		// Reads the "data" bitmap that return-data asks the crop activity to include; when the
		// result has no extras nothing changes.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			//将Bitmap转换成Drawable
			@SuppressWarnings("deprecation")
			BitmapDrawable drawable = new BitmapDrawable(photo);
			imgPortrait.setBackgroundDrawable(drawable);
		}
	}
	
	/**
	 * 把文件作为参数传递给服务器
	 * @param img_path
	 */
	private void UploadPhoto(String img_path) {
		System.out.println("上传图片中...");
		// A blank or whitespace-only path only shows a toast. Otherwise the file is sent as the
		// multipart field "photo".
		if (TextUtils.isEmpty(img_path.trim())){			
			Toast.makeText(PersonalInformation.this, "上传文件路径不能为空", Toast.LENGTH_SHORT).show();
			
		}else {
			File file=new File(img_path);
			RequestParams params=new RequestParams();
			params.put("photo", file);
			FinalHttp.postMulti(FinalApi.Upload_Headportrait, params, new OKCallBack<String>() {
				
				@Override
				public void onStart() {
					super.onStart();
					pd = ProgressDialog.show(PersonalInformation.this, null, "上传中...");
				}

				@Override
				public void onSuccess(String t) {
					String string=new String(t);
					// Only when the interceptor accepts the body does the handler get what 1;
					// otherwise the response is dropped here.
					if (HttpClientInterceptor.interceptor(string, PersonalInformation.this,0)){
						Message msg=new Message();
						msg.obj=new String(t);
						msg.what=1;
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(Call arg0, IOException e) {
					e.printStackTrace();
					Toast.makeText(PersonalInformation.this, R.string.Request_Defeat, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {					
					// Dismisses the dialog that onStart stored in pd.
					pd.dismiss();
				}
			});
		}		
	}

	/**
	 * 保存个人信息
	 * @param Signature
	 * @param Name
	 * @param Gender
	 * @param School
	 * @param Email
	 * @param Position
	 * @param img_path
	 */
	private void SaveUserInfo(String Signature,String Name,String Gender,String School,String Email,String Position,String img_path){
		// type chooses the endpoint suffix: 1 sends the certificate as infoPhoto, 0 sends none.
		// For example, with InfoPhoto "" and path ending in prove.jpg, type is 1 and the URL is
		// SavePersonl_Information + "1". With a stored InfoPhoto, or an empty path, type is 0 and
		// no file goes up.
		int type=-1;
		RequestParams params=new RequestParams();
		if ((sp.getString("InfoPhoto","").equals("") || sp.getString("InfoPhoto","").equals("null")) && !img_path.equals("")){
			type=1;
			File file1=new File(img_path);	
			params.put("infoPhoto", file1);
		}else {
			type=0;
		}		
		params.put("name", Name);
		params.put("sex", Gender);
		params.put("email", Email);
		params.put("description", Signature);
		// The teacher label maps to 1; any other text, including an empty position, maps to 2.
		if (Position.equals(positions[0])){
			params.put("position",1);
		}else {
			params.put("position",2);
		}

		FinalHttp.postMulti(FinalApi.SavePersonl_Information+type, params, new OKCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				String string=new String(t);
				// An accepted save response is handed on as what 2.
				if (HttpClientInterceptor.interceptor(string, PersonalInformation.this,1)){
					Message msg=new Message();
					msg.obj=string;
					msg.what=2;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailure(Call arg0, IOException e) {
				e.printStackTrace();
				Toast.makeText(PersonalInformation.this,R.string.Request_Defeat,  Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
				super.onStart();
				pd = ProgressDialog.show(PersonalInformation.this, null, "上传中...");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pd.dismiss();
			}
		});
	}
	/**
	 * 分享成功
	 */
	private void shareSuccess(){
		// Runs after a completed share and shows the server's "data" text as a toast. Failures and
		// unparsable bodies are only printed.
		FinalHttp.post(FinalApi.ShareSuccess, new OKCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				String s = new String(t);
				System.out.println(s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					String message = jsonObject.getString("data");
					Toast.makeText(PersonalInformation.this, message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				arg1.printStackTrace();
			}


		});
	}
	/**
	 * 检查推广码
	 * @param shareCode
	 */
	private void checkSeniorCode(String shareCode){
		RequestParams params = new RequestParams();
		params.put("shareCode",shareCode);
		// First step of binding. The raw response goes to the handler as what 4, which shows a
		// confirm dialog; a network failure is only printed.
		FinalHttp.post(FinalApi.WatchBindSeniorInfo, params, new OKCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				String s = new String(t);
				System.out.println(s);
				Message msg = new Message();
				msg.obj = s;
				msg.what = 4;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				arg1.printStackTrace();
			}


		});
	}
	/**
	 * 绑定推广码
	 * @param shareCode
	 */
	private void sureBindSeniorCode(String shareCode){
		RequestParams params = new RequestParams();
		params.put("shareCode",shareCode);
		// Second step, reached only from the confirm dialog; the response comes back as what 5.
		FinalHttp.post(FinalApi.SureBindSenior, params, new OKCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				String s = new String(t);
				System.out.println(s);
				Message msg = new Message();
				msg.obj = s;
				msg.what = 5;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				arg1.printStackTrace();
			}

		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1 is handled. A denial, or an empty result array, shows the settings
		// dialog, but because the dialog is cached and never cleared, later denials in the same
		// instance show nothing.
		if (requestCode == 1) {
			//权限请求失败
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				if (permission_dialog == null) {
					permission_dialog = new AlertDialog.Builder(PersonalInformation.this)
							.setTitle("提示")
							.setMessage("需要开启存储权限后才能使用")
							.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									// Opens the settings intent that CommonFunction builds for
									// this app.
									Intent intent = CommonFunction.getAppDetailSettingIntent(PersonalInformation.this);
									startActivity(intent);
								}
							}).setNegativeButton("取消", null).create();
					permission_dialog.show();
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Three ways in: RESULT_OK covers the pickers, camera and crop; a non-OK result with data
		// covers InformationChange edits; a non-OK result without data covers the request code 1
		// retry.
		if (resultCode == RESULT_OK) {
			switch (requestCode){
				case IMAGE_REQUEST_CODE:
					// The gallery Uri goes to the crop step unchanged.
					startPhotoZoom(data.getData());
					break;
				case CAMERA_REQUEST_CODE:
					// The camera's result data is not read. The path is rebuilt from the same
					// constants that showDialog passed as EXTRA_OUTPUT.
					File out1 = new File(Environment.getExternalStorageDirectory()+Field.cache_path+IMAGE_FILE_NAME2);
					startPhotoZoom(Uri.fromFile(out1));
					break;
				case RESULT_REQUEST_CODE:					
					// Uploads the cropped file that startPhotoZoom pointed the crop output at.
					UploadPhoto(Environment.getExternalStorageDirectory()+Field.cache_path+IMAGE_FILE_NAME2);
					break;
				case PROVE_REQUEST_CODE:
					// file stays "" if the Uri cannot be resolved. decodeFile then yields null and
					// the branch exits early below.
					String file="";
					Uri uri = data.getData();
					// Resolves the picked URI to a file path. An image document id has the form
					// "image:number", e.g. "image:1234", and the part after the colon is used as
					// the MediaStore _id.
					if(Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(MyApplication.context,uri)
							&& DocumentsContract.getDocumentId(uri).startsWith("image:"))
					{
						//如果是document类型的Uri，则通过document id来进行处理
						String documentId = DocumentsContract.getDocumentId(uri);
						// split[1] is the numeric part after "image:", used as the MediaStore id.
						String[] split = documentId.split(":");
						String path = split[1];
						String columns[] = {MediaStore.Images.Media.DATA};

						// Looks up the DATA column for that _id. If the cursor has no first row,
						// file stays empty.
						Cursor cursor = MyApplication.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,columns, "_id=?", new String[]{path}, null);
						int columnIndex = cursor.getColumnIndex(columns[0]);
						if(cursor.moveToFirst())
						{
							file = cursor.getString(columnIndex);
						}
						cursor.close();
					}
					else
					{
						// Any other URI is queried directly for its DATA column; without it the
						// path stays empty.
						String[] filePathColumn = { MediaStore.Images.Media.DATA };

						Cursor cursor = this.getContentResolver().query(uri,
								filePathColumn, null, null, null);
						if (cursor != null) {
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							if (cursor.moveToFirst() && columnIndex >= 0) {
								file = cursor.getString(columnIndex);
							}
							cursor.close();
						}
					}
					// Each pick overwrites prove.jpg in the cache directory, which is created
					// first if missing.
					File out = new File(Environment.getExternalStorageDirectory()+Field.cache_path+IMAGE_FILE_PROVE);
					File filecaptrue = new File(Environment.getExternalStorageDirectory()+Field.cache_path);
					if(!filecaptrue.exists()){
						filecaptrue.mkdirs();
					}
					FileOutputStream outputStream = null;

					try {
						System.out.println("file:"+file);
						outputStream = new FileOutputStream(out);
						// Decodes at half size, then lets compressImage shrink the JPEG to about
						// 100 KB. Re-encoding at quality 100 on the next line means the saved file
						// is not bounded by that limit.
						Bitmap bitmap = compressImage(BitmapFactory.decodeFile(file,getBitmapOption(2)));
						// Opening the FileOutputStream has already truncated prove.jpg, but
						// breaking here leaves path unchanged, so the next save does not point at
						// this failed pick.
						if (bitmap == null) {
							outputStream.close();
							break;
						}
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
						imgProve.setImageBitmap(bitmap);
						// path is set only after a successful compress into the file.
						path=Environment.getExternalStorageDirectory()+Field.cache_path+IMAGE_FILE_PROVE;
						outputStream.flush();
						outputStream.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
			}
		}else if (data != null){		
			switch (requestCode) {
			case REQUEST_NICKNAME:
				// Each InformationChange result carries the edited text in its "Content" extra.
				Bundle bundle_area = data.getExtras();
				String str = bundle_area.getString("Content");
				tvNickName.setText(str);
				break;
			case REQUEST_SIGNATURE:
				Bundle bundle_signature = data.getExtras();
				String str_signature = bundle_signature.getString("Content");
				tvSignature.setText(str_signature);
				break;
			case REQUEST_SCHOOL:
				Bundle bundle_school = data.getExtras();
				String str_school = bundle_school.getString("Content");
				tvSchool.setText(str_school);
				// The school value is written to preferences right away, while the other edits
				// wait for a successful save.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("School", str_school);
				editor.apply();
				break;
			case REQUEST_EMAIL:
				Bundle bundle_email = data.getExtras();
				String str_email = bundle_email.getString("Content");
				tvEmail.setText(str_email);
				break;
			}
		}else {
            // Only requestCode 1 retries the save here, and only when "newToken" is non-empty.
            switch (requestCode) {
			case 1:
				if (!sp.getString("newToken","").equals("")){
					SaveUserInfo(tvSignature.getText().toString(),tvNickName.getText().toString(),tvSex.getText().toString(),
							tvSchool.getText().toString(),tvEmail.getText().toString(),tvPosition.getText().toString(),path);
				}
				break;

			default:
				break;
			}
		}
		// The superclass call comes after all three branches.
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Created during field initialization without a looper argument, so it binds to the thread
	 * constructing the activity. Every what code is processed there, so view updates from network
	 * results run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);							
			// Every sender shown puts the response body String in obj.
			String str=(String) msg.obj;	
				switch (msg.what) {
				case 1:					
					try {						
						JSONObject jsonObject=new JSONObject(str);
						boolean success=jsonObject.getBoolean("success");	
						// A successful avatar upload triggers a refresh, which brings back the
						// stored Photo URL.
						if (success){				
							RefreshUserInfo();
							Toast.makeText(PersonalInformation.this, "上传文件成功", Toast.LENGTH_SHORT).show();
						}else {							
							Toast.makeText(PersonalInformation.this, "上传文件失败失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {						
						JSONObject jsonObject=new JSONObject(str);
						boolean success=jsonObject.getBoolean("success");
						if (success) {						
							Toast.makeText(PersonalInformation.this, "修改个人信息成功", Toast.LENGTH_SHORT).show();
							// Writes the edited values before the refresh. The refresh then
							// overwrites Sex, Name and School with the server's copies.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("Sex", tvSex.getText().toString());
							editor.putString("Signature", tvSignature.getText().toString());
							editor.putString("NickName", tvNickName.getText().toString());
							editor.putString("Name", tvNickName.getText().toString());
							editor.putString("School", tvSchool.getText().toString());
							editor.putString("Email", tvEmail.getText().toString());
							editor.apply();
							RefreshUserInfo();
						}else{							
							String message= jsonObject.getString("msg");
							Toast.makeText(PersonalInformation.this, message, Toast.LENGTH_SHORT).show();
						}	
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(PersonalInformation.this, R.string.Server_Error, Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					// Refresh result. Every getString or getInt on a missing key throws
					// JSONException before apply runs, so a partial profile writes nothing.
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(str);
						boolean success=jsonObject.getBoolean("success");
						String message= jsonObject.getString("msg");
						if (success) {
							JSONObject jsonObject2 =jsonObject.getJSONObject("user");
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("IsLogin", true);  //设置为已登录
							editor.putLong("User_Id", jsonObject2.getLong("id"));
							// Photo is stored with Catans.HOST already prepended and is displayed
							// as stored, just below.
							editor.putString("Photo",Catans.HOST + jsonObject2.getString("Photo"));
							editor.putString("Name",jsonObject2.getString("Name"));
							editor.putString("Sex",jsonObject2.getString("Sex"));
							editor.putString("UserName",jsonObject2.getString("User_Name"));
							editor.putString("LV",jsonObject2.getString("level_name"));
							editor.putString("School", jsonObject2.getString("schoolName"));
							editor.putInt("Gold",jsonObject2.getInt("integral"));
							// Only shareCode is optional; the other user fields must be present.
							if (jsonObject2.has("shareCode")){
								editor.putString("ShareCode", jsonObject2.getString("shareCode"));
							}
							editor.putInt("Position", jsonObject2.getInt("position"));
							editor.putString("InfoPhoto", jsonObject2.getString("info_photo"));
							editor.putString("invitation_code", jsonObject2.getString("invitation_code"));
							editor.apply();
							ImageUtils.displayImg(imgPortrait, PersonalInformation.this, sp.getString("Photo", ""), imageLoader,
									R.drawable.default_point);
							// Rerunning initData updates the position, review state, certificate
							// image and bind row from the new values.
							initData();
						}else{
							Toast.makeText(PersonalInformation.this, message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(PersonalInformation.this, R.string.Server_Error, Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					break;
				// This response is read for "message", while the other branches read "msg". A body
				// without "message" throws, and no dialog is shown.
				case 4:
					try {
						JSONObject jsonObject3 = new JSONObject(str);
						boolean success = jsonObject3.getBoolean("success");
						String message = jsonObject3.getString("message");
						if (success){
							JSONObject dataObject = jsonObject3.getJSONObject("data");
							final String userName =dataObject.getString("Name");
							new AlertDialog.Builder(PersonalInformation.this)
									.setTitle("提示")
									.setMessage(String.format("确定要绑定上级用户：%s吗？", userName))
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Binds whatever is in the field when confirmed, not
											// necessarily the code that was checked.
											sureBindSeniorCode(etSeniorCode.getText().toString().trim());
										}
									})
									.setNegativeButton("取消",null)
									.show();
						}else {
							Toast.makeText(PersonalInformation.this,message,Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 5:
					try {
						JSONObject jsonObject3 = new JSONObject(str);
						boolean success = jsonObject3.getBoolean("success");
						String message = jsonObject3.getString("msg");
						if (success){
							// Storing ShareCode makes initData show the bound state on later
							// visits.
							sp.edit().putString("ShareCode",etSeniorCode.getText().toString().trim()).apply();
							etSeniorCode.setEnabled(false);
							tvBind.setText("已绑定");
							tvBind.setTextColor(getResources().getColor(R.color.black));
							tvBind.setBackground(null);
							tvBind.setEnabled(false);
							Toast.makeText(PersonalInformation.this,jsonObject3.getString("data"),Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(PersonalInformation.this,message,Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}						
		};
	};
	
	/**
	 * inSampleSize 2 decodes at half width and half height. For example, a 4000 by 3000 image
	 * becomes 2000 by 1500, a quarter of the pixels.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize){  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inSampleSize = inSampleSize;  
        options.inBitmap = null;  
        return options;  
    }
	
	/**
	 * 刷新用户信息
	 */
	private void RefreshUserInfo() {
		// Fetches the current user. If interceptor_nologin accepts the body, it goes on as what 3;
		// otherwise, or on a network failure, IsLogin is set to false.
		FinalHttp.post(FinalApi.GetUserId, new OKCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				String string = new String(t);
				if (HttpClientInterceptor.interceptor_nologin(string, PersonalInformation.this,1)){
					Message msg = new Message();		
					msg.obj = string;
					msg.what = 3;					
					handler.sendMessage(msg);
				}else {
					sp.edit().putBoolean("IsLogin", false).apply();
				}				
			}
			
			@Override
			public void onFailure(Call arg0, IOException e) {
				sp.edit().putBoolean("IsLogin", false).apply();
				e.printStackTrace();
				System.out.println("加载个人信息失败");
			}
		});
	}
	
	/**
	 * Returns null for a null input, which the certificate branch treats as a failed pick.
	 */
	public static Bitmap compressImage(Bitmap image) {  
		if (image==null){
			System.out.println("Bitmap为空");
			return null;
		}
        ByteArrayOutputStream baos=new ByteArrayOutputStream();  
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  

        // Starts at quality 100 and, while the output is over 100 KB, re-encodes at 90, 80 and so
        // on. For example, 250 KB at 100 and 160 KB at 90 lead to a try at 80; if that gives 95
        // KB, the loop stops. The integer division means the output must reach 101 KB before the
        // loop runs again.
        int options1 = 90;  
        //循环判断如果压缩后图片是否大于100kb,大于继续压缩  
        while(baos.toByteArray().length / 1024>100) {
              baos.reset();//重置baos即清空baos
              //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流  
              image.compress(Bitmap.CompressFormat.JPEG, options1, baos);  
              //这里压缩options%，把压缩后的数据存放到baos中  
              options1-=10;  
        }  
        //把压缩后的数据baos存放到ByteArrayInputStream中  
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
        //把ByteArrayInputStream数据生成图片  
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null,null);  
        // Returns the bitmap decoded back from the final JPEG bytes, so the caller receives the
        // reduced-quality image.
        return bitmap;  
   } 

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		// A completed share is reported to the server through shareSuccess.
		shareSuccess();
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		Toast.makeText(PersonalInformation.this, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int i) {
		Toast.makeText(PersonalInformation.this, "分享取消", Toast.LENGTH_SHORT).show();
	}

	TextWatcher textWatcher =new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// The teacher label hides the senior code row; the student label and any other text,
			// including empty, show it.
			if (editable.toString().equals(positions[0])){
				llSeniorCode.setVisibility(View.GONE);
			}else if (editable.toString().equals(positions[1])){
				llSeniorCode.setVisibility(View.VISIBLE);
			}else {
				llSeniorCode.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Opens the content Uri, decodes it and saves it through saveBitmap. Returns null when opening
	 * or closing the stream throws.
	 */
	private Uri converUri(Uri imageUri) {
		InputStream is;
		try {
			is = getContentResolver().openInputStream(imageUri);
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			return saveBitmap(bm);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private Uri saveBitmap(Bitmap bm) {
		Uri uri;
		// Always writes demo_user/pic.png, replacing the previous file. mkdir creates only this
		// one directory level.
		String tmpDir = Environment.getExternalStorageDirectory()+"/demo_user";
		File dir = new File(tmpDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File img = new File(dir.getAbsolutePath() + "/pic.png");
		try {
			FileOutputStream fos = new FileOutputStream(img);
			bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
			fos.flush();
			fos.close();
			uri = Uri.fromFile(img);
			return uri;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 直接通过bitmap转换
	 *
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		// A null bitmap returns null. Base64.DEFAULT inserts line breaks into the encoded text.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// written bytes.
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public boolean handleMessage(Message message) {
		// Returning false tells a Handler using this callback to go on to its own handleMessage.
		return false;
	}
}
