/*
 * Shows the sales statistics tab. initView marks the bottom count tab as selected and shows a
 * notice badge from application state. initData sends a count request whose reply, message 18,
 * fills four totals through MyHandler. Tapping a total opens YXSWebViewActivity with a title and a
 * Const value picked by the view's tag. Pressing back twice within two seconds calls over().
 */
package com.ai.ec.jtyyt.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.YXSBaseActivity;
import com.ai.ec.jtyyt.bean.CountInfo_Bean;
import com.ai.ec.jtyyt.portal.CountInfoListRequest;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;

public class YXSCountActivity extends YXSBaseActivity
{
	ImageView ivNewNotice;
	private TextView tvSellCount, tvCompletionCount , tvTerminalCount, tvBusinessCount;
	/**
	 * Time of the last back press that showed the toast; it starts at zero, so the first press
	 * always shows it.
	 */
	private long exitTime = 0;
	public void initView()
	{
		handler = new MyHandler();
		setContentView(R.layout.activity_yxscount);

		setTitleNameHideSearch("销售统计");
		((Button)findViewById(R.id.bBack)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivBottomCount)).setImageResource(R.drawable.yxs_count_on);
		TextView tvBottomCount = (TextView)findViewById(R.id.tvBottomCount);
		tvBottomCount.setTextColor(getResources().getColor(R.color.color_63b320));
		
		tvSellCount = (TextView)findViewById(R.id.tvSellCount); 
		tvCompletionCount = (TextView)findViewById(R.id.tvCompletionCount);
		tvTerminalCount = (TextView)findViewById(R.id.tvTerminalCount);
		tvBusinessCount = (TextView)findViewById(R.id.tvBusinessCount);
		ivNewNotice = (ImageView) findViewById(R.id.ivNewNotice);
		
		// The badge is only shown here; when haveNewNotice is false, the view keeps whatever
		// visibility the layout gives it.
		if(application.haveNewNotice)
			ivNewNotice.setVisibility(View.VISIBLE);
	}

	public void initData()
	{
		countInfoListRequest();
	}

	public void countInfoListRequest()
	{
		// The 18 passed here is the what value that MyHandler matches, so both must change
		// together; handler must already be set, as initView does.
		CountInfoListRequest pCountInfoListRequest = new CountInfoListRequest(pageThreadList,handler,18);;
		pCountInfoListRequest.sendRequest();
	}
	
	public void pageCountInfo(View v)
	{
		// The view's tag must be a numeric string from 1 to 4; any other number leaves data and
		// title empty, and a non-numeric tag throws NumberFormatException.
		int step = Integer.valueOf(v.getTag().toString());
		
		String data = "", title = "";
		
		if(step ==1)
		{
			title = "费用总和";
			data = Const.getConst().freeInfoMain;
		}else if(step ==2)
		{
			title = "竣工量统计";
			data = Const.getConst().statisticsCompleteCartMain;
		}else if(step ==3)
		{
			title = "终端销售统计";
			data = Const.getConst().terminalSalesMain;
		}else if(step ==4)
		{
			title = "业务办理量统计";
			data = Const.getConst().statisticsCartMain;
		}
		
		Intent intent = new Intent(activity,YXSWebViewActivity.class);
		intent.putExtra("data",data);
		intent.putExtra("title",title);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	
	@Override  
	public void onBackPressed() {  
	    // Example: a press at time t shows the toast and sets exitTime to t; a press at t+1500 ms
	    // calls over(), and a press at t+2500 ms shows the toast again.
	    if ((System.currentTimeMillis() - exitTime) > 2000)  
	    {  
	        Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();  
	        exitTime = System.currentTimeMillis();  
	    }  
	    else  
	    {  
	    	CommonUtil.getCommonUtil().over();
	    }  
	}
	public class MyHandler extends CommonHandler
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 18:
				// Reads the CountInfo_Bean stored under the key "data" and copies its four fields
				// into the matching totals.
				CountInfo_Bean pCountInfoBean =((CountInfo_Bean)msg.getData().getSerializable("data"));
				tvSellCount.setText(pCountInfoBean.totalFee);
				tvCompletionCount.setText(pCountInfoBean.completedOrderCnt);
				tvTerminalCount.setText(pCountInfoBean.terminalSalesCnt);
				tvBusinessCount.setText(pCountInfoBean.custOrderCnt);
				break;
			default:
				break;
			}
		}
	}
}
