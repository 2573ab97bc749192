/*
 * Collects a finger stroke into a Path while the finger is down and, on release, paints it into a
 * fixed-size white bitmap; onDraw shows that bitmap with the unfinished stroke on top.
 * getCachebBitmap returns the same bitmap, so it holds every finished stroke.
 */
package com.ai.ec.jtyyt.controls.sign;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指轨迹画在白底的缓存位图上，getCachebBitmap 取签名图。
 */
public class SignViewControls extends View {
	private final Bitmap cacheBitmap;
	private final Canvas cacheCanvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private float lastX, lastY;

	public SignViewControls(Activity activity, int width, int height) {
		super(activity);
		// The size is fixed at construction and does not follow the view's layout size.
		cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		cacheCanvas = new Canvas(cacheBitmap);
		cacheCanvas.drawColor(Color.WHITE);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(5 * activity.getResources().getDisplayMetrics().density);
	}

	/**
	 * 清空签名
	 */
	public void clear() {
		path.reset();
		cacheCanvas.drawColor(Color.WHITE);
		invalidate();
	}

	public Bitmap getCachebBitmap() {
		return cacheBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(cacheBitmap, 0, 0, null);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// Curves through the previous point to the midpoint with the new one, which smooths
			// the line; lastX and lastY hold the previous event's point and are set below for
			// every action.
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			// 一笔写完即落到缓存位图上
			cacheCanvas.drawPath(path, paint);
			path.reset();
			break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}
}
