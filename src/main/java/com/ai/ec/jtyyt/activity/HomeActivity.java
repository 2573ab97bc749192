/*
 * Drives the home screen: a paged grid of the staff member's shortcut menus, two rows of sales
 * statistics, a rotating notice banner and a one-time version check. initData starts the work.
 * Menus load on a background thread from the local database, while notice, statistics and update
 * requests are sent with a shared MyHandler. Its message codes (19, 20, 18, 38, 36870, 36871)
 * route each reply to the method that renders it. Statistics and the update flag are cached on the
 * application object so later visits can reuse them, and the located customer held there decides
 * the header and whether customer-bound menus may open.
 */
package com.ai.ec.jtyyt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.bean.Channel_item_Bean;
import com.ai.ec.jtyyt.bean.CountInfo_Bean;
import com.ai.ec.jtyyt.bean.Notice_Detail_Bean;
import com.ai.ec.jtyyt.bean.Notice_List_Bean;
import com.ai.ec.jtyyt.bean.Notice_item_Bean;
import com.ai.ec.jtyyt.bean.UpdateBean;
import com.ai.ec.jtyyt.controls.AnimationController;
import com.ai.ec.jtyyt.controls.page.DragableSpace;
import com.ai.ec.jtyyt.controls.page.PageControlView;
import com.ai.ec.jtyyt.database.ISelectMenuDao;
import com.ai.ec.jtyyt.database.bean.SelectMenu;
import com.ai.ec.jtyyt.database.impl.SelectMenuDaoImpl;
import com.ai.ec.jtyyt.database.impl.VersionCodeDaoImpl;
import com.ai.ec.jtyyt.portal.AppUpdateRequest;
import com.ai.ec.jtyyt.portal.CountInfoListRequest;
import com.ai.ec.jtyyt.portal.NoticeDetailInfoRequest;
import com.ai.ec.jtyyt.portal.NoticeInfoListRequest;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    /**
     * Local menu storage for this staff member; used to load the menu list and to delete entries
     * the server's menu tree no longer grants.
     */
    ISelectMenuDao selectMenuDao = new SelectMenuDaoImpl();

    /**
     * Filled on the menu thread in initData, pruned by fiterMenu, then extended with the add tile
     * by initMenu; null means nothing was loaded and leads to a menu holding only the add tile.
     */
    List<SelectMenu> listSelectMenu;

    LinearLayout llHeader;
    LinearLayout llStatis1;
    LinearLayout llStatis2;
    private TextView tvMesgOne;
    private TextView tvMesgTwo;
    private LinearLayout moreMesg;
    private TextView more_mesg_id;
    private ImageView imgMesg;


    //滑动菜单
    private Integer pageCount = 0;//总页数
    /**
     * Tiles per menu page: four in the top row and four in the bottom row. initMenu also uses 8
     * literally when it works out a tile's slot, so the two must change together.
     */
    private int pageNum = 8;//每页显示数
    private PageControlView pageControl = null;
    private DragableSpace pageSpace = null;
    /**
     * Shared by every menu tile, invisible fillers included, so each slot on a page carries the
     * same 1.0 weight.
     */
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

    private AnimationController animationController;

    public long durationMillis = 1000;//动画运行的时间1000ms

    public long delayMillis = 0;//延迟delayMillist毫秒后进行动画

    /**
     * Last notice-list reply; its intervalTime string sets the banner timer's delay and period.
     */
    private Notice_List_Bean notice_List_Bean;

    /**
     * Notices shown in the banner; replaced wholesale by each notice-list reply, and indexed by
     * the number held in more_mesg_id when a notice is clicked.
     */
    private List<Notice_item_Bean> list = new ArrayList<Notice_item_Bean>();

    /**
     * Last version-check reply, kept in a field so the dialog button listeners can read its
     * updateLink after handleMessage returns.
     */
    UpdateBean pCountInfoBean;

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet.
     */
    private long exitTime = 0;

    @Override
    public void initView() {
        // The handler must exist before any request or thread below is started, since all of them
        // report back through it.
        handler = new MyHandler();
        animationController = new AnimationController();
        setContentView(R.layout.activity_home);
        pageBottomHomeHighlight();

        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llStatis1 = (LinearLayout) findViewById(R.id.llStatis1);
        llStatis2 = (LinearLayout) findViewById(R.id.llStatis2);
        tvMesgOne = (TextView) findViewById(R.id.tvMessageONE);
        tvMesgTwo = (TextView) findViewById(R.id.tvMessageTWO);
        moreMesg = (LinearLayout) findViewById(R.id.more_mesg);
        more_mesg_id = (TextView) findViewById(R.id.more_mesg_id);
        imgMesg = (ImageView) findViewById(R.id.imgMesg);


        pageSpace = (DragableSpace) findViewById(R.id.space);
        pageControl = (PageControlView) findViewById(R.id.pageControl);
        // Hands the page indicator to the swipeable container; initMenu later binds that indicator
        // to the page count.
        pageSpace.setPage(pageControl);

    }

    @Override
    public void initData() {
//调用更新，只需要调用一次就行
        if (!application.isCallUpdate) {
            // The check's reply (code 38) sets application.isCallUpdate, so later visits skip it;
            // if Update fails before sending, the flag stays false and the next call retries.
            Update();
        }
//获取菜单
        new Thread() {
            @Override
            public void run() {
                try {
                    // staffCode keys both the menu lookup and later deletions; a missing key
                    // throws JSONException, which is reported through sendMessage0 and leaves the
                    // menu unbuilt because 36870 is never sent.
                    String staffCode = application.staffObject.getString("staffCode");
                    new VersionCodeDaoImpl().selectVersionCode(activity);//首次使用时建表
                    listSelectMenu = selectMenuDao.getSelectMenuList(activity, staffCode);
                    // 36870 hands control back to the UI thread, where the loaded list is filtered
                    // or, if null, replaced with an empty one.
                    handler.sendEmptyMessage(36870);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendMessage0(e.getMessage());
                }

            }

            ;
        }.start();
//获取公告消息
        try {
            tvMesgTwo.setText("正在查询消息...");
            // Passing delayMillis (0) where noticeShow passes durationMillis gives this first swap
            // to the querying text no animation time.
            animationController.slideFadeOut(tvMesgOne, delayMillis, delayMillis);
            animationController.slideFadeIn(tvMesgTwo, delayMillis, delayMillis);
//去详情页面
            tvMesgOne.setOnClickListener(myonClickListener);

            tvMesgTwo.setOnClickListener(myonClickListener);

            moreMesg.setOnClickListener(myonClickListener);
            imgMesg.setOnClickListener(myonClickListener);
            //请求公告列表

            NoticeInfoListRequest noticeInfoListRequest = new NoticeInfoListRequest(pageThreadList, handler, 19);
            // The reply arrives as code 19 and starts the rotating banner only if the list is
            // non-empty.
            noticeInfoListRequest.sendRequest();//请求
        } catch (final Exception e) {
            e.printStackTrace();
        }
//extra中Entrance为true时强制请求统计数据
        if (getIntent().getExtras() != null) {
            // A true Entrance extra forces fresh statistics even when cached values exist; the
            // return skips the cache check below.
            boolean Entrance = getIntent().getExtras().getBoolean("Entrance");
            if (Entrance) {
                countInfoListRequest();
                return;
            }
        }
        // totalFee doubles as the cache flag: it stays null until the first statistics reply (code
        // 18) stores all four values on the application.
        if (application.totalFee == null) {
            countInfoListRequest();
        } else {
            setCountInfo(application.totalFee, application.completedOrderCnt, application.terminalSalesCnt, application.custOrderCnt);
        }
    }


    //点击公告，按more_mesg_id中的序号请求公告详情
    View.OnClickListener myonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // An empty id is skipped; the id is only set by a multi-notice rotation step in
            // noticeShow.
            if (more_mesg_id.getText() != null && !"".equals(more_mesg_id.getText())) {
                Integer id = Integer.valueOf(more_mesg_id.getText().toString());
                // Records which notice was opened on the application-wide notice list, alongside
                // the detail request for the same entry.
                CommonApplication.getInstance().noticeListBean.selectIndex=id;
                // The id is an index into list; the detail reply arrives as code 20 and opens
                // NoticeDetailActivity.
                NoticeDetailInfoRequest noticeDetailInfoRequest = new NoticeDetailInfoRequest(pageThreadList, handler, 20,list.get(id).bulletinId);
                noticeDetailInfoRequest.sendRequest();//请求
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilt on every start, so a customer located on another screen shows up in the header
        // on return.
        initHead();

        // One-shot flag: another screen can set isNeedCount to make the next start refresh the
        // statistics, and clearing it here stops later starts from repeating the request.
        if (application.isNeedCount) {
            countInfoListRequest();
            application.isNeedCount = false;
        }
    }

    //请求统计数据
    public void countInfoListRequest() {
        // Zeros are shown while the request is in flight so stale figures are not displayed; the
        // reply (code 18) replaces them.
        setCountInfo("0", "0", "0", "0");
        showProgressDialog("统计数据查询中..");
        CountInfoListRequest pCountInfoListRequest = new CountInfoListRequest(pageThreadList, handler, 18);
        pCountInfoListRequest.sendRequest();//请求
    }

    //设置统计内容
    public void setCountInfo(String totalFee, String completedOrderCnt, String terminalSalesCnt, String custOrderCnt) {
        // Both rows are cleared first so repeated calls, such as the zero placeholder followed by
        // the real reply, never stack duplicate rows.
        llStatis1.removeAllViews();
        llStatis2.removeAllViews();
        View viewStatis;
        ImageView ivHomeData;
        TextView tvStatisName;
        TextView tvValue;
        TextView tvStatisName1;//第二列标题
        TextView tvValue1;//第二列数据
        LinearLayout llTemp;
        // Two passes build two rows of two figures each: fee total and completed orders go into
        // llStatis1, terminal sales and business volume into llStatis2.
        for (int i = 0; i < 2; i++) {
            viewStatis = addView(R.layout.item_home_msgandstatis);
            ivHomeData = (ImageView) viewStatis.findViewById(R.id.ivHomeData);
            tvStatisName = (TextView) viewStatis.findViewById(R.id.tvStatisName);
            tvValue = (TextView) viewStatis.findViewById(R.id.tvValue);
            //第二列新增
            tvStatisName1 = (TextView) viewStatis.findViewById(R.id.tvStatisName1);
            tvValue1 = (TextView) viewStatis.findViewById(R.id.tvValue1);
            llTemp = llStatis1;

            if (i == 0) { //统计数据
                ivHomeData.setImageResource(R.drawable.icon_home_data);
                // The icon tag tells totalRefreshClick which row was tapped; only the "1" row
                // refreshes.
                ivHomeData.setTag("0");
                tvStatisName.setText("费用总和 (元)");
                tvStatisName1.setText("竣工量统计");//第二列数据
                DecimalFormat df = new DecimalFormat("0.00");
                // The fee arrives as an integer string in hundredths and is shown in whole units
                // with two decimals, e.g. "12345" becomes 123.45. A null or non-numeric value
                // throws from parseDouble and is not caught here.
                tvValue.setText(df.format(Double.parseDouble(totalFee) / 100));
                // id0 holds the page path and id1 the title; pageCountInfo reads both to open the
                // matching detail page.
                tvValue.setTag(R.id.id0, Const.getConst().freeInfoMain);
                tvValue.setTag(R.id.id1, "费用总和");
                //第二列数据
                tvValue1.setText(completedOrderCnt);
                tvValue1.setTag(R.id.id0, Const.getConst().statisticsCompleteCartMain);
                tvValue1.setTag(R.id.id1, "竣工量统计");

            } else if (i == 1) {
                ivHomeData.setImageResource(R.drawable.icon_refresh);
                ivHomeData.setTag("1");
                tvStatisName.setText("终端销售统计");
                tvStatisName1.setText("业务办理量统计");//第二列数据
                tvValue.setText(terminalSalesCnt);
                tvValue.setTag(R.id.id0, Const.getConst().terminalSalesMain);
                tvValue.setTag(R.id.id1, "终端销售统计");
                //第二列数据
                tvValue1.setText(custOrderCnt);
                tvValue1.setTag(R.id.id0, Const.getConst().statisticsCartMain);
                tvValue1.setTag(R.id.id1, "业务办理量统计");


                llTemp = llStatis2;
            }
            llTemp.addView(viewStatis);
        }
    }

    //刷新数据
    public void totalRefreshClick(View target) {
        // target is the icon built by setCountInfo; its tag is "0" for the fee row and "1" for the
        // sales row, and only the latter triggers a refresh.
        ImageView ivHomeData = (ImageView) target;
        if (ivHomeData.getTag().toString().equals("1")) {
            countInfoListRequest();
        }
    }

    //初始化头
    public void initHead() {
        llHeader.removeAllViews();
        Log.e("initHead");
//已查询客户，加载查询后的客户信息
        if (application.custInfoBean != null && application.custInfoBean.custInfos != null && application.custInfoBean.custInfos.size() != 0) {
            View target = addView(R.layout.header_search_cust_result);
            llHeader.addView(target);
            setTitleName(application.custInfoBean.custInfos.get(0).partyName);
        } else {//初始化头
            View target = addView(R.layout.header_search_cust);
            llHeader.addView(target);
            Log.e("isCreateCust=false");
            // When customer creation is not allowed, the create button is hidden but keeps its
            // place in the layout.
            if (!CommonApplication.getInstance().isCreateCust) {
                Log.e("isCreateCust=true");
                ImageButton bRealCreate = (ImageButton) findViewById(R.id.bRealCreate);
                bRealCreate.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void pageMenuClick(View target) {
        // The SelectMenu was attached to tvText under id0 by initMenu, so target must be a tile
        // built there.
        TextView tvText = (TextView) target.findViewById(R.id.tvText);
        SelectMenu selectMenu = (SelectMenu) tvText.getTag(R.id.id0);
        Log.e("selectMenu.menuPath~~~~" + selectMenu.menuPath);

        // The add tile opens the business picker; the two customer-bound paths go through a
        // located-customer check; every other path opens in the web view with its path and name.
        if (Const.getConst().addMenu.equals(selectMenu.menuPath)) {
            Intent intent = new Intent(activity, AddBusinessActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (Const.getConst().updateCust.equals(selectMenu.menuPath)) {//更新客户信息
            pageUpdateCust(selectMenu.menuPath, selectMenu.resourceName);
        } else if (Const.getConst().prodModify.equals(selectMenu.menuPath)) {//产品变更
            pageProdModify(selectMenu.menuPath, selectMenu.resourceName);
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("data", selectMenu.menuPath);
            intent.putExtra("title", selectMenu.resourceName);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    //产品变更，需已定位客户
    public void pageProdModify(String method, String resourceName) {
//    	当前查询客户
        if (application.custInfoBean == null || application.custInfoBean.custInfos == null || application.custInfoBean.custInfos.size() == 0) {
            CommonUtil.getCommonUtil().showMessage(activity, "友情提醒：还未进行客户定位。");
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("data", method);
        intent.putExtra("title", resourceName);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    //更新客户信息，需已定位客户
    public void pageUpdateCust(String method, String resourceName) {
//    	当前查询客户
        if (application.custInfoBean == null || application.custInfoBean.custInfos == null || application.custInfoBean.custInfos.size() == 0) {
            CommonUtil.getCommonUtil().showMessage(activity, "您还未定位客户...");
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("data", method);
        intent.putExtra("title", resourceName);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    //统计数据菜单
    public void pageCountInfo(View target) {
        // The clicked container holds either the first-column value view or the second-column one;
        // whichever is found supplies the path and title tags set by setCountInfo.
        TextView tvValue = (TextView) target.findViewById(R.id.tvValue);
        if (tvValue == null) {
            tvValue = (TextView) target.findViewById(R.id.tvValue1);
        }

        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("data", tvValue.getTag(R.id.id0).toString());
        intent.putExtra("title", tvValue.getTag(R.id.id1).toString());
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    //过滤菜单
    public void fiterMenu() {
        // Runs off the UI thread because each rejected entry is also deleted from the local
        // database.
        new Thread() {
            @Override
            public void run() {
                try {
                    String staffCode = application.staffObject.getString("staffCode");
                    List<String> listRemove = new ArrayList<String>();
                    SelectMenu sm;
                    boolean result;
                    int i;
                    for (i = 0; i < listSelectMenu.size(); i++) {
                        sm = listSelectMenu.get(i);
                        // An entry survives only if its resourceId appears as a leaf of the
                        // server's menu tree in application.oneMenuResources.
                        result = fiterMenuStart(sm.resourceId, application.oneMenuResources);
                        if (!result) {
                            // Indices are gathered first and removed afterwards so the forward
                            // loop never skips an element.
                            listRemove.add(i + "");
                            selectMenuDao.delResourceId(activity, sm.resourceId, staffCode);
                        }
                    }

                    // Removing from the highest index down keeps the lower indices valid: with 1
                    // and 3 recorded, removing 1 first would shift the entry at 3 down to 2.
                    for (i = listRemove.size() - 1; i >= 0; i--) {
                        int row = Integer.valueOf(listRemove.get(i));
                        listSelectMenu.remove(row);
                    }

                    // 36871 makes the UI thread build pages from the pruned list; on JSONException
                    // it is never sent and no pages are built.
                    handler.sendEmptyMessage(36871);

                } catch (JSONException e) {
                    e.printStackTrace();
                    sendMessage0(e.getMessage());
                }

            }
        }.start();

    }

    /**
     * Depth-first search of the menu tree for resourceId. Only items whose isMainMenu is "Y"
     * count: a Y item with no or empty childMenuResources is a leaf and matches by id, otherwise
     * its children are searched. Items not marked Y are skipped with their whole subtree. A
     * missing resourceId or isMainMenu key throws JSONException to the caller.
     */
    public boolean fiterMenuStart(String resourceId, JSONArray childMenuResources) throws JSONException {
        JSONObject itemJson;
        for (int i = 0; i < childMenuResources.length(); i++) {
            itemJson = childMenuResources.getJSONObject(i);

            Log.e("itemJson.resourceId~~~" + itemJson.getString("resourceId"));
            Log.e("resourceId~~~" + resourceId);

            String isMainMenu = itemJson.getString("isMainMenu");
            if ("Y".equals(isMainMenu)) {
                if (itemJson.isNull("childMenuResources") || itemJson.getJSONArray("childMenuResources").length() == 0) {
                    if (itemJson.getString("resourceId").equals(resourceId)) {
                        return true;
                    }
                } else {
                    boolean result = fiterMenuStart(resourceId, itemJson.getJSONArray("childMenuResources"));
                    if (result) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //初始化菜单
    public void initMenu() {
//		增加最后一个默认的添加
        SelectMenu smAdd = new SelectMenu("add", "添加", Const.getConst().addMenu, "", String.valueOf(R.drawable.icon_menu_add), "");
        listSelectMenu.add(smAdd);

        int menuSize = listSelectMenu.size();
        // CommonUtil derives the page count from the tile count and page size; the indicator is
        // bound to it at the end.
        pageCount = CommonUtil.getCommonUtil().pageCount(menuSize, pageNum);

        Log.e("pageCount~~~" + pageCount);

        SelectMenu selectMenu;
        LinearLayout llPageAbove;
        LinearLayout llPageFollow;
        // i steps by pageNum, so each pass builds one page starting at tile i. With 10 tiles, page
        // one holds 0–7 and page two holds 8 and 9 plus six invisible fillers.
        for (int i = 0; i < menuSize; i = i + pageNum) {//构建菜单页
            View pageView = addView(R.layout.item_menu_page);
            pageSpace.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            llPageAbove = (LinearLayout) pageView.findViewById(R.id.llPageAbove);
            llPageFollow = (LinearLayout) pageView.findViewById(R.id.llPageFollow);
            for (int j = i; j < i + pageNum; j++) {//构建菜单项
                Log.e("j~~" + j);
                // Because i is a multiple of 8, j % 8 is the slot within the page: 0–3 go into the
                // top row, 4–7 into the bottom row.
                int pageRow = j % 8;
                Log.e("pageRow~~" + pageRow);
                View pageItemMenuView = addView(R.layout.item_menu);
                // Slots past the last tile get invisible placeholder views so the remaining tiles
                // keep the same width as on a full page.
                if (j >= menuSize && pageRow < 4) {//加载空的view --上半页
                    llPageAbove.addView(pageItemMenuView, layoutParams);
                    pageItemMenuView.setVisibility(View.INVISIBLE);
                    continue;
                } else if (j >= menuSize && pageRow >= 4) {//加载空的view --下半页
                    llPageFollow.addView(pageItemMenuView, layoutParams);
                    pageItemMenuView.setVisibility(View.INVISIBLE);
                    continue;
                }
                selectMenu = listSelectMenu.get(j);
                RelativeLayout rlIvMenuBg = (RelativeLayout) pageItemMenuView.findViewById(R.id.rlIvMenuBg);
                ImageView ivMenu = (ImageView) pageItemMenuView.findViewById(R.id.ivMenu);
                // An empty icon_address keeps the layout's default icon; a non-empty one must be a
                // numeric resource id or Integer.valueOf throws.
                if (selectMenu.icon_address != null && !"".equals(selectMenu.icon_address)) {
                    ivMenu.setImageResource(Integer.valueOf(selectMenu.icon_address));
                }
                TextView tvText = (TextView) pageItemMenuView.findViewById(R.id.tvText);
                tvText.setText(selectMenu.resourceName);
                // Stores the SelectMenu on the label so pageMenuClick can recover it from the
                // tapped tile.
                tvText.setTag(R.id.id0, selectMenu);

                // Each slot has its own background drawable, so a tile's colour follows its
                // position on the page, not the menu itself.
                if (pageRow == 0) {
                    rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu1);
                    llPageAbove.addView(pageItemMenuView, layoutParams);
                } else if (pageRow == 1) {
                    rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu2);
                    llPageAbove.addView(pageItemMenuView, layoutParams);
                } else if (pageRow == 2) {
                    rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu3);
                    llPageAbove.addView(pageItemMenuView, layoutParams);
                } else if (pageRow == 3) {
                    rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu4);
                    llPageAbove.addView(pageItemMenuView, layoutParams);
                } else if (pageRow == 4) {
                    rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu5);
                    llPageFollow.addView(pageItemMenuView, layoutParams);
                } else if (pageRow == 5) {
                    rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu6);
                    llPageFollow.addView(pageItemMenuView, layoutParams);
                } else if (pageRow == 6) {
                    rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu7);
                    llPageFollow.addView(pageItemMenuView, layoutParams);
                } else if (pageRow == 7) {
                    rlIvMenuBg.setBackgroundResource(R.drawable.bg_home_menu8);
                    llPageFollow.addView(pageItemMenuView, layoutParams);
                }
            }
        }
        // Starts the indicator on page 0 of pageCount.
        pageControl.bindScrollViewGroup(0, pageCount);
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits. With exitTime starting at 0 the first press always
        // shows the hint; e.g. a press at 10000 ms sets exitTime, and one at 11500 ms (1500 apart)
        // calls over().
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            CommonUtil.getCommonUtil().over();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer thread so no further banner updates are posted once the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Rotation indices into list: j is the notice shown in tvMesgOne and k the one in tvMesgTwo,
     * starting at the first two entries.
     */
    private int j = 0;
    private int k = 1;

    /**
     * Drives the banner; replaced in noticeShow and cancelled in onDestroy.
     */
    private Timer timer;

    //按接口返回的间隔轮询滚动公告
    public void noticeShow() {

        // The first tick and the period both come from intervalTime, which must be an integer
        // number of milliseconds. Each notice-list reply replaces the previous Timer.
        if (timer != null) {
            // Keeps one rotation timer at a time; an old one would otherwise keep posting
            // alongside the new one.
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so view changes are posted through the
                // handler to the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //轮询滚动
                        if (list.size() == 1) {
                            tvMesgOne.setText(1 + "、" + list.get(0).bulletinName);
                            tvMesgTwo.setText(1 + "、" + list.get(0).bulletinName);
                            animationController.slideFadeOut(tvMesgOne, durationMillis, delayMillis);
                            animationController.slideFadeIn(tvMesgTwo, durationMillis, delayMillis);
                        } else {
                            tvMesgOne.setText((j + 1) + "、" + list.get(j).bulletinName);
                            tvMesgTwo.setText((k + 1) + "、" + list.get(k).bulletinName);
                            animationController.slideFadeOut(tvMesgOne, durationMillis, delayMillis);
                            animationController.slideFadeIn(tvMesgTwo, durationMillis, delayMillis);
                            // The id saved for clicks is k, the notice now shown in tvMesgTwo.
                            more_mesg_id.setText(k + "");
                            // Advances the pair by one and wraps to the start. With three notices:
                            // (0,1) becomes (1,2); then k is last and j just before it, so (2,0);
                            // then (0,1) again. With two notices the pair alternates between (0,1)
                            // and (1,0).
                            if (list.size() == k + 1 && list.size() == j + 2) {
                                j = k;
                                k = 0;
                            } else {
                                j = k;
                                k++;
                            }
                        }
                    }
                });
            }
        }, Integer.valueOf(notice_List_Bean.intervalTime), Integer.valueOf(notice_List_Bean.intervalTime));//等待若干毫秒后执行，之后每隔接口返回的毫秒数再次执行


    }

    //版本更新
    public void Update() {
        try {
            //获取当前应用的版本信息
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = info.versionCode;
            String versionName = info.versionName;
            // The area id comes from the channel at application.channel_row; an out-of-range row
            // or missing staffId lands in the catch below and no request is sent.
            Channel_item_Bean channelItemBean = application.channelListBean.channelList.get(application.channel_row);
            // The reply arrives as code 38.
            AppUpdateRequest appUpdateRequest = new AppUpdateRequest(pageThreadList, handler, 38, versionName, String.valueOf(versionCode), "APP_ID_PLACEHOLDER", "Android", application.staffObject.getString("staffId"), channelItemBean.areaId);
            appUpdateRequest.sendRequest();//请求
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public class MyHandler extends CommonHandler {

        @Override
        public void handleMessage(Message msg) {

            // The base handler sees every message first; the codes below then dispatch replies to
            // their screens.
            super.handleMessage(msg);
            switch (msg.what) {
                case 19://请求查询方法 的返回
                    // A reply without data is ignored, leaving the current list and any running
                    // timer unchanged.
                    if (msg.getData().getSerializable("data") != null) {
                        notice_List_Bean = (Notice_List_Bean) msg.getData().getSerializable("data");
                        list = notice_List_Bean.infoList;
                        // An empty list starts no timer, so the banner keeps the querying text.
                        if (list.size() > 0) {
                            noticeShow();
                        }
                    }
                    break;
                case 20: {//请求公告信息，返回
                    // The detail bean goes through the Bundle to the detail screen.
                    final Notice_Detail_Bean notice_Detail_Bea = (Notice_Detail_Bean) msg.getData().getSerializable("data");
                    Intent i = new Intent(activity, NoticeDetailActivity.class);
                    Bundle data = new Bundle();
                    data.putSerializable("data", notice_Detail_Bea);
                    i.putExtras(data);
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                }
                case 18: {//请求查询方法 的返回
                    final CountInfo_Bean pCountInfoBean = (CountInfo_Bean) msg.getData().getSerializable("data");
                    // All four figures are stored on the application so initData can redraw them
                    // without a request while totalFee is non-null.
                    application.totalFee = pCountInfoBean.totalFee;
                    application.completedOrderCnt = pCountInfoBean.completedOrderCnt;
                    application.terminalSalesCnt = pCountInfoBean.terminalSalesCnt;
                    application.custOrderCnt = pCountInfoBean.custOrderCnt;
                    setCountInfo(pCountInfoBean.totalFee, pCountInfoBean.completedOrderCnt, pCountInfoBean.terminalSalesCnt, pCountInfoBean.custOrderCnt);
                    break;
                }
                // Reply from the menu thread. A null list means no menus were loaded and only the
                // add tile is shown; otherwise the list is filtered first and pages are built when
                // 36871 arrives.
                case 36870:
                    if (listSelectMenu == null) {
                        listSelectMenu = new ArrayList<SelectMenu>();
                        initMenu();
                    } else {
                        showProgressDialog("初始化菜单中..");
                        fiterMenu();
                    }
                    break;
                case 36871:
                    initMenu();
                    break;
                case 38://请求升级系统，返回
                    // Set on any update reply, so the check is not repeated while the application
                    // object lives.
                    application.isCallUpdate = true;
                    pCountInfoBean = (UpdateBean) msg.getData().getSerializable("data");
                    // isForce is matched case-insensitively against "true" and must not be null. A
                    // forced update shows a dialog that cannot be cancelled and offers only the
                    // update button.
                    if ("true".equals(pCountInfoBean.isForce.toLowerCase())) {
                        String showMessage = "有新的应用，版本号是:" + pCountInfoBean.versionName + ",须强制进行更新!\n\r更新内容:" + pCountInfoBean.versionLog;
                        new AlertDialog.Builder(HomeActivity.this)
                                .setTitle("版本更新")
                                .setCancelable(false)
                                .setMessage(showMessage)
                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        String updateLink = pCountInfoBean.updateLink;
                                        Uri uri = Uri.parse(updateLink);
                                        // The link is opened with ACTION_VIEW, leaving it to
                                        // whatever app handles that URI.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                        try {
                                            // mShowing is looked up on the dialog's superclass by
                                            // reflection; if that lookup fails the exception is
                                            // only printed.
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            // 将mShowing设为false，点击按钮后对话框不会关闭，强制更新
                                            field.set(dialog, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .show();
                    } else {
                        // Optional update: the same dialog, but with a cancel button that just
                        // closes it.
                        String showMessage = "有新的应用，版本号是:" + pCountInfoBean.versionName + ",是否进行更新？\n\r更新内容:" + pCountInfoBean.versionLog;
                        new AlertDialog.Builder(HomeActivity.this)
                                .setTitle("版本更新")
                                .setCancelable(false)
                                .setMessage(showMessage)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        String updateLink = pCountInfoBean.updateLink;
                                        Uri uri = Uri.parse(updateLink);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                    break;
            }
        }
    }

}
