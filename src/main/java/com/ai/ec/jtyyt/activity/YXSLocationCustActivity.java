/*
 * Finds a customer by access number, certificate number, contract number or customer code within a
 * chosen region and product type, then verifies that customer before opening the selected business
 * screen. initData starts requests for certificate types and region trees and fills the product
 * list, and each reply arrives in MyHandler under a message code. pageSearch sends the search
 * (code 5), and its reply either shows a result list, rejects the customer, finishes directly, or
 * opens the verification dialog built by createCustAuth. Each passed verification is logged with
 * SaveAuthRecordRequest and ends in AuthSucessDo, which routes onward. Card readers return
 * certificate numbers through onActivityResult: 206 fills the search field and 205 fills the
 * dialog fields.
 */
package com.ai.ec.jtyyt.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.YXSBaseActivity;
import com.ai.ec.jtyyt.bean.Area_item_Bean;
import com.ai.ec.jtyyt.bean.CerdType_List_Bean;
import com.ai.ec.jtyyt.bean.CerdType_item_Bean;
import com.ai.ec.jtyyt.bean.CustInfo_List_Bean;
import com.ai.ec.jtyyt.bean.IdCard_Bean;
import com.ai.ec.jtyyt.bean.QuerySecondBussinessMenuAuth_Bean;
import com.ai.ec.jtyyt.bean.Select_List_Bean;
import com.ai.ec.jtyyt.bean.Select_item_Bean;
import com.ai.ec.jtyyt.bluetooth.DetectActivity;
import com.ai.ec.jtyyt.controls.AreaViewWheel;
import com.ai.ec.jtyyt.controls.ClearEditText;
import com.ai.ec.jtyyt.controls.ViewCertType;
import com.ai.ec.jtyyt.controls.ViewSelect;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.portal.AreaChildenRequest;
import com.ai.ec.jtyyt.portal.AreaRequest;
import com.ai.ec.jtyyt.portal.CerdTypeRequest;
import com.ai.ec.jtyyt.portal.CustAuthRequest;
import com.ai.ec.jtyyt.portal.CustAuthSendRequest;
import com.ai.ec.jtyyt.portal.CustAuthSmsValidRequest;
import com.ai.ec.jtyyt.portal.CustCertAuthRequest;
import com.ai.ec.jtyyt.portal.QuerySecondBusinessMenuAuthRequest;
import com.ai.ec.jtyyt.portal.SaveAuthRecordRequest;
import com.ai.ec.jtyyt.portal.SearchCustRequest;
import com.ai.ec.jtyyt.settings.AppSettings;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位客户页面
 */
public class YXSLocationCustActivity extends YXSBaseActivity {

    /**
     * Old-customer and new-customer tab views, kept inside llType; isShowNewCust decides in
     * initView whether the row is shown at all.
     */
    LinearLayout llOldCust;
    LinearLayout llNewCust;
    TextView tvOldCust;
    TextView tvNewCust;
    View vOldCust;
    View vNewCust;

    /**
     * Search bar. tvSelectProdType's tag holds the product code sent with the search,
     * tvSelectCerdType shows the chosen search key, and ibSpecifiesNumber's R.id.id0 tag holds a
     * boolean flag.
     */
    TextView tvSelectProdType;
    TextView tvSelectCerdType;
    TextView tvAreaName;
    ClearEditText etInputContext;
    ImageButton ibSpecifiesNumber;

    /**
     * Card-reader chooser built by pageBluetoothClick; bCertTypeCompleteListener reads its
     * selectValue to decide which reader activity to start.
     */
    ViewCertType pageCertType;

    /**
     * Product choices built once in initProdType and handed to each new ViewSelect that
     * pageProdClick creates.
     */
    Select_List_Bean pageSelectProdListBean;
    ViewSelect pageProdViewSelect;

    /**
     * Search-key choices built when the certificate-type reply (code 4) arrives.
     * pageViewSelect.selectValue is the search mode: "-1" is access number and "1" is resident ID
     * card. Many branches in this class read it.
     */
    Select_List_Bean pageSelectListBean;
    ViewSelect pageViewSelect;

    /**
     * Region wheel. Its searchCityId is preferred over the application's stored region beans in
     * pageSearch and is copied into the search result in case 5.
     */
    AreaViewWheel pageViewWheel;
    PopupWindow pageAreaPop;

    /**
     * The one shared selection popup. closePop dismisses it before any other popup is created, so
     * only one of them is on screen at a time.
     */
    PopupWindow pagePopWindow;
    /**
     * Region id worked out by the last pageSearch. The certificate checks sent from the
     * verification dialog reuse it, so it must be set before the dialog opens.
     */
    String areaId;

    AppSettings settings;

    /**
     * The verification dialog built by createCustAuth. closeDialogHire dismisses it and clears
     * this field.
     */
    Dialog dialogHire;

    /**
     * True when the dialog was built from second-level menu rules. Every auth record then sends
     * validate level "2" instead of "1".
     */
    boolean haveTwoMenu;

    /**
     * One panel per verification method. The tab buttons keep exactly one panel visible, and that
     * panel decides both which request bSure sends and which branch case 35 takes.
     */
    LinearLayout llProd;
    LinearLayout llCert;
    LinearLayout llSMS;
    LinearLayout llEmployerUser;
    LinearLayout llEmployer;
    LinearLayout llUser;

    EditText etAuthPwd;

    EditText etCertID;
    TextView tvAuthSelectCerdType;
    private LinearLayout llAuthCertType;

    private LinearLayout llRandomCode;
    private TextView tvRandomCode;

    EditText etAuthEmployerUserOrganize;
    private LinearLayout llAuthEmployerUserCertType;

    EditText etEmployerUserCertID;
    private LinearLayout llAuthUserCertType;
    TextView tvUserAccount;
    EditText etUserCertID;

    EditText etAuthEmployerOrganize;

    Button btnProdType;
    Button btnCertType;
    Button btnSMSType;
    Button btnEmployerUserType;
    Button btnEmployerType;
    Button btnUserType;

    Button btnAuthMore;

    LinearLayout llType;
    LinearLayout llCertType;

    /**
     * Second-level menu rules from reply code 33. createCustAuth reads them only when haveTwo is
     * true.
     */
    QuerySecondBussinessMenuAuth_Bean pQuerySecondBussinessMenuAuth_Bean;

    Button btnAuthReadCard;

    /**
     * Runs before initData, which writes to tvAreaName and etInputContext bound here. The handler
     * is created first so that every later request has a place to post its reply.
     */
    @Override
    public void initView() {
        handler = new MyHandler();

        setContentView(R.layout.activity_yxslocation_cust);
        // 默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // custLocation is false unless the caller passes it as true. AuthSucessDo reads it to
        // decide between simply finishing and opening the next business screen.
        if (null != getIntent().getExtras()) {
            application.custLocation = getIntent().getExtras().getBoolean("custLocation", false);
        } else {
            application.custLocation = false;
        }

        tvSelectProdType = (TextView) findViewById(R.id.tvSelectProdType);
        tvSelectCerdType = (TextView) findViewById(R.id.tvSelectCerdType);
        tvAreaName = (TextView) findViewById(R.id.tvAreaName);
        ibSpecifiesNumber = (ImageButton) findViewById(R.id.ibSpecifiesNumber);
        etInputContext = (ClearEditText) findViewById(R.id.etInputContext);
        // 老客户&新客户
        llType = (LinearLayout) findViewById(R.id.llType);
        llOldCust = (LinearLayout) findViewById(R.id.llOldCust);
        llNewCust = (LinearLayout) findViewById(R.id.llNewCust);
        tvOldCust = (TextView) findViewById(R.id.tvOldCust);
        tvNewCust = (TextView) findViewById(R.id.tvNewCust);
        vOldCust = findViewById(R.id.vOldCust);
        vNewCust = findViewById(R.id.vNewCust);
        llCertType = (LinearLayout) findViewById(R.id.llCertType);
        // Shows the old/new customer tabs only when the current menu's name contains none of the
        // keywords listed in isShowNewCust.
        if (isShowNewCust()) {
            llType.setVisibility(View.VISIBLE);
        } else {
            llType.setVisibility(View.GONE);
        }

        // 让字体变大（hint）
        SpannableString ss = new SpannableString("请输入接入号码");
        // 新建一个属性对象,设置文字的大小
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        // 附加属性到文本
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置hint
        etInputContext.setHint(new SpannedString(ss));
    }

    @Override
    public void initData() {
        // The stored area name is shown at once; initArea may overwrite it later with region names
        // from the application cache.
        settings = new AppSettings(activity);
        tvAreaName.setText(settings.getAreaName());

        // Created with null arguments so that a wheel always exists. pageSearch and showAreaPop
        // therefore take their wheel branches and read its ids before any region has been picked.
        pageViewWheel = new AreaViewWheel(null, null);

        // The certificate-type reply (code 4) builds pageViewSelect. Until it arrives, pageSearch
        // returns without searching because pageViewSelect is still null.
        showProgressDialogNoCancel("");
        CerdTypeRequest pCerdTypeRequest = new CerdTypeRequest(pageThreadList, handler, 4);
        pCerdTypeRequest.sendRequest();

        // 加载区域
        initArea();

        // 加载产品类型
        initProdType();

        // 给输入框设置监听器
        etInputContext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key runs the same path as the search button. Returning
                // false leaves the editor's default action handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 调用搜索方法
                    pageSearch(null);
                }
                return false;
            }
        });
    }

    /**
     * 加载产品类型
     */
    public void initProdType() {
        tvSelectProdType.setText("移动手机");
        tvSelectProdType.setTag("12");
        pageSelectProdListBean = new Select_List_Bean();
        pageSelectProdListBean.selectList = new ArrayList<Select_item_Bean>();
        Select_item_Bean selectItem1 = new Select_item_Bean("12", "移动手机", "12");
        pageSelectProdListBean.selectList.add(selectItem1);
        Select_item_Bean selectItem2 = new Select_item_Bean("10", "固话", "10");
        pageSelectProdListBean.selectList.add(selectItem2);
        Select_item_Bean selectItem3 = new Select_item_Bean("11", "宽带", "11");
        pageSelectProdListBean.selectList.add(selectItem3);
        Select_item_Bean selectItem4 = new Select_item_Bean("16", "ITV（天翼高清）", "16");
        pageSelectProdListBean.selectList.add(selectItem4);
    }

    /**
     * 查询按钮
     */
    public void pageSearch(View target) {
        // 接入号码
        if (!CommonUtil.getCommonUtil().isNull(activity, etInputContext, null, etInputContext.getHint().toString())) {
            // Certificate types are not loaded yet, so the search mode is unknown and nothing is
            // sent.
            if (null == pageViewSelect || null == pageViewSelect.selectValue) {
                return;
            }

            // Only mode "1" (resident ID card) is format-checked. Access numbers, contract
            // numbers, customer codes and other certificates go through unchecked.
            if (!"-1".equals(pageViewSelect.selectValue)) {
                if ("1".equals(pageViewSelect.selectValue)) {
                    String error = "";
                    if (!"".equals(etInputContext.getText().toString().trim())) {
                        // The pattern reads as: 6 digits not starting with 0, a 4-digit year not
                        // starting with 0, month 01–12, a two-digit day, 3 digits, then a digit or
                        // an uppercase X. For example, 110101199003071234 splits into 110101,
                        // 1990, 03, 07, 123 and 4, and it matches. A lowercase x fails.
                        String check = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}(\\d|X)$";
                        Pattern regex = Pattern.compile(check);
                        Matcher matcher = regex.matcher(etInputContext.getText().toString().trim());
                        boolean isMatched = matcher.matches();
                        if (!isMatched) {
                            // error starts empty in this method, so the message is set and focus
                            // returns to the field before the message is shown.
                            if ("".equals(error)) {
                                error = "请输入合法的18位身份证号";
                                etInputContext.requestFocus();
                            } else {
                                error += "\n";
                                error += "请输入合法的18位身份证号";
                            }

                            // 提示
                            CommonUtil.getCommonUtil().showMessage(activity, error);
                            return;
                        }
                    }
                }
            }
        } else {
            return;
        }

        // The region is picked in order: the wheel's city id, then the application's city bean,
        // then its province bean. Every "ch" is stripped from the stored ids, so an id "ch12"
        // becomes "12". The wheel's own city id is used as it is.
        settings = new AppSettings(activity);
        // 客户搜索
        areaId = null;

        if (pageViewWheel != null) {
            if (pageViewWheel.searchCityId != null) {
                // 地市Id
                areaId = pageViewWheel.searchCityId;
            } else {
                // 省Id
                if (null == CommonApplication.getInstance().areaItemBean_City) {
                    areaId = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
                } else {
                    areaId = CommonApplication.getInstance().areaItemBean_City.commonRegionId;
                }
                areaId = areaId.replaceAll("ch", "");
            }
        } else {
            // 省Id
            if (null == CommonApplication.getInstance().areaItemBean_City) {
                areaId = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
            } else {
                areaId = CommonApplication.getInstance().areaItemBean_City.commonRegionId;
            }
            areaId = areaId.replaceAll("ch", "");
        }

        // 产品
        showProgressDialog("");
        // Stored in the application so that the chosen product code is still available after this
        // activity has finished.
        CommonApplication.getInstance().searchProdType = tvSelectProdType.getTag().toString();
        // 发送请求
        SearchCustRequest pSearchCustRequest = new SearchCustRequest(pageThreadList, handler, 5, areaId,
                pageViewSelect.selectValue, etInputContext.getText().toString().trim(),
                CommonApplication.getInstance().searchProdType);
        pSearchCustRequest.sendRequest();
    }

    /**
     * 关闭弹出窗口
     */
    public void closePop() {
        // Dismissing and then clearing the field makes repeated calls harmless, and every popup
        // opener calls this first.
        if (pagePopWindow != null) {
            pagePopWindow.dismiss();
            pagePopWindow = null;
        }
    }

    /**
     * 产品类型弹出框按钮
     * 
     * @param target
     */
    public void pageProdClick(View target) {
        // The keyboard is hidden first so the bottom-anchored popup is not covered.
        closePop();
        hideKeyboard(target);
        View popupView = getLayoutInflater().inflate(R.layout.pop_selectview, null);
        TextView tvPrompt = (TextView) popupView.findViewById(R.id.tvPrompt);
        tvPrompt.setText("请选择");

        pagePopWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        pagePopWindow.setTouchable(true);
        pagePopWindow.setFocusable(true);

        // 设置PopupWindow弹出窗体的动画效果
        pagePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Preselects the product currently held in the tag so the wheel opens on it.
        String selectValue = null;
        if (tvSelectProdType.getTag() != null) {
            selectValue = tvSelectProdType.getTag().toString();
        }

        // A new ViewSelect is made for each popup, so bProdCompleteListener reads the selection
        // from the latest instance.
        pageProdViewSelect = new ViewSelect(activity, tvSelectProdType, popupView, bProdCompleteListener);
        pageProdViewSelect.initWheel(selectValue, pageSelectProdListBean);
        pagePopWindow.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 产品按钮确定事件
     */
    View.OnClickListener bProdCompleteListener = new View.OnClickListener() {
        // Copies the chosen value into the tag that pageSearch sends; closing the popup without
        // confirming leaves the tag unchanged.
        public void onClick(View arg0) {
            closePop();
            tvSelectProdType.setTag(pageProdViewSelect.selectValue);
        }
    };

    /**
     * 证件类型弹出框按钮
     * 
     * @param target
     */
    public void pageCredClick(View target) {
        closePop();
        hideKeyboard(target);
        View popupView = getLayoutInflater().inflate(R.layout.pop_selectview, null);
        TextView tvPrompt = (TextView) popupView.findViewById(R.id.tvPrompt);
        tvPrompt.setText("请选择");

        pagePopWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        pagePopWindow.setTouchable(true);
        pagePopWindow.setFocusable(true);

        // 设置PopupWindow弹出窗体的动画效果
        pagePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Carries the previous search mode into the new wheel before pageViewSelect is replaced by
        // the new instance.
        String selectValue = null;
        if (pageViewSelect != null) {
            selectValue = pageViewSelect.selectValue;
        }

        pageViewSelect = new ViewSelect(activity, tvSelectCerdType, popupView, bCompleteListener);
        pageViewSelect.initWheel(selectValue, pageSelectListBean);
        pagePopWindow.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 证件类型按钮确定事件
     */
    View.OnClickListener bCompleteListener = new View.OnClickListener() {
        // Runs when a search key is confirmed. It resets the hint, the specifies-number flag, the
        // input length and the reader row so they all match the new mode.
        public void onClick(View arg0) {
            closePop();

            // 提示用户选择的证件类型是什么
            etInputContext.setHint("请输入" + tvSelectCerdType.getText().toString());

            // In access-number mode the specifies-number flag starts on, and in any other mode it
            // is forced off. pageSpecifiesNumber can toggle it only in access-number mode.
            if ("-1".equals(pageViewSelect.selectValue)) {
                ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_on);
                ibSpecifiesNumber.setTag(R.id.id0, true);
            } else {
                ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_click);
                ibSpecifiesNumber.setTag(R.id.id0, false);
            }

            String cerdType = tvSelectCerdType.getText().toString();
            // Resident ID numbers are capped at 18 characters to match the pattern in pageSearch,
            // and the card-reader row appears; other keys allow 50 characters.
            if (cerdType != null && cerdType.indexOf("居民身份证") >= 0) {
                etInputContext.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(18)
                });// 限制输入框长度为18个字符
                llCertType.setVisibility(View.VISIBLE);
            } else {
                etInputContext.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(50)
                });// 限制输入框长度为50个字符
                llCertType.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 再次认证证件类型弹出框按钮
     * 
     * @param target
     */
    public void pageAuthCredClick(View target) {
        // Lists arrCERT_NAME, which case 4 builds in step with arrCERT_CODE, so the same index
        // gives a name and its code.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择");

        builder.setItems(arrCERT_NAME, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                tvAuthSelectCerdType.setText(arrCERT_NAME[which]);
                tvAuthSelectCerdType.setTag(arrCERT_CODE[which]);
                // For a resident ID card the number field is disabled, so the number has to come
                // from a card read (request code 205) through onActivityResult.
                if (arrCERT_NAME[which].indexOf("居民身份证") >= 0) {
                    llAuthCertType.setVisibility(View.VISIBLE);
                    etCertID.setEnabled(false);
                } else {
                    llAuthCertType.setVisibility(View.GONE);
                    etCertID.setEnabled(true);
                }
            }
        });
        builder.create().show();
    }

    /**
     * 蓝牙类型弹出框按钮
     * 
     * @param target
     */
    public void pageBluetoothClick(View target) {
        // Offers two reader choices, value "0" for Bluetooth and "1" for NFC; the confirm listener
        // maps each value to an activity.
        Select_List_Bean select_CertType = new Select_List_Bean();

        select_CertType.selectList = new ArrayList<Select_item_Bean>();
        // 蓝牙类型项
        Select_item_Bean pSelect_item_BeanBlue = new Select_item_Bean();
        pSelect_item_BeanBlue.id = "0";
        pSelect_item_BeanBlue.name = "蓝牙识别";
        pSelect_item_BeanBlue.tag = "0";

        // NFC类型项
        Select_item_Bean pSelect_item_BeanNfc = new Select_item_Bean();
        pSelect_item_BeanNfc.id = "1";
        pSelect_item_BeanNfc.name = "NFC识别";
        pSelect_item_BeanNfc.tag = "1";

        select_CertType.selectList.add(pSelect_item_BeanBlue);
        select_CertType.selectList.add(pSelect_item_BeanNfc);

        closePop();

        hideKeyboard(target);
        View popupView = getLayoutInflater().inflate(R.layout.pop_viewcerttype, null);

        pagePopWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        pagePopWindow.setTouchable(true);
        pagePopWindow.setFocusable(true);

        // 设置PopupWindow弹出窗体的动画效果
        pagePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // No preselection is passed, so the reader choice always starts from ViewCertType's own
        // default.
        String selectValue = null;
        pageCertType = new ViewCertType(activity, popupView, bCertTypeCompleteListener, bCertTypeCancelListener);
        pageCertType.initWheel(selectValue, select_CertType);
        pagePopWindow.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 读卡方式确定事件
     */
    public View.OnClickListener bCertTypeCompleteListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            closePop();

            // Every reader started from here uses request code 206, so onActivityResult writes the
            // card number into the search field.
            if ("0".equals(pageCertType.selectValue)) {
                // 调用蓝牙类型事件
                Intent intent = new Intent(activity, DetectActivity.class);
                startActivityForResult(intent, 206);
            } else if ("1".equals(pageCertType.selectValue)) {
                // 判断是否支持NFC
                int iResult = hasNfc(YXSLocationCustActivity.this);
                // The branches treat 2 as NFC present and on, and 1 as present but switched off.
                // Anything else is reported as unsupported.
                if (iResult == 2) {
                    // Level 19 is Android 4.4, the minimum stated in the message shown to the
                    // user.
                    if (getSDKVersionNumber() < 19) {
                        CommonUtil.getCommonUtil().showMessage(activity, "NFC功能要求安卓系统版本至少是4.4");
                    } else {
                        // 调用NFC类型事件
                        Intent intent = new Intent(activity, WSaleCloudActivity.class);
                        intent.putExtra("cloudType", "nfc");
                        startActivityForResult(intent, 206);
                    }

                } else if (iResult == 1) {
                    CommonUtil.getCommonUtil().showMessage(activity, "请先开启NFC功能!");

                    // 引导用户去开NFC
                    Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                    startActivity(intent);
                } else {
                    CommonUtil.getCommonUtil().showMessage(activity, "此手机不支持NFC功能!");
                }

            } else if ("2".equals(pageCertType.selectValue)) {
                // 调用OTG类型事件
                Intent intent = new Intent(activity, WSaleCloudActivity.class);
                intent.putExtra("cloudType", "otg");
                startActivityForResult(intent, 206);
            }

        }
    };

    /**
     * Closes the reader chooser without starting any reader.
     */
    public View.OnClickListener bCertTypeCancelListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            closePop();
        }
    };

    /**
     * 指定号码按钮
     * 
     * @param taraget
     */
    public void pageSpecifiesNumber(View taraget) {
        // Works only in access-number mode. The R.id.id0 tag holds "true" or "false", and case 5
        // and createCustAuth read it back.
        if (null != pageViewSelect && "-1".equals(pageViewSelect.selectValue)) {
            // The tag was set when the mode was chosen, either in case 4 or in bCompleteListener,
            // so it is not null once pageViewSelect exists.
            boolean bSpecifiesNumber = Boolean.valueOf(ibSpecifiesNumber.getTag(R.id.id0).toString());
            if (bSpecifiesNumber) {
                ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_click);
                ibSpecifiesNumber.setTag(R.id.id0, false);
            } else {
                ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_on);
                ibSpecifiesNumber.setTag(R.id.id0, true);
            }
        }
    }

    /**
     * Province-level and city-level region trees. Both are copies of the arrays cached in
     * CommonApplication and are handed to AreaViewWheel.
     */
    JSONArray areaParentTreeOfChannel;
    JSONArray areaNextLevelTreeOfChannel;

    /**
     * 加载本地存放的区域
     */
    public void initArea() {
        // With no cached provinces, this requests them (code 21) and returns. Case 21 then
        // requests the children of each province, so nothing below runs in that case.
        if (CommonApplication.getInstance().areaResources_Provice == null
                || CommonApplication.getInstance().areaResources_Provice.length() == 0) {
            // 获取区域
            areaRequest();
            return;
        } else {
            areaParentTreeOfChannel = CommonApplication.getInstance().areaResources_Provice;
        }

        // Shows "province + city" when both are stored and the province alone otherwise. This
        // overwrites the name taken from AppSettings in initData.
        if (CommonApplication.getInstance().areaItemBean_Provice != null) {
            if (CommonApplication.getInstance().areaItemBean_City != null) {
                tvAreaName.setText(CommonApplication.getInstance().areaItemBean_Provice.regionName
                        + CommonApplication.getInstance().areaItemBean_City.regionName);
            } else {
                tvAreaName.setText(CommonApplication.getInstance().areaItemBean_Provice.regionName);
            }
        }

        JSONArray city = CommonApplication.getInstance().areaResources_City;
        // Without cached cities, sends one child request (code 22) per province. Each one opens a
        // progress dialog, so a tree with n provinces triggers n requests.
        if (city == null || city.length() == 0) {
            for (int i = 0; i < areaParentTreeOfChannel.length(); i++) {
                try {
                    areaChildenRequest(areaParentTreeOfChannel.getJSONObject(i).getString("commonRegionId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            areaNextLevelTreeOfChannel = CommonApplication.getInstance().areaResources_City;
        }
    }

    /**
     * Reply code 21 reads the province tree back from CommonApplication rather than from the
     * message.
     */
    public void areaRequest() {
        showProgressDialog("");
        AreaRequest pAreaRequest = new AreaRequest(pageThreadList, handler, 21);
        pAreaRequest.sendRequest();
    }

    /**
     * Reply code 22 likewise reads areaResources_City from CommonApplication and not from the
     * message bundle.
     */
    public void areaChildenRequest(String parentAreaId) {
        showProgressDialog("");
        AreaChildenRequest pAreaChildenRequest = new AreaChildenRequest(pageThreadList, handler,
                22, parentAreaId);
        pAreaChildenRequest.sendRequest();
    }

    /**
     * 区域点击事件
     * 
     * @param target
     */
    public void pageAreaClick(View target) {
        // Same behaviour as pageSwitchCommonRegion. Both are separate click handlers that lead to
        // showAreaPop.
        closePop();
        hideKeyboard(target);

        showAreaPop(target);
    }

    /**
     * 区域切换点击事件
     * 
     * @param target
     */
    public void pageSwitchCommonRegion(View target) {
        closePop();
        hideKeyboard(target);

        showAreaPop(target);
    }

    /**
     * 显示区域弹出框
     */
    public void showAreaPop(View target) {
        // With no province tree loaded, for example while the code-21 request is still pending,
        // the click does nothing.
        if (areaParentTreeOfChannel == null || areaParentTreeOfChannel.length() == 0) {
            return;
        }

        View popupView = getLayoutInflater().inflate(R.layout.pop_wheelview, null);
        pageAreaPop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        pageAreaPop.setTouchable(true);
        pageAreaPop.setFocusable(true);

        // 设置PopupWindow弹出窗体的动画效果
        pageAreaPop.setAnimationStyle(R.style.mypopwindow_anim_style);

        String searchProvinceId = "";
        String searchCityId = "";
        // Reuses the previous wheel's selection as the starting point for the new wheel, which
        // replaces pageViewWheel and writes into tvAreaName.
        if (pageViewWheel != null) {
            searchProvinceId = pageViewWheel.searchProvinceId;
            searchCityId = pageViewWheel.searchCityId;

            pageViewWheel = new AreaViewWheel(activity, tvAreaName, popupView, pageAreaPop);
            pageViewWheel.initWheel(areaParentTreeOfChannel, areaNextLevelTreeOfChannel, searchProvinceId,
                    searchCityId);
        } else {
            // Used only when no wheel exists. It seeds the wheel from the application beans,
            // passing the province by commonRegionId but the city by regionName.
            if (CommonApplication.getInstance().areaItemBean_Provice != null) {
                searchProvinceId = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
            }

            if (CommonApplication.getInstance().areaItemBean_City != null) {
                searchCityId = CommonApplication.getInstance().areaItemBean_City.regionName;
            }

            pageViewWheel = new AreaViewWheel(activity, tvAreaName, popupView, pageAreaPop);
            pageViewWheel.initWheel(areaParentTreeOfChannel, areaNextLevelTreeOfChannel, searchProvinceId,
                    searchCityId);
        }

        pageAreaPop.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Clearing the field after dismissing lets createCustAuth and the success paths call this more
     * than once.
     */
    public void closeDialogHire() {
        if (dialogHire != null) {
            dialogHire.dismiss();
            dialogHire = null;
        }
    }

    /**
     * 鉴权时调用蓝牙读卡
     * 
     * @param target
     */
    public void pageAuthBluetoothClick(View target) {
        // 调用蓝牙类型事件
        Intent intent = new Intent(activity, DetectActivity.class);
        // Request code 205 sends the card number to the dialog's certificate fields instead of the
        // search field.
        startActivityForResult(intent, 205);
    }

    /**
     * 调用NFC
     * 
     * @param target
     */
    public void pageAuthNfc(View target) {
        // 判断是否支持NFC
        int iResult = hasNfc(YXSLocationCustActivity.this);
        // Same NFC checks as in the search-side reader chooser, but the result comes back under
        // 205.
        if (iResult == 2) {
            if (getSDKVersionNumber() < 19) {
                CommonUtil.getCommonUtil().showMessage(activity, "NFC功能要求安卓系统版本至少是4.4");
            } else {
                // 调用NFC类型事件
                Intent intent = new Intent(activity, WSaleCloudActivity.class);
                intent.putExtra("cloudType", "nfc");
                startActivityForResult(intent, 205);
            }
        } else if (iResult == 1) {
            CommonUtil.getCommonUtil().showMessage(activity, "请先开启NFC功能!");

            // 引导用户去开NFC
            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
            startActivity(intent);
        } else {
            CommonUtil.getCommonUtil().showMessage(activity, "此手机不支持NFC功能!");
        }
    }

    /**
     * OTG reader for the dialog, also returning under request code 205.
     */
    public void pageAuthOtg(View target) {
        // 调用OTG类型事件
        Intent intent = new Intent(activity, WSaleCloudActivity.class);
        intent.putExtra("cloudType", "otg");
        startActivityForResult(intent, 205);
    }

    /** 重新认证 */
    public void createCustAuth(boolean haveTwo) {
        closeDialogHire();

        // Kept in a field because the handler's success and failure cases run later and choose the
        // validate level from it.
        this.haveTwoMenu = haveTwo;
        // 如果返回到上一页所需重新认证，则清空此次认证标记
        application.isJumpAuth = false;

        View popupView = addView(R.layout.dialog_custauth);

        // Not cancelable, so the dialog closes only through its buttons or a success path.
        dialogHire = showDialog(popupView, false);
        dialogHire.setCancelable(false);
        dialogHire.show();

        etAuthPwd = (EditText) popupView.findViewById(R.id.etAuthPwd);

        btnProdType = (Button) popupView.findViewById(R.id.btnProdType);
        btnCertType = (Button) popupView.findViewById(R.id.btnCertType);
        btnSMSType = (Button) popupView.findViewById(R.id.btnSMSType);
        btnEmployerUserType = (Button) popupView.findViewById(R.id.btnEmployerUserType);
        btnEmployerType = (Button) popupView.findViewById(R.id.btnEmployerType);
        btnUserType = (Button) popupView.findViewById(R.id.btnUserType);
        btnAuthMore = (Button) popupView.findViewById(R.id.btnAuthMore);

        llProd = (LinearLayout) popupView.findViewById(R.id.llProd);
        llCert = (LinearLayout) popupView.findViewById(R.id.llCert);
        llSMS = (LinearLayout) popupView.findViewById(R.id.llSMS);
        llEmployerUser = (LinearLayout) popupView.findViewById(R.id.llEmployerUser);
        llEmployer = (LinearLayout) popupView.findViewById(R.id.llEmployer);
        llUser = (LinearLayout) popupView.findViewById(R.id.llUser);

        final EditText etSMS = (EditText) popupView.findViewById(R.id.etSMS);

        etCertID = (EditText) popupView.findViewById(R.id.etCertID);
        tvAuthSelectCerdType = (TextView) popupView.findViewById(R.id.tvAuthSelectCerdType);
        llAuthCertType = (LinearLayout) popupView.findViewById(R.id.llAuthCertType);
        
        llRandomCode=(LinearLayout) popupView.findViewById(R.id.llRandomCode);
        tvRandomCode=(TextView) popupView.findViewById(R.id.tvRandomCode);

        // The certificate-check tab starts on the customer's own certificate type. The tag holds
        // the code that bSure sends and that case 36 logs.
        tvAuthSelectCerdType.setText(application.custInfoBean.custInfos.get(0).identityName);
        tvAuthSelectCerdType.setTag(application.custInfoBean.custInfos.get(0).identityCd);

        etAuthEmployerUserOrganize = (EditText) popupView.findViewById(R.id.etAuthEmployerUserOrganize);
        llAuthEmployerUserCertType = (LinearLayout) popupView.findViewById(R.id.llAuthEmployerUserCertType);

        etEmployerUserCertID = (EditText) popupView.findViewById(R.id.etEmployerUserCertID);
        llAuthUserCertType = (LinearLayout) popupView.findViewById(R.id.llAuthUserCertType);
        tvUserAccount = (TextView) popupView.findViewById(R.id.tvUserAccount);
        etUserCertID = (EditText) popupView.findViewById(R.id.etUserCertID);

        etAuthEmployerOrganize = (EditText) popupView.findViewById(R.id.etAuthEmployerOrganize);

        etAuthEmployerOrganize.setHint("请输入" + application.custInfoBean.custInfos.get(0).identityName);
        etAuthEmployerUserOrganize.setHint("请输入" + application.custInfoBean.custInfos.get(0).identityName);

        // A name containing 身份证 (identity card) but not 军人 (military) counts as a resident ID. The
        // number field is then read-only and is filled by a card read. Military names such as
        // "军人身份证件" also contain 身份证, which is why the second test exists.
        if (application.custInfoBean.custInfos.get(0).identityName.indexOf("身份证") >= 0
                && application.custInfoBean.custInfos.get(0).identityName.indexOf("军人") < 0) {
            llAuthCertType.setVisibility(View.VISIBLE);
            etCertID.setEnabled(false);
        } else {
            llAuthCertType.setVisibility(View.GONE);
            etCertID.setEnabled(true);
        }

        // A non-empty userCustId means the account has a separate user. That user's certificate
        // fields follow the same resident-ID rule, and the user and account names are shown.
        if (application.custInfoBean.custInfos.get(0).userCustId != null
                && !"".equals(application.custInfoBean.custInfos.get(0).userCustId)) {
            if (application.custInfoBean.custInfos.get(0).userIdentityName.indexOf("身份证") >= 0
                    && application.custInfoBean.custInfos.get(0).userIdentityName.indexOf("军人") < 0) {
                llAuthEmployerUserCertType.setVisibility(View.VISIBLE);
                etEmployerUserCertID.setEnabled(false);
                llAuthUserCertType.setVisibility(View.VISIBLE);
                etUserCertID.setEnabled(false);
            } else {
                llAuthEmployerUserCertType.setVisibility(View.GONE);
                etEmployerUserCertID.setEnabled(true);
                llAuthUserCertType.setVisibility(View.GONE);
                etUserCertID.setEnabled(true);
            }

            tvUserAccount.setText("使用人名称:" + application.custInfoBean.custInfos.get(0).userName + "     " + "帐户名称:"
                    + application.custInfoBean.custInfos.get(0).accountName);
        }

        boolean showProdType = false;
        boolean showCertType = false;
        boolean showSmsType = false;
        boolean showEmployerUser = false;
        boolean showEmployer = false;
        boolean showUser = false;

        // Rule mapping: rule3 turns on the product password, rule1 the certificate check and rule2
        // SMS. For government customers with a separate user, rule6 turns on employer, rule5
        // employer-plus-user, and rule7 or rule8 the user check depending on whether isSame is "N"
        // or "Y". Government customers without a user get the employer check only.
        if (haveTwo) {
            if (pQuerySecondBussinessMenuAuth_Bean.rule3.equals("Y")) {
                showProdType = true;
            }
            if (pQuerySecondBussinessMenuAuth_Bean.rule1.equals("Y")) {
                showCertType = true;
            }
            if (pQuerySecondBussinessMenuAuth_Bean.rule2.equals("Y")) {
                showSmsType = true;
            }

            if ("Y".equals(application.custInfoBean.custInfos.get(0).isGov)) {
                if (application.custInfoBean.custInfos.get(0).userCustId != null
                        && !"".equals(application.custInfoBean.custInfos.get(0).userCustId)) {
                    if (pQuerySecondBussinessMenuAuth_Bean.rule6.equals("Y")) {
                        showEmployer = true;
                    }
                    if (pQuerySecondBussinessMenuAuth_Bean.rule5.equals("Y")) {
                        showEmployerUser = true;
                    }
                    if (pQuerySecondBussinessMenuAuth_Bean.rule7.equals("Y")
                            && "N".equals(application.custInfoBean.custInfos.get(0).isSame)) {
                        showUser = true;
                    }
                    if (pQuerySecondBussinessMenuAuth_Bean.rule8.equals("Y")
                            && "Y".equals(application.custInfoBean.custInfos.get(0).isSame)) {
                        showUser = true;
                    }
                } else {
                    if (pQuerySecondBussinessMenuAuth_Bean.rule6.equals("Y")) {
                        showEmployer = true;
                    }
                }
            }

            initAuth(showProdType, showCertType, showSmsType, showEmployerUser, showEmployer, showUser);
        } else {
            // Without rules, all three basic methods start enabled and are then narrowed by the
            // search mode and the customer type.
            showProdType = true;
            showCertType = true;
            showSmsType = true;

            // In access-number mode, SMS is offered only when the specifies-number flag is on.
            // Government customers lose the certificate check and get the employer methods
            // instead.
            if ("-1".equals(pageViewSelect.selectValue)) {
                if (!Boolean.valueOf(ibSpecifiesNumber.getTag(R.id.id0).toString())) {
                    showSmsType = false;
                }

                if ("Y".equals(application.custInfoBean.custInfos.get(0).isGov)) {
                    showCertType = false;

                    if (application.custInfoBean.custInfos.get(0).userCustId != null
                            && !"".equals(application.custInfoBean.custInfos.get(0).userCustId)) {
                        showEmployerUser = true;
                        showEmployer = true;
                        showUser = true;
                    } else {
                        showEmployer = true;
                    }
                }
            } else {
                // In any other search mode only the certificate check stays on, or the employer
                // methods for a government customer. For example, a non-government customer found
                // by ID card gets a single certificate tab.
                showProdType = false;
                showSmsType = false;

                if ("Y".equals(application.custInfoBean.custInfos.get(0).isGov)) {
                    showCertType = false;

                    if (application.custInfoBean.custInfos.get(0).userCustId != null
                            && !"".equals(application.custInfoBean.custInfos.get(0).userCustId)) {
                        showEmployerUser = true;
                        showEmployer = true;
                        showUser = true;
                    } else {
                        showEmployer = true;
                    }
                }
            }

            initAuth(showProdType, showCertType, showSmsType, showEmployerUser, showEmployer, showUser);
        }

        // Each tab first resets every panel and button through authViewInit, then shows its own
        // panel and highlights itself. This keeps exactly one panel visible, which bSure relies
        // on.
        btnProdType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                authViewInit();

                llProd.setVisibility(View.VISIBLE);
                btnProdType.setBackgroundResource(R.drawable.auth_select);
                btnProdType.setTextColor(getResources().getColor(R.color.color_76d754));
            }
        });

        btnCertType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                authViewInit();

                llCert.setVisibility(View.VISIBLE);
                btnCertType.setBackgroundResource(R.drawable.auth_select);
                btnCertType.setTextColor(getResources().getColor(R.color.color_76d754));
            }
        });

        btnSMSType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                authViewInit();

                llSMS.setVisibility(View.VISIBLE);
                btnSMSType.setBackgroundResource(R.drawable.auth_select);
                btnSMSType.setTextColor(getResources().getColor(R.color.color_76d754));
            }
        });

        btnEmployerUserType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                authViewInit();

                llEmployerUser.setVisibility(View.VISIBLE);
                btnEmployerUserType.setBackgroundResource(R.drawable.auth_select);
                btnEmployerUserType.setTextColor(getResources().getColor(R.color.color_76d754));
            }
        });

        btnUserType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                authViewInit();

                llUser.setVisibility(View.VISIBLE);
                btnUserType.setBackgroundResource(R.drawable.auth_select);
                btnUserType.setTextColor(getResources().getColor(R.color.color_76d754));
            }
        });

        btnEmployerType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                authViewInit();

                llEmployer.setVisibility(View.VISIBLE);
                btnEmployerType.setBackgroundResource(R.drawable.auth_select);
                btnEmployerType.setTextColor(getResources().getColor(R.color.color_76d754));
            }
        });

        Button bSure = (Button) popupView.findViewById(R.id.bSure);
        bSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sends the request for whichever panel is visible, testing them in a fixed order.
                // The order matters only if more than one panel were visible.
                if (llProd.getVisibility() == View.VISIBLE) {
                    if (!CommonUtil.getCommonUtil().isNull(activity, etAuthPwd, null, "输入产品密码!")) {
                        showProgressDialogNoCancel("产品密码鉴权认证中...");
                        // A success reply arrives as code 6; the null thread list means the
                        // request is not added to pageThreadList.
                        CustAuthRequest pCustAuthRequest = new CustAuthRequest(null, handler, 6,
                                etAuthPwd.getText().toString());
                        pCustAuthRequest.sendRequest();
                    }

                } else if (llSMS.getVisibility() == View.VISIBLE) {
                    if (!CommonUtil.getCommonUtil().isNull(activity, etSMS, null, "输入短信验证码!")) {
                        showProgressDialogNoCancel("短信鉴权认证中...");
                        // Checks the SMS code sent earlier by custAuthSMSSendClick. Success
                        // arrives as 32, and case 37 handles SMS errors.
                        CustAuthSmsValidRequest pCustAuthSmsValidRequest = new CustAuthSmsValidRequest(null, handler,
                                32, etSMS.getText().toString());
                        pCustAuthSmsValidRequest.sendRequest();
                    }

                } else if (llCert.getVisibility() == View.VISIBLE) {
                    if (!CommonUtil.getCommonUtil().isNull(activity, etCertID, null, "请输入证件号码!")) {
                        if (application.custInfoBean == null) {
                            CommonUtil.getCommonUtil().showMessage(activity, "没有客户信息，请重新获取！");
                            closeDialogHire();
                            return;
                        }
                        showProgressDialog("证件号码鉴权中...");

                        // Checks the chosen certificate type and number against the located
                        // customer in the region from the last search. Success is 35 and failure
                        // is handled in case 36.
                        CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(pageThreadList, handler,
                                35, areaId,
                                tvAuthSelectCerdType.getTag().toString(), etCertID.getText().toString().trim(),
                                application.custInfoBean.custInfos.get(0).custId);
                        pCustCertAuthRequest.sendRequest();
                    }
                } else if (llEmployerUser.getVisibility() == View.VISIBLE) {
                    if (!CommonUtil.getCommonUtil().isNull(activity, etEmployerUserCertID, null, "请输入使用人证件号码!")) {
                        if (!CommonUtil.getCommonUtil().isNull(activity, etAuthEmployerUserOrganize, null,
                                "请输入" + application.custInfoBean.custInfos.get(0).identityName + "!")) {

                            // Employer-plus-user runs in two steps. Tag "0" marks the employer
                            // certificate as the step in progress, and on success case 35 sets "1"
                            // and sends the user's certificate.
                            showProgressDialog("鉴权中...");
                            // 标记先鉴权单位证件，成功后再鉴权使用人证件
                            etEmployerUserCertID.setTag("0");
                            CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(pageThreadList, handler,
                                    35, areaId,
                                    application.custInfoBean.custInfos.get(0).identityCd,
                                    etAuthEmployerUserOrganize.getText().toString().trim(),
                                    application.custInfoBean.custInfos.get(0).custId);
                            pCustCertAuthRequest.sendRequest();
                        }
                    }
                } else if (llEmployer.getVisibility() == View.VISIBLE) {
                    if (!CommonUtil.getCommonUtil().isNull(activity, etAuthEmployerOrganize, null,
                            "请输入" + application.custInfoBean.custInfos.get(0).identityName + "!")) {

                        // Employer check: the customer's own certificate type with the
                        // organisation number typed in, reported to case 35 while llEmployer is
                        // visible.
                        showProgressDialog(application.custInfoBean.custInfos.get(0).identityName + "鉴权中...");
                        CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(pageThreadList, handler,
                                35, areaId,
                                application.custInfoBean.custInfos.get(0).identityCd,
                                etAuthEmployerOrganize.getText().toString().trim(),
                                application.custInfoBean.custInfos.get(0).custId);
                        pCustCertAuthRequest.sendRequest();
                    }
                } else if (llUser.getVisibility() == View.VISIBLE) {
                    if (!CommonUtil.getCommonUtil().isNull(activity, etUserCertID, null, "请输入使用人证件号码!")) {
                        showProgressDialog("使用人证件号码鉴权中...");
                        // User check: sends the user's certificate type and user customer id
                        // instead of the account holder's.
                        CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(pageThreadList, handler,
                                35, areaId,
                                application.custInfoBean.custInfos.get(0).userIdentityCd,
                                etUserCertID.getText().toString().trim(),
                                application.custInfoBean.custInfos.get(0).userCustId);
                        pCustCertAuthRequest.sendRequest();
                    }
                }
            }
        });

        Button bJump = (Button) popupView.findViewById(R.id.bJump);
        bJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Skipping is allowed only when jumpAuthflag is exactly "0"; a null or any other
                // value is refused and the dialog stays open.
                if (application.custInfoBean == null) {
                    CommonUtil.getCommonUtil().showMessage(activity, "没有客户信息，请重新获取！");
                    closeDialogHire();
                    return;
                }
                if (application.custInfoBean.jumpAuthflag == null
                        || !"0".equals(application.custInfoBean.jumpAuthflag)) {
                    CommonUtil.getCommonUtil().showMessage(activity, "没有跳过校验权限！");
                    return;
                }

                closeDialogHire();

                String validateLevel = "1";
                if (haveTwoMenu) {
                    validateLevel = "2";
                }
                // Logs the skip as type "4" with result "0" at the current validate level.
                // isJumpAuth is set before AuthSucessDo so the following screens can see it.
                SaveAuthRecordRequest pSaveAuthRecordRequest = new SaveAuthRecordRequest(null, handler,
                        34, "4",
                        application.custInfoBean.custInfos.get(0).custId, application.custInfoBean.specifiesNumber,
                        application.custInfoBean.custInfos.get(0).identityCd,
                        application.custInfoBean.custInfos.get(0).identityNum, "0", validateLevel);
                pSaveAuthRecordRequest.sendRequest();
                application.isJumpAuth = true;
                AuthSucessDo();
            }
        });

        Button bCancle = (Button) popupView.findViewById(R.id.bCancle);
        bCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancelling drops the customer, so nothing counts as located and the next search
                // starts fresh.
                closeDialogHire();
                if (application.custInfoBean != null) {
                    if (application.custInfoBean.custInfos != null) {
                        application.custInfoBean.custInfos = null;
                    }

                    application.custInfoBean = null;
                }
            }
        });
    }

    /**
     * Shows one tab per enabled method. The first enabled one, in the order product, certificate,
     * SMS, employer-plus-user, employer, user, becomes the selected tab with its panel shown. For
     * example, product, certificate, SMS and employer give a count of 4: the product tab is
     * selected, and the More button appears because the count is over 3.
     */
    public void initAuth(boolean showProdType, boolean showCertType, boolean showSmsType, boolean showEmployerUser,
            boolean showEmployer, boolean showUser) {
        authViewInit();
        // 遍历显示数量(超过三个时显示更多按钮)
        int showCount = 0;

        if (showProdType) {
            btnProdType.setVisibility(View.VISIBLE);

            llProd.setVisibility(View.VISIBLE);
            btnProdType.setBackgroundResource(R.drawable.auth_select);
            btnProdType.setTextColor(getResources().getColor(R.color.color_76d754));

            showCount++;
        }

        if (showCertType) {
            btnCertType.setVisibility(View.VISIBLE);
            if (showCount == 0) {
                llCert.setVisibility(View.VISIBLE);
                btnCertType.setBackgroundResource(R.drawable.auth_select);
                btnCertType.setTextColor(getResources().getColor(R.color.color_76d754));
            } else {
                llCert.setVisibility(View.GONE);
                btnCertType.setBackgroundResource(R.drawable.auth_noselect);
                btnCertType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
            }
            showCount++;
        }

        if (showSmsType) {
            btnSMSType.setVisibility(View.VISIBLE);
            if (showCount == 0) {
                llSMS.setVisibility(View.VISIBLE);
                btnSMSType.setBackgroundResource(R.drawable.auth_select);
                btnSMSType.setTextColor(getResources().getColor(R.color.color_76d754));
            } else {
                llSMS.setVisibility(View.GONE);
                btnSMSType.setBackgroundResource(R.drawable.auth_noselect);
                btnSMSType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
            }
            showCount++;
        }

        if (showEmployerUser) {
            btnEmployerUserType.setVisibility(View.VISIBLE);
            if (showCount == 0) {
                llEmployerUser.setVisibility(View.VISIBLE);
                btnEmployerUserType.setBackgroundResource(R.drawable.auth_select);
                btnEmployerUserType.setTextColor(getResources().getColor(R.color.color_76d754));
            } else {
                llEmployerUser.setVisibility(View.GONE);
                btnEmployerUserType.setBackgroundResource(R.drawable.auth_noselect);
                btnEmployerUserType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
            }
            showCount++;
        }

        if (showEmployer) {
            btnEmployerType.setVisibility(View.VISIBLE);
            if (showCount == 0) {
                llEmployer.setVisibility(View.VISIBLE);
                btnEmployerType.setBackgroundResource(R.drawable.auth_select);
                btnEmployerType.setTextColor(getResources().getColor(R.color.color_76d754));
            } else {
                llEmployer.setVisibility(View.GONE);
                btnEmployerType.setBackgroundResource(R.drawable.auth_noselect);
                btnEmployerType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
            }
            showCount++;
        }

        if (showUser) {
            btnUserType.setVisibility(View.VISIBLE);
            if (showCount == 0) {
                llUser.setVisibility(View.VISIBLE);
                btnUserType.setBackgroundResource(R.drawable.auth_select);
                btnUserType.setTextColor(getResources().getColor(R.color.color_76d754));
            } else {
                llUser.setVisibility(View.GONE);
                btnUserType.setBackgroundResource(R.drawable.auth_noselect);
                btnUserType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
            }
            showCount++;
        }

        if (showCount > 3) {
            btnAuthMore.setVisibility(View.VISIBLE);
        } else {
            btnAuthMore.setVisibility(View.GONE);
        }
    }

    /**
     * 恢复初始化
     */
    public void authViewInit() {
        // Hides every method panel and greys every tab. Callers then mark the one tab they select,
        // so at most one panel is visible afterwards.
        llProd.setVisibility(View.GONE);
        llCert.setVisibility(View.GONE);
        llSMS.setVisibility(View.GONE);
        llEmployerUser.setVisibility(View.GONE);
        llEmployer.setVisibility(View.GONE);
        llUser.setVisibility(View.GONE);

        btnProdType.setBackgroundResource(R.drawable.auth_noselect);
        btnCertType.setBackgroundResource(R.drawable.auth_noselect);
        btnSMSType.setBackgroundResource(R.drawable.auth_noselect);
        btnEmployerUserType.setBackgroundResource(R.drawable.auth_noselect);
        btnEmployerType.setBackgroundResource(R.drawable.auth_noselect);
        btnUserType.setBackgroundResource(R.drawable.auth_noselect);

        btnProdType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
        btnCertType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
        btnSMSType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
        btnEmployerUserType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
        btnEmployerType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
        btnUserType.setTextColor(getResources().getColor(R.color.color_bcbcbc));
    }

    /**
     * Sends the verification SMS to the number captured by the search in case 5. The reply code 25
     * may carry a code that is shown on screen.
     */
    public void custAuthSMSSendClick(View target) {
        // 客户鉴权短信发送
        CustAuthSendRequest pCustAuthSendRequest = new CustAuthSendRequest(pageThreadList, handler,
                25, application.custInfoBean.specifiesNumber);
        pCustAuthSendRequest.sendRequest();
    }

    public void pageOldCust(View target) {
    }

    /**
     * Finishes this screen before opening new-customer entry, so going back from there does not
     * return here.
     */
    public void pageNewCust(View target) {
        finish();
        Intent intent = new Intent(activity, YXSNewCustActivity.class);
        startActivity(intent);
    }

    /**
     * Direct reader buttons on the search screen. Each uses request code 206, so the card number
     * fills the search field.
     */
    public void pageBlue(View target) {
        Intent intent = new Intent(activity, DetectActivity.class);
        startActivityForResult(intent, 206);
    }

    public void pageNfc(View target) {
        // 判断是否支持NFC
        int iResult = hasNfc(YXSLocationCustActivity.this);
        if (iResult == 2) {
            if (getSDKVersionNumber() < 19) {
                CommonUtil.getCommonUtil().showMessage(activity, "NFC功能要求安卓系统版本至少是4.4");
            } else {
                // 调用NFC类型事件
                Intent intent = new Intent(activity, WSaleCloudActivity.class);
                intent.putExtra("cloudType", "nfc");
                startActivityForResult(intent, 206);
            }

        } else if (iResult == 1) {
            CommonUtil.getCommonUtil().showMessage(activity, "请先开启NFC功能!");

            // 引导用户去开NFC
            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
            startActivity(intent);
        } else {
            CommonUtil.getCommonUtil().showMessage(activity, "此手机不支持NFC功能!");
        }
    }

    public void pageOtg(View target) {
        // 调用OTG类型事件
        Intent intent = new Intent(activity, WSaleCloudActivity.class);
        intent.putExtra("cloudType", "otg");
        startActivityForResult(intent, 206);
    }

    /**
     * Only RESULT_OK with a "data" IdCard_Bean is used. Code 206 fills the search field, and 205
     * writes the same number into all three dialog certificate fields so that whichever panel is
     * active has it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 206:
                if (resultCode == RESULT_OK) {
                    IdCard_Bean bean = (IdCard_Bean) data.getExtras().getSerializable("data");
                    etInputContext.setText(bean.certNumber);
                }
                break;
            case 205:
                if (resultCode == RESULT_OK) {
                    IdCard_Bean bean = (IdCard_Bean) data.getExtras().getSerializable("data");
                    etCertID.setText(bean.certNumber);
                    etUserCertID.setText(bean.certNumber);
                    etEmployerUserCertID.setText(bean.certNumber);
                }
                break;
        }

    }

    /**
     * Routes after a passed or skipped verification. With exactly one customer, it finishes with a
     * right-slide when opened for customer location only. Otherwise it opens the product screen
     * for a 客户信息 (customer information) menu, the menu's web page when isTwoBuss is false, or the
     * product screen with isLocation. With several customers it opens the result list.
     */
    public void AuthSucessDo() {
        closeDialogHire();

        CustInfo_List_Bean custInfoListBean = application.custInfoBean;

        if (custInfoListBean.custInfos.size() == 1) {
            application.custInfoBean = custInfoListBean;

            if (CommonApplication.getInstance().custLocation) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            } else {
                finish();
                if (application.currentSelectMenu.resourceName.indexOf("客户信息") >= 0) {
                    Intent intent = new Intent(activity, YXSProdActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (!isTwoBuss()) {
                    Intent intent = new Intent(activity, YXSWebViewActivity.class);
                    intent.putExtra("data", application.currentSelectMenu.menuPath);
                    intent.putExtra("title", application.currentSelectMenu.resourceName);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent intent = new Intent(activity, YXSProdActivity.class);
                    intent.putExtra("isLocation", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        } else {
            Intent intent = new Intent(activity, YXSLocationCustResultActivity.class);
            intent.putExtra("data", custInfoListBean);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * 返回按钮
     */
    @Override
    public void goBack(View target) {
        // 调用系统返回事件
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 是否显示新客户入口
     */
    public boolean isShowNewCust() {
        if (null != application.currentSelectMenu) {
            String resourceName = application.currentSelectMenu.resourceName;
            if (resourceName.indexOf("套餐变更") >= 0) {
                return false;
            } else if (resourceName.indexOf("可选包") >= 0) {
                return false;
            } else if (resourceName.indexOf("主副卡成员变更") >= 0) {
                return false;
            } else if (resourceName.indexOf("返档") >= 0) {
                return false;
            } else if (resourceName.indexOf("客户信息") >= 0) {
                return false;
            } else if (resourceName.indexOf("补换卡") >= 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Comma-joined accumulators built in case 4 and split into arrCERT_CODE and arrCERT_NAME.
     * Their indices line up only while no code or name contains a comma.
     */
    private String stringCERT_CODE;
    private String stringCERT_NAME;

    private String[] arrCERT_CODE = null;
    private String[] arrCERT_NAME = null;

    /**
     * Runs every request reply on the UI thread and dispatches by message code after the base
     * handler has processed the message first.
     */
    public class MyHandler extends CommonHandler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    // 证件类型返回
                    CerdType_List_Bean pCerdTypeBean = (CerdType_List_Bean) msg.getData().getSerializable("data");
                    pageSelectListBean = new Select_List_Bean();
                    pageSelectListBean.selectList = new ArrayList<Select_item_Bean>();
                    // Fixed search keys come first: "-1" access number, "1" resident ID, "2"
                    // military ID, "acctCd" contract number and "custNumber" customer code. Server
                    // types 1 and 2 are skipped below so they are not listed twice.
                    Select_item_Bean selectItem1 = new Select_item_Bean("-1", "接入号码", "N");
                    pageSelectListBean.selectList.add(selectItem1);

                    Select_item_Bean selectItem4 = new Select_item_Bean("1", "居民身份证", "N");
                    pageSelectListBean.selectList.add(selectItem4);
                    // The dialog's certificate arrays start from the resident ID only. Access
                    // number, military ID, contract number and customer code are never offered
                    // there.
                    stringCERT_CODE = "1";
                    stringCERT_NAME = "居民身份证";

                    Select_item_Bean selectItem5 = new Select_item_Bean("2", "军人身份证件", "N");
                    pageSelectListBean.selectList.add(selectItem5);

                    Select_item_Bean selectItem2 = new Select_item_Bean("acctCd", "合同号", "N");
                    pageSelectListBean.selectList.add(selectItem2);
                    Select_item_Bean selectItem3 = new Select_item_Bean("custNumber", "客户编码", "N");
                    pageSelectListBean.selectList.add(selectItem3);

                    // For example, if the server returns types 1, 2 and 3, the search list gets
                    // six entries and arrCERT_CODE becomes ["1","3"]. Each server entry's
                    // isDefault is passed as the item's tag.
                    for (CerdType_item_Bean bean : pCerdTypeBean.data) {
                        if (bean.certTypeCd.equals("1") || bean.certTypeCd.equals("2")) {
                            continue;
                        }
                        Select_item_Bean selectItem = new Select_item_Bean(bean.certTypeCd, bean.name, bean.isDefault);
                        pageSelectListBean.selectList.add(selectItem);
                        stringCERT_CODE = stringCERT_CODE + ("," + bean.certTypeCd);
                        stringCERT_NAME = stringCERT_NAME + ("," + bean.name);
                    }

                    arrCERT_CODE = stringCERT_CODE.split(",");
                    arrCERT_NAME = stringCERT_NAME.split(",");

                    // The ViewSelect built here decides the initial search mode. The
                    // specifies-number flag is then set to match it, as bCompleteListener does on
                    // later changes.
                    pageViewSelect = new ViewSelect(null, pageSelectListBean, tvSelectCerdType);

                    if ("-1".equals(pageViewSelect.selectValue)) {
                        ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_on);
                        ibSpecifiesNumber.setTag(R.id.id0, true);
                    } else {
                        ibSpecifiesNumber.setBackgroundResource(R.drawable.btn_remember_pwd_click);
                        ibSpecifiesNumber.setTag(R.id.id0, false);
                    }
                    break;
                case 5:
                    CustInfo_List_Bean data = (CustInfo_List_Bean) msg.getData().getSerializable("data");

                    // A null bean, a null list or an empty list all mean no customer was found.
                    if (data == null || data.custInfos == null || data.custInfos.size() == 0) {
                        CommonUtil.getCommonUtil().showMessage(activity, "没有查出客户..");
                    } else {
                        data.cityId = pageViewWheel.searchCityId;
                        data.cityName = tvAreaName.getText().toString().trim();

                        // The typed number is kept as the specifies number only when the flag is
                        // on. The SMS send and every auth record use it.
                        if (Boolean.valueOf(ibSpecifiesNumber.getTag(R.id.id0).toString())) {
                            data.specifiesNumber = etInputContext.getText().toString().trim();
                        } else {
                            data.specifiesNumber = null;
                        }

                        // With several matches, no customer is located until one is chosen and
                        // verified on the result screen, so the application bean is cleared.
                        if (data.custInfos.size() > 1) {
                            application.custInfoBean = null;// 选中并鉴权后才算定位到客户
                            Intent intent = new Intent(activity, YXSLocationCustResultActivity.class);
                            intent.putExtra("data", data);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            return;
                        } else if (!"1".equals(data.custInfos.get(0).canRealName)) {
                            if (application.currentSelectMenu.resourceName.indexOf("返档") >= 0) {
                                AuthSucessDo();
                            } else {
                                application.custInfoBean = null;
                                CommonUtil.getCommonUtil().showMessage(activity, "非实名用户不能办理业务，请进行客户返档..");
                                return;
                            }
                        } else if (application.currentSelectMenu.resourceName.indexOf("返档") >= 0) {
                            application.custInfoBean = null;
                            CommonUtil.getCommonUtil().showMessage(activity, "实名用户不需要进行客户返档..");
                            return;
                        } else {
                            // 判断客户证件类型与证件号码
                            String showCustInfoError = "";

                            // Both the certificate type and the certificate number must be
                            // present; the message names whichever is missing, or both.
                            if (data.custInfos.get(0).identityName == null
                                    || data.custInfos.get(0).identityName.equals("")) {
                                showCustInfoError = "此客户没有证件类型";
                            }
                            if (data.custInfos.get(0).idCardNumber == null
                                    || data.custInfos.get(0).idCardNumber.equals("")) {
                                if ("".equals(showCustInfoError)) {
                                    showCustInfoError = "此客户没有证件号码...";
                                } else {
                                    showCustInfoError = "此客户没有证件类型和证件号码...";
                                }
                            }

                            if ("".equals(showCustInfoError)) {
                                // When the menu needs second-level rules, the dialog waits for
                                // reply 33; otherwise it opens at once with the defaults based on
                                // search mode.
                                if (isNeedQuerySecondBusinessMenuAuth()) {
                                    // 查询子菜单是否有权限
                                    showProgressDialog("二次业务鉴权查询...");
                                    QuerySecondBusinessMenuAuthRequest pQuerySecondBusinessMenuAuthRequest = new QuerySecondBusinessMenuAuthRequest(
                                            pageThreadList, handler, 33,
                                            application.currentSelectMenu.resourceName);
                                    pQuerySecondBusinessMenuAuthRequest.sendRequest();
                                } else {
                                    createCustAuth(false);
                                }
                            } else {
                                CommonUtil.getCommonUtil().showMessage(activity, showCustInfoError);

                                // On a missing certificate, the shared customer is cleared so
                                // later screens cannot act on it.
                                if (application.custInfoBean != null) {
                                    if (application.custInfoBean.custInfos != null) {
                                        application.custInfoBean.custInfos = null;
                                    }

                                    application.custInfoBean = null;
                                }
                            }
                        }
                    }
                    break;
                case 21:
                    // 区域数据
                    areaParentTreeOfChannel = CommonApplication.getInstance().areaResources_Provice;
                    // For each province: the one marked isChannelArea "Y" becomes the shown name
                    // and the stored province bean. Children are requested for every province,
                    // marked or not.
                    if (areaParentTreeOfChannel != null && areaParentTreeOfChannel.length() != 0) {
                        for (int i = 0; i < areaParentTreeOfChannel.length(); i++) {
                            try {
                                JSONObject jsonObject = areaParentTreeOfChannel.getJSONObject(i);
                                if ("Y".equals(jsonObject.getString("isChannelArea"))) {
                                    tvAreaName.setText(jsonObject.getString("regionName"));

                                    Gson gson = new GsonBuilder().create();

                                    Area_item_Bean bean = gson.fromJson(jsonObject.toString(), Area_item_Bean.class);

                                    CommonApplication.getInstance().areaItemBean_Provice = bean;
                                }
                                // 获取对应的下级区域
                                areaChildenRequest(jsonObject.getString("commonRegionId"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    break;
                case 22:
                    areaNextLevelTreeOfChannel = CommonApplication.getInstance().areaResources_City;
                    break;
                case 33:
                    // 子菜单权限返回
                    pQuerySecondBussinessMenuAuth_Bean = (QuerySecondBussinessMenuAuth_Bean) msg.getData()
                            .getSerializable("data");
                    // When all seven rules are "N", the dialog uses the defaults based on search
                    // mode. Any "Y" switches it to rule-driven methods with validate level "2".
                    if (pQuerySecondBussinessMenuAuth_Bean.rule1.equals("N")
                            && pQuerySecondBussinessMenuAuth_Bean.rule2.equals("N")
                            && pQuerySecondBussinessMenuAuth_Bean.rule3.equals("N")
                            && pQuerySecondBussinessMenuAuth_Bean.rule5.equals("N")
                            && pQuerySecondBussinessMenuAuth_Bean.rule6.equals("N")
                            && pQuerySecondBussinessMenuAuth_Bean.rule7.equals("N")
                            && pQuerySecondBussinessMenuAuth_Bean.rule8.equals("N")) {
                        createCustAuth(false);
                    } else {
                        createCustAuth(true);
                    }
                    break;
                case 6:
                    // 客户产品密码鉴权通过
                    String validateLevel = "1";
                    if (haveTwoMenu) {
                        validateLevel = "2";
                    }
                    // Logs a product-password pass as type "3" with result "0". The same type is
                    // stored as isLocationJumpAuthType before routing onward.
                    SaveAuthRecordRequest pSaveAuthRecordRequest = new SaveAuthRecordRequest(null, handler,
                            34, "3",
                            application.custInfoBean.custInfos.get(0).custId, application.custInfoBean.specifiesNumber,
                            application.custInfoBean.custInfos.get(0).identityCd,
                            application.custInfoBean.custInfos.get(0).identityNum, "0", validateLevel);
                    pSaveAuthRecordRequest.sendRequest();
                    application.isLocationJumpAuthType = "3";
                    AuthSucessDo();
                    break;
                case 32:
                    // 客户鉴权
                    CommonUtil.getCommonUtil().showMessage(activity, "客户鉴权短信认证通过..");
                    String validateLevel1 = "1";
                    if (haveTwoMenu) {
                        validateLevel1 = "2";
                    }
                    // Logs an SMS pass as type "2" with result "0" before routing onward.
                    SaveAuthRecordRequest pSaveAuthRecordRequest1 = new SaveAuthRecordRequest(null, handler,
                            34, "2",
                            application.custInfoBean.custInfos.get(0).custId, application.custInfoBean.specifiesNumber,
                            application.custInfoBean.custInfos.get(0).identityCd,
                            application.custInfoBean.custInfos.get(0).identityNum, "0", validateLevel1);
                    pSaveAuthRecordRequest1.sendRequest();

                    application.isLocationJumpAuthType = "2";
                    AuthSucessDo();
                    break;
                case 25:
                    // 客户鉴权发送短信
                    Bundle result = msg.getData();
                    
                    String r = result.getString("data");
                	// A non-empty reply is shown in the random-code row. With an empty reply, only
                	// the sent notice appears.
                	if(r!=null && !"".equals(r)){
                		llRandomCode.setVisibility(View.VISIBLE);
                		tvRandomCode.setText(r);
                	}
                    CommonUtil.getCommonUtil().showMessage(activity, "客户鉴权短信已经发送..");
                    break;
                case 36:
                    // 客户证件鉴权错误
                    Bundle bundleCertError = msg.getData();
                    CommonUtil.getCommonUtil().showMessage(activity, bundleCertError.getString("errorMsg"));

                    // A certificate failure is logged as type "1" with result "1". The type and
                    // number come from the dialog's certificate tab even when another panel sent
                    // the check.
                    String certErrorValidateLevel = "1";
                    if (haveTwoMenu) {
                        certErrorValidateLevel = "2";
                    }

                    // 记录失败记录
                    SaveAuthRecordRequest pSaveAuthRecordRequest3 = new SaveAuthRecordRequest(null, handler,
                            34, "1",
                            application.custInfoBean.custInfos.get(0).custId, application.custInfoBean.specifiesNumber,
                            tvAuthSelectCerdType.getTag().toString(), etCertID.getText().toString(),
                            "1", certErrorValidateLevel);
                    pSaveAuthRecordRequest3.sendRequest();
                    break;
                case 37:
                    // 客户鉴权短信错误
                    Bundle bundleSMSError = msg.getData();
                    CommonUtil.getCommonUtil().showMessage(activity, bundleSMSError.getString("errorMsg"));

                    // An SMS failure is logged as type "2" with result "1"; the dialog stays open
                    // for another try.
                    String validateLevel3 = "1";
                    if (haveTwoMenu) {
                        validateLevel3 = "2";
                    }

                    // 记录失败记录
                    SaveAuthRecordRequest pSaveAuthRecordRequestSMS = new SaveAuthRecordRequest(null, handler,
                            34, "2",
                            application.custInfoBean.custInfos.get(0).custId, application.custInfoBean.specifiesNumber,
                            application.custInfoBean.custInfos.get(0).identityCd,
                            application.custInfoBean.custInfos.get(0).identityNum, "1",
                            validateLevel3);
                    pSaveAuthRecordRequestSMS.sendRequest();
                    break;
                case 35:
                    String validateType2;
                    String custId;
                    String certNumber;
                    String certType;

                    // 记录成功记录
                    if (llEmployer.getVisibility() == View.VISIBLE) {
                        CommonUtil.getCommonUtil().showMessage(activity, "单位鉴权通过..");
                        validateType2 = "6";
                        custId = application.custInfoBean.custInfos.get(0).custId;
                        certNumber = etAuthEmployerOrganize.getText().toString();
                        certType = application.custInfoBean.custInfos.get(0).identityCd;
                    } else if (llUser.getVisibility() == View.VISIBLE) {
                        CommonUtil.getCommonUtil().showMessage(activity, "使用人鉴权通过..");
                        if ("N".equals(application.custInfoBean.custInfos.get(0).isSame)) {
                            validateType2 = "7";
                        } else {
                            validateType2 = "8";
                        }
                        custId = application.custInfoBean.custInfos.get(0).userCustId;
                        certNumber = etUserCertID.getText().toString();
                        certType = application.custInfoBean.custInfos.get(0).userIdentityCd;
                    } else if (llEmployerUser.getVisibility() == View.VISIBLE) {
                        validateType2 = "5";
                        // Tag "0" means the employer step just passed, so the employer's data is
                        // logged; tag "1" means the user step passed.
                        if ("0".equals(etEmployerUserCertID.getTag().toString())) {
                            custId = application.custInfoBean.custInfos.get(0).custId;
                            certNumber = etAuthEmployerUserOrganize.getText().toString();
                            certType = application.custInfoBean.custInfos.get(0).identityCd;
                        } else {
                            CommonUtil.getCommonUtil().showMessage(activity, "鉴权通过..");
                            custId = application.custInfoBean.custInfos.get(0).userCustId;
                            certNumber = etEmployerUserCertID.getText().toString();
                            certType = application.custInfoBean.custInfos.get(0).userIdentityCd;
                        }
                    } else {
                        CommonUtil.getCommonUtil().showMessage(activity, "客户证件鉴权通过..");
                        validateType2 = "1";
                        custId = application.custInfoBean.custInfos.get(0).custId;
                        certNumber = etCertID.getText().toString();
                        certType = application.custInfoBean.custInfos.get(0).identityCd;
                    }

                    // isLocationJumpAuthType is set for every pass except the first
                    // employer-plus-user step, so it becomes "5" only after both steps pass.
                    if (!"5".equals(validateType2)
                            || !"0".equals(etEmployerUserCertID.getTag().toString())) {
                        application.isLocationJumpAuthType = validateType2;
                    }

                    String validateLevel2 = "1";
                    if (haveTwoMenu) {
                        validateLevel2 = "2";
                    }

                    // 记录成功记录
                    SaveAuthRecordRequest pSaveAuthRecordRequestCert = new SaveAuthRecordRequest(null, handler,
                            34, validateType2, custId,
                            application.custInfoBean.specifiesNumber, certType, certNumber, "0",
                            validateLevel2);
                    pSaveAuthRecordRequestCert.sendRequest();

                    // Trace: in step one, the tag is "0", the employer pass is logged, the tag
                    // becomes "1" and the user certificate is sent. The next reply 35 logs the
                    // user pass and calls AuthSucessDo.
                    if (llEmployerUser.getVisibility() == View.VISIBLE
                            && "0".equals(etEmployerUserCertID.getTag().toString())) {
                        // 单位证件已通过，继续鉴权使用人证件
                        etEmployerUserCertID.setTag("1");

                        CustCertAuthRequest pCustCertAuthRequest = new CustCertAuthRequest(pageThreadList, handler,
                                35, areaId,
                                application.custInfoBean.custInfos.get(0).userIdentityCd,
                                etEmployerUserCertID.getText().toString().trim(),
                                application.custInfoBean.custInfos.get(0).userCustId);
                        pCustCertAuthRequest.sendRequest();
                    } else {
                        AuthSucessDo();
                    }
                    break;
            }
        }
    }

}
