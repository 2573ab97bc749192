/*
 * Orders camera sizes by pixel area, largest first. For 1920x1080 against 1280x720, compare
 * returns 921600 - 2073600, a negative number, so the larger size sorts ahead.
 */
package com.fenvatia.android.other;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * @description 最佳尺寸比较类（按降序排列）
 * 
 */
public final class SizeComparator implements Comparator
{
  final CameraManager cameraManager;	
	
  public SizeComparator(final CameraManager manager)
  {
	this.cameraManager = manager;
  }

  @Override
  public final int compare(final Object arg0, final Object arg1)
  {
	Camera.Size imageSize0 = (Camera.Size) arg0;
	Camera.Size imageSize1 = (Camera.Size) arg1;
	return imageSize1.width * imageSize1.height - imageSize0.width * imageSize0.height;
  }
}
