/*
 * Draws its drawable as a circle that fills the shorter side of the view, scaled to cover it and
 * centred, with an optional ring drawn inside the circle's edge. Painting goes through a bitmap
 * shader, so drawables of other types are first rendered into a bitmap.
 */
package com.ai.ec.jtyyt.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ai.ec.jtyyt.R;

/**
 * 圆形头像：图片裁成圆形居中显示，外加 border_width / border_color 的描边。
 */
public class CircleImageView extends ImageView {
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		// With no attributes given there is no border and the colour is black.
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth(), h = getHeight();
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// A drawable with no intrinsic size is rendered at the view size; the max with 1 keeps
			// the bitmap from being empty.
			int dw = Math.max(1, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w);
			int dh = Math.max(1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h);
			bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			drawable.setBounds(0, 0, dw, dh);
			drawable.draw(c);
		}
		float radius = Math.min(w, h) / 2f;
		// 按短边缩放并居中（center crop）
		float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(w / 2f - bitmap.getWidth() * scale / 2f, h / 2f - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		bitmapPaint.setShader(shader);
		// The image circle shrinks by the full border width and the stroke is centred half a width
		// in, so the ring covers the band just inside the radius.
		canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth / 2f, borderPaint);
		}
	}
}
