/*
 * Hosts the Cocos2d-x game and bridges it to the SYVERIO account and payment SDK, Adjust tracking,
 * JPush and XG push, a shake detector, GPS, an embedded WebView and a face-photo activity.
 * onCreate keeps one live instance in the static actInstance, adds a full-screen layout for web
 * content, then starts Adjust, the broadcast receiver, JPush, the shake detector and finally
 * sdkInit. Many public methods post their SDK or view work to the UI thread, and results go back
 * to Lua by function name through GameHelper.callLuaFunc. Calls share state: mRoleInfo is filled
 * by setRoleInfo and sent by the enter-game, create-role and level-up reports, and m_webView is
 * created by displayWebView and then used by updateURL and removeWebView. The overridden lifecycle
 * callbacks from onStart to onSaveInstanceState each forward to SYVERIO.
 */
package net.calleto.handgame.myacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.ToastUtil;

import java.util.ArrayList;
import java.util.UUID;

import net.calleto.common.GPSTracker;
import net.calleto.common.GameHelper;
import net.calleto.common.MyReceiver;
import net.calleto.common.ShakeDetector;

import org.cocos2dx.lib.Cocos2dxActivity;

@TargetApi(19)
public class guagua extends Cocos2dxActivity {
	/**
	 * Request code shared by both requestPermissions calls and matched in
	 * onRequestPermissionsResult; changing it in one place alone would stop results from being
	 * recognised.
	 */
	private final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1234;
	Integer lock = 0;
	public static ShakeDetector m_shakeDetector ;
	private LinearLayout m_webLayout;
	private WebView m_webView;
	/**
	 * Captured in onCreate and used by the toast helpers, so toasts shown before onCreate has run
	 * have no context.
	 */
	private static Context mContext;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	private MyReceiver m_myReceiver;
	/**
	 * Pre-incremented for each JPush local notification, so the first gets id 12345679 and the
	 * next 12345680; the counter starts over when a new activity is created.
	 */
	private long jpush_local_id = 12345678;
	/**
	 * Static handle to the running instance, read by the SDK callbacks, the static helpers and
	 * getJavaActivity; onCreate also uses it to detect a second launch in the same process.
	 */
	public static Cocos2dxActivity actInstance;

	/**
	 * Created once in sdkInit and passed to every SYVERIO exit call made by sdkExit.
	 */
	private ExitCallBack m_exitCallBack = null;
	private PayCallBack m_payCallBack = null;
	private RoleInfo mRoleInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A second onCreate while an instance is already recorded launches mainActivity in a new
		// task, finishes this activity and ends the process, so the setup below runs only for the
		// first instance.
		if (guagua.actInstance != null) {
			Intent i = new Intent(getContext(), net.calleto.handgame.myacts.mainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(i);
			this.finish();
			System.exit(0);
		}

		guagua.actInstance = this;
		mContext =getContext();
		
		// Full-screen container added over the game view; displayWebView places each WebView
		// inside it, using margins for position.
		m_webLayout = new LinearLayout(guagua.this);
		guagua.actInstance.addContentView(m_webLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

		// Adjust is configured with the given token and the "production" environment before any
		// AddAdjustEvent call can track events.
		InitAdjustSDK("YOUR_ADJUST_APP_TOKEN","production");
		
		JPushInterface.setDebugMode(false);
		// The receiver is registered before JPush starts so broadcasts from initialisation are not
		// missed; onDestroy unregisters the same object.
		registerMessageReceiver();		
		JPushInterface.init(getApplicationContext());
		m_shakeDetector = new ShakeDetector(mContext);

		// Runs last, so the SYVERIO SDK is set up only after the layout, tracking and push
		// services exist.
		sdkInit();
	}
	

	static final String TAG = "MobileSecurePayer";

	/**
	 * Initialises the SDK with this activity, installs the login listener and creates the exit and
	 * pay callbacks only when they are still null, then replaces mRoleInfo with an empty RoleInfo,
	 * discarding any values set earlier.
	 */
	public void sdkInit() {
		SYVERIO.getInstance().onCreate(this);
		// 添加UserCallBack，监听登录
		SYVERIO.getInstance().setUserCallBack(new UserCallBack() {

			public void onLogoutFinish(int retcode, String message) {
				ToastUtil.showToast(guagua.actInstance, "logout finish." + message);
			}
 
			// Only a successful login reaches game code: the message is passed as the single
			// argument of the Lua function plat_login_result; the other outcomes only show a
			// toast.
			public void onLoginSuccess(int retcode, String message) {
				// 获取 authInfo信息，用以游戏校验
				Log.d(TAG, "authInfo received");
	
				ArrayList<Object> lp = new ArrayList<Object>();
				lp.add(0, message);
				GameHelper.callLuaFunc("plat_login_result", lp);
			}

			public void onLoginFail(int retcode, String message, String channelCode) {
				ToastUtil.showToast(guagua.actInstance, "login fail." + retcode + " " + message
						+ ",channelCode = " + channelCode);
			}

			public void onLoginCancel(int retcode, String message) {
				ToastUtil.showToast(guagua.actInstance, "login cancel." + message);
			}

			public void onInitSuccess(int retcode, String message, String channelCode) {
				ToastUtil.showToast(guagua.actInstance, "init success." + message
						+ ",channelCode is " + channelCode);
			}

			public void onInitFail(int retcode, String message, String channelCode) {
				ToastUtil.showToast(guagua.actInstance, "init fail." + retcode + " " + message
						+ ",channelCode = " + channelCode);
			}
		});

		// 退出回调：通知游戏退出
		if (m_exitCallBack == null) {
			m_exitCallBack = new ExitCallBack() {
				public void doExit() {
					// Releases the SDK resources before telling Lua to quit through plat_exit_app,
					// which is called with an empty argument list.
					SYVERIO.getInstance().releaseResource(guagua.actInstance, "");
					ArrayList<Object> lp = new ArrayList<Object>();
					GameHelper.callLuaFunc("plat_exit_app", lp);
				}
	
				public void onNoChannelExiter() {
				}
			};
		}
		
		if (m_payCallBack == null) { 
			// 游戏需要监听支付结果的回调请实现此CallBack接口
			m_payCallBack = new PayCallBack() {
				public void onPayOthers(PayInfo arg0, PayResult arg1) {
				}
	
				public void onPaySuccess(PayInfo arg0, PayResult arg1) {
				}
	
				public void onPayProgress(PayInfo arg0, PayResult arg1) {
				}
	
				public void onPayFail(PayInfo arg0, PayResult arg1) {
				}
	
				public void onPayCancel(PayInfo arg0, PayResult arg1) {
				}
	
			};
		}
		mRoleInfo = new RoleInfo();
	}
 
	/**
	 * Both logins and logouts are posted to the UI thread, so calling from the GL thread returns
	 * at once and the SDK call runs later in post order.
	 */
	public void sdkLogin() {
		Log.e("XXXX", "XG sdk login 11111111111111111111 !\n");
		actInstance.runOnUiThread(new Runnable() {
			public void run() {
				Log.e("XXXX", "XG sdk login 222222222222222222222 !\n");
				// 调用此接口进行登入
				SYVERIO.getInstance().login(guagua.actInstance, "");
				Log.e("XXXX", "XG sdk login 333333333333333333333 !\n");
			}
		});
	}

	public void sdkLogout() {
		actInstance.runOnUiThread(new Runnable() {
			public void run() {
				// 调用此成员函数进行登出操作。
				SYVERIO.getInstance().logout(guagua.actInstance, "");
			}
		});
	}

	public void sdkExit() {
		actInstance.runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().exit(guagua.actInstance, m_exitCallBack, "");
			}
		});
	}
	
	/**
	 * Builds the PayInfo on the calling thread and hands it to SYVERIO together with
	 * m_payCallBack; itemPrize fills both total and payable amount, so a price of 60 gives 60 for
	 * each.
	 */
	public void sdkPay(int itemPrize, String uid, String itemName, int itemRatio, String roleId, String nick, int buyCount, 
			String itemId, String coinType, String level, String vipLevel, String serverNo, String guildName, String chargePoint, String orderId) {
				PayInfo payment = new PayInfo();
				payment.setUid(uid);
				payment.setProductId(itemId);
				payment.setProductName(itemName);
				payment.setProductDesc(itemName);
				payment.setProductUnit("元宝");
				// itemRatio becomes the unit price and buyCount the quantity; the total is not
				// computed from them but taken from itemPrize.
				payment.setProductUnitPrice(itemRatio);
				payment.setProductQuantity(buyCount);
				payment.setTotalAmount(itemPrize);
				payment.setPayAmount(itemPrize);
				payment.setCurrencyName(coinType);
				payment.setRoleId(roleId);
				payment.setRoleName(nick);
				payment.setRoleLevel(level);
				payment.setRoleVipLevel(vipLevel);
				payment.setServerId(serverNo);
				// serverNo is sent as both server id and zone id, and itemName as both product
				// name and description.
				payment.setZoneId(serverNo);
				payment.setPartyName(guildName);
				payment.setVirtualCurrencyBalance(chargePoint);
				// The caller's order id travels in the custom info field, while the game trade
				// number is always sent empty.
				payment.setCustomInfo(orderId);
				payment.setGameTradeNo("");
				SYVERIO.getInstance().pay(guagua.actInstance, payment, m_payCallBack);
			}
	
	
	/**
	 * Only stores values in mRoleInfo; nothing is reported until sdkEntergame, sdkCreateRole or
	 * sdkLevelUp runs, and mRoleInfo exists only after sdkInit.
	 */
	public void setRoleInfo(String uid, String roleId, String roleName, 
			String serverId, String zoneId, String roleLevel, 
			String serverName, String roleVipLevel, String balance, String partyName) {
		mRoleInfo.setUid(uid);
		mRoleInfo.setRoleId(roleId);
		mRoleInfo.setRoleName(roleName);
		mRoleInfo.setServerId(serverId);
		mRoleInfo.setZoneId(zoneId);
		mRoleInfo.setRoleLevel(roleLevel);
		mRoleInfo.setServerName(serverName);
		// serverName is used for both server name and zone name.
		mRoleInfo.setZoneName(serverName);
		mRoleInfo.setRoleVipLevel(roleVipLevel);
		mRoleInfo.setBalance(balance);
		mRoleInfo.setPartyName(partyName);

		// Gender and role type are fixed to "m" and "1" whatever the caller passes.
		mRoleInfo.setGender("m");
		mRoleInfo.setRoleType("1");

	}
	
	public void sdkEntergame() {
		Log.e("xxx", "sdk Enter game");
		actInstance.runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().onEnterGame(mRoleInfo);
			}
		});
	}
	public void sdkCreateRole() {
		Log.e("xxx", "sdk Create Role");
		actInstance.runOnUiThread(new Runnable() {
			public void run() {
				SYVERIO.getInstance().onCreateRole(mRoleInfo);
			}
		});
	}
	/**
	 * The level is written into the shared mRoleInfo on the UI thread just before the report, so
	 * later reports also carry the new level.
	 */
	public void sdkLevelUp(final String level) {
		Log.e("xxx", "sdk Level Up");
		actInstance.runOnUiThread(new Runnable() {
			public void run() {
				mRoleInfo.setRoleLevel(level);
				SYVERIO.getInstance().onRoleLevelup(mRoleInfo);
			}
		});
	}
	

	/**
	 * VERBOSE logging is set and attribution changes are only logged; Adjust.onCreate must run
	 * once before events are tracked.
	 */
	public void InitAdjustSDK(String appToken,String environment) {
    	AdjustConfig config = new AdjustConfig(this,appToken,environment);
        config.setLogLevel(LogLevel.VERBOSE);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
			@Override
			public void onAttributionChanged(AdjustAttribution attribution) {
				Log.e("adjust", "attribution: " + attribution.toString());
			}
		});
        Adjust.onCreate(config);
	}
	
	/**
	 * Only the exact type "revenue" attaches an amount; event_revenue is parsed as a double, so
	 * "4.99" with "USD" sends 4.99 USD, while a non-numeric string throws NumberFormatException
	 * and a null event_type throws NullPointerException.
	 */
	public void AddAdjustEvent(String event_type,String event_name,String currency_code,String event_revenue) {
		if (event_type.equals("revenue")) {
			AdjustEvent event1 = new AdjustEvent(event_name);
			double revenue1 = Double.valueOf(event_revenue).doubleValue();
			event1.setRevenue(revenue1, currency_code);
			Adjust.trackEvent(event1);
		}else {
			AdjustEvent event1 = new AdjustEvent(event_name);
			Adjust.trackEvent(event1);
		}

	}

	public void startSensor(int stimes) {
		m_shakeDetector.start(stimes);
	}

	public void endSensor() {
		m_shakeDetector.stop();
	}

	public String getJPushRegId() {
		return JPushInterface.getRegistrationID(getApplicationContext());
	}
	
	/**
	 * 
	 * @param which "xg":信鸽， "jg":极光
	 * @param title
	 * @param content
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 */
	public void addLocalPush(String which, String title, String content, String year,String month, String day, String hour, String minute) {
		// Any value other than "xg" or "jg" schedules nothing.
		if ("xg".equals(which)) {
			XGLocalMessage msg = new XGLocalMessage();
			msg.setTitle(title);
			msg.setContent(content);
			// XG receives the date as year, month and day joined with no separator, so the month
			// strings "7" and "07" yield different dates; the strings are passed exactly as given.
			msg.setDate(year + month + day);
			msg.setHour(hour);
			msg.setMin(minute);
			XGPushManager.addLocalNotification(getApplicationContext(), msg);			
		}else if ("jg".equals(which)) {
			JPushLocalNotification ln = new JPushLocalNotification();
			ln.setBuilderId(0);
			ln.setContent(content);
			ln.setTitle(title);
			ln.setNotificationId(++jpush_local_id);
			// JPush needs the parts as integers: each string is parsed, so a non-numeric part
			// throws NumberFormatException, and seconds are always 0.
			ln.setBroadcastTime(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day), Integer.parseInt(hour), Integer.parseInt(minute), 0);
			JPushInterface.addLocalNotification(getApplicationContext(), ln);			
		}

	}
	
	/**
	 * XG local notifications are cleared through both the activity and the application context,
	 * then JPush ones through the application context.
	 */
	public void clearLocalPushes(){
		XGPushManager.clearLocalNotifications(this);
		XGPushManager.clearLocalNotifications(getApplicationContext());
		JPushInterface.clearLocalNotifications(getApplicationContext());
	}
	
	public void setPushTag(String account){
		XGPushManager.setTag(getApplicationContext(), account);
	}
	
	public void delPushTag(String account){
		XGPushManager.deleteTag(getApplicationContext(),account);
	}
	
	public void registerMessageReceiver() {
		m_myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 places this receiver early among ordered-broadcast receivers for the same
		// action.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(m_myReceiver, filter);
	}
	
	/**
	 * Static so it can be called with any context; the notification plays the default sound,
	 * vibrates and is removed when tapped.
	 */
	public static void AddNotification(Context context, String strTitle, String strMsg, boolean bOpenNewAppWhenClicked) {
		NotificationManager nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n=new Notification();
		n.defaults|=Notification.DEFAULT_SOUND;
		n.defaults|=Notification.DEFAULT_VIBRATE;
		// The icon id is resolved by name through mainActivity.getR rather than through a
		// generated resource constant.
		int icon = mainActivity.getR("icon", "drawable"); // notification's icon
		CharSequence tickerText = strMsg;
		long when = System.currentTimeMillis();
		n.icon=icon;
		n.tickerText=tickerText;
		n.when=when;
		n.flags|=Notification.FLAG_AUTO_CANCEL;
		Intent it=null;
		if (bOpenNewAppWhenClicked )
		{
			it=new Intent(context,main2Activity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		else
		{
			it=new Intent(context,main2Activity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call updates
		// it instead of creating another.
		PendingIntent pi=PendingIntent.getActivity(context, 0,it, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(context, strTitle, strMsg, pi);
		// With a fixed id each new notification replaces the previous one instead of stacking.
		int ID = 1234;
		nm.notify(ID, n);

	   }
	
	public static Object getJavaActivity() {
		return guagua.actInstance;
	}
	
	/**
	 * Formats the position as "lat,lon", so 31.2 and 121.5 become "31.2,121.5", and passes it to
	 * the Lua function sendGpsPosition.
	 */
	public void cb_getGpsPosition(double lat, double lon){
		ArrayList<Object> lp = new ArrayList<Object>(); 
		String gpsPos = lat+","+lon;
		lp.add(0, gpsPos);
		GameHelper.callLuaFunc("sendGpsPosition", lp);
	}
	
	public void getGpsPosition(){
		this.runOnUiThread(new Runnable() {
			@Override
        	public void run() {
				// Built on the UI thread and given this activity; when location is available this
				// method sends nothing itself.
				final GPSTracker mGPS = new GPSTracker(guagua.getContext(), (guagua)guagua.getJavaActivity());

		    	// check if GPS enabled		
		        if(!mGPS.canGetLocation ){
		        	// Unavailable location is reported as "0.0,0.0", so Lua receives a reply
		        	// either way.
		        	guagua.this.cb_getGpsPosition(0,0);
		        }		        						
			}			
		});		
	}	
	
	public void ToastMsg(final String msg)
	{
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show(); 				
			}
		});
	}

	/**
	 * Each call creates a new WebView and adds it to m_webLayout, with x and y as left and top
	 * margins and w and h as size, all in pixels.
	 */
	public void displayWebView(final int x, final int y, final int w, final int h)
	{
		guagua.this.runOnUiThread(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void run() {
				m_webView = new WebView(guagua.actInstance);         
		        m_webLayout.addView(m_webView);
		        // The params can be cast to LinearLayout.LayoutParams only because addView above
		        // has already attached the view to the LinearLayout.
		        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
		        linearParams.leftMargin = x;
		        linearParams.topMargin = y;
		        linearParams.width = w;
		        linearParams.height = h;
		        m_webView.setLayoutParams(linearParams);
		        // A transparent web view lets the game show through empty areas.
		        m_webView.setBackgroundColor(Color.TRANSPARENT);
		        
		        // disable cache
		        m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		        m_webView.getSettings().setAppCacheEnabled(false);
		        //支持JAVASCRIPT
				m_webView.getSettings().setJavaScriptEnabled(true);
		        //设置支持缩放
		        m_webView.getSettings().setSupportZoom(true);
		        m_webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		        m_webView.getSettings().setBuiltInZoomControls(true);
		        m_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		        // Returning false lets the WebView itself load every clicked link, so navigation
		        // stays inside the embedded view.
		        m_webView.setWebViewClient(new  WebViewClient(){  
		            public boolean shouldOverrideUrlLoading(WebView view, String  url)   
		                {    
		                return false;    
		            }
		           });
			}
		});
	}
	
	/**
	 * Uses the WebView from the most recent displayWebView, so that call must come first; posts to
	 * the UI thread keep calls in the order they were made.
	 */
	public void updateURL(final String url)
	{
		guagua.this.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				m_webView.loadUrl(url);	
			}
		});
	}
	
	/**
	 * Detaches the view before destroying it; m_webView still refers to the destroyed view
	 * afterwards, so displayWebView must run again before updateURL.
	 */
	public void removeWebView()
	{
		guagua.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_webLayout.removeView(m_webView);
				m_webView.destroy();
			}
		});
	}
	
	/**
	 * Returns a random version-4 UUID in its 36-character text form.
	 */
	public static String getRandomOrderId()
	{
		String randUUID = UUID.randomUUID().toString();
		
		return randUUID; 
	}	
		
	
	public  void showSysMsgBox(final String msg)
	{
		guagua.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(guagua.mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
    
	/**
	 * Starts FaceUtil with the extras "url" and "username"; the outcome comes back through
	 * onFaceDialogResult.
	 */
	static public void showFaceDialog(final String uploadUrl, final String userName) {
		guagua.actInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    Intent intent=new Intent(guagua.actInstance,FaceUtil.class);
			    intent.putExtra("url",uploadUrl);
			    intent.putExtra("username",userName);
			    guagua.actInstance.startActivity(intent);
			}
		});
	}
 
	/**
	 * Switches to the GL thread so GameHelper.faceDialogResult runs on the thread that drives the
	 * game engine.
	 */
	public void onFaceDialogResult(final int retCode,final String filename, final String url ){
		guagua.actInstance.runOnGLThread(new  Runnable() {
			@Override
			public void run() {
				GameHelper.faceDialogResult(retCode,filename,url);
			}
		});
	}
 

    public boolean hasPermissionGetPhoneState(){
    	return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
	}
	
    /**
     * Requests READ_PHONE_STATE only when not already granted; both branches send the same
     * request, and the answer arrives in onRequestPermissionsResult.
     */
    public void beginGetPermissionAtRuntimeForAndroidM(){
    	if (ContextCompat.checkSelfPermission(this,  android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){    		
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,  android.Manifest.permission.READ_PHONE_STATE)) {
				ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_PHONE_STATE }, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
						
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE }, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
			}
    	}
    }
    /**
     * An empty grantResults array, which can occur when the request is interrupted, is skipped by
     * the length check before index 0 is read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    	switch (requestCode) {
    	case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
    			if (grantResults.length > 0)
		        {
		            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
		            { 
		            }
		        }
		        break;
    	}
    	default:
    		break;
    	}
    }
    
    
    @Override
    protected void onStart() {
    	super.onStart();
    	SYVERIO.getInstance().onStart(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	SYVERIO.getInstance().onResume(this);
 
    	// JPush is resumed and paused with the static instance, which is this activity once
    	// onCreate has run.
    	JPushInterface.onResume(guagua.actInstance);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	SYVERIO.getInstance().onPause(this);
    	
    	JPushInterface.onPause(guagua.actInstance);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	SYVERIO.getInstance().onDestroy(this);
    	
    	// Pairs with registerMessageReceiver in onCreate; unregistering a receiver that was never
    	// registered throws IllegalArgumentException.
    	unregisterReceiver(m_myReceiver);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	SYVERIO.getInstance().onStop(this);
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	SYVERIO.getInstance().onRestart(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	SYVERIO.getInstance().onNewIntent(this,intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
    	super.onActivityResult(requestCode,resultCode,data);
    	SYVERIO.getInstance().onActivityResult(this,requestCode,resultCode,data);
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	SYVERIO.getInstance().onBackPressed(this);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	SYVERIO.getInstance().onConfigurationChanged(this,newConfig);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	SYVERIO.getInstance().onSaveInstanceState(this,outState);
    }
	
	static {
        // Loads the native "game" library when the class is initialised, before any instance is
        // created or native code is reached.
        System.loadLibrary("game");
    }
}
