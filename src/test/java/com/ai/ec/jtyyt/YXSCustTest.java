/*
 * Drives the YXS customer flow under Robolectric: it logs in, opens a home-grid menu, searches on
 * the locate screen, passes the identity-check dialog and asserts which screen or web page opens
 * next. Static helpers wrap each UI step, so tests read as a script: choose turns wheel popups,
 * search sets type and value, authDialog waits for the check dialog, and cardRead answers a
 * card-reader request. The inherited server field is the PortalServer the app talks to. records
 * copies its authRecords list by reflection, so a test notes records().size() before acting and
 * reads record(n) from that index on. Most checks go through waitUntil because portal answers
 * arrive asynchronously.
 */
package com.ai.ec.jtyyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ai.ec.jtyyt.activity.WSaleCloudActivity;
import com.ai.ec.jtyyt.activity.WebViewActivity;
import com.ai.ec.jtyyt.activity.YXSHomeActivity;
import com.ai.ec.jtyyt.activity.YXSLocationCustActivity;
import com.ai.ec.jtyyt.activity.YXSLocationCustResultActivity;
import com.ai.ec.jtyyt.activity.YXSLoginActivity;
import com.ai.ec.jtyyt.activity.YXSNewCustActivity;
import com.ai.ec.jtyyt.activity.YXSProdActivity;
import com.ai.ec.jtyyt.activity.YXSWebViewActivity;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.bluetooth.DetectActivity;
import com.ai.ec.jtyyt.controls.wheel.WheelView;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Locating a YXS customer, the identity check and the customer's products, from the YXS launcher. */
public class YXSCustTest extends PortalTest {

	/** Logs sd0001 in (山东, no SMS) and returns the YXS home. */
	static YXSHomeActivity home() {
		// The area popup must be opened first, because choose works on the latest popup window.
		YXSLoginActivity login = launch(YXSLoginActivity.class);
		login.pageSelectArea(login.findViewById(R.id.bSelectArea));
		choose(R.id.wheelProvince, login.findViewById(R.id.bSelectArea), "山东");
		((EditText) login.findViewById(R.id.etStaffCode)).setText("sd0001");
		((EditText) login.findViewById(R.id.etPwd)).setText("sd123456");
		// A null view is passed since pageLogin is called directly rather than from a click; the
		// screen next returns is expected to be the YXS home.
		login.pageLogin(null);
		return next(login);
	}

	/** Taps a menu of the home grid. */
	static void tapMenu(Activity home, String name) {
		GridView grid = home.findViewById(R.id.gridview);
		// Linear search over the adapter items by label. A name that is not in the grid runs i
		// past the last item, and getItem then fails instead of the loop ending.
		int i = 0;
		while (!name.equals(grid.getAdapter().getItem(i)))
			i++;
		// The position doubles as the item id; no child view is passed.
		grid.performItemClick(null, i, i);
	}

	/** The locate screen a menu opens, once its certificate types are in. */
	static YXSLocationCustActivity locate(Activity home, String menu) {
		tapMenu(home, menu);
		YXSLocationCustActivity loc = next(home);
		TextView type = loc.findViewById(R.id.tvSelectCerdType);
		// search and choose read tvSelectCerdType, so it must have text before a test types a
		// search; an empty label would also never contain the wanted type.
		waitUntil(() -> type.getText().length() > 0);
		return loc;
	}

	/** Turns a wheel of the popup just opened until shown says label; 确定 (if done). */
	static void choose(int wheel, TextView shown, String label, boolean done) {
		// Takes whatever popup was opened last, so the caller must have just clicked the row that
		// opens it.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The label is checked before each turn, so a wheel already showing it is left alone;
		// otherwise positions 0, 1, 2… are tried, e.g. a label at position 3 needs four
		// setSelection calls, and the assertion stops the search after 20 positions.
		for (int i = 0; !shown.getText().toString().contains(label); i++) {
			assertTrue("no " + label, i < 20);
			((WheelView) pop.findViewById(wheel)).setSelection(i);
		}
		// Passing done=false keeps the popup open for a second wheel, as locateCustomer does with
		// province then city.
		if (done)
			pop.findViewById(R.id.bComplete).performClick();
	}

	static void choose(int wheel, TextView shown, String label) {
		// Most pickers are confirmed right away.
		choose(wheel, shown, label, true);
	}

	/** Picks the search type in its popup, types the value and taps 查询. */
	static void search(YXSLocationCustActivity loc, String type, String value) {
		TextView shown = loc.findViewById(R.id.tvSelectCerdType);
		((View) shown.getParent()).performClick();
		choose(R.id.wheelSelect, shown, type);
		((EditText) loc.findViewById(R.id.etInputContext)).setText(value);
		// An empty value is not blocked here; the screen's own checks answer it with a toast.
		loc.pageSearch(null);
	}

	/** The identity-check dialog once it shows. */
	static Dialog authDialog() {
		// All three conditions are needed: the latest dialog may be missing, already dismissed, or
		// a dialog without bSure, such as the waiting dialog, none of which is the check dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.bSure) != null);
		return ShadowDialog.getLatestDialog();
	}

	static boolean shown(Dialog d, int id) {
		// Only the view's own flag is read, so a visible child of a hidden parent still counts; an
		// id missing from the dialog throws.
		return d.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void sure(Dialog d, int field, String text) {
		((EditText) d.findViewById(field)).setText(text);
		// The text has to be set before the click, because the check reads the field when bSure is
		// handled.
		d.findViewById(R.id.bSure).performClick();
	}

	static void waitToast(String text) {
		// Only the latest toast is compared, so an earlier identical toast would satisfy the wait
		// at once.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Plays the reader screen's part: the screen opened for a card (205), the card comes back. */
	static void cardRead(Activity screen, Class<?> reader, String number) {
		// Checks that the reader screen was started for a result with request code 205.
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(reader.getName(), started.intent.getComponent().getClassName());
		assertEquals(205, started.requestCode);
		// Startup also queues the same intent among plain started activities; taking it here stops
		// a later started() call from finding the reader instead of the screen it expects.
		shadowOf(screen).getNextStartedActivity();
		IdCard_Bean card = new IdCard_Bean();
		card.certNumber = number;
		// The result carries an IdCard_Bean under "data" with only certNumber set.
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("data", card));
	}

	/** The auth records the portal stand-in has kept so far. */
	@SuppressWarnings("unchecked")
	static List<JsonObject> records() {
		try {
			// authRecords is a private field of PortalServer, so it is read by reflection.
			Field f = PortalServer.class.getDeclaredField("authRecords");
			f.setAccessible(true);
			// The copy is taken inside synchronized (server), so the caller can poll and index it
			// without holding the server's monitor.
			synchronized (server) {
				return new ArrayList<JsonObject>((List<JsonObject>) f.get(server));
			}
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the test instead of being skipped.
			throw new AssertionError(e);
		}
	}

	/** Waits for the record after the first n and returns "validateType/resultCode/validateLevel custId". */
	static String record(int n) {
		// n is a 0-based index, so passing the count taken before an action waits for the first
		// record that action adds.
		waitUntil(() -> records().size() > n);
		JsonObject r = records().get(n);
		// Joins four fields, e.g. validateType 2, resultCode 1, validateLevel 1 and custId 300002
		// give "2/1/1 300002".
		return r.get("validateType").getAsString() + "/" + r.get("resultCode").getAsString() + "/"
				+ r.get("validateLevel").getAsString() + " " + r.get("custId").getAsString();
	}

	static Intent started(Activity a, Class<?> screen) {
		// A one-slot array lets the lambda store the intent it polled.
		Intent[] intent = new Intent[1];
		// Every poll takes one intent off the queue, so the first intent started after any already
		// taken must be for the expected screen.
		waitUntil(() -> (intent[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), intent[0].getComponent().getClassName());
		return intent[0];
	}

	// ---------------------------------------------------------------- 1. 定位客户

	@Test
	public void locateCustomer() {
		// The 选套餐 menu shows the product-type row llType on the locate screen.
		YXSLocationCustActivity loc = locate(home(), "选套餐");
		assertTrue(loc.findViewById(R.id.llType).isShown());
		TextView prod = loc.findViewById(R.id.tvSelectProdType);
		((View) prod.getParent()).performClick();
		choose(R.id.wheelSelect, prod, "宽带");
		TextView area = loc.findViewById(R.id.tvAreaName);
		((View) area.getParent()).performClick();
		// The province wheel is left unconfirmed so the city wheel in the same popup can be turned
		// before 确定.
		choose(R.id.wheelProvince, area, "济南", false);
		choose(R.id.wheelCity, area, "青岛");
		search(loc, "接入号码", "AD05320001"); // 青岛的宽带
		authDialog().findViewById(R.id.bCancle).performClick();
		// Cancelling the check dialog leaves no customer stored.
		assertNull(CommonApplication.getInstance().custInfoBean);
		loc.findViewById(R.id.llNewCust).performClick();
		started(loc, YXSNewCustActivity.class);
	}

	@Test
	public void searchTypeAndIdChecks() {
		YXSLocationCustActivity loc = locate(home(), "客户信息");
		// An empty search is answered with the prompt for the default type, 接入号码.
		loc.pageSearch(null);
		assertEquals("请输入接入号码", ShadowToast.getTextOfLatestToast());
		// A 17-digit number is rejected as an identity number.
		search(loc, "居民身份证", "37010219880101123");
		assertEquals("请输入合法的18位身份证号", ShadowToast.getTextOfLatestToast());
		EditText input = loc.findViewById(R.id.etInputContext);
		assertTrue(input.getHint().toString().startsWith("请输入居民身份证"));
		assertTrue(loc.findViewById(R.id.llCertType).isShown());
		// The field keeps only 18 of the 22 characters typed while the identity type is selected.
		input.setText("3701021988010112345678");
		assertEquals(18, input.length());
		// Switching to 客户编码 hides llCertType again, and an unknown code ends in the not-found
		// toast.
		search(loc, "客户编码", "CRM3799999");
		waitToast("没有查出客户..");
		assertFalse(loc.findViewById(R.id.llCertType).isShown());
	}

	@Test
	public void cancellingTheSearchStopsIt() {
		YXSLocationCustActivity loc = locate(home(), "客户信息");
		((EditText) loc.findViewById(R.id.etInputContext)).setText("13305310001");
		synchronized (server) { // the portal answers only after the cancel
			loc.pageSearch(null);
			// Cancel runs while the server monitor is held, and idle runs the cancel handling on
			// the main looper before the portal can answer.
			ShadowDialog.getLatestDialog().cancel(); // Back on the waiting dialog
			shadowOf(Looper.getMainLooper()).idle();
		}
		// waitUntil is used as a 1.5 s pause, giving any late answer time to arrive before the
		// asserts show it was dropped.
		long end = System.currentTimeMillis() + 1500;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertNull(CommonApplication.getInstance().custInfoBean);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---------------------------------------------------------------- 2. 客户鉴权

	@Test
	public void productPasswordAndSms() {
		YXSLocationCustActivity loc = locate(home(), "客户信息");
		search(loc, "接入号码", "13305320001");
		Dialog d = authDialog();
		// This customer gets product-password, certificate and SMS tabs.
		assertTrue(shown(d, R.id.btnProdType) && shown(d, R.id.btnCertType) && shown(d, R.id.btnSMSType));
		sure(d, R.id.etAuthPwd, "000000");
		waitToast("产品密码错误");
		d.findViewById(R.id.btnSMSType).performClick();
		assertTrue(shown(d, R.id.llSMS) && !shown(d, R.id.llProd));
		loc.custAuthSMSSendClick(null);
		waitToast("客户鉴权短信已经发送..");
		// The dialog shows the code that was sent; appending "0" makes a wrong code.
		String code = ((TextView) d.findViewById(R.id.tvRandomCode)).getText().toString();
		int n = records().size();
		sure(d, R.id.etSMS, code + "0");
		waitToast("短信验证码错误");
		// Each attempt, failed or passed, adds one record for the same custId.
		assertEquals("2/1/1 300002", record(n));
		sure(d, R.id.etSMS, code);
		waitToast("客户鉴权短信认证通过..");
		assertEquals("2/0/1 300002", record(n + 1));
		YXSProdActivity prod = next(loc);
		// Success opens the product screen with the customer's name as title.
		assertEquals("赵丽", ((TextView) prod.findViewById(R.id.tvTitleName)).getText().toString());
	}

	@Test
	public void certificateCheckSavesEachOutcome() {
		YXSLocationCustActivity loc = locate(home(), "客户信息");
		int n = records().size();
		search(loc, "居民身份证", "370102198801011234");
		Dialog d = authDialog();
		// An identity-number search opens on the certificate tab, with no product-password tab at
		// all.
		assertTrue(shown(d, R.id.llCert) && !shown(d, R.id.llProd) && !shown(d, R.id.btnProdType));
		d.findViewById(R.id.bJump).performClick();
		assertEquals("没有跳过校验权限！", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.tvAuthSelectCerdType).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// The item is found by label, so a change in list order does not break the pick.
		shadowOf(types).clickOnItem(Arrays.asList(shadowOf(types).getItems()).indexOf("护照"));
		// Choosing 护照 hides the reader buttons and lets the number be typed.
		assertTrue(!shown(d, R.id.llAuthCertType) && d.findViewById(R.id.etCertID).isEnabled());
		d.findViewById(R.id.tvAuthSelectCerdType).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 居民身份证
		// Back on 居民身份证, the number comes only from a reader.
		assertTrue(shown(d, R.id.llAuthCertType) && !d.findViewById(R.id.etCertID).isEnabled());
		d.findViewById(R.id.bBluetooth).performClick();
		// The card number differs from the customer's, so the check is expected to fail.
		cardRead(loc, DetectActivity.class, "370102198801019999");
		d.findViewById(R.id.bSure).performClick();
		waitToast("证件信息与客户资料不符");
		// A failed certificate check is recorded with resultCode 1 before the passing one with 0.
		assertEquals("1/1/1 300001", record(n));
		d.findViewById(R.id.bBluetooth).performClick();
		cardRead(loc, DetectActivity.class, "370102198801011234");
		d.findViewById(R.id.bSure).performClick();
		waitToast("客户证件鉴权通过..");
		assertEquals("1/0/1 300001", record(n + 1));
		assertTrue(next(loc) instanceof YXSProdActivity);
	}

	@Test
	public void employerAndUserInTwoSteps() {
		YXSLocationCustActivity loc = locate(home(), "客户信息");
		int n = records().size();
		search(loc, "接入号码", "13305310003"); // 政企客户, 使用人孙强
		Dialog d = authDialog();
		// This customer gets no certificate tab but the employer, user, combined and more tabs.
		assertFalse(shown(d, R.id.btnCertType));
		assertTrue(shown(d, R.id.btnEmployerUserType) && shown(d, R.id.btnEmployerType) && shown(d, R.id.btnUserType)
				&& shown(d, R.id.btnAuthMore));
		d.findViewById(R.id.btnEmployerUserType).performClick();
		d.findViewById(R.id.ibEmployerUserOtg).performClick();
		// The combined tab's OTG button starts WSaleCloudActivity as reader.
		cardRead(loc, WSaleCloudActivity.class, "370102197505053456");
		sure(d, R.id.etAuthEmployerUserOrganize, "91370100MA3C000001");
		waitToast("鉴权通过..");
		// One success writes two records back to back with the same outcome, one per custId.
		assertEquals("5/0/1 300003", record(n));
		assertEquals("5/0/1 300013", record(n + 1));
		assertTrue(next(loc) instanceof YXSProdActivity);
	}

	@Test
	public void rulesChooseTheTabs() {
		YXSHomeActivity home = home();
		YXSLocationCustActivity loc = locate(home, "套餐变更"); // rule1-3 Y
		search(loc, "居民身份证", "370102198801011234");
		Dialog d = authDialog();
		assertTrue(shown(d, R.id.btnProdType) && shown(d, R.id.btnCertType) && shown(d, R.id.btnSMSType));
		// For 套餐变更 the product-password tab opens first.
		assertTrue(shown(d, R.id.llProd) && !shown(d, R.id.llCert));
		// The dialog is cancelled so the same home can open another locate screen.
		d.findViewById(R.id.bCancle).performClick();
		loc = locate(home, "补换卡"); // rule3 N, rule5-8 Y
		search(loc, "接入号码", "13305310003");
		d = authDialog();
		assertFalse(shown(d, R.id.btnProdType));
		assertTrue(shown(d, R.id.btnCertType) && shown(d, R.id.btnSMSType) && shown(d, R.id.btnEmployerUserType)
				&& shown(d, R.id.btnEmployerType) && shown(d, R.id.btnUserType));
		// For 补换卡 the product tab is absent and the certificate tab opens first.
		assertTrue(shown(d, R.id.llCert) && !shown(d, R.id.llProd));
	}

	@Test
	public void routingAfterSuccess() {
		YXSHomeActivity home = home();
		int n = records().size();
		YXSLocationCustActivity loc = locate(home, "套餐变更"); // 二次业务: 产品页, 点产品不再鉴权
		search(loc, "接入号码", "13305310001");
		sure(authDialog(), R.id.etAuthPwd, "111111");
		YXSProdActivity prod = next(loc);
		// The product screen is told it was reached by locating.
		assertTrue(prod.getIntent().getBooleanExtra("isLocation", false));
		ViewGroup rows = prod.findViewById(R.id.llProdContext);
		waitUntil(() -> rows.getChildCount() > 0);
		rows.getChildAt(0).performClick();
		// Tapping a product opens the offer-change page without a second check dialog.
		assertEquals("/app/order/prodoffer/offerchange/prepare", started(prod, YXSWebViewActivity.class).getStringExtra("data"));
		// This path records validateLevel 2, the others in this file 1.
		assertEquals("3/0/2 300001", record(n));

		prod.pageRepositioning(null);
		// Confirming the relocate question is expected to bring up a fresh home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		home = next(prod);
		loc = locate(home, "选套餐"); // 其它业务: 业务页面
		search(loc, "接入号码", "13305320001"); // 赵丽 may skip
		authDialog().findViewById(R.id.bJump).performClick();
		// After skipping, the 选套餐 flow opens its business page directly from the locate screen.
		assertEquals("/app/order/prodoffer/prepare", started(loc, YXSWebViewActivity.class).getStringExtra("data"));
		assertEquals("4/0/1 300002", record(n + 1));

		Intent forPage = new Intent(home, YXSLocationCustActivity.class).putExtra("custLocation", true); // 页面要客户
		// Built directly with the custLocation extra rather than from a menu, so the wait locate
		// does is repeated on the next line.
		YXSLocationCustActivity page = Robolectric.buildActivity(YXSLocationCustActivity.class, forPage).setup().get();
		waitUntil(() -> ((TextView) page.findViewById(R.id.tvSelectCerdType)).getText().length() > 0);
		search(page, "接入号码", "13305310001");
		sure(authDialog(), R.id.etAuthPwd, "111111");
		// With custLocation the screen finishes after the check and starts nothing; the located
		// customer is left in custInfoBean.
		waitUntil(() -> page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals("王小明", CommonApplication.getInstance().custInfoBean.custInfos.get(0).partyName);
	}

	@Test
	public void failedRecordSaveIsToldOnce() {
		YXSLocationCustActivity loc = locate(home(), "客户信息");
		search(loc, "接入号码", "13305320001");
		Dialog d = authDialog();
		// Stopping the server makes the record save after the skip fail.
		server.stop();
		try {
			d.findViewById(R.id.bJump).performClick();
			waitUntil(() -> ShadowToast.shownToastCount() > 0);
			long end = System.currentTimeMillis() + 1500;
			waitUntil(() -> System.currentTimeMillis() > end);
			// The 1.5 s pause lets any repeated failure toast appear; the count must still be one.
			assertEquals(1, ShadowToast.shownToastCount());
		} finally {
			// The shared server field is replaced so later tests find a running server.
			server = PortalServer.start(18080);
		}
	}

	// ---------------------------------------------------------------- 3. 多个客户选一个

	@Test
	public void pickOneOfSeveral() {
		YXSHomeActivity home = home();
		YXSLocationCustActivity loc = locate(home, "客户信息");
		search(loc, "居民身份证", "370102197505053456");
		// This identity number matches two customers, so a result list opens instead of the check
		// dialog.
		YXSLocationCustResultActivity list = next(loc);
		list.goBack(null);
		// Backing out of both screens without a pick must let the same home open locate again.
		loc.goBack(null); // none picked: the home still asks for a customer
		loc = locate(home, "客户信息");
		search(loc, "居民身份证", "370102197505053456");
		list = next(loc);
		ViewGroup rows = list.findViewById(R.id.llCustContext);
		assertEquals(2, rows.getChildCount());
		assertEquals("青岛市", ((TextView) rows.getChildAt(1).findViewById(R.id.tvAreaName)).getText().toString());
		rows.getChildAt(0).performClick();
		Dialog d = authDialog();
		// The reader button is the first child of llAuthCertType.
		View reader = ((ViewGroup) d.findViewById(R.id.llAuthCertType)).getChildAt(0);
		reader.performClick();
		// The list screen hosts the dialog, so the reader request is started from it.
		cardRead(list, DetectActivity.class, "370102197505050000");
		d.findViewById(R.id.bSure).performClick();
		waitToast("证件信息与客户资料不符");
		reader.performClick();
		cardRead(list, DetectActivity.class, "370102197505053456");
		d.findViewById(R.id.bSure).performClick();
		started(list, YXSProdActivity.class);
		// The stored customer is the one on the picked first row.
		assertEquals("13305310013", CommonApplication.getInstance().custInfoBean.custInfos.get(0).accNbr);
	}

	// ---------------------------------------------------------------- 4. 客户产品

	@Test
	public void customerProducts() {
		YXSHomeActivity home = home();
		YXSLocationCustActivity loc = locate(home, "客户信息");
		search(loc, "接入号码", "13305310001");
		// Turning off the number filter lists all of the customer's phones, hence two rows below.
		loc.findViewById(R.id.ibSpecifiesNumber).performClick(); // 不指定号码: 客户的全部手机
		authDialog().findViewById(R.id.bCancle).performClick();
		// The search is repeated so the check dialog opens under the new filter.
		loc.pageSearch(null);
		sure(authDialog(), R.id.etAuthPwd, "111111");
		YXSProdActivity prod = next(loc);
		ViewGroup rows = prod.findViewById(R.id.llProdContext);
		waitUntil(() -> rows.getChildCount() == 2);
		ViewGroup detail = rows.getChildAt(1).findViewById(R.id.llProdDetail);
		assertEquals("13305310002", ((TextView) rows.getChildAt(1).findViewById(R.id.tvAccNbr)).getText().toString());
		// Detail children 1 and 3 hold the primary/secondary role and the payment type.
		assertEquals("主副卡：", ((TextView) detail.getChildAt(1).findViewById(R.id.tvCommon)).getText().toString());
		assertEquals("副卡", ((TextView) detail.getChildAt(1).findViewById(R.id.tvValue)).getText().toString());
		assertEquals("后付费", ((TextView) detail.getChildAt(3).findViewById(R.id.tvValue)).getText().toString());
		rows.getChildAt(0).findViewById(R.id.ibProdDitail).performClick();
		rows.getChildAt(1).findViewById(R.id.ibProdDitail).performClick();
		// After one toggle tap on each row, only row 1's detail is visible.
		assertTrue(!rows.getChildAt(0).findViewById(R.id.llProdDetail).isShown() && detail.isShown());

		// With a customer already located, the menu opens a product screen straight from the home.
		tapMenu(home, "补换卡"); // rule3 N: the password passed is not enough
		YXSProdActivity twice = next(home);
		ViewGroup rows2 = twice.findViewById(R.id.llProdContext);
		waitUntil(() -> rows2.getChildCount() == 2);
		rows2.getChildAt(0).performClick();
		Dialog d = authDialog();
		assertTrue(shown(d, R.id.llCert) && !shown(d, R.id.llProd) && !shown(d, R.id.btnProdType));
		// Tapping the type field does not stop the reader check below from passing.
		d.findViewById(R.id.tvAuthSelectCerdType).performClick(); // 证件类型固定为客户的
		d.findViewById(R.id.bBluetooth).performClick();
		cardRead(twice, DetectActivity.class, "370102198801011234");
		d.findViewById(R.id.bSure).performClick();
		waitToast("客户证件鉴权通过..");
		// After the certificate check, the product opens the card-replacement page.
		assertEquals("/app/prodModify/toCheckUimUI", started(twice, YXSWebViewActivity.class).getStringExtra("data"));

		// A long click on a row of the first product screen opens its detail page and stores that
		// product.
		rows.getChildAt(1).performLongClick();
		Intent detailPage = started(prod, WebViewActivity.class);
		assertEquals("/app/prod/prodDetailQuery", detailPage.getStringExtra("data"));
		assertEquals("13305310002", CommonApplication.getInstance().prodItemBean.accNbr);
	}

	// ---------------------------------------------------------------- 5. 重新定位, 新增客户

	@Test
	public void relocateAndCreateCustomer() {
		YXSHomeActivity home = home();
		// The 新增客户 button is a TextView sibling of the grid's parent, found by its text; every
		// match is clicked.
		ViewGroup top = (ViewGroup) home.findViewById(R.id.gridview).getParent().getParent();
		for (int i = 0; i < top.getChildCount(); i++)
			if (top.getChildAt(i) instanceof TextView && "新增客户".equals(((TextView) top.getChildAt(i)).getText().toString()))
				top.getChildAt(i).performClick();
		Intent page = started(home, YXSWebViewActivity.class);
		assertEquals("/app/cust/realCreate", page.getStringExtra("data"));
		assertEquals("新增客户", page.getStringExtra("title"));

		YXSLocationCustActivity loc = locate(home, "客户信息");
		search(loc, "接入号码", "13305320001");
		authDialog().findViewById(R.id.bJump).performClick();
		YXSProdActivity prod = next(loc);
		// Relocating clears the customer and finishes both the product screen and the old home.
		prod.pageRepositioning(null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否重新定位客户?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		started(prod, YXSHomeActivity.class);
		assertTrue(prod.isFinishing() && home.isFinishing());
		assertNull(CommonApplication.getInstance().custInfoBean);
	}
}
