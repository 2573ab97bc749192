/*
 * Encrypts or decrypts one PKCS#1 v1.5 block per transform call with textbook RSA on BigInteger.
 * setListener must run first to fix the direction and key, and both directions raise to whatever
 * exponent that key holds.
 */
package com.renletro.engines;

import com.renletro.codec.DecodeException;
import com.renletro.codec.Listener;
import com.renletro.codec.StreamProcessor;
import com.renletro.params.RsaKeyParameters;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * RSA运算（BigInteger上的 m^e mod n），带PKCS#1 v1.5填充：
 * 加密时每块最多 k-11 字节，填充成 k 字节（k为模数字节数）后运算，输出 k 字节；
 * 解密时输入 k 字节块，运算后去掉填充。
 */
public class RsaEngine implements StreamProcessor {
	private boolean forEncryption;
	private RsaKeyParameters key;
	/**
	 * New padding bytes are drawn on each encryption, so encrypting the same data twice gives
	 * different blocks.
	 */
	private final SecureRandom random = new SecureRandom();

	public void setListener(boolean forEncryption, Listener key) {
		this.forEncryption = forEncryption;
		this.key = (RsaKeyParameters) key;
	}

	public byte[] transform(byte[] data, int offset, int len) throws DecodeException {
		BigInteger n = key.getModulus();
		// k is the modulus length in bytes, rounded up: 1024 bits gives 128, 1025 bits gives 129.
		int k = (n.bitLength() + 7) / 8;
		if (forEncryption) {
			if (len > k - 11) {
				throw new DecodeException();
			}
			// 00 02 非零随机数 00 数据
			byte[] block = new byte[k];
			block[1] = 2;
			// Random nonzero bytes fill indices 2 to k-len-2, and block[k-len-1] stays 0 as the
			// separator. With k = 128 and len = 117 that is indices 2..9, eight bytes.
			for (int i = 2; i < k - len - 1; i++) {
				do {
					block[i] = (byte) random.nextInt(256);
				} while (block[i] == 0);
			}
			System.arraycopy(data, offset, block, k - len, len);
			return toBlock(new BigInteger(1, block).modPow(key.getExponent(), n), k);
		}
		if (len > k) {
			throw new DecodeException();
		}
		byte[] in = new byte[len];
		System.arraycopy(data, offset, in, 0, len);
		byte[] block = toBlock(new BigInteger(1, in).modPow(key.getExponent(), n), k);
		if (block[0] != 0 || (block[1] != 1 && block[1] != 2)) {
			throw new DecodeException();
		}
		int sep = 2;
		while (sep < k && block[sep] != 0) {
			sep++;
		}
		// sep below 10 means fewer than eight padding bytes; sep equal to k means no separator was
		// found.
		if (sep < 10 || sep == k) {
			throw new DecodeException();
		}
		byte[] out = new byte[k - sep - 1];
		System.arraycopy(block, sep + 1, out, 0, out.length);
		return out;
	}

	// 大整数转成定长 k 字节（大端，前补0）
	private static byte[] toBlock(BigInteger v, int k) {
		// The minimal two's-complement form can be one byte longer than k (a leading 0 sign byte)
		// or shorter, and copying the low n bytes right-aligned handles both: k = 2 and 0x80 gives
		// [00,80].
		byte[] b = v.toByteArray();
		byte[] out = new byte[k];
		int n = Math.min(b.length, k);
		System.arraycopy(b, b.length - n, out, k - n, n);
		return out;
	}
}
