/*
 * Shows the user's avatar, nickname and sex, read back through LockPatternUtils, and routes taps
 * to the nickname and sex editors, logout, or avatar change. The avatar change starts from a
 * dialog and goes to the camera, which writes to fileTemp. onActivityResult then opens the cropper
 * on that same path. A crop result uploads fileTemp through UploadUtil. onUploadDone hands the
 * response to handler, which shows a toast with code, message and elapsed time. fileTemp is chosen
 * in afterViews and shared by the camera, crop and upload steps, so those steps must follow
 * afterViews.
 */
package com.branevio.highqualitycloudmall.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.base.BaseApplication;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.phonetools.InternalStorageContentProvider;
import com.branevio.highqualitycloudmall.photoAlbum.PhotoWallActivity;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;
import com.branevio.highqualitycloudmall.util.ScreenUtils;
import com.branevio.highqualitycloudmall.util.UploadUtil;
import com.branevio.highqualitycloudmall.util.Util;
import com.branevio.highqualitycloudmall.view.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_personal_main)
public class PersonInfoActivity extends Activity
		implements View.OnClickListener, UploadUtil.OnUploadProcessListener {

	@ViewById(R.id.back_btn_id)
	LinearLayout back_btn_id;
	@ViewById(R.id.app_top_title_id)
	TextView app_top_title_id;
	@ViewById(R.id.user_nick_name_editer_id)
	RelativeLayout user_nick_name_editer_id;
	@ViewById(R.id.head_img_edite_id)
	RelativeLayout head_img_edite_id;
	@ViewById(R.id.sex_editer_id)
	RelativeLayout sex_editer_id;
	@ViewById(R.id.user_head_img_id)
	CircularImage user_head_img_id;
	@ViewById(R.id.user_name_id)
	TextView user_name_id;
	@ViewById(R.id.sex_name_id)
	TextView sex_name_id;
	@ViewById(R.id.user_login_out_btn_id)
	TextView user_login_out_btn_id;
	private Dialog photoDialog;
	private File fileTemp;
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
	private static final int AVATAR_WIDTH = 120;
	public static final int PHOTO_WITH_DATA = 0x3E5;
	int width;
	Context context;
	protected static final int UPLOAD_FILE_DONE = 2;

	/**
	 * Upload results arrive through this Handler, so the toast is raised on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_FILE_DONE:
				String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时：" + UploadUtil.getRequestTime()
						+ "秒";
				Util.t("result:  " + result);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@AfterViews
	void afterViews() {
		context = this;
		BaseApplication.getInstance().addActivity(this);
		setImmerseLayout(findViewById(R.id.common_back_title));
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// This width is later used to stretch the photo dialog to the full screen width.
		width = metric.widthPixels; // 屏幕宽度（像素）
		// The temp photo goes on external storage when it is mounted, and otherwise in the app's
		// private files directory.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			fileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			fileTemp = new File(getFilesDir(), "temp_photo.jpg");
		}

		app_top_title_id.setText("个人信息");
		back_btn_id.setOnClickListener(this);
		user_nick_name_editer_id.setOnClickListener(this);
		head_img_edite_id.setOnClickListener(this);
		sex_editer_id.setOnClickListener(this);
		user_login_out_btn_id.setOnClickListener(this);
		initView();
	}

	private void initView() {
		String headimgurl = LockPatternUtils.getLockPattern(this, "headimgurl");
		String nickname = LockPatternUtils.getLockPattern(this, "nickname");
		String sex = LockPatternUtils.getLockPattern(this, "sex");
		if (!Util.checkEmpty(headimgurl)) {
			ImageLoader.getInstance().displayImage(headimgurl, user_head_img_id);
		}

		if (!Util.checkEmpty(nickname)) {
			user_name_id.setText("" + nickname);
		}
		// "0" shows 女 and "1" shows 男. Any other value, including null, leaves the layout's text
		// unchanged.
		if ("0".equals(sex)) {
			sex_name_id.setText("女");
		} else if ("1".equals(sex)) {
			sex_name_id.setText("男");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_edite_id:
			showPhotoChoose();
			break;
		case R.id.user_nick_name_editer_id:
			Intent intent = new Intent();
			intent.setClass(context, NickNameEditeActivity.class);
			startActivity(intent);
			break;
		case R.id.sex_editer_id:
			Intent intent1 = new Intent();
			intent1.setClass(context, SexChooseActivity.class);
			startActivity(intent1);
			break;
		case R.id.user_login_out_btn_id:
			/** 退出登录 */
			LockPatternUtils.saveLockPattern(PersonInfoActivity.this, "loginTag", "");
			this.moveTaskToBack(false);
			BaseApplication.getInstance().exit();
			this.finish();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		case R.id.back_btn_id:
			this.finish();
			break;

		default:
			break;
		}
	}

	private void showPhotoChoose() {
		// 拍照选择框
		View viewDialog = this.getLayoutInflater().inflate(R.layout.view_photo_choose_dialog, null);
		photoDialog = new Dialog(this, R.style.genderDialog);
		// Cancellation is disabled so that only the dialog's three buttons close it.
		photoDialog.setCanceledOnTouchOutside(false);
		photoDialog.setContentView(viewDialog);
		WindowManager.LayoutParams lp = photoDialog.getWindow().getAttributes();
		lp.alpha = 0.8f;
		photoDialog.getWindow().setAttributes(lp);
		TextView photo_btn_id = (TextView) viewDialog.findViewById(R.id.photo_btn_id); // 拍照
		TextView album_btn_id = (TextView) viewDialog.findViewById(R.id.album_btn_id); // 相册选择
		TextView cancel_info_btn_id = (TextView) viewDialog.findViewById(R.id.cancel_info_btn_id);
		photo_btn_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
				photoDialog.dismiss();
			}
		});
		album_btn_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGallery();
				photoDialog.dismiss();
			}
		});
		cancel_info_btn_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoDialog.dismiss();
			}
		});
		photoDialog.show();
		// Applied after show(): the dialog spans the screen width measured in afterViews and wraps
		// its height.
		photoDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		photoDialog.setCancelable(false);
		photoDialog.setCanceledOnTouchOutside(false);
	}

	/*
	 * 从相机获取
	 * 
	 */
	private void takePicture() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		try {
			Uri mImageCaptureUri = null;
			String state = Environment.getExternalStorageState();
			// The output URI repeats the storage check made in afterViews. When no external
			// storage is mounted, the content provider URI is passed instead of a file URI.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(fileTemp);
			} else {
				/*
				 * 没有SD卡时使用ContentProvider临时存储图片文件
				 */
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			// 指定存储路径，这样就可以保存原图了
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			// On RESULT_OK, onActivityResult opens the cropper on fileTemp.
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			Util.t("没有找到拍照程序");
		}
	}

	/**
	 * 开启裁剪编辑页面
	 */
	private void startCropImage() {

		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", fileTemp.getPath());
		intent.putExtra("scale", true);
		// Equal aspect values give a square crop. The cropper reads and writes the same fileTemp
		// path.
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 3);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * 打开相册选择
	 */
	private void openGallery() {
		// The photo wall is launched with an empty selection list; its reply comes back under
		// PHOTO_WITH_DATA.
		Intent intent = new Intent(this, PhotoWallActivity.class);
		ArrayList<String> dataListArray = new ArrayList<String>();
		intent.putExtra("selectedDataList", dataListArray);
		startActivityForResult(intent, PHOTO_WITH_DATA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result of any request is dropped here, before the switch.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		// 如果是直接从相册获取
		case REQUEST_CODE_GALLERY:
			break;
		// 如果是调用相机拍照时
		case REQUEST_CODE_TAKE_PICTURE:
			startCropImage();
			break;
		// 取得裁剪后的图片
		case REQUEST_CODE_CROP_IMAGE:
			// A null path ends handling before upload and before the super call. The upload itself
			// sends fileTemp, not this returned path.
			String path = data.getStringExtra("image-path");
			if (path == null) {
				return;
			}
			Util.t(path);
			uploadImg();
			break;
		case PHOTO_WITH_DATA:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					@SuppressWarnings("unchecked")
					ArrayList<String> dataList = (ArrayList<String>) bundle.getSerializable("dataList");
					if (dataList.size() > 0) {
					}
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	void uploadImg() {
		// The progress dialog shown here is closed in onUploadDone.
		URLConfig.progressShow(PersonInfoActivity.this, "正在上传头像……", null);
		String fileKey = "pic";
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		Map<String, String> params = new HashMap<String, String>();
		// The cropped file is sent under the form field "pic" with no extra parameters.
		uploadUtil.uploadFile(fileTemp.getPath(), fileKey, URLConfig.service_urls, params);
	}

	void setImmerseLayout(View view) {
		// Below KitKat nothing changes. From KitKat on, the status bar turns translucent and the
		// title bar grows by its height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = ScreenUtils.getStatusHeight(getBaseContext());
			view.setPadding(0, statusBarHeight, 0, 0);
			// Example: if top_bar_size resolves to 144 px and the status bar is 72 px, the bar
			// becomes 216 px tall with 72 px of top padding. The view's parent must be a
			// LinearLayout for the cast below.
			int h = (int) (getResources().getDimension(R.dimen.top_bar_size) + statusBarHeight);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			layoutParams.height = h;
			view.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void initUpload(int fileSize) {
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// The progress dialog is dismissed before the result is posted, so the toast appears once
		// it is gone.
		URLConfig.progressDismiss();
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}
}
