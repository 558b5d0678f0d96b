/*
 * Serves as the launch screen and publishes itself through the static field ctx, which the static
 * helpers (getR, PrecheckR, PrecheckUrl) dereference, so onCreate must run before any of them.
 * onCreate installs a StrictMode policy that only logs disk and network access on this thread,
 * resolves the APK's package name, registers with XG push, then starts an update check. The XG
 * callback stores the token in a static field and posts a log line through a handler that holds
 * the activity only weakly. initSDK hands control to the guagua activity and finishes this one,
 * while onResume and onPause forward lifecycle events to both push libraries.
 */
package net.calleto.handgame.myacts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;

import net.calleto.common.GameHelper;
import net.calleto.common.UpdateManager;

public class mainActivity extends Activity {
	public static mainActivity ctx=null;
	/**
	 * Empty until PrecheckR reads it from the installed archive; getR resolves every identifier
	 * against it.
	 */
	public static String m_strApkPackageName="";	//代表当前apk的包名
	private static  String m_strJPushRegisterationID="";
	/**
	 * Stays empty until XG registration succeeds.
	 */
	private static String m_strXgPushRegID="";
	public static String m_strGtPushRegID="";
	/**
	 * Obtained once in initXgPush and sent by whichever XG callback fires.
	 */
	private Message m = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	ctx=this;
    	StrictMode.setThreadPolicy(
    			new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
    	// Must come before any getR call, because getR looks up identifiers under
    	// m_strApkPackageName.
    	PrecheckR(); 			//预先检测一下apk名称，和R.xxx读取是否正确
    	
		initXgPush();
		UpdateManager manager = new UpdateManager(this);
		// 检查软件更新
		manager.checkUpdate();
    }
   
    
    public static int getR(String name,String strType)
    {
    	// getIdentifier returns 0 when nothing matches, so callers get 0 rather than an exception
    	// for a missing name.
    	int ret=ctx.getResources().getIdentifier(name, strType, m_strApkPackageName);
    	Log.e("R",strType+"."+name+" = "+ret);
    	return ret;
    }
    
    //本函数除了自检（识别R.string.soft_update_no），还要获取当前apk的包名
    public static void PrecheckR()
    {
    	int ret=0;
		
		//获取当前程序的包名
		String strApkNameFromPkg="";
		PackageManager PM=ctx.getPackageManager();
		// On lookup failure the exception is swallowed and the archive path stays empty.
		try{
			ApplicationInfo AI =PM.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);
			strApkNameFromPkg=AI.sourceDir;
		}catch(PackageManager.NameNotFoundException  ex){
		}
		// Reads the package name from the APK file itself; when packageInfo is null,
		// m_strApkPackageName keeps its earlier value, empty on first run.
		PackageInfo packageInfo = PM.getPackageArchiveInfo(strApkNameFromPkg, PackageManager.GET_ACTIVITIES); 
		if(packageInfo!=null) 
		{ 
			ApplicationInfo appInfo = packageInfo.applicationInfo; 
			m_strApkPackageName=appInfo.packageName;
		} 
		Log.e("R","apk "+m_strApkPackageName);
		
		Resources RR=ctx.getResources();
		// Self-check: a logged id of 0 means resources cannot be found under the resolved package
		// name.
		ret=RR.getIdentifier("soft_update_no", "string", m_strApkPackageName);
    	Log.e("R","soft_update_no"+" id: "+ret);

		
    }

    public static void PrecheckUrl()
    {
    	String SiteUrl="http://game-server.example/allgames/alipay/KSH/android/check_test.php";
    	String strApkNameFromPkg="";

    	try{
			PackageManager PM=ctx.getPackageManager();
			ApplicationInfo AI =PM.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);
			strApkNameFromPkg=AI.sourceDir;	
		}catch(PackageManager.NameNotFoundException  ex){
		}

		String apkMd5=GameHelper.getFileMD5(strApkNameFromPkg);
		
    	TelephonyManager telephonemanage = (TelephonyManager)ctx.getSystemService(TELEPHONY_SERVICE); 
    	String strSerial=telephonemanage.getDeviceId();
    	String strFile = "setting.cfg";
		String strContent = GameHelper.ReadLocalFile(ctx, strFile);
		// Channel and channel class are the third and fourth colon-separated fields; "a:b:c:d"
		// gives "c" and "d". Fewer than four fields throws ArrayIndexOutOfBoundsException.
		String ch[] = strContent.split(":"); 
		String strChannel=ch[2]; 
		String strChannelClass=ch[3];
		
		String strUrl=SiteUrl+"?&serial="+strSerial+"&channel="+strChannel+"&channelclass="+strChannelClass+"&apkmd5="+apkMd5;
		    	String strUrlContent="";
		// Any failure while fetching leaves strUrlContent empty, so the check below still runs on
		// an empty string.
		try{
			strUrlContent=GameHelper.getUrlContent(strUrl);
		}catch(Exception  ex){
		//未访问到URL
		}
		
		if(strUrlContent.contains("192.168.1.103"))
		{
		}
    	
    	return;
    }
    
   
    public static final String getJPushRegisterationID(){
    	// Fetched lazily and cached; an empty result is fetched again on the next call. The cast
    	// requires guagua.actInstance to be a guagua.
    	if(m_strJPushRegisterationID.equals(""))
    	{
    		m_strJPushRegisterationID=((guagua)guagua.actInstance).getJPushRegId();
    	}

    	return m_strJPushRegisterationID;
    }
    
    
    public static final String getGtPushRegisterationID(){
    	return m_strGtPushRegID;
    }
    
    
    public static final String getXgPushRegisterationID() {
		return m_strXgPushRegID;
	}
	public void initXgPush(){
		Handler handler = new HandlerExtension(this);
		m = handler.obtainMessage();

		XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
			  @Override 
			  public void onSuccess(Object data, int flag) {
				  Log.w("TPush", "+++ register push sucess. token:" + data);
				  m.obj = "+++ register push sucess. token:" + data;
				  m.sendToTarget();
				  // The token is stored only after the message has been sent to the handler.
				  m_strXgPushRegID = data.toString();
			  }
			  @Override
			  public void onFail(Object data, int errCode, String msg) {
			     Log.w("TPush", "+++ register push fail. token:" + data
							+ ", errCode:" + errCode + ",msg:"
							+ msg);
					m.obj = "+++ register push fail. token:" + data
							+ ", errCode:" + errCode + ",msg:"
							+ msg;
			     m.sendToTarget();
				}
			});
	}
	
	
	  // 使用静态内部类和弱引用来避免Handler的内存泄露
	  private  static class HandlerExtension extends Handler {
			/**
			 * Weak so that a message still queued does not keep a finished activity in memory.
			 */
			WeakReference<mainActivity> mActivity;
			HandlerExtension(mainActivity activity) {
				mActivity = new WeakReference<mainActivity>(activity);
			}
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mainActivity theActivity = mActivity.get();
				if (theActivity == null) {
					theActivity = new mainActivity();
				}
				
				if (msg != null)
				{
					// Both XG callbacks set obj to a string before sending, so this logs the
					// registration outcome.
					Log.w("TPush", msg.obj.toString());
				}
					
			}
		};	
    
    
	public void initSDK()
	{
		// 启动guagua界面并关闭当前界面
		Intent intent = new Intent(ctx, guagua.class); 
		// Goes through ctx rather than this, so it acts on whichever instance onCreate last
		// stored.
		ctx.startActivity(intent);
		ctx.finish();		                                                                    
	}
    
    
    @Override
	protected void onResume() {
		super.onResume();
		// Paired with the calls in onPause so both push libraries see each visible period.
		JPushInterface.onResume(this);
		XGPushManager.onActivityStarted(this);
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		XGPushManager.onActivityStoped(this);
	}
    
}
