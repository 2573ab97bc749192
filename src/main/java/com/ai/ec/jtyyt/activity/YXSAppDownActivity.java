/*
 * Shows a screen holding one QR code image view; initView sets the layout and finds that view,
 * while initData loads nothing.
 */
package com.ai.ec.jtyyt.activity;

import android.widget.ImageView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.YXSBaseActivity;

public class YXSAppDownActivity extends YXSBaseActivity
{
	ImageView ivQRCode;
	
	public void initView()
	{
		setContentView(R.layout.activity_yxsappdown);

		ivQRCode = (ImageView) findViewById(R.id.ivQRCode);
	}

	public void initData()
	{
		
	}
}
