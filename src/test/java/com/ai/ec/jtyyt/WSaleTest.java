/*
 * Drives the WSale screens through Robolectric: every test logs sd0001 in at the WSale launcher
 * and walks from the home it gets into grids, tabs, customer location and product pages. The
 * static helpers read the latest popup window, dialog, toast or started intent that the shadows
 * record, and several loop on waitUntil because replies from the local portal server on port 18080
 * arrive after the click. Tests share application-wide state through CommonApplication, chiefly
 * the located customer in custInfoBean, and set or assert it directly. Native graphics on a fixed
 * 360 by 640 dp xhdpi screen lets the pager and dot checks read real pixels.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.activity.LocationCustActivity;
import com.ai.ec.jtyyt.activity.QSHomeActivity;
import com.ai.ec.jtyyt.activity.WSaleAppDownActivity;
import com.ai.ec.jtyyt.activity.WSaleCloudActivity;
import com.ai.ec.jtyyt.activity.WSaleCountActivity;
import com.ai.ec.jtyyt.activity.WSaleErrorActivity;
import com.ai.ec.jtyyt.activity.WSaleHomeActivity;
import com.ai.ec.jtyyt.activity.WSaleLocationCustActivity;
import com.ai.ec.jtyyt.activity.WSaleLocationCustResultActivity;
import com.ai.ec.jtyyt.activity.WSaleLoginActivity;
import com.ai.ec.jtyyt.activity.WSaleMyActivity;
import com.ai.ec.jtyyt.activity.WSaleNoticeActivity;
import com.ai.ec.jtyyt.activity.WSaleNoticeDetailActivity;
import com.ai.ec.jtyyt.activity.WSaleProdActivity;
import com.ai.ec.jtyyt.activity.WSaleWebViewActivity;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.CustInfo_List_Bean;
import com.ai.ec.jtyyt.bean.CustInfo_item_Bean;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.controls.page.DragableSpace;
import com.ai.ec.jtyyt.controls.wheel.WheelView;
import com.ai.ec.jtyyt.util.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The WSale flavor from its launcher: home, tabs, locating a customer and the customer's products. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WSaleTest extends PortalTest {

	/**
	 * Runs before each test in this class, so every test starts with external storage reported as
	 * mounted.
	 */
	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // files go to the sd card, not the host's /data
	}

	/** sd0001 (山东, no SMS) logs in at the WSale launcher; its first channel opens the WSale home. */
	static WSaleHomeActivity login() {
		return login(WSaleLoginActivity.class, "sd0001", "sd123456");
	}

	/**
	 * Returns whatever popup the application shadow recorded last, so it must be called after the
	 * popup is shown; pick calls it twice and gets the same wheel popup both times.
	 */
	static PopupWindow pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks row of the popup wheel and confirms. */
	static void pick(int row) {
		((WheelView) pop().getContentView().findViewById(R.id.wheelSelect)).setSelection(row);
		pop().getContentView().findViewById(R.id.bComplete).performClick();
	}

	/**
	 * Looks for the adapter item equal to name and clicks it by position, passing the position as
	 * the id too and a null view, so only position and id reach the listener. A name missing from
	 * the grid fails the test with an AssertionError carrying that name.
	 */
	static void tap(Activity home, int grid, String name) {
		GridView g = (GridView) home.findViewById(grid);
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			if (name.equals(g.getAdapter().getItem(i))) {
				g.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError(name);
	}

	/**
	 * getNextStartedActivity removes the intent it returns from the queue, so the one-element
	 * array keeps the intent the lambda took; a second call would return the next one or null.
	 */
	static Intent started(Activity a) {
		Intent[] i = new Intent[1];
		waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	/** Waits for the customer-auth dialog (the one with bSure) that came after old. */
	static Dialog authDialog(Dialog old) {
		// Passing the previous dialog skips it even though it also has bSure, so a second auth
		// dialog can be told from the first; with null, any latest dialog holding bSure is
		// accepted, and no dialog at all keeps the wait going since null equals old.
		waitUntil(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().findViewById(R.id.bSure) != null);
		return ShadowDialog.getLatestDialog();
	}

	static void waitToast(String text) {
		// The toast follows a portal reply, so the test waits for it instead of asserting at once;
		// the text must match exactly.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The cast is unchecked, so v must be a TextView; trim drops leading and trailing whitespace
	 * before comparing.
	 */
	static String text(Object v) {
		return ((TextView) v).getText().toString().trim();
	}

	/** Job 1: the home after a login shows staff, channel, the notice badge and the optional update; a business needs a customer. */
	@Test
	public void homeAfterLogin() {
		WSaleHomeActivity home = login();
		assertEquals("张明", text(home.findViewById(R.id.tvStaffName)));
		assertEquals("济南泉城路营业厅", text(home.findViewById(R.id.tvChannelName)));
		// The update prompt appears after the home opens, so the test waits for any AlertDialog
		// before reading it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(update).getMessage().toString().startsWith("更新版本号:20"));
		assertEquals(View.VISIBLE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility()); // version 1 is not below the portal's minimum: optional, 取消 closes it
		assertEquals(View.VISIBLE, home.findViewById(R.id.ivNewNotice).getVisibility());
		((android.view.ViewGroup) home.findViewById(R.id.tvStaffName).getParent().getParent()).getChildAt(1).performClick(); // 新增客户
		// The view clicked is the second child of tvStaffName's grandparent, so this check depends
		// on that layout order; the started intent carries the portal path in its data extra.
		Intent create = started(home);
		assertEquals("/app/cust/realCreate", create.getStringExtra("data"));
		tap(home, R.id.gridview, "套餐变更"); // no customer located yet
		// With no customer located, a business entry opens the locate screen instead of the
		// business page.
		assertEquals(WSaleLocationCustActivity.class.getName(), started(home).getComponent().getClassName());
	}

	/** showMenu: ordering entries in the top grid, the first eight others in the second, the rest (客户信息 last) in the third. */
	@Test
	public void gridSplit() {
		WSaleHomeActivity home = login();
		GridView top = (GridView) home.findViewById(R.id.gridviewtop), one = (GridView) home.findViewById(R.id.gridview),
				two = (GridView) home.findViewById(R.id.gridview2);
		// names joins the items in order with single spaces, so the order of the entries is
		// checked too.
		assertEquals("选套餐 购手机 选号码", names(top)); // the channel can order; its menus have no 宽带新装
		assertEquals(8, one.getAdapter().getCount());
		assertTrue(names(one).startsWith("套餐变更 可选包/服务变更 补换卡 客户返档")); // the second-business menus first
		assertTrue(names(two).endsWith("受理订单查询 客户信息"));
		// last is the final index; getView builds that item afresh with no recycled view, so the
		// icon comes from the adapter's own choice for 客户信息.
		int last = two.getAdapter().getCount() - 1;
		View cust = two.getAdapter().getView(last, null, two);
		// getCreatedFromResId gives the drawable resource the shadow built the image from, tying
		// the last item to wsale_icon_cust.
		assertEquals(R.drawable.wsale_icon_cust, shadowOf(((android.widget.ImageView) cust.findViewById(R.id.iv_item)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * Joins each adapter item's toString in order with one space between and none at the ends; an
	 * empty grid gives an empty string.
	 */
	static String names(GridView g) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			b.append(i > 0 ? " " : "").append(g.getAdapter().getItem(i));
		return b.toString();
	}

	/** menuItemClick: queries and creation open the page at once; a located customer is checked for real name and 返档. */
	@Test
	public void gridRouting() {
		WSaleHomeActivity home = login();
		tap(home, R.id.gridview, "预受理查询");
		assertEquals("/app/order/queryOrderYsl", started(home).getStringExtra("data"));
		tap(home, R.id.gridview, "客户新增");
		assertEquals(WSaleWebViewActivity.class.getName(), started(home).getComponent().getClassName());
		// The customer is put straight into the application's custInfoBean, skipping the locate
		// screen; each later tap reads it.
		CommonApplication app = (CommonApplication) home.getApplication();
		// canRealName "0" is the not-real-named case: 套餐变更 is refused with a toast, while 客户返档
		// opens the product page.
		app.custInfoBean = customer("0");
		tap(home, R.id.gridview, "套餐变更");
		assertEquals("非实名用户不能办理业务，请进行客户返档..", ShadowToast.getTextOfLatestToast());
		tap(home, R.id.gridview, "客户返档");
		assertEquals(WSaleProdActivity.class.getName(), started(home).getComponent().getClassName());
		// With "1" the same 返档 entry is refused instead, and 客户信息 in the third grid still opens
		// the product page.
		app.custInfoBean = customer("1");
		tap(home, R.id.gridview, "客户返档");
		assertEquals("实名用户不需要进行客户返档..", ShadowToast.getTextOfLatestToast());
		tap(home, R.id.gridview2, "客户信息");
		assertEquals(WSaleProdActivity.class.getName(), started(home).getComponent().getClassName());
		tap(home, R.id.gridview, "实名制补登");
		Intent page = started(home);
		assertEquals("实名制补登", page.getStringExtra("title"));
		assertEquals("/app/cust/update", page.getStringExtra("data"));
		// Every started intent was taken by started, so an empty queue here shows that the
		// toast-only taps started nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/**
	 * One customer whose only field set is canRealName; all other fields keep their defaults.
	 */
	static CustInfo_List_Bean customer(String canRealName) {
		CustInfo_List_Bean list = new CustInfo_List_Bean();
		list.custInfos = new ArrayList<CustInfo_item_Bean>();
		list.custInfos.add(new CustInfo_item_Bean());
		list.custInfos.get(0).canRealName = canRealName;
		return list;
	}

	/** The advert pager: a swipe to the left snaps to the second page and the dots follow. */
	@Test
	public void advertPager() {
		WSaleHomeActivity home = login();
		DragableSpace space = (DragableSpace) home.findViewById(R.id.space);
		View dots = home.findViewById(R.id.pageControl);
		// Two pages, so two dots for dots to sample.
		assertEquals(2, space.getChildCount());
		assertEquals("当前 其他", dots(dots));
		// All four events share down time t; event times run 0, 40, 80 and 100 ms.
		long t = SystemClock.uptimeMillis();
		int y = space.getHeight() / 2, w = space.getWidth();
		// The finger goes from 80% to 20% of the width, a leftward drag of 60%; for a 720 px pager
		// that is from 576 to 144 px.
		space.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
		space.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
		space.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, w * 0.2f, y, 0));
		space.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
		View root = home.getWindow().getDecorView();
		// One offscreen canvas is reused for every frame; drawing the decor view after each step
		// of looper time lets a scroller-driven snap advance, since computeScroll runs during
		// draw.
		Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) { // frames of the snap animation
			// 20 steps of 40 ms give 800 ms of clock time for the snap to finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			root.draw(frame);
		}
		// Snapped to page two means scrolled by exactly one pager width.
		assertEquals(w, space.getScrollX());
		assertEquals("其他 当前", dots(dots));
	}

	/** The two dots as drawn: 当前 (dark grey, the current page) or 其他. */
	static String dots(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// d is 8 dp in pixels; at xhdpi density 2 it is 16 px, so the two samples sit 16 px left
		// and right of the centre, one on each dot.
		int d = (int) (8 * v.getResources().getDisplayMetrics().density);
		// Only a pixel exactly equal to Color.DKGRAY reads as the current dot; any other colour,
		// antialiased edges included, reads as 其他.
		return (b.getPixel(v.getWidth() / 2 - d, v.getHeight() / 2) == Color.DKGRAY ? "当前" : "其他") + " "
				+ (b.getPixel(v.getWidth() / 2 + d, v.getHeight() / 2) == Color.DKGRAY ? "当前" : "其他");
	}

	/** Job 2: statistics, "me" (area, avatar, app download, notices with detail, attachment and next), logout. */
	@Test
	public void tabsAndNotices() throws Exception {
		WSaleHomeActivity home = login();
		// The tab handler is called directly with null for the clicked view.
		home.pageBottomCount(null);
		WSaleCountActivity count = next(home);
		// The figure arrives from the portal, so the test waits for 0.00 instead of reading it at
		// once.
		waitUntil(() -> "0.00".equals(text(count.findViewById(R.id.tvSellCount))));
		// Statistics entries are found by view tag; tag "2" opens the page titled 竣工量统计.
		count.getWindow().getDecorView().findViewWithTag("2").performClick();
		assertEquals("竣工量统计", started(count).getStringExtra("title"));
		count.pageBottomMy(null);
		WSaleMyActivity my = next(count);
		waitUntil(() -> "山东省".equals(text(my.findViewById(R.id.tvCommonRegion))));
		assertEquals(View.VISIBLE, my.findViewById(R.id.ivShowNewNotice).getVisibility());
		// tvCommonRegion is passed as the clicked view; row 1 of the popup's city wheel becomes
		// 青岛市 once confirmed.
		my.pageSwitchCommonRegion(my.findViewById(R.id.tvCommonRegion));
		((WheelView) pop().getContentView().findViewById(R.id.wheelCity)).setSelection(1);
		pop().getContentView().findViewById(R.id.bComplete).performClick();
		assertEquals("山东省青岛市", text(my.findViewById(R.id.tvCommonRegion)));
		my.pageAvatarClick(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
		// EXTRA_OUTPUT names where the photo is expected; the test writes a 40 by 40 PNG there
		// itself, as no camera runs.
		Intent camera = started(my);
		File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// After RESULT_OK arrives, avatar.png exists beside the photo and the photo file itself is
		// gone.
		shadowOf(my).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(new File(photo.getParent(), "avatar.png").exists());
		assertFalse(photo.exists());
		my.pageAppDownClick(null);
		assertEquals(WSaleAppDownActivity.class.getName(), started(my).getComponent().getClassName());
		my.pageNoticeClick(null);
		WSaleNoticeActivity notices = next(my);
		LinearLayout list = (LinearLayout) notices.findViewById(R.id.llNotice);
		// Notices load from the portal; waiting for at least two rows makes the last row differ
		// from row 0, so the 下一条 wrap-round can be seen.
		waitUntil(() -> list.getChildCount() > 1);
		int last = list.getChildCount() - 1;
		list.getChildAt(last).performClick();
		WSaleNoticeDetailActivity detail = next(notices);
		// The detail title must equal the clicked row's tvNotice text.
		assertEquals(text(list.getChildAt(last).findViewById(R.id.tvNotice)), text(detail.findViewById(R.id.tvTitle)));
		detail.findViewById(R.id.llNoticeurl).performClick(); // its first attachment
		String attach = text(detail.findViewById(R.id.tvName));
		// String.valueOf turns a missing toast into "null", so endsWith never throws while
		// waiting; the toast ends with the attachment name.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(attach));
		detail.findViewById(R.id.bSearch).performClick(); // 下一条 wraps round to the first notice
		String first = text(list.getChildAt(0).findViewById(R.id.tvNotice));
		waitUntil(() -> first.equals(text(detail.findViewById(R.id.tvTitle))));
		my.pageLogout(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 否: stays
		assertFalse(my.isFinishing());
		my.pageLogout(null);
		// Confirming logout opens the login screen and also finishes the detail screen opened
		// earlier.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(WSaleLoginActivity.class.getName(), started(my).getComponent().getClassName());
		assertTrue(detail.isFinishing());
	}

	/** WSaleMyActivity's channel switch: a channel of isStrBusi "20" leaves for the QS home. */
	@Test
	public void channelSwitch() {
		WSaleHomeActivity home = login();
		home.pageBottomMy(null);
		WSaleMyActivity my = next(home);
		// The channel list is a wheel popup, which pick sets and confirms.
		my.pageSwitchChannel(null);
		pick(1); // 青岛合作代理点
		assertEquals(QSHomeActivity.class.getName(), started(my).getComponent().getClassName());
	}

	/** A request that can't reach the portal opens the error page; Back twice within 2 s leaves the app. */
	@Test
	public void errorPageAndExit() {
		WSaleHomeActivity home = login();
		home.pageBottomMy(null);
		// The server is stopped before the My screen opens, so its first request fails.
		server.stop();
		WSaleMyActivity my = next(home); // its area request fails
		WSaleErrorActivity error;
		// finally restarts the portal on port 18080 whatever next(my) does, so the server runs
		// again even if no error page appears.
		try {
			error = next(my);
		} finally {
			server = PortalServer.start(18080);
		}
		TextView info = (TextView) error.findViewById(R.id.tvErrorInfo);
		assertFalse(info.getText().toString().isEmpty());
		// Clicking the error text hides it.
		error.pageErrorInfo(info);
		assertEquals(View.GONE, info.getVisibility());
		// The first Back only shows the toast; the second, still within 2 s, finishes my and the
		// error screen with it.
		my.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(my.isFinishing());
		my.onBackPressed();
		assertTrue(my.isFinishing() && error.isFinishing());
	}

	/** Job 3: locating by ID card finds two customers; the one not real-named is refused, the other passes the rules' password check. */
	@Test
	public void locateAndPickCustomer() throws Exception {
		WSaleHomeActivity home = login();
		tap(home, R.id.gridview, "可选包/服务变更");
		WSaleLocationCustActivity loc = next(home);
		// The test waits for the screen's own progress dialog field to be null before searching.
		waitUntil(() -> loc.pdDialog == null);
		// An empty number is refused with a toast.
		loc.pageSearch(null);
		assertEquals("请输入接入号码", ShadowToast.getTextOfLatestToast());
		((View) loc.findViewById(R.id.tvSelectCerdType).getParent()).performClick();
		pick(1); // 居民身份证
		EditText input = (EditText) loc.findViewById(R.id.etInputContext);
		// 17 digits, one short of the 18 the ID check wants.
		input.setText("37010219950505678");
		loc.pageSearch(null);
		assertEquals("请输入合法的18位身份证号", ShadowToast.getTextOfLatestToast());
		input.setText("370102199505056789");
		// The search, the cancel of its progress dialog and the looper idle all happen while this
		// thread holds the server object's monitor.
		synchronized (server) { // the portal is slow: the user gives up waiting
			loc.pageSearch(null);
			Thread.sleep(300);
			loc.pdDialog.cancel();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After the monitor is released a late reply can come back; the sleep and wait give it
		// time, and the null check shows that a cancelled search starts no result screen.
		Thread.sleep(500);
		waitUntil(() -> true);
		assertNull(shadowOf(loc).getNextStartedActivity());
		// The same input, searched again without interruption, opens the result list.
		loc.pageSearch(null);
		WSaleLocationCustResultActivity result = next(loc);
		LinearLayout rows = (LinearLayout) result.findViewById(R.id.llCustContext);
		// Row 1 is the 青岛市 customer, the one that is not real-named.
		assertEquals("青岛市", text(rows.getChildAt(1).findViewById(R.id.tvAreaName)));
		rows.getChildAt(1).performClick();
		assertEquals("非实名用户不能办理业务，请进行客户返档..", ShadowToast.getTextOfLatestToast());
		rows.getChildAt(0).performClick();
		Dialog auth = authDialog(null); // rules of 可选包: password, certificate, SMS
		assertEquals(View.VISIBLE, auth.findViewById(R.id.btnSMSType).getVisibility());
		auth.findViewById(R.id.btnCertType).performClick();
		((View) auth.findViewById(R.id.tvAuthSelectCerdType).getParent()).performClick(); // the type is the customer's here
		assertEquals("居民身份证", text(auth.findViewById(R.id.tvAuthSelectCerdType)));
		// Back to product-password auth: 111111 draws the 产品密码错误 toast, 515151 is accepted.
		auth.findViewById(R.id.btnProdType).performClick();
		((EditText) auth.findViewById(R.id.etAuthPwd)).setText("111111");
		auth.findViewById(R.id.bSure).performClick();
		waitToast("产品密码错误");
		((EditText) auth.findViewById(R.id.etAuthPwd)).setText("515151");
		auth.findViewById(R.id.bSure).performClick();
		// The product screen is started from the result list, with isLocation set.
		Intent prod = started(result);
		assertEquals(WSaleProdActivity.class.getName(), prod.getComponent().getClassName());
		assertTrue(prod.getBooleanExtra("isLocation", false));
		// The accepted customer, custId 300005, is now the application's located customer.
		assertEquals("300005", ((CommonApplication) home.getApplication()).custInfoBean.custInfos.get(0).custId);
	}

	/** The header's 定位客户 on a web page: the customer located and checked there comes back to that page. */
	@Test
	public void headerLocateGivesThePageTheCustomer() {
		tap(login(), R.id.gridviewtop, "选套餐"); // the current menu
		WSaleWebViewActivity web = WebTest.open(WSaleWebViewActivity.class, Const.getConst().prodoffer, "选套餐").get(); // no customer yet
		WebTest.loaded(web);
		click(web, "定位客户");
		LocationCustActivity loc = next(web);
		// The area label fills after a request; 山东省 is sd0001's area.
		waitUntil(() -> text(loc.findViewById(R.id.tvAreaName)).equals("山东省"));
		((EditText) loc.findViewById(R.id.etInputContext)).setText("13305310001");
		loc.pageSearch(null);
		// The number search leads straight to the auth dialog, where 111111 is accepted for this
		// customer.
		Dialog auth = authDialog(null);
		((EditText) auth.findViewById(R.id.etAuthPwd)).setText("111111");
		auth.findViewById(R.id.bSure).performClick();
		PhotoTest.back(loc, web);
		// The web screen gets the customer as a common.callCustInfo call with a JSON object
		// carrying partyName 王小明.
		assertTrue(WebTest.page(web).startsWith("javascript:common.callCustInfo({"));
		assertTrue(WebTest.page(web).contains("\"partyName\":\"王小明\""));
	}

	/** Job 4: a customer located by number, then 补换卡: products, details, the rules' certificate check with a card read, relocate. */
	@Test
	public void customerProducts() {
		WSaleHomeActivity home = login();
		tap(home, R.id.gridview, "实名制补登");
		WSaleLocationCustActivity loc = next(home);
		waitUntil(() -> loc.pdDialog == null);
		((EditText) loc.findViewById(R.id.etInputContext)).setText("13305310001");
		loc.findViewById(R.id.ibSpecifiesNumber).performClick(); // off: all the customer's numbers, no SMS check
		loc.pageSearch(null);
		Dialog auth = authDialog(null);
		auth.findViewById(R.id.btnCertType).performClick();
		((View) auth.findViewById(R.id.tvAuthSelectCerdType).getParent()).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 护照: typed in, no card reader
		// With a typed certificate type the card-read row hides and the number field can be
		// edited.
		assertEquals(View.GONE, auth.findViewById(R.id.llAuthCertType).getVisibility());
		assertTrue(auth.findViewById(R.id.etCertID).isEnabled());
		auth.findViewById(R.id.btnProdType).performClick();
		((EditText) auth.findViewById(R.id.etAuthPwd)).setText("111111");
		auth.findViewById(R.id.bSure).performClick();
		// Auth passed for 实名制补登 opens its web page directly.
		assertEquals("/app/cust/update", started(loc).getStringExtra("data"));
		tap(home, R.id.gridview, "补换卡");
		// The customer stays located, so 补换卡 opens the product screen and not the locate screen.
		WSaleProdActivity prod = next(home);
		LinearLayout rows = (LinearLayout) prod.findViewById(R.id.llProdContext);
		waitUntil(() -> rows.getChildCount() == 2); // 王小明's mobile numbers
		assertEquals("王小明", text(prod.findViewById(R.id.tvTitleName)));
		// ibProdDitail expands row 1's details.
		rows.getChildAt(1).findViewById(R.id.ibProdDitail).performClick();
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.llProdDetail).getVisibility());
		rows.getChildAt(1).findViewById(R.id.llItemProd).performClick();
		Dialog check = authDialog(auth); // rules of 补换卡 take no password: certificate or SMS
		assertEquals(View.GONE, check.findViewById(R.id.btnProdType).getVisibility());
		assertEquals(View.GONE, check.findViewById(R.id.bJump).getVisibility());
		((View) check.findViewById(R.id.tvAuthSelectCerdType).getParent()).performClick();
		check.findViewById(R.id.bSure).performClick();
		assertEquals("请输入证件号码!", ShadowToast.getTextOfLatestToast());
		// pageAuthOtg opens the card reader screen; the test returns an IdCard_Bean in the data
		// extra, as a read card would.
		prod.pageAuthOtg(null);
		Intent reader = started(prod);
		assertEquals(WSaleCloudActivity.class.getName(), reader.getComponent().getClassName());
		IdCard_Bean card = new IdCard_Bean();
		card.certNumber = "370102198801011234";
		shadowOf(prod).receiveResult(reader, Activity.RESULT_OK, new Intent().putExtra("data", card));
		// The certificate number now comes from the read card, so bSure passes and opens the 补换卡
		// page.
		check.findViewById(R.id.bSure).performClick();
		Intent page = started(prod);
		assertEquals("/app/prodModify/toCheckUimUI", page.getStringExtra("data"));
		assertEquals("客户证件鉴权通过..", ShadowToast.getTextOfLatestToast());
		prod.findViewById(R.id.ibOrderBusiness).performClick(); // already the ordered-business page
		assertNull(shadowOf(prod).getNextStartedActivity());
		// Confirming relocation opens the home and clears the located customer from the
		// application.
		prod.pageRepositioning(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(WSaleHomeActivity.class.getName(), started(prod).getComponent().getClassName());
		assertNull(((CommonApplication) home.getApplication()).custInfoBean);
	}
}
