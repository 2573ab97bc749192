/*
 * Shows the image file named by the "image_url" extra on the full screen, decoded through
 * CompressionImage, and closes when the image is tapped.
 */
package com.ai.ec.jtyyt.activity;

import android.view.View;
import android.widget.ImageView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.util.CompressionImage;

/**
 * 全屏显示一张照片，extra "image_url" 为文件路径，点击关闭。
 */
public class ImageShowActivity extends BaseActivity {
	ImageView iv_show;

	@Override
	public void initView() {
		setContentView(R.layout.activity_imageshow);
		iv_show = (ImageView) findViewById(R.id.iv_show);
	}

	@Override
	public void initData() {
		iv_show.setImageBitmap(CompressionImage.getCompressionImage().decodeFile(getIntent().getStringExtra("image_url")));
		// The image view is the close target, so any tap on it returns to the previous page.
		iv_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
