/*
 * Backs a single-choice wheel in a popup whose options come from a Select_List_Bean, and keeps the
 * chosen option's id in selectValue. The first constructor only stores data and defaults to the
 * first option's id when none is given. The second finds the wheel and the confirm and cancel
 * buttons in the popup view and attaches the caller's listeners to them. initWheel then loads the
 * options and scrolls to the current value. The wheel listener keeps selectValue in step and tags
 * the confirm button with the row index for the caller.
 */
package com.ai.ec.jtyyt.controls;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.activity.adapter.SelectAdapter;
import com.ai.ec.jtyyt.bean.Select_List_Bean;
import com.ai.ec.jtyyt.bean.Select_item_Bean;
import com.ai.ec.jtyyt.controls.wheel.TosAdapterView;
import com.ai.ec.jtyyt.controls.wheel.WheelView;

public class ViewCertType{
	public String selectValue = null;
	public Select_List_Bean selectListBean;
	
	Activity activity;
	WheelView wheelSelect;
	Button bComplete;
	Button bCancel;
	
	public ViewCertType(String selectValue,Select_List_Bean selectListBean){
		this.selectValue = selectValue;
		this.selectListBean = selectListBean;
		// The default applies only when no value was given and the list has entries; a null or
		// empty list leaves selectValue null.
		if(this.selectValue == null && this.selectListBean != null && this.selectListBean.selectList != null && this.selectListBean.selectList.size() != 0){
			this.selectValue = this.selectListBean.selectList.get(0).id;
		}
	}
	
	public ViewCertType(Activity activity,View popupView,View.OnClickListener bCompleteListener,View.OnClickListener bCancelListener){
		this.activity = activity;
		if(popupView !=null){
			//选择项滚轮
			wheelSelect = (WheelView)popupView.findViewById(R.id.wheelSelect);
			wheelSelect.setScrollCycle(true);
			//点击确认按钮事件
			bComplete = (Button)popupView.findViewById(R.id.bComplete);
			bComplete.setOnClickListener(bCompleteListener);
			//点击取消按钮事件
			bCancel = (Button)popupView.findViewById(R.id.bCancel);
			bCancel.setOnClickListener(bCancelListener);
		}
	}
	
	/*
	 * 初始化选择滚轮，并按选择值定位选中项
	 */
	public void initWheel(String selectValue,Select_List_Bean selectListBean){
		this.selectValue = selectValue;
		this.selectListBean = selectListBean;
		wheelSelect.setAdapter(new SelectAdapter(activity,selectListBean));
		wheelSelect.setOnItemSelectedListener(selectListener);
		// The same first-item default as the data-only constructor, applied after the adapter and
		// listener are in place.
		if(this.selectValue == null && this.selectListBean != null && this.selectListBean.selectList != null && this.selectListBean.selectList.size() != 0){
			this.selectValue = this.selectListBean.selectList.get(0).id;
		}
		
		//根据选择项ID滚动到当前选择项
		if(selectListBean!=null && selectListBean.selectList!=null){
			for(int i=0;i<selectListBean.selectList.size();i++){
				Select_item_Bean itemBean = selectListBean.selectList.get(i);
				// equals is called on the item's id, so a null selectValue matches nothing. The
				// loop has no break, so with duplicate ids the last match is selected.
				if(itemBean.id.equals(this.selectValue)){
					wheelSelect.setSelection(i,true);
				}
			}
		}
	}
	
	
	/*
	 * WheelView.OnItemSelectedListener wheel监听事件
	 */
    private TosAdapterView.OnItemSelectedListener selectListener = new TosAdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(TosAdapterView<?> adapterView, View view,int position, long id) {
			int row = position;
			int rowLeng = selectListBean.selectList.size();
			// The cyclic wheel may report positions past the list end; one subtraction maps
			// position 5 of 3 items to row 2.
			if(row>=rowLeng)
				row = row - rowLeng;
			
			selectValue= selectListBean.selectList.get(row).id;
			//给完成按钮置入默认值，防止用户不滚动矫正选项查询，误将第一个值赋给查询
			bComplete.setTag(R.id.id0, row);
		}
		@Override
		public void onNothingSelected(TosAdapterView<?> adapterView) {
		}
    };
}
