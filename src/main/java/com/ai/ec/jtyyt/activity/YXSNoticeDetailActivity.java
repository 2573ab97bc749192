/*
 * Shows one announcement's title, creation time, HTML body and attachment rows, and lets the user
 * step to the next announcement in the list held on the application singleton. initData fills the
 * views from the Notice_Detail_Bean passed as the "data" extra. pageSearch advances the shared
 * selectIndex and sends a NoticeDetailInfoRequest whose reply reaches MyHandler as message 24,
 * which refills the same views in the same way. Each attachment row carries its URL as a view tag,
 * and pageDownClick opens that URL with an ACTION_VIEW intent.
 */
package com.ai.ec.jtyyt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.bean.Notice_Detail_Bean;
import com.ai.ec.jtyyt.bean.Notice_item_Bean;
import com.ai.ec.jtyyt.portal.NoticeDetailInfoRequest;

import java.util.List;

public class YXSNoticeDetailActivity extends BaseActivity {
    private TextView title;
    private TextView time;
    private TextView content;
    private LinearLayout llAttachs;
    /**
     * Given to each NoticeDetailInfoRequest so its reply comes back here; it is created in
     * initView, before any request can be sent.
     */
    public MyHandler myHandler;

    @Override
    public void initView() {
        myHandler = new MyHandler();
        setContentView(R.layout.activity_yxsnotice_detail);
        setTitleName("公告详情");
        setSearchName("下一条");
        title = (TextView) findViewById(R.id.tvTitle);
        time = (TextView) findViewById(R.id.tvCreateTime);
        content = (TextView) findViewById(R.id.tvContent);
        llAttachs = (LinearLayout) findViewById(R.id.llAttachs);
    }

    @Override
    public void initData() {
        // Requires the launching intent to carry extras with a "data" entry; the name and text are
        // parsed as HTML, while createDate is shown as plain text.
        Notice_Detail_Bean notice_Detail_Bean = (Notice_Detail_Bean) getIntent().getExtras().getSerializable("data");
        title.setText(Html.fromHtml(notice_Detail_Bean.bulletinName));//标题
        time.setText(notice_Detail_Bean.createDate);//时间
        content.setText(Html.fromHtml(notice_Detail_Bean.bulletinText));//文字内容

        // Clears rows from an earlier fill before adding new ones; for an empty list the bound
        // size()-1 is -1, so no row is added.
        llAttachs.removeAllViews();
        if (notice_Detail_Bean.attachs != null) {
            for (int iAttachs = 0; iAttachs <= notice_Detail_Bean.attachs.size() - 1; iAttachs++) {
                View item_yxsnotice_attach = addView(R.layout.item_yxsnotice_attach);
                TextView tvName = (TextView) item_yxsnotice_attach.findViewById(R.id.tvName);
                tvName.setText(notice_Detail_Bean.attachs.get(iAttachs).name);

                LinearLayout llNoticeurl = (LinearLayout) item_yxsnotice_attach.findViewById(R.id.llNoticeurl);
                // The attachment URL rides on the row's tag so pageDownClick can read it back from
                // the clicked view.
                llNoticeurl.setTag(notice_Detail_Bean.attachs.get(iAttachs).noticeurl);
                llAttachs.addView(item_yxsnotice_attach);
            }
        }
    }

    public void pageDownClick(View v) {// 下载
        // Expects the view's tag to hold a URL stored by an attachment row; the system picks the
        // app that opens it.
        String noticeurl = v.getTag().toString();
        Uri uri = Uri.parse(noticeurl);
        Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intentWeb);
    }

    public void pageSearch(View v) {//下一条
        Log.e("pageSearch", "pageSearch");
        if (CommonApplication.getInstance().noticeListBean == null) {
            return;
        }
        if (CommonApplication.getInstance().noticeListBean.infoList == null || CommonApplication.getInstance().noticeListBean.infoList.size() == 0) {
            return;
        }
        List<Notice_item_Bean> list = CommonApplication.getInstance().noticeListBean.infoList;
        Integer id = CommonApplication.getInstance().noticeListBean.selectIndex;

        // Wraps to the first item after the last: with 3 items, selectIndex 0 gives 1, and
        // selectIndex 2 gives 0.
        if (id < list.size() - 1) {
            id++;
        } else {
            id = 0;
        }

        Log.e("pageSearch", list.toString());
        Log.e("pageSearch", "id=" + id.toString());

        showProgressDialog("公告详情查询中..");

        // The new index is stored before the reply arrives, so a second tap advances from it even
        // while the first request is pending.
        CommonApplication.getInstance().noticeListBean.selectIndex = id;
        // Code 24 is the message code MyHandler switches on to refill the page.
        NoticeDetailInfoRequest noticeDetailInfoRequest = new NoticeDetailInfoRequest(pageThreadList, myHandler, 24, list.get(id).bulletinId);
        noticeDetailInfoRequest.sendRequest();
    }

    public class MyHandler extends CommonHandler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 24:
                    // Mirrors initData but takes the bean from the message data instead of the
                    // intent; other message codes get only the super handling.
                    Notice_Detail_Bean notice_Detail_Bean = (Notice_Detail_Bean) msg.getData().getSerializable("data");

                    title.setText(Html.fromHtml(notice_Detail_Bean.bulletinName));//标题
                    time.setText(notice_Detail_Bean.createDate);//时间
                    content.setText(Html.fromHtml(notice_Detail_Bean.bulletinText));//文字内容

                    llAttachs.removeAllViews();
                    if (notice_Detail_Bean.attachs != null) {
                        for (int iAttachs = 0; iAttachs <= notice_Detail_Bean.attachs.size() - 1; iAttachs++) {
                            View item_yxsnotice_attach = addView(R.layout.item_yxsnotice_attach);
                            TextView tvName = (TextView) item_yxsnotice_attach.findViewById(R.id.tvName);
                            tvName.setText(notice_Detail_Bean.attachs.get(iAttachs).name);

                            LinearLayout llNoticeurl = (LinearLayout) item_yxsnotice_attach.findViewById(R.id.llNoticeurl);
                            llNoticeurl.setTag(notice_Detail_Bean.attachs.get(iAttachs).noticeurl);
                            llAttachs.addView(item_yxsnotice_attach);
                        }
                    }
                    break;
            }

        }
    }
}
