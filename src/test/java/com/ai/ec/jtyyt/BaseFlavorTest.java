/*
 * Robolectric tests that run the base flavor's jobs end to end. Each test logs in through the
 * launcher, then acts by clicking views or calling page handlers with a null view. It waits with
 * waitUntil wherever a portal reply fills the screen, and checks results through shadows: queued
 * intents, the latest toast, dialog and popup window. The static helpers are also imported by
 * BaseMenuTest. Saved menus and the application's customer fields outlive a single screen, which
 * addBusinessJob and locateJob rely on.
 */
package com.ai.ec.jtyyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ai.ec.jtyyt.activity.AddBusinessActivity;
import com.ai.ec.jtyyt.activity.HomeActivity;
import com.ai.ec.jtyyt.activity.LocationCustActivity;
import com.ai.ec.jtyyt.activity.LocationCustResultActivity;
import com.ai.ec.jtyyt.activity.LoginActivity;
import com.ai.ec.jtyyt.activity.MoreActivity;
import com.ai.ec.jtyyt.activity.MyActivity;
import com.ai.ec.jtyyt.activity.ProdActivity;
import com.ai.ec.jtyyt.activity.QSHomeActivity;
import com.ai.ec.jtyyt.activity.QSLoginActivity;
import com.ai.ec.jtyyt.activity.SQLiteOperDemoActivity;
import com.ai.ec.jtyyt.activity.SkinActivity;
import com.ai.ec.jtyyt.activity.WebViewActivity;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.BaseSlidingActivity;
import com.ai.ec.jtyyt.bean.CustInfo_List_Bean;
import com.ai.ec.jtyyt.controls.wheel.WheelView;
import com.ai.ec.jtyyt.util.Const;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The base flavor's jobs, each from its launcher LoginActivity (sd0001, 山东 济南, no SMS code) to the home and on. */
public class BaseFlavorTest extends PortalTest {

	/** Logs in from the launcher and waits for the home's menu grid. */
	static HomeActivity login() {
		// Logs in with the base launcher and the shared credentials through PortalTest's login.
		HomeActivity home = login(LoginActivity.class, "sd0001", "sd123456");
		// R.id.space holds one child per menu page; waiting for a nonzero count keeps tiles() and
		// tile() from reading an empty grid.
		waitUntil(() -> ((ViewGroup) home.findViewById(R.id.space)).getChildCount() > 0);
		return home;
	}

	/** The home that from opens next, once its menu grid is built. */
	static HomeActivity home(Activity from) {
		// Serves any home reached from another screen, such as after 完成 or after a customer is
		// located, with the same wait as login().
		HomeActivity home = next(from);
		waitUntil(() -> ((ViewGroup) home.findViewById(R.id.space)).getChildCount() > 0);
		return home;
	}

	/**
	 * Returns the content of the most recent PopupWindow shown by the application, so the caller
	 * must open the region, channel or certificate picker first.
	 */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads a TextView by id under any view, such as a single tile, a row or a dialog's decor
	 * view.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Only the most recent toast is kept, so a check must follow the action that raised it.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The names on the visible menu tiles, page after page. */
	static List<String> tiles(HomeActivity home) {
		List<String> names = new ArrayList<String>();
		ViewGroup space = (ViewGroup) home.findViewById(R.id.space);
		// Pages are read in order, and within a page the upper row comes before the lower row,
		// each read left to right.
		for (int p = 0; p < space.getChildCount(); p++) {
			for (int row : new int[] { R.id.llPageAbove, R.id.llPageFollow }) {
				ViewGroup cells = (ViewGroup) space.getChildAt(p).findViewById(row);
				for (int i = 0; i < cells.getChildCount(); i++) {
					// Hidden cells fail this check, so the INVISIBLE fillers on a partly filled
					// page are not counted.
					if (cells.getChildAt(i).getVisibility() == View.VISIBLE) {
						names.add(text(cells.getChildAt(i), R.id.tvText));
					}
				}
			}
		}
		return names;
	}

	static View tile(HomeActivity home, String name) {
		ArrayList<View> found = new ArrayList<View>();
		// The match is the label inside the tile, so its parent is the view that takes the click;
		// if no tile shows the name, found.get(0) throws IndexOutOfBoundsException.
		home.findViewById(R.id.space).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		return (View) found.get(0).getParent();
	}

	static Intent started(Activity a) {
		// Takes the next started intent off the shadow's queue, so each call consumes one; it
		// returns null when nothing more was started.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void homeJob() {
		HomeActivity home = login();
		// 更新检查：服务端有新版本，可选更新
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(update).getMessage().toString().contains("版本号是:2.0.0,是否进行更新"));
		// 新用户：菜单只有“添加”，图标按代码写的数字 id
		assertEquals(List.of("添加"), tiles(home));
		// getCreatedFromResId ties the shown drawable to the resource id that was set, so a wrong
		// icon fails even if it looks alike.
		assertEquals(R.drawable.icon_menu_add, shadowOf(((ImageView) tile(home, "添加").findViewById(R.id.ivMenu)).getDrawable()).getCreatedFromResId());
		tile(home, "添加").performClick();
		// This intent is now consumed, so the next started(home) sees only what the header click
		// below starts.
		assertEquals(AddBusinessActivity.class.getName(), started(home).getComponent().getClassName());
		// 未定位客户的页头：定位客户、新增客户
		home.findViewById(R.id.bRealCreate).performClick();
		assertEquals(Const.getConst().createCustTitle, started(home).getStringExtra("data"));
		// 滚动公告：山东的两条轮换，点击打开当前这条，“下一条”换到另一条
		waitUntil(() -> text(home, R.id.more_mesg_id).length() > 0);
		home.findViewById(R.id.tvMessageONE).performClick();
		Activity notice = next(home);
		String first = text(notice, R.id.tvTitle);
		((com.ai.ec.jtyyt.activity.NoticeDetailActivity) notice).pageSearch(null);
		// pageSearch is the notice screen's next-notice handler, called with a null view; the wait
		// holds until the title differs from the first.
		waitUntil(() -> !text(notice, R.id.tvTitle).equals(first));
		// Which notice opens first is not fixed, so both titles are joined and the check passes in
		// either order.
		assertTrue((first + text(notice, R.id.tvTitle)).contains("山东公司实名制补登工作要求"));
		// 统计：点击一格打开其统计页
		View cell = (View) ((ViewGroup) home.findViewById(R.id.llStatis2)).findViewById(R.id.tvValue1).getParent();
		// The clicked cell is the parent of the value text in the second statistics block, and its
		// intent carries the page title as an extra.
		cell.performClick();
		Intent web = started(home);
		assertEquals("业务办理量统计", web.getStringExtra("title"));
		// 返回键：第一次提示，两秒内第二次退出
		home.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	/** The rows of the type page or the business page of the add screen. */
	static ViewGroup rows(Activity add, int context) {
		// context is R.id.llBusinessTypeContext or R.id.llBusinessContext; findViewById finds
		// either list whichever page is shown.
		return (ViewGroup) add.findViewById(context);
	}

	static View row(Activity add, int context, String name) {
		ViewGroup rows = rows(add, context);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Names must match exactly, unlike tile(), so 预受理 and 预受理查询 are told apart; a missing
			// name fails with the name in the message.
			if (name.equals(text(rows.getChildAt(i), R.id.tvMenuName))) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Taps the title bar's right button (关闭 / 完成) or its back button on the page shown. */
	static void titleButton(AddBusinessActivity add, int page, int button) {
		// Each page of the add screen has its own bBack and bSearch, so the button is looked up
		// inside the given page before the handler is called with it.
		View b = add.findViewById(page).findViewById(button);
		if (button == R.id.bBack) {
			add.goBack(b);
		} else {
			add.pageSearch(b);
		}
	}

	@Test
	public void addBusinessJob() {
		HomeActivity home = login();
		tile(home, "添加").performClick();
		AddBusinessActivity add = next(home);
		// The two type rows come from the channel's menus, so once they appear the portal reply
		// has been applied.
		waitUntil(() -> rows(add, R.id.llBusinessTypeContext).getChildCount() == 2);
		// 类型页 → 查询统计的业务，勾两项、勾了又取消一项，完成
		row(add, R.id.llBusinessTypeContext, "查询统计").performClick();
		// The condition is always true; the call is there for what waitUntil does before it tests,
		// so the business rows are read afterwards.
		waitUntil(() -> true);
		// Three businesses sit under 查询统计: 预受理, 受理订单查询 and 预受理查询.
		assertEquals(3, rows(add, R.id.llBusinessContext).getChildCount());
		row(add, R.id.llBusinessContext, "预受理").performClick();
		row(add, R.id.llBusinessContext, "受理订单查询").performClick();
		// Tapping 预受理查询 twice ticks it and then unticks it, so only two of the three are saved.
		row(add, R.id.llBusinessContext, "预受理查询").performClick();
		row(add, R.id.llBusinessContext, "预受理查询").performClick();
		// Back is refused on this screen and only shows a toast; leaving goes through the title
		// buttons.
		add.onBackPressed();
		assertEquals("请点击左上角的返回键...", toast());
		// 完成 on the business page saves the ticked rows and opens a fresh home.
		titleButton(add, R.id.viewBusiness, R.id.bSearch);
		home = home(add);
		// 添加 stays the last tile.
		assertEquals(List.of("预受理", "受理订单查询", "添加"), tiles(home));
		// 再加业务受理下的一项（二次业务与选套餐不列出）；返回一层再进
		tile(home, "添加").performClick();
		AddBusinessActivity add2 = next(home);
		waitUntil(() -> rows(add2, R.id.llBusinessTypeContext).getChildCount() == 2);
		row(add2, R.id.llBusinessTypeContext, "业务受理").performClick();
		waitUntil(() -> true);
		// bBack on the business page returns to the type list on the same screen, so 业务受理 can be
		// tapped again without reopening.
		titleButton(add2, R.id.viewBusiness, R.id.bBack);
		row(add2, R.id.llBusinessTypeContext, "业务受理").performClick();
		waitUntil(() -> true);
		assertEquals(2, rows(add2, R.id.llBusinessContext).getChildCount());
		row(add2, R.id.llBusinessContext, "实名制补登").performClick();
		titleButton(add2, R.id.viewBusiness, R.id.bSearch);
		home = home(add2);
		assertEquals(List.of("实名制补登", "预受理", "受理订单查询", "添加"), tiles(home));
		// 查询统计：已存的两项显示为已选，全部取消后完成即清空这一类
		tile(home, "添加").performClick();
		AddBusinessActivity add3 = next(home);
		waitUntil(() -> rows(add3, R.id.llBusinessTypeContext).getChildCount() == 2);
		row(add3, R.id.llBusinessTypeContext, "查询统计").performClick();
		waitUntil(() -> true);
		// Tag R.id.id1 holds a row's ticked state, and rows already saved for this staff member
		// open as true.
		assertEquals(true, row(add3, R.id.llBusinessContext, "预受理").getTag(R.id.id1));
		row(add3, R.id.llBusinessContext, "预受理").performClick();
		row(add3, R.id.llBusinessContext, "受理订单查询").performClick();
		titleButton(add3, R.id.viewBusiness, R.id.bSearch);
		home = home(add3);
		// With the 查询统计 group cleared, only the 业务受理 pick is left.
		assertEquals(List.of("实名制补登", "添加"), tiles(home));
		// 重新登录，首页再打开时保存的菜单还在
		assertEquals(List.of("实名制补登", "添加"), tiles(login()));
	}

	static void clickButton(AlertDialog dialog, int which) {
		// getButton returns null for a button the dialog lacks, so which must be a button the
		// dialog shows; the waitUntil pass then lets the listener's work settle before the caller
		// checks.
		dialog.getButton(which).performClick();
		waitUntil(() -> true);
	}

	@Test
	public void myAndMoreJob() {
		HomeActivity home = login();
		home.pageBottomMy(null);
		MyActivity my = next(home);
		// The profile is filled asynchronously, and the region reading 山东省 is taken as the sign
		// that it has arrived.
		waitUntil(() -> text(my, R.id.tvCommonRegion).equals("山东省"));
		assertEquals("张明", text(my, R.id.tvStaffName));
		assertEquals("济南泉城路营业厅", text(my, R.id.tvChannelName));
		// 地区切换：滚轮选青岛
		((View) my.findViewById(R.id.tvCommonRegion).getParent()).performClick();
		// The region picker opens as a popup with a city wheel; row 1 with 完成 sets the second
		// city, 青岛.
		View pop = popup();
		((WheelView) pop.findViewById(R.id.wheelCity)).setSelection(1);
		pop.findViewById(R.id.bComplete).performClick();
		assertEquals("山东省青岛市", text(my, R.id.tvCommonRegion));
		// 皮肤：选第二种，预览随之改变
		my.pageSetUp(null);
		SkinActivity skin = next(my);
		ViewGroup skins = (ViewGroup) skin.findViewById(R.id.llSkinContext);
		// The second swatch is tapped; the preview switches to its image and the first swatch
		// loses its tick.
		skins.getChildAt(1).performClick();
		assertEquals(R.drawable.bg_skin2, shadowOf(((ImageView) skin.findViewById(R.id.ivShowImg)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, skins.getChildAt(0).findViewById(R.id.ivSkinSelect).getVisibility());
		// 关闭应用按一次只提示；退出登录选“否”不退出
		my.pageCloseApp(null);
		assertEquals("再按一次退出程序", toast());
		my.pageLogout(null);
		clickButton(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(!my.isFinishing());
		// 更多：渠道的全部业务（不含选套餐、二次业务），每行四个
		my.pageBottomMore(null);
		MoreActivity more = next(my);
		ViewGroup lines = (ViewGroup) more.findViewById(R.id.llMenuList);
		assertEquals(2, lines.getChildCount());
		ArrayList<View> found = new ArrayList<View>();
		// The business label is found by text and its parent is clicked, the same way tile() works
		// on the home.
		lines.findViewsWithText(found, "预受理查询", View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		// A query business opens straight away with its Const value as data, since it needs no
		// located customer.
		assertEquals(Const.getConst().inOrderYslQuery, started(more).getStringExtra("data"));
		found.clear();
		lines.findViewsWithText(found, "实名制补登", View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		// 实名制补登 needs a located customer, so without one it only shows a toast.
		assertEquals("您还未定位客户...", toast());
		// 渠道切换到“20”类渠道进入 QS 首页；退出登录到 QS 登录
		((View) my.findViewById(R.id.tvChannelName).getParent()).performClick();
		pop = popup();
		((WheelView) pop.findViewById(R.id.wheelSelect)).setSelection(1);
		pop.findViewById(R.id.bComplete).performClick();
		// peekNextStartedActivity leaves the intent queued, so started() can take it on the next
		// line.
		waitUntil(() -> shadowOf(my).peekNextStartedActivity() != null);
		assertEquals(QSHomeActivity.class.getName(), started(my).getComponent().getClassName());
		my.pageLogout(null);
		// Confirming logout on a 20-type channel leads to the QS login rather than the base one.
		clickButton(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(QSLoginActivity.class.getName(), started(my).getComponent().getClassName());
	}

	/** Opens the locate screen from the home's header and waits for its certificate types and areas. */
	static LocationCustActivity locate(HomeActivity home) {
		ArrayList<View> found = new ArrayList<View>();
		home.findViewById(R.id.llHeader).findViewsWithText(found, "定位客户", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		LocationCustActivity loc = next(home);
		// The screen is ready once a certificate type shows and the area reads 山东省, the staff
		// member's province.
		waitUntil(() -> text(loc, R.id.tvSelectCerdType).length() > 0 && text(loc, R.id.tvAreaName).equals("山东省"));
		return loc;
	}

	/** Picks a certificate type on the type wheel. */
	static void certType(LocationCustActivity loc, int row) {
		((View) loc.findViewById(R.id.tvSelectCerdType).getParent()).performClick();
		// Wheel rows in these tests: 0 is 接入号码, 1 is 居民身份证 and 4 is the customer-code type.
		View pop = popup();
		((WheelView) pop.findViewById(R.id.wheelSelect)).setSelection(row);
		pop.findViewById(R.id.bComplete).performClick();
	}

	static Dialog authDialog() {
		// Requires a showing dialog that has a bSure button, because another dialog, such as the
		// update prompt, can be the latest one first.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bSure) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void locateJob() {
		HomeActivity home = login();
		LocationCustActivity loc = locate(home);
		// 接入号码（指定号码）查到一个客户：短信验证后回首页，页头显示客户
		assertEquals("接入号码", text(loc, R.id.tvSelectCerdType).trim());
		// A phone number on the default 接入号码 type.
		type(loc, R.id.etInputContext, "13305310001");
		loc.pageSearch(null);
		Dialog auth = authDialog();
		assertEquals(View.VISIBLE, auth.findViewById(R.id.btnSMSType).getVisibility());
		// The SMS tab is chosen before sending, and the sent code then shows in tvRandomCode,
		// which the test copies into etSMS.
		auth.findViewById(R.id.btnSMSType).performClick();
		loc.custAuthSMSSendClick(null);
		// Six characters in tvRandomCode mark the code as arrived.
		waitUntil(() -> text(auth.getWindow().getDecorView(), R.id.tvRandomCode).length() == 6);
		((EditText) auth.findViewById(R.id.etSMS)).setText(text(auth.getWindow().getDecorView(), R.id.tvRandomCode));
		auth.findViewById(R.id.bSure).performClick();
		home = home(loc);
		assertEquals("王小明", text(home, R.id.tvTitleName));
		// home(loc) took the only intent the locate screen started, so nothing is left in the
		// queue.
		assertEquals(null, started(loc));
		// 重新定位清掉客户；居民身份证：号码位数不对先被拦下；同一证件的两个客户，产品密码通过后在结果页选一个
		home.pageRepositioning(null);
		// Confirming repositioning clears the customer and opens a new home, which home(home)
		// picks up.
		clickButton(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		LocationCustActivity loc2 = locate(home(home));
		certType(loc2, 1);
		// The ID-card type shows the Bluetooth reader button.
		assertEquals(View.VISIBLE, loc2.findViewById(R.id.bBluetooth).getVisibility());
		// Seventeen digits are rejected on the screen before any request is made.
		type(loc2, R.id.etInputContext, "37010219950505678");
		loc2.pageSearch(null);
		assertEquals("请输入合法的18位身份证号", toast());
		type(loc2, R.id.etInputContext, "370102199505056789");
		loc2.pageSearch(null);
		Dialog auth2 = authDialog();
		// A certificate lookup offers no SMS tab, so the product password is entered instead.
		assertEquals(View.GONE, auth2.findViewById(R.id.btnSMSType).getVisibility());
		((EditText) auth2.findViewById(R.id.etAuthPwd)).setText("515151");
		auth2.findViewById(R.id.bSure).performClick();
		LocationCustResultActivity result = next(loc2);
		ViewGroup custs = (ViewGroup) result.findViewById(R.id.llCustContext);
		// Two customers share this certificate, so a result list opens instead of the home.
		assertEquals(2, custs.getChildCount());
		custs.getChildAt(1).performClick();
		// Choosing the second row stores that customer as the first custInfos entry of the
		// application.
		assertEquals("300006", CommonApplication.getInstance().custInfoBean.custInfos.get(0).custId);
		home = home(result);
		assertEquals("陈静", text(home, R.id.tvTitleName));
		// 从网页页头定位：鉴权通过后把客户带回给网页
		((View) ((ViewGroup) home.findViewById(R.id.llStatis1)).findViewById(R.id.tvValue).getParent()).performClick();
		// A statistics value opens a web page whose header can start locating a customer on its
		// behalf.
		WebViewActivity web = next(home);
		web.pageTargetCust(null);
		LocationCustActivity loc3 = next(web);
		waitUntil(() -> text(loc3, R.id.tvSelectCerdType).length() > 0);
		type(loc3, R.id.etInputContext, "13305320001");
		loc3.pageSearch(null);
		Dialog auth3 = authDialog();
		((EditText) auth3.findViewById(R.id.etAuthPwd)).setText("123123");
		auth3.findViewById(R.id.bSure).performClick();
		// Started for a result, the locate screen finishes itself and returns the customer as a
		// serializable CustInfo_List_Bean under data.
		waitUntil(() -> loc3.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(loc3).getResultCode());
		assertEquals("赵丽", ((CustInfo_List_Bean) shadowOf(loc3).getResultIntent().getSerializableExtra("data")).custInfos.get(0).partyName);
	}

	@Test
	public void prodJob() {
		HomeActivity home = login();
		// 按客户编码定位单位客户（产品密码），回到首页
		LocationCustActivity loc = locate(home);
		certType(loc, 4);
		type(loc, R.id.etInputContext, "CRM3700003");
		loc.pageSearch(null);
		Dialog auth = authDialog();
		((EditText) auth.findViewById(R.id.etAuthPwd)).setText("654321");
		auth.findViewById(R.id.bSure).performClick();
		home = home(loc);
		// 页头“已受理”打开受理页；“已订业务”先过产品密码再到产品页
		home.pageBottomAccepted(null);
		// 已受理 opens at once, with Const's prodoffer as data.
		assertEquals(Const.getConst().prodoffer, started(home).getStringExtra("data"));
		home.pageOrderBusiness(null);
		// Taken without waiting, because the password prompt is already the latest dialog when
		// pageOrderBusiness returns.
		Dialog pwd = ShadowDialog.getLatestDialog();
		((EditText) pwd.findViewById(R.id.etAuthPwd)).setText("654321");
		pwd.findViewById(R.id.bSure).performClick();
		ProdActivity prod = next(home);
		ViewGroup rows = (ViewGroup) prod.findViewById(R.id.llProdContext);
		// The product list loads after the password check, and this customer has two products.
		waitUntil(() -> rows.getChildCount() == 2);
		assertEquals("济南泉信科技有限公司", text(prod, R.id.tvTitleName));
		// 明细展开；长按打开产品详情
		View first = rows.getChildAt(0);
		// ibProdDitail expands the row's detail block.
		first.findViewById(R.id.ibProdDitail).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.llProdDetail).getVisibility());
		assertEquals("政企统付199元", text(first.findViewById(R.id.llProdDetail), R.id.tvValue));
		first.performLongClick();
		assertEquals("产品详情", started(prod).getStringExtra("title"));
		// 点第二个产品：二次业务菜单；套餐变更的规则认可定位时的产品密码，直接打开业务页
		rows.getChildAt(1).performClick();
		// The second product's click opens a popup of four second-business items: index 0 is 套餐变更
		// and index 3 is 客户返档.
		ViewGroup menus = (ViewGroup) popup().findViewById(R.id.llOrderProdMenuContext);
		assertEquals(4, menus.getChildCount());
		menus.getChildAt(0).performClick();
		// The business page starts only after the rule check, so the test peeks before it consumes
		// the intent.
		waitUntil(() -> shadowOf(prod).peekNextStartedActivity() != null);
		assertEquals("套餐变更", started(prod).getStringExtra("title"));
		// 客户返档要证件鉴权：号码不符被拒，对了才打开业务页
		menus.getChildAt(3).performClick();
		Dialog cert = authDialog();
		// The certificate dialog hides the product-password tab for this business.
		assertEquals(View.GONE, cert.findViewById(R.id.btnProdType).getVisibility());
		((EditText) cert.findViewById(R.id.etCertID)).setText("91370100MA3C000009");
		cert.findViewById(R.id.bSure).performClick();
		// A wrong number only shows a toast, and the dialog stays open so the number can be fixed
		// and sent again.
		waitUntil(() -> "证件信息与客户资料不符".equals(toast()));
		((EditText) cert.findViewById(R.id.etCertID)).setText("91370100MA3C000001");
		cert.findViewById(R.id.bSure).performClick();
		waitUntil(() -> shadowOf(prod).peekNextStartedActivity() != null);
		assertEquals(Const.getConst().prodModify, started(prod).getStringExtra("data"));
	}

	/** A screen built on BaseSlidingActivity (the README's example): a list behind on the left, a text behind on the right. */
	public static class SlidingScreen extends BaseSlidingActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// These setters run before super.onCreate, so the mode and both layouts are set when
			// the base class's onCreate runs.
			setSlidingMode(SlidingMenu.LEFT_RIGHT);
			setLeftView(R.layout.main);
			setRightView(R.layout.dialog_show_text);
			super.onCreate(savedInstanceState);
		}

		@Override
		public void initView() {
			super.initView();
			// The header layout becomes the content after super.initView, and setTitleName then
			// writes into that header.
			setContentView(R.layout.header);
			setTitleName("侧滑菜单");
		}

		@Override
		public void initData() {
		}
	}

	@Test
	public void demoAndSlidingJob() {
		// 本地库演示页：新库里建表、插入六行并列出
		ListView list = (ListView) Robolectric.buildActivity(SQLiteOperDemoActivity.class).setup().get().findViewById(R.id.list_data);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("row:jdoe  30  man  ", list.getAdapter().getItem(0));
		// 侧滑页：左菜单在内容之后，pageRight 把内容移开露出菜单；菜单里的视图也能按 id 找到
		SlidingScreen screen = Robolectric.buildActivity(SlidingScreen.class).setup().get();
		// list_data belongs to the left menu layout R.layout.main, and it is found through the
		// activity even while hidden.
		View menu = screen.findViewById(R.id.list_data);
		assertTrue(!menu.isShown());
		screen.pageRight(null);
		assertTrue(menu.isShown());
		// The menu's parent is its container, and that container's parent is the sliding layout;
		// the last child of the sliding layout is the content.
		ViewGroup sliding = (ViewGroup) menu.getParent().getParent();
		View content = sliding.getChildAt(sliding.getChildCount() - 1);
		// The content moves by 0.66 of the display width, cut to an int: a 480-pixel display gives
		// 316.
		assertEquals((int) (screen.getWindowManager().getDefaultDisplay().getWidth() * 0.66), (int) content.getTranslationX());
	}
}
