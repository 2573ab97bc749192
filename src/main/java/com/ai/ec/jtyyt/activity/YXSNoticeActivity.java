/*
 * Lists notice titles and opens a notice's detail. Opening the page clears haveNewNotice, so
 * YXSMyActivity hides its badge on its next onStart. initData requests the list as code 19, and
 * MyHandler builds one row per notice, tagged with its index. pageDetailClick uses that tag to
 * request the detail as code 20, which opens YXSNoticeDetailActivity with the returned bean.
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
import com.ai.ec.jtyyt.base.YXSBaseActivity;
import com.ai.ec.jtyyt.bean.Notice_Detail_Bean;
import com.ai.ec.jtyyt.bean.Notice_List_Bean;
import com.ai.ec.jtyyt.bean.Notice_item_Bean;
import com.ai.ec.jtyyt.portal.NoticeDetailInfoRequest;
import com.ai.ec.jtyyt.portal.NoticeInfoListRequest;

import java.util.ArrayList;
import java.util.List;

public class YXSNoticeActivity extends YXSBaseActivity {

	// 控件
	private LinearLayout llNotice;

	// 列表数据
	private Notice_List_Bean notice_List_Bean;
	private List<Notice_item_Bean> list = new ArrayList<Notice_item_Bean>();

	@Override
	public void initView() {
		// The handler must be set before initData builds the list request that reports to it.
		handler = new MyHandler();
		setContentView(R.layout.activity_yxsnotice);
		setTitleNameHideSearch("公告消息");

		llNotice = (LinearLayout) findViewById(R.id.llNotice);
		if (application.haveNewNotice) {
			application.haveNewNotice = false;
		}
	}

	@Override
	public void initData() {
		// 请求公告
		NoticeInfoListRequest noticeInfoListRequest = new NoticeInfoListRequest(pageThreadList, handler, 19);
		noticeInfoListRequest.sendRequest();
	}

	public class MyHandler extends CommonHandler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			View item_yxsnotice;
			TextView tvNotice;
			switch (msg.what) {
			case 19:
				// 公告
				if (msg.getData().getSerializable("data") != null) {
					notice_List_Bean = (Notice_List_Bean) msg.getData().getSerializable("data");
					if (notice_List_Bean.infoList.size() > 0) {
						list = notice_List_Bean.infoList;
						llNotice.removeAllViews();
						for (int iList = 0; iList < list.size(); iList++) {
							item_yxsnotice = addView(R.layout.item_yxsnotice);
							// The row's position is stored as its tag, and pageDetailClick reads
							// it back.
							item_yxsnotice.setTag(iList);

							tvNotice = (TextView) item_yxsnotice.findViewById(R.id.tvNotice);
							tvNotice.setText(list.get(iList).bulletinName);

							llNotice.addView(item_yxsnotice);
						}
					}
				}
				break;
			case 20:
				// 获取公告详情
				Notice_Detail_Bean notice_Detail_Bean = (Notice_Detail_Bean) msg.getData().getSerializable("data");
				Intent intent = new Intent(activity, YXSNoticeDetailActivity.class);
				Bundle data = new Bundle();
				data.putSerializable("data", notice_Detail_Bean);
				intent.putExtras(data);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
		}
	}

	/** 公告点击 **/
	public void pageDetailClick(View target) {
		// The clicked view's tag must be the row index set in case 19. The same index selects the
		// bulletinId from list and is stored as selectIndex.
		Integer id = Integer.valueOf(target.getTag().toString());
		CommonApplication.getInstance().noticeListBean.selectIndex = id;
		NoticeDetailInfoRequest noticeDetailInfoRequest = new NoticeDetailInfoRequest(pageThreadList, handler, 20, list.get(id).bulletinId);
		noticeDetailInfoRequest.sendRequest();
	}
}
