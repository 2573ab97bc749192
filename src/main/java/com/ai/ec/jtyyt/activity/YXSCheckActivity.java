/*
 * Shows a screen titled 签到 (check-in) whose handler has no cases of its own, so every message goes
 * only to the base handler.
 */
package com.ai.ec.jtyyt.activity;

import android.os.Message;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.YXSBaseActivity;

public class YXSCheckActivity extends YXSBaseActivity
{
	public void initView()
	{
		handler = new MyHandler();
		setContentView(R.layout.activity_yxscheck);

		setTitleNameHideSearch("签到");
	}

	public void initData()
	{
	}

	public class MyHandler extends CommonHandler
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{

			default:
				break;
			}
		}
	}
}
