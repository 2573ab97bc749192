/*
 * Holds an RSA modulus and exponent in final fields, which the engine reads on every modPow; the
 * constructor takes both values and nothing changes them afterwards.
 */
package com.renletro.params;

import com.renletro.codec.Listener;

import java.math.BigInteger;

/**
 * RSA密钥：模数和指数（教科书RSA公私钥运算相同，isPrivate不另作区分）
 */
public class RsaKeyParameters implements Listener {
	private final BigInteger modulus;
	private final BigInteger exponent;

	public RsaKeyParameters(boolean isPrivate, BigInteger modulus, BigInteger exponent) {
		this.modulus = modulus;
		this.exponent = exponent;
	}

	public BigInteger getModulus() {
		return modulus;
	}

	public BigInteger getExponent() {
		return exponent;
	}
}
