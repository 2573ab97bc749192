package com.ai.ec.jtyyt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ai.ec.jtyyt.activity.WSaleHomeActivity;
import com.ai.ec.jtyyt.activity.WSaleLoginActivity;
import com.ai.ec.jtyyt.controls.wheel.WheelView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WSaleTest extends PortalTest {

	static Activity login() {
		WSaleLoginActivity login = launch(WSaleLoginActivity.class);
		login.pageSelectArea(login.findViewById(R.id.bSelectArea));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) pop.getContentView().findViewById(R.id.wheelProvince)).setSelection(row(login, "8370000"));
		pop.getContentView().findViewById(R.id.bComplete).performClick();
		((EditText) login.findViewById(R.id.etStaffCode)).setText("sd0001");
		((EditText) login.findViewById(R.id.etPwd)).setText("sd123456");
		login.pageLogin(null);
		return next(login);
	}

	static int row(Activity a, String id) {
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

	static void shot(Activity a, String name) {
		waitUntil(() -> true);
		View root = a.getWindow().getDecorView();
		StartScreen.dump(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target-wsale/shot-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static PopupWindow pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static android.widget.GridView grid(Activity a, int id) {
		return (android.widget.GridView) a.findViewById(id);
	}

	@Test
	public void explore3() {
		WSaleHomeActivity home = (WSaleHomeActivity) login();
		// 实名制补登 = gridview pos 5
		grid(home, R.id.gridview).performItemClick(null, 5, 5);
		com.ai.ec.jtyyt.activity.WSaleLocationCustActivity loc = next(home);
		waitUntil(() -> loc.pdDialog == null);
		loc.pageSearch(null);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		((EditText) loc.findViewById(R.id.etInputContext)).setText("13305310001");
		loc.pageSearch(null);
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bSure) != null);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		StartScreen.dump(d.getWindow().getDecorView());
		d.findViewById(R.id.btnSMSType).performClick();
		d.findViewById(R.id.llSMS).findViewWithTag(null);
		loc.custAuthSMSSendClick(null);
		waitUntil(() -> "客户鉴权短信已经发送..".equals(ShadowToast.getTextOfLatestToast()));
		StartScreen.dump(d.getWindow().getDecorView());
		String code = ((android.widget.TextView) d.findViewById(R.id.tvRandomCode)).getText().toString();
		((EditText) d.findViewById(R.id.etSMS)).setText(code);
		d.findViewById(R.id.bSure).performClick();
		Intent web = waitStarted(loc);
		System.out.println("WEB " + web + " " + web.getExtras());
		try {
			d.findViewById(R.id.btnCertType).performClick();
			((View) d.findViewById(R.id.tvAuthSelectCerdType).getParent()).performClick();
			android.app.AlertDialog a = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(a).clickOnItem(2);
		} catch (Throwable t) { t.printStackTrace(); }
	}

	@Test
	public void explore4() {
		WSaleHomeActivity home = (WSaleHomeActivity) login();
		grid(home, R.id.gridview).performItemClick(null, 1, 1);
		com.ai.ec.jtyyt.activity.WSaleLocationCustActivity loc = next(home);
		waitUntil(() -> loc.pdDialog == null);
		loc.pageCredClick(loc.findViewById(R.id.tvSelectCerdType));
		((WheelView) pop().getContentView().findViewById(R.id.wheelSelect)).setSelection(1);
		pop().getContentView().findViewById(R.id.bComplete).performClick();
		((EditText) loc.findViewById(R.id.etInputContext)).setText("370102199505056789");
		loc.pageSearch(null);
		com.ai.ec.jtyyt.activity.WSaleLocationCustResultActivity res = next(loc);
		android.widget.LinearLayout ll = (android.widget.LinearLayout) res.findViewById(R.id.llCustContext);
		ll.getChildAt(0).performClick();
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bSure) != null);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		try {
			d.findViewById(R.id.btnCertType).performClick();
			((View) d.findViewById(R.id.tvAuthSelectCerdType).getParent()).performClick();
		} catch (Throwable t) { System.out.println("RESULT CERT ROW: " + t); }
		d.findViewById(R.id.btnProdType).performClick();
		((EditText) d.findViewById(R.id.etAuthPwd)).setText("515151");
		d.findViewById(R.id.bSure).performClick();
		Activity prod = next(res);
		waitUntil(() -> ((android.widget.LinearLayout) prod.findViewById(R.id.llProdContext)).getChildCount() > 0);
		android.widget.LinearLayout rows = (android.widget.LinearLayout) prod.findViewById(R.id.llProdContext);
		rows.getChildAt(0).findViewById(R.id.ibProdDitail).performClick();
		shot(prod, "prod-detail");
		rows.getChildAt(0).performLongClick();
		System.out.println("LONG " + shadowOf(prod).getNextStartedActivity());
		rows.getChildAt(1).findViewById(R.id.llItemProd).performClick();
		System.out.println("CLICK " + shadowOf(prod).getNextStartedActivity().getExtras());
		// now 补换卡 from home
		grid(home, R.id.gridview).performItemClick(null, 2, 2);
		Activity prod2 = next(home);
		waitUntil(() -> ((android.widget.LinearLayout) prod2.findViewById(R.id.llProdContext)).getChildCount() > 0);
		android.widget.LinearLayout rows2 = (android.widget.LinearLayout) prod2.findViewById(R.id.llProdContext);
		rows2.getChildAt(0).findViewById(R.id.llItemProd).performClick();
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != d && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bSure) != null);
		android.app.Dialog d2 = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		StartScreen.dump(d2.getWindow().getDecorView());
		try {
			((View) d2.findViewById(R.id.tvAuthSelectCerdType).getParent()).performClick();
		} catch (Throwable t) { System.out.println("PROD CERT ROW: " + t); }
		d2.findViewById(R.id.bSure).performClick();
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void explore5() throws Exception {
		WSaleHomeActivity home = (WSaleHomeActivity) login();
		grid(home, R.id.gridview).performItemClick(null, 1, 1);
		com.ai.ec.jtyyt.activity.WSaleLocationCustActivity loc = next(home);
		waitUntil(() -> loc.pdDialog == null);
		loc.pageCredClick(loc.findViewById(R.id.tvSelectCerdType));
		((WheelView) pop().getContentView().findViewById(R.id.wheelSelect)).setSelection(1);
		pop().getContentView().findViewById(R.id.bComplete).performClick();
		((EditText) loc.findViewById(R.id.etInputContext)).setText("370102199505056789");
		synchronized (server) {
			loc.pageSearch(null);
			Thread.sleep(500);
			loc.pdDialog.cancel();
		}
		Thread.sleep(1500);
		waitUntil(() -> true);
		System.out.println("AFTER CANCEL started: " + shadowOf(loc).getNextStartedActivity());
		loc.pageSearch(null);
		com.ai.ec.jtyyt.activity.WSaleLocationCustResultActivity res = next(loc);
		android.widget.LinearLayout ll = (android.widget.LinearLayout) res.findViewById(R.id.llCustContext);
		ll.getChildAt(0).performClick();
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bSure) != null);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etAuthPwd)).setText("515151");
		d.findViewById(R.id.bSure).performClick();
		Activity prod = next(res);
		waitUntil(() -> ((android.widget.LinearLayout) prod.findViewById(R.id.llProdContext)).getChildCount() > 0);
		android.widget.LinearLayout rows = (android.widget.LinearLayout) prod.findViewById(R.id.llProdContext);
		rows.getChildAt(0).performLongClick();
		Activity web = next(prod);
		shot(web, "web");
		((com.ai.ec.jtyyt.web.base.BaseDroidGap) web).pageRepositioning(null);
		android.app.AlertDialog a = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		a.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		System.out.println("RELOCATE -> " + shadowOf(web).getNextStartedActivity());
	}

	static Intent waitStarted(Activity a) {
		Intent[] i = new Intent[1];
		waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}
}
