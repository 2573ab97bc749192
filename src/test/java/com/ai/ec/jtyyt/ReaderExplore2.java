package com.ai.ec.jtyyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.controls.wheel.WheelView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

public class ReaderExplore2 extends PortalTest {

	static Activity home() throws Exception {
		com.ai.ec.jtyyt.activity.YXSLoginActivity login = launch(com.ai.ec.jtyyt.activity.YXSLoginActivity.class);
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
		android.widget.GridView grid = (android.widget.GridView) home.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (name.equals(grid.getAdapter().getItem(i)))
				grid.performItemClick(null, i, i);
		return next(home);
	}

	@Test
	public void explore() throws Exception {
		File card = File.createTempFile("card", ".json");
		Files.write(card.toPath(), "{\"partyName\":\"王小明\",\"gender\":\"1\",\"nation\":\"汉\",\"bornDay\":\"19880101\",\"certAddress\":\"山东省济南市历下区泉城路1号\",\"certNumber\":\"370102198801011234\",\"certOrg\":\"济南市公安局历下分局\",\"effDate\":\"20150101\",\"expDate\":\"20350101\",\"identityPic\":\"\"}".getBytes("UTF-8"));
		System.setProperty("reader.card", card.getPath());
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
		shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		Activity home = home();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().hide();
		Activity loc = menu(home, "客户信息");
		TextView type = (TextView) loc.findViewById(R.id.tvSelectCerdType);
		waitUntil(() -> type.getText().length() > 0);
		((View) type.getParent()).performClick();
		PopupWindow p0 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) p0.getContentView().findViewById(R.id.wheelSelect)).setSelection(1);
		p0.getContentView().findViewById(R.id.bComplete).performClick();
		StartScreen.dump(loc.getWindow().getDecorView());
		ReaderExplore.tap(loc, "NFC");
		Activity cloud = next(loc);
		System.out.println("CLOUD " + cloud.getClass() + " " + cloud.getIntent().getExtras());
		waitUntil(() -> true);
		Thread.sleep(1000);
		waitUntil(() -> true);
		StartScreen.dump(cloud.getWindow().getDecorView());
		shadowOf(NfcAdapter.getDefaultAdapter(cloud)).dispatchTagDiscovered(ShadowNfcAdapter.createMockTag());
		waitUntil(() -> cloud.findViewById(R.id.btnSure).getVisibility() == View.VISIBLE);
		StartScreen.dump(cloud.getWindow().getDecorView());
		cloud.findViewById(R.id.btnSure).performClick();
		System.out.println("fin " + cloud.isFinishing() + " rc " + shadowOf(cloud).getResultCode());
		shadowOf(loc).receiveResult(cloud.getIntent(), shadowOf(cloud).getResultCode(), shadowOf(cloud).getResultIntent());
		System.out.println("INPUT " + ((EditText) loc.findViewById(R.id.etInputContext)).getText());
		// OTG, no card
		System.clearProperty("reader.card");
		ReaderExplore.tap(loc, "OTG");
		Activity otg = next(loc);
		waitUntil(() -> true);
		Thread.sleep(1000);
		waitUntil(() -> true);
		StartScreen.dump(otg.getWindow().getDecorView());
		otg.findViewById(R.id.btnSure).performClick();
		waitUntil(() -> otg.findViewById(R.id.tvError).getVisibility() == View.VISIBLE);
		StartScreen.dump(otg.getWindow().getDecorView());
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
	}
}
