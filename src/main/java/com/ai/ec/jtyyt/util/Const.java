/*
 * Holds the app's shared constants in two tiers: static final int codes for load prompts, database
 * operations, Handler messages and activity request codes, read straight from the class, and
 * instance fields reached only through the single object that getConst creates on first use. The
 * instance fields hold an activity list, the storage name, a DES object, response codes, relative
 * server paths and card-reader identifier strings. Most instance fields are not final, so a value
 * assigned through the shared instance, such as PORTAL_URL, is what every later reader of that
 * same instance sees.
 */
package com.ai.ec.jtyyt.util;

import android.app.Activity;

import com.ai.ec.jtyyt.util.des.DES;

import java.util.ArrayList;
import java.util.List;

/**
 * 常量类
 * 
 */
public class Const
{
	// 通用参数
	public static final int PARAM_0x9999 = 0x9999;
	/**
	 * PARAM_0x9999 is 39321 in decimal while PARAM_f9999 is negative 9999, so the two general
	 * parameters never compare equal.
	 */
	public static final int PARAM_f9999 = -9999;
	
	// 加载提示
	public static final int SHOW_LOAD_0x9001 = 0x9001;
	/**
	 * The load-prompt codes 0x9001 to 0x9004 run straight into the database codes 0x9005 to
	 * 0x9007, giving seven distinct values in one block well above the Handler codes.
	 */
	public static final int SHOW_LOAD_0x9002 = 0x9002;
	public static final int SHOW_LOAD_0x9003 = 0x9003;
	public static final int SHOW_LOAD_Ox9004 = 0x9004;
	
	// 数据库操作
	public static final int SQLITE_0x9005 = 0x9005;
	public static final int SQLITE_0x9006 = 0x9006;
	public static final int SQLITE_0x9007 = 0x9007;
	
	// Handler 消息码
	public static final int handler_0x0001 = 0x0001;
	/**
	 * These are hex literals, so handler_0x0010 is 16 rather than 10 and handler_0x0040 is 64; the
	 * values 10 through 15 fall between handler_0x0009 and handler_0x0010 and are not assigned
	 * here.
	 */
	public static final int handler_0x0002 = 0x0002;
	public static final int handler_0x0003 = 0x0003;
	public static final int handler_0x0004 = 0x0004;
	public static final int handler_0x0005 = 0x0005;
	public static final int handler_0x0006 = 0x0006;
	public static final int handler_0x0007 = 0x0007;
	public static final int handler_0x0008 = 0x0008;
	public static final int handler_0x0009 = 0x0009;
	public static final int handler_0x0010 = 0x0010;
	public static final int handler_0x0011 = 0x0011;
	public static final int handler_0x0012 = 0x0012;
	public static final int handler_0x0013 = 0x0013;
	public static final int handler_0x0014 = 0x0014;
	public static final int handler_0x0015 = 0x0015;
	public static final int handler_0x0016 = 0x0016;
	public static final int handler_0x0017 = 0x0017;
	public static final int handler_0x0018 = 0x0018;
	public static final int handler_0x0019 = 0x0019;
	public static final int handler_0x0020 = 0x0020;
	public static final int handler_0x0021 = 0x0021;
	public static final int handler_0x0022 = 0x0022;
	public static final int handler_0x0023 = 0x0023;
	public static final int handler_0x0024 = 0x0024;
	public static final int handler_0x0025 = 0x0025;
	public static final int handler_0x0026 = 0x0026;
	public static final int handler_0x0027 = 0x0027;
	public static final int handler_0x0028 = 0x0028;
	public static final int handler_0x0029 = 0x0029;
	public static final int handler_0x0030 = 0x0030;
	public static final int handler_0x0031 = 0x0031;
	public static final int handler_0x0032 = 0x0032;
	public static final int handler_0x0033 = 0x0033;
	public static final int handler_0x0034 = 0x0034;
	public static final int handler_0x0035 = 0x0035;
	public static final int handler_0x0036 = 0x0036;
	public static final int handler_0x0037 = 0x0037;
	public static final int handler_0x0038 = 0x0038;
	public static final int handler_0x0039 = 0x0039;
	public static final int handler_0x0040 = 0x0040;
	
	// startActivityForResult 请求码
	public static final int startActivityForResult_201 = 201;
	/**
	 * Request codes are plain decimals, 201 to 211, one apart and distinct from every Handler code
	 * above.
	 */
	public static final int startActivityForResult_202 = 202;
	public static final int startActivityForResult_203 = 203;
	public static final int startActivityForResult_204 = 204;
	public static final int startActivityForResult_205 = 205;
	public static final int startActivityForResult_206 = 206;
	public static final int startActivityForResult_207 = 207;
	public static final int startActivityForResult_208 = 208;
	public static final int startActivityForResult_209 = 209;
	public static final int startActivityForResult_210 = 210;
	public static final int startActivityForResult_211 = 211;
	
	public static Const con = null; // 常量单例实例
	
	// 本地存储
	public List<Activity> arrayList = new ArrayList<Activity>(); // 栈
	/**
	 * Not final, so assigning a new name through the shared instance changes the storage name for
	 * every later reader of that instance.
	 */
	public String PREFS_NAME = "jtyyt"; // 数据库,文件名称
	/**
	 * Created once with the Const instance, so every caller of getConst works with this same DES
	 * object.
	 */
	public DES des = new DES(); // des加密
	
	// 接口
	public final String RSUCCESS = "POR-0000"; // 接口返回成功
	/**
	 * Both values are Strings, so a response has to be matched as the text "0" or "-1", not as an
	 * int.
	 */
	public final String RSUCCESS_0 = "0";// 版本更新接口返回值
	public final String KEYNEWCUST = "-1"; // 新开户返回的自定义流水号....勿修改
	public final String APK_URL = "http://203.0.113.10:9082/jt_pad_web/apk/LTEMobile.apk"; // apk 下载地址
	public final String VERSION_URL = "http://203.0.113.10:9082/jt_pad_web/apk/version_yxs.xml"; // xml 版本 下载地址	
	
	// Protal接口
	public String PORTAL_URL;
	/**
	 * PORTAL_URL above has no initializer and stays null until something assigns it. This field
	 * ends at "province=", so a province value has to be appended to complete the query.
	 */
	public String PORTAL_DOMAIN_URL = "/login?phoneType=1&province="; // 域名
	/**
	 * Each portal path starts with "/" and carries no host, so on its own it is only the tail of a
	 * request address.
	 */
	public String PORTAL_LOGIN_URL = "/staff/login/applogindo".trim(); // 登录
	public String PORTAL_LOGINOUT_URL = "/staff/login/logout".trim(); // 登出
	public String PORTAL_RESEND_URL = "/staff/login/reSend".trim(); // 短信验证码重发
	public String PORTAL_CUSTAUTHSMSSEND_URL = "/staff/login/custAuthSmsSend".trim(); // 实名认证--发送验证码
	public String PORTAL_CUSTAUTHSMSVALID_URL = "/staff/login/custAuthSmsValid".trim(); // 实名认证--验证码验证
	public String PORTAL_QUERYSECONDBUSINESSMENUAUTH_URL = "/secondBusi/querySecondBusinessMenuAuthJson".trim(); // 认证码渠道验证
	public String PORTAL_SAVEAUTHRECORD_URL = "/secondBusi/saveAuthRecord".trim(); // 保存认证码
	public String PORTAL_CHANNEL_URL = "/staff/login/smsValid".trim(); // 获取渠道信息
	public String PORTAL_CERDTYPE_URL="/app/cust/queryCertType".trim(); // 证件类型查询
	public String PORTAL_SEARCHCUST_URL = "/app/cust/queryCustInfo".trim(); //查询客户信息(对应本地查询和一证多号)
	public String PORTAL_CUSTCERTAUTH_URL = "/app/cust/custCertAuth".trim(); //客户实名认证  (无证件照方式)
	public String PORTAL_CUSTAUTH_URL = "/app/cust/custInfoAuth".trim(); // 返回认证码 或错误信息
	public String PORTAL_PROD_URL = "/app/cust/prodInfoQuery".trim(); // 产品信息查询
	public String PORTAL_SWITCHCHANNEL_URL = "/agent/staffMgr/setCurrentChannel".trim(); // 切换渠道
	public String PORTAL_DECODEUSERINFO_URL = "/app/cust/decodeUserInfo".trim(); // 根据身份证识别读出的信息识别节点
	public String PORTAL_COUNTINFOLIST_URL = "/app/report/qryCountInfoList".trim(); // 工作台详情----统计详情
	public String PORTAL_NOTICEINFOLIST_URL = "/app/main/notice".trim(); // 获取首页公告
	public String PORTAL_AREA_URL = "/app/orderQuery/area".trim(); // 区域信息查询
	public String PORTAL_AREACHILDEN_URL = "/app/orderQuery/commonRegionChilden".trim(); //下级区域信息查询
	
	/**
	 * WEBVIEW_URL sits under /app like most paths, while UPDATE_URL below uses its own root
	 * segment instead.
	 */
	public String WEBVIEW_URL = "/app/main/common".trim(); // webView 地址获取
	public String UPDATE_URL="/ecs_appmanager/service/http/queryVersionUpdateInfo.do".trim();
	
	
	// 原生加载的节点
	public String prodDetailQuery = "/app/prod/prodDetailQuery".trim(); // 预约单查询
	public String offerchange = "/app/order/prodoffer/offerchange/prepare".trim(); // 主副卡体验
	public String attachoffer = "/app/order/attachoffer/prepare".trim(); // 单独附加销售品受理
	public String prodModify = "/app/prodModify/prepare".trim(); // 变更类的业务
	public String toCheckUimUI = "/app/prodModify/toCheckUimUI".trim(); // 停机复机
	public String createCust = "/app/cust/create".trim(); // 新开户
	public String createCustTitle = "/app/cust/realCreate".trim(); // 新开户（获取批量号码）
	public String createCustQuery = "/app/cust/custQueryAdd".trim(); //一证多号未入网用户拍照
	public String updateCust = "/app/cust/update".trim(); // 实名制补登
	public String prodoffer = "/app/order/prodoffer/prepare".trim(); // 主副卡体验
	public String inOrderYsl = "/app/order/inOrderYsl".trim(); // 预受理单归一化
	public String inOrderYslQuery = "/app/order/queryOrderYsl".trim(); // 预受理单归一化--查询
	public String cartMain = "/app/report/cartMain".trim(); // 预受理单归一化--查询.模块设置的入口加载方式
	public String statisticsCartMain = "/app/report/statisticsCartMain".trim(); // 统计--订单模块入口
	public String statisticsCompleteCartMain = "/app/report/statisticsCompleteCartMain"; // 统计--竣工入口
	public String freeInfoMain = "/app/report/freeInfoMain"; // 统计--裸机入口
	public String terminalSalesMain = "/app/report/terminalSalesMain"; // 统计--终端销售入口
	/**
	 * Unlike the path fields around it, addMenu holds a bare keyword with no leading slash.
	 */
	public String addMenu = "addMenu"; // 订单设置--点击此处跳转到首页的更多栏目--业务大全
	public String staffPwd = "/app/staffMgr/staffPwd".trim(); // 员工管理---员工密码
	public String toBindQrCode = "/app/staffMgr/toBindQrCode".trim(); // 员工管理---二维码绑定
	public String toDoublescreen = "/app/push/enter".trim(); // 双屏功能接入
	public String toAmalgamation = "/app/amalgamation/prepare".trim(); // 和包返档
	public String toBroadband = "/app/order/broadband/prepare".trim(); // 宽带竣工.
	public String queryMenu="/staff/queryMenu".trim(); //获取首页栏目权薄接口
	
	
	//全数字升级
	public String QSWEBVIEW_URL="/agent/main/agent_common".trim();// 全数字升级 原生加载（基于web接口）
	
	/**
	 * The full digital upgrade paths live under /agent instead of /app, like QSWEBVIEW_URL above.
	 */
	public String qsCustLocation="/agent/cust/custQuery/prepare".trim(); // 全数字升级--本地查询
	public String qsBuyPhone="/agent/mktRes/phoneList".trim(); // 全数字升级--选号拍照
	public String qsBuyNumber="/agent/order/prodoffer/prepare".trim(); // 全数字升级--新开拍购号
	
	
	
	// 云资源
	public String PORTAL_GETCLOUDPARAM_URL = "/common/getCloudParam".trim(); // 获取cereID / cereKey
	public String PORTAL_CLOUDDECODECERT_URL = "/common/decodeCert".trim(); // 云资源解码
	public String PORTAL_SAVECLOUDLOG_URL = "/common/saveCloudLog".trim(); //保存identityId (此节点要跟上传图片一起)
	/**
	 * AGREEPHOTO is rooted at /order, with no /app or /common segment in front.
	 */
	public String AGREEPHOTO="/order/sign/agreePhoto".trim();  //会话错误信息 节点 (点击'继续',进入主入口判断是否需要重新签到)
	
	public String PORTAL_APPUPDATEFLAG_URL = "/app/main/appUpdateFlag".trim();
	public String PORTAL_GETNOTICEURL = "/app/main/getNoticeUrl".trim();
	
	public String PORTAL_GETDATAGUARDURL = "/getDataGuardUrl".trim(); // 获取dataguard地址信息

	public String UPLOADPICTURESFILETOFTP_URL="/app/mktRes/upLoadPicturesFileToFtp".trim(); //升级全数字上传图片		
	public String PORTAL_DOWNLOADNOTICEATTACHURL="/app/main/downloadNoticeAttach".trim(); //公告图片
	
	/*第三方读卡器善DeviceId*/
	public String bootHD="HDCS601B";
	/**
	 * Each value is a fixed reader device identifier; editing one changes which device name that
	 * field stands for.
	 */
	public String bootKE="KT8000";
	public String bootYA="YADR";
	public String bootHSDZ="CVR";
	public String bootWHXBY="SNBC";
	public String bootBJZD="Dual";
	public String bootJLDZ="iDR230";
	public String bootST="CENTERM";
	
//	DeviceSN 前缀
	public String bootPT="PT";
	/**
	 * Per the heading, these are prefixes of a device serial number rather than whole identifiers,
	 * e.g. "X-" and "SR" are only leading characters.
	 */
	public String bootSES="SS";
	public String bootINVS="INVS300";
	public String bootX="X-";
	public String bootSR="SR";

	// 云资源开关
	public final boolean isCanUseCloud = true; // 控制云资源开关
	
	/**
	 * Builds the instance on the first call and returns that same object afterwards; because con
	 * is public, setting it to null makes the next call build a fresh instance with every field
	 * back at its initial value.
	 */
	public static Const getConst()
	{
		if (con == null)
			con = new Const();
		return con;
	}
}
