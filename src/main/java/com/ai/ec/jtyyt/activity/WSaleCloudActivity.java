/*
 * Reads an identity card through a cloud reader SDK, either from an NFC tag or an OTG reader, and
 * shows the decoded holder data. Cloud read parameters are requested using the device ID and
 * arrive as message 40. A tag discovery or the OTG button then runs CloudReadCert on the pool
 * thread with those parameters, and the result is posted back as message 41. On success, message
 * 41 sends the result content for decryption, and the reply (message 48) fills the form; on
 * failure, it colours the step bar up to the failing step. Every read that has a stepFlag or
 * succeeds is logged, and pressing "确定" returns the decoded bean to the caller.
 */
package com.ai.ec.jtyyt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.bean.CloudParamBean;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.portal.CloudDecodeCertRequest;
import com.ai.ec.jtyyt.portal.GetCloudParamRequest;
import com.ai.ec.jtyyt.portal.SaveCloudLogRequest;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.FileOperationsJava;
import com.ctsi.idcertification.CloudReaderClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class WSaleCloudActivity extends BaseActivity{
	/**
	 * Decoded card data from message 48, handed back to the caller by pageSure once btnSure reads
	 * "确定".
	 */
	IdCard_Bean bean;
	LinearLayout pView;
	TextView tvError;
	Button btnSure;
	Button btnStep1;
	Button btnStep2;
	Button btnStep3;
	Button btnStep4;
	View vStep1;
	View vStep2;
	View vStep3;
	TextView tvNfcHint;
	String cloudType;
	/**
	 * Parameters from the latest message 40; null until the first reply, so both read paths check
	 * it and its data and fall back to message 50 to request them again.
	 */
	CloudParamBean cloudParamBeanbean;
	
	/**
	 * Set around CloudReadCert on the pool thread and sent with the log request in message 41.
	 */
	long beginTime;
	long endTime;
	String inParams;
	String outParams;
	/**
	 * busiSerial parsed from businessExt in message 40 and shown in the error text; it keeps its
	 * old value (initially null) if parsing fails or the code is nonzero.
	 */
	String busiSerialString;
	
	@Override
	public void initView() {
		// The handler must exist before any request or thread is started, since all of them post
		// their replies to it.
		handler = new MyHandler();
		setContentView(R.layout.activity_wsalecloud);
		
		pView = (LinearLayout) findViewById(R.id.llView);
		tvError = (TextView) findViewById(R.id.tvError);
		
		//获取页面button
		btnSure = (Button) findViewById(R.id.btnSure);
		btnStep1 = (Button) findViewById(R.id.btnStep1);
		btnStep2 = (Button) findViewById(R.id.btnStep2);
		btnStep3 = (Button) findViewById(R.id.btnStep3);
		btnStep4 = (Button) findViewById(R.id.btnStep4);
		vStep1 = (View) findViewById(R.id.vStep1);
		vStep2 = (View) findViewById(R.id.vStep2);
		vStep3 = (View) findViewById(R.id.vStep3);
		//获取nfc感应提示
		tvNfcHint = (TextView) findViewById(R.id.tvNfcHint);
		
		//获取调用页面上送参数
		cloudType = getIntent().getStringExtra("cloudType");
		// The caller must supply the cloudType extra; equals is called on it directly, so an
		// absent extra throws here.
		if (cloudType.equals("nfc")) {
			this.setTitleNameHideSearch("NFC证件识别");
		} else if(cloudType.equals("otg")) {
			this.setTitleNameHideSearch("OTG证件识别");
			// In OTG mode, btnSure starts the read; in NFC mode, the tag callback starts it
			// instead.
			btnSure.setVisibility(View.VISIBLE);
			btnSure.setText("OTG识别");
		}
		
		//实例化nfc监听
		initReaderCallback();
	}
	
	@Override
	public void initData() {
		//实例化云端SDK处理类
		reader = new CloudReaderClient(this);
		
		//请求云卡入参
		showProgressDialog("云卡入参读取中..");
		// The device ID goes into the parameter request, whose reply is handled as message 40.
		TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(TELEPHONY_SERVICE);
		GetCloudParamRequest pGetCloudParamRequest = new GetCloudParamRequest(pageThreadList,
				handler,40,tm.getDeviceId());
		pGetCloudParamRequest.sendRequest();
		
		//nfc方式下,显示不同手机感应提示
		if(cloudType.equals("nfc")) {
			// Parallel lists split on ';': entry i of the model list pairs with entry i of the
			// hint list, and the loop below starts at index 1, so entry 0 is never matched.
			arrPHONE_MODEL = activity.getString(R.string.PHONE_MODEL).split(";");
			arrPHONE_NFC_HINT = activity.getString(R.string.PHONE_NFC_HINT).split(";");
			new Thread() {
				@Override
				public void run() {
					int iCount = 1;
					for (iCount = 1; iCount < arrPHONE_MODEL.length; iCount++) {
						String PHONE_MODE = arrPHONE_MODEL[iCount];
						// An entry matches when it contains the device model as a substring, e.g.
						// entry "A10,A11" matches model "A11"; the first match wins, and the hint
						// becomes "entry:hint".
						if (PHONE_MODE.indexOf(Build.MODEL) >= 0) {
							nfc_hint = PHONE_MODE+":"+arrPHONE_NFC_HINT[iCount];
							break;
						}
					}
					// Message 51 is sent even without a match; nfc_hint then stays "" and the
					// handler leaves the hint hidden.
					handler.sendEmptyMessage(51);
				}
			}.start();
		}		
	}
	
	/**
	 * 详细描述：重新测试设备
	 */
	public void reTestDeviceClick(View target) {
		
		// Clears the previous result and step colours before asking for fresh parameters.
		clearViewData();
		
		//请求云卡入参
		showProgressDialog("云卡入参读取中..");
		TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(TELEPHONY_SERVICE);
		GetCloudParamRequest pGetCloudParamRequest = new GetCloudParamRequest(pageThreadList,handler,40,tm.getDeviceId());
		pGetCloudParamRequest.sendRequest();
	}
	
	/**
	 * 详细描述：点击处理事件
	 */
	public void pageSure(View target) {
		// The button label selects the action: "OTG识别" starts a read, and any other label (message
		// 48 sets "确定") returns the decoded bean.
		if (btnSure.getText().equals("OTG识别")) {
			if(cloudParamBeanbean != null&&cloudParamBeanbean.data!=null){
				pool.execute(new Runnable() {
					@Override
					public void run() {
						beginTime = System.currentTimeMillis();
						// Blocking SDK call run off the UI thread; mode 1 is the OTG read, while
						// the NFC path passes 2 and the tag.
						Map<String,Object> resultMap = reader.CloudReadCert(cloudParamBeanbean.data.appId,
								cloudParamBeanbean.data.timestamp, cloudParamBeanbean.data.nonce,
								cloudParamBeanbean.data.businessExt, cloudParamBeanbean.data.signature,1);
						endTime = System.currentTimeMillis();
						// A null result posts nothing, so the screen is left as it was.
						if(resultMap!=null){
							map = resultMap;
							handler.sendEmptyMessage(41);
						}
					}
				});
				
			}else{
				handler.sendEmptyMessage(50);
			}		
		} else {
			Intent intent = getIntent();
			// The bean is attached to this activity's own intent, which setResult passes back to
			// the caller.
			intent.putExtra("data",bean); 
			setResult(RESULT_OK, getIntent());
			finish();
	    	overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
	}
	
	//界面数据初始化
	public void clearViewData() {
		tvError.setText("");
		tvError.setVisibility(View.GONE);
		
		// Outside OTG mode, the button stays hidden until a decode succeeds and message 48 shows
		// it again.
		if ("otg".equals(cloudType)){
			btnSure.setText("OTG识别");
		} else {
			btnSure.setVisibility(View.GONE);
		}
		btnStep1.setBackgroundResource(R.drawable.bg_home_menu_gray);
		btnStep2.setBackgroundResource(R.drawable.bg_home_menu_gray);
		btnStep3.setBackgroundResource(R.drawable.bg_home_menu_gray);
		btnStep4.setBackgroundResource(R.drawable.bg_home_menu_gray);
		
		vStep1.setBackgroundColor(getResources().getColor(R.color.gray));
		vStep2.setBackgroundColor(getResources().getColor(R.color.gray));
		vStep3.setBackgroundColor(getResources().getColor(R.color.gray));
		
		// Field views are looked up inside pView each time rather than kept in fields.
		TextView tvName = (TextView) pView.findViewById(R.id.tvName);
		tvName.setText("");
		TextView tvSex = (TextView) pView.findViewById(R.id.tvSex);
		tvSex.setText("");	
		TextView tvNation = (TextView) pView.findViewById(R.id.tvNation);
		tvNation.setText("");
		TextView tvBornDay = (TextView) pView.findViewById(R.id.tvBornDay);
		tvBornDay.setText("");
		TextView tvCertAddress = (TextView) pView.findViewById(R.id.tvCertAddress);
		tvCertAddress.setText("");
		TextView tvCertNumber = (TextView) pView.findViewById(R.id.tvCertNumber);
		tvCertNumber.setText("");
		TextView tvCertOrg = (TextView) pView.findViewById(R.id.tvCertOrg);
		tvCertOrg.setText("");
		TextView tvEffDate = (TextView) pView.findViewById(R.id.tvEffDate);
		tvEffDate.setText("");
		ImageView ivPhone = (ImageView) pView.findViewById(R.id.ivPhone);
		ivPhone.setImageBitmap(null);
	}
	
	/**
	 * 侦听NFC消息处理类
	 */
	private CloudReaderClient reader;
	NfcAdapter.ReaderCallback nfcCallBack; 
	@SuppressLint("NewApi") 
	private void initReaderCallback() {
		try {
		// On platforms lacking NfcAdapter.ReaderCallback the error is swallowed, leaving
		// nfcCallBack null when it is passed to connect.
		nfcCallBack = new NfcAdapter.ReaderCallback(){
			@Override
			public void onTagDiscovered(final Tag tag) {
				if(tag!=null){//已发现Tag，关闭前台分发
					// Once a tag is found, foreground dispatch is turned off for this activity.
					nfcAdapter.disableForegroundDispatch(activity);
				}
				//如果请求云端参数都没有应答，弹出提示框，并重新取云卡入参
				if(cloudParamBeanbean == null||cloudParamBeanbean.data==null){
					handler.sendEmptyMessage(50);
				}else{
					//启动线程读取证件信息
					pool.execute(new Runnable() {
						@Override
						public void run() {
							beginTime = System.currentTimeMillis();
							// The discovered tag is handed to the SDK so it reads the card through
							// it.
							Map<String,Object> resultMap = reader.CloudReadCert(cloudParamBeanbean.data.appId,
									cloudParamBeanbean.data.timestamp, cloudParamBeanbean.data.nonce,
									cloudParamBeanbean.data.businessExt, cloudParamBeanbean.data.signature,2,tag);
							endTime = System.currentTimeMillis();
							if(resultMap!=null){
								map = resultMap;
								handler.sendEmptyMessage(41);
							}
						}
					});
				}
			}
		};
		}catch(NoClassDefFoundError e){
		}
	}
	
	//页面恢复时连接读卡器
	@Override 
	protected void onResume() { 
		super.onResume(); 
		reader.connect(2, nfcCallBack);
	}

	//页面关闭
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (reader != null){
			// Releases the SDK and drops the reference after the activity is destroyed.
			reader.clear();
			reader = null;
		}
	}
	
	String signature = "SIGNATURE_PLACEHOLDER";
	/**
	 * 详细描述：handler回调，用于对bean的处理
	 * 
	 */
	public class MyHandler extends CommonHandler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 40://请求云卡入参
				cloudParamBeanbean = (CloudParamBean) msg.getData().getSerializable("data");
				// Code 0 means the parameters are usable. The bean is stored whatever the code, so
				// the read paths still proceed whenever its data is non-null.
				if(cloudParamBeanbean.code == 0){
					try{
						// businessExt must be JSON holding busiSerial; otherwise the exception
						// text is shown and busiSerialString keeps its old value.
						JSONObject businessExt = new JSONObject(cloudParamBeanbean.data.businessExt);
						busiSerialString = businessExt.getString("busiSerial");	
					}catch(Exception e){
						CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
					}						
				}else{
					CommonUtil.getCommonUtil().showMessage(activity, "调用云读卡入参出错！code="+cloudParamBeanbean.code);	
				}
				break;
			case 41://显示证件信息
				clearViewData();
				
				if(map!=null)
				{
					// Flag sent with the log: "0" when resultFlag is 0, "1" otherwise.
					String isSucess = "1";
					// resultFlag 0 means the cloud read succeeded; any other value is shown as the
					// error number.
					int resultCode = Integer.valueOf(map.get("resultFlag").toString());
					if(resultCode == 0){//调用成功
						isSucess = "0";
						String content = (String) map.get("resultContent");
						
						btnStep1.setBackgroundResource(R.drawable.bg_home_menu4);
						btnStep2.setBackgroundResource(R.drawable.bg_home_menu4);
						btnStep3.setBackgroundResource(R.drawable.bg_home_menu4);
						btnStep4.setBackgroundResource(R.drawable.bg_home_menu4);
						
						vStep1.setBackgroundColor(getResources().getColor(R.color.green));
						vStep2.setBackgroundColor(getResources().getColor(R.color.green));
						vStep3.setBackgroundColor(getResources().getColor(R.color.green));
						
						showProgressDialog("云卡解密中..");
						// The encrypted content goes to the decode request, whose reply arrives as
						// message 48.
						CloudDecodeCertRequest pCloudDecodeCertRequest = new CloudDecodeCertRequest(pageThreadList,
								handler, 48, content);
						pCloudDecodeCertRequest.sendRequest();
					}
					else{		
						// Without stepFlag, the handler returns early and neither shows the error
						// text nor sends the log.
						if(map.get("stepFlag")==null)
							return;
						
						// stepFlag marks the failing step. For example, step 3 turns steps 1 and 2
						// green with their joining bars and marks step 3 with bg_home_menu7. A
						// value of 4 or more turns all steps green, and a value below 1 leaves
						// everything grey from clearViewData.
						int step = Integer.valueOf(map.get("stepFlag").toString());
						if (step == 1) {
							//显示错误信息
							btnStep1.setBackgroundResource(R.drawable.bg_home_menu7);
						}else if (step == 2) {
							btnStep1.setBackgroundResource(R.drawable.bg_home_menu4);
							vStep1.setBackgroundColor(getResources().getColor(R.color.green));
							btnStep2.setBackgroundResource(R.drawable.bg_home_menu7);
						}else if (step == 3) {
							btnStep1.setBackgroundResource(R.drawable.bg_home_menu4);
							vStep1.setBackgroundColor(getResources().getColor(R.color.green));
							btnStep2.setBackgroundResource(R.drawable.bg_home_menu4);
							vStep2.setBackgroundColor(getResources().getColor(R.color.green));
							btnStep3.setBackgroundResource(R.drawable.bg_home_menu7);
						}else if (step >= 4) {
							btnStep1.setBackgroundResource(R.drawable.bg_home_menu4);
							btnStep2.setBackgroundResource(R.drawable.bg_home_menu4);
							btnStep3.setBackgroundResource(R.drawable.bg_home_menu4);
							btnStep4.setBackgroundResource(R.drawable.bg_home_menu4);
							
							vStep1.setBackgroundColor(getResources().getColor(R.color.green));
							vStep2.setBackgroundColor(getResources().getColor(R.color.green));
							vStep3.setBackgroundColor(getResources().getColor(R.color.green));
						}
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
						String currentTime = df.format(new Date());// new Date()为获取当前系统时间
					    // Error text joins the current time, the serial, resultCode and the SDK's
					    // errorMsg.
					    String showMessage = "时间:"+currentTime+"\n流水号:"+busiSerialString+"\n错误编号:"+String.valueOf(resultCode)+"\n错误信息: "+(String) map.get("errorMsg");
					    tvError.setText(showMessage);
						tvError.setVisibility(View.VISIBLE);
					}	
					
					//保存日志
					Gson gson = new GsonBuilder().create();
					// Logs the request parameters and the raw result map as JSON, together with
					// the timing measured on the pool thread.
					inParams = gson.toJson(cloudParamBeanbean.data);
					outParams = gson.toJson(map);
					SaveCloudLogRequest pSaveCloudLogRequest = new SaveCloudLogRequest(pageThreadList, handler,1,isSucess,beginTime,endTime,inParams,outParams);
					pSaveCloudLogRequest.sendRequest();
				}
				break;
			case 48://解密成功，显示证件信息
				// Changing the label to "确定" makes the next pageSure return the bean instead of
				// reading.
				btnSure.setVisibility(View.VISIBLE);
				btnSure.setText("确定");
				
				bean = (IdCard_Bean) msg.getData().getSerializable("data");
				// A null picture is normalised to "", so the picture check below only has to test
				// for empty.
				if (bean.identityPic == null) {
					bean.identityPic = "";
				}
				
				TextView tvName = (TextView) pView.findViewById(R.id.tvName);
				tvName.setText(bean.partyName);
				TextView tvSex = (TextView) pView.findViewById(R.id.tvSex);
				// Gender "0" shows 女; any other value, null included, shows 男.
				if ("0".equals(bean.gender)) {
					tvSex.setText("女");
				} else {
					tvSex.setText("男");
				}
				
				TextView tvNation = (TextView) pView.findViewById(R.id.tvNation);
				tvNation.setText(bean.nation);
				TextView tvBornDay = (TextView) pView.findViewById(R.id.tvBornDay);
				tvBornDay.setText(bean.bornDay);
				TextView tvCertAddress = (TextView) pView.findViewById(R.id.tvCertAddress);
				tvCertAddress.setText(bean.certAddress);
				TextView tvCertNumber = (TextView) pView.findViewById(R.id.tvCertNumber);
				tvCertNumber.setText(bean.certNumber);
				TextView tvCertOrg = (TextView) pView.findViewById(R.id.tvCertOrg);
				tvCertOrg.setText(bean.certOrg);
				TextView tvEffDate = (TextView) pView.findViewById(R.id.tvEffDate);
				// Validity is shown as "effDate-expDate".
				tvEffDate.setText(bean.effDate + "-"+ bean.expDate);

				ImageView ivPhone = (ImageView) pView.findViewById(R.id.ivPhone);
				if (bean.identityPic != null&&!"".equals(bean.identityPic)) {
					FileOperationsJava fileOperationsJava = new FileOperationsJava();
					// Turns the picture string into a bitmap; a null bitmap leaves the image
					// empty.
					Bitmap bitmapPhone = fileOperationsJava.stringtoBitmap(bean.identityPic);
					if (bitmapPhone != null) {
						ivPhone.setImageBitmap(bitmapPhone);
					}
				}
				break;
			case 50://提示重新获取云卡入参
				// Reached when a read is attempted without parameters; it requests them again, and
				// the reply goes back through message 40.
				showProgressDialog("云卡入参读取中..");
				TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(TELEPHONY_SERVICE);
				GetCloudParamRequest pGetCloudParamRequest = new GetCloudParamRequest(pageThreadList,
						handler,40,tm.getDeviceId());
				pGetCloudParamRequest.sendRequest();
				break;
				
			case 51:
				// nfc_hint is only non-empty when the model search in initData found a match.
				if (!nfc_hint.equals("")){
					tvNfcHint.setVisibility(View.VISIBLE);
					tvNfcHint.setText(nfc_hint);
				}
				break;
			default:
				break;
			}
		}
	} 
	
	/**
	 * Cached pool, so each read may run on a new or reused thread.
	 */
	private ExecutorService pool = Executors.newCachedThreadPool();
	/**
	 * Raw SDK result written on a pool thread and read by the handler after message 41.
	 */
	private Map map;
	String appSecret = "APP_SECRET_PLACEHOLDER";
	String appId = "APP_ID_PLACEHOLDER";
	String timestamp = "7099777556546999";
	String nonce = "jfoiiuylkjljpohi";
	String businessExt = "{\"busiSerial\":\"12345\",\"staffCode\":\"110011\",\"channelCode\":\"2001\",\"areaCode\":\"020\",\"teminalType\":\"PC\",\"srcSystem\":\"CRM\",\"osType\":\"\",\"browserModel\":\"\",\"clientIP\":\"\",\"deviceModel\":\"\",\"deviceSerial\":\"\"}";
	StringBuffer sbData = new StringBuffer();
	
	
	private String[] arrPHONE_MODEL = null;
	private String[] arrPHONE_NFC_HINT= null;
	String nfc_hint = ""; 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// Request 211 forwards the child's "data" extra to this activity's caller on RESULT_OK,
		// which needs a non-null result intent; any other result code just closes this screen.
		case 211:
			if (resultCode == RESULT_OK) {
				Intent intentData = getIntent();
				intentData.putExtra("data",intent.getExtras().getSerializable("data")); 
				setResult(RESULT_OK, getIntent());
				finish();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
}
