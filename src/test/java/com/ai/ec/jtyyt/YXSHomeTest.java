package com.ai.ec.jtyyt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ai.ec.jtyyt.activity.YXSLoginActivity;
import com.ai.ec.jtyyt.controls.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class YXSHomeTest extends PortalTest {

	static Activity login() {
		YXSLoginActivity login = launch(YXSLoginActivity.class);
		login.pageSelectArea(login.findViewById(R.id.bSelectArea));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) pop.getContentView().findViewById(R.id.wheelProvince)).setSelection(findRow(login, "8370000"));
		pop.getContentView().findViewById(R.id.bComplete).performClick();
		((EditText) login.findViewById(R.id.etStaffCode)).setText("sd0001");
		((EditText) login.findViewById(R.id.etPwd)).setText("sd123456");
		login.pageLogin(null);
		return next(login);
	}

	static int findRow(Activity a, String id) {
		try {
			org.json.JSONArray tree = new org.json.JSONObject(a.getString(R.string.ProviceJson)).getJSONArray("areaTree");
			for (int i = 0; i < tree.length(); i++)
				if (id.equals(tree.getJSONObject(i).getString("AREA_ID")))
					return i;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return -1;
	}

	@Test
	public void explore() {
		Activity home = login();
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
		StartScreen.dump(home.getWindow().getDecorView());
		android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println("DIALOG " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage() + " cancelable=" + shadowOf(d).isCancelable());
		System.out.println("pos=" + d.getButton(-1).getText() + " neg=" + d.getButton(-2).getVisibility()+ d.getButton(-2).getText());
		d.getButton(-1).performClick();
		System.out.println("showing after=" + d.isShowing() + " intent=" + shadowOf(home).getNextStartedActivity());
		android.widget.GridView g = home.findViewById(R.id.gridview);
		for (int i = 0; i < g.getAdapter().getCount(); i++) System.out.println("MENU " + g.getAdapter().getItem(i));
		System.out.println("notice visible=" + home.findViewById(R.id.ivNewNotice).getVisibility());
	}
}
