package com.ai.ec.jtyyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ai.ec.jtyyt.controls.wheel.WheelView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

public class ReaderExplore extends PortalTest {

	static View find(View v, String text) {
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}
	static void tap(Activity a, String text) { find(a.getWindow().getDecorView(), text).performClick(); }

	@Test
	public void explore() throws Exception {
		File card = File.createTempFile("card", ".json");
		Files.write(card.toPath(), "{\"partyName\":\"王小明\",\"gender\":\"1\",\"nation\":\"汉\",\"bornDay\":\"19880101\",\"certAddress\":\"山东省济南市历下区泉城路1号\",\"certNumber\":\"370102198801011234\",\"certOrg\":\"济南市公安局历下分局\",\"effDate\":\"20150101\",\"expDate\":\"20350101\",\"identityPic\":\"\"}".getBytes("UTF-8"));
		System.setProperty("reader.card", card.getPath());
		Activity home = BaseExplore.login();
		waitUntil(() -> true);
		tap(home, "定位客户");
		Activity loc = next(home);
		System.out.println("LOC " + loc.getClass());
		waitUntil(() -> true);
		StartScreen.dump(loc.getWindow().getDecorView());
		((View) loc.findViewById(R.id.tvSelectCerdType).getParent()).performClick();
		PopupWindow p0 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView w = p0.getContentView().findViewById(R.id.wheelSelect);
		
		w.setSelection(1);
		p0.getContentView().findViewById(R.id.bComplete).performClick();
		StartScreen.dump(loc.getWindow().getDecorView());
		loc.findViewById(R.id.bBluetooth).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.bComplete).performClick();
		Activity det = next(loc);
		System.out.println("DET " + det.getClass());
		StartScreen.dump(det.getWindow().getDecorView());
		Intent req = shadowOf(det).getNextStartedActivityForResult().intent;
		System.out.println("REQ " + req);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(det).receiveResult(req, Activity.RESULT_OK, null);
		BluetoothDevice dev = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(dev).setName("YADR-0012");
		det.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
		det.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		waitUntil(() -> true);
		StartScreen.dump(det.getWindow().getDecorView());
		LinearLayout ll = det.findViewById(R.id.llDevice);
		ll.getChildAt(0).findViewById(R.id.bState).performClick();
		waitUntil(() -> ll.getChildAt(0).findViewById(R.id.llIdCardDetail).getVisibility() == View.VISIBLE);
		StartScreen.dump(det.getWindow().getDecorView());
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		tap(det, "确定");
		System.out.println("fin " + det.isFinishing() + " rc " + shadowOf(det).getResultCode() + " data " + shadowOf(det).getResultIntent().getExtras().get("data"));
		shadowOf(loc).receiveResult(shadowOf(loc).getNextStartedActivityForResult() == null ? det.getIntent() : det.getIntent(), shadowOf(det).getResultCode(), shadowOf(det).getResultIntent());
		System.out.println("INPUT " + ((EditText) loc.findViewById(R.id.etInputContext)).getText());
		// none
		System.clearProperty("reader.card");
		loc.findViewById(R.id.bBluetooth).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.bComplete).performClick();
		Activity det2 = next(loc);
		StartScreen.dump(det2.getWindow().getDecorView());
		try { tap(det2, "确定"); } catch (Throwable t) { System.out.println("SURE-NOLINK " + t); }
		det2.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
		waitUntil(() -> true);
		LinearLayout ll2 = det2.findViewById(R.id.llDevice);
		ll2.getChildAt(0).findViewById(R.id.bState).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("读卡失败"));
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		StartScreen.dump(det2.getWindow().getDecorView());
		tap(det2, "确定");
		System.out.println("fin " + det2.isFinishing() + " rc " + shadowOf(det2).getResultCode() + " data " + shadowOf(det2).getResultIntent());
		try { shadowOf(loc).receiveResult(det2.getIntent(), shadowOf(det2).getResultCode(), shadowOf(det2).getResultIntent()); } catch (Throwable t) { System.out.println("CALLER " + t); }
	}
}
