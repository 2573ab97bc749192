/*
 * Serves as the process-wide Application object and a shared holder of session state. onCreate
 * installs a crash handler as the default uncaught-exception handler, publishes the instance for
 * getInstance, then init fills in storage paths and the device id. The many public fields are
 * plain mutable values that other code can read and write through getInstance(); nothing here
 * saves them or synchronizes access to them.
 */
package com.ai.ec.jtyyt.application;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.ai.ec.jtyyt.bean.Area_List_Bean;
import com.ai.ec.jtyyt.bean.Area_item_Bean;
import com.ai.ec.jtyyt.bean.Channel_List_Bean;
import com.ai.ec.jtyyt.bean.CustInfo_List_Bean;
import com.ai.ec.jtyyt.bean.Notice_List_Bean;
import com.ai.ec.jtyyt.bean.Prod_item_Bean;
import com.ai.ec.jtyyt.database.bean.SelectMenu;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommonApplication extends Application {
    /**
     * Assigned in onCreate; getInstance returns null until then.
     */
    private static CommonApplication application;
    
    /**
     * Final and false, so every check of it evaluates the same way for the whole run.
     */
    public final boolean isUseNewUI = false; // 控制UI版本
    
    public CookieStore cookieStore;
    public Notice_List_Bean noticeListBean;
    public Channel_List_Bean channelListBean;
    public CustInfo_List_Bean custInfoBean;
    public SelectMenu currentSelectMenu;
    public JSONObject staffObject;
    public String custOrderCnt,completedOrderCnt,terminalSalesCnt;
    
    public Area_List_Bean areaList_Provice,areaList_City;
    /**
     * 包含省市信息
     */
    public JSONArray areaResources_Provice,areaResources_City;
    public Area_item_Bean areaItemBean_Provice,areaItemBean_City;
    public JSONArray oneMenuResources,twoMenuResources;
    
    public String payType;//1网厅支付 2 pos
    

    public Prod_item_Bean prodItemBean;
    public String DB_ADDRESS;
    public String IMG_ADDRESS;
    public String deviceId;
    
    //同城易购创建订单后返回data标识
    public String payProcess;
    public String payOrderId;
    public String totalFee;
    
    //是否需要手势密码
    public final boolean isUseGustureLock = false;
    public boolean isGustureLock = false;
    
    //是否是e服务
    public boolean isYXS = true;

    public boolean isCanOrder = false;//同城易购只有从渠道跳转过来的,才能下单标识
    public boolean isCreateCust = false;//订单位置,为true说明已经创建客户了,订单生成客户号码,操作委托授权
    public int channel_row = 0;//渠道列表选择条目的下标
    
    public String searchProdType = "12";//同城易购,search接口,传递类型,1,充值缴费首页搜索,2，机批界面搜索，传1查全部，传2查当前位置
    
    /**
     * 室内定位所需要的说明标识
     */
    public boolean isNeedCount = false;//是否需要计数,默认不计数
    public boolean isJumpAuth = false;//是否需要跳转到委托授权,默认不跳转
    public String isLocationJumpAuthType = "";//跳转到哪个界面，1.室内定位跳转,2 营业厅预约跳转
    public boolean isCallUpdate = false;
    public boolean haveNewNotice = false;//是否和上一次版本号一样
    public boolean custLocation = false;//表示是否是第一次登录,判断是否需要调用地图公共组件
    public String noticeFileName = "";//存储公告消息的xml文件名	

    @Override
    public void onCreate() {
        // The handler is installed before super.onCreate and init, so an exception thrown during
        // that setup already reaches it.
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(this);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        super.onCreate();
        application = this;
        init();
        
    }

  
    
    public void init() {
		// With package name p this gives /data/data/p/databases/; the trailing slash lets callers
		// append a file name directly.
		DB_ADDRESS = "/data/data/" + getPackageName() + "/databases/";
		IMG_ADDRESS = "/data/data/" + getPackageName() + "/img_rosource/";
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission and can return null when no device id is
		// available, so deviceId may be null.
		deviceId = tm.getDeviceId(); 
		
	}
    
    public static CommonApplication getInstance() {
		return application;
	}

}
