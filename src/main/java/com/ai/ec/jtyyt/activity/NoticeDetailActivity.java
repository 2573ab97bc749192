/*
 * Shows one notice's title, creation time and body, first from the Notice_Detail_Bean passed in
 * the intent under "data", then from a fresh detail request each time the next-item button is
 * pressed. pageSearch advances the shared selectIndex kept on CommonApplication's noticeListBean
 * and sends a NoticeDetailInfoRequest with message code 24 through myHandler. MyHandler fills the
 * same three views when that code arrives. initView must run before initData and pageSearch,
 * because it creates the handler and looks up the views they write to.
 */
package com.ai.ec.jtyyt.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.bean.Notice_Detail_Bean;
import com.ai.ec.jtyyt.bean.Notice_item_Bean;
import com.ai.ec.jtyyt.portal.NoticeDetailInfoRequest;

import java.util.List;

/**
 * @Description: 通知公告详情
 */
public class NoticeDetailActivity extends BaseActivity {
	private TextView title,time,content;
	public MyHandler myHandler;
	/**
	 *  初始化界面
	 */
	public void initView() {
		myHandler = new MyHandler();
		setContentView(R.layout.activity_notice_detail);
		setTitleName("公告详情");
		setSearchName("下一条");
		title = (TextView)findViewById(R.id.tvTitle);
		time = (TextView)findViewById(R.id.tvCreateTime);
		content = (TextView)findViewById(R.id.tvContent);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		Notice_Detail_Bean tNotice_Detail_Bean = (Notice_Detail_Bean) bundle.getSerializable("data");
		// Title and body go through Html.fromHtml, so markup in them is shown formatted; the date
		// is set as plain text.
		title.setText(Html.fromHtml(tNotice_Detail_Bean.bulletinName));
		time.setText(tNotice_Detail_Bean.createDate);
		content.setText(Html.fromHtml(tNotice_Detail_Bean.bulletinText));
	}

	public void pageSearch(View view){
		Log.e("pageSearch", "pageSearch");
		if(CommonApplication.getInstance().noticeListBean == null){
			return;
		}
		if(CommonApplication.getInstance().noticeListBean.infoList == null || CommonApplication.getInstance().noticeListBean.infoList.size() == 0){
			return;
		}
		List<Notice_item_Bean> infoList = CommonApplication.getInstance().noticeListBean.infoList;
		Integer id = CommonApplication.getInstance().noticeListBean.selectIndex;
		// Advances to the next notice and wraps to the first after the last: with 5 items, index 4
		// becomes 0 and index 2 becomes 3.
		if(id < infoList.size() - 1){
			id++;
		}else{
			id = 0;
		}
		Log.e("pageSearch", infoList.toString());
		Log.e("pageSearch", "id=" + id.toString());
		showProgressDialog("公告详情查询中..");
		// Written back to the shared list bean before the request is sent, so the following press
		// continues from this notice.
		CommonApplication.getInstance().noticeListBean.selectIndex = id;//重新设置值
		NoticeDetailInfoRequest noticeDetailInfoRequest = new NoticeDetailInfoRequest(pageThreadList, myHandler, 24, infoList.get(id).bulletinId);
		noticeDetailInfoRequest.sendRequest();
	}
	
	public class MyHandler extends CommonHandler{

		public MyHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 24 matches the code passed to NoticeDetailInfoRequest in pageSearch, and the
			// bundle carries the detail under "data", the same key initData reads.
			case 24:
				Bundle bundle = msg.getData();
				Notice_Detail_Bean tNotice_Detail_Bean = (Notice_Detail_Bean) bundle.getSerializable("data");
				title.setText(Html.fromHtml(tNotice_Detail_Bean.bulletinName));
				time.setText(tNotice_Detail_Bean.createDate);
				content.setText(Html.fromHtml(tNotice_Detail_Bean.bulletinText));
				break;
			}
		}
	}

}
