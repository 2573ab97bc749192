/*
 * Shows a camera preview on a SurfaceView through CameraManager and returns a captured picture's
 * bytes to the caller as extra "idcardA". The shutter button or a steady device starts a capture.
 * Accelerometer readings pass through getStableFloat, and three seconds of readings inside a small
 * band fire the same capture the shutter does. CameraManager reports the outcome to MyHandler,
 * which finishes with RESULT_OK on success or re-enables the shutter and restarts the preview on
 * failure. The flash button cycles through the modes the camera supports.
 */
package com.ai.ec.jtyyt.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.fenvatia.android.other.CameraManager;

import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends BaseActivity implements  SurfaceHolder.Callback{
	private Button camera_shutter_a;
	private Button camera_flash;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private CameraManager mCameraManager;
	/**
	 * Index into flashList of the mode now applied.
	 */
	private int flashPostion=0;
	private List<String> flashList;
	private byte[] idcardA=null;
	/**
	 * Set only when openCamera succeeds; surfaceChanged does nothing while it is false.
	 */
	private boolean cameraOpen;
	public class MyHandler extends CommonHandler {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries the picture bytes under "picData"; any other message counts as a
			// failed shot.
			if (msg.what == 1) {
				idcardA = msg.getData().getByteArray(
						"picData");

				Intent intent = new Intent();
				intent.putExtra("idcardA", idcardA);
				setResult(RESULT_OK, intent);
				finish();
			}else {
				Toast.makeText(activity, "拍照失败", Toast.LENGTH_SHORT).show();
			}
			// Both branches re-enable the shutter that the click or the steady-device path
			// disabled, and restart the preview.
			camera_shutter_a.setEnabled(true);
			
			mCameraManager.initDisplay();
		}
	}

	@Override
	public void initView() {
		handler = new MyHandler();
		setContentView(R.layout.activity_camera);
		// The manager gets the handler built on the line above, so its results reach MyHandler.
		mCameraManager=new CameraManager(activity,handler);
		
	}

	@Override
	public void initData() {
		camera_shutter_a = (Button) findViewById(R.id.camera_shutter_a);
		camera_flash = (Button) findViewById(R.id.camera_flash);
		camera_shutter_a.setOnClickListener(mLsnClick);
		camera_flash.setOnClickListener(mLsnClick);
		mSurfaceView = (SurfaceView) findViewById(R.id.camera_preview);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Older Android versions need push buffers for a camera preview; newer ones ignore this
		// setting.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		
		
		
		
		mlist = new ArrayList<float[]>();
		sManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);

	}
	
	@Override
	public void onBackPressed() {
		// The sensor listener is removed before leaving so no further auto-capture can fire.
		sManager.unregisterListener(myListener);
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 加速度 感应器
		sManager.registerListener(myListener,
				sManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		sManager.unregisterListener(myListener);
		// Resetting the timer means a steady period must restart from scratch after resuming.
		last_Time = 0;
		super.onPause();
	}
	private void setFlash(String flashModel){
		mCameraManager.setCameraFlashMode(flashModel);
		if (flashModel.equals(Camera.Parameters.FLASH_MODE_ON)) {//闪光灯开启
			camera_flash.setText("闪光灯开");
		}else if (flashModel.equals(Camera.Parameters.FLASH_MODE_OFF)) {//闪光灯关闭
			camera_flash.setText("闪光灯关");
		}else {
			camera_flash.setText("闪光灯自动");
		}
	}
	private List<String> getSupportFlashModel(){
		List<String> list=new ArrayList<String>();
		// Modes are collected in the order off, on, auto, so the preview starts on the first
		// supported one, which is off whenever it is supported.
		if (mCameraManager.isSupportFlash(Camera.Parameters.FLASH_MODE_OFF)) {
			list.add(Camera.Parameters.FLASH_MODE_OFF);
		}
		if (mCameraManager.isSupportFlash(Camera.Parameters.FLASH_MODE_ON)) {
			list.add(Camera.Parameters.FLASH_MODE_ON);
		}
		if (mCameraManager.isSupportFlash(Camera.Parameters.FLASH_MODE_AUTO)) {
			list.add(Camera.Parameters.FLASH_MODE_AUTO);
		}
		return list;
		
	}
	/*
	 * 按钮点击事件
	 */
	private View.OnClickListener mLsnClick = new View.OnClickListener() {
		
		

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.camera_flash://点击闪光灯的处理
				// Example: with [off, on, auto] at index 2, the index becomes 3, which wraps to 0
				// and selects off.
				flashPostion++;
				if (flashPostion<flashList.size()) {
					setFlash(flashList.get(flashPostion));
				}else {
					flashPostion=0;
					setFlash(flashList.get(flashPostion));
				}
				break;

			case R.id.camera_shutter_a:// 点击拍照按钮的处理
				// The button stays disabled until MyHandler hears back, which blocks a second
				// capture in the meantime.
				camera_shutter_a.setEnabled(false);
				mCameraManager.setTakeIdcardA();
				mCameraManager.requestFocuse();
				break;
			}
		}
	};
	/**
	 * SurfaceView创建成功
	 */
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		try {
			mCameraManager.openCamera(arg0);
			cameraOpen=true;
			flashList=getSupportFlashModel();
			if (flashList==null||flashList.size()==0) {
				camera_flash.setText("闪光灯无法设置");
				camera_flash.setEnabled(false);
			}else {
				setFlash(flashList.get(0));
			}
			
			if (!mCameraManager.isSupportAutoFocus()) {
				Toast.makeText(getBaseContext(), "不支持自动对焦！", Toast.LENGTH_LONG)
				.show();
			}
		} catch (Exception e) {
			// On failure both buttons are disabled, and cameraOpen stays false so surfaceChanged
			// skips setup.
			cameraOpen=false;
			camera_flash.setEnabled(false);
			camera_shutter_a.setEnabled(false);
			Toast.makeText(activity, "相机未正常开启，请重启手机后重试！", Toast.LENGTH_SHORT).show();
		}
		
	}

	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (!cameraOpen) {
			return;
		}
		// The larger side is always passed first; a 1080x1920 portrait surface gives
		// setPreviewSize(1920, 1080).
		if (width>height) {
			mCameraManager.setPreviewSize(width, height);
		}else {
			mCameraManager.setPreviewSize(height, width);
		}
		mCameraManager.initDisplay();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCameraManager.closeCamera();
	}
	private long last_Time;
	private float x;
	private float y;
	private float z;
	private SensorManager sManager = null;
	/**
	 * Readings between MoveDifferencemin and MoveDifference count as steady; values above the band
	 * reset the timer, and values below it neither start nor reset it.
	 */
	private final float MoveDifference = (float) 0.005;// 三轴应采集到值的的总偏差
	private final float MoveDifferencemin = (float) 0.001;
	private List<float[]> mlist;
	SensorEventListener myListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			long now_Time = System.currentTimeMillis();
			x = event.values[0];
			y = event.values[1];
			z = event.values[2];

			double Difference = getStableFloat(x, y, z);
			Log.e("move_Difference", Difference + "");
			if (Difference <= MoveDifference && Difference >= MoveDifferencemin) {

				if (last_Time == 0) {
					last_Time = now_Time;
				} else {
					// After at least 3000 ms of in-band readings since the timer started, the same
					// capture as the shutter fires.
					if ((now_Time - last_Time) >= 3000) {// 移动小于0.005的持续时间大于3秒 进行拍照处理

						Log.e("move_Difference11111", Difference + "");
						camera_shutter_a.setEnabled(false);
						mCameraManager.setTakeIdcardA();
						mCameraManager.requestFocuse();
						// Unregistering here makes the auto-capture fire once; only onResume
						// registers the listener again.
						sManager.unregisterListener(myListener);
					}
				}
			} else if (Difference > MoveDifference) {
				last_Time = 0;
			}
		}
	};

	public float getStableFloat(float x,float y,float z) {
		float[] floatdata = { x, y, z };
		// The list works as a sliding window of the last three readings: once full, the oldest is
		// dropped for each new one.
		if (mlist.size() < 3) {
			mlist.add(floatdata);
		} else {
			mlist.remove(0);
			mlist.add(floatdata);
		}

		if (mlist.size() >= 3) {
			int len = mlist.size();
			float sumx = 0;
			float sumy = 0;
			float sumz = 0;
			for (int i = 0; i < len; i++) {
				float[] dd = mlist.get(i);
				sumx += dd[0];
				sumy += dd[1];
				sumz += dd[2];
			}
			// Example: z readings of 9.75, 9.80 and 9.85 give a mean of 9.80. With x and y steady,
			// the newest reading's squared distance is 0.05² = 0.0025, which is inside the steady
			// band.
			float vx = sumx / len;
			float vy = sumy / len;
			float vz = sumz / len;
			float tempv = 0;
			for (int i = 0; i < len; i++) {
				float[] dd = mlist.get(i);
				// tempv is assigned, not added, on each pass, so the value returned is the squared
				// distance of the last reading in the window from the mean.
				tempv = ((dd[0] - vx) * (dd[0] - vx))
						+ ((dd[1] - vy) * (dd[1] - vy))
						+ ((dd[2] - vz) * (dd[2] - vz));
			}
			return tempv;
		} else {
			// During warm-up, 0.1 exceeds MoveDifference, so the first readings reset the timer
			// rather than start it.
			return (float) 0.1;
		}
	}
}
