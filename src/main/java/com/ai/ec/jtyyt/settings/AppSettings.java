/*
 * Reads and writes settings in the SharedPreferences file named by Const PREFS_NAME, opened in
 * private mode (0). The public String fields are key names, not values. Login fields use them as
 * they are, while gesture, reminder and notice entries append a staff id, so "guestureLock" with
 * staff "1001" is stored under "guestureLock1001". Each setter commits its own editor
 * synchronously.
 */
package com.ai.ec.jtyyt.settings;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ai.ec.jtyyt.util.Const;

/**
 * Stores login, gesture lock and notice settings in SharedPreferences.
 */
public class AppSettings {

	Activity activity;
	SharedPreferences sp;
	
	/**
	 * Reassigning any of these strings changes the key in use, so values saved under the old key
	 * would no longer be found.
	 */
	public String staffNumber = "staffNumber";
	public String password = "password";
	
	public String provinceId = "provinceId";
	public String cityId = "cityId";
	public String areaName = "areaName";
	
	public String rememberPwd = "rememberPwd";
	
	public String guestureStaff = "guestureStaff";
	public String guestureReminder = "guestureReminder";
	public String guestureLock = "guestureLock";
	public String notice = "notice";
	public AppSettings(Activity activity) {
		this.activity = activity;
		sp = activity.getSharedPreferences(Const.getConst().PREFS_NAME, 0);
	}

	/**
	 * Commits an editor with no changes, so nothing is written.
	 */
	public void init() {
		SharedPreferences.Editor editor = sp.edit();
		editor.commit();
	}
	
	/**
	 * Returns "" when the key is absent, the same as a stored empty string.
	 */
	public String getValue(String key){
		return sp.getString(key, "");
	}
	
	public void setValue(String key,String value){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**存用户名*/
	public void saveGuestureLockStaff(String staff){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(guestureStaff+staff, staff);
		editor.commit();
	}
	
	/**清除用户名*/
	public void clearGuestureLockStaff(String staff){
		SharedPreferences.Editor editor = sp.edit();
		// Clearing writes "" instead of removing the key, so getStaffNumberFromGuestureLock()
		// returns "" for both cleared and never-saved staff.
		editor.putString(guestureStaff+staff,"");
		editor.commit();
	}
	/**存提醒*/
	public void saveGuestureLockReminder(String staff,boolean reminder){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(guestureReminder+staff, reminder);
		editor.commit();
	}
	/**存手势密码*/
	public void saveGuestureLock(String staff,String lock){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(guestureLock+staff, lock);
		editor.commit();
	}
	/**取手势密码*/
	public String getGuestureLock(String staff){
		return sp.getString(guestureLock+staff, "");
	}
	/**取用户名*/
	public String getStaffNumberFromGuestureLock(String staff){
		return sp.getString(guestureStaff+staff, "");
	}
	/**取提醒*/
	public boolean getReminderFromGuestureLock(String staff){
		return sp.getBoolean(guestureReminder+staff, false);
	}
	
	
	public void saveLoginInfo(String staffNumber,String password,String provinceId,String cityId,String areaName,boolean rememberPwd){
		// All six login values go into one commit, so they are written together.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(this.staffNumber, staffNumber);
		editor.putString(this.password, password);
		editor.putString(this.provinceId, provinceId);
		editor.putString(this.cityId, cityId);
		editor.putString(this.areaName, areaName);
		
		editor.putBoolean(this.rememberPwd, rememberPwd);
		
		editor.commit();
	}
	
	public String getStaffNumber(){
		return sp.getString(staffNumber, "");
	}
	
	public String getPassword(){
		return sp.getString(password, "");
	}
	
	public String getProvinceId(){
		// Unlike the other string getters, province and city default to null when no login has
		// been saved.
		return sp.getString(provinceId, null);
	}
	
	public String getCityId(){
		return sp.getString(cityId, null);
	}
	
	public String getAreaName(){
		return sp.getString(areaName, "");
	}
	
	public boolean getRememberPwd(){
		return sp.getBoolean(rememberPwd, false);
	}
	
	public void saveNoticeCount(String staff,int count){
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(notice+staff, count);
		editor.commit();
	}
	
	public int getNoticeCount(String staff){
		// Returns 0 for a staff with no saved count.
		return sp.getInt(notice+staff, 0);
	}
	
}
