/*
 * Shows the app download screen with the activity_yxsappdown layout, swaps the top panel's
 * background to qs_appdown_bg and looks up the QR code image view; initData does nothing.
 */
package com.ai.ec.jtyyt.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.QSBaseActivity;

public class QSAppDownActivity extends QSBaseActivity {
    ImageView ivQRCode;
    public void initView() {
        setContentView(R.layout.activity_yxsappdown);

        LinearLayout llOne =  (LinearLayout)findViewById(R.id.llOne);
        llOne.setBackgroundResource(R.drawable.qs_appdown_bg);

        ivQRCode = (ImageView) findViewById(R.id.ivQRCode);
    }

    public void initData() {

    }

}
