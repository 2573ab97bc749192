/*
 * Runs a two-wheel province/city picker inside a popup and writes the choice into a text view and
 * into the application-wide area beans. One constructor stores only IDs. The other wires the
 * wheels and the confirm button from the popup view, and initWheel must then be called with data.
 * Choosing a province clears the city wheel and finds that province's cities in the next-level
 * array by PARENT_AREA. It then rebuilds the city wheel and preselects its first city. Choosing a
 * city updates the city ID, the label and the city bean, so the confirm button only has to close
 * the popup.
 */
package com.ai.ec.jtyyt.controls;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.activity.adapter.RegionAdapter;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.Area_item_Bean;
import com.ai.ec.jtyyt.controls.wheel.TosAdapterView;
import com.ai.ec.jtyyt.controls.wheel.WheelView;
import com.ai.ec.jtyyt.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wheel处理省市两级联动
 *
 */
public class AreaViewWheel{
	/**
	 * Hold the commonRegionId values of the current selection. initWheel seeds them, and the wheel
	 * listeners overwrite them as the user scrolls.
	 */
	public String searchProvinceId = null;
	public String searchCityId = null;
	
	Activity activity;
	
	WheelView wheelProvince;
	WheelView wheelCity;
	
	//初始化省市联动时保存的省级数据数组、地市级数据数组
	JSONArray areaParentTreeOfChannel;
	/**
	 * Each element is an object with a PARENT_AREA province ID and an AREA array of cities.
	 * initWheel replaces null with an empty array, so the province listener then finds no cities.
	 */
	JSONArray areaNextLevelTreeOfChannel;
	//当前所选省份对应的地市列表
	JSONArray tempAreaNextLevelTreeOfChannel;
	
	PopupWindow pageAreaPop;
	
	Button bComplete;
	TextView bSelectArea;
	
	/**
	 * This constructor sets no views, so initWheel and the listeners cannot run on an instance
	 * built this way.
	 */
	public AreaViewWheel(String searchProvinceId,String searchCityId){
		this.searchProvinceId = searchProvinceId;
		this.searchCityId = searchCityId;
	}
	
	public AreaViewWheel(Activity activity,View bSelectArea,View popupView,PopupWindow pageAreaPop){
		this.activity = activity;
		this.bSelectArea = (TextView)bSelectArea;
		this.pageAreaPop = pageAreaPop;
		
		// initWheel calls wheelProvince, so it needs an instance built with a non-null popupView.
		if(popupView !=null){
			//省级滚轮
			wheelProvince = (WheelView)popupView.findViewById(R.id.wheelProvince);
			wheelProvince.setScrollCycle(true);
			//地市级滚轮
			wheelCity = (WheelView)popupView.findViewById(R.id.wheelCity);
			wheelCity.setScrollCycle(true);
			//点击确认按钮事件
			bComplete = (Button)popupView.findViewById(R.id.bComplete);
			bComplete.setOnClickListener(bCompleteListener);
		}
	}
	
	/*
	 * View.OnClickListener 点击确认按钮事件 
	 */
    View.OnClickListener bCompleteListener = new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			// The listeners have already stored the selection, so confirming only closes the
			// popup.
			pageAreaPop.dismiss();
			pageAreaPop = null;
		}
    };
	
	/*
	 * 初始化省市滚轮，并按传入的省、地市ID定位选中项
	 */
	public void initWheel(JSONArray areaParentTreeOfChannel,JSONArray areaNextLevelTreeOfChannel,String searchProvinceId,String searchCityId){
		
		// With a null province array nothing is set and the wheels keep their previous state.
		if(areaParentTreeOfChannel!=null){
			if(areaNextLevelTreeOfChannel==null){
				areaNextLevelTreeOfChannel = new JSONArray();
			}
			this.areaParentTreeOfChannel = areaParentTreeOfChannel;
			this.areaNextLevelTreeOfChannel = areaNextLevelTreeOfChannel;
			
			wheelProvince.setAdapter(new RegionAdapter(activity,areaParentTreeOfChannel));
			wheelProvince.setOnItemSelectedListener(provinceListener);
			if(searchProvinceId!=null){
				this.searchProvinceId = searchProvinceId;
				for(int i=0;i<areaParentTreeOfChannel.length();i++ ){
					try {
						// The loop has no break, so if several provinces share the ID, the last
						// one is selected.
						if(searchProvinceId.equals(areaParentTreeOfChannel.getJSONObject(i).getString("commonRegionId")))
							wheelProvince.setSelection(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The city lookup runs only once provinceListener has filled
				// tempAreaNextLevelTreeOfChannel; before that, the passed city ID is not applied.
				if(searchCityId!=null && this.tempAreaNextLevelTreeOfChannel!=null){
					this.searchCityId = searchCityId;
					for(int i=0;i<this.tempAreaNextLevelTreeOfChannel.length();i++ ){
						try {
							if(searchCityId.equals(this.tempAreaNextLevelTreeOfChannel.getJSONObject(i).getString("commonRegionId")))
								wheelCity.setSelection(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		}
	}
	
	
	/*
	 * 
	 * WheelView.OnItemSelectedListener wheel监听事件
	 */
    private TosAdapterView.OnItemSelectedListener provinceListener = new TosAdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(TosAdapterView<?> adapterView, View view,
				int position, long id) {
			//此处记录选择项的索引，用于取值
			int row = position;
			// The wheel scrolls in a cycle and can report positions past the end. One subtraction
			// folds them back; for example, position 35 with 34 provinces gives row 1.
			int rowLeng = areaParentTreeOfChannel.length();
			if(row>=rowLeng)
				row = row - rowLeng;
			
			//保存选择区域点击省级优先清空地市级，防止未滚动的时候点击获取到了上次修改的地区信息
			if(tempAreaNextLevelTreeOfChannel!=null)
				wheelCity.setAdapter(new RegionAdapter(activity,null));
			
			try
			{
			    //取得选中的省信息，并取得对应的地市级。
				searchProvinceId = areaParentTreeOfChannel.getJSONObject(row).getString("commonRegionId");
				String provinceString = areaParentTreeOfChannel.getJSONObject(row).getString("regionName");
				bSelectArea.setText(provinceString);
				// The province name is kept in a tag so the city code can prefix it; province "A"
				// plus city "B" shows "AB".
				bSelectArea.setTag(R.id.id0, provinceString);
				Gson gson = new GsonBuilder().create(); 
				Area_item_Bean areaItemBean= gson.fromJson(areaParentTreeOfChannel.getJSONObject(row).toString(), Area_item_Bean.class);
				CommonApplication.getInstance().areaItemBean_Provice = areaItemBean;
				// City state is cleared before the search, so a province without cities leaves no
				// stale city behind.
				searchCityId = null;
				CommonApplication.getInstance().areaItemBean_City = null;
				
				//遍历获取查询条件地市级别的选择项
				for(int i=0;i<areaNextLevelTreeOfChannel.length();i++ ){
						JSONObject jsonObject = areaNextLevelTreeOfChannel.getJSONObject(i);
					    String PARENT_AREA = jsonObject.getString("PARENT_AREA");
					    // The first entry whose PARENT_AREA matches wins because of the break
					    // below.
					    if(searchProvinceId.equals(PARENT_AREA)){
					    	//获取当前省对应的地市列表数据
					    	tempAreaNextLevelTreeOfChannel = jsonObject.getJSONArray("AREA");
					    	
					    	//重置地市滚轴信息
					    	wheelCity.setAdapter(new RegionAdapter(activity,tempAreaNextLevelTreeOfChannel));
							wheelCity.setOnItemSelectedListener(cityListener);
							//improtent 保存初始化查询地市级信息为第一个，防止不滚动赋默认值的操作出现
							searchCityId = tempAreaNextLevelTreeOfChannel.getJSONObject(0).getString("commonRegionId");
							String areaString =tempAreaNextLevelTreeOfChannel.getJSONObject(0).getString("regionName");
							bSelectArea.setText(bSelectArea.getTag(R.id.id0) + areaString);
							
							areaItemBean= gson.fromJson(tempAreaNextLevelTreeOfChannel.getJSONObject(0).toString(), Area_item_Bean.class);
							CommonApplication.getInstance().areaItemBean_City = areaItemBean;
					    	break;
					    }
				}
				
			}
			catch(JSONException jsonException){
				// On any JSON error the city is cleared, while the province ID, label and bean set
				// before the error remain.
				searchCityId = null;
				CommonApplication.getInstance().areaItemBean_City = null;
				jsonException.printStackTrace();
			}
		}
		@Override
		public void onNothingSelected(TosAdapterView<?> adapterView) {
		}
    };
    
	/*
	 * 
	 * WheelView.OnItemSelectedListener wheel监听事件
	 */
    private TosAdapterView.OnItemSelectedListener cityListener = new TosAdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(TosAdapterView<?> adapterView, View view,
				int position, long id) {
			int row = position;
			// The same cyclic fold as the province wheel, applied to position against the current
			// province's city count.
			int rowLeng = tempAreaNextLevelTreeOfChannel.length();
			// 循环滚轮的位置按地市数折回一次
			if(position>=rowLeng)
				position = position - rowLeng;
			
			try
			{
			    Log.e(position+tempAreaNextLevelTreeOfChannel.getJSONObject(position).getString("regionName"));
				searchCityId = tempAreaNextLevelTreeOfChannel.getJSONObject(position).getString("commonRegionId");
				String areaString =tempAreaNextLevelTreeOfChannel.getJSONObject(position).getString("regionName");
				bSelectArea.setText(bSelectArea.getTag(R.id.id0) + areaString);
				
				Gson gson = new GsonBuilder().create(); 
				Area_item_Bean areaItemBean= gson.fromJson(tempAreaNextLevelTreeOfChannel.getJSONObject(position).toString(), Area_item_Bean.class);
				CommonApplication.getInstance().areaItemBean_City = areaItemBean;
				
			}
			catch(JSONException jsonException){
				jsonException.printStackTrace();
			}
		}
		@Override
		public void onNothingSelected(TosAdapterView<?> adapterView) {
		}
    };
}
