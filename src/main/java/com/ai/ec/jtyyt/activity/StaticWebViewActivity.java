/*
 * Hosts a web page in a Cordova-based WebView and links it to native screens. initView reads the
 * "url" and "titleName" extras and configures the NobackWebView; initData draws the header,
 * installs the clients and loads the page. Page scripts reach datasign, scanning or
 * getGenerationInfos, which save the JavaScript callback in returnFunction and open a native
 * screen. The matching return method then builds a javascript: URL that carries the result and
 * runs it in the page through webViewLoad. The back key and goBack clear the payment fields on
 * CommonApplication and finish with RESULT_OK.
 */
package com.ai.ec.jtyyt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.scan.CaptureScannerActivity;
import com.ai.ec.jtyyt.util.Log;
import com.ai.ec.jtyyt.web.LocalWebViewClient;
import com.ai.ec.jtyyt.web.NobackWebView;
import com.ai.ec.jtyyt.web.base.BaseDroidGap;

import org.apache.cordova.DroidGap;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

public class StaticWebViewActivity extends BaseDroidGap
{
    String url,titleName;
    String returnFunction;
    LinearLayout llHead;
    
    /**
     * Stays true until the first page load reaches 100% or a load error is reported.
     */
    private Boolean isOneLoadLogin = true;
    @Override
    public void initView()
    {
        handler=new MyHandler();
        setContentView(R.layout.activity_paywebview);
        llHead = (LinearLayout) findViewById(R.id.llHead);
        url=this.getIntent().getStringExtra("url");
        titleName=this.getIntent().getStringExtra("titleName");
        wv = (NobackWebView) findViewById(R.id.wv);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        // Pages that declare no charset are decoded as gb2312.
        webSettings.setDefaultTextEncodingName("gb2312");  // 网页编码
        
    
    }

    @Override
    public void initData()
    {
        initHead();
        // appView is pointed at wv so the base class works with this same WebView.
        appView=wv;
        webFunction();
        loadurl(wv, url, true);
        
    }

    public void initHead()
    {
        llHead.removeAllViews();
        View pHead = addView(R.layout.yxsheader);
        llHead.addView(pHead);
        setTitleNameHideSearch(titleName);
    }

    /**
     * A new thread is started only to post loadUrl back to the UI thread, so the load itself
     * always runs on the UI thread, where WebView calls belong.
     */
    public void loadurl(final WebView aview, final String url, boolean ifLoadedIndex)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                runOnUiThread(() -> aview.loadUrl(url));
            }
        }.start();
    }

    public void webFunction()
    {
        BrowserLocalWebViewClient bl = new BrowserLocalWebViewClient(this);
        bl.setWebView(wv);
        wv.setWebViewClient(bl);
        wv.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // Message 36866 is sent every time progress reaches 100. Only the first time also
                // logs and clears isOneLoadLogin.
                if (newProgress == 100)
                {
                    if (isOneLoadLogin)
                    {
                        // 第一次页面加载
                        Log.e("第一次载入页面成功");
                        handler.sendEmptyMessage(36866);
                        isOneLoadLogin = false;
                    }
                    else
                    {
                        handler.sendEmptyMessage(36866);
                    }
                }
            }
        });
    }

    /**
     * v may be null, which is what onKeyDown passes.
     */
    public void goBack(View v)
    {
        CommonApplication.getInstance().payOrderId="";
        CommonApplication.getInstance().payProcess="";
        this.setResult(Activity.RESULT_OK);
        StaticWebViewActivity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bKeyHandled= false;
        //按返回键返回
        if (keyCode == KeyEvent.KEYCODE_BACK)
        { 
            goBack(null);
            bKeyHandled= true;
        }
        else
        {
            bKeyHandled = super.onKeyDown(keyCode, event);
        }
        return bKeyHandled;
    }

    // web 经常接口
    public void datasign(CordovaInterface cordova, CordovaPlugin cp, String method)
    {
        returnFunction = method;
        Intent intent = new Intent(activity, SignActivity.class);
        // Request code 202 is used for the signature screen, and its result goes back through
        // cordova to the plugin cp.
        cordova.startActivityForResult((CordovaPlugin) cp, intent, 202);
    }

    public void returnDatasign(Intent intent)
    {
        String signBase64 = intent.getExtras().getString("signBase64");
        // method is the page's callback name; for example "onSign" gives
        // javascript:onSign('<base64>').
        final String jsValue = "javascript:" + returnFunction + "('" + signBase64 + "')";
        Log.e("jsValue~~" + jsValue);
        webViewLoad(jsValue);
    }
    
    public void closeWebview()
    {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
    public void scanning(CordovaInterface cordova, CordovaPlugin cp, String method, String prodId){
      // The whole call is kept as a template with a placeholder first argument. For example,
      // method "show" and prodId "p1" give javascript:show('scanningValue_11111_temp','p1'), and
      // returnScanning swaps the scan text in for the placeholder.
      returnFunction="javascript:"+method+"('scanningValue_11111_temp'"+",'"+escapeJsString(prodId)+"')";
      Intent intent = new Intent(activity, CaptureScannerActivity.class);
      cordova.startActivityForResult((CordovaPlugin) cp, intent, 203);
    }
    public void returnScanning(Intent intent){
        String scanResult = intent.getExtras().getString("scanResult");
        // scanned text is placed inside a quoted JS string literal
        final String jsValue=returnFunction.replace("scanningValue_11111_temp", escapeJsString(scanResult));
        Log.e("jsValue~~" + jsValue);
        webViewLoad(jsValue);
    }
    
    public void getGenerationInfos(CordovaInterface cordova, CordovaPlugin cp, String method, String generationType)
    {
        returnFunction = method;
        // cordova and cp are kept on the instance for getGenerationInfosType, which receives only
        // the type.
        this.cordova=cordova;
        this.cp=cp;
        getGenerationInfosType(generationType);
    }

    
    
    public void returnGenerationInfos(Intent intent)
    {
        IdCard_Bean bean = (IdCard_Bean) intent.getExtras().getSerializable("data");
        // A null signature becomes an empty argument. Other null fields reach the page as the text
        // null, because escapeJsString uses String.valueOf.
        if (bean.signature == null)
        {
            bean.signature = "";
        }
        final String jsValue = "javascript:" + returnFunction + "('" + escapeJsString(bean.partyName) + "','"
                + escapeJsString(bean.certNumber) + "','" + escapeJsString(bean.certAddress) + "','"
                + escapeJsString(bean.identityPic) + "','" + escapeJsString(bean.signature) + "')";
        Log.e("jsValue~~" + jsValue);
        webViewLoad(jsValue);
    }
    
    /**
     * Backslashes are doubled first, so the backslashes added by later replacements are not
     * doubled again. Quotes, CR, LF and U+2028/U+2029 would otherwise end the single-quoted
     * literal or the line. % becomes \x25 so that no raw percent sign reaches the javascript: URL.
     * Example: it's 5% becomes it\'s 5\x25.
     */
    private static String escapeJsString(String value)
    {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
                .replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029").replace("%", "\\x25");
    }

    /**
     * session过期失效
     */
    public void sessionValid()
    {
        // -9999 is passed to handler, whose handling lives in CommonHandler.
        handler.sendEmptyMessage(-9999);
    }
    
    public class MyHandler extends CommonHandler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            int what=msg.what;
        }
    }

    public void webViewLoad(final String jsValue)
    {
        // wv.loadUrl runs later from handler's queue, not on the caller's stack.
        handler.post(new Runnable()
        {

            @Override
            public void run()
            {
                wv.loadUrl(jsValue);
            }
        });
    }
    
    /**
     * 本地资源WEBVIEW的实现
     */
    public class BrowserLocalWebViewClient extends LocalWebViewClient
    {
        public BrowserLocalWebViewClient(DroidGap context)
        {
            super(context);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url)
        {
            Log.e("shouldOverrideUrlLoading aaaaa~~" + url);
            // Every link is loaded into this same WebView through loadurl. Returning true tells
            // the WebView not to load the link itself.
            loadurl(view, url, false);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Clearing the flag means a later 100% progress is no longer logged as the first load.
            isOneLoadLogin = false;
            Log.e("onReceivedError"+description);
        }
        
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            Log.e("onReceivedSslError handler.cancel()");
            // cancel stops a page with a certificate error from loading.
            handler.cancel();
        }
    }
}
