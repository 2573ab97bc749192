/*
 * Raw-picture callback for CameraManager that ignores its data; the picture is carried onward only
 * by the JPEG callback.
 */
package com.fenvatia.android.other;

import android.hardware.Camera;

/**
 * @description 原始照片数据回调监听器
 */
final class RawPictureListener implements Camera.PictureCallback
{
  final CameraManager cameraManager;
	
  /**
   * 构造函数
   */
  RawPictureListener(final CameraManager manager)
  {
	this.cameraManager = manager;
  }

  /**
   * 原始照片数据可用时被调用
   */
  @Override
  public final void onPictureTaken(final byte[] data, final Camera camera)
  {
	;
  }
}
