/*
 * Checks the business web screens and the page's plugin calls under Robolectric: a login gives a
 * home, a menu tap or a direct ActivityController build opens a web screen, and the tests read the
 * last URL the shadow WebView loaded. call hands a plugin action to the _cordovaNative JavaScript
 * interface as the page would, and the screen answers by loading a javascript: URL, which page
 * reads after idling the main looper. loaded reports progress 100 to the chrome client, after
 * which the screen sends its start call. Tests share CommonApplication's customer, menu and staff
 * fields and set or check them directly.
 */
package com.ai.ec.jtyyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.ai.ec.jtyyt.activity.*;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.WSaleBaseActivity;
import com.ai.ec.jtyyt.bean.CustInfo_List_Bean;
import com.ai.ec.jtyyt.bean.CustInfo_item_Bean;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.bluetooth.DetectActivity;
import com.ai.ec.jtyyt.database.bean.SelectMenu;
import com.ai.ec.jtyyt.scan.CaptureScannerActivity;
import com.ai.ec.jtyyt.util.Const;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.cordova.DroidGap;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The business web screens and the page's calls to native code, against the portal stand-in. */
public class WebTest extends PortalTest {
	static final String COMMON = "http://127.0.0.1:18080/app/main/common";

	static Activity login() throws Exception {
		return login(YXSLoginActivity.class);
	}

	/** sd0001 (area 山东) logs in from a flavor's launcher; the home it opens. */
	static Activity login(Class<? extends Activity> launcher) throws Exception {
		return login(launcher, "sd0001", "sd123456");
	}

	/**
	 * Matches the rendered tv_item text, not the adapter item, building each item view with no
	 * recycled view. The loop doesn't stop at a match, so every item with that text is clicked,
	 * and an unknown name clicks nothing.
	 */
	static void tapMenu(Activity home, String name) {
		GridView g = home.findViewById(R.id.gridview);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			View v = g.getAdapter().getView(i, null, g);
			if (name.equals(((TextView) v.findViewById(R.id.tv_item)).getText().toString()))
				g.performItemClick(v, i, i);
		}
	}

	/** The page's call as the page makes it: cordova.exec → _cordovaNative.exec(service, action, args, callbackId). */
	static void call(Activity screen, String action, String args) {
		// The interface object is cast to DroidGap and the callback id is always "cb"; args is
		// JSON array text, so string arguments are quoted inside it.
		WebView wv = screen.findViewById(R.id.wv);
		((DroidGap) shadowOf(wv).getJavascriptInterface("_cordovaNative")).exec("MyPlugin", action, args, "cb");
	}

	/** What the screen last loaded into its page. */
	static String page(Activity screen) {
		// Idling first runs queued main-thread work, so a load posted by a plugin action is seen.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((WebView) screen.findViewById(R.id.wv)).getLastLoadedUrl();
	}

	/** The page's load comes to its end (the WebView reports progress 100). */
	static void loaded(Activity screen) {
		WebView wv = screen.findViewById(R.id.wv);
		// Waits until the screen has loaded something, then reports 100 percent straight to its
		// WebChromeClient and runs what that posts.
		waitUntil(() -> shadowOf(wv).getLastLoadedUrl() != null);
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tvTitleName)).getText().toString();
	}

	/**
	 * setup takes the screen through create, start and resume with the data and title extras it
	 * reads.
	 */
	static <T extends Activity> ActivityController<T> open(Class<T> screen, String data, String title) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("data", data).putExtra("title", title)).setup();
	}

	static BitMatrix qr(String text, int size) throws Exception {
		// A square QR matrix of size by size pixels, with UTF-8 as the character set.
		return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
	}

	/**
	 * One customer, custId 300001 and partyName 王小明; tests look for that name in the page's JSON.
	 */
	static CustInfo_List_Bean customer() {
		CustInfo_List_Bean list = new CustInfo_List_Bean();
		list.custInfos = new ArrayList<CustInfo_item_Bean>();
		list.custInfos.add(new CustInfo_item_Bean());
		list.custInfos.get(0).custId = "300001";
		list.custInfos.get(0).partyName = "王小明";
		return list;
	}

	@Test
	public void businessPageFromTheHomeMenu() throws Exception {
		Activity home = login();
		tapMenu(home, "预受理");
		YXSWebViewActivity web = next(home);
		// The screen loads the common page first; by then the session cookie must be set for it.
		waitUntil(() -> COMMON.equals(page(web)));
		assertTrue(CookieManager.getInstance().getCookie(COMMON).contains("JSESSIONID="));
		// The progress dialog stays up until the load ends and is gone once loaded runs.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		loaded(web);
		// The start call carries sd0001's staff and channel and, last, a method object for the
		// menu's path.
		assertTrue(page(web).startsWith("javascript:common.callOrderServer({\"distributorId\":\"\",\"staffId\":\"10001\",\"staffName\":\"张明\",\"channelId\":\"37010001\""));
		// JSONObject writes each slash as \/, hence the escaped path.
		assertTrue(page(web).endsWith(",{},{},{\"method\":\"\\/app\\/order\\/inOrderYsl\"})"));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// Back doesn't close the screen: it asks the page via common.callReturnBack, and the
		// page's closeWebview action then finishes it.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:common.callReturnBack()", page(web));
		call(web, "closeWebview", "[]");
		assertTrue(web.isFinishing());
	}

	/** WSale statistics open their page while no menu is chosen (the home clears it). */
	@Test
	public void wsaleStatisticsPage() throws Exception {
		Activity home = login(WSaleLoginActivity.class);
		((WSaleBaseActivity) home).pageBottomCount(null);
		Activity count = next(home);
		// Tag "4" opens the 业务办理量统计 page.
		count.getWindow().getDecorView().findViewWithTag("4").performClick();
		WSaleWebViewActivity web = next(count);
		assertEquals("业务办理量统计", title(web));
		waitUntil(() -> COMMON.equals(page(web)));
		loaded(web);
		// replace escapes each slash as JSONObject writes it, so /a/b becomes \/a\/b.
		assertTrue(page(web).endsWith("{\"method\":\"" + Const.getConst().statisticsCartMain.replace("/", "\\/") + "\"})"));
	}

	@Test
	public void newCustomerPageFromLocating() throws Exception {
		Activity home = login();
		// 选套餐 with no customer goes to the locate screen first.
		tapMenu(home, "选套餐");
		Activity locate = next(home);
		click(locate, "新客户");
		YXSNewCustActivity newCust = next(locate);
		loaded(newCust);
		// The new-customer start call ends with two empty quoted arguments and action flag 35.
		assertTrue(page(newCust).endsWith(",'','',{\"method\":\"\\/app\\/cust\\/realCreate\",\"actionFlag\":\"35\"})"));
		// 老客户 returns to a YXS locate screen, and 新客户 there opens the new-customer screen again.
		click(newCust, "老客户");
		locate = next(newCust);
		assertEquals(YXSLocationCustActivity.class, locate.getClass());
		click(locate, "新客户");
		newCust = next(locate);
		// showCust gets one argument that is itself JSON text, so its quotes are escaped twice:
		// once inside the array and once for Java.
		call(newCust, "showCust", "[\"{\\\"custId\\\":\\\"300009\\\",\\\"partyName\\\":\\\"赵新\\\"}\"]");
		assertEquals("客户新增成功..", ShadowToast.getTextOfLatestToast());
		// A successful create opens the ordering page titled with the new name; its start call
		// holds custId 300009 and enter 1.
		YXSWebViewActivity offer = next(newCust);
		assertEquals("赵新", title(offer));
		loaded(offer);
		assertTrue(page(offer).contains("\"custId\":\"300009\""));
		assertTrue(page(offer).endsWith("{\"method\":\"\\/app\\/order\\/prodoffer\\/prepare\",\"actionFlag\":\"1\",\"enter\":1})"));
		offer.findViewById(R.id.ibOrderBusiness).performClick();
		assertEquals(YXSProdActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
		click(offer, "重新定位");
		// Yes on the relocation prompt clears the application's customer and opens the YXS home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, CommonApplication.getInstance().custInfoBean);
		assertEquals(YXSHomeActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void paymentThenOrderStatusAndStaticPage() throws Exception {
		Activity home = login();
		tapMenu(home, "预受理");
		YXSWebViewActivity web = next(home);
		// openPayWeb opens the pay screen on the given cashier URL.
		call(web, "openPayWeb", "[\"http://127.0.0.1:18080/pay/cashier\"]");
		PayWebViewActivity pay = next(web);
		assertEquals("支付", title(pay));
		waitUntil(() -> "http://127.0.0.1:18080/pay/cashier".equals(page(pay)));
		// payProcess finishes the pay screen; its result is handed back by hand, and the web
		// screen passes the three arguments on, in order, to order.calcharge.queryPayOrdStatus.
		call(pay, "payProcess", "[\"o1\",\"2\",\"wx\"]");
		assertTrue(pay.isFinishing());
		shadowOf(web).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), null);
		assertEquals("javascript:order.calcharge.queryPayOrdStatus('o1','2','wx')", page(web));

		// Built directly with url and titleName extras instead of data and title.
		StaticWebViewActivity info = Robolectric.buildActivity(StaticWebViewActivity.class,
				new Intent().putExtra("url", COMMON).putExtra("titleName", "说明")).setup().get();
		assertEquals("说明", title(info));
		waitUntil(() -> COMMON.equals(page(info)));
		// true means the screen handles the link itself, loading it in the same WebView.
		assertTrue(shadowOf(info.wv).getWebViewClient().shouldOverrideUrlLoading(info.wv, COMMON + "?p=2"));
		waitUntil(() -> (COMMON + "?p=2").equals(page(info)));
		// Back with a null event sets RESULT_OK and finishes.
		info.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertTrue(info.isFinishing());
	}

	@Test
	public void pageScansACodeAndPrintsAnOrder() throws Exception {
		Activity home = login();
		tapMenu(home, "预受理");
		YXSWebViewActivity web = next(home);
		// scanning's first argument names the callback and the second is passed back after the
		// code.
		call(web, "scanning", "[\"order.scanBack\",\"p1\"]");
		CaptureScannerActivity scanner = next(web);
		// The shadow camera supplies the preview size; the QR side equals the preview height so
		// the code fits.
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = qr("89860312345678901234", size.height);
		// An NV21-sized frame holds width times height luminance bytes plus half as many chroma
		// bytes, so a 640 by 480 preview gives 460800 bytes; only the luminance plane is filled.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Dark modules get luminance 0 and all else 255; columns at or beyond the square stay
		// white, so the code sits at the frame's left.
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (x < size.height && code.get(x, y) ? 0 : 255);
		scanner.onPreviewFrame(frame, camera);
		// The scanner's result is handed to the web screen by hand, which calls order.scanBack
		// with the code and p1.
		shadowOf(web).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("javascript:order.scanBack('89860312345678901234','p1')", page(web));

		// With no PDF reader installed printShow shows an install prompt; once com.jisu.pdf is
		// installed, the same call opens its viewer on a generated file.
		call(web, "printShow", "[\"/app/order/print\",\"printJson\",\"{\\\"olId\\\":\\\"ol1\\\"}\"]");
		waitUntil(() -> "请安装极速pdf阅读器进行PDF预览".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		PackageInfo reader = new PackageInfo();
		reader.packageName = "com.jisu.pdf";
		shadowOf(web.getPackageManager()).installPackage(reader);
		call(web, "printShow", "[\"/app/order/print\",\"printJson\",\"{\\\"olId\\\":\\\"ol1\\\"}\"]");
		Intent[] view = new Intent[1];
		waitUntil(() -> (view[0] = shadowOf(web).getNextStartedActivity()) != null);
		assertEquals("com.jisu.pdf.VudroidPDFActivity", view[0].getComponent().getClassName());
		// ISO-8859-1 maps each byte to one char, so the PDF bytes can be searched as text without
		// decoding errors.
		String pdf = new String(Files.readAllBytes(Paths.get(view[0].getData().getPath())), "ISO-8859-1");
		assertTrue(pdf.startsWith("%PDF") && pdf.contains("printJson = {\"olId\":\"ol1\"}"));
	}

	/** Each menu path's method object, per screen family; the WSale URL's flag; the QS flag extra. */
	@Test
	public void methodAndActionFlagPerMenuPath() throws Exception {
		login();
		Const c = Const.getConst();
		// Each row pairs a Const path with the actionFlag text its YXS start call must carry.
		String[][] yxs = {{c.createCustTitle, "\"actionFlag\":\"35\""}, {c.offerchange, "\"actionFlag\":\"2\""},
				{c.attachoffer, "\"actionFlag\":\"3\""}, {c.prodDetailQuery, "\"actionFlag\":\"\""},
				{c.toCheckUimUI, "\"actionFlag\":\"22\""}, {c.toAmalgamation, "\"actionFlag\":\"112\""},
				{c.toBroadband, "\"actionFlag\":\"111\""}};
		for (String[] t : yxs) {
			YXSWebViewActivity web = open(YXSWebViewActivity.class, t[0], "业务").get();
			loaded(web);
			// The greedy regex keeps the last argument, from the last ,{"method" up to the closing
			// parenthesis; JSONObject then makes sure it parses.
			String method = new JSONObject(page(web).replaceAll(".*,(\\{\"method\".*)\\)$", "$1")).toString();
			assertEquals(t[0], new JSONObject(method).getString("method"));
			// The path is the assertion message, naming the failing row.
			assertTrue(t[0], method.contains(t[1]));
		}
		CommonApplication.getInstance().currentSelectMenu = new SelectMenu();
		CommonApplication.getInstance().currentSelectMenu.resourceName = "宽带新装";
		// With a current menu named 宽带新装, the WSale broadband start call carries action flag 111.
		WSaleWebViewActivity broadband = open(WSaleWebViewActivity.class, c.toBroadband, "宽带新装").get();
		waitUntil(() -> COMMON.equals(page(broadband)));
		loaded(broadband);
		assertTrue(page(broadband).endsWith("{\"method\":\"\\/app\\/order\\/broadband\\/prepare\",\"actionFlag\":\"111\"})"));
		WSaleWebViewActivity create = open(WSaleWebViewActivity.class, c.createCust, "客户新增").get();
		// The create screen loads the common page with actionFlag=34 in the query, and its start
		// call adds enter 4.
		waitUntil(() -> (COMMON + "?actionFlag=34").equals(page(create)));
		loaded(create);
		assertTrue(page(create).endsWith("{\"method\":\"\\/app\\/cust\\/create\",\"actionFlag\":\"34\",\"enter\":4})"));
		WSaleNewCustActivity newCust = Robolectric.buildActivity(WSaleNewCustActivity.class).setup().get();
		waitUntil(() -> (COMMON + "?actionFlag=35").equals(page(newCust)));
		loaded(newCust);
		assertTrue(page(newCust).endsWith("{\"method\":\"\\/app\\/cust\\/realCreate\",\"actionFlag\":\"35\",\"enter\":4})"));
		// The QS screen takes its flag from the actionFlag extra, not from the path.
		QSWebViewActivity qs = Robolectric.buildActivity(QSWebViewActivity.class, new Intent().putExtra("data", "/agent/order/prodoffer/prepare")
				.putExtra("title", "购号").putExtra("actionFlag", "5")).setup().get();
		loaded(qs);
		assertTrue(page(qs).endsWith(",'','',{\"method\":\"\\/agent\\/order\\/prodoffer\\/prepare\",\"actionFlag\":\"5\"})"));
	}

	/** The header of a page without a customer: create opens the create-customer page; locate opens the screen that answers 204. */
	@Test
	public void headerCreateAndLocateCustomer() throws Exception {
		login();
		WebViewActivity web = open(WebViewActivity.class, Const.getConst().prodoffer, "选套餐").get();
		// bRealCreate opens a YXS web screen titled 新增客户 on the realCreate path.
		web.findViewById(R.id.bRealCreate).performClick();
		YXSWebViewActivity create = next(web);
		assertEquals("新增客户", title(create));
		loaded(create);
		assertTrue(page(create).endsWith(",'','',{\"method\":\"\\/app\\/cust\\/realCreate\",\"actionFlag\":\"35\"})"));
		click(web, "定位客户");
		LocationCustActivity locate = next(web);
		// The customer is set before AuthSucessDo is called directly, and the locate screen's
		// result is handed to the web screen by hand.
		CommonApplication.getInstance().custInfoBean = customer();
		locate.AuthSucessDo();
		shadowOf(web).receiveResult(locate.getIntent(), shadowOf(locate).getResultCode(), shadowOf(locate).getResultIntent());
		assertTrue(page(web).startsWith("javascript:common.callCustInfo({"));
		assertTrue(page(web).contains("\"partyName\":\"王小明\""));
		// The header title becomes the customer's name.
		assertEquals("王小明", title(web));
	}

	/** Every plugin action that opens a screen: the screen and request code, and what its result sends the page. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pluginActionsOpenTheirScreensAndAnswerThePage() throws Exception {
		login();
		ActivityController<YXSWebViewActivity> ctl = open(YXSWebViewActivity.class, "/app/order/inOrderYsl", "预受理");
		YXSWebViewActivity web = ctl.get();
		IdCard_Bean read = new IdCard_Bean();
		read.partyName = "王小明";
		read.certNumber = "370102198801011234";
		read.certAddress = "济南";
		// identityPic goes through to the callback unchanged, as the expected scripts show.
		read.identityPic = "UElD";
		// A plain grey 428 by 270 JPEG is what the camera cases return as idcardA.
		Bitmap card = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
		card.eraseColor(Color.LTGRAY);
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		card.compress(Bitmap.CompressFormat.JPEG, 90, photo);
		// Each row holds the action, its JSON args, the screen expected, its request code, the
		// result intent, and the script the page must then get, or null when the page must stay as
		// it was.
		Object[][] cases = {
				{"datasign", "[\"sign.back\"]", SignActivity.class, 202, new Intent().putExtra("signBase64", "QUJD"), "javascript:sign.back('QUJD')"},
				{"getIDCardInfos", "[\"id.back\"]", CameraActivity.class, 201, new Intent().putExtra("idcardA", photo.toByteArray()), null}, // the OCR licence refused
				{"takePhotos", "[\"x\"]", CameraActivity.class, 201, new Intent().putExtra("idcardA", photo.toByteArray()), null},
				{"getGenerationInfos", "[\"gen.back\",\"1\"]", DetectActivity.class, 206, new Intent().putExtra("data", read),
						"javascript:gen.back('王小明','370102198801011234','济南','UElD','')"},
				{"getGenerationInfos", "[\"gen.back\",\"3\"]", WSaleCloudActivity.class, 206, new Intent().putExtra("data", read),
						"javascript:gen.back('王小明','370102198801011234','济南','UElD','')"},
				{"photoProcess", "[\"ph.back\",\"{}\",\"ol2\"]", YXSPhotoProcessActivity.class, 211,
						new Intent().putExtra("virOlId", "V9").putExtra("picturesInfo", "P"), "javascript:ph.back('V9','P')"},
				{"protocolPhone", "[\"ol1\"]", ProtocolPhoneActivity.class, 208, new Intent(), null}};
		for (Object[] t : cases) {
			call(web, (String) t[0], (String) t[1]);
			// Takes the started intent with its request code off the queue.
			org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
			assertEquals(((Class<?>) t[2]).getName(), started.intent.getComponent().getClassName());
			assertEquals(t[3], started.requestCode);
			String before = page(web), js = (String) t[5];
			shadowOf(web).receiveResult(started.intent, Activity.RESULT_OK, (Intent) t[4]);
			// A null script means the page's last URL must not change; otherwise the new URL must
			// start with the expected script.
			waitUntil(() -> js == null ? before.equals(page(web)) : page(web).startsWith(js));
		}
		// Mode 3 opens the cloud reader with cloudType otg; mode 2 needs NFC and here only draws a
		// toast.
		call(web, "getGenerationInfos", "[\"gen.back\",\"3\"]");
		assertEquals("otg", shadowOf(web).getNextStartedActivity().getStringExtra("cloudType"));
		call(web, "getGenerationInfos", "[\"gen.back\",\"2\"]");
		assertEquals("此手机不支持NFC功能!", ShadowToast.getTextOfLatestToast());
		call(web, "datasign", "[\"sign.cancelled\"]");
		// A cancelled signature sends nothing, so the last script is still the photo callback from
		// the loop.
		shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("javascript:ph.back('V9','P')", page(web));

		// custLocation sets the application's flag; with a customer placed in CommonApplication
		// and the screen cycled from pause back to resume, the page gets loc.back with that
		// customer.
		call(web, "custLocation", "[\"loc.back\"]");
		Activity locate = next(web);
		assertTrue(CommonApplication.getInstance().custLocation);
		CommonApplication.getInstance().custInfoBean = customer();
		locate.finish();
		ctl.pause().stop().restart().start().resume();
		assertTrue(page(web).startsWith("javascript:loc.back({") && page(web).contains("\"partyName\":\"王小明\""));
	}

	/** The actions answered on the screen itself: context, IP, date picker, header, relocation, session end. */
	@Test
	public void pluginActionsAnsweredOnTheScreen() throws Exception {
		login();
		CommonApplication.getInstance().custInfoBean = customer();
		YXSWebViewActivity web = open(YXSWebViewActivity.class, "/app/order/inOrderYsl", "预受理").get();
		// commonJs resends the start call, now with the customer set before the screen opened.
		call(web, "commonJs", "[]");
		assertTrue(page(web).startsWith("javascript:common.callOrderServer({") && page(web).contains("\"partyName\":\"王小明\""));
		call(web, "getMobileIp", "[\"ip.back\"]");
		// Any run of digits and dots passes as the IP.
		assertTrue(page(web).matches("javascript:ip\\.back\\('[0-9.]+'\\)"));
		// The arguments are the current date, its format, the callback and an id passed back.
		call(web, "calendar", "[\"2024-01-05\",\"yyyy-MM-dd\",\"cal.back\",\"t1\"]");
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(5, picker.getDatePicker().getDayOfMonth());
		// DatePicker months count from 0, so month 1 is February and the callback gets 2024-02-09.
		picker.updateDate(2024, 1, 9);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("javascript:cal.back('2024-02-09','t1')", page(web));
		// changeTitle 2 shows the customer's name and 3 shows 新装; page() is called only to idle
		// the looper.
		call(web, "changeTitle", "[2]");
		page(web);
		assertEquals("王小明", title(web));
		call(web, "changeTitle", "[3]");
		page(web);
		assertEquals("新装", title(web));
		call(web, "relocationCust", "[]");
		assertEquals(null, CommonApplication.getInstance().custInfoBean);
		assertEquals(YXSHomeActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		// sessionValid shows a toast, clears staffObject and opens the YXS login.
		call(web, "sessionValid", "[]");
		page(web);
		assertEquals("session失效，需要重新登录。", ShadowToast.getTextOfLatestToast());
		assertEquals(null, CommonApplication.getInstance().staffObject);
		assertEquals(YXSLoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}
}
