package com.ai.ec.jtyyt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.activity.YXSLoginActivity;
import com.ai.ec.jtyyt.controls.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static Activity home() {
		Activity home = login();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().hide();
		return home;
	}

	static Activity bottom(Activity a, int id) {
		((View) a.findViewById(id).getParent()).performClick();
		return next(a);
	}

	static void tap(Activity home, String name) {
		android.widget.GridView g = home.findViewById(R.id.gridview);
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			if (name.equals(g.getAdapter().getItem(i))) {
				g.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError(name);
	}

	@Test
	public void sameChannel() throws Exception {
		Activity my = bottom(home(), R.id.tvBottomMy);
		Thread.sleep(1000); idle();
		((com.ai.ec.jtyyt.activity.YXSMyActivity) my).pageSwitchChannel(null);
		PopupWindow pop = popup();
		idle();
		System.out.println("TAG " + pop.getContentView().findViewById(R.id.bComplete).getTag(R.id.id0));
		pop.getContentView().findViewById(R.id.bComplete).performClick();
		Thread.sleep(1500); idle();
		System.out.println("area=" + ((TextView) my.findViewById(R.id.tvCommonRegion)).getText() + " next=" + shadowOf(my).getNextStartedActivity());
	}

	@Test
	public void qsdirect() throws Exception {
		System.out.println("A");
		Activity plain = org.robolectric.Robolectric.buildActivity(Activity.class).create().get();
		System.out.println("A1");
		plain.setContentView(R.layout.activity_qshome);
		System.out.println("A2");
		android.view.LayoutInflater.from(plain).inflate(R.layout.menu_qsblock, null);
		System.out.println("A3");
		Activity q = org.robolectric.Robolectric.buildActivity(com.ai.ec.jtyyt.activity.QSHomeActivity.class).create().get();
		System.out.println("B");
		org.robolectric.Robolectric.buildActivity(com.ai.ec.jtyyt.activity.QSHomeActivity.class).setup().get();
		System.out.println("C");
	}

	@Test
	public void routing() throws Exception {
		Activity home = home();
		tap(home, "预受理查询");
		System.out.println("R1 " + shadowOf(home).getNextStartedActivity().getComponent());
		tap(home, "客户新增");
		System.out.println("R2 " + shadowOf(home).getNextStartedActivity().getComponent());
		tap(home, "客户信息");
		Activity loc = next(home);
		System.out.println("R3 " + loc.getClass());
		Thread.sleep(1000); idle();
		StartScreen.dump(loc.getWindow().getDecorView());
		((EditText) loc.findViewById(R.id.etInputContext)).setText("13305310001");
		((com.ai.ec.jtyyt.activity.YXSLocationCustActivity) loc).pageSearch(null);
		waitUntil(() -> com.ai.ec.jtyyt.application.CommonApplication.getInstance().custInfoBean != null);
		System.out.println("CUST " + com.ai.ec.jtyyt.application.CommonApplication.getInstance().custInfoBean.custInfos.get(0).partyName);
		idle();
		System.out.println("dialog " + ShadowDialog.getLatestDialog());
		tap(home, "客户返档");
		System.out.println("T " + ShadowToast.getTextOfLatestToast());
		tap(home, "客户信息");
		System.out.println("R4 " + shadowOf(home).getNextStartedActivity().getComponent());
		tap(home, "套餐变更");
		System.out.println("R5 " + shadowOf(home).getNextStartedActivity().getComponent());
		home.onBackPressed();
		System.out.println("B1 " + ShadowToast.getTextOfLatestToast() + home.isFinishing());
		home.onBackPressed();
		System.out.println("B2 " + home.isFinishing());
		home.findViewById(R.id.civAvatar);
	}

	@Test
	public void notices() throws Exception {
		Activity my = bottom(home(), R.id.tvBottomMy);
		((com.ai.ec.jtyyt.activity.YXSMyActivity) my).pageNoticeClick(null);
		Activity list = next(my);
		android.widget.LinearLayout ll = list.findViewById(R.id.llNotice);
		waitUntil(() -> ll.getChildCount() > 0);
		StartScreen.dump(list.getWindow().getDecorView());
		ll.getChildAt(1).performClick();
		Activity detail = next(list);
		StartScreen.dump(detail.getWindow().getDecorView());
		android.widget.LinearLayout at = detail.findViewById(R.id.llAttachs);
		at.getChildAt(0).findViewById(R.id.llNoticeurl).performClick();
		System.out.println("OPEN " + shadowOf(detail).getNextStartedActivity());
		detail.findViewById(R.id.bSearch).performClick();
		Thread.sleep(800); idle();
		StartScreen.dump(detail.getWindow().getDecorView());
	}

	@Test
	public void count() throws Exception {
		Activity c = bottom(home(), R.id.tvBottomCount);
		Thread.sleep(800); idle();
		StartScreen.dump(c.getWindow().getDecorView());
		((View) c.findViewById(R.id.tvCompletionCount).getParent()).performClick();
		android.content.Intent in = shadowOf(c).getNextStartedActivity();
		System.out.println("OPEN " + in + " " + in.getExtras());
	}

	@Test
	public void qsSetUp() throws Exception {
		Activity my = bottom(home(), R.id.tvBottomMy);
		((com.ai.ec.jtyyt.activity.YXSMyActivity) my).pageSwitchChannel(null);
		PopupWindow pop = popup();
		((WheelView) pop.getContentView().findViewById(R.id.wheelSelect)).setSelection(1);
		pop.getContentView().findViewById(R.id.bComplete).performClick();
		Activity qs = next(my);
		((com.ai.ec.jtyyt.activity.QSHomeActivity) qs).pageSetUp(null);
		Activity set = next(qs);
		Thread.sleep(1000); idle();
		StartScreen.dump(set.getWindow().getDecorView());
		((com.ai.ec.jtyyt.activity.QSSetUpActivity) set).pageSwitchCommonRegion(set.findViewById(R.id.tvCommonRegion));
		pop = popup();
		((WheelView) pop.getContentView().findViewById(R.id.wheelCity)).setSelection(1);
		pop.getContentView().findViewById(R.id.bComplete).performClick();
		System.out.println("area=" + ((TextView) set.findViewById(R.id.tvCommonRegion)).getText());
		((com.ai.ec.jtyyt.activity.QSSetUpActivity) set).pageSwitchChannel(null);
		pop = popup();
		((WheelView) pop.getContentView().findViewById(R.id.wheelSelect)).setSelection(0);
		pop.getContentView().findViewById(R.id.bComplete).performClick();
		Activity yxs = next(set);
		System.out.println("BACK " + yxs.getClass());
		StartScreen.dump(yxs.getWindow().getDecorView());
	}

	@Test
	public void areaAgain() throws Exception {
		Activity my = bottom(home(), R.id.tvBottomMy);
		Thread.sleep(1000); idle();
		((com.ai.ec.jtyyt.activity.YXSMyActivity) my).pageSwitchCommonRegion(my.findViewById(R.id.tvCommonRegion));
		PopupWindow pop = popup();
		((WheelView) pop.getContentView().findViewById(R.id.wheelCity)).setSelection(1);
		pop.getContentView().findViewById(R.id.bComplete).performClick();
		System.out.println("area=" + ((TextView) my.findViewById(R.id.tvCommonRegion)).getText());
		Activity count = bottom(my, R.id.tvBottomCount);
		Activity my2 = bottom(count, R.id.tvBottomMy);
		Thread.sleep(1000); idle();
		System.out.println("area2=" + ((TextView) my2.findViewById(R.id.tvCommonRegion)).getText());
		((com.ai.ec.jtyyt.activity.YXSMyActivity) my2).pageSwitchCommonRegion(my2.findViewById(R.id.tvCommonRegion));
		System.out.println("area3=" + ((TextView) my2.findViewById(R.id.tvCommonRegion)).getText());
	}

	@Test
	public void explore() throws Exception {
		Activity home = login();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().hide();
		home.findViewById(R.id.tvBottomMy).performClick();
		((View) home.findViewById(R.id.tvBottomMy).getParent()).performClick();
		Activity my = next(home);
		System.out.println("MY " + my.getClass());
		Thread.sleep(1500); idle(); Thread.sleep(500); idle();
		StartScreen.dump(my.getWindow().getDecorView());
		((com.ai.ec.jtyyt.activity.YXSMyActivity) my).pageSwitchCommonRegion(my.findViewById(R.id.tvCommonRegion));
		PopupWindow pop = popup();
		System.out.println("pop " + pop + " showing=" + (pop != null && pop.isShowing()));
		WheelView city = pop.getContentView().findViewById(R.id.wheelCity);
		city.setSelection(1);
		pop.getContentView().findViewById(R.id.bComplete).performClick();
		System.out.println("area=" + ((TextView) my.findViewById(R.id.tvCommonRegion)).getText());
		((com.ai.ec.jtyyt.activity.YXSMyActivity) my).pageSwitchChannel(null);
		pop = popup();
		((WheelView) pop.getContentView().findViewById(R.id.wheelSelect)).setSelection(1);
		System.out.println("ch=" + ((TextView) my.findViewById(R.id.tvChannelName)).getText());
		pop.getContentView().findViewById(R.id.bComplete).performClick();
		Activity qs = next(my);
		System.out.println("QS " + qs.getClass());
		StartScreen.dump(qs.getWindow().getDecorView());
	}
}
