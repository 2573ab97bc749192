/*
 * Scans for nearby Bluetooth ID-card readers, lists them as rows, connects to the one the user
 * taps, reads a card, gets it decoded through a network request, shows the decoded details in that
 * row, and hands the card bean back to the calling activity. A device name's prefix (compared with
 * the Const prefixes) picks one of five reader client fields, and pageConnectState records which
 * one is linked so that readCert, the disconnect code and onDestroy use the same client. The flow
 * runs: initView (enable Bluetooth) → bluetoothStateOpenInit (discovery) → pageDeviceClick →
 * connectTooth on a worker thread → readCert → handler code 16 → pageDecryption → handler code 9 →
 * pageSure. For the cloud reader, GetCloudParamRequest must answer on handler code 40 before the
 * read, and the read result goes straight to CloudDecodeCertRequest. vLink, the button of the
 * linked row, carries that row's name, MAC, root view and decoded bean in its tags.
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 蓝牙检测页面
 */
public class DetectActivity extends BaseActivity {
	// 页面变量
	LinearLayout llDevice;
	/**
	 * Stays null on hardware without Bluetooth; initView then finishes the page, so no other
	 * method reaches it in that case.
	 */
	public BluetoothAdapter pageBluetoothAdapter;
	/**
	 * Kept so that each refresh and onDestroy can unregister the receiver registered by
	 * bluetoothStateOpenInit before a new one is registered.
	 */
	public BluetoothReciever pageBluetoothReceive;
	/**
	 * Devices already shown as rows. It is shared with BluetoothReciever and paired(), which check
	 * it through CommonUtil.ifExist so that no device gets a second row. Each refresh clears it.
	 */
	public List<BluetoothDevice> pageListDevices = new ArrayList<BluetoothDevice>();
	/**
	 * Button of the linked row, or null when nothing is linked. Its tags hold the device name
	 * (id0), the MAC (id1), the row view (id2) and, after a decode, the IdCard_Bean (id4).
	 */
	View vLink;// 发生连接操作的按钮
	/**
	 * Set only after connectBt succeeds, and reset to 0 by pageLinkDisConnect. readCert does
	 * nothing while it is 0.
	 */
	int pageConnectState = 0;// 0：未连接 3:内蒙古银安连接成功
								// 7：精伦电子连接成功 10：蓝牙连接成功(山东神思) 11：蓝牙连接成功(因纳伟盛) 12:
								// 蓝牙连接成功(云读卡)
	public String pageName, pageMac, pageFirm;// 当前点击连接按钮要连接的设备的名字和mac，以及连接成功后设备的厂商
	long beginTime;
	long endTime;
	ProgressBar progressBar;

	/**
	 * 蓝牙操作类(内蒙古银安)
	 */
	com.yast.yadrly001.BtReaderClient nmgyaClient;
	/**
	 * 蓝牙操作类(精伦电子)
	 */
	com.Routon.iDRCtLib.BtReaderClient jldzClient;
	/**
	 * 蓝牙操作类(山东神思)
	 */
	com.sdses.BtReaderClient sesClient;
	/**
	 * 蓝牙操作类(因纳伟盛)
	 */
	com.invs.BtReaderClient invsClient;
	/**
	 * 蓝牙操作类(云读卡)
	 */
	private BtReaderClient bt_reader;
	/**
	 * 云读卡蓝牙
	 */
	CloudParamBean cloudParamBeanbean;// EC返回的云读卡业参
	/**
	 * 云读卡业务流水号
	 */
	String busiSerialString;
	// 返回结果
	@SuppressWarnings("rawtypes")
	private Map map;
	private ExecutorService pool = Executors.newCachedThreadPool();

	@Override
	public void initView() {
		// The handler must exist before any request or worker thread is started, because each of
		// them posts its results to it.
		handler = new MyHandler();
		setContentView(R.layout.activity_detect);
		setTitleNameHideSearch("蓝牙检测");

		// 蓝牙适配器
		pageBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter nothing on this page can work, so it shows a toast and closes.
		if (pageBluetoothAdapter == null) {
			// 不支持蓝牙
			Toast.makeText(activity, "设备不支持蓝牙,请选择其它证件扫描.", Toast.LENGTH_SHORT)
					.show();
			this.finish();
		} else {
			// 查看蓝牙状态,若没有开启则开启蓝牙
			if (!pageBluetoothAdapter.isEnabled()) {
				// 启动蓝牙操作界面
				Intent intent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
						30);
				// The user's answer comes back through onActivityResult under the same request
				// code, 207.
				startActivityForResult(intent, 207);
			} else {
				// Bluetooth is already on, so the list opens and scanning starts at once.
				bluetoothStateOpenInit();
			}
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 207 answers the enable request from initView. A refusal closes the page, because
		// the device list needs Bluetooth.
		switch (requestCode) {
		case 207:
			if (resultCode == RESULT_OK) {
				bluetoothStateOpenInit();
			} else {
				finish();
			}
			break;
		// Returns the "data" extra from the finished activity to this page's caller by putting it
		// on this activity's own intent and using that intent as the result.
		case 211:
			if (resultCode == RESULT_OK) {
				Intent rsltIntent = this.getIntent();
				rsltIntent.putExtra("data", data.getExtras().getSerializable(
						"data"));
				setResult(RESULT_OK, this.getIntent());
				finish();
			} else {
				finish();
			}
			break;
		}
	}

	/**
	 * 刷新设备列表
	 * 
	 * @param view
	 */
	public void pageDeviceUpdate(View view) {
		// Re-inflates the list layout, which drops every current row, and then restarts discovery.
		bluetoothStateOpenInit();
	}

	/**
	 * 初始化连接蓝牙
	 * 
	 * @param view
	 */
	public void pageDeviceClick(View view) {
		// The button is disabled while the click is handled, and it is enabled again before any
		// connection begins.
		Button btnTarget = (Button) view;
		btnTarget.setEnabled(false);
		// Picks the client type by matching the name in tag id0 against the Const prefixes. A
		// match for ydr excludes the rest through the else, but the other four tests run
		// independently.
		boolean ydr = view.getTag(R.id.id0).toString()
				.startsWith(Const.getConst().bootYA);
		boolean jldz = view.getTag(R.id.id0).toString()
				.startsWith(Const.getConst().bootJLDZ);
		boolean ses = view.getTag(R.id.id0).toString()
				.startsWith(Const.getConst().bootSES);
		boolean invs = view.getTag(R.id.id0).toString()
				.startsWith(Const.getConst().bootINVS);
		boolean sr = view.getTag(R.id.id0).toString()
				.startsWith(Const.getConst().bootSR);

		// 如果点相同的连接和断开（手动点）
		if (vLink == view
				&& (pageConnectState == 3 || pageConnectState == 7
						|| pageConnectState == 10 || pageConnectState == 11 || pageConnectState == 12)) {
			if (pageConnectState == 3) {
				if (null != nmgyaClient) {
					boolean b = nmgyaClient.disconnectBt();
					if (b) {
						nmgyaClient = null;
						CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
					}
				}
			} else if (pageConnectState == 7) {
				if (null != jldzClient) {
					boolean b = jldzClient.disconnectBt();
					if (b) {
						jldzClient = null;
						CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
					}
				}
			} else if (pageConnectState == 10) {
				if (null != sesClient) {
					boolean b = sesClient.disconnectBt();
					if (b) {
						sesClient = null;
						CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
					}
				}
			} else if (pageConnectState == 11) {
				if (null != invsClient) {
					boolean b = invsClient.disconnectBt();
					if (b) {
						invsClient = null;
						CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
					}
				}
			} else if (pageConnectState == 12) {
				if (null != bt_reader) {
					boolean b = bt_reader.disconnectBt();
					if (b) {
						CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
					}
				}
			}
			btnTarget.setEnabled(true);
			return;
		}

		// 点击其它设备时，断开以前连接的设备
		if (vLink != null) {
			if (pageConnectState == 3 && nmgyaClient != null) {
				boolean b = nmgyaClient.disconnectBt();
				if (b) {
					nmgyaClient = null;
					CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
				}
			}
			if (pageConnectState == 7 && jldzClient != null) {
				boolean b = jldzClient.disconnectBt();
				if (b) {
					jldzClient = null;
					CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
				}
			}
			if (pageConnectState == 10 && sesClient != null) {
				boolean b = sesClient.disconnectBt();
				if (b) {
					sesClient = null;
					CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
				}
			}
			if (pageConnectState == 11 && invsClient != null) {
				boolean b = invsClient.disconnectBt();
				if (b) {
					invsClient = null;
					CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
				}
			}
			if (pageConnectState == 12 && bt_reader != null) {
				boolean b = bt_reader.disconnectBt();
				if (b) {
					CommonUtil.getCommonUtil().showMessage(activity, "手动断开成功.");
				}
			}
		}

		btnTarget.setEnabled(true);

		// Connecting only starts while no row is linked.
		if (vLink == null) {// 如果当前没有连接其它设备，进行连接
			if (ydr) {
				connectTooth(view, 3);
			} else {
				if (jldz) {
					connectTooth(view, 7);
				}
				if (ses) {
					connectTooth(view, 10);
				}
				if (invs) {
					connectTooth(view, 11);
				}
				if (sr) {
					// The cloud reader needs parameters first. The request answers on handler code
					// 40 while the worker thread in connectTooth waits for it.
					if (cloudParamBeanbean == null) {// 获取云读卡入参
						TelephonyManager tm = (TelephonyManager) this
								.getBaseContext().getSystemService(
										Context.TELEPHONY_SERVICE);
						// 获取云读卡参数对象
						GetCloudParamRequest pGetCloudParamRequest = new GetCloudParamRequest(
								pageThreadList, handler, 40,
								tm.getDeviceId());
						pGetCloudParamRequest.sendRequest();
					}
					connectTooth(view, 12);
				}
			}
		}
	}

	/**
	 * 连接蓝牙
	 * 
	 * @param view
	 */
	public void connectTooth(final View view, final int istate) {
		// 生成对应厂商的客户端
		showProgressDialog("连接蓝牙中...");
		// Each connect builds a fresh client and attaches its state callback, so a dropped link
		// later reaches pageLinkDisConnect.
		if (istate == 3) {
			nmgyaClient = new com.yast.yadrly001.BtReaderClient(this);
			nmgyaClient.setCallBack(nmgyaCallBack);
		} else if (istate == 7) {
			jldzClient = new com.Routon.iDRCtLib.BtReaderClient(this);
			jldzClient.setCallBack(jldzCallBack);
		} else if (istate == 10) {
			sesClient = new com.sdses.BtReaderClient(this);
			sesClient.setCallBack(sesCallBack);
		} else if (istate == 11) {
			invsClient = new com.invs.BtReaderClient(this);
			invsClient.setCallBack(invsCallBack);
		} else if (istate == 12) {
			bt_reader = new BtReaderClient(DetectActivity.this);
			bt_reader.setCallBack(srCallBack);
		}

		// The name and MAC come from the tags set when the row was built; the MAC is what
		// connectBt is given.
		pageName = view.getTag(R.id.id0).toString().trim();
		pageMac = view.getTag(R.id.id1).toString().trim();

		Log.e("准备连接的MAC", pageMac);

		// connectBt runs on a worker thread after a 2-second pause, so the UI thread never waits
		// on the Bluetooth connection.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				boolean b = false;
				if (istate == 3) {
					b = nmgyaClient.connectBt(pageMac);
				} else if (istate == 7) {
					b = jldzClient.connectBt(pageMac);
				} else if (istate == 10) {
					b = sesClient.connectBt(pageMac);
				} else if (istate == 11) {
					b = invsClient.connectBt(pageMac);
				} else if (istate == 12) {
					// A single 5-second sleep, not a poll. If the code-40 reply has filled
					// cloudParamBeanbean by then, the connect goes ahead; otherwise the attempt
					// ends with a message.
					if (cloudParamBeanbean == null)// 如果获取参数中，则暂停5秒钟 5
													// 秒获取不到参数算了
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					if (cloudParamBeanbean == null) {
						sendMessage_1("云读卡入参未获取，请重新连接！");
						return;
					}
					// 云读卡蓝牙连接
					b = bt_reader.connectBt(pageMac);
				}
				// vLink and pageConnectState are set before pageLinkSuccess, which reads vLink,
				// and before readCert, which chooses the client by the state. The first read runs
				// right away on this same worker thread.
				if (b) {
					sendMessage_1("蓝牙连接成功 callback");
					vLink = view;
					pageConnectState = istate;
					pageLinkSuccess();
					readCert(0);
				} else {
					sendMessage_1("连接失败...");
					vLink = null;
				}
			};
		}.start();
	}

	/**
	 * 读卡
	 * 
	 * @param view
	 */
	public void reTestDeviceClick(View view) {
		// The progress dialog appears even with no device linked, but a new read thread starts
		// only when pageConnectState is non-zero.
		showProgressDialog("读卡中...");
		if (pageConnectState != 0) {
			new Thread() {
				public void run() {
					readCert(0);
				};
			}.start();
		}
	}

	/**
	 * 确认并返回身份证信息
	 * 
	 * @param view
	 */
	public void pageSure(View view) {
		// The tag holds the IdCard_Bean stored by handler case 9. It is null until a card has been
		// decoded, and pageLinkDisConnect clears it; until then 确定 does nothing.
		if (vLink == null || vLink.getTag(R.id.id4) == null)
			return;
		IdCard_Bean bean = (IdCard_Bean) vLink.getTag(R.id.id4);
		// The bean rides on this activity's own intent, which is also the result intent.
		Intent data = this.getIntent();
		data.putExtra("data", bean);
		this.setResult(RESULT_OK, this.getIntent());
		finish();

		// 添加Activity返回动画
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 读卡
	 */
	public void readCert(int callNumber) {
		// readCert runs on a worker thread. If no device is connected it returns without posting
		// any result message; if the vendor call throws, it reports a failed read.
		sendMessage_2("读卡中");
		// This local shadows the map field, so the lines below read the local map.
		@SuppressWarnings("rawtypes")
		Map map;
		try {
			if (pageConnectState == 3) {
				pageFirm = Const.getConst().bootYA;
				map = nmgyaClient.readCert();// 内蒙古银安
			} else if (pageConnectState == 7) {
				pageFirm = Const.getConst().bootJLDZ;
				map = jldzClient.readCert();// 精伦电子
			} else if (pageConnectState == 10) {
				pageFirm = Const.getConst().bootSES;
				map = sesClient.readCert();// 山东神思
			} else if (pageConnectState == 11) {
				pageFirm = Const.getConst().bootINVS;
				map = invsClient.readCert();// 因纳伟盛
			} else if (pageConnectState == 12) {
				pageFirm = Const.getConst().bootSR;// 云读卡
				// The cloud read signs with the five values from the parameter response.
				// connectTooth made sure these parameters were present before connecting.
				map = bt_reader.cloudReadCert(
						cloudParamBeanbean.data.appId,
						cloudParamBeanbean.data.timestamp,
						cloudParamBeanbean.data.nonce,
						cloudParamBeanbean.data.businessExt,
						cloudParamBeanbean.data.signature);
			} else {
				pageFirm = "";
				map = null;
				Log.i("返回的结果MAP内容为", map + "");
				return;
			}
		} catch (Exception e) {
			pageFirm = "";
			map = null;
			Log.i("返回的结果MAP内容为", map + "");
			sendMessage_1("读卡失败," + e.getMessage());
			return;
		}
		Log.i("返回的结果MAP内容为", map.toString());
		// A resultFlag of 0 means success. Any other value leads to the retry branch below.
		int flag = Integer.valueOf(map.get("resultFlag").toString());
		if (flag == 0) {// 返回成功走至EC
			// For the cloud reader, the content goes straight to CloudDecodeCertRequest, which
			// answers on code 9, the same code as the EC decode path.
			if (pageConnectState == 12) {
				int resultCode = Integer.valueOf(map.get("resultFlag")
						.toString());
				if (resultCode == 0) {
					// 获取身份证信息
					String content = (String) map.get("resultContent");
					/**
					 * 云读卡解密接口
					 */
					CloudDecodeCertRequest pCloudDecodeCertRequest = new CloudDecodeCertRequest(
							pageThreadList, handler, 9,
							content);
					pCloudDecodeCertRequest.sendRequest();
				} else {
					String currentTime;
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");// 设置日期格式
					currentTime = df.format(new Date());// new Date()为获取当前系统时间

					String showMessage = "时间:" + currentTime + "\n流水号:"
							+ busiSerialString + "\n错误编号:" + resultCode
							+ "\n错误信息: " + (String) this.map.get("errorMsg");
					sendMessage_1("读卡失败," + showMessage);
					return;
				}
			} else {
				Log.e("读卡成功返回的mac", "MAC:" + map.get("mac").toString());
				Log.e("读卡成功返回的加密内容", map.get("resultContent").toString());
				// 调用EC解析信息
				// 生成读卡的消息
				Bundle bundle = new Bundle();
				bundle.putString("result", map.get("resultContent").toString());
				bundle.putString("mac", map.get("mac").toString());
				android.os.Message message = new android.os.Message();
				message.setData(bundle);
				message.what = 16;
				handler.sendMessage(message);
			}

		} else {// 读卡失败则重试一次
			Log.e("aaaa", "aaaa");
			// Retries once. The first failure waits 3 seconds and calls readCert(1), and a second
			// failure reports errorMsg. That gives at most two reads for each outside call.
			if (callNumber == 0) {
				Log.i("读卡失败", "第一次读卡失败，再读一次");
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				readCert(1);
			} else {
				Log.e("aaaa", "2222");
				sendMessage_1("读卡失败," + map.get("errorMsg"));
			}
		}

	}

	/**
	 * 连接成功后修改按钮并刷新连接状态
	 */
	public void pageLinkSuccess() {
		// readCert runs on a worker thread, so the button and status views are changed through a
		// posted Runnable.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Button bState = (Button) vLink;
				bState.setText("断开");
				// The button's grandparent is the row layout that holds tvDeviceState.
				LinearLayout llView = (LinearLayout) bState.getParent()
						.getParent();
				TextView tvDeviceState = (TextView) llView
						.findViewById(R.id.tvDeviceState);
				tvDeviceState.setText("连接");
				bState.setBackgroundResource(R.drawable.btn_orange);
			}
		});
	}

	/**
	 * 断开连接
	 */
	public void pageLinkDisConnect() {
		// The reader callbacks run this on the UI thread. It does nothing when no row is linked.
		if (vLink != null) {
			pageConnectState = 0;
			Button bState = (Button) vLink;
			bState.setText("连接");
			bState.setBackgroundResource(R.drawable.btn_green);

			// Clearing the stored bean makes pageSure ignore a card read over the link that just
			// dropped.
			bState.setTag(R.id.id4, null);
			// 得到状态
			LinearLayout llView = (LinearLayout) bState.getParent().getParent();
			TextView tvDeviceState = (TextView) llView
					.findViewById(R.id.tvDeviceState);
			tvDeviceState.setText("未连接");
			// The row view saved in tag id2 is used to hide the card detail panel.
			View llRoot = (View) vLink.getTag(R.id.id2);
			LinearLayout llIdCardDetail = (LinearLayout) llRoot
					.findViewById(R.id.llIdCardDetail);
			llIdCardDetail.setVisibility(View.GONE);
			vLink = null;
			CommonUtil.getCommonUtil().showMessage(activity, "监听断开成功..");
		}
	}

	/**
	 * 蓝牙打开后的初始化
	 */
	public void bluetoothStateOpenInit() {
		// 打开列表
		setContentView(R.layout.activity_device);
		setTitleName("蓝牙检测");
		llDevice = (LinearLayout) findViewById(R.id.llDevice);
		// The rows and pageListDevices are cleared together so that they stay in step. The
		// receiver adds to both.
		llDevice.removeAllViews();
		pageListDevices.clear();
		// 蓝牙广播
		if (pageBluetoothReceive != null) {
			// The previous receiver is unregistered before a new one is registered.
			unregisterReceiver(pageBluetoothReceive);
			pageBluetoothReceive = null;
		}
		// 设备扫描到以后的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		pageBluetoothReceive = new BluetoothReciever(activity, llDevice,
				pageListDevices);
		registerReceiver(pageBluetoothReceive, intentFilter);
		// Discovery runs asynchronously. Devices arrive as ACTION_FOUND broadcasts, and the end
		// arrives as ACTION_DISCOVERY_FINISHED, both handled by the receiver.
		pageBluetoothAdapter.startDiscovery();// 启动扫描蓝牙设备
	}

	/**
	 * 获取已经配对的设备列表
	 */
	@SuppressWarnings("deprecation")
	public void paired() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		// 获取当前已经配对的设备集合
		Set<BluetoothDevice> deviceSet = bluetoothAdapter.getBondedDevices();
		// Adds bonded devices that are not yet listed. Each gets a row built the same way as a
		// scanned row.
		for (BluetoothDevice device : deviceSet) {
			Log.e("配对的device~~", device.getName() + "~~~" + device.getAddress());
			boolean ifExist = CommonUtil.getCommonUtil().ifExist(device,
					pageListDevices);
			if (!ifExist) {// 如果设备列表里面没有蓝牙设备，则添加
				pageListDevices.add(device);
				View view = addView(R.layout.item_device);
				TextView tvDeviceName = (TextView) view
						.findViewById(R.id.tvDeviceName);
				tvDeviceName.setText(device.getName() + "\n" + device.getAddress());
				Button bState = (Button) view.findViewById(R.id.bState);
				// These are the same tags that pageDeviceClick and connectTooth read, so paired
				// rows connect like scanned ones.
				bState.setTag(R.id.id0, device.getName());
				bState.setTag(R.id.id1, device.getAddress());
				bState.setTag(R.id.id2, view);
				TextView tvDeviceState = (TextView) view
						.findViewById(R.id.tvDeviceState);
				tvDeviceState.setText("未连接");
				// Rows are striped by the list size after the add. For example, the first device
				// (size 1) gets white and the second (size 2) gets color_f1f1f1.
				if (pageListDevices.size() % 2 == 0) {
					view.setBackgroundColor(getResources().getColor(
							R.color.color_f1f1f1));
				} else {
					view.setBackgroundColor(getResources().getColor(R.color.white));
				}
				LinearLayout llIdCardDetail = (LinearLayout) view
						.findViewById(R.id.llIdCardDetail);
				llIdCardDetail.setVisibility(View.GONE);
				llDevice.addView(view);
			}
		}
	}

	/**
	 * EC解析接口
	 * 
	 * @param mac
	 * @param result
	 */
	public void pageDecryption(String mac, String result) {
		// The dialog cannot be cancelled while decoding runs. The request answers on handler code
		// 9.
		showProgressDialogNoCancel("身份信息解密中...");
		DecodeUserInfoRequest pDecodeUserInfoRequest = new DecodeUserInfoRequest(
				pageThreadList, handler, 9, mac, result);
		pDecodeUserInfoRequest.sendRequest();
	}

	/**
	 * Receives request replies and read results. Code 9 fills the linked row with the decoded
	 * card, 16 starts decoding, and 40 stores the cloud reader parameters.
	 */
	public class MyHandler extends CommonHandler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				CommonUtil.getCommonUtil().showMessage(activity, "成功");
				break;
			case 9:
				IdCard_Bean bean = (IdCard_Bean) msg.getData()
						.getSerializable("data");
				// identityPic is set to "" when missing, so the photo checks below always see a
				// string.
				if (bean.identityPic == null)
					bean.identityPic = "";
				// The details appear only if a row is still linked. If the link dropped before the
				// decode answered, the bean is not stored.
				if (vLink != null && vLink.getTag(R.id.id2) != null) {
					View pView = (View) vLink.getTag(R.id.id2);
					LinearLayout llIdCardDetail = (LinearLayout) pView
							.findViewById(R.id.llIdCardDetail);
					llIdCardDetail.setVisibility(View.VISIBLE);
					TextView tvName = (TextView) pView
							.findViewById(R.id.tvName);
					tvName.setText(bean.partyName);
					TextView tvSex = (TextView) pView.findViewById(R.id.tvSex);
					// Only "0" shows 女; any other value, including null, shows 男.
					if ("0".equals(bean.gender)) {
						tvSex.setText("女");
					} else {
						tvSex.setText("男");
					}

					TextView tvNation = (TextView) pView
							.findViewById(R.id.tvNation);
					tvNation.setText(bean.nation);
					TextView tvBornDay = (TextView) pView
							.findViewById(R.id.tvBornDay);
					tvBornDay.setText(bean.bornDay);
					TextView tvCertAddress = (TextView) pView
							.findViewById(R.id.tvCertAddress);
					tvCertAddress.setText(bean.certAddress);
					TextView tvCertNumber = (TextView) pView
							.findViewById(R.id.tvCertNumber);
					tvCertNumber.setText(bean.certNumber);
					TextView tvCertOrg = (TextView) pView
							.findViewById(R.id.tvCertOrg);
					tvCertOrg.setText(bean.certOrg);

					TextView tvEffDate = (TextView) pView
							.findViewById(R.id.tvEffDate);
					tvEffDate.setText(bean.effDate);

					TextView tvExpDate = (TextView) pView
							.findViewById(R.id.tvExpDate);
					tvExpDate.setText(bean.expDate);

					ImageView ivPhone = (ImageView) pView
							.findViewById(R.id.ivPhone);
					// The photo setting comes from the channel at channel_row. If pic_ctrl is
					// null, empty or "ON", the photo is shown. Any other value blanks identityPic,
					// so the bean that pageSure returns carries no photo.
					Channel_item_Bean channelItemBean = CommonApplication
							.getInstance().channelListBean.channelList
							.get(CommonApplication.getInstance().channel_row);
					if ((channelItemBean.pic_ctrl == null
							|| "".equals(channelItemBean.pic_ctrl) || "ON"
								.equals(channelItemBean.pic_ctrl))) {
						if (null != bean.identityPic
								&& !"".equals(bean.identityPic)) {
							FileOperationsJava fileOperationsJava = new FileOperationsJava();
							Bitmap bitmapPhone = fileOperationsJava
									.stringtoBitmap(bean.identityPic);
							if (null != bitmapPhone)
								ivPhone.setImageBitmap(bitmapPhone);
						}

					} else {
						// 不上传解析身份证的头像
						if (null != bean.identityPic
								&& !"".equals(bean.identityPic)) {
							bean.identityPic = "";
						}
					}
					// Stored on the linked button so that pageSure can return it.
					vLink.setTag(R.id.id4, bean);
				}
				break;
			case 16:
				String result = msg.getData().getString("result");
				pageDecryption(pageFirm, result);
				break;
			case 40:// 请求云读卡入参返回
				cloudParamBeanbean = (CloudParamBean) msg.getData()
						.getSerializable("data");
				// On code 0, busiSerial is read from the businessExt JSON and later shown in cloud
				// read errors. On any other code the parameters are dropped, so the waiting
				// connect reports them as missing.
				if (cloudParamBeanbean.code == 0) {
					try {
						JSONObject obj = new JSONObject(
								cloudParamBeanbean.data.businessExt);
						busiSerialString = obj.getString("busiSerial");
					} catch (Exception e) {
						CommonUtil.getCommonUtil().showMessage(activity,
								e.getMessage());
					}

				} else {
					CommonUtil
							.getCommonUtil()
							.showMessage(activity,
									"调用云读卡入参出错！code="
											+ cloudParamBeanbean.code);
					cloudParamBeanbean = null;
				}

				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the scan receiver and disconnects every client that is still set before the
		// activity is destroyed.
		if (pageBluetoothReceive != null) {
			unregisterReceiver(pageBluetoothReceive);
		}
		if (nmgyaClient != null) {
			nmgyaClient.disconnectBt();
		}
		if (jldzClient != null) {
			jldzClient.disconnectBt();
		}
		if (sesClient != null) {
			sesClient.disconnectBt();
		}
		if (invsClient != null) {
			invsClient.disconnectBt();
		}
		if (bt_reader != null) {
			bt_reader.disconnectBt();
		}
		super.onDestroy();
	}

	/**
	 * Each reader's state callback moves to the UI thread and acts only on a disconnect (false),
	 * which resets the linked row.
	 */
	public IClientCallBack nmgyaCallBack = new IClientCallBack() {
		@Override
		public void onBtState(final boolean is_connect) {
			Log.e("内蒙古银安监听", is_connect + "");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!is_connect)
						pageLinkDisConnect();
				}
			});
		}
	};

	com.Routon.iDRCtLib.IClientCallBack jldzCallBack = new com.Routon.iDRCtLib.IClientCallBack() {
		@Override
		public void onBtState(final boolean is_connect) {
			Log.e("精伦电子监听", is_connect + "");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!is_connect)
						pageLinkDisConnect();
				}
			});
		}
	};

	com.sdses.IClientCallBack sesCallBack = new com.sdses.IClientCallBack() {
		@Override
		public void onBtState(final boolean is_connect) {
			Log.e("山东神思监听", is_connect + "");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!is_connect)
						pageLinkDisConnect();
				}
			});
		}
	};

	com.invs.IClientCallBack invsCallBack = new com.invs.IClientCallBack() {
		@Override
		public void onBtState(final boolean is_connect) {
			Log.e("因纳伟盛监听", is_connect + "");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!is_connect)
						pageLinkDisConnect();
				}
			});
		}
	};
	/**
	 * 云读卡蓝牙回调接口
	 */
	BtReaderClient.IClientCallBack srCallBack = new BtReaderClient.IClientCallBack() {

		@Override
		public void onBtState(final boolean is_connect) {
			Log.e("集成公司监听", is_connect + "");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The cloud client is also cleared and nulled, so the next connect builds a
					// new one.
					if (!is_connect) {
						if (bt_reader != null) {
							bt_reader.clear();// 清除云读卡的连接
							bt_reader = null;
						}
						pageLinkDisConnect();
					}
				}
			});
		}
	};

}
