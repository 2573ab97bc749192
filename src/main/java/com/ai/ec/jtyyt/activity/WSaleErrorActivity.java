/*
 * Error screen that shows the message passed in the intent extra "errorMsg". Tapping a view
 * removes that view and lets the message wrap over several lines.
 */
package com.ai.ec.jtyyt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.WSaleBaseActivity;

public class WSaleErrorActivity extends WSaleBaseActivity{
	TextView tvErrorInfo;
	String errorInfoString;
    @Override
    public void initView() {
        setContentView(R.layout.activity_wsaleerror);
        setTitleNameHideSearch("错误信息");
        
        tvErrorInfo = (TextView) findViewById(R.id.tvErrorInfo);
    }

    @Override
    public void initData() {
    	Bundle extras = getIntent().getExtras();        
    	errorInfoString = extras.getString("errorMsg");
    	tvErrorInfo.setText(errorInfoString);
    }
    
    /**
     * 错误信息显示换行
     */
    public void pageErrorInfo(View v){
    	// The tapped view is set to GONE and the text made multi-line, so the full message wraps
    	// instead of staying on one line.
    	v.setVisibility(View.GONE);
        tvErrorInfo.setSingleLine(false);
    }
}
