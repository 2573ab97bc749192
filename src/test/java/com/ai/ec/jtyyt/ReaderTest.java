package com.ai.ec.jtyyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.ec.jtyyt.activity.LoginActivity;
import com.ai.ec.jtyyt.activity.WSaleLoginActivity;
import com.ai.ec.jtyyt.activity.YXSLoginActivity;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.controls.wheel.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.cordova.DroidGap;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The ID-card readers from each flavor's launcher, against the portal and the reader stand-ins. */
public class ReaderTest extends PortalTest {
	static final String NUMBER = "370102198801011234";
	File card;
	String photo;

	/** The host: a phone with an IMEI and NFC on, Bluetooth off; 王小明's card (with photo) lies on the reader. */
	@Before
	public void host() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		photo = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
		JSONObject json = new JSONObject().put("partyName", "王小明").put("gender", "1").put("nation", "汉")
				.put("bornDay", "19880101").put("certAddress", "山东省济南市历下区泉城路1号").put("certNumber", NUMBER)
				.put("certOrg", "济南市公安局历下分局").put("effDate", "20150101").put("expDate", "20350101")
				.put("identityPic", photo);
		card = File.createTempFile("card", ".json");
		Files.write(card.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
		placeCard(true);
	}

	@After
	public void offTheReader() {
		placeCard(false);
		card.delete();
	}

	void placeCard(boolean on) {
		if (on)
			System.setProperty("reader.card", card.getPath());
		else
			System.clearProperty("reader.card");
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps a home menu. */
	static void menu(Activity home, String name) {
		GridView grid = home.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (name.equals(grid.getAdapter().getItem(i)))
				grid.performItemClick(null, i, i);
	}

	/** Picks 居民身份证 on a locate screen, which shows its card-reading buttons. */
	static void idCardType(Activity locate) {
		TextView type = locate.findViewById(R.id.tvSelectCerdType);
		waitUntil(() -> type.getText().length() > 0);
		((View) type.getParent()).performClick();
		((WheelView) popup().findViewById(R.id.wheelSelect)).setSelection(1);
		popup().findViewById(R.id.bComplete).performClick();
	}

	/** The reader screen asks to turn Bluetooth on; the user lets it. */
	static Activity turnedOn(Activity detect) {
		Intent ask = shadowOf(detect).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(detect).receiveResult(ask, Activity.RESULT_OK, null);
		return detect;
	}

	/** The base flavor's locate screen opens its Bluetooth reader (读卡 → 蓝牙识别). */
	static Activity bluetoothReader(Activity locate) {
		idCardType(locate);
		click(locate, "读卡");
		popup().findViewById(R.id.bComplete).performClick();
		return turnedOn(next(locate));
	}

	/** Connects the reader of row and waits for the card it reads. */
	static void read(View row) {
		row.findViewById(R.id.bState).performClick();
		waitUntil(() -> row.findViewById(R.id.llIdCardDetail).getVisibility() == View.VISIBLE);
	}

	/** Discovery finds a reader named name: its row on the reader screen. */
	static View found(Activity detect, String name, String mac) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
		shadowOf(device).setName(name);
		detect.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		waitUntil(() -> true);
		LinearLayout rows = detect.findViewById(R.id.llDevice);
		return rows.getChildAt(rows.getChildCount() - 1);
	}

	/** The reader screen's answer reaches the screen that opened it. */
	static void answer(Activity caller, Activity reader) {
		shadowOf(caller).receiveResult(reader.getIntent(), shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
	}

	/** The background of a step light of the cloud reader screen. */
	static int light(Activity cloud, int step) {
		return shadowOf(cloud.findViewById(step).getBackground()).getCreatedFromResId();
	}

	static IdCard_Bean returned(Activity reader) {
		return (IdCard_Bean) shadowOf(reader).getResultIntent().getSerializableExtra("data");
	}

	/** Job 1 (base flavor): Bluetooth turned on, a reader found and connected; no card → read fails; a card → shown, 确定 fills the search. */
	@Test
	public void bluetoothReaderFillsTheSearchField() throws Exception {
		Activity home = login(LoginActivity.class, "sd0001", "sd123456");
		click(home, "定位客户");
		Activity locate = next(home);
		Activity detect = bluetoothReader(locate);
		click(detect, "确定"); // no reader connected: nothing to return
		assertFalse(detect.isFinishing());
		View row = found(detect, "YADR-0012", "00:11:22:33:44:55");
		detect.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		waitUntil(() -> detect.findViewById(R.id.ibUpdate).getVisibility() == View.VISIBLE);
		assertEquals("YADR-0012\n00:11:22:33:44:55", text(row, R.id.tvDeviceName));

		placeCard(false);
		row.findViewById(R.id.bState).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("读卡失败"));
		assertEquals("读卡失败,未检测到身份证，请将身份证放在读卡器上", ShadowToast.getTextOfLatestToast());
		assertEquals("连接", text(row, R.id.tvDeviceState));
		assertEquals("断开", text(row, R.id.bState));
		click(detect, "确定"); // no card read: nothing to return
		assertFalse(detect.isFinishing());

		placeCard(true);
		click(detect, "读卡");
		waitUntil(() -> row.findViewById(R.id.llIdCardDetail).getVisibility() == View.VISIBLE);
		assertEquals("王小明", text(row, R.id.tvName));
		assertEquals("男", text(row, R.id.tvSex));
		assertEquals("20350101", text(row, R.id.tvExpDate));
		assertNull(((ImageView) row.findViewById(R.id.ivPhone)).getDrawable()); // the channel's pic_ctrl "Y": no photo
		click(detect, "确定");
		assertEquals("", returned(detect).identityPic);
		assertEquals(Activity.RESULT_OK, shadowOf(detect).getResultCode());
		answer(locate, detect);
		assertEquals(NUMBER, ((EditText) locate.findViewById(R.id.etInputContext)).getText().toString());
	}

	/** Job 2 (YXS flavor): NFC: the tag comes near, the four steps pass, the card is shown; 确定 fills the search field. */
	@Test
	public void nfcCloudReaderFillsTheSearchField() throws Exception {
		Activity home = login(YXSLoginActivity.class, "sd0001", "sd123456");
		menu(home, "客户信息");
		Activity locate = next(home);
		idCardType(locate);
		click(locate, "NFC");
		Activity cloud = next(locate);
		assertEquals("NFC证件识别", text(cloud.getWindow().getDecorView(), R.id.tvTitleName));
		waitUntil(() -> ((BaseActivity) cloud).pdDialog == null); // the cloud parameters came
		shadowOf(NfcAdapter.getDefaultAdapter(cloud)).dispatchTagDiscovered(ShadowNfcAdapter.createMockTag());
		View sure = cloud.findViewById(R.id.btnSure);
		waitUntil(() -> sure.getVisibility() == View.VISIBLE);
		assertEquals("确定", text(cloud.getWindow().getDecorView(), R.id.btnSure));
		for (int step : new int[] {R.id.btnStep1, R.id.btnStep2, R.id.btnStep3, R.id.btnStep4})
			assertEquals(R.drawable.bg_home_menu4, light(cloud, step));
		assertEquals("王小明", text(cloud.getWindow().getDecorView(), R.id.tvName));
		assertEquals("20150101-20350101", text(cloud.getWindow().getDecorView(), R.id.tvEffDate));
		assertNotNull(((ImageView) cloud.findViewById(R.id.ivPhone)).getDrawable());
		sure.performClick();
		answer(locate, cloud);
		assertEquals(NUMBER, ((EditText) locate.findViewById(R.id.etInputContext)).getText().toString());
	}

	/** Rule: a failed read shows which step failed and why (OTG, no card: step 3 red); with the card the OTG button reads it, again after a re-test. */
	@Test
	public void failedStepShown() throws Exception {
		Activity home = login(YXSLoginActivity.class, "sd0001", "sd123456");
		menu(home, "客户信息");
		Activity locate = next(home);
		idCardType(locate);
		click(locate, "OTG");
		Activity cloud = next(locate);
		waitUntil(() -> ((BaseActivity) cloud).pdDialog == null); // the cloud parameters came
		placeCard(false);
		click(cloud, "OTG识别");
		TextView error = cloud.findViewById(R.id.tvError);
		waitUntil(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.bg_home_menu4, light(cloud, R.id.btnStep2));
		assertEquals(R.drawable.bg_home_menu7, light(cloud, R.id.btnStep3));
		assertEquals(R.drawable.bg_home_menu_gray, light(cloud, R.id.btnStep4));
		assertTrue(error.getText().toString().matches("(?s)时间:.*\n流水号:B\\d+\n错误编号:-1\n错误信息: 未检测到身份证，请将身份证放在读卡器上"));
		placeCard(true);
		click(cloud, "OTG识别");
		waitUntil(() -> "确定".equals(text(cloud.getWindow().getDecorView(), R.id.btnSure)));
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(R.drawable.bg_home_menu4, light(cloud, R.id.btnStep3));
		assertEquals(NUMBER, text(cloud.getWindow().getDecorView(), R.id.tvCertNumber));
		// 重新测试后 OTG 按钮可再读一次
		click(cloud, "重新测试");
		waitUntil(() -> ((BaseActivity) cloud).pdDialog == null);
		click(cloud, "OTG识别");
		waitUntil(() -> "确定".equals(text(cloud.getWindow().getDecorView(), R.id.btnSure)));
	}

	/** Job 3 (WSale flavor): the card reaches the identity check's certificate fields (205) and the web new-customer form (206 through MyPlugin). */
	@Test
	public void cardReachesTheCheckAndTheWebForm() throws Exception {
		Activity home = login(WSaleLoginActivity.class, "sd0001", "sd123456");
		menu(home, "实名制补登");
		Activity start = next(home);
		click(start, "新客户");
		Activity form = next(start);
		WebView page = form.findViewById(R.id.wv);
		((DroidGap) shadowOf(page).getJavascriptInterface("_cordovaNative")).exec("MyPlugin", "getGenerationInfos", "[\"cust.fill\",\"1\"]", "cb");
		Activity detect = turnedOn(next(form));
		read(found(detect, "YADR-0012", "00:11:22:33:44:55"));
		click(detect, "确定");
		answer(form, detect);
		waitUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:cust.fill("));
		String js = shadowOf(page).getLastLoadedUrl(); // 王小明, his number and address, no photo (pic_ctrl "Y"), no signature
		assertTrue(js.startsWith("javascript:cust.fill('\\u738b\\u5c0f\\u660e','" + NUMBER + "','\\u5c71\\u4e1c") && js.endsWith("','','')"));

		menu(home, "实名制补登");
		Activity locate = next(home);
		waitUntil(() -> ((TextView) locate.findViewById(R.id.tvSelectCerdType)).getText().length() > 0);
		((EditText) locate.findViewById(R.id.etInputContext)).setText("13305310001");
		locate.findViewById(R.id.ibSpecifiesNumber).performClick();
		click(locate, "查询");
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bSure) != null);
		Dialog check = ShadowDialog.getLatestDialog();
		check.findViewById(R.id.btnCertType).performClick();
		assertFalse(check.findViewById(R.id.etCertID).isEnabled()); // 居民身份证: only read from the card
		find(check.getWindow().getDecorView(), "蓝牙读卡").performClick();
		detect = next(locate);
		read(found(detect, "INVS300-7", "00:11:22:33:44:66"));
		click(detect, "确定");
		answer(locate, detect);
		assertEquals(NUMBER, ((EditText) check.findViewById(R.id.etCertID)).getText().toString());
		check.findViewById(R.id.bSure).performClick();
		waitUntil(() -> "客户证件鉴权通过..".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Rule: the vendor is chosen by the reader name's prefix: "SR" is the cloud Bluetooth reader; a name of no vendor connects nothing. */
	@Test
	public void vendorChosenByNamePrefix() throws Exception {
		Activity home = login(LoginActivity.class, "sd0001", "sd123456");
		click(home, "定位客户");
		Activity detect = bluetoothReader(next(home));
		View other = found(detect, "HC-05", "00:11:22:33:44:77");
		View cloud = found(detect, "SR-0088", "00:11:22:33:44:88");
		other.findViewById(R.id.bState).performClick();
		waitUntil(() -> true);
		assertEquals("未连接", text(other, R.id.tvDeviceState));
		assertEquals(0, (int) ReflectionHelpers.getField(detect, "pageConnectState"));
		read(cloud); // cloud parameters from the portal, the read, the portal's cloud decode
		assertEquals(12, (int) ReflectionHelpers.getField(detect, "pageConnectState"));
		assertEquals(NUMBER, text(cloud, R.id.tvCertNumber));
		assertEquals("未连接", text(other, R.id.tvDeviceState));
	}

	/** Rule: the channel's pic_ctrl "ON" shows the card's photo and returns it (sd0001's channel hides it, see job 1). */
	@Test
	public void photoShownWhenTheChannelAllowsIt() throws Exception {
		Activity home = login(LoginActivity.class, "jn0004", "jn123456");
		click(home, "定位客户");
		Activity detect = bluetoothReader(next(home));
		View row = found(detect, "YADR-0012", "00:11:22:33:44:55");
		read(row);
		assertNotNull(((ImageView) row.findViewById(R.id.ivPhone)).getDrawable());
		click(detect, "确定");
		assertEquals(photo, returned(detect).identityPic);
	}
}
