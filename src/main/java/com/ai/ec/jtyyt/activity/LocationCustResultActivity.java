/*
 * Shows the customers passed in the "data" extra as a list of rows, each with the customer's name
 * and credential type and number. Tapping a row shrinks the shared list to that one customer and
 * stores it on the application. If the caller asked for a result, the screen returns RESULT_OK;
 * otherwise it goes on to HomeActivity. initData fills llCustContext, so it needs initView to have
 * found that view first.
 */
package com.ai.ec.jtyyt.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.bean.CustInfo_List_Bean;
import com.ai.ec.jtyyt.bean.CustInfo_item_Bean;
import com.ai.ec.jtyyt.util.CommonUtil;

/**
 * 客户定位结果界面
 */
public class LocationCustResultActivity extends BaseActivity {

	LinearLayout llCustContext;
	CustInfo_List_Bean custInfoBean;
	@Override
	public void initView() {
		setContentView(R.layout.activity_location_cust_result);
		setTitleNameHideSearch("客户定位");
		llCustContext = (LinearLayout)findViewById(R.id.llCustContext);
	}

	@Override
	public void initData() {
		// The whole list is kept in the field so that pageCustItemClick can reuse and change the
		// same object.
		custInfoBean = (CustInfo_List_Bean)getIntent().getExtras().get("data");

		for(int i = 0; i < custInfoBean.custInfos.size(); i++){
			CustInfo_item_Bean bean = custInfoBean.custInfos.get(i);
			
			View pView = addView(R.layout.item_location_cust_result);
			TextView tvName = (TextView)pView.findViewById(R.id.tvName);
			tvName.setText(bean.partyName);
			// The row's bean is stored on the name view, so the click handler can get it back
			// without an index.
			tvName.setTag(R.id.id0, bean);
			
			TextView tvCredId = (TextView)pView.findViewById(R.id.tvCredId);
			tvCredId.setText(bean.identityName + " " + bean.idCardNumber);
			
			llCustContext.addView(pView);
			// Rows alternate colours: index 0 is f1f1f1 grey, index 1 is white, index 2 is grey
			// again.
			if(i % 2 == 0)
				pView.setBackgroundColor(getResources().getColor(R.color.color_f1f1f1));
			else
				pView.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	public void pageCustItemClick(View v){
		// findViewById searches v and its children, so v must be the row (or contain it) for the
		// tag lookup to work.
		CustInfo_item_Bean bean = (CustInfo_item_Bean)((TextView)v.findViewById(R.id.tvName)).getTag(R.id.id0);
		
		// The list is changed in place, so the object given to application holds only the chosen
		// customer.
		custInfoBean .custInfos.clear();
		custInfoBean .custInfos.add(bean);
		application.custInfoBean = custInfoBean; 
		
		// A caller that wants a result marks it with a non-null "startActivityForResult" string
		// extra.
		if (getIntent().getExtras() != null && getIntent().getExtras().getString("startActivityForResult") != null) { // 从选择页面回来的
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			CommonUtil.getCommonUtil().activityDestroy(); 
			Intent intent = new Intent(activity, HomeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
