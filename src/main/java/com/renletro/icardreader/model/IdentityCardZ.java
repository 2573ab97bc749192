/*
 * Holds the decoded fields of an identity card, with fixed-size buffers for avatar and fingerprint
 * data, plus helpers that reformat YYYYMMDD date strings.
 */
package com.renletro.icardreader.model;

/**
 * 二代证
 *
 */
public class IdentityCardZ {
	public int resCode;
	public String name;//姓名
	public String sex;//性别
	public String ethnicity;//民族
	public String birth;//出生日期
	public String birthPrim;//生日字符串YYYYMMDD
	public String address;//住址
	public String cardNo;//身份证号
	public String authority;//签发机关
	public String periodPrim;//开始实效期
	public String period;//实效期
	public byte[] avatar = new byte[1024];//头像
	public byte[] Fingerprint= new byte[2048];//指纹
	public byte[] originalBytes;//原始数据
	public String originalString;//原始字符串数据
	public String dn;//DN号
	
	/**
	 * Reads the first eight characters as YYYYMMDD, so 19900105 becomes 1990年01月05日; a shorter
	 * string throws StringIndexOutOfBoundsException.
	 */
	public String formatBirth(String birth){
		return birth.substring(0,4) + "年" + birth.substring(4,6) + "月" + birth.substring(6,8) + "日";
	}
	
	/**
	 * For example, 20200101 and 20300101 give 2020.01.01-2030.01.01.
	 */
	public String formatPeriod(String d1,String d2){
		String a = d1.substring(0,4) + "." + d1.substring(4,6)  + "." + d1.substring(6,8);
		String b = d2.substring(0,4) + "." + d2.substring(4,6)  + "." + d2.substring(6,8);
		return a + "-" + b;
	}
	
}
