/*
 * Wraps one android.hardware.Camera. openCamera comes first, then setPreviewSize and initDisplay
 * to show the preview. requestFocuse autofocuses when supported and takes a picture, with results
 * reaching mHandler through the listener classes. closeCamera releases the camera. Most methods do
 * nothing while no camera is open. requestFocuse instead hits a NullPointerException, which is
 * caught as a RuntimeException and reported as what 0.
 */
package com.fenvatia.android.other;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * @description 相机管理类：打开相机、预览、闪光灯、对焦和拍照；照片经 JpegPictureListener 以 what = takeType 送回 mHandler
 */
public final class CameraManager
{
  /**
   * Defaults to 0 until setTakeIdcardA sets it to 1.
   */
  public int takeType = 0;// 1：身份证头像面
  public Handler mHandler;
  /**
   * Null whenever the camera is closed; openCamera and closeCamera keep it in step.
   */
  private Camera camera;

  public CameraManager(final Activity activity, final Handler handler)
  {
	this.mHandler = handler;
  }

  /**
   * 打开相机并在 holder 上预览（相机打不开时抛出异常）
   */
  public final void openCamera(final SurfaceHolder holder) throws IOException
  {
	if (this.camera == null)
	{
	  // Reuses an already-open camera. Camera.open throws RuntimeException if the camera is in
	  // use, and returns null on a device with no back-facing camera.
	  this.camera = Camera.open();
	}
	// Only attaches the surface; the preview starts in initDisplay.
	this.camera.setPreviewDisplay(holder);
  }

  public final void closeCamera()
  {
	if (this.camera != null)
	{
	  // Preview is stopped before release. Setting the field to null lets a later openCamera open
	  // the camera again.
	  this.camera.stopPreview();
	  this.camera.release();
	  this.camera = null;
	}
  }

  /**
   * 开始（拍照后重新开始）预览
   */
  public final void initDisplay()
  {
	if (this.camera != null)
	{
	  this.camera.startPreview();
	}
  }

  /**
   * 选不超过预览区域的最大预览尺寸，都超过时取最小的
   */
  public final void setPreviewSize(final int width, final int height)
  {
	if (this.camera == null)
	{
	  return;
	}
	// The preview must be stopped before its size can change. The caller restarts it with
	// initDisplay, and it also stays stopped when the early return below is taken.
	this.camera.stopPreview();
	Camera.Parameters parameters = this.camera.getParameters();
	List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
	if (sizes == null || sizes.isEmpty())
	{
	  return;
	}
	// The first size in SizeComparator order that fits both bounds wins. If none fits, the last
	// size in that order is kept.
	Collections.sort(sizes, new SizeComparator(this));
	Camera.Size best = sizes.get(sizes.size() - 1);
	for (Camera.Size size : sizes)
	{
	  if (size.width <= width && size.height <= height)
	  {
		best = size;
		break;
	  }
	}
	parameters.setPreviewSize(best.width, best.height);
	this.camera.setParameters(parameters);
  }

  public final void setCameraFlashMode(final String mode)
  {
	if (this.camera != null)
	{
	  Camera.Parameters parameters = this.camera.getParameters();
	  // setParameters throws RuntimeException for a mode the camera rejects, so check with
	  // isSupportFlash first.
	  parameters.setFlashMode(mode);
	  this.camera.setParameters(parameters);
	}
  }

  public final boolean isSupportFlash(final String mode)
  {
	List<String> modes = this.camera == null ? null : this.camera.getParameters().getSupportedFlashModes();
	return modes != null && modes.contains(mode);
  }

  public final boolean isSupportAutoFocus()
  {
	// Only FOCUS_MODE_AUTO counts as autofocus support.
	List<String> modes = this.camera == null ? null : this.camera.getParameters().getSupportedFocusModes();
	return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
  }

  public final void setTakeIdcardA()
  {
	this.takeType = 1;
  }

  /**
   * 对焦并拍照；拍不了时以 what 0 通知
   */
  public final void requestFocuse()
  {
	try
	{
	  if (isSupportAutoFocus())
	  {
		// The focus result goes to AutoFocusListener. takePictureAfterFocus is the package-private
		// path for taking the shot once focus completes.
		this.camera.autoFocus(new AutoFocusListener(this));
	  }
	  else
	  {
		this.camera.takePicture(new ShutterListener(this), new RawPictureListener(this), new JpegPictureListener(this));
	  }
	}
	catch (RuntimeException e)
	{
	  // Failures such as a closed camera or a capture already in progress are reported to the
	  // handler as what 0.
	  this.mHandler.sendEmptyMessage(0);
	}
  }

  /**
   * Uses the camera passed in rather than the field, and reports failure as what 0 like
   * requestFocuse.
   */
  final void takePictureAfterFocus(final Camera cam)
  {
	try
	{
	  cam.takePicture(new ShutterListener(this), new RawPictureListener(this), new JpegPictureListener(this));
	}
	catch (RuntimeException e)
	{
	  this.mHandler.sendEmptyMessage(0);
	}
  }
}
