/*
 * Loads an RSA public key from a hex string and runs byte arrays through an RsaEngine block by
 * block, joining the outputs. The decoded key is two length-prefixed integers, modulus then
 * exponent. encrypt splits the input into blocks of bits/8 rounded up and passes false to
 * setListener. decrypt splits it into blocks 11 or 10 bytes shorter and passes true.
 */
package com.renletro.crypto;

import com.renletro.codec.StreamProcessor;
import com.renletro.encoding.HexCodec;
import com.renletro.engines.RsaEngine;
import com.renletro.params.RsaKeyParameters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.math.BigInteger;

public class RsaCipher {
	public static int defaultBits = 128;

	private static RsaKeyParameters readPublicKey(InputStream in)
			throws Exception {
		DataInputStream data = new DataInputStream(in);
		BigInteger modulus = readBigInteger(data);
		BigInteger exponent = readBigInteger(data);
		return new RsaKeyParameters(false, modulus, exponent);
	}

	public static RsaKeyParameters loadKey(String rawKeyHex) throws Exception {
		byte[] rawKey = HexCodec.decode(rawKeyHex);
		return readPublicKey(new ByteArrayInputStream(rawKey));
	}

	private static BigInteger readBigInteger(DataInputStream in)
			throws Exception {
		// The length is a 4-byte big-endian int. The bytes are read as a two's-complement value,
		// so a leading byte of 0x80 or more gives a negative number. readFully throws EOFException
		// if fewer bytes remain.
		int len = in.readInt();
		byte[] data = new byte[len];
		in.readFully(data);
		return new BigInteger(data);
	}

	public static byte[] encrypt(byte[] input, RsaKeyParameters rsaKeyParam,
			int bits) throws Exception {
		// With a null key the input array is returned unchanged.
		if (rsaKeyParam != null) {
			StreamProcessor cipher = new RsaEngine();
			cipher.setListener(false, rsaKeyParam);
			ByteArrayOutputStream outs = new ByteArrayOutputStream();

			byte[][] inputArray = splitForEncrypt(input, bits);
			for (int i = 0; i < inputArray.length; i++) {
				byte[] outArray = cipher.transform(inputArray[i], 0,
						inputArray[i].length);
				outs.write(outArray);
			}
			return outs.toByteArray();
		} else {
			return input;
		}
	}

	public static byte[] encryptWithKey(byte[] input, String rawKey, int bits)
			throws Exception {
		RsaKeyParameters rsaKeyParam = loadKey(rawKey);
		return decrypt(input, rsaKeyParam, bits);
	}

	private static byte[][] splitForEncrypt(byte[] bytes, int bits) {
		// blockSize rounds bits up to whole bytes: bits 128 gives 16, so 40 input bytes become
		// blocks of 16, 16 and 8. Empty input yields no blocks and an empty result.
		int div = bits / 8;
		int mod = bits % 8;
		int blockSize = div + (mod == 0 ? 0 : 1);
		int count = bytes.length / blockSize;
		int rem = bytes.length % blockSize;
		byte[][] array = new byte[count + (rem == 0 ? 0 : 1)][];
		for (int i = 0; i < array.length; i++) {
			if (i == array.length - 1 && rem != 0) {
				array[i] = new byte[rem];
			} else {
				array[i] = new byte[blockSize];
			}
			System.arraycopy(bytes, i * blockSize, array[i], 0, array[i].length);
		}
		return array;
	}

	private static byte[] decrypt(byte[] input, RsaKeyParameters rsaKeyParam,
			int bits) throws Exception {
		if (rsaKeyParam != null) {
			StreamProcessor cipher = new RsaEngine();
			cipher.setListener(true, rsaKeyParam);
			ByteArrayOutputStream outs = new ByteArrayOutputStream();
			byte[][] inputArray = splitForDecrypt(input, bits);
			for (int i = 0; i < inputArray.length; i++) {
				byte[] outArray = cipher.transform(inputArray[i], 0,
						inputArray[i].length);
				outs.write(outArray);
			}
			return outs.toByteArray();
		} else {
			return input;
		}
	}

	public static byte[] decryptWithKey(byte[] input, String rawKey, int bits)
			throws Exception {
		RsaKeyParameters rsaKeyParam = loadKey(rawKey);
		return encrypt(input, rsaKeyParam, bits);
	}

	private static byte[][] splitForDecrypt(byte[] bytes, int bits) {
		int div = bits / 8;
		int mod = bits % 8;
		// blockSize is bits/8 minus 11 when bits is a multiple of 8, else minus 10. Bits 1024
		// gives 117, so 250 bytes become blocks of 117, 117 and 16. Bits of 88 give 0, and the
		// division then throws ArithmeticException.
		int blockSize = div - (mod == 0 ? 11 : 10);
		int count = bytes.length / blockSize;
		int rem = bytes.length % blockSize;
		byte[][] array = new byte[count + (rem == 0 ? 0 : 1)][];
		for (int i = 0; i < array.length; i++) {
			if (i == array.length - 1 && rem != 0) {
				array[i] = new byte[rem];
			} else {
				array[i] = new byte[blockSize];
			}
			System.arraycopy(bytes, i * blockSize, array[i], 0, array[i].length);
		}
		return array;
	}
}
