package com.ai.ec.jtyyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.activity.QSAppDownActivity;
import com.ai.ec.jtyyt.activity.QSHomeActivity;
import com.ai.ec.jtyyt.activity.QSSetUpActivity;
import com.ai.ec.jtyyt.activity.QSWebViewActivity;
import com.ai.ec.jtyyt.activity.WSaleErrorActivity;
import com.ai.ec.jtyyt.activity.YXSAppDownActivity;
import com.ai.ec.jtyyt.activity.YXSHomeActivity;
import com.ai.ec.jtyyt.activity.YXSLocationCustActivity;
import com.ai.ec.jtyyt.activity.YXSLoginActivity;
import com.ai.ec.jtyyt.activity.YXSMyActivity;
import com.ai.ec.jtyyt.activity.YXSNoticeActivity;
import com.ai.ec.jtyyt.activity.YXSNoticeDetailActivity;
import com.ai.ec.jtyyt.activity.YXSProdActivity;
import com.ai.ec.jtyyt.activity.YXSWebViewActivity;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.Notice_item_Bean;
import com.ai.ec.jtyyt.controls.wheel.WheelView;
import com.ai.ec.jtyyt.settings.AppSettings;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * YXS and QS homes and their tabs, each run from the YXS launcher: sd0001 logs in (山东, no SMS code, two
 * channels, the second one "20"). The shared seed's minimum version is the app's versionCode 1 (manifest), so the
 * update it offers is optional; a copy of it with minimum 10 forces it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YXSHomeTest extends PortalTest {
	static String forcedSeed;

	@BeforeClass
	public static void forcedUpdate() throws Exception {
		JsonObject seed = JsonParser.parseReader(new FileReader("stubs/portal/seed.json")).getAsJsonObject();
		seed.getAsJsonObject("version").addProperty("minVersionNum", "10");
		File file = File.createTempFile("seed", ".json");
		file.deleteOnExit();
		try (FileWriter out = new FileWriter(file)) {
			out.write(seed.toString());
		}
		forcedSeed = file.getPath();
	}

	/** Restarts the stand-in on the same port, reading the given seed (null: the shared one). */
	static void portal(String seedFile) {
		server.stop();
		start(seedFile);
	}

	static void start(String seedFile) {
		System.setProperty("portal.seed", seedFile == null ? "stubs/portal/seed.json" : seedFile);
		server = PortalServer.start(18080);
		System.clearProperty("portal.seed");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Turns a wheel of the latest popup to row (a negative row leaves it where it opened) and taps 完成. */
	static void pick(int wheel, int row) {
		View pop = popup().getContentView();
		if (row >= 0) {
			((WheelView) pop.findViewById(wheel)).setSelection(row);
		}
		pop.findViewById(R.id.bComplete).performClick();
	}

	static AlertDialog updateDialog() {
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle());
		return dialog;
	}

	/** The YXS login: 山东 on the area wheel, sd0001, then the home of its first channel. */
	static YXSHomeActivity login() throws Exception {
		return login(YXSLoginActivity.class, "sd0001", "sd123456");
	}

	/** Logged in, the optional update put off with 取消. */
	static YXSHomeActivity home() throws Exception {
		YXSHomeActivity home = login();
		updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		return home;
	}

	static <T extends Activity> T bottom(Activity from, int textId) {
		((View) from.findViewById(textId).getParent()).performClick();
		return next(from);
	}

	static GridView grid(Activity home) {
		return home.findViewById(R.id.gridview);
	}

	static void tap(Activity home, String menu) {
		GridView grid = grid(home);
		for (int i = 0; i < grid.getCount(); i++) {
			if (menu.equals(grid.getAdapter().getItem(i))) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no menu " + menu);
	}

	static Intent started(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ---------------------------------------------------------------- jobs

	/** Job 1: the YXS home: names, menus, notice badge, update offer, check-in, exit on a second Back. */
	@Test
	public void yxsHome() throws Exception {
		YXSHomeActivity home = login();
		updateDialog();
		assertEquals("张明", text(home, R.id.tvStaffName));
		assertEquals("济南泉城路营业厅", text(home, R.id.tvChannelName));
		assertTrue(grid(home).getCount() > 5);
		waitUntil(() -> home.findViewById(R.id.ivNewNotice).getVisibility() == View.VISIBLE);
		home.pageCheckClick(null);
		assertEquals("签到", text(next(home), R.id.tvTitleName));
		home.onBackPressed(); // 一次: 只提示
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	/** Job 2: the statistics tab shows the stand-in's four counts; each opens its page. */
	@Test
	public void yxsCount() throws Exception {
		Activity count = bottom(home(), R.id.tvBottomCount);
		waitUntil(() -> "0.00".equals(text(count, R.id.tvSellCount)));
		int[] counts = {R.id.tvSellCount, R.id.tvCompletionCount, R.id.tvTerminalCount, R.id.tvBusinessCount};
		String[] pages = {"/app/report/freeInfoMain", "/app/report/statisticsCompleteCartMain", "/app/report/terminalSalesMain",
				"/app/report/statisticsCartMain"};
		for (int i = 0; i < 4; i++) {
			((View) count.findViewById(counts[i]).getParent()).performClick();
			Intent page = started(count, YXSWebViewActivity.class);
			assertEquals(pages[i], page.getStringExtra("data"));
			assertEquals(((TextView) ((ViewGroup) count.findViewById(counts[i]).getParent()).getChildAt(0)).getText(), page.getStringExtra("title"));
		}
	}

	/** Job 3: the "me" tab: area switch kept, channel re-chosen, avatar from camera and gallery, app download, logout. */
	@Test
	public void yxsMy() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		YXSMyActivity my = bottom(home(), R.id.tvBottomMy);
		waitUntil(() -> "山东省".equals(text(my, R.id.tvCommonRegion)));
		my.pageSwitchCommonRegion(my.findViewById(R.id.tvCommonRegion));
		pick(R.id.wheelCity, 1);
		assertEquals("山东省青岛市", text(my, R.id.tvCommonRegion));
		YXSMyActivity again = bottom(bottom(my, R.id.tvBottomCount), R.id.tvBottomMy);
		assertEquals("山东省青岛市", text(again, R.id.tvCommonRegion));
		again.pageSwitchCommonRegion(again.findViewById(R.id.tvCommonRegion));
		assertEquals("山东省青岛市", text(again, R.id.tvCommonRegion)); // the wheel opens on the chosen city

		again.pageSwitchChannel(null); // the current channel again: the areas reload
		pick(R.id.wheelSelect, -1);
		waitUntil(() -> "山东省".equals(text(again, R.id.tvCommonRegion)));

		avatar(again, 0, 40);
		avatar(again, 1, 30);
		YXSHomeActivity home = bottom(again, R.id.tvBottomApp);
		assertEquals(30, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.civAvatar)).getDrawable()).getBitmap().getWidth());

		YXSMyActivity my3 = bottom(home, R.id.tvBottomMy);
		my3.pageAppDownClick(null);
		assertTrue(((Activity) next(my3)) instanceof YXSAppDownActivity);
		my3.pageLogout(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 否
		idle();
		assertNull(shadowOf(my3).getNextStartedActivity());
		my3.pageLogout(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 是
		idle();
		started(my3, YXSLoginActivity.class);
	}

	/** Picks "拍照" (0) or the gallery (1) and answers with a width-wide picture; checks avatar.png. */
	static void avatar(YXSMyActivity my, int choice, int width) throws Exception {
		my.pageAvatarClick(null);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
		Intent asked = shadowOf(my).getNextStartedActivity();
		File dir = new File(Environment.getExternalStorageDirectory(), my.getPackageName());
		File picture = choice == 0 ? new File(((android.net.Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: new File(dir, "gallery.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(my).receiveResult(asked, Activity.RESULT_OK, choice == 0 ? null : new Intent().setData(android.net.Uri.fromFile(picture)));
		assertTrue(new File(dir, "avatar.png").length() > 0);
	}

	/** Job 4: notices: the list, the last one's detail with attachments, one opened, "下一条" wrapping to the first. */
	@Test
	public void yxsNotices() throws Exception {
		YXSMyActivity my = bottom(home(), R.id.tvBottomMy);
		my.pageNoticeClick(null);
		YXSNoticeActivity list = next(my);
		ViewGroup rows = list.findViewById(R.id.llNotice);
		waitUntil(() -> rows.getChildCount() > 1);
		List<Notice_item_Bean> notices = CommonApplication.getInstance().noticeListBean.infoList;
		assertEquals(notices.size(), rows.getChildCount());
		rows.getChildAt(rows.getChildCount() - 1).performClick();
		YXSNoticeDetailActivity detail = next(list);
		assertEquals(notices.get(notices.size() - 1).bulletinName, text(detail, R.id.tvTitle));
		ViewGroup attachs = detail.findViewById(R.id.llAttachs);
		assertTrue(attachs.getChildCount() > 0);
		View attach = attachs.getChildAt(0).findViewById(R.id.llNoticeurl);
		attach.performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(attach.getTag(), open.getData().toString());
		detail.findViewById(R.id.bSearch).performClick();
		waitUntil(() -> notices.get(0).bulletinName.equals(text(detail, R.id.tvTitle)));
	}

	/** Job 5: the QS home of the "20" channel: its menus, set-up (area, same channel again, app download, back to YXS). */
	@Test
	public void qsHome() throws Exception {
		YXSMyActivity my = bottom(home(), R.id.tvBottomMy);
		my.pageSwitchChannel(null);
		pick(R.id.wheelSelect, 1);
		QSHomeActivity qs = next(my);
		assertEquals("青岛合作代理点", text(qs, R.id.tvChannelName));
		ViewGroup menus = qs.findViewById(R.id.llContent);
		assertTrue(menus.getChildCount() > 1); // two menus a row
		View menu = menus.getChildAt(0).findViewById(R.id.llMenuTwo);
		menu.performClick();
		Intent page = started(qs, QSWebViewActivity.class);
		assertEquals(((TextView) menu.findViewById(R.id.tvMenuTwoText)).getText(), page.getStringExtra("title"));
		assertTrue(page.getStringExtra("data").startsWith("/"));

		qs.pageSetUp(null);
		QSSetUpActivity set = next(qs);
		assertEquals("张明", text(set, R.id.tvStaffName));
		waitUntil(() -> "山东省".equals(text(set, R.id.tvCommonRegion)));
		set.pageSwitchCommonRegion(set.findViewById(R.id.tvCommonRegion));
		pick(R.id.wheelCity, 1);
		assertEquals("山东省青岛市", text(set, R.id.tvCommonRegion));
		set.onBackPressed();
		qs.pageSetUp(null);
		QSSetUpActivity set2 = next(qs);
		set2.pageSwitchCommonRegion(set2.findViewById(R.id.tvCommonRegion));
		assertEquals("山东省青岛市", text(set2, R.id.tvCommonRegion)); // the wheel opens on the chosen city
		set2.pageAppDownClick(null);
		assertTrue(((Activity) next(set2)) instanceof QSAppDownActivity);
		set2.pageSwitchChannel(null); // the same "20" channel: stays, the areas reload
		pick(R.id.wheelSelect, -1);
		waitUntil(() -> "山东省".equals(text(set2, R.id.tvCommonRegion)));
		assertNull(shadowOf(set2).getNextStartedActivity());
		set2.pageSwitchChannel(null);
		pick(R.id.wheelSelect, 0);
		YXSHomeActivity yxs = next(set2);
		assertEquals("济南泉城路营业厅", text(yxs, R.id.tvChannelName));
	}

	/** Job 6: a failed request (the portal gone) shows the error screen with its message. */
	@Test
	public void errorScreen() throws Exception {
		YXSMyActivity my = bottom(home(), R.id.tvBottomMy);
		server.stop();
		try {
			my.pageSwitchChannel(null);
			pick(R.id.wheelSelect, 1);
			WSaleErrorActivity error = next(my);
			assertTrue(text(error, R.id.tvErrorInfo).startsWith("系统忙，请稍后重试!"));
		} finally {
			start(null);
		}
	}

	// ---------------------------------------------------------------- rules

	/** The grid: order entries first, the second-business leaves, the main menus, 客户信息 last with its icon. */
	@Test
	public void menuBuilding() throws Exception {
		GridView grid = grid(home());
		String[] order = {"选套餐", "购手机", "选号码", "套餐变更"};
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], grid.getAdapter().getItem(i));
		}
		int last = grid.getCount() - 1;
		assertEquals("客户信息", grid.getAdapter().getItem(last));
		for (int i = 3; i < last; i++) {
			assertFalse("选套餐".equals(grid.getAdapter().getItem(i)) || "二次业务".equals(grid.getAdapter().getItem(i)));
		}
		ImageView icon = grid.getAdapter().getView(last, null, grid).findViewById(R.id.iv_item);
		assertEquals(grid.getContext().getDrawable(R.drawable.yxs_icon_cust).getConstantState(), icon.getDrawable().getConstantState());
	}

	/** A tap: 查询 to the web page, no customer to the location screen, 返档 refused for a real-name customer, 套餐变更 to products. */
	@Test
	public void menuRouting() throws Exception {
		YXSHomeActivity home = home();
		tap(home, "预受理查询");
		assertEquals("预受理查询", started(home, YXSWebViewActivity.class).getStringExtra("title"));
		tap(home, "客户信息");
		YXSLocationCustActivity locate = next(home);
		waitUntil(() -> !text(locate, R.id.tvSelectCerdType).isEmpty());
		((EditText) locate.findViewById(R.id.etInputContext)).setText("13305310001");
		locate.pageSearch(null);
		waitUntil(() -> CommonApplication.getInstance().custInfoBean != null);
		tap(home, "客户返档");
		assertEquals("实名用户不需要进行客户返档..", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		tap(home, "套餐变更");
		started(home, YXSProdActivity.class);
	}

	/** The badge shows only when the list is longer than the count kept for the staff; the count is then kept. */
	@Test
	public void noticeCount() throws Exception {
		AppSettings settings = new AppSettings(Robolectric.buildActivity(Activity.class).get());
		settings.saveNoticeCount("sd0001", 99);
		YXSHomeActivity home = home();
		waitUntil(() -> settings.getNoticeCount("sd0001") != 99);
		idle();
		assertEquals(CommonApplication.getInstance().noticeListBean.infoList.size(), settings.getNoticeCount("sd0001"));
		assertEquals(View.GONE, home.findViewById(R.id.ivNewNotice).getVisibility());
	}

	/** Optional (the shared seed): 取消 closes it. Forced (the copy, minimum 10 > versionCode 1): no 取消, stays up after 更新. */
	@Test
	public void forcedAndOptionalUpdate() throws Exception {
		login();
		AlertDialog optional = updateDialog();
		assertTrue(shadowOf(optional).getMessage().toString().startsWith("更新版本号:20"));
		optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(optional.isShowing());

		portal(forcedSeed);
		try {
			YXSHomeActivity home = login();
			AlertDialog forced = updateDialog();
			assertFalse(shadowOf(forced).isCancelable());
			assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
			forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals("http://127.0.0.1:18080/apk/app-2.0.0.apk", shadowOf(home).getNextStartedActivity().getDataString());
			assertTrue(forced.isShowing());
		} finally {
			portal(null);
		}
	}
}
