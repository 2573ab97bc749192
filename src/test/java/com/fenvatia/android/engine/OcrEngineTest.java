/*
 * Feeds OcrEngine.recognize a JPEG of a plain light-grey 428x270 bitmap, encoded at quality 90
 * with Robolectric's native graphics. It checks that the result carries RECOG_LICENSE_ERROR and
 * that name, card number and authority are all null.
 */
package com.fenvatia.android.engine;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenvatia.android.vo.IDCard;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrEngineTest {

	/** The app ships no licence for the engine, so a photo comes back with the licence error and no fields. */
	@Test
	public void photoEndsWithTheLicenceError() {
		Bitmap bitmap = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.LTGRAY);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// The same JPEG bytes go in as both image arguments, with null as the last argument.
		IDCard card = new OcrEngine().recognize(RuntimeEnvironment.getApplication(), jpeg.toByteArray(), jpeg.toByteArray(), null);
		assertEquals(OcrEngine.RECOG_LICENSE_ERROR, card.getRecogStatus());
		assertEquals(null, card.getName());
		assertEquals(null, card.getCardNo());
		assertEquals(null, card.getAuthority());
	}
}
