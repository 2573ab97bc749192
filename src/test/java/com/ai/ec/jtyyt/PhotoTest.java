package com.ai.ec.jtyyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ai.ec.jtyyt.activity.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** The ID-card photo with OCR, the customer and contract photos, the signature, from the launchers. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoTest.CameraDevice.class)
public class PhotoTest extends PortalTest {

	/** The camera device is the host's part: focusing ends at once, a shot hands over the scene the run holds in front of it (a JPEG). */
	@Implements(Camera.class)
	public static class CameraDevice extends ShadowCamera {
		/**
		 * Static, so it is shared by every Camera shadow and keeps its value across tests; each
		 * test must set it before the shutter is pressed, because takePicture hands it over
		 * unchanged.
		 */
		static byte[] scene;
		/**
		 * The shadowed Camera itself, passed back to the callbacks so the app sees the camera it
		 * opened.
		 */
		@RealObject
		Camera real;

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback focused) {
			// Reports success synchronously, so the app's focus callback has run before autoFocus
			// returns.
			focused.onAutoFocus(true, real);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Only the JPEG callback is invoked; the shutter and raw callbacks are ignored.
			jpeg.onPictureTaken(scene, real);
		}
	}

	/** The device has a storage card, and its camera a flash and auto focus. */
	Camera.Parameters device;

	@Before
	public void cameraWithFlash() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera camera = Camera.open();
		// Kept so a test can later read the flash mode the camera screen set, as in the "on" check
		// after the flash button.
		device = camera.getParameters();
		shadowOf(device).setSupportedFlashModes("off", "on", "auto");
		shadowOf(device).setSupportedFocusModes("auto");
		// Released so this probe camera does not stay open while the screens open their own.
		camera.release();
	}

	static byte[] jpeg(int width, int height, int color) {
		// The pixel size is what the screens' assertions check: decoding the JPEG gives back the
		// same width and height.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The host brings up a camera screen's preview surface. */
	static void surfaceUp(SurfaceView view) {
		// The callbacks are those the camera screen registered during setup; surfaceCreated goes
		// to each of them before a single surfaceChanged, in the order a device uses.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, 1080, 1920);
	}

	/** The system camera app (the host's part): writes the scene with its EXIF orientation to the file:// Uri it was handed, answers OK. */
	static void cameraApp(Activity screen, byte[] scene, int exifOrientation) throws Exception {
		ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The screen must pass a file Uri in EXTRA_OUTPUT, since only its path is used.
		String path = ((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		Files.write(new File(path).toPath(), scene);
		// The EXIF tag makes the screen rotate on load: with ROTATE_90, a 640x480 scene must show
		// as 480x640.
		ExifInterface exif = new ExifInterface(path);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
		exif.saveAttributes();
		// The data intent is null, so the screen can only find the photo through the file it
		// named.
		shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
	}

	/** Hands a screen's result back to the screen that started it. */
	static void back(Activity from, Activity to) {
		waitUntil(from::isFinishing);
		// The original intent is passed back so that the result is matched to the request that
		// started the screen.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		// Runs the work the result handler posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs r, then lets the worker threads it started end. */
	static void settle(Runnable r) throws InterruptedException {
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		r.run();
		// Threads created by new Thread without a name get names of the form "Thread-N"; only
		// those are joined, for up to 15 s each, and differently named threads are not waited for.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Thread-"))
				t.join(15000);
		// Lets results that the joined threads posted to the main looper run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The ID-card photo from the page: the camera screen, the photo handed to the OCR engine, whose licence check refuses it, so the page gets nothing and the dialog closes with a message. */
	@Test
	public void idCardPhotoEndsAtTheEngineLicence() throws Exception {
		Activity home = login(YXSLoginActivity.class, "sd0001", "sd123456");
		WebTest.tapMenu(home, "预受理");
		YXSWebViewActivity web = next(home);
		WebTest.loaded(web);
		// The page's last load before the call; it must be unchanged at the end, showing that no
		// OCR result reached the page.
		String before = WebTest.page(web);

		CameraDevice.scene = jpeg(428, 270, Color.LTGRAY);
		WebTest.call(web, "getIDCardInfos", "[\"cust.idBack\"]");
		CameraActivity camera = next(web);
		surfaceUp((SurfaceView) camera.findViewById(R.id.camera_preview));
		Button flash = (Button) camera.findViewById(R.id.camera_flash);
		assertEquals("闪光灯关", flash.getText().toString());
		flash.performClick();
		assertEquals("闪光灯开", flash.getText().toString());
		assertEquals("on", device.getFlashMode());
		camera.findViewById(R.id.camera_shutter_a).performClick();
		// The OCR work starts only once the camera result is back, so back runs inside settle.
		settle(() -> back(camera, web));
		assertEquals(before, WebTest.page(web));
		ProgressDialog reading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("解析身份证中...", shadowOf(reading).getMessage());
		// The progress dialog was created but has already been dismissed by the time the threads
		// end.
		assertFalse(reading.isShowing());
		assertEquals("身份证解析失败", ShadowToast.getTextOfLatestToast());
	}

	/** The customer photo for an order (WSale): the certificate photo shown, the app's own camera, then the system one, the upload. */
	@Test
	public void customerPhotoIsUploadedForTheOrder() throws Exception {
		Activity home = login(WSaleLoginActivity.class, "sd0001", "sd123456");
		WebTest.tapMenu(home, "预受理");
		WSaleWebViewActivity web = next(home);
		WebTest.loaded(web);
		// The certificate photo goes under picFlag C as Base64 without line breaks; entry D has no
		// orderInfo, and the upload fills it in.
		String cert = Base64.encodeToString(jpeg(102, 126, Color.BLUE), Base64.NO_WRAP);
		JSONObject pictures = new JSONObject().put("picturesInfo", new JSONArray()
				.put(new JSONObject().put("picFlag", "C").put("orderInfo", cert)).put(new JSONObject().put("picFlag", "D")));
		WebTest.call(web, "photoProcess", new JSONArray().put("order.photoBack").put(pictures.toString()).put("").toString());
		WSalePhotoProcessActivity process = next(web);
		// A width of 102 shows that the C picture was decoded from the JSON and displayed.
		assertEquals(102, ((BitmapDrawable) ((ImageView) process.findViewById(R.id.ivCert)).getDrawable()).getBitmap().getWidth());
		click(process, "上传照片");
		assertEquals("请先进行用户拍照", ShadowToast.getTextOfLatestToast());

		click(process, "点击拍摄客户照片");
		FacePhotoActivity face = next(process);
		surfaceUp((SurfaceView) face.findViewById(R.id.surfaceview));
		// Set after the preview is up but before 拍照, so this shot returns the 300x400 red image.
		CameraDevice.scene = jpeg(300, 400, Color.RED);
		click(face, "拍照");
		back(face, process);
		ImageView shown = (ImageView) process.findViewById(R.id.ivCustPhoto);
		assertEquals(300, ((BitmapDrawable) shown.getBackground()).getBitmap().getWidth());

		click(process, "切换拍照方式");
		shown.performClick();
		// After the switch, tapping the photo starts the system camera; the 90° tag checks
		// rotation (480x640 expected).
		cameraApp(process, jpeg(640, 480, Color.GREEN), ExifInterface.ORIENTATION_ROTATE_90);
		Bitmap upright = ((BitmapDrawable) shown.getBackground()).getBitmap();
		assertEquals(480, upright.getWidth());
		assertEquals(640, upright.getHeight());

		click(process, "上传照片");
		waitUntil(process::isFinishing);
		assertEquals("照片上传成功!", ShadowToast.getTextOfLatestToast());
		back(process, web);
		String page = WebTest.page(web);
		assertTrue(page.startsWith("javascript:order.photoBack(\"VOL"));
		// The greedy pattern keeps the text between the first "(" and the last ")" and wraps it in
		// brackets, so javascript:f("a","b") becomes the JSON array ["a","b"].
		JSONArray args = new JSONArray(page.replaceAll("^[^(]*\\((.*)\\)$", "[$1]"));
		JSONObject d = new JSONObject(args.getString(1)).getJSONArray("picturesInfo").getJSONObject(1);
		// The D picture's name is the order number (first argument) followed by _D_2.jpg; for
		// example, VOL1 gives VOL1_D_2.jpg.
		assertEquals(args.getString(0) + "_D_2.jpg", d.getString("orderInfo"));
		assertTrue(Integer.parseInt(d.getString("fileSize")) > 1000);
	}

	/** Contract photos (YXS): a mistake, two photos, one seen full screen, the upload, the folder cleared. */
	@Test
	public void contractPhotosAreUploaded() throws Exception {
		Activity home = login(YXSLoginActivity.class, "sd0001", "sd123456");
		WebTest.tapMenu(home, "预受理");
		YXSWebViewActivity web = next(home);
		WebTest.call(web, "protocolPhone", "[\"OL1001\"]");
		ProtocolPhoneActivity contract = next(web);
		click(contract, "上传");
		assertEquals("请先进行协议拍照，才能上传!", ShadowToast.getTextOfLatestToast());
		click(contract, "拍照（最多6张）");
		// Two photos of different shapes, so the full-screen view of the second is identified by
		// its width of 600.
		cameraApp(contract, jpeg(800, 600, Color.WHITE), ExifInterface.ORIENTATION_NORMAL);
		click(contract, "拍照（最多6张）");
		cameraApp(contract, jpeg(600, 800, Color.GRAY), ExifInterface.ORIENTATION_NORMAL);
		contract.findViewById(R.id.ib_item2).performClick();
		ImageShowActivity show = next(contract);
		assertEquals(600, ((BitmapDrawable) ((ImageView) show.findViewById(R.id.iv_show)).getDrawable()).getBitmap().getWidth());
		show.findViewById(R.id.iv_show).performClick();
		assertTrue(show.isFinishing());

		click(contract, "上传");
		waitUntil(contract::isFinishing);
		assertEquals("协议拍照上传成功!", ShadowToast.getTextOfLatestToast());
		File folder = new File(Environment.getExternalStorageDirectory(), contract.getPackageName());
		// After the upload, the folder named after the package on external storage holds no files.
		assertEquals(0, folder.listFiles().length);
	}

	/** At most six contract photos, three to a row; a deleted one leaves the rest renumbered in order. */
	@Test
	public void sixContractPhotosAtMostAndDeletion() throws Exception {
		// Built directly with an olId extra; no login is needed for this screen.
		ProtocolPhoneActivity contract = Robolectric.buildActivity(ProtocolPhoneActivity.class, new Intent().putExtra("olId", "OL1002")).setup().get();
		for (int i = 0; i < 6; i++) {
			click(contract, "拍照（最多6张）");
			// Widths 100 to 105 number the photos, so a decoded width tells which photo sits in a
			// slot.
			cameraApp(contract, jpeg(100 + i, 80, Color.WHITE), ExifInterface.ORIENTATION_NORMAL);
		}
		click(contract, "拍照（最多6张）");
		assertEquals("协议拍照限制最多6张!", ShadowToast.getTextOfLatestToast());
		LinearLayout rows = (LinearLayout) contract.findViewById(R.id.llPhone);
		assertEquals(2, rows.getChildCount());
		// Six photos fill two rows of three, so the sixth slot is visible.
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.ib_item3).getVisibility());

		rows.getChildAt(0).findViewById(R.id.ib_del2).performClick();
		assertEquals(2, rows.getChildCount());
		// The second photo (width 101) is deleted; five remain, so the sixth slot hides while both
		// rows stay.
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.ib_item3).getVisibility());
		rows.getChildAt(0).findViewById(R.id.ib_item2).performClick();
		String second = shadowOf(contract).getNextStartedActivity().getStringExtra("image_url");
		// The former third photo has moved into the second slot, so its width of 102 shows the
		// order is kept.
		assertEquals(102, BitmapFactory.decodeFile(second).getWidth());
	}

	/** The signature for the page (QS): sign, clear, sign again, done. */
	@Test
	public void signatureGoesToThePage() throws Exception {
		Activity home = login(YXSLoginActivity.class, "qd0003", "qd123456");
		assertEquals(QSHomeActivity.class, home.getClass());
		click(home, "宽带新装");
		QSWebViewActivity web = next(home);
		WebTest.call(web, "datasign", "[\"order.signBack\"]");
		SignActivity sign = next(web);
		stroke(sign, 50, 900);
		click(sign, "清除");
		// Clearing leaves the pad's cached bitmap all white.
		assertTrue(blank(sign.pageSignViewControls.getCachebBitmap()));
		stroke(sign, 100, 300);
		click(sign, "确定");
		back(sign, web);
		String page = WebTest.page(web);
		assertTrue(page.startsWith("javascript:order.signBack('"));
		// Takes the text between "('" and the final "')", which is the Base64 of the signature
		// image.
		byte[] png = Base64.decode(page.replaceAll(".*\\('(.*)'\\)$", "$1"), Base64.DEFAULT);
		Bitmap signed = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(sign.pageSignViewControls.getCachebBitmap().getWidth(), signed.getWidth());
		assertFalse(blank(signed));
	}

	static void stroke(SignActivity sign, int from, int to) {
		// All three events share the same downTime t, which makes them one gesture, spread 50 ms
		// apart; for example, stroke(100, 300) touches (100,100), (200,100) and (300,300).
		long t = SystemClock.uptimeMillis();
		View pad = sign.pageSignViewControls;
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, from, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, from, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, to, 0));
	}

	/**
	 * Samples every other row and column, so a quarter of the pixels are checked; any sampled
	 * pixel that is not exactly opaque white counts as ink.
	 */
	static boolean blank(Bitmap bitmap) {
		for (int y = 0; y < bitmap.getHeight(); y += 2)
			for (int x = 0; x < bitmap.getWidth(); x += 2)
				if (bitmap.getPixel(x, y) != Color.WHITE)
					return false;
		return true;
	}
}
