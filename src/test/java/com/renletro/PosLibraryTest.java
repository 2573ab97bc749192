/*
 * Tests the POS library in one JVM under Robolectric: RsaCipher block round-trips with a 512-bit
 * key generated per run, hex decoding and encoding, and IdentityCardZ date text. It also tests
 * CardManager and AccessoryManager against the CardService and AccessoryService objects that
 * registerPosServices adds to ShadowServiceManager. The card test places a card, sends commands
 * and reads back the listener events in order. The accessory test reads the state that control
 * recorded.
 */
package com.renletro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.pos.service.AccessoryService;
import com.pos.service.CardService;
import com.renletro.accessory.AccessoryManager;
import com.renletro.bytes.HexUtils;
import com.renletro.card.CardListener;
import com.renletro.card.CardManager;
import com.renletro.card.ICardService;
import com.renletro.crypto.RsaCipher;
import com.renletro.encoding.HexCodec;
import com.renletro.icardreader.model.IdentityCardZ;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/** POS库：RSA分块加解密、hex、二代证日期格式，及经替身系统服务的card命令和事件。 */
@RunWith(RobolectricTestRunner.class)
public class PosLibraryTest {
	/**
	 * Built on the first registerPosServices call and then kept, so the tests place cards and read
	 * the accessory status on the same objects that are registered.
	 */
	static CardService card;
	static AccessoryService accessory;

	/** 在 ServiceManager 中登记终端系统服务的替身（只登记一次，CardManager 单例一直用它）。 */
	public static void registerPosServices() {
		if (card == null) {
			card = new CardService();
			accessory = new AccessoryService();
		}
		ShadowServiceManager.addBinderService(CardService.NAME, ICardService.class, card);
		ShadowServiceManager.addBinderService(AccessoryService.NAME, com.pos.sdk.accessory.IPosAccessory.class, accessory);
	}

	/** 密钥的hex形式：依次为 长度(int)+模数、长度(int)+指数，即 RsaCipher.loadKey 读取的格式。 */
	static String keyHex(BigInteger modulus, BigInteger exponent) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (BigInteger v : new BigInteger[] {modulus, exponent}) {
			// toByteArray is two's complement, so the length counts any leading zero sign byte.
			// For example, a 512-bit modulus takes 65 bytes and 65537 takes 3, giving 4+65+4+3 =
			// 76 bytes, or 152 hex digits.
			out.writeInt(v.toByteArray().length);
			out.write(v.toByteArray());
		}
		return HexUtils.toHex(bytes.toByteArray());
	}

	@Test
	public void rsaRoundTripInBlocks() throws Exception {
		SecureRandom random = new SecureRandom();
		BigInteger p = BigInteger.probablePrime(256, random), q = BigInteger.probablePrime(256, random);
		BigInteger n = p.multiply(q), e = BigInteger.valueOf(65537);
		// d is the inverse of 65537 modulo (p-1)(q-1); modInverse throws ArithmeticException only
		// if 65537 divides p-1 or q-1.
		BigInteger d = e.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
		int bits = n.bitLength();
		byte[] plain = new byte[120];
		random.nextBytes(plain);

		// 512位密钥：明文按 64-11=53 字节分 3 块，每块密文 64 字节
		byte[] cipher = RsaCipher.encryptWithKey(plain, keyHex(n, e), bits);
		// n is the product of two 256-bit primes, so it has 511 or 512 bits. (511+7)/8 and
		// (512+7)/8 are both 64, so 192 bytes are expected either way.
		assertEquals(3 * ((bits + 7) / 8), cipher.length);
		assertArrayEquals(plain, RsaCipher.decryptWithKey(cipher, keyHex(n, d), bits));
	}

	@Test
	public void hexDecode() {
		assertArrayEquals(new byte[] {0, -1, 0x7f, 0x10}, HexCodec.decode("00Ff7f10"));
		assertEquals("00ff7f10", HexUtils.toHex(HexCodec.decode("00FF7F10")));
	}

	@Test
	public void identityCardDates() {
		IdentityCardZ card = new IdentityCardZ();
		assertEquals("1990年01月31日", card.formatBirth("19900131"));
		assertEquals("2020.01.01-2030.12.31", card.formatPeriod("20200101", "20301231"));
	}

	@Test
	public void cardCommandAndEvent() {
		registerPosServices();
		card.placeCard(1);
		final List<String> events = new ArrayList<String>();
		CardManager.getInstance().addListener(new CardListener() {
			public void onCardDetected(CardManager manager, int cardSlot) {
				events.add("detected " + cardSlot);
			}

			public void onInfo(CardManager manager, int flag, int info) {
				events.add("info " + flag + " " + info);
			}

			public void onError(CardManager manager, int flag, int error) {
				events.add("error " + flag + " " + error);
			}
		});

		Bundle slot1 = new Bundle();
		slot1.putInt("slot", 1);
		assertEquals(0, CardManager.getInstance().transmitCommand(1, slot1));
		Bundle slot2 = new Bundle();
		slot2.putInt("slot", 2);
		assertEquals(-1, CardManager.getInstance().transmitCommand(1, slot2));
		assertEquals(1, CardManager.getInstance().transmitRequest(slot1, 1000));
		// Runs the queued main-looper tasks, so any listener callbacks posted there are in events
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		// Slot 1 gave onCardDetected(1), slot 2 gave onError with flag 1 and -1, and
		// transmitRequest added no event.
		assertEquals("[detected 1, error 1 -1]", events.toString());
	}

	@Test
	public void accessoryControl() {
		registerPosServices();
		AccessoryManager.getInstance().control(3, 1, 1);
		// control stored enabled 1 under the key 3/1, which TreeMap's toString prints as {3/1=1}.
		assertEquals("{3/1=1}", accessory.getStatus());
	}
}
