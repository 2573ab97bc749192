/*
 * Takes a customer photo beside an ID photo and uploads both inside picturesInfo_Bean. initData
 * decodes the first "C"-flagged entry into ivCert. custPhotoClick opens FacePhotoActivity (request
 * 1) or the system camera (request 2), chosen by btnChangeCamera's tag. Either way the photo goes
 * to a timestamped file under sdPath. onActivityResult turns that file into the compressed string
 * handlerPhone and deletes the temporary files. authenticationClick needs handlerPhone, stores it
 * in the first "D"-flagged entry and sends the upload with olId. On code 57, MyHandler returns
 * virOlId and picturesInfo to the caller and finishes.
 */
package com.ai.ec.jtyyt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.WSaleBaseActivity;
import com.ai.ec.jtyyt.bean.PicturesInfo_Bean;
import com.ai.ec.jtyyt.portal.UpLoadPicturesFileToFtpRequest;
import com.ai.ec.jtyyt.util.BitmapCommpress;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.CompressionImage;
import com.ai.ec.jtyyt.util.FileOperationsAndroid;
import com.ai.ec.jtyyt.util.FileOperationsJava;
import com.ai.ec.jtyyt.util.Log;
import com.ai.ec.jtyyt.util.PictureWatermark;

import java.io.File;

/**
 * 
 * @Description: 二维码拍照
 */
public class WSalePhotoProcessActivity extends WSaleBaseActivity {

	ImageView ivCert,ivCustPhoto;
	LinearLayout llCustPhoto;
	/**
	 * The button's tag holds the camera mode: "1" means the custom camera, anything else the
	 * system camera.
	 */
	Button btnChangeCamera;
	
	PicturesInfo_Bean picturesInfo_Bean;
	String olId;
	
	/**
	 * Set on each capture and saved in instance state, because the system-camera result writes its
	 * watermarked copy here.
	 */
	String sdPath = "";
	FileOperationsAndroid fileOperationsAndroid = new FileOperationsAndroid();
	FileOperationsJava fileOperationsJava = new FileOperationsJava();
	
	// 用于保存照片的路径。
	private Uri mOutPutFileUri;
	// 上传按钮，请求返回后恢复可点击
	private View uploadView;
	
	@Override
	public void initView() {
		// The base-class handler field is the one handed to the upload request.
		handler = new MyHandler();
		
		this.setContentView(R.layout.activity_wsalephotoprocess);
		this.setTitleNameHideSearch("拍照流程");
		
		ivCert = (ImageView)this.findViewById(R.id.ivCert);
		ivCustPhoto = (ImageView)this.findViewById(R.id.ivCustPhoto);
		llCustPhoto = (LinearLayout)this.findViewById(R.id.llCustPhoto);
		btnChangeCamera = (Button)this.findViewById(R.id.btnChangeCamera);
		
		picturesInfo_Bean = (PicturesInfo_Bean)this.getIntent().getExtras().getSerializable("PicturesInfo_Bean");
		olId = this.getIntent().getExtras().getString("olId");
		
		// On models whose name contains "SM-", the system camera is the default mode and the
		// matching background is shown.
		if(Build.MODEL.indexOf("SM-")>=0){
			btnChangeCamera.setBackground(getResources().getDrawable(R.drawable.bg_home_menu4));
			btnChangeCamera.setTag("0");
		}
	}

	@Override
	public void initData() {
		// Reset to empty so authenticationClick refuses to upload until a photo has been taken.
		handlerPhone="";
		if(picturesInfo_Bean != null && picturesInfo_Bean.picturesInfo != null){
        	for(int iPictures=0; iPictures < picturesInfo_Bean.picturesInfo.size();iPictures++){
        		// Only the first "C" entry is used; its orderInfo is the encoded ID photo.
        		if("C".equals(picturesInfo_Bean.picturesInfo.get(iPictures).picFlag)){
                	handlerCertPhone = picturesInfo_Bean.picturesInfo.get(iPictures).orderInfo;
                	FileOperationsJava fileOperationsJava = new FileOperationsJava();
    				Bitmap bitmapPhone = fileOperationsJava.stringtoBitmap(handlerCertPhone);
    				// If decoding yields null, ivCert keeps its layout image.
    				if( bitmapPhone != null){
						ivCert.setImageBitmap(bitmapPhone);
					}
                	break;
                }
        	}
        }
	}

	/**
	 * 
	 * @Description: 拍摄用户照片
	 * @param target
	 */
	public void custPhotoClick(View target){
		
		if( "1".equals(btnChangeCamera.getTag().toString())){
			//自定义相机
			Intent intent = new Intent(this, FacePhotoActivity.class);
			// The returned directory is the parent of each capture file.
			sdPath = fileOperationsAndroid.createFile(activity.getPackageName());	//获取照片保存路径
			// A millisecond timestamp gives each capture its own file name.
			String fileName = System.currentTimeMillis() + ".jpg";					//临时照片名称
			File file = new File(sdPath, fileName);
			// 获取这个图片的地址。
			mOutPutFileUri = Uri.fromFile(file);
			// FacePhotoActivity receives the directory and name separately; case 1 later reads the
			// same file through mOutPutFileUri.
			intent.putExtra("path", sdPath);
			intent.putExtra("name", fileName);
			startActivityForResult(intent, 1);
		}else {
			//使用系统相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			sdPath = fileOperationsAndroid.createFile(activity.getPackageName());	//获取照片保存路径
			String fileName = System.currentTimeMillis() + ".jpg";					//临时照片名称
			File file = new File(sdPath, fileName);
			// 获取这个图片的地址。
			mOutPutFileUri = Uri.fromFile(file);
			// EXTRA_OUTPUT makes the camera write the full-size image to this file, so the
			// result's data Intent is not read.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
			//照片写入文件，不在返回数据中携带
			intent.putExtra("return-data", false);
			startActivityForResult(intent, 2);
		}
	}
	
	/**
	 * Compressed string form of the customer photo, produced only in onActivityResult.
	 */
	String handlerPhone;//用户拍照
	String handlerCertPhone;//身份证照片
	/**
	 * 
	 * @Description: 照片上传
	 * @param target
	 */
	public void authenticationClick(View target) {
		
		// Both null and empty count as no photo taken.
		if (handlerPhone == null || "".equals(handlerPhone) ) {//未拍摄用户照片时提示先拍照
			CommonUtil.getCommonUtil().showMessage(activity, "请先进行用户拍照");
			return;
		} 
		LinearLayout llupload = (LinearLayout)target;
		// Disabled to block repeat uploads; MyHandler re-enables it when any message arrives.
		llupload.setClickable(false);
		uploadView = llupload;
		showProgressDialog("照片上传中...");
		
		if(picturesInfo_Bean != null && picturesInfo_Bean.picturesInfo != null){
        	for(int iPictures=0; iPictures < picturesInfo_Bean.picturesInfo.size();iPictures++){
        		// Only the first "D" entry receives the photo; if no entry has that flag, the bean
        		// is sent unchanged.
        		if("D".equals(picturesInfo_Bean.picturesInfo.get(iPictures).picFlag)){
        			picturesInfo_Bean.picturesInfo.get(iPictures).orderInfo = handlerPhone;
                	break;
                }
        	}
        }
		
		// Code 57 routes the upload reply to the handler's case 57.
		UpLoadPicturesFileToFtpRequest pUpLoadPicturesFileToFtpRequest = new UpLoadPicturesFileToFtpRequest(pageThreadList, handler, 57,picturesInfo_Bean,olId);
		pUpLoadPicturesFileToFtpRequest.sendRequest();
	}
	
	/**
	 * 
	 * @Description: 切换拍照模式
	 * @param target
	 */
	public void changeCameraClick(View target){
		// Each tap flips the tag between "1" and "0" and swaps the background to match.
		if( "1".equals(btnChangeCamera.getTag().toString())){
			btnChangeCamera.setBackground(getResources().getDrawable(R.drawable.bg_home_menu4));
			btnChangeCamera.setTag("0");
		}else{
			btnChangeCamera.setBackground(getResources().getDrawable(R.drawable.bg_home_menu7));
			btnChangeCamera.setTag("1");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera can cause this activity to be recreated, so the output Uri and directory are
		// saved to let onActivityResult find the file afterwards.
		outState.putParcelable("mOutPutFileUri", mOutPutFileUri);
		outState.putString("sdPath", sdPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mOutPutFileUri = savedInstanceState.getParcelable("mOutPutFileUri");
		// If the key is absent, the current sdPath is kept.
		sdPath = savedInstanceState.getString("sdPath", sdPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1 : {//自定义照相
			if (resultCode == Activity.RESULT_OK) {
				try {
					// Decoded with sampling only for the on-screen preview; handlerPhone is built
					// separately from the same file.
					Bitmap bm = CompressionImage.getCompressionImage().decodeFile(mOutPutFileUri.getPath());//采样压缩图片
		        	Drawable drawable = new BitmapDrawable(bm);
					ivCustPhoto.setBackgroundDrawable(drawable);
					ivCustPhoto.setVisibility(View.VISIBLE);	//圖片顯示出來
		        	llCustPhoto.setVisibility(View.GONE);		//点击拍摄View移除
		        	
		        	//图片进行压缩
		        	handlerPhone = BitmapCommpress.getBitmapCommpress().getSmallBitmap(mOutPutFileUri.getPath());
		        	
		        	//删除文件
		        	fileOperationsAndroid.deleteFile(mOutPutFileUri.getPath());
				} catch (Exception e) {
					// On failure the error is logged and the preview and handlerPhone stay as they
					// were.
					Log.e(e.getMessage());
				}
			}
		}
		break;
			
		case 2 : {//使用系统自动拍照
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(this, "图像处理中，请稍等...", Toast.LENGTH_SHORT).show();
				
				// The EXIF angle is read from the raw file before decoding; a value of 90, for
				// example, rotates the bitmap 90 degrees.
				int degree = fileOperationsJava.getBitmapDegree(mOutPutFileUri.getPath());
				Bitmap bitmap = CompressionImage.getCompressionImage().decodeFile(mOutPutFileUri.getPath());//采样压缩图片
				if(degree != 0){//按EXIF角度旋转
					bitmap = fileOperationsJava.rotateBitmapByDegree(bitmap, degree);
				}
				// The watermark text is the phrase plus the current date, repeated three times.
				String context = "仅用于电信业务办理 "+CommonUtil.getCommonUtil().getDate()+
						"       仅用于电信业务办理 "+CommonUtil.getCommonUtil().getDate()+
						"       仅用于电信业务办理 "+CommonUtil.getCommonUtil().getDate();
				Bitmap pBitmap = PictureWatermark.getPictureWatermark().watermarkBitmap(bitmap, null, context);
				
				// The watermarked bitmap is written as a new file after the raw capture is
				// deleted, because getSmallBitmap works from a path.
				byte[] dataByte2 = BitmapCommpress.getBitmapCommpress().bitmap2Bytes(pBitmap);
				fileOperationsAndroid.deleteFile(mOutPutFileUri.getPath());
				String fileName = System.currentTimeMillis() + ".jpg";					//临时照片名称
				fileOperationsJava.byte2File(dataByte2,sdPath,fileName);
				Drawable drawable = new BitmapDrawable(pBitmap);
				ivCustPhoto.setBackgroundDrawable(drawable);
				ivCustPhoto.setVisibility(View.VISIBLE);	//圖片顯示出來
    			llCustPhoto.setVisibility(View.GONE);		//点击拍摄View移除
    			
    			//获取路径下的照片进行压缩
    			handlerPhone = BitmapCommpress.getBitmapCommpress().getSmallBitmap(sdPath + File.separator + fileName);
            	
            	//删除文件
    			fileOperationsAndroid.deleteFile(sdPath + File.separator + fileName);
			}
		}
		break;
		default:
			break;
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
			// Runs before the switch, so the upload button is clickable again whatever the message
			// code.
			if (uploadView != null) {
				uploadView.setClickable(true);
			}
			switch (msg.what) {
			case 57:{
				String virOlId = msg.getData().getString("virOlId");
				String picturesInfo = msg.getData().getString("picturesInfo");
				CommonUtil.getCommonUtil().showMessage(activity,"照片上传成功!");
				
				// getIntent returns the same Intent object each time, so the extras added here
				// travel with the Intent passed to setResult.
				Intent intentData = getIntent();
				intentData.putExtra("virOlId", virOlId);
				intentData.putExtra("picturesInfo", picturesInfo);
				WSalePhotoProcessActivity.this.setResult(Activity.RESULT_OK, getIntent());
				finish();
			}
				break;
			default:
				break;
			}
		}
	}
}
