package com.renletro.sysconfig;

import android.os.SystemProperties;

/**
 * System global configurations.<br>
 * 
 */
public class SystemConfig {

	/**
	 * Unset means 0. All values here are read once at class load, so property changes need a
	 * process restart.
	 */
	private static final int debugLevel = SystemProperties.getInt("persist.sys.pos.debug_level", 0);

	/** Enable to print debug log. */
	public static final boolean debug = debugLevel > 0 || SystemProperties.getInt("ro.debuggable", 0) == 1;

	/** The current sdk version. */
	public static final String sdkVersion = SystemProperties.get("ro.config.pos_sdk_version", "2.0.6");

	/** Whether multiple listeners are supported. */
	public static final boolean multiListeners = SystemProperties.getBoolean("ro.pos.spt_multi_listeners", false);
	
	public static final boolean dectCardKeyInput = SystemProperties.getBoolean("ro.pos.spt_dectcard_keyinput", false);

}
