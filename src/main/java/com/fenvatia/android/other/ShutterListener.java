/*
 * Shutter callback for CameraManager. It holds the manager and does nothing when the shutter
 * fires.
 */
package com.fenvatia.android.other;

import android.hardware.Camera;

/**
 * @description 快门回调监听器
 */
final class ShutterListener implements Camera.ShutterCallback
{
  final CameraManager cameraManager;
	
  ShutterListener(final CameraManager manager)
  {
	this.cameraManager = manager;
  }

  @Override
  public final void onShutter()
  {
	;//按下快门
  }
}
