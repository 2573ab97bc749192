/*
 * Runs a 30-second countdown before a resend button is enabled again. textCountdown disables the
 * button, shows 0:30 and posts a task on the given handler one second later. The task keeps the
 * remaining seconds in the countdown TextView's tag: it reads the value, decrements it, writes it
 * back and reposts itself. At zero it stops, enables the button and shows a prompt string.
 */
package com.ai.ec.jtyyt.controls;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;

/**
 * 重新发送验证句柄在规定时间间隔之后使能
 *
 */
public class ViewCountdown{
	private Activity activity;
	
	private View view;
	
	private Handler handler;

	/**
	 * Cleared by the task when the count reaches zero. textCountdown sets it again so a new
	 * countdown can run.
	 */
	private Boolean loop = true;
	
	int startNum = 30;
	
	int endNum = 0;
	
	public ViewCountdown(Activity activity,View view,Handler handler){
		this.activity = activity;
		this.view = view;
		this.handler = handler;
	}
	
	public void textCountdown() {
		Button bResend = (Button)view.findViewById(R.id.bResend);
		bResend.setEnabled(false);
		TextView tvCountdown = (TextView)view.findViewById(R.id.tvCountdown);
		tvCountdown.setText("0:"+startNum);
		// The tag, not the displayed text, is the count the task reads each second.
		tvCountdown.setTag(R.id.id0, startNum);
		loop = true;
		
		handler.postDelayed(task,1000);	
	}
	
	/**
	 * 每秒更新倒计时文本，倒计时结束后启用重新发送按钮。
	 */
	private final Runnable task = new Runnable()
	{
		public void run() 
		{
			Button bResend = (Button)view.findViewById(R.id.bResend);
			TextView tvCountdown = (TextView)view.findViewById(R.id.tvCountdown);
			if(loop)
			{
				int val = Integer.valueOf(tvCountdown.getTag(R.id.id0).toString());
				if(val<=endNum)
				{
					loop = false;
					bResend.setEnabled(true);
					tvCountdown.setText(activity.getString(R.string.login_sms_not_receive));
				}
				else
				{
					// It reposts before updating. From 30 the display runs 0:29 through 0:00, and
					// the tick after 0:00 takes the other branch.
					handler.postDelayed(this,1000);
					val--;
					String showTime = val+"";
					// Pads single digits, so 9 shows as 0:09.
					if(val<10)
						showTime = "0"+val;
					tvCountdown.setText("0:"+showTime);
					tvCountdown.setTag(R.id.id0, val);
				}
			}
		}
	};
}
