/*
 * Shows a bulletin's title, creation date, HTML body and attachment list. It fills them first from
 * the Serializable "data" extra, then from the reply to each detail request. pageSearch moves the
 * shared selectIndex in CommonApplication's noticeListBean forward, wrapping to 0 after the last
 * item, and requests that bulletin's details; MyHandler renders the reply with the same steps as
 * initData. Each attachment row is tagged with its list index, which pageDownClick reads back to
 * choose the file to download. MyHandler's code-64 branch shows the download result text.
 */
package com.ai.ec.jtyyt.activity;

import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.bean.Attachs_Bean;
import com.ai.ec.jtyyt.bean.Notice_Detail_Bean;
import com.ai.ec.jtyyt.bean.Notice_item_Bean;
import com.ai.ec.jtyyt.portal.DownloadNoticeAttachRequest;
import com.ai.ec.jtyyt.portal.NoticeDetailInfoRequest;
import com.ai.ec.jtyyt.util.CommonUtil;

import java.util.List;

/**
 * 
 * @Description: 公告详情
 */
public class WSaleNoticeDetailActivity extends BaseActivity{
	
	/**
	 * Passed to both the detail and the download requests, so it is created in initView before any
	 * click can send one.
	 */
	public MyHandler myHandler;
	/**
	 * Always the bulletin on screen: case 24 replaces it, so pageDownClick indexes into the same
	 * attachment list the tags were built from.
	 */
	Notice_Detail_Bean notice_Detail_Bean;
	
	private TextView title;
	private TextView time;
	private TextView content;
	private LinearLayout llAttachs;
	
	@Override
	public void initView() {
		myHandler = new MyHandler();
		setContentView(R.layout.activity_wsalenotice_detail);
		setTitleName("公告详情");
		this.setSearchName("下一条");
		
		title = (TextView) this.findViewById(R.id.tvTitle);
		time = (TextView) this.findViewById(R.id.tvCreateTime);
		content = (TextView) this.findViewById(R.id.tvContent);
		llAttachs = (LinearLayout) this.findViewById(R.id.llAttachs);
	}

	@Override
	public void initData() {
		// Assumes the launching Intent carries extras with a "data" entry; a missing Bundle makes
		// getSerializable throw.
		notice_Detail_Bean = (Notice_Detail_Bean) this.getIntent().getExtras().getSerializable("data");
		
		// Html.fromHtml renders markup in the name and body as styled text instead of showing raw
		// tags.
		title.setText(Html.fromHtml(notice_Detail_Bean.bulletinName));
		time.setText(notice_Detail_Bean.createDate);
		content.setText(Html.fromHtml(notice_Detail_Bean.bulletinText));
		
		// Cleared first so rows from a previously shown bulletin never remain.
		llAttachs.removeAllViews();
        if(notice_Detail_Bean.attachs!=null){
        	// Same as i < size(); with an empty list the bound is -1 and no row is added.
        	for(int iAttachs=0;iAttachs <= notice_Detail_Bean.attachs.size()-1;iAttachs++){
        		View item_yxsnotice_attach = this.addView(R.layout.item_wsalenotice_attach);
        		TextView tvName = (TextView)item_yxsnotice_attach.findViewById(R.id.tvName);
        		tvName.setText(notice_Detail_Bean.attachs.get(iAttachs).name);
        		LinearLayout llNoticeurl = (LinearLayout)item_yxsnotice_attach.findViewById(R.id.llNoticeurl);
        		// The Integer index is kept as the tag; pageDownClick turns it back into a list
        		// position.
        		llNoticeurl.setTag(iAttachs);
        		llAttachs.addView(item_yxsnotice_attach);
        	}
        }
	}
	
	/**
	 * 
	 * @Description: 下载附件
	 * @param target
	 */
	public void pageDownClick(View target) {
		// The tag is parsed back through its string form, e.g. tag 2 selects the third attachment.
		Attachs_Bean attachs_Bean = notice_Detail_Bean.attachs.get(Integer.valueOf(target.getTag().toString()));
		String noticeurl = attachs_Bean.noticeurl;
		// The attachment name is stored in shared application state before the download starts.
		CommonApplication.getInstance().noticeFileName = attachs_Bean.name;
		
		showProgressDialog("下载中...");
		// Code 64 routes the download reply to the handler's case 64.
		DownloadNoticeAttachRequest pDownloadNoticeAttachRequest = new DownloadNoticeAttachRequest(pageThreadList, myHandler, 64, noticeurl);
		pDownloadNoticeAttachRequest.sendRequest();
	}

	/**
	 * 
	 * @Description: 公告详情查询
	 * @param target
	 */
	public void pageSearch(View target){
		Log.e("pageSearch", "pageSearch");
		// With no list to page through, return before any dialog is shown.
		if (CommonApplication.getInstance().noticeListBean == null ||
				CommonApplication.getInstance().noticeListBean.infoList == null || 
				CommonApplication.getInstance().noticeListBean.infoList.size() == 0){
			return;
		}
		
		List<Notice_item_Bean> list = CommonApplication.getInstance().noticeListBean.infoList;
		// Example: with 5 items, index 2 becomes 3, and index 4 wraps to 0.
		Integer id = CommonApplication.getInstance().noticeListBean.selectIndex;
		//到最后一条后回到第一条
		if(id < list.size()-1){
			id = id+1;
		}else{
			id = 0;
		}
		
        Log.e("pageSearch",list.toString());
        Log.e("pageSearch", "id="+id.toString());
		
		showProgressDialog("公告详情查询中..");

		// Written back before the request, so the next tap advances from the new index even while
		// this reply is pending.
		CommonApplication.getInstance().noticeListBean.selectIndex = id;
		// Code 24 routes the reply to case 24, which replaces the displayed bulletin.
		NoticeDetailInfoRequest noticeDetailInfoRequest =new NoticeDetailInfoRequest(pageThreadList, myHandler, 24,list.get(id).bulletinId);
		noticeDetailInfoRequest.sendRequest();

	}
	
	public class MyHandler extends CommonHandler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 24:{
				// Stored in the outer field so later attachment clicks resolve against this
				// bulletin.
				Notice_Detail_Bean notice_Detail_Bean = (Notice_Detail_Bean)msg.getData().getSerializable("data");
				WSaleNoticeDetailActivity.this.notice_Detail_Bean = notice_Detail_Bean;
				
				title.setText(Html.fromHtml(notice_Detail_Bean.bulletinName));
				time.setText(notice_Detail_Bean.createDate);
				content.setText(Html.fromHtml(notice_Detail_Bean.bulletinText));
				
				llAttachs.removeAllViews();
		        if(notice_Detail_Bean.attachs!=null){
		        	for(int iAttachs=0;iAttachs <= notice_Detail_Bean.attachs.size()-1;iAttachs++){
		        		View item_yxsnotice_attach = addView(R.layout.item_wsalenotice_attach);
		        		TextView tvName = (TextView)item_yxsnotice_attach.findViewById(R.id.tvName);
		        		tvName.setText(notice_Detail_Bean.attachs.get(iAttachs).name);
		        		LinearLayout llNoticeurl = (LinearLayout)item_yxsnotice_attach.findViewById(R.id.llNoticeurl);
		        		llNoticeurl.setTag(iAttachs);
			        	llAttachs.addView(item_yxsnotice_attach);
		        	}
		        }
				
			}
				break;
			case 64:{
				// The download request's result text is carried in msg.obj.
				String data = msg.obj.toString();
				CommonUtil.getCommonUtil().showMessage(activity,data);
			}
				break;
			default:
				break;
			}
		}
	}
}
