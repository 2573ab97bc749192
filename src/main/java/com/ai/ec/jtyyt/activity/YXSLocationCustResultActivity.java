/*
 * Overrides three steps of WSaleLocationCustResultActivity so the user stays inside the YXS pages:
 * where to go after the customer is authenticated, how the Bluetooth reader page is opened, and
 * how an expired session is handled.
 */
package com.ai.ec.jtyyt.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.CustInfo_List_Bean;
import com.ai.ec.jtyyt.bluetooth.DetectActivity;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;

/**
 * 营销商旅定位到多个客户时的选择页面：列表和认证与同城易购的相同，认证通过后和session失效时留在营销商旅的页面中。
 */
public class YXSLocationCustResultActivity extends WSaleLocationCustResultActivity {

	// 通过认证的处理方式
	@Override
	public void AuthSucessDo() {
		closeDialogHire();
		// The customer is saved before finish() and written back after it, so the chosen customer
		// is still set when the next page starts.
		CustInfo_List_Bean pCustInfo_List_Bean = application.custInfoBean;
		finish();
		application.custInfoBean = pCustInfo_List_Bean;
		Intent intent = null;
		if (CommonApplication.getInstance().custLocation) {
			// 关闭到业务页面为止
			for (int i = Const.getConst().arrayList.size() - 1; i > 0; i--) {
				Activity activity = Const.getConst().arrayList.get(i);
				if (activity instanceof YXSWebViewActivity) {
					break;
				}
				Const.getConst().arrayList.remove(activity);
				activity.finish();
			}
			return;
		} else if (application.currentSelectMenu.resourceName.indexOf("客户信息") >= 0) {
			intent = new Intent(activity, YXSProdActivity.class);
		} else if (!isTwoBuss()) {
			intent = new Intent(activity, YXSWebViewActivity.class);
			intent.putExtra("data", application.currentSelectMenu.menuPath);
			intent.putExtra("title", application.currentSelectMenu.resourceName);
		} else {
			intent = new Intent(activity, YXSProdActivity.class);
			intent.putExtra("isLocation", true);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 进入到蓝牙搜索界面
	@Override
	public void pageAuthBluetoothClick(View v) {
		// Opened for a result with request code 205.
		startActivityForResult(new Intent(activity, DetectActivity.class), 205);
	}

	@Override
	public void sessionOut() {
		// Login and customer state is cleared before the pages are destroyed and YXSLoginActivity
		// is started.
		application.staffObject = null;
		application.channelListBean = null;
		application.channel_row = 0;
		application.custInfoBean = null;
		application.prodItemBean = null;
		application.oneMenuResources = null;
		application.twoMenuResources = null;
		CommonUtil.getCommonUtil().showMessage(activity, "session失效，需要重新登录。");
		CommonUtil.getCommonUtil().activityDestroy();
		startActivity(new Intent(activity, YXSLoginActivity.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
