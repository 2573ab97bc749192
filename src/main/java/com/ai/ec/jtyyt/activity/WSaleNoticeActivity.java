/*
 * Lists notice titles and opens the chosen one. initData requests the list with code 19, case 19
 * fills llNotice with one row per notice tagged with its index, pageDetailClick turns a row's tag
 * back into that index to request the detail with code 20, and case 20 passes the detail to
 * WSaleNoticeDetailActivity. Opening this page clears application.haveNewNotice, which
 * WSaleMyActivity reads in onStart to hide its badge.
 */
package com.ai.ec.jtyyt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.WSaleBaseActivity;
import com.ai.ec.jtyyt.bean.Notice_Detail_Bean;
import com.ai.ec.jtyyt.bean.Notice_List_Bean;
import com.ai.ec.jtyyt.bean.Notice_item_Bean;
import com.ai.ec.jtyyt.portal.NoticeDetailInfoRequest;
import com.ai.ec.jtyyt.portal.NoticeInfoListRequest;

import java.util.ArrayList;
import java.util.List;

public class WSaleNoticeActivity extends WSaleBaseActivity {

	private LinearLayout llNotice;
	private Notice_List_Bean notice_List_Bean;
	/**
	 * The notices the rows were built from; row tag i indexes this list.
	 */
	private List<Notice_item_Bean> list = new ArrayList<Notice_item_Bean>();

	@Override
	public void initView() {

		handler = new MyHandler();

		// 设置页面
		setContentView(R.layout.activity_wsalenotice);
		setTitleNameHideSearch("公告消息");
		
		llNotice = (LinearLayout) findViewById(R.id.llNotice);
		
		//清除新公告标志
		if(application.haveNewNotice){
			application.haveNewNotice=false;
		}
	}
	
	@Override
	public void initData() {
		NoticeInfoListRequest noticeInfoListRequest=new NoticeInfoListRequest(pageThreadList, handler, 19);
		noticeInfoListRequest.sendRequest();
	}
	
	public void pageDetailClick(View v){
		// The tag is the row index set in case 19.
		Integer id = Integer.valueOf(v.getTag().toString());

		
		// The chosen index is also stored app-wide, besides being used for the request below.
		CommonApplication.getInstance().noticeListBean.selectIndex=id;
		
		NoticeDetailInfoRequest noticeDetailInfoRequest=new NoticeDetailInfoRequest(pageThreadList, handler, 20, list.get(id).bulletinId);
		noticeDetailInfoRequest.sendRequest();
	}

	// 关闭进度条并进行相应操作
	public class MyHandler extends CommonHandler {

		public MyHandler() {
			super();
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 
			switch (msg.what) {
			case 19:
				// A reply without a payload leaves the page unchanged.
				if (msg.getData().getSerializable("data") != null) {
					notice_List_Bean = (Notice_List_Bean) msg.getData()
							.getSerializable("data");

					int count = notice_List_Bean.infoList.size();
					// An empty list leaves the old rows and their list in place, because both are
					// replaced only when there is something to show, so pageDetailClick indexes the
					// list the rows were built from.
					if (count > 0) {
						list = notice_List_Bean.infoList;
						llNotice.removeAllViews();
						for (int i = 0; i < count; i++) {
							// 获得页面
							View item_yxsnotice = addView(R.layout.item_wsalenotice);
							item_yxsnotice.setTag(i);

							TextView tvNotice = (TextView) item_yxsnotice
									.findViewById(R.id.tvNotice);

							tvNotice.setText(list.get(i).bulletinName);

							llNotice.addView(item_yxsnotice);
						}
					}
				}
				break;
			case 20:
				// The detail bean is passed on under the same "data" key it arrived with.
				Notice_Detail_Bean notice_Detail_Bean =(Notice_Detail_Bean) msg.getData()
				.getSerializable("data");
				
				Intent intent = new Intent(activity,
				WSaleNoticeDetailActivity.class);
				
				Bundle bundleData = new Bundle();
				  
				bundleData.putSerializable("data", notice_Detail_Bean);
				intent.putExtras(bundleData);
				
				startActivity(intent);

				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}

		}
	}

}
