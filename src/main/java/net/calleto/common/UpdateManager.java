/*
 * Checks a server for a newer APK and for a numbered series of data bin archives, downloads
 * whichever is needed on a background thread behind a progress dialog, then opens the installer or
 * hands control to the main activity. checkUpdate starts the flow: isUpdate builds a query from
 * asset files, device id, APK size and phone model, then parses the reply into mHashMap and
 * mDownloadMap. A newer server version leads to showNoticeDialog; otherwise tryDownloadBins walks
 * data1.bin to dataN.bin. Each download runs in downloadFileThread, which reports progress and
 * completion to mHandler; afterDwnload then either records the finished bin and re-enters
 * tryDownloadBins, or opens the downloaded APK.
 */
package net.calleto.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.calleto.handgame.myacts.mainActivity;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 更新管理器 
 *
 */
public class UpdateManager {

	/* 保存解析的XML信息 */
	HashMap<String, String> mHashMap;
	/**
	 * Keyed by names like "data1.bin", each value holding "ver", "url" and "size" strings; passed
	 * to parseXml in isUpdate and read by tryDownloadBins, which looks up data1.bin through
	 * dataN.bin where N is the map size.
	 */
	HashMap<String, HashMap<String, String>> mDownloadMap = new HashMap<String, HashMap<String, String>>();
	/* 下载保存路径 */
	private String mSavePath;
	/**
	 * Directory, ending in "/", that receives the bins and update.apk; built in the constructor.
	 */
	private String strSDPath;
	/* 记录进度条数量 */
	private int progress;
	/* 是否取消更新 */
	private boolean cancelUpdate = false;
	/* 上下文 */
	private Context mContext;
	/* 更新进度条 */
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * A non-empty name means the current download is a bin rather than the APK; afterDwnload
	 * clears it once that bin finishes.
	 */
	private String strBinFilename = "";
	private String strBinUrl = "";
	private String strBinSavePath = "";
	/**
	 * Progress label "i/N" shown in the download dialog title.
	 */
	private String strCurrTotal = "";
	/**
	 * Static, so it survives across instances; holds comma-terminated names, e.g.
	 * "data1.bin,data2.bin,".
	 */
	private static String strDownloadedBinFileNames = "";
	
	public static String getDownloadedBinFiles(){
		return strDownloadedBinFileNames;
	}

	
	/**
	 * Reads an asset as text in 512-char chunks; any exception is swallowed, so a missing asset
	 * yields "".
	 */
	private String ReadLocalFile(String localFile) 
	{
		char[] inputBuffer = new char[512];
        String data = "";
        InputStreamReader isr = null;
		try {
			isr = new InputStreamReader( mContext.getResources().getAssets().open(localFile) );
			int byteCount;
			while ((byteCount = isr.read(inputBuffer)) > 0) {
				data += new String(inputBuffer, 0, byteCount);
			}
			isr.close();
		} catch (Exception e) {
			
		}
		return data;
	}
	
	/**
	 * Returns 0 for a missing path or a directory, otherwise the length in bytes.
	 */
	private long GetFileSize(String filename) {
		File f = new File(filename);
		if (!f.exists() || !f.isFile()) {
			return 0;
		}

		return f.length();
	}
	
	/**
	 * Returns a persisted device id: only the first call composes and stores it, later calls read
	 * it back; the class lock keeps two first calls from storing different ids.
	 */
	public String getUDID(){
		String ret = "";

		synchronized (UpdateManager.class) {
			SharedPreferences settings = mContext.getSharedPreferences(
					"gank_device_id.xml", Context.MODE_PRIVATE);

			String sid = settings.getString("gank_device_id", null);

			if (sid != null) {
				ret = sid;
			} else {
				String deviceId = null;
				try {
					final TelephonyManager tm = (TelephonyManager) mContext
							.getSystemService(Context.TELEPHONY_SERVICE);

					// Any failure leaves deviceId null and falls back to a random UUID below.
					deviceId = tm.getDeviceId();
				} catch (final Exception e) {
				}

				String deviceMac = null;
				try {
					final WifiManager wifi = (WifiManager) mContext
							.getSystemService(Context.WIFI_SERVICE);
					final WifiInfo info = wifi.getConnectionInfo();
					deviceMac = info.getMacAddress();
				} catch (final Exception e) {
				}

				ret = "";
				// The id becomes "<deviceId>" or "<deviceId>-<mac>", e.g. id X and MAC Y give
				// "X-Y".
				if (deviceId == null) {
					deviceId = UUID.randomUUID().toString();
				}
				if (deviceId != null) {
					ret += deviceId;
				}

				if (deviceMac != null) {
					ret += "-" + deviceMac;
				}

				if (ret.equals("")) {
					ret = UUID.randomUUID().toString();
				}

				settings.edit().putString("gank_device_id", ret).commit();
			}
		}

		return ret;
	};
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public UpdateManager(Context context) {
		this.mContext = context;
		// Prefixes "/sdcard" to the internal files path, e.g. "/data/data/pkg/files" becomes
		// "/sdcard/data/data/pkg/files/".
		this.strSDPath = "/sdcard" + context.getFilesDir().getAbsolutePath() + "/";
		File file = new File(strSDPath);
	    if (!file.exists() ) {
	    	file.mkdirs();
	    }
	}
	
	/**
	 * Deletes data(N+1).bin, then checks bins in order; the first one that is missing, has the
	 * wrong size or a different version is downloaded and the method returns. Completion re-enters
	 * through afterDwnload, so bins download one at a time. Example: N=3 deletes data4.bin and
	 * checks data1 to data3.
	 */
	private void tryDownloadBins(){
		int nSize = mDownloadMap.size();
		File file = new File(strSDPath+"data"+(nSize+1)+".bin");
		file.delete();
		for(int i=1; i<=nSize; i++){
			String jindu = ""+i+"/"+nSize;
			String filename = "data"+i+".bin";
			HashMap<String, String> map = mDownloadMap.get(filename);
			String ver = map.get("ver");
			String url = map.get("url");
			String size = map.get("size");
			File localFile = new File(strSDPath + filename);
			// The size is compared as a decimal string against the file length, e.g. "1048576".
			if(!localFile.exists() || !size.equals(""+localFile.length())){
				downloadNextFile(filename, url, strSDPath + filename, jindu);
				return;
			}
			
			String fileVer = "";
			// Reads the first line of ver.txt inside the archive; if that fails, fileVer stays ""
			// and any non-empty ver forces a download.
			try (ZipFile zfile=new ZipFile(new File(strSDPath + filename))) {
				ZipEntry zipEn = zfile.getEntry("ver.txt");

	            BufferedReader br = new BufferedReader(new InputStreamReader(zfile.getInputStream(zipEn)));  
	            fileVer = br.readLine();
			}
			catch(Exception e){
				e.printStackTrace();
			}
				
			
			
			
			if(!ver.equals(fileVer)){
				downloadNextFile(filename, url, strSDPath + filename, jindu);
				return;
			}
		}
		
		backToMainActivity();
	}
	
	/**
	 * If the server sent a non-empty "message", initSDK runs only after OK is pressed on a
	 * non-cancelable dialog; otherwise it runs at once.
	 */
	private void backToMainActivity(){
		Toast.makeText(mContext, mainActivity.getR("soft_update_no", "string"), Toast.LENGTH_LONG).show();
		if(mHashMap!=null){
			final String msg = mHashMap.get("message");
			if(!msg.equals("")){
				android.app.AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(msg);
				builder.setTitle("Message");
				builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mainActivity.ctx.initSDK();
					}
				});
				Dialog noticeDialog = builder.create();
				noticeDialog.setCancelable(false);
				noticeDialog.show();
			}
			else{
				mainActivity.ctx.initSDK();
			}
		}
		else{
			mainActivity.ctx.initSDK();			
		}
	}
	
	/**
	 * 检测软件更新
	 */
	public void checkUpdate() {
		// Any exception from either path sends the game straight to initSDK.
		try {
			if (isUpdate()) {
				// 显示提示对话框
				showNoticeDialog();
			} else {
				tryDownloadBins();
			}			
		} catch (Exception e) {
			// 检查失败时直接进入游戏
			mainActivity.ctx.initSDK();
		}
	}

	/**
	 * 检查软件是否有更新版本
	 * 
	 * @return
	 * @throws Exception 
	 */
	public boolean isUpdate() throws Exception{ 
		// 获取当前软件版本
		int versionCode = getVersionCode(mContext);
		
		// Returns true only when the server "version" is greater than the local code; a failure
		// inside is rethrown as a generic Exception so checkUpdate falls back to initSDK.
		try{
			String strUrl = ReadLocalFile("setting_apk.cfg");
			Log.e("URL!!!! ", strUrl);
			String apkPath = "";
			PackageManager packageManager = mContext.getPackageManager();
			try {
				ApplicationInfo appInfo = packageManager.getApplicationInfo(
						mContext.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);
				apkPath = appInfo.sourceDir;
			} catch (PackageManager.NameNotFoundException e1) {
			}
			// Reported as "0" when the package's source path cannot be found.
			String apkSize = String.valueOf(GetFileSize(apkPath));
			
			String strDevice = getUDID();
			strDevice = URLEncoder.encode(strDevice,"UTF-8");
			
			String strModel = GameHelper.getPhoneModel();
			strModel = URLEncoder.encode(strModel,"UTF-8");
			
			String strAdChannel = ReadLocalFile("kuniu/adChannel.png");
			if(strAdChannel == "")
				Log.e("ERR", "adChannel.png not exists!");
			
			// Extracts a value by text search between quotes, e.g. {"channel":"abc"} gives abc.
			String tmp = "\"channel\":\"";
			int index1 = strAdChannel.indexOf(tmp);
			int index2 = strAdChannel.indexOf("\"", index1+tmp.length() );
			String strChannel = strAdChannel.substring(index1+tmp.length(), index2);
			
			tmp = "\"version_channel\":\"";
			index1 = strAdChannel.indexOf(tmp);
			index2 = strAdChannel.indexOf("\"", index1+tmp.length() );
			String strVersionChannel = strAdChannel.substring(index1+tmp.length(), index2);
			
			// Example result: url?d=<id>&z=<apk size>&m=<model>&c=<channel>&vc=<version channel>.
			String FinalUrl = String.format("%s?d=%s&z=%s&m=%s&c=%s&vc=%s", strUrl, strDevice, apkSize, strModel, strChannel, strVersionChannel);
			
			// 从更新服务器获得内容
			String content = GameHelper.getUrlContent(FinalUrl);
			if (content == "")
				return false;
			ParseXmlService service = new ParseXmlService();
			mHashMap = service.parseXml(content, mDownloadMap);
		
			int serviceCode;
			if (null != mHashMap) {
				// A missing or non-numeric version throws and ends up in the catch below.
				serviceCode = Integer.valueOf(mHashMap.get("version"));
				// 版本判断
				if (serviceCode > versionCode) {
					return true;
				}
			}
		
		}
		catch(Exception e){
			e.printStackTrace();
			throw new Exception("aaa");
		}
		return false;
	}

	
	/**
	 * 获取软件版本号
	 * 
	 * @param context
	 * @return
	 */
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// Takes the part after "=" on the first line, e.g. "version=42" gives 42; any parse
			// failure gives 0, so any positive server version counts as newer.
			versionCode = Integer.parseInt(ReadLocalFile("setting_version.cfg").replace("\r\n", "\n").split("\n")[0].split("=")[1]);
				
		} catch (Exception e) {
		}
		return versionCode;
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog() {
		// 构造对话框
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext);
		// Non-cancelable, so the user must pick: update opens the download dialog, later ends the
		// process.
		builder.setTitle(mainActivity.getR("soft_update_title", "string"));
		// 更新介绍
		builder.setMessage(mainActivity.getR("soft_update_info", "string"));
		// 更新
		builder.setPositiveButton(mainActivity.getR("soft_update_updatebtn", "string"),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 显示下载对话框
						showDownloadDialog();
					}
				});
		// 稍后更新
		builder.setNegativeButton(mainActivity.getR("soft_update_later", "string"),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						org.cocos2dx.lib.Cocos2dxHelper.terminateProcess();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.setCancelable(false);
		noticeDialog.show();
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		// 构造软件下载对话框
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext);
		// During bin downloads the title reads, e.g., "Updating  2/3".
		builder.setTitle("Updating  " + strCurrTotal );
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(mainActivity.getR("softupdate_progress", "layout"), null);
		mProgress = (ProgressBar) v.findViewById(mainActivity.getR("update_progress", "id"));
		builder.setView(v);
		// 取消更新
		builder.setNegativeButton(mainActivity.getR("soft_update_cancel", "string"),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 设置取消状态
						cancelUpdate = true;
						// Cancel sets the flag that stops the download loop, then ends the
						// process.
						Cocos2dxHelper.terminateProcess();
					}
				});
		mDownloadDialog = builder.create();
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.show();
		
		// Started only after mProgress is assigned, because the thread's DOWNLOAD messages update
		// it.
		downloadFile();
	}
	
	/**
	 * Stores the target in shared fields before the dialog starts the thread, since the thread
	 * reads them.
	 */
	private void downloadNextFile(String filename, String url, String savePath, String jindu){
		if(!strBinFilename.equals("")){
			System.out.println(strBinFilename + " not download complete!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!11");
		}
		strBinFilename = filename;
		strBinUrl = url;
		strBinSavePath = savePath;
		strCurrTotal = jindu;
		showDownloadDialog();
	}
	
	/**
	 * 下载文件
	 */
	private void downloadFile() {
		// 启动新线程下载
		new downloadFileThread().start();
	}

	/**
	 * 下载文件线程
	 */
	private class downloadFileThread extends Thread {
		/**
		 * Downloads only when external storage is mounted; uses the APK "url" unless a bin target
		 * is set.
		 */
		@Override
		public void run() {
			try {
				// 判断SD卡是否已挂载
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					mSavePath = strSDPath + "update.apk";
					String strUrl = mHashMap.get("url");
					String strSavePath = mSavePath;
					if(!strBinFilename.equals("")){
						strUrl = strBinUrl;
						strSavePath = strBinSavePath;
					}
					URL url = new URL(strUrl);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File apkFile = new File(strSavePath);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						// Reads up to 1024 bytes; progress is the percentage so far, e.g. 512000
						// of 1024000 bytes gives 50.
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						// End of stream posts DOWNLOAD_FINISH; leaving the loop through
						// cancelUpdate posts nothing.
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// 下载失败时进入游戏
				mHandler.post(new Runnable() {
					public void run() {
						mainActivity.ctx.initSDK();
					}
				});
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	};

	/**
	 * 下载完成后回调.
	 */
	private void afterDwnload(){
		// Runs on the handler thread after DOWNLOAD_FINISH; a bin records its name, clears the bin
		// fields and rechecks the remaining bins.
		if(!strBinFilename.equals("")){
			strDownloadedBinFileNames += strBinFilename;
			strDownloadedBinFileNames += ",";
			strBinFilename = "";
			strBinUrl = "";
			strBinSavePath = "";
			tryDownloadBins();
		}
		else{
			// 安装文件
			File apkfile = new File(mSavePath);
			if (!apkfile.exists()) {
				return;
			}
			// NEW_TASK is required when starting an activity from a context that is not an
			// activity.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}
	/**
	 * 处理下载进度与完成消息.
	 */
	private Handler mHandler = new Handler() {
		// DOWNLOAD moves the progress bar; DOWNLOAD_FINISH runs afterDwnload on this handler's
		// thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:
				// 设置进度条位置
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// 下载完成后处理
				afterDwnload();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Message codes sent by the download thread to mHandler.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
}
