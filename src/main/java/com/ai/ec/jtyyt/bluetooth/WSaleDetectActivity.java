/*
 * Runs a Bluetooth ID-card reader screen: it makes sure Bluetooth is on, discovers nearby devices
 * into a list of rows, and connects the tapped row through one of five reader clients, chosen by
 * the device name's prefix. Once connected, a background thread reads the card and hands the
 * encrypted result to a server decode request. The decoded IdCard_Bean arrives as handler message
 * 9, is shown in the row and is returned to the caller by pageSure. The methods share vLink,
 * pageConnectState and the client fields. The integrated reader (state 12) also needs the cloud
 * parameters from message 40 before it can connect or read.
 */
package com.ai.ec.jtyyt.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.bean.Channel_item_Bean;
import com.ai.ec.jtyyt.bean.CloudParamBean;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.portal.CloudDecodeCertRequest;
import com.ai.ec.jtyyt.portal.DecodeUserInfoRequest;
import com.ai.ec.jtyyt.portal.GetCloudParamRequest;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.FileOperationsJava;
import com.ctsi.idcertification.BtReaderClient;
import com.yast.yadrly001.IClientCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class WSaleDetectActivity extends BaseActivity{
	LinearLayout llDevice;
	public WSaleBluetoothReciever pageBluetoothReceive;
	public BluetoothAdapter pageBluetoothAdapter;//蓝牙
	/**
	 * Devices already shown; the same list is handed to the discovery receiver so it can skip
	 * repeats.
	 */
	public List<BluetoothDevice> pageListDevices = new ArrayList<BluetoothDevice>();
	com.yast.yadrly001.BtReaderClient nmgyaClient;
	com.Routon.iDRCtLib.BtReaderClient jldzClient;
	com.sdses.BtReaderClient sesClient;
	com.invs.BtReaderClient invsClient;
	private BtReaderClient bt_reader;//集成
	
	View vLink;
	int pageConnectState = 0;//连接状态 0 未连接 3 亚安 7 精伦 10 山东神思 11 因纳伟盛 12 集成
	public String pageMac;
	public String pageName;
	
	
	private ExecutorService pool = Executors.newCachedThreadPool();
	@Override
	public void initView() {
		// The handler is created first because the requests, pageLinkSuccess and the read flow all
		// post to it.
		handler = new MyHandler();
		setContentView(R.layout.activity_wsaledetect);
		setTitleNameHideSearch("蓝牙检测");
		// 获取默认的蓝牙适配器如果为空，则设备不支持蓝牙
		pageBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (pageBluetoothAdapter == null) {
			// Device does not support Bluetooth
			Toast.makeText(activity, "设备不支持蓝牙,请选择其它证件扫描.", 0).show();
			finish();
		} else if (!pageBluetoothAdapter.isEnabled()){// 如果没有打开蓝牙
			Intent intent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			intent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 30);
			// The user's answer comes back in onActivityResult under request code 207.
			startActivityForResult(intent, 207);
		} else{
			bluetoothStateOpenInit();
		}
	}

	@Override
	public void initData() {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 207:{
			if (resultCode == RESULT_OK) {
				// Bluetooth was switched on, so discovery can start; refusing closes the screen.
				bluetoothStateOpenInit();
			} else {
				finish();
			}
			break;
		}
		case 211:
			// On success the "data" extra of the returned intent is copied onto this activity's
			// intent and passed back to the caller.
			if(resultCode == RESULT_OK){
				Intent intent = getIntent();
				intent.putExtra("data", data.getExtras().getSerializable("data"));
				setResult(RESULT_OK, getIntent());
				finish();
			}else{
				finish();
			}
			break;
		}
	}
	
	public void pageDeviceUpdate(View v){
		bluetoothStateOpenInit();
	}
	
	public void pageDeviceClick(final View v){
		v.setEnabled(false);
		// Each flag tests the device name stored under R.id.id0 against one prefix constant; the
		// prefix decides which client type and state code are used.
		final boolean ydr = v.getTag(R.id.id0).toString().startsWith(Const.getConst().bootYA);
		final boolean jldz = v.getTag(R.id.id0).toString().startsWith(Const.getConst().bootJLDZ);
		final boolean ses = v.getTag(R.id.id0).toString().startsWith(Const.getConst().bootSES);
		final boolean invs = v.getTag(R.id.id0).toString().startsWith(Const.getConst().bootINVS);
		final boolean sr = v.getTag(R.id.id0).toString().startsWith(Const.getConst().bootSR);
		// Tapping the already linked row acts as a disconnect toggle for the client matching
		// pageConnectState, and never reconnects.
		if(vLink == v){
			if(pageConnectState == 3){
				if(nmgyaClient != null){
					boolean b = nmgyaClient.disconnectBt();
					if(b){
						nmgyaClient = null;
						CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
					}
				}
				v.setEnabled(true);
				return;
			}
			if(pageConnectState == 7){
				if(jldzClient != null){
					boolean b = jldzClient.disconnectBt();
					if(b){
						jldzClient = null;
						CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
					}
				}
				v.setEnabled(true);
				return;
			}
			if(pageConnectState == 10){
				if(sesClient != null){
					boolean b = sesClient.disconnectBt();
					if(b){
						sesClient = null;
						CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
					}
				}
				v.setEnabled(true);
				return;
			}
			if(pageConnectState == 11){
				if(invsClient != null){
					boolean b = invsClient.disconnectBt();
					if(b){
						invsClient = null;
						CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
					}
				}
				v.setEnabled(true);
				return;
			}
			if(pageConnectState == 12){
				if(bt_reader != null){
					// bt_reader is not cleared here; srCallBack clears and nulls it when the
					// reader reports the link has dropped.
					boolean b = bt_reader.disconnectBt();
					if(b){
						CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
					}
				}
				v.setEnabled(true);
				return ;
			}
		}
		// Tapping a different row first disconnects the current client. vLink itself is reset only
		// by pageLinkDisConnect, through the clients' disconnect callbacks.
		if(vLink != null){
			if(pageConnectState == 3){
				if(nmgyaClient != null){
					boolean b = nmgyaClient.disconnectBt();
					if(b){
						nmgyaClient = null;
						CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
					}
				}
			}
			if(pageConnectState == 7){
				if(jldzClient != null){
					boolean b = jldzClient.disconnectBt();
					if(b){
						jldzClient = null;
						CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
					}
				}
			}
			if(pageConnectState == 10){
				if(sesClient != null){
					boolean b = sesClient.disconnectBt();
					if(b){
						sesClient = null;
						CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
					}
				}
			}
			if(pageConnectState == 11){
				if(invsClient != null){
					boolean b = invsClient.disconnectBt();
					if(b){
						invsClient = null;
						CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
					}
				}
			}
			if(pageConnectState == 12){
				if(bt_reader != null){
					boolean b = bt_reader.disconnectBt();
					if(b){
						
						CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
					}
				}
			}
		}
		v.setEnabled(true);
		// A new connection starts only if vLink is already null when this check runs.
		if(vLink == null){//当前无蓝牙连接
			if(ydr) connectTooth(v,3);//连接亚安
			else{
				// These checks are not exclusive, so each prefix that matches starts its own
				// connect.
				if(jldz)connectTooth(v,7);//连接精伦
				if(ses)connectTooth(v,10);//山东神思
				if(invs) connectTooth(v,11);//因纳伟盛
				if(sr){
					// Requests the cloud read parameters once, using the device ID; the reply
					// arrives as message 40, while connectTooth below waits for it.
					if(cloudParamBeanbean == null){
						//获取手机IMEI号
						final TelephonyManager tm = (TelephonyManager) this.getBaseContext()
								.getSystemService(Context.TELEPHONY_SERVICE);
						GetCloudParamRequest pGetCloudParamRequest = 
								new GetCloudParamRequest(pageThreadList, handler, 40, tm.getDeviceId());
						//提交请求											
						pGetCloudParamRequest.sendRequest();
					}
					connectTooth(v,12);	
				}	
			}
		}
	}
	
	//连接点击（非断开）
	public void connectTooth(final View v,int istate) {

		showProgressDialog("连接蓝牙中...");

		if(istate == 3){
			nmgyaClient = new com.yast.yadrly001.BtReaderClient(this);
			nmgyaClient.setCallBack(nmgyaCallBack);
		}else if(istate == 7){
			jldzClient = new com.Routon.iDRCtLib.BtReaderClient(this);
			jldzClient.setCallBack(jldzCallBack);
		}else if(istate == 10){
			sesClient = new com.sdses.BtReaderClient(this);
			sesClient.setCallBack(sesCallBack);
		}else if(istate == 11){
			invsClient = new com.invs.BtReaderClient(this);
			invsClient.setCallBack(invsCallBack);
		}else if(istate == 12){
			bt_reader = new BtReaderClient(this);
			bt_reader.setCallBack(srCallBack);
		}
		pageName = v.getTag(R.id.id0).toString().trim();
		pageMac = v.getTag(R.id.id1).toString().trim();
		Log.e("准备连接的MAC",pageMac);
		
		new Thread(){
			public void run(){
				try {
					// This sleep delays the connect thread by 2 s before connecting.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				boolean b = false;
				if (istate == 3) {
					b = nmgyaClient.connectBt(pageMac);
				}else if(istate == 7){
					b = jldzClient.connectBt(pageMac);
				}else if(istate == 10){
					b = sesClient.connectBt(pageMac);
				}else if(istate == 11){
					b = invsClient.connectBt(pageMac);
				}else if(istate == 12){//集成		
					//云读卡参数未返回时先等待
					if(cloudParamBeanbean == null){
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if(cloudParamBeanbean != null){
						b = bt_reader.connectBt(pageMac);
					}else{
						sendMessage_1("云读卡入参未获取，请重新连接！");
						return;
					}
				}
				if(b){
					sendMessage_1("蓝牙连接成功 callback");
					// vLink and pageConnectState are set only after a successful connect, so a
					// failed attempt leaves the screen unlinked.
					vLink = v;
					pageConnectState = istate;
					//更新界面
					pageLinkSuccess();
					//读卡
					readCert(0);
				}else{
					sendMessage_1("连接失败...");
					vLink = null;
				}
			}
	       	 
	    }.start();
	}
	
	//重新读卡
	public void reTestDeviceClick(View v){
		// State 0 means nothing is linked, so the button does nothing. The read runs off the UI
		// thread because readCert blocks and may sleep.
		if(pageConnectState != 0){
			showProgressDialog("读卡中...");
			new Thread(){
				public void run(){
					readCert(0);
			    }
			}.start();
		}
	}
	
	public void pageSure(View v){
		// The bean is whatever message 9 last stored under R.id.id4 of the linked device; with no
		// device linked or no card decoded 确定 does nothing.
		if(vLink == null || vLink.getTag(R.id.id4) == null) return;
		IdCard_Bean bean = (IdCard_Bean) vLink.getTag(R.id.id4);
		getIntent().putExtra("data", bean);
		setResult(RESULT_OK, getIntent());
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	//读卡
	public void readCert(int callNumber){
		sendMessage_2("读卡中");
		Map result_cert = null;
		try {
			if(pageConnectState == 3){
				pageFirm = Const.getConst().bootYA;
				result_cert = nmgyaClient.readCert();//亚安读
			}else if(pageConnectState == 7){
				pageFirm = Const.getConst().bootJLDZ;
				result_cert = jldzClient.readCert();//精伦
			}else if(pageConnectState == 10){
				pageFirm = Const.getConst().bootSES;
				result_cert = sesClient.readCert();//山东神思
			}else if(pageConnectState == 11){
				pageFirm = Const.getConst().bootINVS;
				result_cert = invsClient.readCert();//因纳伟盛
			}else if(pageConnectState == 12){
				pageFirm = Const.getConst().bootSR;
				result_cert = bt_reader.cloudReadCert(cloudParamBeanbean.data.appId,cloudParamBeanbean.data.timestamp,cloudParamBeanbean.data.nonce,cloudParamBeanbean.data.businessExt,cloudParamBeanbean.data.signature);
			}else{
				pageFirm = "";
				Log.i("返回的结果MAP内容为",""+result_cert);
				return;
			}
		} catch (Exception e) {
			pageFirm = "";
			result_cert = null;
			Log.i("返回的结果MAP内容为",""+result_cert);
			sendMessage_1("读卡失败,"+e.getMessage());
			return;
		}

		Log.i("返回的结果MAP内容为",""+result_cert);
		// resultFlag 0 means the reader returned content; any other value counts as a failed read.
		int flag = Integer.valueOf(result_cert.get("resultFlag").toString());
		if( flag == 0){
			if(pageConnectState == 12){
				Map resultMap = result_cert;
				int resultCode = Integer.valueOf(resultMap.get("resultFlag").toString());
				if(resultCode == 0){
					String content = ((String)resultMap.get("resultContent"));
					// The integrated reader's content is decoded by a cloud request whose reply
					// also uses message 9, so both paths end in the same display code.
					CloudDecodeCertRequest pCloudDecodeCertRequest = 
							new CloudDecodeCertRequest(pageThreadList, handler, 9,content);
					//提交请求	
					pCloudDecodeCertRequest.sendRequest();
				}else{	
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String currentTime = df.format(new Date());
					// The failure text combines the current time, the busiSerial taken from the
					// message 40 reply and the reader's result code.
					String showMessage = "时间:"+currentTime+"\n流水号:"+busiSerialString+"\n错误编号:"+String.valueOf(resultCode)+"\n错误信息: "+(String)map.get("errorMsg");	
					sendMessage_1("读卡失败,"+showMessage);
				}
			}else{
				Log.e("读卡成功返回的mac", "MAC:"+result_cert.get("mac").toString());
				Log.e("读卡成功返回的加密内容", result_cert.get("resultContent").toString());
				Bundle bundle = new Bundle();
				bundle.putString("result", result_cert.get("resultContent").toString());
				bundle.putString("mac", result_cert.get("mac").toString());
				Message message = new Message();
				message.setData(bundle);
				// Message 16 passes the encrypted content to the UI thread, which calls
				// pageDecryption with pageFirm.
				message.what = 16;
				handler.sendMessage(message);
			}
		}else{
			Log.e("aaaa","aaaa");
			if(callNumber == 0){
				Log.i("读卡失败","第一次读卡失败，再读一次");
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				readCert(1);//读取第二次
			}else{
				Log.e("aaaa","2222");
				sendMessage_1("读卡失败,"+result_cert.get("errorMsg"));
			}	
		}
	}
	
	//连接成功
	public void pageLinkSuccess(){
		// Called from the connect thread, so the view changes are posted to the handler's thread.
		// The status text sits under the button's grandparent LinearLayout.
		handler.post(new Runnable(){

			@Override
			public void run() {
				Button bState = ((Button)vLink);
				bState.setText("断开");
				TextView tvDeviceState = (TextView) ((LinearLayout)bState.getParent().getParent()).findViewById(R.id.tvDeviceState);
				tvDeviceState.setText("连接");
				bState.setBackgroundResource(R.drawable.btn_orange);
			}
		});
	}
	
	//连接断开
	public void pageLinkDisConnect(){
		//重置界面按钮等
		if(vLink != null){
			// Only runs while a row is linked, so repeated disconnect callbacks do nothing.
			pageConnectState = 0;
			
			Button bState = ((Button)vLink);
			bState.setText("连接");
			bState.setBackgroundResource(R.drawable.btn_green);
			// Clearing the stored bean makes pageSure ignore this row until a new card is decoded.
			bState.setTag(R.id.id4, null);
			TextView tvDeviceState = (TextView) ((LinearLayout)bState.getParent().getParent()).findViewById(R.id.tvDeviceState);
			tvDeviceState.setText("未连接");
			// R.id.id2 holds the row view that contains the button, so its card details are
			// hidden.
			LinearLayout llIdCardDetail = (LinearLayout) ((View)vLink.getTag(R.id.id2)).findViewById(R.id.llIdCardDetail);
			llIdCardDetail.setVisibility(View.GONE);
			
			vLink = null;
			
			
			CommonUtil.getCommonUtil().showMessage(activity, "监听断开成功..");
		}
	}
	
	//蓝牙打开，初始化
	public void bluetoothStateOpenInit(){
		// Swaps in the device-list layout and clears both the rows and pageListDevices, so each
		// refresh rebuilds the list from scratch.
		setContentView(R.layout.activity_wsaledevice);
		setTitleName("蓝牙检测");
		llDevice = (LinearLayout) findViewById(R.id.llDevice);
		llDevice.removeAllViews();
		pageListDevices.clear();

		// 注册广播
		if (pageBluetoothReceive != null) {
			unregisterReceiver(pageBluetoothReceive);
			pageBluetoothReceive = null;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			// The receiver gets the row container and device list to fill as ACTION_FOUND
			// broadcasts arrive.
			pageBluetoothReceive = new WSaleBluetoothReciever(activity, llDevice, pageListDevices);
			registerReceiver(pageBluetoothReceive, filter);
		

		// 开始搜索蓝牙设备
		pageBluetoothAdapter.startDiscovery();
	}
	
	// 已配对过的设备
	public void paired() {
		// Adds a row for each bonded device not already listed, using the same tag layout as
		// discovered rows. Tag id0 holds the name, id1 the address and id2 the row view.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> bluetoothDevices = bluetoothAdapter.getBondedDevices();
		Iterator<BluetoothDevice> iterator = bluetoothDevices.iterator();
		for (int i = 0; i < bluetoothDevices.size(); i++) {
			BluetoothDevice bluetoothDevice = iterator.next();
			Log.e("配对的device~~", bluetoothDevice.getName() + "~~~"
					+ bluetoothDevice.getAddress());
			if (!CommonUtil.getCommonUtil().ifExist(bluetoothDevice, pageListDevices)) {
				pageListDevices.add(bluetoothDevice);
				
				View view = addView(R.layout.item_wsaledevice);
				TextView tvDeviceName = (TextView) view.findViewById(R.id.tvDeviceName);
				tvDeviceName.setText(bluetoothDevice.getName() + "\n"
						+ bluetoothDevice.getAddress());
				Button bState = (Button) view.findViewById(R.id.bState);
				bState.setTag(R.id.id0, bluetoothDevice.getName());
				bState.setTag(R.id.id1, bluetoothDevice.getAddress());
				bState.setTag(R.id.id2, view);
				TextView tvDeviceState = (TextView) view.findViewById(R.id.tvDeviceState);
				tvDeviceState.setText("未连接");
				
				// The stripe is chosen by the list size after adding. The first device (size 1)
				// gets white, the second (size 2) gets f1f1f1, and so on.
				if(pageListDevices.size() % 2 == 0){
					view.setBackgroundColor(getResources().getColor(R.color.color_f1f1f1));
				}else{
					view.setBackgroundColor(getResources().getColor(R.color.white));
				}
				//隐藏身份证详情
				LinearLayout llIdCardDetail = (LinearLayout) view.findViewById(R.id.llIdCardDetail);
				llIdCardDetail.setVisibility(View.GONE);
				
				llDevice.addView(view);
			}
		}
	}
	
	public void pageDecryption(String firm,String str){
		// The dialog cannot be cancelled while the decode request runs; its reply arrives as
		// message 9.
		showProgressDialogNoCancel("身份信息解密中...");
		DecodeUserInfoRequest request = new DecodeUserInfoRequest(pageThreadList,handler,9,firm,str);
		request.sendRequest();
	}
	
	public class MyHandler extends CommonHandler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:{
					CommonUtil.getCommonUtil().showMessage(activity, "成功");
					break;
				}
				// Fills the linked row with the decoded card and stores the bean under R.id.id4,
				// where pageSure picks it up. Nothing is shown if the link dropped before the
				// reply came back.
				case 9:{
					IdCard_Bean bean = (IdCard_Bean) msg.getData().getSerializable("data");
					if(bean.identityPic == null){
						bean.identityPic = "";
					}
					if(vLink != null){
						if(vLink.getTag(R.id.id2) != null){
							View pView = (View) vLink.getTag(R.id.id2);
							LinearLayout llIdCardDetail = (LinearLayout) pView.findViewById(R.id.llIdCardDetail);
							llIdCardDetail.setVisibility(View.VISIBLE);
							
							TextView tvName = (TextView) pView.findViewById(R.id.tvName);
							tvName.setText(bean.partyName);
							TextView tvSex = (TextView) pView.findViewById(R.id.tvSex);
							// Gender "0" shows 女; any other value, including null, shows 男.
							if("0".equals(bean.gender)){//性别（0:女）
								tvSex.setText("女");
							}else{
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
							tvEffDate.setText(bean.effDate);
							TextView tvExpDate = (TextView) pView.findViewById(R.id.tvExpDate);
							tvExpDate.setText(bean.expDate);
							ImageView ivPhone = (ImageView) pView.findViewById(R.id.ivPhone);
							Channel_item_Bean channelItemBean = CommonApplication.getInstance().channelListBean.channelList
									.get(CommonApplication.getInstance().channel_row);
							//判断是否需要显示照片
							if(channelItemBean.pic_ctrl == null || "".equals(channelItemBean.pic_ctrl) || "ON".equals(channelItemBean.pic_ctrl)){
								if(bean.identityPic != null && !"".equals(bean.identityPic)){
									FileOperationsJava fileOperationsJava = new FileOperationsJava(); 
									Bitmap bitmapPhone = fileOperationsJava.stringtoBitmap(bean.identityPic); 
									if(bitmapPhone != null){
										ivPhone.setImageBitmap(bitmapPhone);
									}									
								}
							}else{
								if(bean.identityPic != null && !"".equals(bean.identityPic)){
									bean.identityPic = "";
								}
							}
							
							vLink.setTag(R.id.id4, bean);
						}
					}
					break;
				}
				case 16:{
					String result = msg.getData().getString("result");
					pageDecryption(pageFirm,result);
					break;
				}
				case 40:{
					// A non-zero code resets cloudParamBeanbean to null, so a waiting connect
					// gives up and the next tap requests the parameters again.
					cloudParamBeanbean = (CloudParamBean) msg.getData().getSerializable("data");
					if(cloudParamBeanbean.code == 0){
						try {
							JSONObject businessExt = new JSONObject(cloudParamBeanbean.data.businessExt);
							// busiSerial is kept only to be quoted in cloud read failure messages.
							busiSerialString = businessExt.getString("busiSerial");
						} catch (Exception e) {
							CommonUtil.getCommonUtil().showMessage(activity, e.getMessage());
						}
					}else{
						CommonUtil.getCommonUtil().showMessage(activity, 
								"调用云读卡入参出错！code="+cloudParamBeanbean.code);
						cloudParamBeanbean = null;
					}
					break;
				}
			}
		}
	}

	/**
	 * Set by readCert for each read and used by message 16 as the firm for the decode request.
	 */
	public String pageFirm;
	//亚安读卡监听
	public IClientCallBack nmgyaCallBack = new IClientCallBack() {
		@Override
		public void onBtState(boolean is_connect) {
			Log.e("内蒙古银安监听", is_connect+"");
			runOnUiThread(new Runnable() {
				public void run() {
					if(is_connect){
						
					}else{
						pageLinkDisConnect();
					}
				}
			});
		}
	};
	//精伦电子监听
	com.Routon.iDRCtLib.IClientCallBack jldzCallBack = new com.Routon.iDRCtLib.IClientCallBack() {
		@Override
		public void onBtState(boolean is_connect) {
			Log.e("精伦电子监听", is_connect+"");
			runOnUiThread(new Runnable() {
				public void run() {
					if(is_connect){
						
					}else{
						pageLinkDisConnect();
					}
				}
			});
		}
	};
	//山东神思监听
	com.sdses.IClientCallBack sesCallBack = new com.sdses.IClientCallBack(){

		@Override
		public void onBtState(boolean is_connect) {
			Log.e("山东神思监听", is_connect+"");
			runOnUiThread(new Runnable() {
				public void run() {
					if(is_connect){
						
					}else{
						pageLinkDisConnect();
					}
				}
			});
		}
		
	};
	
	//因纳伟盛设备监听
	com.invs.IClientCallBack invsCallBack = new com.invs.IClientCallBack(){

		@Override
		public void onBtState(boolean is_connect) {
			Log.e("因纳伟盛监听", is_connect+"");
			runOnUiThread(new Runnable() {
				public void run() {
					if(is_connect){
						
					}else{
						pageLinkDisConnect();
					}
				}
			});
		}
		
	};
	
	/**
	 * Cloud read parameters from message 40; null until they arrive or after a failed reply.
	 */
	CloudParamBean cloudParamBeanbean;
	String busiSerialString;
	private Map map;
	//集成蓝牙设备监听
	BtReaderClient.IClientCallBack srCallBack = new BtReaderClient.IClientCallBack() {
		@Override
		public void onBtState(final boolean bConnected) {
			Log.e("集成公司监听", bConnected+"");
			runOnUiThread(new Runnable() {
				public void run() {
					// The integrated client is released and nulled before the UI reset, so
					// reconnecting builds a new one.
					if(!bConnected){
						if (bt_reader != null) {
							bt_reader.clear();
							bt_reader = null;
						}
						pageLinkDisConnect();
					}
				}
			});
		}
	};
	
	/**
	 * Unregisters the discovery receiver and disconnects any client still held, since a reader
	 * could otherwise stay linked after the screen closes.
	 */
	protected void onDestroy() {
		if (pageBluetoothReceive != null) {
			unregisterReceiver(pageBluetoothReceive);
		}
		if(nmgyaClient != null) nmgyaClient.disconnectBt();
		if(jldzClient != null) jldzClient.disconnectBt();
		if(sesClient != null) sesClient.disconnectBt();
		if(invsClient != null) invsClient.disconnectBt();
		if(bt_reader != null) bt_reader.disconnectBt();

		super.onDestroy();
	}
	long beginTime;// 开始时间
	long endTime;// 结束时间
	ProgressBar progressBar;

}
