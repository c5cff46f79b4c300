/*
 * Lets the user write a text post, attach local pictures and publish it. Pictures arrive in
 * onActivityResult in three ways: as a path from the system picker, as the camera's file at
 * protraitPath, or as a whole list sent back by ImageGalleryActivity. imageList keeps the paths,
 * and ViewPlus shows their thumbnails. The publish button runs SendTask, which calls
 * uploadNewPhoto on a worker thread and, on success, sets PKZhanYouActivity.needrefresh and closes
 * the screen. imageList and protraitPath go into the saved state so they outlive a recreation
 * while the camera or a picker is in front.
 */
package com.norvavel.pkgame.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.component.ViewPlus;
import com.norvavel.pkgame.dialog.MyPageDialogAlert;
import com.norvavel.pkgame.dialog.SetIconViewaddImage;
import com.norvavel.pkgame.network.NetWorkToolsXmlParsers;
import com.norvavel.pkgame.network.RequestInfo;
import com.norvavel.pkgame.network.RequestManage;
import com.norvavel.pkgame.service.info.HttpGetPush;
import com.norvavel.pkgame.view.PopForPicSelect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/* [  发布新鲜事  ] */
public class SendActivity extends BaseActivity {

	private ImageButton mImageButtonBack;	//返回
	private TextView mTextViewTitle;		//标题
	private TextView mTextViewRight;		//右侧按钮
	private LinearLayout view_plus_image;	//图片的容器布局
	private ViewPlus viewPlus;				//扩展的viewplus

	private EditText mEditText;				// 编辑框
	private Bitmap bitmap;
	private File protraitFile;
	private String protraitPath;
	private PopForPicSelect picSelect;	// 图片选择弹窗
	private Dialog touxiangDialog;
	private SetIconViewaddImage mSetIconViewNew; //修改头像页面
	
	/* 图片路径 */
	private List<String> imageList = new ArrayList<String>();

	public static final int IMAGE_CAPTURE = 181; // 本地拍照
	public static final int IMAGE_LOCAL = 182; // 本地相册选择
	public static final int IMAGE_BYSDCARD = 183; // 本地储存卡
	public static final int IMAGE_GALLERY = 184;	//图片展示

	String cropFileName;							// 保存拍照图片临时文件的名字
	private Uri origUri;							// 原图的Uri对象
	private Uri cropUri;							// 裁剪过的Uri对象

	/**
	 * Evaluated once when the class loads, so it uses the external storage path as it was at that
	 * moment. Camera files are written under this folder.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/PKgame/Portrait/photo/"; // 保存图片路径

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Apis.getResIdNew("layout", "activity_send"));
		addActivityFromList(this);
		initView();
		initListener();
		// The "towherepic" extra opens the gallery or the camera straight away. It must be
		// present, and any value other than "gallery" or "camera" opens neither. A recreated
		// screen opens neither and takes back its pictures and the camera's file.
		String towherepic=getIntent().getStringExtra("towherepic");
		if(savedInstanceState!=null){
			protraitPath=savedInstanceState.getString("protraitPath");
			imageList=savedInstanceState.getStringArrayList("imageList");
			// The restored paths must be redrawn, because the ViewPlus built in initView starts
			// out empty.
			viewPlus.refreshList(imageList, true);
		}else if(towherepic.equals("gallery")){
			toGalleryPic();
		}else if(towherepic.equals("camera")){
			toCameraPic();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("protraitPath", protraitPath);
		// The cast holds because imageList is only ever assigned an ArrayList, either from its
		// initialiser or from lists read back out of bundles.
		outState.putStringArrayList("imageList", (ArrayList<String>) imageList);
	}

	/** 初始化控件 */
	private void initView() {
		mImageButtonBack = (ImageButton) findViewById(Apis.getResIdNew("id", "rb_back"));
		mTextViewTitle = (TextView) findViewById(Apis.getResIdNew("id", "tv_title"));
		mTextViewRight = (TextView) findViewById(Apis.getResIdNew("id", "iv_right"));
		mEditText = (EditText) findViewById(Apis.getResIdNew("id", "editText1"));

		view_plus_image = (LinearLayout) findViewById(Apis.getResIdNew("id",
				"view_plus_image"));
		mTextViewRight.setText("发布");

		mTextViewRight.setTextColor(Color.rgb(95, 228, 5));
		mTextViewRight.setVisibility(View.VISIBLE);
		mTextViewTitle.setText("");
		addPlus();
		
		mTextViewRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mEditText.getEditableText().toString())) {
					// The button stays disabled until SendTask finishes, so a second tap cannot
					// send the same post twice.
					mTextViewRight.setClickable(false);
					new SendTask().execute();
				}else {
					Toast.makeText(SendActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 上传文件
	 * 
	 * @return 是否发布成功
	 */

	private boolean uploadNewPhoto() {
		boolean issucc = false;
		String messageString = mEditText.getEditableText()
				.toString();
		if (TextUtils.isEmpty(messageString)) {
			Toast.makeText(SendActivity.this, "内容不能为空",
					Toast.LENGTH_SHORT).show();
		} else {

			// Builds the request from the text and the picture paths, posts it synchronously
			// through HttpGetPush, and lets the XML parser decide from the reply whether the
			// upload succeeded. Because it blocks, it is called from SendTask's worker thread.
			RequestInfo requestInfo = RequestManage.getFriendStraceAddInfo(
					messageString, imageList);
			HttpGetPush getPush = new HttpGetPush();
			Log.d("================:", requestInfo.getRequestBody());
			String strResult = getPush.GetRequestString(
					requestInfo.getRequestUrl(), requestInfo.getRequestBody());
			issucc = NetWorkToolsXmlParsers.isUpLoadSucc(strResult);
			System.out.println("strResult:" + issucc + strResult);

		}
		return issucc;
	}
	
	
	
	/*
	 *添加图片 
	 */
	private void addPlus() {
		viewPlus = new ViewPlus(this, true);
		view_plus_image.addView(viewPlus);
		viewPlus.setPlisEven(new ViewPlus.PlusEven() {
			@Override
			public void onPlusClick() {
				// The plus button opens the picker only while fewer than six paths are held; with
				// six pictures attached it shows "最多6张图片" instead.
				if (imageList.size() < 6)
					showPicSelectPop();
				else
					Toast.makeText(SendActivity.this, "最多6张图片", Toast.LENGTH_SHORT)
							.show();
			}

			@Override
			public void onImageClick(int index) {
				// The gallery gets the paths and the tapped index. Whatever list it sends back
				// replaces imageList under IMAGE_GALLERY and becomes the attached set.
				Intent intent = new Intent(SendActivity.this,ImageGalleryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("list", (ArrayList<String>) imageList);
				bundle.putInt("index", index);
				bundle.putBoolean("islocal", true);
				intent.putExtras(bundle);
				startActivityForResult(intent, IMAGE_GALLERY);// 跳转到图片展示界面
			}
		});

	}
	private void initListener() {
		// 返回按钮监听
		mImageButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendActivity.this.finish();

			}
		});

	}
	
	
	/**
	 * 展示图片选择弹窗
	 * 
	 */
	private void showPicSelectPop() {
		// 设置照片的来源的弹出框
		if (picSelect != null) {
			// The popup is built and given its callback only on first use, then reused. Both
			// branches anchor it at the bottom of the title view.
			picSelect.showAtLocation((View) findViewById(Apis.getResIdNew("id", "tv_title")),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			picSelect = new PopForPicSelect(this);
			picSelect.showAtLocation((View) findViewById(Apis.getResIdNew("id", "tv_title")),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			picSelect.setCallBack(new PopForPicSelect.CallBack() {

				// 相册按钮被单击的回调函数
				@Override
				public void toGallery() {
					toGalleryPic();
				}

				// 拍照按钮被单击的回调函数
				@Override
				public void toCamera() {
					toCameraPic();
				}
			});
		}
	}
	
	// 判断是否添加，是否刷新列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK counts, so cancelled pickers and a cancelled camera change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_GALLERY:
				imageList = data.getExtras().getStringArrayList("list");
				/*
				 * 刷新列表
				 */
				viewPlus.refreshList(imageList, true);

				break;
			case IMAGE_LOCAL: {
				// The picker returns a content Uri, so the file path is read from the media
				// store's DATA column. A null cursor, an empty result or a null path leaves the
				// list unchanged.
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor == null || !cursor.moveToFirst())
					break;
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String path = cursor.getString(column_index);
				if (path == null)
					break;
				bitmap = getLoacalBitmap(path);
				imageList.add(path);
				viewPlus.addImage(bitmap);
			}
				break;
			case IMAGE_CAPTURE:// 如果是通过照相来获得图片
				// 将保存在本地的图片取出并缩小后显示在界面上

				bitmap = getLoacalBitmap(protraitPath);
				imageList.add(protraitPath);
				viewPlus.addImage(bitmap);
				break;
			}
		}
	}

	/**
	 * 从本地 加载图片
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getLoacalBitmap(String url) {
		FileInputStream fis;

		try {
			fis = new FileInputStream(url);// 读出数据流到缓冲区

			// Picks a sample size from the file length: bytes divided by 1000, then by imagesize,
			// then the square root, so the pixel count shrinks roughly in line with the file size.
			// For example, 400,000 bytes gives a ratio of 400 and a sample size of 20. A file
			// under 4000 bytes gives a sample size of 0 or 1, which decodes at full size.
			int available = fis.available();
			int sizek = available / 1000;
			int sizeRatio = sizek / imagesize;
			// The stream is opened only to read its length; decodeFile reopens the file by its
			// path.
			fis.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			System.out.println("size::::::" + (int) Math.sqrt(sizeRatio));
			options.inSampleSize = (int) Math.sqrt(sizeRatio);
			return BitmapFactory.decodeFile(url, options); // 把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On a missing or unreadable file it returns null, and both callers still add the path and
		// pass the null on to ViewPlus.
		return null;

	}
	/**
	 * Divisor in the sample-size ratio. At 1, the ratio equals the file length in thousands of
	 * bytes.
	 */
	int imagesize = 1;

	/**
	 * 启动相机拍照
	 * 
	 */
	private void toCameraPic() {
		eventTrackingListeners("smzj", "paizhaoClick", "", "动态-发布动态--选择拍照");
		statisticEvent("smzj", "paizhaoClick", "", "动态-发布动态--选择拍照");

		// Storage must be mounted because the camera writes its picture to a file under
		// FILE_SAVEPATH.
		if (checkSDCard()) {
			takePhoto();
		} else {
			Toast.makeText(SendActivity.this, "没有sd卡，无法启动相机", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 启动系统相册进行图片选择
	 * 
	 */
	private void toGalleryPic() {
		eventTrackingListeners("smzj", "tuPianClick", "", "我的-修改头像--选择图片");
		statisticEvent("smzj", "tuPianClick", "", "我的-修改头像--选择图片");

		// Uses ACTION_GET_CONTENT for image types, wrapped in a chooser so the user picks which
		// app supplies the picture. The reply comes back under IMAGE_LOCAL.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		Intent chooser = Intent.createChooser(intent, "选择图片");
		startActivityForResult(chooser, IMAGE_LOCAL);
	}

	/**
	 * 设置用戶头像
	 */
	private void showSetIconDialog() {

		eventTrackingListeners("smzj", "gengGaiTouXiangClick", "", "我的点击修改-头像");
		statisticEvent("smzj", "gengGaiTouXiangClick", "", "我的点击修改-头像");
		// Each call builds a fresh view and dialog. Both buttons start their picture source and
		// then dismiss the dialog through the touxiangDialog field, which is assigned before the
		// dialog is shown.
		mSetIconViewNew = new SetIconViewaddImage(this);
		mSetIconViewNew
				.setCameraBtnOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						eventTrackingListeners("smzj", "paizhaoClick", "", "我的-修改头像--选择拍照");
						statisticEvent("smzj", "paizhaoClick", "", "我的-修改头像--选择拍照");

						toCameraPic();
						touxiangDialog.dismiss();
					}
				});
		mSetIconViewNew
				.setPhotoBtnOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toGalleryPic();
						touxiangDialog.dismiss();
					}
				});
		touxiangDialog = showViewDialog(mSetIconViewNew, true,false);
		touxiangDialog.show();

	}

	private Dialog showViewDialog(View view, boolean dialogCancelable,
			boolean flag) {
		// A view still attached elsewhere is detached by clearing its parent, which must be a
		// LinearLayout, because the view can have only one parent when the dialog takes it.
		if (view.getParent() != null) {
			((LinearLayout) view.getParent()).removeAllViews();
		}
		MyPageDialogAlert dialog = new MyPageDialogAlert(
				this, dialogCancelable);
		dialog.setView(view);
		// The back key always cancels; only touching outside depends on dialogCancelable.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(dialogCancelable);
		view.setTag(dialog);
		return dialog;
	}

	/**
	 * 检查SD卡是否存在
	 * 
	 */
	public static boolean checkSDCard() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	// 从相机拍照获取图片
	// 启动手机的照相功能，将拍到的图像保存到指定的Uri
	private void takePhoto() {
		// The camera app writes the full-size picture to the Uri from getCameraTempFile instead of
		// returning it in the result Intent. That is why IMAGE_CAPTURE reads protraitPath.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, IMAGE_CAPTURE);
	}
	// 生成拍照图片的临时文件
	private Uri getCameraTempFile() {
		Uri cropUri = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			// 以当前时间生成时间戳
			Date mDate = new Date();
			// The file is named from the current time to the second, as osc_camera_ plus fourteen
			// digits plus .jpg, and its full path is kept in protraitPath for onActivityResult.
			// Two shots within the same second reuse the same name.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			String TimeStr = format.format(mDate);
			// 拼接当前的新图片名称
			cropFileName = "osc_camera_" + TimeStr + ".jpg";
			// 拼接当前图片存储的路径
			protraitPath = FILE_SAVEPATH + cropFileName;
			// 将文件路径转化为file对象
			protraitFile = new File(protraitPath);
			cropUri = Uri.fromFile(protraitFile);
			this.cropUri = cropUri;
			this.origUri = this.cropUri;
		} else {
			// When storage is not mounted, it shows a message and returns null, leaving
			// protraitPath as it was.
			Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载",
					Toast.LENGTH_SHORT).show();
		}
		return cropUri;
	}
	

	class SendTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return uploadNewPhoto();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The button is re-enabled on both outcomes, so a failed post can be retried.
			mTextViewRight.setClickable(true);
			if (result) {
				//发表成功
				PKZhanYouActivity.needrefresh = true;
				Toast.makeText(SendActivity.this, "发布成功",Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(SendActivity.this, "发布成功失败，请重试",Toast.LENGTH_SHORT).show();
			}
		}

	}
}
