/*
 * Backs a settings screen that shows the staff name, the current channel and the common region,
 * and lets the user change the region through a wheel popup and the channel through a select
 * popup. Region data lives on the CommonApplication singleton as province and city JSON arrays
 * plus selected Area_item_Bean objects. When that data is missing, requests are sent and their
 * results reach MyHandler as message codes 21 (provinces) and 22 (cities). A channel switch stores
 * the chosen row in application.channel_row, sends a request answered with code 8, then clears the
 * cached region, customer and product state. initView must run before initData, since initData
 * uses the text views and the handler.
 */
package com.ai.ec.jtyyt.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.QSBaseActivity;
import com.ai.ec.jtyyt.bean.Area_item_Bean;
import com.ai.ec.jtyyt.bean.Channel_item_Bean;
import com.ai.ec.jtyyt.bean.Select_List_Bean;
import com.ai.ec.jtyyt.bean.Select_item_Bean;
import com.ai.ec.jtyyt.controls.AreaViewWheel;
import com.ai.ec.jtyyt.controls.ViewSelect;
import com.ai.ec.jtyyt.portal.AreaChildenRequest;
import com.ai.ec.jtyyt.portal.AreaRequest;
import com.ai.ec.jtyyt.portal.SwitchChannelRequest;
import com.ai.ec.jtyyt.settings.AppSettings;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 前台设置页面
 */
public class QSSetUpActivity extends QSBaseActivity{
    
    /**
     * 账号
     */
    TextView tvStaffName;
    
    /**
     * 渠道切换
     */
    TextView tvChannelName;
    
    /**
     * 通用区域
     */
    TextView tvAreaName;
    
    /**
     * attr工具类
     */
    AppSettings settings;
    
    /**
     * 通用区域选择 -- 区域类实例对象
     */
    AreaViewWheel pageViewWheel;
    
    /**
     * 通用区域选择 -- pop实例对象
     */
    PopupWindow pageAreaPop;
    
    /**
     * 渠道切换选择 -- 下拉类实例对象
     */
    ViewSelect pageViewSelect;
    
    /**
     * 渠道切换选择 -- pop实例对象
     */
    PopupWindow pagePopWindow;
    
    /**
     * 区域列表
     */
    JSONArray areaParentTreeOfChannel;
    
    /**
     * 地市列表
     */
    JSONArray areaNextLevelTreeOfChannel;
    
    @Override
    public void initView() {
        
        // The handler is created first because every request built later in this class is given
        // this handler at construction time and posts its result to it.
        handler=new MyHandler();
        
        setContentView(R.layout.activity_qssetup);
        tvStaffName=findViewById(R.id.tvStaffName);
        tvChannelName=findViewById(R.id.tvChannelName);
        tvAreaName=findViewById(R.id.tvCommonRegion);
    }
    
    @Override
    public void initData() {
        try {
            // If staffObject has no "staffName" key, getString throws JSONException; it is caught
            // here, so the label keeps its layout text.
            tvStaffName.setText(application.staffObject.getString("staffName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Region setup runs before the channel label, and may start network requests whose results
        // arrive later through MyHandler.
        initArea();
        
        if (application.channelListBean!=null && 
                application.channelListBean.channelList!=null && 
                application.channelListBean.channelList.size()!=0) {
            // application.channel_row must be a valid index into channelList; it is the row last
            // chosen in the channel popup.
            Channel_item_Bean channelItemBean=application.channelListBean.channelList.get(application.channel_row);
            tvChannelName.setText(channelItemBean.name);
        }else{
            // This fallback is shown when the channel list bean, its list, or the list contents
            // are missing.
            tvChannelName.setText("渠道获取失败.");
        }
    }
    
    /**
     * 初始化区域初始值
     */
    public void initArea(){
        
        //首先获取省份的缓存资源信息、若有数据
        JSONArray provice=CommonApplication.getInstance().areaResources_Provice;
        // There are three paths: use cached provinces and cities, use cached provinces but fetch
        // cities, or fetch provinces (code 21) when no province cache exists.
        if (provice!=null && provice.length()!=0) {
            
            // This field holds the same array as the local provice variable, which the city loop
            // below reads.
            areaParentTreeOfChannel=CommonApplication.getInstance().areaResources_Provice;
            
            //本地有选定的省份 ，那么显示该区域名称
            if (CommonApplication.getInstance().areaItemBean_Provice!=null) {
                // The province and city names are joined with no separator, and the city is shown
                // only when a province is also selected.
                if (CommonApplication.getInstance().areaItemBean_City!=null) {
                    tvAreaName.setText(CommonApplication.getInstance().areaItemBean_Provice.regionName
                            +CommonApplication.getInstance().areaItemBean_City.regionName);
                }else{
                    tvAreaName.setText(CommonApplication.getInstance().areaItemBean_Provice.regionName);
                }
                
            }else{
                //没有，那么用标记为渠道区域的省份名字进行设置
                for (int i = 0; i < areaParentTreeOfChannel.length(); i++) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = areaParentTreeOfChannel.getJSONObject(i);
                        // A missing "isChannelArea" or "regionName" key throws JSONException,
                        // which is caught per entry so the remaining provinces are still checked.
                        if ("Y".equals(jsonObject.getString("isChannelArea"))) {
                            tvAreaName.setText(jsonObject.getString("regionName"));
                        }                  
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                }
            }
            
            //地市数据存不存在
            JSONArray city=CommonApplication.getInstance().areaResources_City;
            // Without cached cities, one child request is sent for every province. Each reply
            // arrives as code 22, and case 22 copies whatever the application's city cache holds
            // at that moment.
            if (city==null || city.length()==0) {
                //拿出对应省份对象，然后根据省份ID 获取下级地市信息areaChildenRequest
                for (int i = 0; i < provice.length(); i++) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = provice.getJSONObject(i);
                        String commonRegionId=jsonObject.getString("commonRegionId");
                        areaChildenRequest(commonRegionId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returning here leaves areaNextLevelTreeOfChannel null until a code 22 message is
                // handled, so a wheel opened before then gets no city list.
                return;
            }else{
                areaNextLevelTreeOfChannel=CommonApplication.getInstance().areaResources_City;
            }
            
        }else{
            //否则 就进行省份数据的获取 areaRequest() 
            areaRequest();
        }
        
        
    }
    
    /**
     * 自定义Handler
     */
    public class MyHandler extends CommonHandler{
        
        /**
         * MyHandler runs on the thread that created it, so each case may touch views directly. The
         * superclass handler runs first for every message.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                
                
                //区域改变后的地市请求请求
                case 22:
                    
                    // This only refreshes the activity's copy of the city array; it does not
                    // update the region label.
                    areaNextLevelTreeOfChannel=CommonApplication.getInstance().areaResources_City;
                    break;
                    
                    //区域请求 -- 首次进出使用
                case 21:
                    
                    // Both the empty check and the early return cover a failed or empty province
                    // reply; the label and the selection stay as they were.
                    areaParentTreeOfChannel=CommonApplication.getInstance().areaResources_Provice;
                    if (areaParentTreeOfChannel==null || areaParentTreeOfChannel.length()==0) {
                        return;
                    }
                    for (int i = 0; i < areaParentTreeOfChannel.length(); i++) {
                        JSONObject jsonObject;
                        try {
                            // Each province is handled on its own. A JSONException on one entry
                            // skips the rest of that entry but not the later provinces.
                            jsonObject = areaParentTreeOfChannel.getJSONObject(i);
                            if ("Y".equals(jsonObject.getString("isChannelArea"))) {
                                tvAreaName.setText(jsonObject.getString("regionName"));
                                
                                // Gson maps the flagged province's JSON fields onto Area_item_Bean
                                // by name, and the result becomes the selected province, replacing
                                // any earlier one.
                                Gson gson=new GsonBuilder().create();
                                Area_item_Bean bean=gson.fromJson(jsonObject.toString(), Area_item_Bean.class);
                                CommonApplication.getInstance().areaItemBean_Provice=bean;
                                
                            }
                            
                            // A child request is sent for every province, flagged or not, and each
                            // one calls showProgressDialog again.
                            String commonRegionId=jsonObject.getString("commonRegionId");
                            //请求地市数据
                            areaChildenRequest(commonRegionId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    //取当前选定的地市ID，没有则取省份ID
                    String areaCommonId=null;
                    // The city selection takes priority. The province id is used only when no city
                    // is selected, and the id stays null when neither is selected.
                    if (CommonApplication.getInstance().areaItemBean_City==null) {
                        if (CommonApplication.getInstance().areaItemBean_Provice!=null) {
                            areaCommonId=CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
                        }
                    }else{
                        areaCommonId=CommonApplication.getInstance().areaItemBean_City.commonRegionId;
                    }
                    
                    if (areaCommonId!=null) {
                        // Example: after "ch" is removed, "1230000" has length 7 and its substring
                        // from index 3 is "0000", so the method returns. Nothing follows the
                        // switch, so each return here ends handling exactly as the break does.
                        areaCommonId=areaCommonId.replaceAll("ch", "");
                        if (areaCommonId.length()==7) {
                            String s=areaCommonId.substring(3);
                            if ("0000".equals(s)) {//表示获取的是省份的ID
                                return;
                            }
                        }
                    }else{
                        return;
                    }
                    break;
                    
                    //跳转首页
                case 9:
                    
                    // The "Entrance" extra is passed to the home screen. overridePendingTransition
                    // must come right after startActivity for the slide animation to apply to this
                    // transition.
                    Intent intent=new Intent(activity,QSHomeActivity.class);
                    intent.putExtra("Entrance", true);
                    CommonUtil.getCommonUtil().activityDestroy();
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                    
                    //切换渠道成功
                case 8:
                    //重置数据刷新
                    application.isNeedCount=true;//表示需要单品业务统计的标识...设置为true
                    
                    // Only the channel popup is dismissed here. The region popup is not touched.
                    closePop();
                    
                    //改变渠道，那么 将存储的 区域以及站点 及对应的 产品列表删除
                    CommonApplication.getInstance().areaItemBean_Provice=null;
                    CommonApplication.getInstance().areaItemBean_City=null;
                    
                    CommonApplication.getInstance().areaResources_Provice=null;
                    CommonApplication.getInstance().areaResources_City=null;
                    
                    CommonApplication.getInstance().custInfoBean=null;//客户资料信息
                    CommonApplication.getInstance().prodItemBean=null;//产品列表
                    
                    // channel_row was set by bCompleteListener before the request was sent. A type
                    // of "20" keeps the user here and reloads provinces; any other value,
                    // including null, opens YXSHomeActivity instead.
                    Channel_item_Bean channelItemBean=application.channelListBean.channelList.get(application.channel_row);
                    if (channelItemBean.isStrBusi!=null && "20".equals(channelItemBean.isStrBusi)) {
                        //请求区域列表
                        areaRequest();
                    }else {
                        Intent toHome=new Intent(activity, YXSHomeActivity.class);
                        toHome.putExtra("Entrance", true);
                        CommonUtil.getCommonUtil().activityDestroy();
                        startActivity(toHome);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
            }
            
        }
    }
    
    public void backClick(View view) {
        // The back and home buttons both call goBack with the clicked view.
        goBack(view);
    }
    
    public void homeClick(View view) {
        goBack(view);
    }
    
    //校验窗口，如果存在则 关闭
    public void closePop(){
        // Setting the field to null after dismissing lets repeated calls pass safely and marks
        // that no channel popup is open.
        if (pagePopWindow!=null) {
            pagePopWindow.dismiss();
            pagePopWindow=null;
        }
    }
    
    /**
     * 初始化区域请求
     */
    public void areaRequest(){
        // The province reply arrives as code 21. The request receives pageThreadList and the
        // handler.
        showProgressDialog("");
        AreaRequest pAreaRequest=new AreaRequest(pageThreadList, handler, 21);
        pAreaRequest.sendRequest();
    }
    
    /**
     * 地市数据请求
     */
    public void areaChildenRequest(String parentAreaId){
        
        showProgressDialog("");
        
        // parentAreaId is a province's commonRegionId, and the reply arrives as code 22.
        AreaChildenRequest pAreaChildenRequest=new AreaChildenRequest(pageThreadList, handler,
                22,parentAreaId);
        
        pAreaChildenRequest.sendRequest();
    }
    
    /**
     * 区域切换
     */
    @SuppressWarnings("deprecation")
    public void pageSwitchCommonRegion(View view){
        
        // An open channel popup is closed first so the two popups are not shown together.
        closePop();
        
        hideKeyboard(view);//隐藏输入法
        
        showAreaPop(view);
        
    }
    
    /**
     * 展示区域 popwindow
     */
    @SuppressWarnings("deprecation")
    public void showAreaPop(View view){
        
        // The region popup cannot open until province data has been loaded, either from the cache
        // or through a code 21 reply.
        if (areaParentTreeOfChannel==null || areaParentTreeOfChannel.length()==0) {
            return;
        }
        
        // 获取自定义布局文件pop_wheelview.xml的视图
        View popView = getLayoutInflater().inflate(R.layout.pop_wheelview,null);
        // 创建PopupWindow实例,宽度铺满,高度自适应
        pageAreaPop = new PopupWindow(popView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
        pageAreaPop.setTouchable(true);
        pageAreaPop.setFocusable(true);
        
        // 设置好参数之后再show   
        pageAreaPop.setAnimationStyle(R.style.mypopwindow_anim_style);
        
        // A new AreaViewWheel is built each time the popup opens. When one existed before, its
        // searchProvinceId and searchCityId are carried over so the wheel reopens at the last
        // position.
        if (pageViewWheel!=null) {
            
            //拿出存储的区域ID,再次传入，从而确定指定的区域ID
            String searchProvinceId=pageViewWheel.searchProvinceId;
            String searchCityId=pageViewWheel.searchCityId;
            
            pageViewWheel=new AreaViewWheel(activity,tvAreaName,popView,pageAreaPop);
            pageViewWheel.initWheel(areaParentTreeOfChannel,areaNextLevelTreeOfChannel,
                    searchProvinceId,searchCityId);
            
        }else{
            // On the first opening, the selected province and city ids from the application are
            // used, and an empty string stands for no selection.
            String searchProvinceId="";
            String searchCityId="";
            
            if (CommonApplication.getInstance().areaItemBean_Provice!=null) {
                searchProvinceId=CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
            }
            if (CommonApplication.getInstance().areaItemBean_City!=null) {
                searchCityId=CommonApplication.getInstance().areaItemBean_City.commonRegionId;
            }
            
            pageViewWheel=new AreaViewWheel(activity,tvAreaName,popView,pageAreaPop);
            pageViewWheel.initWheel(areaParentTreeOfChannel,areaNextLevelTreeOfChannel,
                    searchProvinceId, searchCityId);
        }
        
        // The popup is anchored to the bottom of the llOne layout, filling the width, with its
        // height taken from its content.
        pageAreaPop.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
    }
    
    /**
     * 切换渠道集合
     */
    public void pageSwitchChannel(View view){
        
        closePop();
        
        // Without channels there is nothing to list, so a message is shown and no popup is
        // created.
        if(application.channelListBean==null || 
                application.channelListBean.channelList==null || 
                application.channelListBean.channelList.size()==0){

            CommonUtil.getCommonUtil().showMessage(activity, "没有可切换的渠道..");
            return;
        }
        Select_List_Bean pageSelectListBean = new Select_List_Bean();
        pageSelectListBean.selectList = new ArrayList<Select_item_Bean>();
        
        for (Channel_item_Bean channelItemBean : application.channelListBean.channelList) {
            // Every channel becomes a select item built from its id, its name and the flag "N".
            Select_item_Bean selectItem = new Select_item_Bean(channelItemBean.id, channelItemBean.name, "N");
            pageSelectListBean.selectList.add(selectItem);
        }
        
        //用于记录 默认的选中项，传入默认选中列表对象
        pageViewSelect = new ViewSelect(application.channelListBean.channelList.get(application.channel_row).id, pageSelectListBean, tvChannelName);
        
        View popView = getLayoutInflater().inflate(R.layout.pop_selectview,null);
        ((TextView) popView.findViewById(R.id.tvPrompt)).setText("请选择渠道");
        pagePopWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
        pagePopWindow.setTouchable(true);
        pagePopWindow.setFocusable(true);
        pagePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        
        //记住滚轮滚动到哪里了  -- 再次进来时显示
        String selectValue=null;
        if (pageViewSelect!=null) {
            // pageViewSelect was assigned just above, so this check always passes and the starting
            // value comes from the instance built from the current channel.
            selectValue=pageViewSelect.selectValue;//用于上次滑动到指定的值显示
        }
        // bCompleteListener is passed in as the completion callback that the select view triggers
        // when the user confirms a choice.
        pageViewSelect=new ViewSelect(activity, tvChannelName, popView,bCompleteListener);
        pageViewSelect.initWheel(selectValue,pageSelectListBean);
        
        pagePopWindow.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
        
    }
    
    /**
     * Reads the chosen row from the view's id0 tag, stores it in channel_row, and starts the
     * switch request that MyHandler answers as code 8.
     */
    View.OnClickListener bCompleteListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            //当前选择的是哪一行
            int row=Integer.valueOf(view.getTag(R.id.id0).toString());
            
            //记录该项 默认选中的项
            application.channel_row=row;
            
            showProgressDialog("切换渠道中..");
            //渠道切换
            SwitchChannelRequest pSwitchChannelRequest=new SwitchChannelRequest(pageThreadList, handler, 8,application);
            pSwitchChannelRequest.sendRequest();
        }
    };
    
    /**
     * 打开应用下载页面
     */
    public void pageAppDownClick(View view){
        // This activity is not finished here, so pressing back on the download page returns to
        // this screen.
        Intent intent=new Intent(activity,QSAppDownActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
