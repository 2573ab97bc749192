/*
 * Lets the user photograph up to six agreement pages, shows them as thumbnails three to a row, and
 * uploads them for the order id passed as "olId". phoneClick starts the camera writing to a
 * timestamped file and keeps its Uri; onActivityResult adds that path to rows, and phoneShow
 * rebuilds the grid, whose buttons carry their index in rows as tag for viewing or deleting.
 * uploadClick compresses each photo and sends an AgreePhoto request with code 49; MyHandler
 * re-enables the button and, on success, deletes the photo folder and finishes. The pending Uri is
 * saved across recreation because the activity can be destroyed while the camera runs.
 */
package com.ai.ec.jtyyt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.YXSBaseActivity;
import com.ai.ec.jtyyt.portal.AgreePhoto;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.CompressionImage;
import com.ai.ec.jtyyt.util.FileOperationsAndroid;
import com.ai.ec.jtyyt.util.FileOperationsJava;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 协议拍照页面
 */
public class ProtocolPhoneActivity extends YXSBaseActivity {
	// 拍照图片路径
	String sdPath = "";

	FileOperationsAndroid fileOperationsAndroid = new FileOperationsAndroid();
	FileOperationsJava fileOperationsJava = new FileOperationsJava();

	ScrollView svPhone;
	LinearLayout llPhone;
	List<String> rows = new ArrayList<String>();
	
	// 存储拍照图片的uri
	private Uri mOutPutFileUri;
	String olId;
	// 上传按钮，请求返回后恢复可点击
	private View uploadView;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mOutPutFileUri", mOutPutFileUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mOutPutFileUri = savedInstanceState.getParcelable("mOutPutFileUri");
	}
	
	/**
	 * 初始化view
	 */
	public void initView() {
		handler = new MyHandler();
		setContentView(R.layout.activity_protocolphone);
		setTitleNameHideSearch("协议拍照");
		olId = getIntent().getStringExtra("olId");

		rows.clear();

		svPhone = (ScrollView) findViewById(R.id.svPhone);
		llPhone = (LinearLayout) findViewById(R.id.llPhone);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
	}

	/**
	 * 拍照 (协议拍照)
	 * @param view
	 */
	public void phoneClick(View view) {
		// Checked before the camera starts, so rows can reach six but never seven.
		if(rows.size() >= 6){
			CommonUtil.getCommonUtil().showMessage(activity, "协议拍照限制最多6张!");
			return;
		}
		// 创建拍照的intent
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// 指定图片的存储地址
		sdPath = fileOperationsAndroid.createFile(activity.getPackageName());
		String fileName = System.currentTimeMillis() + ".png";
		File out = new File(sdPath, fileName);

		// Kept in a field because the camera is asked to return no data, and onActivityResult
		// reads the path from this Uri.
		mOutPutFileUri = Uri.fromFile(out);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * 上传
	 * 
	 * @param view
	 */
	public void uploadClick(View view) {
		if(rows.size() <= 0){
			CommonUtil.getCommonUtil().showMessage(activity, "请先进行协议拍照，才能上传!");
			return;
		}
		LinearLayout llupload = (LinearLayout) view;
		// Clicks are blocked until the handler receives the result of the request.
		llupload.setClickable(false);
		// Kept so MyHandler can make the button clickable again when any reply arrives.
		uploadView = llupload;

		showProgressDialog("协议照片上传中...");
		ArrayList<String> phonesArray = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++) {
			String image_url = rows.get(i);
			// Each stored path is replaced by the string getSmallBitmap returns, in the same order
			// as rows.
			String phone = CompressionImage.getCompressionImage().getSmallBitmap(image_url);
			phonesArray.add(phone);
		}

		AgreePhoto pAgreePhoto = new AgreePhoto(pageThreadList, handler,
				49, olId, phonesArray);
		pAgreePhoto.sendRequest();
	}

	/**
	 * 查看大图 (协议拍照图片查看大图)
	 * @param view
	 */
	public void phoneItemClick(View view) {
		// phoneShow sets each tag to the photo's index in rows.
		int i = (Integer) view.getTag();

		Intent intent = new Intent(activity,ImageShowActivity.class);

		intent.putExtra("image_url", rows.get(i));
		startActivity(intent);

		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 删除拍照图片
	 * @param view
	 */
	public void phoneItemDelClick(View view){
		int i = (Integer) view.getTag();
		// i is a primitive int, so this removes by position; rebuilding the grid then shifts every
		// later tag down by one.
		rows.remove(i);
		phoneShow();
	}

	/**
	 * 处理拍照返回结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1: { // 程序返回
				// A cancelled capture adds nothing to rows.
				if (resultCode == RESULT_OK) {
					rows.add(mOutPutFileUri.getPath());
					phoneShow();
				}
				break;
			}
		}
	}
	
	/**
	 * 拍照图片显示，每行最多三张
	 */
	public void phoneShow() {
		llPhone.removeAllViews();
		int i = 0;
		while (i < rows.size()) {
			View protocolphone_item = addView(R.layout.protocolphone_item);
			// Each pass inflates one row and fills up to three slots, with i % 3 choosing the
			// slot. With 4 photos, pass one fills slots 1 to 3 with indices 0 to 2; pass two fills
			// slot 1 with index 3, and the i < rows.size() checks skip slots 2 and 3.
			if (i % 3 == 0) {
				// Only the first slot attaches the row; each pass starts at a multiple of three,
				// so every new row gets attached.
				llPhone.addView(protocolphone_item);
				ImageButton ib_item1 = (ImageButton) protocolphone_item
						.findViewById(R.id.ib_item1);
				Bitmap bm = CompressionImage.getCompressionImage().decodeFile(rows.get(i));
				Drawable drawable = new BitmapDrawable(bm);
				ib_item1.setBackground(drawable);
				ib_item1.setVisibility(View.VISIBLE);
				ib_item1.setTag(i);
				
				ImageButton ib_del1 = (ImageButton) protocolphone_item.findViewById(R.id.ib_del1);
				ib_del1.setVisibility(View.VISIBLE);
				ib_del1.setTag(i);
				i++;
			}
			if (i % 3 == 1 && i < rows.size()) {
				ImageButton ib_item2 = (ImageButton) protocolphone_item
						.findViewById(R.id.ib_item2);
				Bitmap bm = CompressionImage.getCompressionImage().decodeFile(rows.get(i));
				Drawable drawable = new BitmapDrawable(bm);
				ib_item2.setBackground(drawable);
				ib_item2.setVisibility(View.VISIBLE);
				ib_item2.setTag(i);
				
				ImageButton ib_del2 = (ImageButton) protocolphone_item.findViewById(R.id.ib_del2);
				ib_del2.setVisibility(View.VISIBLE);
				ib_del2.setTag(i);
				i++;
			}
			if (i % 3 == 2 && i < rows.size()) {
				ImageButton ib_item3 = (ImageButton) protocolphone_item.findViewById(R.id.ib_item3);
				Bitmap bm = CompressionImage.getCompressionImage().decodeFile(rows.get(i));
				Drawable drawable = new BitmapDrawable(bm);
				ib_item3.setBackground(drawable);
				ib_item3.setVisibility(View.VISIBLE);
				ib_item3.setTag(i);
				
				ImageButton ib_del3 = (ImageButton) protocolphone_item.findViewById(R.id.ib_del3);
				ib_del3.setVisibility(View.VISIBLE);
				ib_del3.setTag(i);
				i++;
			}
		}
	}
	
	/**
	 * 处理类
	 */
	public class MyHandler extends CommonHandler{

		public MyHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Re-enabled before the switch, so the button works again whatever code arrives.
			if (uploadView != null) {
				uploadView.setClickable(true);
			}
			switch (msg.what) {
			case 49:// 协议拍照上传
				CommonUtil.getCommonUtil().showMessage(activity, "协议拍照上传成功!");
				// Recomputing the folder path and deleting it recursively removes the uploaded
				// photos before the screen closes.
				String pathString = fileOperationsAndroid.createFile(activity.getPackageName());
				if (pathString != null) {
					File file = new File(pathString);
					fileOperationsAndroid.RecursionDeleteFile(file);
				}
				
				finish();
				break;
			}
		}
	}
}
