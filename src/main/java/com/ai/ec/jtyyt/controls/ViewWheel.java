/*
 * Drives a two-level area picker: a province wheel and a city wheel in a popup, fed from JSON
 * arrays of AREA_ID/NAME entries. initWheel loads the provinces and can preselect saved ids.
 * Picking a province fills the city wheel from the next-level entry whose PARENT_AREA matches.
 * Both listeners write the chosen ids into searchProvinceId and searchCityId and build the label
 * from the province text (kept in tag R.id.id0) plus the city name. They clear etPwd when the area
 * changes.
 */
package com.ai.ec.jtyyt.controls;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.activity.adapter.AreaAdapter;
import com.ai.ec.jtyyt.controls.wheel.TosAdapterView;
import com.ai.ec.jtyyt.controls.wheel.WheelView;
import com.ai.ec.jtyyt.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示滚动轮的控件
 */
public class ViewWheel {
	TextView bSelectArea;
	PopupWindow pageAreaPop ;
	String currentAreaString;
	Activity activity;
	EditText etPwd;
	/**
	 * Captures the label's current text as currentAreaString, which the city listener compares
	 * against before clearing etPwd. The wheels and the complete button are looked up only when
	 * popupView is non-null, so initWheel needs a non-null popupView here.
	 */
	public ViewWheel(Activity activity,View bSelectArea,View popupView,PopupWindow pageAreaPop,EditText etPwd){
		this.activity=activity;
		this.bSelectArea=(TextView)bSelectArea;
		this.pageAreaPop=pageAreaPop;
		this.etPwd=etPwd;
		currentAreaString=this.bSelectArea.getText().toString();
		
		if(popupView!=null){
			wheelProvince  = (WheelView) popupView.findViewById(R.id.wheelProvince);
			// Cyclic scrolling lets a wheel report positions past the end of its array, and both
			// listeners fold these back by subtracting the length once; with 34 provinces,
			// position 35 becomes row 1.
			wheelProvince.setScrollCycle(true);
			wheelCity   = (WheelView) popupView.findViewById(R.id.wheelCity);
			wheelCity.setScrollCycle(true);
			bComplete= (Button) popupView.findViewById(R.id.bComplete);
			bComplete.setOnClickListener(bCompleteListener);
			
		}
	}
	public String searchProvinceId=null;
	public String searchCityId=null;
	/**
	 * Stores only the ids and leaves the wheels, activity and label null, so this instance cannot
	 * run initWheel or the listeners.
	 */
	public ViewWheel(String searchProvinceId,String searchCityId){
		this.searchProvinceId=searchProvinceId;
		this.searchCityId=searchCityId;
	}
	WheelView wheelProvince,wheelCity;
	Button bComplete;
	//地区滚动选择确定按钮
	View.OnClickListener bCompleteListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			pageAreaPop.dismiss();
			pageAreaPop=null;
		}
	};
	JSONArray areaParentTreeOfChannel,areaNextLevelTreeOfChannel,tempAreaNextLevelTreeOfChannel;

	/**
	 * <p>Description: 初始化滚动轮</p> 
	 * @param areaParentTreeOfChannel
	 * @param areaNextLevelTreeOfChannel 
	 */
	public void initWheel(JSONArray areaParentTreeOfChannel,
			JSONArray areaNextLevelTreeOfChannel,String searchProvinceId,String searchCityId) {
		this.areaParentTreeOfChannel = areaParentTreeOfChannel;
		this.areaNextLevelTreeOfChannel = areaNextLevelTreeOfChannel;
		wheelProvince.setAdapter(new AreaAdapter(activity, areaParentTreeOfChannel));
		wheelProvince.setOnItemSelectedListener(provinceListener);

		if (searchProvinceId == null) {
			return;
		}
		this.searchProvinceId = searchProvinceId;
		// Selects each row whose AREA_ID equals the id. A row without AREA_ID throws
		// JSONException, which is printed, and the scan continues.
		for (int i = 0; i < areaParentTreeOfChannel.length(); i++) {
			try {
				if (searchProvinceId.equals(areaParentTreeOfChannel.getJSONObject(i).getString("AREA_ID"))) {
					wheelProvince.setSelection(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// tempAreaNextLevelTreeOfChannel is set only by provinceListener after a PARENT_AREA
		// match, so a city is preselected only once that has happened.
		if (searchCityId == null  || this.tempAreaNextLevelTreeOfChannel==null) {
			return;
		}
		this.searchCityId = searchCityId;
		for (int i = 0; i < this.tempAreaNextLevelTreeOfChannel.length(); i++) {
			try {
				if (searchCityId.equals(this.tempAreaNextLevelTreeOfChannel.getJSONObject(i).getString("AREA_ID"))) {
					wheelCity.setSelection(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
	}
	//地区滚动选择-省
		private TosAdapterView.OnItemSelectedListener provinceListener = new TosAdapterView.OnItemSelectedListener() {
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				int row = position;
				if(row>=areaParentTreeOfChannel.length()){
					row-=areaParentTreeOfChannel.length();
				}
				// Empties the city wheel first, so a province with no matching PARENT_AREA entry
				// leaves it empty.
				if (tempAreaNextLevelTreeOfChannel != null) {
					wheelCity.setAdapter(new AreaAdapter(activity,null));

				}
				try {
					// etPwd is cleared only when a previous province id exists and differs from
					// the newly selected one.
					if(searchProvinceId!=null&&etPwd!=null){
						if(!searchProvinceId.equals(areaParentTreeOfChannel.getJSONObject(row).getString("AREA_ID"))){
							etPwd.setText("");
						}
					}
					
					searchProvinceId = areaParentTreeOfChannel.getJSONObject(row).getString("AREA_ID");
					String provinceString=areaParentTreeOfChannel.getJSONObject(row).getString("NAME");
					// Rows 0 to 3 get 市 appended. The label is also stored in tag R.id.id0 as the
					// prefix that the city step joins with the city name.
					if(row<=3){
						bSelectArea.setText(provinceString+"市");
						bSelectArea.setTag(R.id.id0, provinceString+"市");
					}else{
						bSelectArea.setText(provinceString);
						bSelectArea.setTag(R.id.id0, provinceString);
					}
					// The first entry whose PARENT_AREA matches supplies the AREA array, and its
					// first city becomes the default searchCityId and label suffix. An empty AREA
					// array throws at index 0, and the exception is caught below, leaving only the
					// province text.
					for (int i = 0; i < areaNextLevelTreeOfChannel.length(); i++) {
						JSONObject jsonObject = areaNextLevelTreeOfChannel.getJSONObject(i);
						String PARENT_AREA = jsonObject.getString("PARENT_AREA");
						if (searchProvinceId.equals(PARENT_AREA)) {
							tempAreaNextLevelTreeOfChannel = jsonObject.getJSONArray("AREA");
							wheelCity.setAdapter(new AreaAdapter(activity, tempAreaNextLevelTreeOfChannel));
							wheelCity.setOnItemSelectedListener(cityListener);
							searchCityId = tempAreaNextLevelTreeOfChannel.getJSONObject(0).getString("AREA_ID");
							String areaString=tempAreaNextLevelTreeOfChannel.getJSONObject(0).getString("NAME");
							bSelectArea.setText(bSelectArea.getTag(R.id.id0)+areaString);
							break;
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onNothingSelected(TosAdapterView<?> parent) {}
		};
		//地区滚动选择-市
		private TosAdapterView.OnItemSelectedListener cityListener = new TosAdapterView.OnItemSelectedListener() {
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				int row = position;
				if(row>=tempAreaNextLevelTreeOfChannel.length()){
					row-=tempAreaNextLevelTreeOfChannel.length();
				}
				try {
					JSONObject jsonObject = tempAreaNextLevelTreeOfChannel.getJSONObject(row);
					Log.e(jsonObject.getString("NAME"));
					searchCityId = tempAreaNextLevelTreeOfChannel.getJSONObject(row).getString("AREA_ID");
					String areaString=tempAreaNextLevelTreeOfChannel.getJSONObject(row).getString("NAME");
					if(etPwd!=null){
						// Compares the full new label with the text captured at construction, so
						// returning to the original area keeps etPwd.
						if(!(bSelectArea.getTag(R.id.id0)+areaString).equals(currentAreaString)){
							etPwd.setText("");
						}
					}
					
					bSelectArea.setText(bSelectArea.getTag(R.id.id0)+areaString);
	            }
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onNothingSelected(TosAdapterView<?> parent) {}
		};

}
