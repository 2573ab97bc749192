/*
 * Draws watermarks on a mutable ARGB_8888 copy of a photo and leaves the source bitmap unchanged.
 * Two layers are optional: an overlay bitmap in the bottom-right corner and text running along the
 * diagonal.
 */
package com.ai.ec.jtyyt.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 给照片加水印
 */
public class PictureWatermark {
	private static final PictureWatermark pictureWatermark = new PictureWatermark();

	public static PictureWatermark getPictureWatermark() {
		return pictureWatermark;
	}

	/**
	 * 在 src 的副本上画水印：mark（可为 null）放右下角，text 斜贯图片中部
	 */
	public Bitmap watermarkBitmap(Bitmap src, Bitmap mark, String text) {
		int w = src.getWidth(), h = src.getHeight();
		Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		if (mark != null) {
			// Leaves a 5-pixel margin from the right and bottom edges. A mark larger than src gets
			// negative coordinates and is clipped.
			canvas.drawBitmap(mark, w - mark.getWidth() - 5, h - mark.getHeight() - 5, null);
		}
		if (text != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// Half-transparent red.
			paint.setColor(Color.argb(128, 255, 0, 0));
			paint.setTextAlign(Paint.Align.CENTER);
			float diagonal = (float) Math.hypot(w, h);
			// 字号使整段文字约占对角线长度
			paint.setTextSize(w / 20f);
			float textWidth = paint.measureText(text);
			if (textWidth > 0) {
				// Scales the trial size by 90% of the diagonal over the measured width. For a
				// 1000x750 image the diagonal is 1250 and the trial size is 50; text measuring 200
				// becomes size 50 * 1125 / 200 = 281.25.
				paint.setTextSize(paint.getTextSize() * diagonal * 0.9f / textWidth);
			}
			// Rotates counter-clockwise by atan2(h, w) about the centre, so the centred text runs
			// from the bottom-left corner to the top-right corner.
			canvas.rotate((float) -Math.toDegrees(Math.atan2(h, w)), w / 2f, h / 2f);
			canvas.drawText(text, w / 2f, h / 2f, paint);
		}
		return result;
	}
}
