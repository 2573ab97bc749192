/*
 * Sales statistics screen. It marks the count tab in the bottom bar as active and sends a
 * statistics request whose reply comes back to MyHandler as message 18, filling four totals.
 * Tapping a total opens a web view for that figure, and a second back press within two seconds
 * exits the app.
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
import com.ai.ec.jtyyt.base.WSaleBaseActivity;
import com.ai.ec.jtyyt.bean.CountInfo_Bean;
import com.ai.ec.jtyyt.portal.CountInfoListRequest;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;

public class WSaleCountActivity extends WSaleBaseActivity{
    /**第一次按返回键时间*/
    private long exitTime = 0;
    private TextView tvSellCount,tvCompletionCount,tvTerminalCount,tvBusinessCount;
    ImageView ivNewNotice;
    @Override
    public void initView() {
        // The handler must exist before initData runs, because it is passed to the request and the
        // reply is read back through it.
        handler = new MyHandler();
        setContentView(R.layout.activity_wsalecount);
        setTitleNameHideSearch("销售统计");
        Button bBack = (Button) findViewById(R.id.bBack);
        // Hidden here, so the back key only goes through the double-press exit in onBackPressed.
        bBack.setVisibility(View.GONE);
        
        ImageView ivCount = (ImageView) findViewById(R.id.ivBottomCount);
        // The count tab icon and label are switched to their highlighted look so the bottom bar
        // shows this screen as active.
        ivCount.setImageResource(R.drawable.wsale_count_on);
        TextView tvCount = (TextView)findViewById(R.id.tvBottomCount);
        tvCount.setTextColor(getResources().getColor(R.color.color_05a642));
        
        tvSellCount = (TextView) findViewById(R.id.tvSellCount);
        tvCompletionCount = (TextView) findViewById(R.id.tvCompletionCount);
        tvTerminalCount = (TextView) findViewById(R.id.tvTerminalCount);
        tvBusinessCount = (TextView) findViewById(R.id.tvBusinessCount);
        
        ivNewNotice = (ImageView) findViewById(R.id.ivNewNotice);
        // The new-notice badge is shown only when the application flag is set; otherwise it keeps
        // its layout default.
        if(application.haveNewNotice){
        	ivNewNotice.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 请求统计数据
     */
    @Override
    public void initData() {
        countInfoListRequest();
    }
    public void countInfoListRequest(){
        // Request code 18 must match the case in MyHandler, or the reply is ignored by the default
        // branch.
        CountInfoListRequest pCountInfoListRequest = new CountInfoListRequest(pageThreadList,
                handler,18);
        pCountInfoListRequest.sendRequest();
    }
    
	public void pageCountInfo(View v){
		// The view tag must be numeric, or Integer.valueOf throws NumberFormatException; tags 1 to
		// 4 pick the title and the Const page data.
		int tag = Integer.valueOf(v.getTag().toString());
		String data = "";
		String title = "";
		if (tag == 1) {
			title = "费用总和";
			data = Const.getConst().freeInfoMain;
		} else if (tag == 2) {
			title = "竣工量统计";
			data = Const.getConst().statisticsCompleteCartMain;
		}else if (tag == 3) {
			title = "终端销售统计";
			data = Const.getConst().terminalSalesMain;
		} else if (tag == 4) {
			title = "业务办理量统计";
			data = Const.getConst().statisticsCartMain;
		}
		// Any other tag leaves title and data empty but still opens the web view.
		Intent intent = new Intent(activity, WSaleWebViewActivity.class);
		intent.putExtra("data", data);
		intent.putExtra("title", title);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

    public class MyHandler extends CommonHandler{
           public void handleMessage(Message msg) {
               super.handleMessage(msg);
               switch (msg.what) {
                   case 18:     
                       // The reply bean is read from the message Bundle under the "data" key, and
                       // its four values fill the four count fields.
                       CountInfo_Bean pCountInfoBean = (CountInfo_Bean) msg.getData().getSerializable("data");
                       tvSellCount.setText(pCountInfoBean.totalFee);
                       tvCompletionCount.setText(pCountInfoBean.completedOrderCnt);
                       tvTerminalCount.setText(pCountInfoBean.terminalSalesCnt);
                       tvBusinessCount.setText(pCountInfoBean.custOrderCnt);
                       break;
                   default:
                       break;
               }
           };
    }
    
    /** 
     * 监听点击返回键，确认退出程序
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
         // Example: the first press at 10000 ms with exitTime 0 shows the toast and sets exitTime
         // to 10000; a press at 11500 (gap 1500) exits, while a press at 12500 (gap 2500) shows
         // the toast again and restarts the window.
         if((System.currentTimeMillis()-exitTime) > 2000){  
             Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();                                
             exitTime = System.currentTimeMillis();   
         } else {
        	 CommonUtil.getCommonUtil().over();
         }
    }
}
