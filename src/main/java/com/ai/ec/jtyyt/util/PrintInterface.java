/*
 * Each post call hands its arguments to a new PrintPostRunnable and starts it on a new thread, so
 * the caller returns at once; codes 98 and 99 are named for HTTP success and failure.
 */
package com.ai.ec.jtyyt.util;

import android.os.Handler;

public class PrintInterface {  

	public static final int PRINT_HTTP_OK = 98;
	
	public static final int PRINT_HTTP_FAIL = 99;
	
	/** 
     * POST请求 
     */ 
    public static void post(Handler h,String url, String jsonName, String jsonValue,String strCookies ) { 
    	
    	PrintPostRunnable c = new PrintPostRunnable(h,url,jsonName,jsonValue,strCookies);
    	Thread t = new Thread(c);
    	t.start();
    	 
        
    }
    
}
