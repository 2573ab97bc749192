package com.ai.ec.jtyyt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.ec.jtyyt.activity.YXSHomeActivity;
import com.ai.ec.jtyyt.activity.YXSLoginActivity;
import com.ai.ec.jtyyt.controls.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends PortalTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void yxsLogin() {
		YXSLoginActivity login = launch(YXSLoginActivity.class);
		System.out.println("AREA " + text(login, R.id.bSelectArea) + " / " + text(login, R.id.tvVersion));
		login.findViewById(R.id.bSelectArea).performClick();
		View pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.wheelProvince)).setSelection(4);
		((WheelView) pop.findViewById(R.id.wheelCity)).setSelection(4);
		System.out.println("AREA " + text(login, R.id.bSelectArea));
		pop.findViewById(R.id.bComplete).performClick();
		type(login, R.id.etStaffCode, "sd0001");
		type(login, R.id.etPwd, "sd654321");
		login.pageLogin(null);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		type(login, R.id.etPwd, "sd123456");
		login.pageLogin(null);
		Activity home = next(login);
		System.out.println("HOME " + home.getClass() + " " + home.getIntent().getExtras());
	}
}
