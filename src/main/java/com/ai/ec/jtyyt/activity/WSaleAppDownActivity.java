/*
 * Download screen: initView sets the activity_wsaleappdown layout and keeps the QR code image view
 * in ivQRCode; initData does nothing.
 */
package com.ai.ec.jtyyt.activity;

import android.widget.ImageView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.WSaleBaseActivity;

/**
 * 下载界面
 */
public class WSaleAppDownActivity extends WSaleBaseActivity
{
    ImageView ivQRCode;
    
    @Override
    public void initView()
    {
        setContentView(R.layout.activity_wsaleappdown);
        ivQRCode=(ImageView)findViewById(R.id.ivQRCode);
    }
    
    @Override
    public void initData()
    {

    }

}
