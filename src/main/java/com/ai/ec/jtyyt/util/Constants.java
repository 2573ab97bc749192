/*
 * Keeps static lookup tables that map a script or stylesheet file name to a relative asset path,
 * e.g. "cordova.js" to "js/cordova-android.js", plus an empty image table; getInstance lazily
 * creates an object that holds no state of its own.
 */
package com.ai.ec.jtyyt.util;

import java.util.HashMap;

public class Constants {
	private static Constants constants = null;
	
	/**
	 * Filled by an anonymous HashMap subclass whose initializer block runs the put calls once when
	 * the class loads; the references are final but the maps themselves can still be changed.
	 */
	public static final HashMap<String, String> jsMap = new HashMap<String, String>() { 
        { 
            put("cordova.js", "js/cordova-android.js");
            put("myplugin.js","myplugin.js");
            put("bootstrap-datetimepicker.min.js","js/bootstrap-datetimepicker.min.js");
            put("bootstrap-datetimepicker.zh-CN.js","js/bootstrap-datetimepicker.zh-CN.js");
            put("bootstrap-select.js","js/bootstrap-select.js");
            put("bootstrap-toggle.min.js","js/bootstrap-toggle.min.js");
            put("bootstrap.min.js","js/bootstrap.min.js");
            put("bootstrapValidator.js","js/bootstrapValidator.js");
            put("ec.pagination.scroll.js","js/ec.pagination.scroll.js");
        } 
    }; 
    
    public static final HashMap<String, String> cssMap = new HashMap<String, String>() { 
        {   
        	put("bootstrap-datetimepicker.min.css","css/bootstrap-datetimepicker.min.css");
        	put("bootstrap-select.css","css/bootstrap-select.css");
        	put("bootstrap-toggle.min.css","css/bootstrap-toggle.min.css");
        	put("bootstrap.min.css","css/bootstrap.min.css");
        	put("bootstrapValidator.css","css/bootstrapValidator.css");
        	put("ec.pagination.scroll.css","css/ec.pagination.scroll.css");
        	
        } 
    }; 
    
    public static final HashMap<String, String> imagesMap = new HashMap<String, String>() { 
    };
    
    /**
     * Creates the instance on the first call and returns the same one on each later call.
     */
    public static Constants getInstance(){
    	if(constants == null){
    		constants = new Constants();
    	}
    	return constants;
    }
}
