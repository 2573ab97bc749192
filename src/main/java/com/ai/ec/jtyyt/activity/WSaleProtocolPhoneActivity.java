/*
 * Collects up to six protocol photos from the system camera, shows them three per row, and uploads
 * them. Each accepted capture's file path is appended to rows. phoneShow rebuilds the grid from
 * rows and tags each image and delete button with its index; phoneItemClick and phoneItemDelClick
 * read that tag to view or remove the photo. uploadClick compresses every path to a string and
 * sends the list with olId. On code 49, MyHandler deletes the photo directory and finishes.
 */
package com.ai.ec.jtyyt.activity;

import android.app.Activity;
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
import com.ai.ec.jtyyt.base.WSaleBaseActivity;
import com.ai.ec.jtyyt.portal.AgreePhoto;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.CompressionImage;
import com.ai.ec.jtyyt.util.FileOperationsAndroid;
import com.ai.ec.jtyyt.util.FileOperationsJava;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 协议拍照
 */
public class WSaleProtocolPhoneActivity extends WSaleBaseActivity {
	ScrollView svPhone;
	LinearLayout llPhone;
	
	String olId;
	
	String sdPath = "";
	FileOperationsAndroid fileOperationsAndroid = new FileOperationsAndroid();
	FileOperationsJava fileOperationsJava = new FileOperationsJava();
	
	// 用于保存照片的路径。
	private Uri mOutPutFileUri;
	// 上传按钮，请求返回后恢复可点击
	private View uploadView;
	
	/**
	 * File paths in capture order; view tags are positions in this list, so phoneShow must run
	 * after any change.
	 */
	List<String> rows = new ArrayList<String>();

	@Override
	public void initView() {
		this.handler = new MyHandler();
		this.setContentView(R.layout.activity_wsaleprotocolphone);
		this.setTitleNameHideSearch("协议拍照");
		
		olId = getIntent().getStringExtra("olId");
		rows.clear();
		svPhone = (ScrollView)this.findViewById(R.id.svPhone);
		llPhone = (LinearLayout)this.findViewById(R.id.llPhone);
		
	}

	@Override
	public void initData() {
		
	}

	/**
	 * 
	 * @Description: 拍摄协议照片
	 * @param target
	 */
	public void phoneClick(View target){
		// At six stored paths the camera is not opened, e.g. a seventh tap only shows the limit
		// message.
		if(rows.size() >= 6){
			CommonUtil.getCommonUtil().showMessage(activity, "协议拍照限制最多6张!");
		} else {
			//使用系统自动拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				sdPath = fileOperationsAndroid.createFile(activity.getPackageName());	//获取照片保存路径
				// The timestamp gives each capture its own file name, so earlier photos are never
				// overwritten.
				String fileName = System.currentTimeMillis() + ".png";					//临时照片名称
				File file = new File(sdPath, fileName);
				// 获取这个图片的地址。
				mOutPutFileUri = Uri.fromFile(file);
				// The camera writes to this file, whose path case 1 later appends to rows.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
				//照片写入文件，不在返回数据中携带
				intent.putExtra("return-data", false);
				startActivityForResult(intent, 1);
		}
	}
	
	
	/**
	 * 
	 * @Description: 上传协议照片
	 * @param target
	 */
	public void uploadClick(View target){
		// With no photos, only a prompt is shown and nothing is sent.
		if(rows.size() > 0 ){
			LinearLayout llupload = (LinearLayout)target;
			// Disabled to block repeat uploads until MyHandler re-enables it.
			llupload.setClickable(false);
			uploadView = llupload;
			showProgressDialog("协议照片上传中...");
			
			ArrayList<String> phonesArray = new ArrayList<String>();
			for(int i = 0; i < rows.size(); i++){
				String image_url = rows.get(i);
				// One compressed string per path, kept in the same order as rows.
				String phone = CompressionImage.getCompressionImage().getSmallBitmap(image_url);
				phonesArray.add(phone);
			}
			// Code 49 routes the upload reply to the handler's case 49.
			AgreePhoto pAgreePhoto = new AgreePhoto(pageThreadList, handler, 49,olId,phonesArray);
			pAgreePhoto.sendRequest();
		} else {
			CommonUtil.getCommonUtil().showMessage(activity, "请先进行协议拍照，才能上传!");
		}
	}
	
	/**
	 * 
	 * @Description: 查看大图
	 * @param target
	 */
	public void phoneItemClick(View target){
		// The tag is the Integer index that phoneShow set.
		int i = (Integer)target.getTag();
		Intent intent = new Intent(activity, ImageShowActivity.class);
		intent.putExtra("image_url", rows.get(i));
		startActivity(intent);
		
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 
	 * @Description: 删除照片
	 * @param target
	 */
	public void phoneItemDelClick(View target){
		int i = (Integer)target.getTag();
		// The int argument selects List.remove by index; the rebuild then renumbers the tags, e.g.
		// deleting index 1 of three makes the old index 2 become 1.
		rows.remove(i);
		this.phoneShow();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved because the camera can cause recreation, and the result handler needs this Uri to
		// record the path.
		outState.putParcelable("mOutPutFileUri", mOutPutFileUri);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mOutPutFileUri = savedInstanceState.getParcelable("mOutPutFileUri");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1 : {//系统相机拍照
			if (resultCode == Activity.RESULT_OK) {
				// Only a successful capture adds a path; a cancelled one leaves rows unchanged.
				rows.add(mOutPutFileUri.getPath());
				this.phoneShow();
			}
		}
		break;
			
		default:
			break;
		}
	}
	
	/**
	 * Rebuilds the grid from rows, decoding each photo again from its file.
	 */
	public void phoneShow(){
		llPhone.removeAllViews();
		int i =0; 
		// Each pass fills one row of up to three slots. Example with 4 paths: pass one fills slots
		// 1 to 3 (i becomes 3), pass two fills slot 1 (i becomes 4), then the loop ends.
		while(i<rows.size()){
			//一行3个
			View protocolphone_item = this.addView(R.layout.protocolphone_item);
			if(i%3 == 0){
				llPhone.addView(protocolphone_item);
				ImageButton ib_item1 = (ImageButton)protocolphone_item.findViewById(R.id.ib_item1);
				Bitmap bm = CompressionImage.getCompressionImage().decodeFile(rows.get(i));
	        	Drawable drawable = new BitmapDrawable(bm);
	        	ib_item1.setBackground(drawable);
	        	ib_item1.setVisibility(View.VISIBLE);
	        	ib_item1.setTag(i);
	        	
	        	ImageButton ib_del1 = (ImageButton)protocolphone_item.findViewById(R.id.ib_del1);
	        	ib_del1.setVisibility(View.VISIBLE);
	        	ib_del1.setTag(i);
	        	i++;
			}
			// The i < size checks leave the second and third slots hidden when the photos run out.
			if(i%3 == 1 && i<rows.size() ){
				ImageButton ib_item2 = (ImageButton)protocolphone_item.findViewById(R.id.ib_item2);
				Bitmap bm = CompressionImage.getCompressionImage().decodeFile(rows.get(i));
	        	Drawable drawable = new BitmapDrawable(bm);
	        	ib_item2.setBackground(drawable);
	        	ib_item2.setVisibility(View.VISIBLE);
	        	ib_item2.setTag(i);
	        	
	        	ImageButton ib_del2 = (ImageButton)protocolphone_item.findViewById(R.id.ib_del2);
	        	ib_del2.setVisibility(View.VISIBLE);
	        	ib_del2.setTag(i);
	        	i++;
			}
			if(i%3 == 2 && i<rows.size() ){
				ImageButton ib_item3 = (ImageButton)protocolphone_item.findViewById(R.id.ib_item3);
				Bitmap bm = CompressionImage.getCompressionImage().decodeFile(rows.get(i));
	        	Drawable drawable = new BitmapDrawable(bm);
	        	ib_item3.setBackground(drawable);
	        	ib_item3.setVisibility(View.VISIBLE);
	        	ib_item3.setTag(i);
	        	
	        	ImageButton ib_del3 = (ImageButton)protocolphone_item.findViewById(R.id.ib_del3);
	        	ib_del3.setVisibility(View.VISIBLE);
	        	ib_del3.setTag(i);
	        	i++;
			}
		}
	}
	
	/**
	 * 
	 * @Description: Handler类, 用来处理任务结束时界面的更新
	 */
	public class MyHandler extends CommonHandler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch, so the upload button is re-enabled for any reply code.
			if (uploadView != null) {
				uploadView.setClickable(true);
			}
			switch (msg.what) {
			case 49:{
				
				CommonUtil.getCommonUtil().showMessage(activity, "协议拍照上传成功!");
				//删除照片临时目录
    			String pathString = fileOperationsAndroid.createFile(activity.getPackageName());//获取路径
    			if(pathString != null){
    				File file = new File(pathString);
    				fileOperationsAndroid.RecursionDeleteFile(file);
    			}
				finish();
			}
				break;
			default:
				break;
			}
		}
	}
	

}
