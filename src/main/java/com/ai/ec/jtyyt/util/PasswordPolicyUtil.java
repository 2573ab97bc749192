/*
 * Checks a password against independent rules written as Perl-style /.../ patterns for Perl5Util
 * from Apache ORO: full character-class coverage with a minimum length, and no lone class at the
 * first or the last position. Each method builds a fresh Perl5Util and returns a boolean.
 */
package com.ai.ec.jtyyt.util;

import org.apache.oro.text.perl.Perl5Util;

/**
 * <p>Description: 密码策略工具类</p>
 */
public class PasswordPolicyUtil {
	
	/** 
	 * <p>Description: 密码必须包括: 大小写字母, 数字及特殊字符, 且至少8位</p>
	 * @param pwd
	 * @return
	 */
	public static boolean fullPolicy(String pwd) {
		//必须包括 大小写字母, 数字及特殊字符
		String reg = "/^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[`~!@#\\$%\\^&\\*\\(\\)_\\+\\-=\\|'\\[\"\\]\\{\\};:/\\?\\.>,<])[a-zA-Z0-9`~!@#\\$%\\^&\\*\\(\\)_\\+\\-=\\|'\\[\"\\]\\{\\};:/\\?\\.>,<]{8,}$/";
		Perl5Util pu = new Perl5Util();
		// Four lookaheads demand an upper case letter, a lower case letter, a digit and a listed
		// special character, and the body admits only those characters, at least 8 of them;
		// "Abcdef1!" passes, while "Abcdefg1" fails for lack of a special.
		return pu.match(reg, pwd);
	}
	
	/** 
	 * <p>Description: 首位为小写字母|大写字母|数字|特殊字符时, 同类字符在后面须至少再出现一次</p>
	 * @param pwd
	 * @return
	 */
	public static boolean existsOnceNoPrefix(String pwd) {
		Perl5Util pu = new Perl5Util();
		String reg1 = "/^[a-z].*$/";
		String reg1_1 = "/^[a-z].*[a-z]+.*$/";
		String reg2 = "/^[A-Z].*$/";
		String reg2_2 = "/^[A-Z].*[A-Z]+.*$/";
		String reg3 = "/^[0-9].*$/";
		String reg3_3 = "/^[0-9].*[0-9]+.*$/";
		String reg4 = "/^[`~!@#\\$%\\^&\\*\\(\\)_\\+\\-=\\|'\\[\"\\]\\{\\};:/\\?\\.>,<].*$/";
		String reg4_4 = "/^[`~!@#\\$%\\^&\\*\\(\\)_\\+\\-=\\|'\\[\"\\]\\{\\};:/\\?\\.>,<].*[`~!@#\\$%\\^&\\*\\(\\)_\\+\\-=\\|'\\[\"\\]\\{\\};:/\\?\\.>,<]+.*$/";
		// A character fits at most one class, so only one pair of tests can reject; "aB3!x" starts
		// lower case and has "x" later, so it passes, while "aB3!" fails. An empty string, or one
		// starting outside all four classes, returns true.
		if (pu.match(reg1, pwd))
			//首位为小写字母时须再有小写字母
			if (!pu.match(reg1_1, pwd))
				return false;
		
		if (pu.match(reg2, pwd))
			//首位为大写字母时须再有大写字母
			if (!pu.match(reg2_2, pwd))
				return false;
		
		if (pu.match(reg3, pwd))
			//首位为数字时须再有数字
			if (!pu.match(reg3_3, pwd))
				return false;
		
		if (pu.match(reg4, pwd))
			//首位为特殊字符时须再有特殊字符
			if (!pu.match(reg4_4, pwd))
				return false;
		
		return true;
	}
	
	/** 
	 * <p>Description: 末位为小写字母|大写字母|数字|特殊字符时, 同类字符在前面须至少再出现一次</p>
	 * @param pwd
	 * @return
	 */
	public static boolean existsOnceNoSuffix(String pwd) {
		Perl5Util pu = new Perl5Util();
		String reg1 = "/^.*[a-z]$/";
		String reg1_1 = "/^.*[a-z]+.*[a-z]$/";
		String reg2 = "/^.*[A-Z]$/";
		String reg2_2 = "/^.*[A-Z]+.*[A-Z]$/";
		String reg3 = "/^.*[0-9]$/";
		String reg3_3 = "/^.*[0-9]+.*[0-9]$/";
		String reg4 = "/^.*[`~!@#\\$%\\^&\\*\\(\\)_\\+\\-=\\|'\\[\"\\]\\{\\};:/\\?\\.>,<]$/";
		String reg4_4 = "/^.*[`~!@#\\$%\\^&\\*\\(\\)_\\+\\-=\\|'\\[\"\\]\\{\\};:/\\?\\.>,<]+.*[`~!@#\\$%\\^&\\*\\(\\)_\\+\\-=\\|'\\[\"\\]\\{\\};:/\\?\\.>,<]$/";
		// Mirrors the prefix check on the final character: "Ab3!x" ends lower case with "b"
		// earlier, so it passes, while "AB3!x" fails.
		if (pu.match(reg1, pwd))
			//末位为小写字母时须再有小写字母
			if (!pu.match(reg1_1, pwd))
				return false;
		
		if (pu.match(reg2, pwd))
			//末位为大写字母时须再有大写字母
			if (!pu.match(reg2_2, pwd))
				return false;
		
		if (pu.match(reg3, pwd))
			//末位为数字时须再有数字
			if (!pu.match(reg3_3, pwd))
				return false;
		
		if (pu.match(reg4, pwd))
			//末位为特殊字符时须再有特殊字符
			if (!pu.match(reg4_4, pwd))
				return false;
		
		return true;
	}
	
}
