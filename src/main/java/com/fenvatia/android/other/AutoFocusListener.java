package com.fenvatia.android.other;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback
{
  final CameraManager cameraManager;	
	
  AutoFocusListener(final CameraManager manager)
  {
	this.cameraManager = manager;
  }

  /**
   * The focus result is ignored; success and failure both take the picture.
   */
  @Override
  public final void onAutoFocus(final boolean success, final Camera camera)
  {
	this.cameraManager.takePictureAfterFocus(camera);
  }
}
