/*
 * Takes the JPEG bytes from the camera, re-encodes them at quality 50 and passes them to the
 * CameraManager's handler. The Message carries takeType as its what value, a random file name as
 * its obj and the bytes under "picData". A null pointer or IO failure sends an empty message 0
 * instead.
 */
package com.fenvatia.android.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

/**
 * @description JPEG格式编码照片回调监听器
 */
final class JpegPictureListener implements Camera.PictureCallback
{

  final CameraManager cameraManager;
	
  JpegPictureListener(final CameraManager manager)
  {
	this.cameraManager = manager;
  }
  
  /**
   * 当JPEG图片数据可用时，被调用
   */
  @Override
  public final void onPictureTaken(final byte[] data, final Camera camera)
  {
	try
	{
	  // A UUID with its dashes removed, plus ".jpg", gives the name. Nothing is written to disk
	  // here.
	  String randomKey = UUID.randomUUID().toString();
	  randomKey = randomKey.replaceAll("-", "");
	  String filePath=randomKey + ".jpg";
	  
	  // decodeByteArray returns null for data it cannot decode, and the compress call then raises
	  // the NullPointerException caught below.
	  Bitmap takenImage = BitmapFactory.decodeByteArray(data, 0, data.length);
	  ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	  takenImage.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
	  
	  Message msg = new Message();
	  msg.what=cameraManager.takeType;
	  msg.obj = filePath;
	  Bundle b = new Bundle();
	  b.putByteArray("picData",byteArrayOutputStream.toByteArray());
	  msg.setData(b);
	  // toByteArray has already copied the bytes into the bundle, so flushing and closing
	  // afterwards does not touch the message.
	  cameraManager.mHandler.sendMessage(msg);
	  
	  byteArrayOutputStream.flush();
	  byteArrayOutputStream.close();
	  
	  takenImage.recycle();
	}
	catch (NullPointerException e)
	{
	  cameraManager.mHandler.sendEmptyMessage(0);
	}
	catch (FileNotFoundException e)
	{
	  cameraManager.mHandler.sendEmptyMessage(0);
	}
	catch (IOException e)
	{
	  cameraManager.mHandler.sendEmptyMessage(0);
	}
  }
}
