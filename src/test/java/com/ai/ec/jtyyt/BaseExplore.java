package com.ai.ec.jtyyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.content.Intent;

import com.ai.ec.jtyyt.activity.LoginActivity;
import com.ai.ec.jtyyt.controls.wheel.WheelView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BaseExplore extends PortalTest {

	static void shot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("== " + a.getClass().getSimpleName() + " ==");
		StartScreen.dump(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("/tmp/base/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static Activity login() {
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.bSelectArea).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.wheelProvince)).setSelection(4);
		((WheelView) pop.findViewById(R.id.wheelCity)).setSelection(0);
		pop.findViewById(R.id.bComplete).performClick();
		((EditText) login.findViewById(R.id.etStaffCode)).setText("sd0001");
		((EditText) login.findViewById(R.id.etPwd)).setText("sd123456");
		login.pageLogin(null);
		return next(login);
	}

	static android.view.ViewGroup vg(Activity a, int id) { return (android.view.ViewGroup) a.findViewById(id); }

	static void rows(android.view.ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			android.widget.TextView t = (android.widget.TextView) c.findViewById(R.id.tvMenuName);
			System.out.println("  row " + i + " " + (t == null ? c : t.getText()) + " sel=" + c.getTag(R.id.id1));
		}
	}

	@Test
	public void explore() throws Exception {
		Activity home = login();
		Thread.sleep(1500);
		waitUntil(() -> true);
		System.out.println("DIALOG " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		if (d != null) System.out.println("DIALOG " + shadowOf(d).getMessage());
		shot(home, "home");
		// the add tile
		View space = home.findViewById(R.id.space);
		View addTile = ((android.view.ViewGroup)((android.view.ViewGroup)((android.view.ViewGroup) space).getChildAt(0)).getChildAt(0)).getChildAt(0);
		addTile.performClick();
		Activity add = next(home);
		waitUntil(() -> true);
		shot(add, "add1");
		android.view.ViewGroup types = vg(add, R.id.llBusinessTypeContext);
		rows(types);
		types.getChildAt(0).performClick();
		waitUntil(() -> true);
		System.out.println("after click type 0: business rows");
		rows(vg(add, R.id.llBusinessContext));
		shot(add, "add2");
		vg(add, R.id.llBusinessContext).getChildAt(0).performClick();
		System.out.println("done tag id1=" + add.findViewById(R.id.viewBusiness).findViewById(R.id.bSearch).getTag(R.id.id1));
		((com.ai.ec.jtyyt.activity.AddBusinessActivity) add).pageSearch(add.findViewById(R.id.viewBusiness).findViewById(R.id.bSearch));
		Activity home2 = next(add);
		Thread.sleep(1000);
		waitUntil(() -> true);
		shot(home2, "home2");
	}

	@Test
	public void locate() throws Exception {
		Activity home = login();
		waitUntil(() -> true);
		home.findViewById(R.id.llHeader).findViewWithTag(null);
		((com.ai.ec.jtyyt.base.BaseActivity) home).pageTargetCust(null);
		Activity loc = next(home);
		waitUntil(() -> ((android.widget.TextView) loc.findViewById(R.id.tvSelectCerdType)).getText().length() > 0);
		Thread.sleep(500); waitUntil(() -> true);
		shot(loc, "loc1");
		// pick cert type wheel
		loc.findViewById(R.id.tvSelectCerdType).getRootView();
		((com.ai.ec.jtyyt.activity.LocationCustActivity) loc).pageCredClick(loc.findViewById(R.id.tvSelectCerdType));
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		WheelView w = (WheelView) pop.findViewById(R.id.wheelSelect);
		
		w.setSelection(1);
		waitUntil(() -> true);
		pop.findViewById(R.id.bComplete).performClick();
		System.out.println("type now " + ((android.widget.TextView) loc.findViewById(R.id.tvSelectCerdType)).getText() + " hint " + ((EditText) loc.findViewById(R.id.etInputContext)).getHint());
		((EditText) loc.findViewById(R.id.etInputContext)).setText("37010219880101123");
		((com.ai.ec.jtyyt.activity.LocationCustActivity) loc).pageSearch(null);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		((EditText) loc.findViewById(R.id.etInputContext)).setText("370102198801011234");
		((com.ai.ec.jtyyt.activity.LocationCustActivity) loc).pageSearch(null);
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bSure) != null);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		StartScreen.dump(d.getWindow().getDecorView());
		((EditText) d.findViewById(R.id.etAuthPwd)).setText("111111");
		d.findViewById(R.id.bSure).performClick();
		Intent[] started = new Intent[1];
		Thread.sleep(1500); waitUntil(() -> true);
		Intent n;
		while ((n = shadowOf(loc).getNextStartedActivity()) != null) System.out.println("STARTED " + n);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
	}

	static void drain(Activity a) {
		Intent n;
		while ((n = shadowOf(a).getNextStartedActivity()) != null) System.out.println("STARTED " + n + " " + n.getExtras());
	}

	@Test
	public void prod() throws Exception {
		Activity home = login();
		waitUntil(() -> true);
		((com.ai.ec.jtyyt.base.BaseActivity) home).pageTargetCust(null);
		Activity loc = next(home);
		waitUntil(() -> ((android.widget.TextView) loc.findViewById(R.id.tvSelectCerdType)).getText().length() > 0);
		Thread.sleep(500); waitUntil(() -> true);
		((EditText) loc.findViewById(R.id.etInputContext)).setText("13305310001");
		((com.ai.ec.jtyyt.activity.LocationCustActivity) loc).pageSearch(null);
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bSure) != null);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etAuthPwd)).setText("111111");
		d.findViewById(R.id.bSure).performClick();
		Activity home2 = next(loc);
		drain(loc);
		Thread.sleep(500); waitUntil(() -> true);
		shot(home2, "home-cust");
		((com.ai.ec.jtyyt.base.BaseActivity) home2).pageOrderBusiness(null);
		d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		StartScreen.dump(d.getWindow().getDecorView());
		((EditText) d.findViewById(R.id.etAuthPwd)).setText("000000");
		d.findViewById(R.id.bSure).performClick();
		Thread.sleep(800); waitUntil(() -> true);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		drain(home2);
		((com.ai.ec.jtyyt.base.BaseActivity) home2).pageOrderBusiness(null);
		d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etAuthPwd)).setText("111111");
		d.findViewById(R.id.bSure).performClick();
		Activity prod = next(home2);
		Thread.sleep(800); waitUntil(() -> true);
		shot(prod, "prod");
		android.view.ViewGroup rows = vg(prod, R.id.llProdContext);
		rows.getChildAt(0).findViewById(R.id.ibProdDitail).performClick();
		shot(prod, "prod-detail");
		rows.getChildAt(0).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		StartScreen.dump(pop);
		android.view.ViewGroup menus = (android.view.ViewGroup) pop.findViewById(R.id.llOrderProdMenuContext);
		menus.getChildAt(3).performClick();
		Thread.sleep(800); waitUntil(() -> true);
		d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		StartScreen.dump(d.getWindow().getDecorView());
		drain(prod);
		menus.getChildAt(0).performClick();
		Thread.sleep(800); waitUntil(() -> true);
		drain(prod);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void web() throws Exception {
		Activity home = login();
		waitUntil(() -> true);
		View cell = (View) ((android.view.ViewGroup) home.findViewById(R.id.llStatis2)).findViewById(R.id.tvValue1).getParent();
		cell.performClick();
		Activity web = next(home);
		System.out.println("WEB " + web);
		((com.ai.ec.jtyyt.web.base.BaseDroidGap) web).pageTargetCust(null);
		Intent n = shadowOf(web).getNextStartedActivity();
		System.out.println("STARTED " + n + " " + n.getExtras());
	}
}
