/*
 * Checks two ways image files become Base64 for the page, each test in a fresh temporary folder.
 * The first writes seeded random bytes with byte2File, encodes the file, strips it with getJsStr
 * and decodes it back. The second draws a 4:3 gradient photo and passes it through decodeFile,
 * watermarkBitmap, byte2File and getSmallBitmap, then inspects the JPEG that comes out.
 */
package com.ai.ec.jtyyt.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Random;

/**
 * 照片/签名文件经 Base64 交给页面与门户：文件往返不失真，水印照片压成可解码的小 JPEG。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final FileOperationsJava fileOperationsJava = new FileOperationsJava();

	@Test
	public void fileSentToPageAsOneLineBase64DecodesToSameBytes() throws Exception {
		byte[] data = new byte[3000];
		// Seed 7 fixes the 3000 bytes, which encode to 4000 characters: long enough that the
		// encoder's output holds the newline the first assertion requires.
		new Random(7).nextBytes(data);
		// With the trailing slash, sdPath plus the name is the full path; the second test omits it
		// and adds File.separator when reading.
		String sdPath = folder.getRoot().getPath() + "/";
		fileOperationsJava.byte2File(data, sdPath, "sign_name.png");

		String encoded = fileOperationsJava.encodeBase64File(sdPath + "sign_name.png");
		String jsStr = fileOperationsJava.getJsStr(encoded);

		assertTrue(encoded.contains("\n"));
		// getJsStr must leave no CR or LF, so the text fits one line of page script, and it must
		// still decode to the same 3000 bytes.
		assertFalse(jsStr.contains("\n") || jsStr.contains("\r"));
		assertArrayEquals(data, Base64.decode(jsStr, Base64.DEFAULT));
	}

	@Test
	public void watermarkedPhotoBecomesSmallerDecodableJpeg() throws Exception {
		Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, 0, 2000, 1500, Color.BLUE, Color.YELLOW, Shader.TileMode.CLAMP));
		new Canvas(photo).drawPaint(paint);
		String sdPath = folder.getRoot().getPath();
		byte[] original = BitmapCommpress.getBitmapCommpress().bitmap2Bytes(photo);
		fileOperationsJava.byte2File(original, sdPath, "camera.jpg");

		// 拍照返回后的处理：采样解码、加水印、存盘、取小图 Base64
		Bitmap bitmap = CompressionImage.getCompressionImage().decodeFile(sdPath + File.separator + "camera.jpg");
		Bitmap marked = PictureWatermark.getPictureWatermark().watermarkBitmap(bitmap, null, "仅用于电信业务办理 2024-01-01");
		assertFalse(marked.sameAs(bitmap));
		fileOperationsJava.byte2File(BitmapCommpress.getBitmapCommpress().bitmap2Bytes(marked), sdPath, "marked.jpg");
		String small = BitmapCommpress.getBitmapCommpress().getSmallBitmap(sdPath + File.separator + "marked.jpg");

		byte[] jpeg = Base64.decode(small, Base64.DEFAULT);
		// 0xFF 0xD8 is the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		assertTrue(jpeg.length < original.length);
		Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// 4*h == 3*w keeps the 4:3 shape of the 2000x1500 photo; for example, 800x600 gives 2400
		// on both sides.
		assertTrue(Math.max(decoded.getWidth(), decoded.getHeight()) <= 800);
		assertEquals(4 * decoded.getHeight(), 3 * decoded.getWidth());
	}
}
