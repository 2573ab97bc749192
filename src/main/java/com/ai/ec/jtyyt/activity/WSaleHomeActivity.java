/*
 * Builds the home screen of the sales app: a two-page advert strip, the staff and channel names, a
 * new-notice marker and three grids of menu entries. initData shows the staff name, sends the
 * notice and update requests, then calls showMenu. showMenu flattens the menu trees held by the
 * application object into one list. It splits that list into a top grid and two paged grids whose
 * clicks go through menuItemClick. Replies to network requests come back to MyHandler keyed by the
 * codes 19, 21, 22 and 38 that were handed to each request, and they update shared application
 * state.
 */
package com.ai.ec.jtyyt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.activity.adapter.MyGridView;
import com.ai.ec.jtyyt.activity.adapter.WSaleGridAdapter;
import com.ai.ec.jtyyt.activity.adapter.WSaleTopGridAdapter;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.base.WSaleBaseActivity;
import com.ai.ec.jtyyt.bean.Area_item_Bean;
import com.ai.ec.jtyyt.bean.Channel_item_Bean;
import com.ai.ec.jtyyt.bean.Notice_List_Bean;
import com.ai.ec.jtyyt.bean.UpdateBean;
import com.ai.ec.jtyyt.controls.page.DragableSpace;
import com.ai.ec.jtyyt.controls.page.PageControlView;
import com.ai.ec.jtyyt.database.bean.SelectMenu;
import com.ai.ec.jtyyt.portal.AppUpdateRequest;
import com.ai.ec.jtyyt.portal.AreaChildenRequest;
import com.ai.ec.jtyyt.portal.AreaRequest;
import com.ai.ec.jtyyt.portal.NoticeInfoListRequest;
import com.ai.ec.jtyyt.settings.AppSettings;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.FileOperationsAndroid;
import com.ai.ec.jtyyt.util.FileOperationsJava;
import com.ai.ec.jtyyt.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSaleHomeActivity extends WSaleBaseActivity{

	private MyGridView gridviewTop;
	private MyGridView gridview;
	private MyGridView gridview2;
	TextView tvStaffName;
	ImageView ivNewNotice;
	TextView tvChannelName;
	ImageView ivBottomApp;
	TextView tvBottomApp;
	
	/**
	 * Province-level area list, taken from the application's cached provinces by initArea or by
	 * the code 21 reply.
	 */
	JSONArray areaParentTreeOfChannel;
	/**
	 * City-level area list, taken from the application's cached cities by initArea or by the code
	 * 22 reply.
	 */
	JSONArray areaNextLevelTreeOfChannel;
	
	AppSettings pageSettings;
	/**
	 * Last version-update reply; the update dialog's button listeners read its link when clicked,
	 * after handleMessage has returned.
	 */
	UpdateBean pCountInfoBean;
	
	//所有的菜单
	List<SelectMenu> pageMenuList = new ArrayList<SelectMenu>();
	/**
	 * Entries whose names contain 选套餐, 购手机, 选号码 or 宽带新装, shown in the top grid.
	 */
	List<SelectMenu> pageTopMenuList = new ArrayList<SelectMenu>();
	/**
	 * First grid page: the first eight remaining entries, since the split adds here while the size
	 * is at most 7.
	 */
	List<SelectMenu> pageOneMenuList = new ArrayList<SelectMenu>();
	/**
	 * Second grid page: every remaining entry after the first eight.
	 */
	List<SelectMenu> pageTwoMenuList = new ArrayList<SelectMenu>();

	FileOperationsAndroid  fileOperationsAndroid = new FileOperationsAndroid();
	FileOperationsJava   fileOperationsJava = new FileOperationsJava();
	private Integer pageCount = 0;
	private PageControlView pageControl = null;
	private DragableSpace pageSpace = null;


	@Override
	public void initView() {
		// The handler must exist before initData builds requests, because each request is
		// constructed with it.
		handler = new MyHandler();
		setContentView(R.layout.activity_wsalehome);
		tvStaffName = (TextView) findViewById(R.id.tvStaffName);
		tvChannelName = (TextView) findViewById(R.id.tvChannelName);
		ivBottomApp = (ImageView) findViewById(R.id.ivBottomApp);
		ivBottomApp.setImageResource(R.drawable.wsale_home_on);
		tvBottomApp = (TextView) findViewById(R.id.tvBottomApp);
		tvBottomApp.setTextColor(getResources().getColor(R.color.color_05a642));
		ivNewNotice = (ImageView) findViewById(R.id.ivNewNotice);
		
		//广告页
		pageSpace = (DragableSpace) findViewById(R.id.space);
		pageControl = (PageControlView) findViewById(R.id.pageControl);
		// Links the drag container to the page indicator, so this must run before initData adds
		// pages and binds the indicator.
		pageSpace.setPage(pageControl);
	}

	@Override
	public void initData() {
		// 设置广告页数据
		View pageOneView = addView(R.layout.item_wsale_advert);
		pageSpace.addView(pageOneView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		View pageTwoView = addView(R.layout.item_wsale_advert);
		pageSpace.addView(pageTwoView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		//绑定到分页控件（用来显示共有多少页及第几页...）
		pageControl.bindScrollViewGroup(0,2);
		
		// The notice fetch and the update check run only until a code 38 reply sets isCallUpdate;
		// after that only the stored new-notice flag is shown.
		if (!application.isCallUpdate){
			// When a new notice is already flagged, the marker is shown directly and no request is
			// sent.
			if (!application.haveNewNotice ){
				NoticeInfoListRequest noticeInfoListRequest = new NoticeInfoListRequest(pageThreadList,handler,19);
				noticeInfoListRequest.sendRequest();
			}else{
				ivNewNotice.setVisibility(View.VISIBLE);
			}
			Update();
		}else{
			if (application.haveNewNotice ){
				ivNewNotice.setVisibility(View.VISIBLE);
			}
		}
		pageSettings = new AppSettings(activity);
		
		try{
			// staffName is optional in the staff JSON, and any read failure is only logged, so the
			// name view keeps its layout text.
			if (application.staffObject != null && application.staffObject.has("staffName")){
				tvStaffName.setText(application.staffObject.getString("staffName"));
			}
		} catch (Exception e) {
			Log.e(e);
		}
		
		// Without the primary menu tree, showMenu is not called and all three grids stay empty;
		// currentSelectMenu is then not cleared either.
		if (application.oneMenuResources == null)
		{
			CommonUtil.getCommonUtil().showMessage(activity, "失败-未查到相应菜单数据");
			return;
		}
		// Clears the menu selection so that nothing chosen on an earlier visit carries over.
		application.currentSelectMenu = null;
		
		showMenu();
		
	}

	
	/**
	 * Fills the area trees from the application cache; it falls back to network requests for
	 * provinces when none are cached, or for each province's cities when none are cached.
	 */
	public void initArea(){
		
		JSONArray  healeAreas  = CommonApplication.getInstance().areaResources_Provice;
		if (healeAreas == null || healeAreas.length() == 0)
		{
			areaRequest();
		}
		else
		{
			this.areaParentTreeOfChannel = CommonApplication.getInstance().areaResources_Provice;
			
			healeAreas  = CommonApplication.getInstance().areaResources_City;
			if (healeAreas != null && healeAreas.length() != 0)
			{
				this.areaNextLevelTreeOfChannel = CommonApplication.getInstance().areaResources_City;
			}
			else
			{
				// Sends one city request per cached province, each identified by its
				// commonRegionId; a province without that key is skipped after its stack trace is
				// printed.
				for (int i =0;i<areaParentTreeOfChannel.length();i++){
					try {
						JSONObject jsonObject = areaParentTreeOfChannel.getJSONObject(i);
						areaChildenRequest(jsonObject.getString("commonRegionId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
}
	public void areaRequest(){
		// Asks for the province list; the reply is handled in MyHandler case 21.
		AreaRequest pAreaRequest = new AreaRequest(pageThreadList,handler,21);
		pAreaRequest.sendRequest();
	}
	
	public void areaChildenRequest(String parentAreaId){
		// Asks for the children of one area; the reply is handled in MyHandler case 22.
		AreaChildenRequest pAreaChildenRequest = new AreaChildenRequest(pageThreadList,handler,22,parentAreaId);
		pAreaChildenRequest.sendRequest();
	}

	


	
	
	/**
	 * Walks the menu tree depth-first and collects only the leaves. Only nodes flagged isMainMenu
	 * "Y" are looked at. A node with no children becomes a SelectMenu unless its path is the
	 * prodoffer path, because showMenu adds its own three entries for that path. A node with
	 * children is descended into, except the 二次业务 branch. A missing key throws JSONException and
	 * ends the whole walk.
	 */
	public void addType (JSONArray childMenuResources) throws JSONException{
		for(int i=0; i < childMenuResources.length(); i++) {
			JSONObject itemJson = childMenuResources.getJSONObject(i);
			Log.e("resourceId~~~"+itemJson.getString("resourceId"));
			String isMainMenu = itemJson.getString("isMainMenu");
			if ("Y".equals(isMainMenu))
			{

				if (itemJson.isNull("childMenuResources") || itemJson.getJSONArray("childMenuResources").length() == 0 )
				{
					if (!Const.getConst().prodoffer.equals(itemJson.getString("menuPath"))){
						SelectMenu pSelectMenu = new SelectMenu(itemJson.getString("resourceId"),itemJson.getString("resourceName"),itemJson.getString("menuPath"),itemJson.getString("parentResourceId"),returnIconAddress(itemJson.getString("menuPath"), itemJson.getString("resourceName")),application.staffObject.getString("staffCode"));
						pageMenuList.add(pSelectMenu);
					}
				}
				else if ("二次业务".equals(itemJson.getString("resourceName")) ||  // 二次业务 不做显示
						"5031".equals(itemJson.getString("resourceId")) )
				{
					//由于 二次业务 里面的资源不能显示,所以直接略过
				}else
				{
					JSONArray jsonArray = itemJson.getJSONArray("childMenuResources");
					if (jsonArray != null)
					{
						addType(jsonArray);
					}
				}
			}
		}
	}

	
	
	/**
	 * Adds every entry of the second-level menu array as it is, without recursion or isMainMenu
	 * filtering; a bad entry stops the loop but keeps the entries already added.
	 */
	public void addTwotypes()  throws JSONException{ //加入二次业务树
		if(application.twoMenuResources != null)
		{
			JSONArray menuList  = application.twoMenuResources;
			try{
				for(int i=0; i < menuList.length(); i++) {
					JSONObject itemJson = menuList.getJSONObject(i);
					SelectMenu pSelectMenu = new SelectMenu(itemJson.getString("resourceId"),itemJson.getString("resourceName"),itemJson.getString("menuPath"),itemJson.getString("parentResourceId"),returnIconAddress(itemJson.getString("menuPath"), itemJson.getString("resourceName")),application.staffObject.getString("staffCode"));
					pageMenuList.add(pSelectMenu);
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Builds all three grids. First it adds the three prodoffer entries when ordering is allowed,
	 * then the secondary menu, then the primary tree. An exception stops the collection but still
	 * lets the grids be built from whatever was gathered. The method appends to the lists without
	 * clearing them.
	 */
	public  void showMenu(){
		try{
			if (CommonApplication.getInstance().isCanOrder) {
				SelectMenu pSelectMenuSetMeal = new SelectMenu("setMeal", "选套餐", Const.getConst().prodoffer, "",returnIconAddress(Const.getConst().prodoffer, "选套餐"),application.staffObject.getString("staffCode"));
				pageMenuList.add(pSelectMenuSetMeal);
				SelectMenu pSelectMenuBuyPhone = new SelectMenu("buyPhone", "购手机", Const.getConst().prodoffer, "",returnIconAddress(Const.getConst().prodoffer, "购手机"),application.staffObject.getString("staffCode"));
				pageMenuList.add(pSelectMenuBuyPhone);
				SelectMenu pSelectMenu = new SelectMenu("selectNumber", "选号码", Const.getConst().prodoffer, "",returnIconAddress(Const.getConst().prodoffer, "选号码"),application.staffObject.getString("staffCode"));
				pageMenuList.add(pSelectMenu);
			}
			addTwotypes();
			
			if (application.oneMenuResources != null){
				addType(application.oneMenuResources);
			}
			
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
		// The customer-info button is added only when some menu exists; its icon is stored as a
		// drawable id in string form, like every other icon_address.
		if (pageMenuList.size() > 0){
			//加入客户信息按钮
			SelectMenu smAdd = new SelectMenu("custInfo", "客户信息", "custInfo", "", String.valueOf(R.drawable.wsale_icon_cust), "");
			pageMenuList.add(smAdd);
		}


		//拆分
		for(int i = 0 ;i<pageMenuList.size();i++){
			final SelectMenu pSelectMenuOne =  pageMenuList.get(i);
			// The first else binds to the size check and the second to the name check, so named
			// entries go to the top grid and the rest fill page one up to eight entries before
			// overflowing to page two. For example, eleven plain entries split into eight and
			// three.
			if (pSelectMenuOne.resourceName.indexOf("选套餐") < 0 && pSelectMenuOne.resourceName.indexOf("购手机") < 0 && pSelectMenuOne.resourceName.indexOf("选号码") < 0 && pSelectMenuOne.resourceName.indexOf("宽带新装") < 0)
			   if (pageOneMenuList.size() <= 7){
				   pageOneMenuList.add(pSelectMenuOne);
			   }
			   else{
				   pageTwoMenuList.add(pSelectMenuOne);
			   }
			else
				pageTopMenuList.add(pSelectMenuOne);
		}
		
		
		//生成菜单
		int []imgsTop = new int[pageTopMenuList.size()];
		String[] img_textTop = new String[pageTopMenuList.size()];
		for(int i = 0 ;i<pageTopMenuList.size();i++){
			   SelectMenu   pSelectMenuOne =  pageTopMenuList.get(i);
			   // icon_address must hold a numeric resource id in text form; parseInt throws on
			   // anything else, and nothing in this method catches it.
			   imgsTop[i] = Integer.parseInt(pSelectMenuOne.icon_address);
			   img_textTop[i] = pSelectMenuOne.resourceName;
		}

		int []imgsOne = new int[pageOneMenuList.size()];
		String[] img_textOne = new String[pageOneMenuList.size()];
		for(int i = 0 ;i<pageOneMenuList.size();i++){
			   SelectMenu   pSelectMenuOne =  pageOneMenuList.get(i);
			   imgsOne[i] = Integer.parseInt(pSelectMenuOne.icon_address);
			   img_textOne[i] = pSelectMenuOne.resourceName;
		}

		int []imgsTwo = new int[pageTwoMenuList.size()];
		String[] img_textTwo = new String[pageTwoMenuList.size()];
		for(int i = 0 ;i<pageTwoMenuList.size();i++){
			   SelectMenu   pSelectMenuOne =  pageTwoMenuList.get(i);
			   imgsTwo[i] = Integer.parseInt(pSelectMenuOne.icon_address);
			   img_textTwo[i] = pSelectMenuOne.resourceName;
		}
		
		// Each adapter is built from arrays made from its list in the same order, so a click
		// position indexes that list directly; the lists and arrays must not be reordered
		// separately.
		gridviewTop = (MyGridView) findViewById(R.id.gridviewtop);
		gridviewTop.setAdapter(new WSaleTopGridAdapter(this, imgsTop,img_textTop));
		gridviewTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				SelectMenu selectMenu = pageTopMenuList.get(position);
				menuItemClick(selectMenu);
			}
		});

        gridview = (MyGridView) findViewById(R.id.gridview);
        gridview.setAdapter(new WSaleGridAdapter(this, imgsOne,img_textOne));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
            	SelectMenu selectMenu = pageOneMenuList.get(position);
            	menuItemClick(selectMenu);
            }
        });

        
        gridview2 = (MyGridView) findViewById(R.id.gridview2);
        gridview2.setAdapter(new WSaleGridAdapter(this, imgsTwo,img_textTwo));
        gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
            	SelectMenu selectMenu = pageTwoMenuList.get(position);
            	menuItemClick(selectMenu);
                
            }
        });

	}
	

	
	
	/**
	 * Routes a tapped menu entry and records it first as currentSelectMenu, even when a check
	 * below blocks the action. Query, pre-acceptance, QR-binding, broadband and double-screen
	 * entries open the web view at once, and so does customer creation. Every other entry needs a
	 * located customer, passes the real-name checks, and for second-level business needs a chosen
	 * product.
	 */
	public void menuItemClick(SelectMenu selectMenu) {
		application.currentSelectMenu = selectMenu;
		if (selectMenu.resourceName.indexOf("查询") >= 0 || selectMenu.resourceName.indexOf("预受理")  >= 0 || selectMenu.menuPath.indexOf(Const.getConst().toBindQrCode) >= 0
				|| selectMenu.resourceName.indexOf("宽带新装")  >= 0 || selectMenu.menuPath.indexOf(Const.getConst().toDoublescreen) >= 0)
		{
			Intent intent = new Intent(activity,
					WSaleWebViewActivity.class);
			intent.putExtra("data",selectMenu.menuPath);
			intent.putExtra("title", selectMenu.resourceName);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		else
		{
			if (Const.getConst().createCust.equals(selectMenu.menuPath) ){
				Intent intent = new Intent(activity,
						WSaleWebViewActivity.class);
				intent.putExtra("data",selectMenu.menuPath);
				intent.putExtra("title", selectMenu.resourceName);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			else{
				// With no located customer, the user is sent to the customer lookup screen instead
				// of the chosen business.
				if (application.custInfoBean == null || application.custInfoBean.custInfos == null || application.custInfoBean.custInfos.size() == 0)
				{
					Intent intent = new Intent(activity,WSaleLocationCustActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					return;
				}
				else if (!"1".equals(application.custInfoBean.custInfos.get(0).canRealName) && application.currentSelectMenu.resourceName.indexOf("返档") < 0)
				{
					CommonUtil.getCommonUtil().showMessage(activity, "非实名用户不能办理业务，请进行客户返档..");
					return;
				}
				else if (application.currentSelectMenu.resourceName.indexOf("返档") >= 0 && "1".equals(application.custInfoBean.custInfos.get(0).canRealName) )
				{
					CommonUtil.getCommonUtil().showMessage(activity, "实名用户不需要进行客户返档..");
					return;
				}
				else
				{
					// isTwoBuss is inherited. When it holds and no product is chosen, the product
					// screen opens so that a product is picked first.
					if (isTwoBuss() && application.prodItemBean == null) //二商如果没有选中用户不能进行业务办理
					{
						Intent intent = new Intent(activity,WSaleProdActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						return;
					}
					else
					{
						// The customer-info button opens the product screen rather than a web
						// page.
						if (selectMenu.resourceName.indexOf("客户信息") >= 0){
							Intent intent = new Intent(activity,WSaleProdActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}else{
							Intent intent = new Intent(activity,WSaleWebViewActivity.class);
							intent.putExtra("data",selectMenu.menuPath);
							intent.putExtra("title", selectMenu.resourceName);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}
				}
			}
		}
	}

	/**
	 * Handles request replies on the handler that was passed to each request; the reply code in
	 * msg.what selects the branch.
	 */
	public class MyHandler extends CommonHandler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			case 19:
				if (msg.getData().getSerializable("data") != null)
				{
					Notice_List_Bean notice_List_Bean = (Notice_List_Bean) msg.getData().getSerializable("data");
					// The stored notice count is kept per staff number. For example, a stored 3
					// against a list of 5 sets the new-notice flag, and 5 is saved so that the
					// same list does not flag again.
					int count = pageSettings.getNoticeCount(pageSettings.getStaffNumber());
					if (notice_List_Bean.infoList.size() > count)
					{
						application.haveNewNotice = true;
					}
					
					if (application.haveNewNotice ){
						ivNewNotice.setVisibility(View.VISIBLE);
					}
					pageSettings.saveNoticeCount(pageSettings.getStaffNumber(), notice_List_Bean.infoList.size());
				}
				
				break;
			case 21:  //获取省级列表
				// The province list is read back from the application cache rather than from the
				// message, so the request must have stored it there first.
				areaParentTreeOfChannel = CommonApplication.getInstance().areaResources_Provice;
				if (areaParentTreeOfChannel == null || areaParentTreeOfChannel.length() == 0)
					return;
				
				for (int i =0;i<areaParentTreeOfChannel.length();i++){
					try {
						JSONObject jsonObject = areaParentTreeOfChannel.getJSONObject(i);
						// The province marked isChannelArea "Y" is saved as the channel's province
						// bean; a later match overwrites an earlier one.
						if ("Y".equals(jsonObject.getString("isChannelArea")))
						{
							Gson gson = new GsonBuilder().create();
							Area_item_Bean bean = gson.fromJson(jsonObject.toString(), Area_item_Bean.class);
							CommonApplication.getInstance().areaItemBean_Provice = bean;
						}
						// A city request is sent for every province, whether or not it is the
						// channel's area.
						areaChildenRequest(jsonObject.getString("commonRegionId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
				String areaIdFromChannel =  null;
				if (CommonApplication.getInstance().areaItemBean_City == null)
				{
					if (CommonApplication.getInstance().areaItemBean_Provice != null)
						areaIdFromChannel = CommonApplication.getInstance().areaItemBean_Provice.commonRegionId;
				}
				else
				{
					areaIdFromChannel = CommonApplication.getInstance().areaItemBean_City.commonRegionId;
				}

				if (areaIdFromChannel != null)
				{
					areaIdFromChannel = areaIdFromChannel.replaceAll("ch","");
					if (areaIdFromChannel.length() == 7)
						{
						areaIdFromChannel = areaIdFromChannel.substring(3);
						if ("0000".equals(areaIdFromChannel))
							areaIdFromChannel = null;
					}
				}

				break; 
			case 22:   //获取市级列表
				// The city list is also read from the application cache; each code 22 reply
				// replaces the field with the cache's current contents.
				areaNextLevelTreeOfChannel = CommonApplication.getInstance().areaResources_City;
				break;
			case 38: // 版本更新
				// Setting isCallUpdate here stops initData from asking again for the rest of the
				// application's life.
				application.isCallUpdate = true;
				pCountInfoBean = (UpdateBean) msg.getData().getSerializable("data");
				// isForce is compared case-insensitively with "true"; a forced update gets a
				// non-cancelable dialog with only an update button.
				if ("true".equals(pCountInfoBean.isForce.toLowerCase())) {
					String message = "更新版本号:" + pCountInfoBean.versionNum 	+ "\n\r更新内容:\n\r" + pCountInfoBean.versionLog;
					new AlertDialog.Builder(WSaleHomeActivity.this).setTitle("版本更新").setCancelable(false).setMessage(message)
							.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String updateLink = pCountInfoBean.updateLink;
									Uri uri = Uri.parse(updateLink);
									Intent intentWeb = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(intentWeb);
									// 强制更新时保持对话框不关闭
									try {
										// Dialog keeps a private mShowing flag in its superclass.
										// Setting it to false makes the dismiss that follows the
										// click do nothing, so the dialog stays on screen. If the
										// field is not found, the exception is printed and the
										// dialog closes normally.
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).show();
				}else {
					String message = "更新版本号:" + pCountInfoBean.versionNum 	+ "\n\r更新内容:\n\r" + pCountInfoBean.versionLog;
					new AlertDialog.Builder(WSaleHomeActivity.this).setTitle("版本更新").setCancelable(false).setMessage(message)
							.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String updateLink = pCountInfoBean.updateLink;
									Uri uri = Uri.parse(updateLink);
									Intent intentWeb = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(intentWeb);
								}
							}).setNegativeButton("取消", null).show();
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// This runs on every return to the screen, so the channel name follows any change to
		// channel_row made elsewhere.
		if (application.channelListBean == null || application.channelListBean.channelList == null || application.channelListBean.channelList.size() == 0)
		{
			tvChannelName.setText("渠道获取失败.");
			return;
		}
		
		// channel_row indexes into channelList and is not range-checked here.
		Channel_item_Bean channel_item_Bean = application.channelListBean.channelList.get(application.channel_row);
		tvChannelName.setText(channel_item_Bean.name);
	}
	
	
	/**
	 * Reports the installed version name and code with the staff id and the channel's area id; the
	 * reply is handled in case 38. Any failure is caught and printed, including a missing package,
	 * a missing staffId or an absent channel list, and then no request is sent.
	 */
	public void Update(){
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			final int versionCode = packInfo.versionCode;  //内部版本号
			final String versionName = packInfo.versionName;  //外部版本号
			
			Channel_item_Bean channel_item_Bean = application.channelListBean.channelList.get(application.channel_row);
			
			AppUpdateRequest  appUpdateRequest = new AppUpdateRequest(pageThreadList, handler, 38, versionName,String.valueOf(versionCode),"YOUR_APP_ID","Android",application.staffObject.getString("staffId"),channel_item_Bean.areaId);
			appUpdateRequest.sendRequest();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
}
