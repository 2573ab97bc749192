/*
 * Captures a handwritten signature and returns it to the caller as Base64 text. initView sizes the
 * llSign container to the screen and adds a SignViewControls drawing view to it; pageBtnClick then
 * acts on the tag of the pressed button. On "sure" the drawn bitmap is written as a PNG under
 * sdPath, read back as Base64 and put in the result Intent under "signBase64", and then the
 * activity finishes.
 */
package com.ai.ec.jtyyt.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.controls.sign.SignViewControls;
import com.ai.ec.jtyyt.util.BitmapCommpress;
import com.ai.ec.jtyyt.util.FileOperationsAndroid;
import com.ai.ec.jtyyt.util.FileOperationsJava;
import com.ai.ec.jtyyt.util.ToolUtil;

public class SignActivity extends BaseActivity
{

    public int screenWidth,screenHeight;

    public SignViewControls pageSignViewControls;
    
    LinearLayout llSign;
    
    String sdPath=null;
    String fileName =null;
    
    FileOperationsAndroid pageFileOperationsAndroid=new FileOperationsAndroid();
    FileOperationsJava pageFileOperationsJava=new FileOperationsJava();
    
    ToolUtil pageToolUtil=new ToolUtil();
    
    @Override
    public void initView()
    {
        setContentView(R.layout.activity_sign);
        
        // createFile is given the package name, and the path it returns is kept in sdPath, where
        // the PNG is later written and read.
        sdPath=pageFileOperationsAndroid.createFile(activity.getPackageName());
        fileName ="sign_name.png";
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();

       // The container is forced to the full width and height reported by the base activity, and
       // the drawing view is built with the same size.
       LinearLayout ll_sign = (LinearLayout) findViewById(R.id.llSign);
        ViewGroup.LayoutParams p = ll_sign.getLayoutParams();
        p.width = screenWidth;
        p.height = screenHeight;
        ll_sign.setLayoutParams(p);

        pageSignViewControls = new SignViewControls(activity, screenWidth, screenHeight);
        ll_sign.addView(pageSignViewControls);
        ll_sign.invalidate();
    }

    @Override
    public void initData()
    {
        
    }

    public void pageBtnClick(View v){
        // Every view wired to this handler needs a non-null tag. A tag other than cancel, clear or
        // sure does nothing.
        String clickTag =v.getTag().toString();
        if("cancel".equals(clickTag)){
            this.onBackPressed();
        }else if("clear".equals(clickTag)){
            pageSignViewControls.clear();
        }else if("sure".equals(clickTag)){
            try
            {
                // An exception while compressing, writing or encoding lands in the catch, which
                // shows a retry toast and leaves the activity open with no result set.
                pageFileOperationsJava.byte2File(BitmapCommpress.getBitmapCommpress().bitmap2Bytes(pageSignViewControls.getCachebBitmap()), sdPath, fileName);
                String signBase64= pageFileOperationsJava.getJsStr(pageFileOperationsJava.encodeBase64File(sdPath+fileName));
                Intent intent = new Intent();
                intent.putExtra("signBase64", signBase64);
                this.setResult(Activity.RESULT_OK, intent);
                this.finish();
                this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(this, "签名保存失败，请重试", Toast.LENGTH_SHORT).show();
            }
           
        }
    }
}
