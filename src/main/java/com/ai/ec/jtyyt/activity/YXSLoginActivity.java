/*
 * Runs the staff login screen. It picks the portal base address from packaged properties, restores
 * the saved area, staff number and password into the form, and takes the user from credentials
 * through an optional SMS code step to the channel request that opens the home page. pageLogin,
 * pageSms and pageComplete start asynchronous requests that answer through MyHandler by message
 * code, and MyHandler saves the login info and then moves on to the SMS panel or straight to the
 * channel request. The area wheel in pageViewWheel is shared state: its searchProvinceId and
 * searchCityId choose the area code that is sent at login and saved on success. In mode 2 the
 * per-area address list arrives asynchronously and must be in urlList before login for getUrl to
 * pick a regional address.
 */
package com.ai.ec.jtyyt.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.QSBaseActivity;
import com.ai.ec.jtyyt.bean.SMS_Bean;
import com.ai.ec.jtyyt.bean.URL_Bean;
import com.ai.ec.jtyyt.controls.ViewCountdown;
import com.ai.ec.jtyyt.controls.ViewWheel;
import com.ai.ec.jtyyt.portal.ChannelRequest;
import com.ai.ec.jtyyt.portal.GetDataGuardUrlRequest;
import com.ai.ec.jtyyt.portal.LoginRequest;
import com.ai.ec.jtyyt.portal.ReSendRequest;
import com.ai.ec.jtyyt.settings.AppSettings;
import com.ai.ec.jtyyt.util.ApkFileProvider;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login activity with two stacked panels, credentials in llLoginContext and SMS code in
 * llSmsContext; only one is visible at a time once toSms has run.
 */
public class YXSLoginActivity extends QSBaseActivity {
	View loginView;
	View smsView;
	LinearLayout llLoginContext;
	LinearLayout llSmsContext;
	Button bSelectArea;
	EditText etStaffCode;
	EditText etPwd;
	ImageButton ibRememberPwd;
	PopupWindow pageAreaPop;
	AppSettings pageSettings;
	ViewWheel pageViewWheel;
	JSONArray areaParentTreeOfChannel;
	JSONArray areaNextLevelTreeOfChannel;
	SMS_Bean smsBean;
	TextView tvVersion;
	// mode：1 使用 url_cs 地址，2 使用 url_sc 地址并按地区获取地址列表
	private String mode;
	/**
	 * Per-area portal addresses delivered by message 55 in mode 2; it stays null until that reply
	 * arrives, and getUrl then falls back to url_sc.
	 */
	List<URL_Bean> urlList;

	@Override
	public void initView() {
		// The handler is created before any request starts, because the mode 2 address request
		// below already posts its reply to it.
		handler = new MyHandler();
		setContentView(R.layout.activity_yxslogin);

		mode = CommonUtil.getCommonUtil().getPropertiesURL(activity, "mode");
		Log.e("mode~~~" + mode);

		// Sets the global portal base address that every later request uses; mode 2 may replace it
		// again per area in getUrl.
		if (mode.equals("1")) {
			Const.getConst().PORTAL_URL = CommonUtil.getCommonUtil()
					.getPropertiesURL(activity, "url_cs");
		} else if (mode.equals("2")) {
			Const.getConst().PORTAL_URL = CommonUtil.getCommonUtil()
					.getPropertiesURL(activity, "url_sc");
			// 获取各地区的服务地址列表
			GetDataGuardUrlRequest mGetDataGuardUrlRequest = new GetDataGuardUrlRequest(
					this, pageThreadList, this.handler, 55);
			// Its reply comes back as message 55 and fills urlList.
			mGetDataGuardUrlRequest.sendRequest();
		} else {
			CommonUtil.getCommonUtil().showMessage(activity, "测试还是生产环境?");
		}

	}

	/**
	 * Counts resend requests; pageSms sends the value before the increment, so the first resend
	 * carries "0", the second "1", and so on.
	 */
	int smsErrorCount = 0;

	@Override
	public void initData() {
		llLoginContext = (LinearLayout) this.findViewById(R.id.llLoginContext);
		llSmsContext = (LinearLayout) this.findViewById(R.id.llSmsContext);

		// The credential widgets live in the inflated include, so they are looked up only after it
		// has been added to the container.
		loginView = addView(R.layout.include_yxslogin_input);
		llLoginContext.addView(loginView);
		bSelectArea = (Button) findViewById(R.id.bSelectArea);
		etStaffCode = (EditText) findViewById(R.id.etStaffCode);
		etPwd = (EditText) findViewById(R.id.etPwd);
		ibRememberPwd = (ImageButton) findViewById(R.id.ibRememberPwd);

		llLoginContext.setVisibility(View.VISIBLE);
		pageSettings = new AppSettings(activity);
		// Seeds the wheel with the saved province and city ids so that showAreaPop and pageLogin
		// can use them before the user opens the picker.
		pageViewWheel = new ViewWheel(pageSettings.getProvinceId(),
				pageSettings.getCityId());
		bSelectArea.setText(pageSettings.getAreaName());
		etStaffCode.setText(pageSettings.getStaffNumber());
		// Places the cursor after the restored staff number.
		etStaffCode.setSelection(etStaffCode.getText().toString().length());
		// The remember flag is kept as a Boolean tag on the button under R.id.id0; pageRememberPwd
		// toggles it and message 1 reads it when saving.
		if (pageSettings.getRememberPwd()) {
			etPwd.setText(pageSettings.getPassword());
			ibRememberPwd
					.setBackgroundResource(R.drawable.btn_remember_pwd_on);
			ibRememberPwd.setTag(R.id.id0, true);
		} else {
			etPwd.setText("");
			ibRememberPwd.setBackgroundResource(R.drawable.btn_remember_pwd);
			ibRememberPwd.setTag(R.id.id0, false);
		}

		// With no saved city, falls back to a fixed default wheel and label, replacing the wheel
		// built from the saved settings above.
		if (pageSettings.getCityId() == null) {
			pageViewWheel = new ViewWheel("8110100", "8110100");
			bSelectArea.setText("北京市.");
		}

		llSmsContext.setVisibility(View.GONE);

		// Drops all WebView cookies so that no earlier session carries into this login.
		removeCookie(this);

		tvVersion = (TextView) this.findViewById(R.id.tvVersion);

		// Shows the installed versionName; a lookup failure is only printed, and the label keeps
		// its layout text.
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			String versionName = packageInfo.versionName;
			tvVersion.setText("当前版本号:" + versionName);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		// Clears the application-wide area, customer, product, notice and menu state every time
		// the screen starts, so that nothing from a previous session is reused after returning
		// here.
		super.onStart();

		// 重置全局的地区、客户和菜单状态
		CommonApplication.getInstance().areaItemBean_Provice = null;
		CommonApplication.getInstance().areaItemBean_City = null;
		CommonApplication.getInstance().areaResources_Provice = null;
		CommonApplication.getInstance().areaResources_City = null;
		CommonApplication.getInstance().custInfoBean = null;
		CommonApplication.getInstance().prodItemBean = null;

		CommonApplication.getInstance().haveNewNotice = false;

		CommonApplication.getInstance().oneMenuResources = null;
		CommonApplication.getInstance().twoMenuResources = null;
		CommonApplication.getInstance().isCanOrder = false;
		CommonApplication.getInstance().isCreateCust = false;

	}

	/**
	 * 选择地区
	 *
	 */
	public void pageSelectArea(View view) {
		// Closes any open picker first so that only one popup instance exists.
		if (pageAreaPop != null) {
			pageAreaPop.dismiss();
			pageAreaPop = null;
		}

		try {
			// Province and city trees come from JSON string resources under the key "areaTree"; a
			// parse failure is printed and no popup is shown.
			String ProviceJson = getString(R.string.ProviceJson);
			areaParentTreeOfChannel = new JSONObject(ProviceJson)
					.getJSONArray("areaTree");

			String aerasList = getString(R.string.CityJson);

			areaNextLevelTreeOfChannel = new JSONObject(aerasList)
					.getJSONArray("areaTree");
			showAreaPop(view);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择地区pop
	 *
	 */
	public void showAreaPop(View view) {
		View contentView = this.getLayoutInflater().inflate(
				R.layout.pop_wheelview, null);
		// A focusable popup with a non-null background drawable lets Back and outside touches
		// dismiss it.
		pageAreaPop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pageAreaPop.setTouchable(true);
		pageAreaPop.setFocusable(true);
		pageAreaPop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pageAreaPop.setOutsideTouchable(true);
		// 点击Back键、外部区域，popupWindow消失
		pageAreaPop.setBackgroundDrawable(new BitmapDrawable(
				getApplicationContext().getResources(), Bitmap.createBitmap(1,
						1, Config.ARGB_8888)));

		// Keeps the ids chosen so far and rebuilds the wheel around the new popup view, so the
		// picker reopens on the previous selection; with no wheel it opens on fixed default ids.
		if (pageViewWheel != null) {
			String tempProvinceId = pageViewWheel.searchProvinceId;
			String tempCityId = pageViewWheel.searchCityId;
			// The wheel receives bSelectArea and etPwd and can update the area label from there.
			pageViewWheel = new ViewWheel(activity, bSelectArea, contentView,
					pageAreaPop, etPwd);
			pageViewWheel.initWheel(areaParentTreeOfChannel,
					areaNextLevelTreeOfChannel, tempProvinceId, tempCityId);
		} else {
			pageViewWheel = new ViewWheel(activity, bSelectArea, contentView,
					pageAreaPop, etPwd);
			pageViewWheel.initWheel(areaParentTreeOfChannel,
					areaNextLevelTreeOfChannel, "8370000", "8370100");
		}
		// 显示
		pageAreaPop.showAtLocation((View) findViewById(R.id.llOne), Gravity.BOTTOM, 0,
				0);
	}

	/**
	 * 记住密码
	 *
	 */
	public void pageRememberPwd(View view) {
		// Flips the tag and the icon together; the tag is the value message 1 saves, and the icon
		// only reflects it.
		boolean pRememberPwd = (Boolean) ibRememberPwd.getTag(R.id.id0);
		if (pRememberPwd) {
			ibRememberPwd
					.setBackgroundResource(R.drawable.btn_remember_pwd_click);
			ibRememberPwd.setTag(R.id.id0, false);
		} else {
			ibRememberPwd.setBackgroundResource(R.drawable.btn_remember_pwd_on);
			ibRememberPwd.setTag(R.id.id0, true);
		}
	}

	/**
	 * 下一步
	 *
	 */
	public void pageLogin(View view) {
		// Resets the application update flag before each login attempt.
		application.isCallUpdate = false;

		// Checks run in order: area chosen, then staff number, then password present, then a
		// password of at least 6 characters after trimming; the isNull helper shows its own
		// message, so that branch is left empty.
		if (pageViewWheel == null || pageViewWheel.searchProvinceId == null) {
			CommonUtil.getCommonUtil().showMessage(activity, "请选择地区!");
		} else if (CommonUtil.getCommonUtil().isNull(activity, etStaffCode,
				null, "请输入工号!")
				|| CommonUtil.getCommonUtil().isNull(activity, etPwd, null,
						"请输入密码!")) {
		} else if (etPwd.getText().toString().trim().length() < 6) {
			CommonUtil.getCommonUtil().showMessage(activity, "密码不能小于6位!");
		} else {
			// The city id wins over the province id when both are set, so the most specific area
			// is sent.
			String areaCode = pageViewWheel.searchProvinceId;
			if (pageViewWheel.searchCityId != null) {
				areaCode = pageViewWheel.searchCityId;
			}

			// In mode 2 the portal address is chosen per area before the login request is built.
			if (mode.equals("2")) {
				getUrl(areaCode);
			}

			showProgressDialog("登录中...");
			// 登录
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Message code 1 routes the login reply to MyHandler; the password is sent untrimmed,
			// although only its trimmed length is checked above.
			LoginRequest pLoginRequest = new LoginRequest(pageThreadList,
					this.handler, 1, etStaffCode.getText().toString().trim(),
					etPwd.getText().toString(), areaCode, tm.getDeviceId());
			pLoginRequest.sendRequest();
		}
	}

	/**
	 * Picks the portal address for the area by matching each urlList entry's area against
	 * selectPY(areaCode), stopping at the first match; with no match or an empty list, PORTAL_URL
	 * ends as url_sc. Example: areaCode "8110100" gives "beijing", and an entry with area
	 * "beijing" supplies its url.
	 */
	private void getUrl(String areaCode) {
		if (urlList != null && urlList.size() > 0) {

			for (int i = 0; i < urlList.size(); i++) {

				if (urlList.get(i).area.equals(selectPY(areaCode))) {
					Const.getConst().PORTAL_URL = urlList.get(i).url;
					break;
				} else {
					Const.getConst().PORTAL_URL = CommonUtil.getCommonUtil()
							.getPropertiesURL(activity, "url_sc");
				}

			}
		} else {

			Const.getConst().PORTAL_URL = CommonUtil.getCommonUtil()
					.getPropertiesURL(activity, "url_sc");

		}
	}

	/**
	 * 短信
	 *
	 */
	public void toSms(SMS_Bean smsBean) {
		// 上推动画
		llLoginContext.setVisibility(View.GONE);
		// Hides the login panel first, then animates it out.
		setAnimationAction(llLoginContext, R.anim.push_up_out);
		// 上拉动画
		llSmsContext.setVisibility(View.VISIBLE);
		// Clears any earlier SMS view so that repeated calls never stack two copies.
		llSmsContext.removeAllViews();
		smsView = addView(R.layout.include_yxslogin_sms);
		llSmsContext.addView(smsView);
		// 根据是否要下发随机码来决定显示的布局
		if (smsBean.msgnumber != null && "5590".equals(smsBean.msgnumber)) {
			// 获取随机码
			LinearLayout llRandomCode = (LinearLayout) smsView
					.findViewById(R.id.llRandomCode);
			llRandomCode.setVisibility(View.VISIBLE);

			TextView tvRandomCode = (TextView) smsView
					.findViewById(R.id.tvRandomCode);
			tvRandomCode.setText(smsBean.randomCode);

			EditText etSmsCode = (EditText) smsView
					.findViewById(R.id.etSmsCode);
			// In the random-code branch the shown code is displayed and input is limited to 4
			// characters; otherwise the random-code row is hidden and input allows 6.
			etSmsCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					4) });
		} else {
			// 验证码
			LinearLayout llRandomCode = (LinearLayout) smsView
					.findViewById(R.id.llRandomCode);
			llRandomCode.setVisibility(View.GONE);

			EditText etSmsCode = (EditText) smsView
					.findViewById(R.id.etSmsCode);
			etSmsCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					6) });
		}
		// 重新发送
		Button bResend = (Button) smsView.findViewById(R.id.bResend);
		bResend.setText(Html.fromHtml("<u>"
				+ getString(R.string.login_sms_resend) + "</u>"));

		// Starts the resend countdown on the freshly inflated SMS view; message 3 starts a new one
		// after each resend.
		ViewCountdown pViewCountdown = new ViewCountdown(activity, smsView,
				handler);
		pViewCountdown.textCountdown();

		// 短信输入区出现动画
		setAnimationAction(llSmsContext, R.anim.push_up_in);
	}

	/**
	 * 重新发送
	 *
	 */
	public void pageSms(View view) {
		// Resend replies arrive as message 3, which refreshes the random code and restarts the
		// countdown.
		showProgressDialog("");
		ReSendRequest pReSendRequest = new ReSendRequest(pageThreadList,
				this.handler, 3, String.valueOf(smsErrorCount));
		pReSendRequest.sendRequest();
		smsErrorCount++;
	}

	/**
	 * 确定
	 *
	 */
	public void pageComplete(View view) {
		// Uses smsView, so it is meaningful only after toSms has inflated the SMS panel.
		EditText etSmsCode = (EditText) smsView.findViewById(R.id.etSmsCode);
		if (CommonUtil.getCommonUtil().isNull(activity, etSmsCode, null,
				"请输入验证码!")) {
		} else {
			showProgressDialog("");
			// 获取渠道
			ChannelRequest pChannelRequest = new ChannelRequest(pageThreadList,
					this.handler, 2, etSmsCode.getText().toString().trim());
			pChannelRequest.sendRequest();
		}
	}

	/**
	 *
	 * 1：登录 2：获取渠道 3：重新发送
	 *
	 */
	public class MyHandler extends CommonHandler {
		/**
		 * The base handler runs first for the shared handling, then the message code selects the
		 * step of the login flow.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Saves staff number, password, wheel ids, area label and the remember flag after
				// a successful login reply, before checking whether SMS is required.
				pageSettings = new AppSettings(activity);
				boolean rememberPwd = Boolean.valueOf(ibRememberPwd.getTag(
						R.id.id0).toString());
				pageSettings.saveLoginInfo(etStaffCode.getText().toString()
						.trim(), etPwd.getText().toString(),
						pageViewWheel.searchProvinceId,
						pageViewWheel.searchCityId,
						bSelectArea.getText().toString(), rememberPwd);
				// The login reply's bean holds the flag that decides whether an SMS code is
				// needed, plus the fields toSms and message 3 use later.
				smsBean = (SMS_Bean)msg.getData().getSerializable("data");
				
				// 判断是否需要短信验证码
				if ("N".equals(smsBean.ifSend)) {
					// When no SMS is needed, the channel request is sent at once with "N" in place
					// of a typed code, and the SMS panel is skipped.
					showProgressDialog("");
					// 获取渠道
					ChannelRequest pChannelRequest = new ChannelRequest(
							pageThreadList, handler, 2, "N");
					pChannelRequest.sendRequest();
				} else {
					toSms(smsBean);
				}

				break;

			case 2:
				// Derives a region id from the global city bean, or from the province bean when no
				// city is set, and strips "ch" from it.
				String strCityid = null;
				if (CommonApplication.getInstance().areaItemBean_City == null) {
					if (CommonApplication.getInstance().areaItemBean_Provice != null) {
						strCityid = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
					}
				} else {
					strCityid = CommonApplication.getInstance().areaItemBean_City.commonRegionId;
				}

				if (strCityid != null) {
					strCityid = strCityid.replaceAll("ch", "");
					if (strCityid.length() == 7) {
						String last = strCityid.substring(3);
						if ("0000".equals(last)) {
						}
					}
				}

				// Every channel reply leads to the home page through the base class.
				gotoHomePageByChannel();
				break;
			case 17:
				// Repeats the same login request as pageLogin from the current wheel and fields,
				// without the form checks.
				showProgressDialog("登录中...");
				// 登录
				String areaCode = pageViewWheel.searchProvinceId;
				if (pageViewWheel.searchCityId != null) {
					areaCode = pageViewWheel.searchCityId;
				}
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				LoginRequest pLoginRequest = new LoginRequest(pageThreadList,
						handler, 1, etStaffCode.getText().toString().trim(),
						etPwd.getText().toString(), areaCode, tm.getDeviceId());
				pLoginRequest.sendRequest();

				break;
			case 3:
				// The resend reply carries the new random code; it is stored on the bean and shown
				// only in the random-code layout.
				String randomCode = msg.getData().getString("data");
				smsBean.randomCode = randomCode;

				if (smsBean.msgnumber != null
						&& "5590".equals(smsBean.msgnumber)) {
					TextView tvRandomCode = (TextView) smsView
							.findViewById(R.id.tvRandomCode);
					tvRandomCode.setText(smsBean.randomCode);
				}

				ViewCountdown pViewCountdown = new ViewCountdown(activity,
						smsView, handler);
				pViewCountdown.textCountdown();
				break;

			case 52:
				// 强制更新版本
				String appUpdateFlag = msg.getData().getString("appUpdateFlag");
				// Only the flag value "1" shows the update dialog; it cannot be cancelled, and its
				// button opens the download address in a browser.
				if("1".equals(appUpdateFlag)){
						
					String showMessage = "灰度环境版本需要强制更新到生产环境版本，请进行更新！";
					
					new AlertDialog.Builder(YXSLoginActivity.this)
					.setTitle("版本更新")
					.setCancelable(false)
					.setMessage(showMessage)
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String updateLink = "https://crm.example:86/phoneimg/app/apk_wan/lteAndriodApp.apk";
									Uri uri = Uri.parse(updateLink);
									Intent intentWeb = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(intentWeb);
									// 不让dialog消失
									try {
										// Sets the private showing field found on the dialog's
										// superclass by reflection; if the field is not found, the
										// exception is printed and the click goes on.
										Field field = dialog
												.getClass()
												.getSuperclass()
												.getDeclaredField(
														"mShowing");
										field.setAccessible(true);
										// 将mShowing变量设为false，表示对话框已关闭
										field.set(dialog, false);

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).show();
				}
				break;
			case 55:
				// 各地区的服务地址列表
				urlList = msg.getData().getParcelableArrayList("urlList");

				break;

			}
		}
	}

	/**
	 * 清除cookie
	 *
	 */
	@SuppressWarnings("deprecation")
	private void removeCookie(Context context) {
		// The legacy CookieSyncManager must be created before it is used, and sync() pushes the
		// removal through.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Maps an area id to a region key by its first three digits; codes with no case give an empty
	 * string, which getUrl treats as no match.
	 */
	public String selectPY(String areaId) {
		// Needs at least three leading characters; Integer.valueOf then parses them, so "8370100"
		// gives 837 and "shandong".
		String key = areaId.substring(0, 3);
		Log.e("areaId~~" + key);
		int id = Integer.valueOf(key);
		String value = "";
		switch (id) {
		case 811:
			value = "beijing";
			break;
		case 812:
			value = "tianjing";
			break;
		case 813:
			value = "hebei";
			break;
		case 814:
			value = "shxi";
			break;
		case 815:
			value = "neimenggu";
			break;
		case 821:
			value = "liaoning";
			break;
		case 822:
			value = "jilin";
			break;
		case 823:
			value = "heilongjiang";
			break;
		case 831:
			value = "shanghai";
			break;
		case 832:
			value = "jiangsu";
			break;
		case 833:
			value = "zhejiang";
			break;
		case 834:
			value = "anhui";
			break;
		case 835:
			value = "fujian";
			break;
		case 836:
			value = "jiangxi";
			break;
		case 837:
			value = "shandong";
			break;
		case 841:
			value = "henan";
			break;
		case 842:
			value = "hubei";
			break;
		case 843:
			value = "hunan";
			break;
		case 844:
			value = "guangdong";
			break;
		case 845:
			value = "guangxi";
			break;
		case 846:
			value = "hainan";
			break;
		case 850:
			value = "chongqing";
			break;
		case 851:
			value = "sichuang";
			break;
		case 852:
			value = "guizhou";
			break;
		case 853:
			value = "yunnan";
			break;
		case 854:
			value = "xizang";
			break;
		case 861:
			value = "shanxi";
			break;
		case 862:
			value = "gansu";
			break;
		case 863:
			value = "qinghai";
			break;
		case 864:
			value = "ningxia";
			break;
		case 865:
			value = "xinjiang";
			break;
		case 899:
			value = "xuni";
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * Checks the installed packages case-insensitively for a fixed package name and, when it is
	 * absent, offers to install the reader bundled in assets.
	 */
	public void preview(){
		boolean isInstall = false;
		List<PackageInfo> pinfo = this.getPackageManager().getInstalledPackages(0);  
		String mPackageName="com.jisu.pdf";
        for(int i = 0; i < pinfo.size(); i++)  
        {  
        	if(pinfo.get(i).packageName.equalsIgnoreCase(mPackageName))  
            {  
                isInstall = true;  
            }   
        } 
		if (isInstall == false) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
			builder.setTitle("提示"); // 设置标题
			builder.setMessage("请安装极速pdf阅读器进行PDF预览"); // 设置内容
			builder.setPositiveButton("安装",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Copies the bundled APK into the app's private files directory; it
							// opens the installer only when the copy succeeds, and on failure it
							// just closes the dialog.
							boolean isInstalJisu = copyApkFromAssets(
									YXSLoginActivity.this, "jisupdf.apk",
									getFilesDir()
											.getAbsolutePath() + "/jisupdf.apk");
							if (isInstalJisu == true) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								// The installer reads the file through the content URI of
								// ApkFileProvider, so a read grant is added alongside the new-task
								// flag.
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
								i.setDataAndType(
										Uri.parse("content://"
												+ ApkFileProvider.AUTHORITY
												+ "/jisupdf.apk"),
										"application/vnd.android.package-archive");
								startActivity(i);
							} else {
								dialog.dismiss();
							}

						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			// 创建并显示对话框
			Dialog alertDialog = builder.create();
			alertDialog.show();
		}
	}
	/**
	 * Copies an asset to path and returns true only when the copy completes; it returns false
	 * after showing a low-space dialog or when an IOException is printed.
	 */
	public boolean copyApkFromAssets(Context context, String fileName,
			String path) {
		boolean copyIsFinish = false;
		try {
			InputStream is = context.getAssets().open(fileName);
			StatFs stat = new StatFs(context.getFilesDir()
					.getPath());
			 long availableBlocks=0; // API18之前获取方式
			 // Despite its name, availableBlocks holds bytes in both branches: the direct byte
			 // count on API 18+, otherwise blocks times block size.
			 if (Build.VERSION.SDK_INT >= 18) {
			 availableBlocks = stat.getAvailableBytes(); // API18获取
			 }else {
			 availableBlocks = (long) stat.getAvailableBlocks() * stat.getBlockSize(); // 先得到可用空间块数再得到每块的byte数
			 }
			 // Compares the stream's available() estimate with free bytes; on equal or larger it
			 // refuses, closes the stream and returns false.
			 if (is.available() >= availableBlocks) {
				 AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
					builder.setTitle("提示"); // 设置标题
					builder.setMessage("内存不足，无法安装"); // 设置内容
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
								}
							});
					Dialog alertDialog = builder.create();
					alertDialog.show();
					is.close();
					return copyIsFinish;
			}
			File file = new File(path);
			try {
				// Opening with append false overwrites any earlier copy at the same path.
				FileOutputStream fos = new FileOutputStream(file, false);
				try {
					// Copies in 1024-byte chunks until read returns a value of 0 or less; the
					// nested finally blocks close the output stream and then the input stream.
					byte[] temp = new byte[1024];
					int i = 0;
					while ((i = is.read(temp)) > 0) {
						fos.write(temp, 0, i);
					}
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}
			copyIsFinish = true;
			return copyIsFinish;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copyIsFinish;
	}
}
