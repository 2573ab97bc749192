/*
 * initView registers this activity for surface events. Once the surface exists, the camera opens,
 * previews onto it and sends every frame to onPreviewFrame. onPreviewFrame decodes the whole frame
 * with ZXing, and the first text found is returned as extra "scanResult" with RESULT_OK before the
 * activity finishes. surfaceDestroyed removes the frame callback, stops the preview and releases
 * the camera.
 */
package com.ai.ec.jtyyt.scan;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Log;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码：相机预览的每一帧交给 ZXing 解码，解出后以 extra "scanResult" 返回 RESULT_OK。
 */
@SuppressWarnings("deprecation")
public class CaptureScannerActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	Camera camera;
	SurfaceHolder holder;
	MultiFormatReader reader = new MultiFormatReader();

	@Override
	public void initView() {
		setContentView(R.layout.barcode_scanner);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	public void initData() {
	}

	/**
	 * 解码一帧 NV21 图像，解不出返回 null
	 */
	public String decode(byte[] data, int width, int height) {
		try {
			// The crop is the whole frame and is not mirrored; PlanarYUVLuminanceSource reads only
			// the first width*height luminance bytes of the NV21 data.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			// Both "no code found" and any other decoding error return null, so the next frame
			// simply tries again.
			return null;
		} finally {
			// The reader's state is reset after every attempt, successful or not, so each frame is
			// decoded fresh.
			reader.reset();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera c) {
		// The preview size is read from the camera parameters for each frame rather than cached.
		Camera.Size size = c.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			Intent intent = new Intent();
			intent.putExtra("scanResult", text);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(h);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Log.e(e);
			// On failure a message is shown and the activity stays open; camera may remain null,
			// which the check in surfaceDestroyed handles.
			CommonUtil.getCommonUtil().showMessage(activity, "打开相机失败");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		if (camera != null) {
			// The frame callback is removed before stopping and releasing, so no frame arrives for
			// a released camera; camera is then set to null so a second destroy does nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
