/*
 * Listens for Bluetooth discovery broadcasts and adds one row per newly found device to the
 * device-search screen, then brings back the refresh button when discovery ends. The caller hands
 * in the activity, the row container and the device list, and the caller keeps using them. The
 * receiver checks that same list for duplicates and then appends to it, so a device reported
 * several times gets one row. Rows are built only while the activity is a DetectActivity. The
 * discovery-finished branch runs for any activity and needs a progress bar and refresh button in
 * that activity's layout.
 */
package com.ai.ec.jtyyt.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.util.CommonUtil;

import java.util.List;

public class BluetoothReciever extends BroadcastReceiver {
	
	Activity activity;
	
	LinearLayout llContext;
	
	/**
	 * Shared with the caller. It is both the duplicate filter and the row count used for
	 * alternating colours.
	 */
	List<BluetoothDevice> listDevices;
	
	public BluetoothReciever(Activity activity,LinearLayout llContext,List<BluetoothDevice> listDevices){
		this.activity = activity;
		this.llContext = llContext;
		this.listDevices = listDevices;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals(BluetoothDevice.ACTION_FOUND)){
			BluetoothDevice device=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			
			//此处仅限设备搜索页面进行相关置入。
			if(activity instanceof DetectActivity){
				if(device.getName()!=null)
					Log.i("蓝牙设备mac：", device.getName());
				
				
				// The existence check must come before the add below, or each repeated
				// ACTION_FOUND for the same device would add another row.
				if(!CommonUtil.getCommonUtil().ifExist(device,this.listDevices)){
					//设备不存在于activity自定存储的设备列表中
					listDevices.add(device);
					
					
					//添加布局xml至滚动页面
					View itemView = ((DetectActivity)activity).addView(R.layout.item_device);
					
					//添加设备名称和mac至itemview
					TextView tvDeviceName = (TextView)itemView.findViewById(R.id.tvDeviceName);
					tvDeviceName.setText(device.getName()+"\n"+device.getAddress());
					TextView tvDeviceState = (TextView)itemView.findViewById(R.id.tvDeviceState);
					tvDeviceState.setText("未连接");
					//为选择设备按钮置入设备信息
					Button bState = (Button)itemView.findViewById(R.id.bState);
					// The name, address, row view and a state value of 0 are tagged onto the
					// button, so a click handler can work from the button alone.
					bState.setTag(R.id.id0, device.getName());
					bState.setTag(R.id.id1, device.getAddress());
					bState.setTag(R.id.id2, itemView);
					bState.setTag(R.id.id3, 0);
					
					//根据单双号置入不同的背景色
					if(listDevices.size()%2 == 0){
						itemView.setBackgroundColor(activity.getResources().getColor(R.color.color_f1f1f1));
					}
					else{
						itemView.setBackgroundColor(activity.getResources().getColor(R.color.white));
					}
					
					//设置身份证详细隐藏
					LinearLayout llIdCardDetail = (LinearLayout)itemView.findViewById(R.id.llIdCardDetail);
					// 8 is View.GONE, so the detail block takes no space in the new row.
					llIdCardDetail.setVisibility(8);
					
					//添加行布局xml至总布局融合展示
					llContext.addView(itemView);
				}
			}
		}
		else if(action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)){
			Log.i("蓝牙设备mac：","搜索结束");
			ProgressBar progressBar = (ProgressBar)activity.findViewById(R.id.progressBar);
			// Hides the spinner and shows the refresh button so the user can start another search.
			progressBar.setVisibility(8);
			ImageButton ibUpdate = (ImageButton)activity.findViewById(R.id.ibUpdate);
			ibUpdate.setVisibility(View.VISIBLE);
		}
	}

}
