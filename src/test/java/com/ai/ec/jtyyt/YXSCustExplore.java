package com.ai.ec.jtyyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.activity.YXSHomeActivity;
import com.ai.ec.jtyyt.activity.YXSLoginActivity;
import com.ai.ec.jtyyt.controls.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class YXSCustExplore extends PortalTest {

	static Activity home() throws Exception {
		YXSLoginActivity login = launch(YXSLoginActivity.class);
		login.pageSelectArea(login.findViewById(R.id.bSelectArea));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView prov = (WheelView) pop.getContentView().findViewById(R.id.wheelProvince);
		org.json.JSONArray tree = new org.json.JSONObject(login.getString(R.string.ProviceJson)).getJSONArray("areaTree");
		int row = 0;
		for (int i = 0; i < tree.length(); i++) if ("8370000".equals(tree.getJSONObject(i).getString("AREA_ID"))) row = i;
		prov.setSelection(row);
		pop.getContentView().findViewById(R.id.bComplete).performClick();
		((EditText) login.findViewById(R.id.etStaffCode)).setText("sd0001");
		((EditText) login.findViewById(R.id.etPwd)).setText("sd123456");
		login.pageLogin(null);
		return next(login);
	}

	static Activity menu(Activity home, String name) {
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (name.equals(grid.getAdapter().getItem(i)))
				grid.performItemClick(null, i, i);
		return next(home);
	}

	static void dump(View v, String ind) {
		if (v.getVisibility() != View.VISIBLE) return;
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		String t = v instanceof TextView ? ((TextView) v).getText() + (v instanceof EditText ? "(" + ((TextView) v).getHint() + ")" : "") : "";
		System.out.println(ind + v.getClass().getSimpleName() + " " + id + " " + t);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
	}

	@Test
	public void explore() throws Exception {
		Activity home = home();
		Activity loc = menu(home, "客户信息");
		System.out.println("loc " + loc);
		TextView type = (TextView) loc.findViewById(R.id.tvSelectCerdType);
		waitUntil(() -> type.getText().length() > 0);
		dump(loc.getWindow().getDecorView(), "");
		((EditText) loc.findViewById(R.id.etInputContext)).setText("13305310001");
		loc.findViewById(R.id.etInputContext).getRootView();
		((com.ai.ec.jtyyt.activity.YXSLocationCustActivity) loc).pageSearch(null);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.bSure) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		dump(d.getWindow().getDecorView(), "");
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
	}
}
