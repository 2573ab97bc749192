package com.fenvatia.android.engine;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fenvatia.android.vo.IDCard;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrEngineTest {

	/** 一张身份证照片的 JPEG：灰底左侧印着写有 text 的二维码（text 为 null 时没有码）；smudge 时码中间有一块看不清 */
	public static byte[] photo(String text, boolean smudge) {
		Bitmap bitmap = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.LTGRAY);
		if (text != null) {
			try {
				BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
						Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
				for (int y = 0; y < 200; y++)
					for (int x = 0; x < 200; x++)
						bitmap.setPixel(20 + x, 35 + y, code.get(x, y) ? Color.BLACK : Color.WHITE);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		if (smudge) {
			Paint gray = new Paint();
			gray.setColor(Color.GRAY);
			new Canvas(bitmap).drawRect(90, 105, 150, 165, gray);
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}

	static IDCard recognize(byte[] front, byte[] back) {
		return new OcrEngine().recognize(RuntimeEnvironment.getApplication(), front, back, null);
	}

	@Test
	public void fieldsComeFromTheFrontAndAuthorityAndPeriodFromTheBack() {
		byte[] front = photo("name=张三\ncardNo=110101199003071234(wrong number)\naddress=北京市东城区东长安街1号\nsex=男", false);
		byte[] back = photo("name=背面\nauthority=北京市公安局东城分局\nperiod=2015.01.01-2035.01.01", false);
		IDCard card = recognize(front, back);
		assertEquals(OcrEngine.RECOG_OK, card.getRecogStatus());
		assertEquals("张三", card.getName());
		assertEquals("110101199003071234", card.getCardNo());
		assertEquals("北京市东城区东长安街1号", card.getAddress());
		assertEquals("北京市公安局东城分局", card.getAuthority());
		assertEquals("2015.01.01-2035.01.01", card.getPeriod());
	}

	@Test
	public void photoWithoutFieldsIsNotRecognized() {
		IDCard card = recognize(photo(null, false), null);
		assertEquals(OcrEngine.RECOG_NONE, card.getRecogStatus());
		assertEquals(null, card.getName());
	}

	@Test
	public void codeFoundButUnreadableGivesTheBlurStatus() {
		IDCard card = recognize(photo("name=张三\ncardNo=110101199003071234\naddress=北京市", true), null);
		assertEquals(OcrEngine.RECOG_BLUR, card.getRecogStatus());
		assertEquals(null, card.getName());
	}
}
