package com.fenvatia.android.engine;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenvatia.android.vo.IDCard;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrEngineTest {

	/** 一张身份证照片的 JPEG；comment 不为 null 时写进 COM 段 */
	private static byte[] photo(String comment) {
		Bitmap bitmap = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.LTGRAY);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		byte[] data = jpeg.toByteArray();
		if (comment == null) {
			return data;
		}
		byte[] text = comment.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(data, 0, 2);
		out.write(0xFF);
		out.write(0xFE);
		out.write((text.length + 2) >> 8);
		out.write((text.length + 2) & 0xFF);
		out.write(text, 0, text.length);
		out.write(data, 2, data.length - 2);
		return out.toByteArray();
	}

	@Test
	public void recognizesTheFieldsOnThePhoto() {
		byte[] front = photo("name=张三\ncardNo=110101199003071234\naddress=北京市东城区东长安街1号\nsex=男");
		IDCard card = new OcrEngine().recognize(RuntimeEnvironment.getApplication(), front, null, null);
		assertEquals(OcrEngine.RECOG_OK, card.getRecogStatus());
		assertEquals("张三", card.getName());
		assertEquals("110101199003071234", card.getCardNo());
		assertEquals("北京市东城区东长安街1号", card.getAddress());
	}

	@Test
	public void photoWithoutFieldsIsNotRecognized() {
		IDCard card = new OcrEngine().recognize(RuntimeEnvironment.getApplication(), photo(null), null, null);
		assertEquals(OcrEngine.RECOG_NONE, card.getRecogStatus());
		assertEquals(null, card.getName());
	}
}
