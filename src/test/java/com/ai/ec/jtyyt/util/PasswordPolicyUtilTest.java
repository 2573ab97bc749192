/*
 * Pins PasswordPolicyUtil by example: 'abcdef1!' fails for lacking an upper-case letter and
 * 'Abcd1!x' for having only seven characters, while 'Abcdef1!' fails both exists checks, because
 * its lone upper-case A comes first and its lone '!' comes last.
 */
package com.ai.ec.jtyyt.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PasswordPolicyUtilTest {

	@Test
	public void fullPolicyNeedsAllKindsAndEightChars() {
		assertTrue(PasswordPolicyUtil.fullPolicy("Abcdef1/"));
		assertFalse(PasswordPolicyUtil.fullPolicy("abcdef1!"));
		assertFalse(PasswordPolicyUtil.fullPolicy("Abcd1!x"));
	}

	@Test
	public void firstKindMustComeAgain() {
		assertTrue(PasswordPolicyUtil.existsOnceNoPrefix("aBc1!"));
		assertFalse(PasswordPolicyUtil.existsOnceNoPrefix("Abcdef1!"));
	}

	@Test
	public void lastKindMustComeBefore() {
		assertTrue(PasswordPolicyUtil.existsOnceNoSuffix("Abcdefg12"));
		assertFalse(PasswordPolicyUtil.existsOnceNoSuffix("Abcdef1!"));
	}
}
