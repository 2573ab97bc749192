/*
 * Collects a customer photo, watermarks it when it comes from the system camera, and uploads it
 * together with the order's other picture entries. The PicturesInfo_Bean and olId come from the
 * launching intent, and initData shows the entry flagged "C" as the certificate image.
 * custPhotoClick starts either FacePhotoActivity or the system camera, depending on
 * btnChangeCamera's tag. onActivityResult turns the returned file into the string kept in
 * handlerPhone. authenticationClick copies that string into the entry flagged "D" and sends an
 * upload request; its reply, message 57, returns virOlId and picturesInfo to the caller and
 * finishes the screen.
 */
package com.ai.ec.jtyyt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.YXSBaseActivity;
import com.ai.ec.jtyyt.bean.PicturesInfo_Bean;
import com.ai.ec.jtyyt.portal.UpLoadPicturesFileToFtpRequest;
import com.ai.ec.jtyyt.util.BitmapCommpress;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.CompressionImage;
import com.ai.ec.jtyyt.util.FileOperationsAndroid;
import com.ai.ec.jtyyt.util.FileOperationsJava;
import com.ai.ec.jtyyt.util.Log;
import com.ai.ec.jtyyt.util.PictureWatermark;

import java.io.File;

public class YXSPhotoProcessActivity extends YXSBaseActivity {
    ImageView ivCert;
    ImageView ivCustPhoto;
    LinearLayout llCustPhoto;
    Button btnChangeCamera;
    /**
     * Target file URI for a capture; set just before each capture and read in onActivityResult, so
     * it is also kept across instance-state save and restore.
     */
    private Uri mOutPutFileUri;
    // 上传按钮，请求返回后恢复可点击
    private View uploadView;
    String sdPath = "";
    PicturesInfo_Bean picturesInfo_Bean;
    String olId;
    /**
     * Encoded photo from getSmallBitmap; empty until a capture succeeds, and authenticationClick
     * refuses to upload while it is empty.
     */
    String handlerPhone;
    String handlerCertPhone;
    FileOperationsAndroid fileOperationsAndroid = new FileOperationsAndroid();
    FileOperationsJava fileOperationsJava = new FileOperationsJava();

    @Override
    public void initView() {
        // handler is an inherited field; the upload request is given it so that code 57 replies
        // reach MyHandler.
        handler = new MyHandler();
        setContentView(R.layout.activity_yxsphotoprocess);
        setTitleNameHideSearch("拍照流程");
        ivCert = (ImageView) findViewById(R.id.ivCert);
        ivCustPhoto = (ImageView) findViewById(R.id.ivCustPhoto);
        llCustPhoto = (LinearLayout) findViewById(R.id.llCustPhoto);
        btnChangeCamera = (Button) findViewById(R.id.btnChangeCamera);

        picturesInfo_Bean = (PicturesInfo_Bean) getIntent().getExtras().getSerializable("PicturesInfo_Bean");
        olId = getIntent().getExtras().getString("olId");

        // On models whose name contains "SM-" the switch starts in the "0" state, which
        // custPhotoClick treats as the system camera; on other models the tag is left as it was.
        if (Build.MODEL.indexOf("SM-") >= 0) {
            btnChangeCamera.setBackground(getResources().getDrawable(R.drawable.bg_home_menu4));
            btnChangeCamera.setTag("0");
        }
    }

    @Override
    public void initData() {
        // Reset on each fill so that an upload needs a photo taken on this screen.
        handlerPhone = "";
        if (picturesInfo_Bean == null || picturesInfo_Bean.picturesInfo == null) {
            return;
        }

        // Only the first entry flagged "C" is shown; its orderInfo holds the image as a string
        // that stringtoBitmap decodes, and a null result leaves ivCert unchanged.
        for (int iPictures = 0; iPictures < picturesInfo_Bean.picturesInfo.size(); iPictures++) {
            if ("C".equals(picturesInfo_Bean.picturesInfo.get(iPictures).picFlag)) {
                handlerCertPhone = picturesInfo_Bean.picturesInfo.get(iPictures).orderInfo;
                FileOperationsJava fileOperationsJava = new FileOperationsJava();
                Bitmap bitmapPhone = fileOperationsJava.stringtoBitmap(handlerCertPhone);
                if (bitmapPhone != null) {
                    ivCert.setImageBitmap(bitmapPhone);
                }
                break;
            }

        }
    }


    public void custPhotoClick(View v) {//客户拍照
        // Tag "1" opens FacePhotoActivity with request code 1, passing the target directory and
        // file name; any other tag opens the system camera with request code 2 and the target URI
        // as EXTRA_OUTPUT.
        if ("1".equals(btnChangeCamera.getTag().toString())) {
            Intent intent = new Intent(YXSPhotoProcessActivity.this, FacePhotoActivity.class);
            sdPath = fileOperationsAndroid.createFile(activity.getPackageName());
            // Both branches name the file after the current time in milliseconds and set
            // mOutPutFileUri for onActivityResult.
            String fileName = System.currentTimeMillis() + ".jpg";
            File out = new File(sdPath, fileName);
            mOutPutFileUri = Uri.fromFile(out);
            intent.putExtra("path", sdPath);
            intent.putExtra("name", fileName);
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            sdPath = fileOperationsAndroid.createFile(activity.getPackageName());

            String fileName = System.currentTimeMillis() + ".jpg";
            File out = new File(sdPath, fileName);
            mOutPutFileUri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, 2);
        }
    }

    public void authenticationClick(View v) {
        if (handlerPhone == null || "".equals(handlerPhone)) {
            CommonUtil.getCommonUtil().showMessage(activity, "请先进行用户拍照");
            return;
        }
        // Assumes the clicked view is a LinearLayout; disabling it stops repeat uploads until
        // MyHandler receives a message.
        LinearLayout llupload = (LinearLayout) v;
        // Re-enabled when the handler receives the response.
        llupload.setClickable(false);
        uploadView = llupload;
        showProgressDialog("照片上传中...");

        // Only the first entry flagged "D" receives the photo; with no such entry the bean is sent
        // unchanged.
        if (picturesInfo_Bean != null && picturesInfo_Bean.picturesInfo != null) {
            for (int iPictures = 0; iPictures < picturesInfo_Bean.picturesInfo.size(); iPictures++) {
                if ("D".equals(picturesInfo_Bean.picturesInfo.get(iPictures).picFlag)) {
                    picturesInfo_Bean.picturesInfo.get(iPictures).orderInfo = handlerPhone;
                    break;
                }
            }
        }

        UpLoadPicturesFileToFtpRequest pUpLoadPicturesFileToFtpRequest = new UpLoadPicturesFileToFtpRequest(pageThreadList, handler, 57, picturesInfo_Bean, olId);
        pUpLoadPicturesFileToFtpRequest.sendRequest();
    }

    public void changeCameraClick(View v) {
        // Toggles between "1" and "0" and swaps the background to match; any tag other than "1"
        // becomes "1".
        if ("1".equals(btnChangeCamera.getTag().toString())) {
            btnChangeCamera.setBackground(getResources().getDrawable(R.drawable.bg_home_menu4));
            btnChangeCamera.setTag("0");
        } else {
            btnChangeCamera.setBackground(getResources().getDrawable(R.drawable.bg_home_menu7));
            btnChangeCamera.setTag("1");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Android may destroy this activity while the camera runs, so the target URI and directory
        // must survive recreation for onActivityResult to find the file.
        outState.putParcelable("mOutPutFileUri", mOutPutFileUri);
        outState.putString("sdPath", sdPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mOutPutFileUri = savedInstanceState.getParcelable("mOutPutFileUri");
        // Falls back to the current sdPath when the key is absent.
        sdPath = savedInstanceState.getString("sdPath", sdPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://人脸拍照页面返回
                if (resultCode == RESULT_OK) {
                    try {
                        // A failure while decoding or encoding is logged and leaves handlerPhone
                        // as it was, so the upload stays blocked if no earlier photo exists.
                        Bitmap bm = CompressionImage.getCompressionImage().decodeFile(mOutPutFileUri.getPath());
                        Drawable drawable = new BitmapDrawable(bm);
                        ivCustPhoto.setBackgroundDrawable(drawable);
                        ivCustPhoto.setVisibility(View.VISIBLE);
                        llCustPhoto.setVisibility(View.GONE);
                        // The string is taken before the file is deleted, because getSmallBitmap
                        // reads from that path.
                        handlerPhone = BitmapCommpress.getBitmapCommpress().getSmallBitmap(mOutPutFileUri.getPath());

                        //释放本地图片
                        fileOperationsAndroid.deleteFile(mOutPutFileUri.getPath());
                    } catch (Exception e) {
                        Log.e(e.getMessage());
                    }
                }
                break;
            case 2://系统相机返回
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "图像处理中，请稍等...", Toast.LENGTH_SHORT).show();

                    // The rotation reported for the file is applied before watermarking, so the
                    // text lands on the upright image.
                    int degree = fileOperationsJava.getBitmapDegree(mOutPutFileUri.getPath());
                    Bitmap bitmap = CompressionImage.getCompressionImage().decodeFile(mOutPutFileUri.getPath());
                    if (degree != 0) {
                        bitmap = fileOperationsJava.rotateBitmapByDegree(bitmap, degree);
                    }

                    // Three copies of the notice, each followed by the current date and separated
                    // by spaces, form the watermark text.
                    String context = "仅用于电信业务办理 " + CommonUtil.getCommonUtil().getDate()
                            + "       仅用于电信业务办理 " + CommonUtil.getCommonUtil().getDate()
                            + "       仅用于电信业务办理 " + CommonUtil.getCommonUtil().getDate();

                    //加水印
                    Bitmap pBitmap = PictureWatermark.getPictureWatermark().watermarkBitmap(bitmap, null, context);
                    byte[] dataByte2 = BitmapCommpress.getBitmapCommpress().bitmap2Bytes(pBitmap);
                    // The original capture is removed, and the watermarked bytes go to a new file
                    // named from a later timestamp.
                    fileOperationsAndroid.deleteFile(mOutPutFileUri.getPath());

                    //重新保存到本地
                    String fileName = System.currentTimeMillis() + ".jpg";
                    fileOperationsJava.byte2File(dataByte2, sdPath, fileName);

                    Drawable drawable = new BitmapDrawable(pBitmap);
                    ivCustPhoto.setBackgroundDrawable(drawable);
                    ivCustPhoto.setVisibility(View.VISIBLE);
                    llCustPhoto.setVisibility(View.GONE);
                    // As in case 1, the string is read from the new file, and only then is that
                    // file deleted.
                    handlerPhone = BitmapCommpress.getBitmapCommpress().getSmallBitmap(sdPath + File.separator + fileName);

                    //释放本地图片
                    fileOperationsAndroid.deleteFile(sdPath + File.separator + fileName);
                }
                break;
            default:
                break;
        }

    }

    public class MyHandler extends CommonHandler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for any message code, not only 57, before the switch.
            if (uploadView != null) {
                uploadView.setClickable(true);
            }
            switch (msg.what) {
                case 57:
                    // Hands the server's virOlId and picturesInfo back on the launching intent,
                    // which is the same object passed to setResult, then closes the screen.
                    String virOlId = msg.getData().getString("virOlId");
                    String picturesInfo = msg.getData().getString("picturesInfo");

                    CommonUtil.getCommonUtil().showMessage(YXSPhotoProcessActivity.this.activity, "照片上传成功!");
                    Intent intentData = getIntent();
                    intentData.putExtra("virOlId", virOlId);
                    intentData.putExtra("picturesInfo", picturesInfo);
                    setResult(RESULT_OK, getIntent());
                    finish();
                    break;
            }
        }
    }
}
