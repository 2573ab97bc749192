package com.ai.ec.jtyyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.activity.YXSLocationCustActivity;
import com.ai.ec.jtyyt.activity.YXSLoginActivity;
import com.ai.ec.jtyyt.activity.YXSProdActivity;
import com.ai.ec.jtyyt.controls.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: locating a YXS customer, the identity check and the customer's products, from the YXS launcher. */
public class YXSCustTest extends PortalTest {

	/** Logs sd0001 in (山东, no SMS) and returns the YXS home. */
	static Activity home() {
		YXSLoginActivity login = launch(YXSLoginActivity.class);
		login.pageSelectArea(login.findViewById(R.id.bSelectArea));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView province = (WheelView) pop.getContentView().findViewById(R.id.wheelProvince);
		TextView area = (TextView) login.findViewById(R.id.bSelectArea);
		for (int i = 0; !area.getText().toString().startsWith("山东"); i++)
			province.setSelection(i);
		pop.getContentView().findViewById(R.id.bComplete).performClick();
		((EditText) login.findViewById(R.id.etStaffCode)).setText("sd0001");
		((EditText) login.findViewById(R.id.etPwd)).setText("sd123456");
		login.pageLogin(null);
		return next(login);
	}

	/** Taps a menu of the home grid and opens the screen it starts. */
	static <T extends Activity> T menu(Activity home, String name) {
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (name.equals(grid.getAdapter().getItem(i)))
				grid.performItemClick(null, i, i);
		return next(home);
	}

	/** Turns the wheel of the popup just opened until shown holds label, then taps 确定. */
	static void choose(int wheel, TextView shown, String label) {
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; !shown.getText().toString().contains(label); i++)
			((WheelView) pop.findViewById(wheel)).setSelection(i);
		pop.findViewById(R.id.bComplete).performClick();
	}

	/** The locate screen once its certificate types are in. */
	static YXSLocationCustActivity locate(Activity home, String menu) {
		YXSLocationCustActivity loc = menu(home, menu);
		TextView type = loc.findViewById(R.id.tvSelectCerdType);
		waitUntil(() -> type.getText().length() > 0);
		return loc;
	}

	static void search(YXSLocationCustActivity loc, String type, String value) {
		TextView shown = loc.findViewById(R.id.tvSelectCerdType);
		((View) shown.getParent()).performClick();
		choose(R.id.wheelSelect, shown, type);
		((EditText) loc.findViewById(R.id.etInputContext)).setText(value);
		loc.pageSearch(null);
	}

	/** The identity-check dialog once it shows. */
	static Dialog authDialog() {
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.bSure) != null);
		return ShadowDialog.getLatestDialog();
	}

	static boolean shown(Dialog d, int id) {
		return d.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void locateByNumber() {
		Activity home = home();
		YXSLocationCustActivity loc = locate(home, "客户信息");
		search(loc, "接入号码", "13305310001");
		Dialog d = authDialog();
		assertTrue(shown(d, R.id.btnProdType) && shown(d, R.id.btnCertType) && shown(d, R.id.btnSMSType));
		((EditText) d.findViewById(R.id.etAuthPwd)).setText("000000");
		d.findViewById(R.id.bSure).performClick();
		waitToast("产品密码错误");
		((EditText) d.findViewById(R.id.etAuthPwd)).setText("111111");
		d.findViewById(R.id.bSure).performClick();
		YXSProdActivity prod = next(loc);
		waitUntil(() -> ((android.view.ViewGroup) prod.findViewById(R.id.llProdContext)).getChildCount() > 0);
		StartScreen.dump(prod.getWindow().getDecorView());
	}

	/** Plays the reader screen's part: the card read comes back for the request the screen made. */
	static void cardRead(Activity screen, String number) {
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		System.out.println("reader " + started.intent.getComponent().getShortClassName() + " " + started.requestCode);
		com.ai.ec.jtyyt.bean.IdCard_Bean card = new com.ai.ec.jtyyt.bean.IdCard_Bean();
		card.certNumber = number;
		shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("data", card));
	}

	@Test
	public void exploreResult() {
		Activity home = home();
		YXSLocationCustActivity loc = locate(home, "客户信息");
		search(loc, "居民身份证", "370102197505053456");
		Activity res = next(loc);
		android.view.ViewGroup list = res.findViewById(R.id.llCustContext);
		list.getChildAt(0).performClick();
		Dialog d = authDialog();
		d.findViewById(R.id.bJump).performClick();
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.bBluetooth).performClick();
		cardRead(res, "370102197505050000");
		d.findViewById(R.id.bSure).performClick();
		waitUntil(() -> false);
	}

	@Test
	public void exploreCancel() {
		Activity home = home();
		YXSLocationCustActivity loc = locate(home, "客户信息");
		search(loc, "接入号码", "13305310001");
		authDialog().findViewById(R.id.bCancle).performClick();
		synchronized (server) {
			loc.pageSearch(null);
			ShadowDialog.getLatestDialog().cancel();
		}
		try { waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bSure) != null && ShadowDialog.getLatestDialog().isShowing()); System.out.println("DIALOG SHOWN after cancel"); } catch (AssertionError e) { System.out.println("no dialog"); }
	}

	@Test
	public void exploreSaveLoop() {
		Activity home = home();
		YXSLocationCustActivity loc = locate(home, "客户信息");
		search(loc, "接入号码", "13305320001");
		Dialog d = authDialog();
		server.stop();
		d.findViewById(R.id.bJump).performClick();
		try { waitUntil(() -> ShadowToast.shownToastCount() > 5); } catch (AssertionError e) {}
		System.out.println("toasts " + ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast());
		server = portal.PortalServer.start(18080);
	}
}
