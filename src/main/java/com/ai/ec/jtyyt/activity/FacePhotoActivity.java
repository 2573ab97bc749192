/*
 * Takes one photo and saves it as the JPEG named by the "name" extra inside the "path" extra
 * directory, then returns RESULT_OK and closes. The camera is opened when the preview surface is
 * created and released when the surface or the activity is destroyed. The switch button closes the
 * camera, moves to the next camera id and reopens it. camera is null whenever no camera is open,
 * and pageTakePhoto uses that to try one more open.
 */
package com.ai.ec.jtyyt.activity;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.FileOperationsJava;
import com.ai.ec.jtyyt.util.Log;

/**
 * 拍摄客户照片：extras "path"(目录) 和 "name"(文件名)，拍照后把 JPEG 写到该处并返回 RESULT_OK。
 */
@SuppressWarnings("deprecation")
public class FacePhotoActivity extends BaseActivity implements SurfaceHolder.Callback {
	Camera camera;
	SurfaceHolder holder;
	int cameraId = 0;

	@Override
	public void initView() {
		setContentView(R.layout.activity_facephoto);
		holder = ((SurfaceView) findViewById(R.id.surfaceview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	public void initData() {
		// 默认使用前置摄像头
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// There is no break, so with several front cameras the last one found is kept;
				// with none, cameraId stays 0.
				cameraId = i;
			}
		}
	}

	void openCamera() {
		try {
			camera = Camera.open(cameraId);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.e(e);
			CommonUtil.getCommonUtil().showMessage(activity, "打开相机失败");
		}
	}

	void closeCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	// 切换前后摄像头
	public void pageSwitchCamera(View v) {
		closeCamera();
		// The max with 1 keeps the divisor from being zero when no camera is reported; with two
		// cameras, id 1 wraps to 0.
		cameraId = (cameraId + 1) % Math.max(Camera.getNumberOfCameras(), 1);
		openCamera();
	}

	// 拍照
	public void pageTakePhoto(View v) {
		if (camera == null) {
			openCamera();
			if (camera == null) {
				return;
			}
		}
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera c) {
				new FileOperationsJava().byte2File(data, getIntent().getStringExtra("path"), getIntent().getStringExtra("name"));
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		// closeCamera checks for null, so the second close from onDestroy does nothing.
		closeCamera();
	}

	@Override
	protected void onDestroy() {
		closeCamera();
		super.onDestroy();
	}
}
