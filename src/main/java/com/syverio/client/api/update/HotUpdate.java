/*
 * Builds an encrypted description of the current configuration and the installed channel and data
 * package files, posts it to an update server, and installs newer package files named in the
 * reply. copyFileFromAsserts seeds the "syverio-pwd" and "syverio" directories from the app assets
 * and records the package names, deCryptPwdDir decrypts the stored packages into "syverio", and
 * deleteSyverioFile removes those decrypted copies again. httpPostParse runs on MyHandler's
 * looper: it builds the body, deletes the decrypted copies, then downloads, MD5-checks and copies
 * each new package into "syverio-pwd" and merges any "sdkconfig" values into
 * sdk_config.properties. The static handler, handler thread and data version are shared state; the
 * thread is quit after a reply unless the token-expiry code re-posts the request.
 */
package com.syverio.client.api.update;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.utils.AesUtil;
import com.syverio.client.api.utils.DownLoadFileUtils;
import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.MD5Util;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HotUpdate {
	/**
	 * Used by the reply callback to schedule a retry when the token has expired; if it is null no
	 * retry happens.
	 */
	private static MyHandler myHandler = null;
	/**
	 * Quit at the end of each reply except a token-expiry retry, so the delayed retry message can
	 * still be delivered.
	 */
	private static HandlerThread handlerThread = null;
	/**
	 * Reported in the data-version query and used as the data file number when the reply gives
	 * none.
	 */
	private static String dataVersion = null;
	/**
	 * Retry delay in milliseconds: 5 * 60 * 1000 = 300000, five minutes.
	 */
	private static final int POST_DELAY_TIME = 5 * 60 * 1000;
	private static final String POST_URL = "http://update-server.example:18888/query-update-version";
	/**
	 * Key handed to AesUtil.decryptFile for the package files kept in "syverio-pwd".
	 */
	private static final String DEFAULT_KEY = "REPLACE_WITH_FILE_KEY";
	/**
	 * Compared as strings with the "code" field of the server reply.
	 */
	private static final String CODE_SUCCESS = "0";
	private static final String ERR_TOKEN_OVER = "5";

	/**
	 * The only message what value MyHandler acts on.
	 */
	public static final int POST_MESSAGE = 1;
	
	/*加密sdk_config.properties以后上报*/
	public static String getProperConfigAES(Context context)
	{
		// The values are read through XGInfo, serialised and encrypted with the app key; any
		// failure is logged and null is returned, so the "properties" field is then sent as null.
		JSONObject jsonObjectPro = new JSONObject();
		String jsonPropertyAES = null;
		try{
			jsonObjectPro.put("XgPlanId", XGInfo.getXGPlanId());
			jsonObjectPro.put("payappkey", XGInfo.getXGAppKey());
			jsonObjectPro.put("XgAuthUrl", XGInfo.getXGAuthUrl());
			jsonObjectPro.put("sdkVersion", XGInfo.getValue("sdkVersion"));
			jsonObjectPro.put("XgBuildNumber", XGInfo.getXGBuildNumber());
			// "1" is passed as the fallback orientation value.
			jsonObjectPro.put("XgOrientation", XGInfo.getValue("XgOrientation","1"));
			jsonObjectPro.put("cpid", XGInfo.getValue("cpid"));
			jsonObjectPro.put("XgAppKey", XGInfo.getValue("XgAppKey"));
			jsonObjectPro.put("XgDataUrl", XGInfo.getValue("XgDataUrl"));
			jsonObjectPro.put("XgRechargeUrl", XGInfo.getValue("XgRechargeUrl"));
			jsonObjectPro.put("XgPortalUrl", XGInfo.getValue("XgPortalUrl"));
			jsonObjectPro.put("XgAppId", XGInfo.getXGAppId());
			jsonPropertyAES = AesUtil.encrypt(jsonObjectPro.toString(), XGInfo.getXGAppKey());
		}
		catch(JSONException e)
		{
			XGLog.e("json exception is",e);
		}
		catch(Exception e)
		{
			XGLog.e("exception is ", e);
		}
		return jsonPropertyAES;
	}
	
	/**
	 * Each asset name is tested for "channel" first, then "data", then the config file, so a name
	 * that matches "channel" is never stored as data.
	 */
	public static void copyFileFromAsserts(Context context)
	{
		try {
			String[] assetsApk = context.getAssets().list("");
			for (String name : assetsApk)
			{
				// Channel and data assets have their names recorded, so that later steps can find
				// them by key, and are copied into "syverio-pwd"; the config file goes to
				// "syverio".
				if (XGHelpUtils.isExitFile(name, "channel"))
				{
					//将channel的名字保存
					XGHelpUtils.saveAppName(context, "channel", name);
					File fileChannelDir = XGHelpUtils.getXGFile(context, "syverio-pwd", name);
					SDKFactory.copyFromAssets(context, name, fileChannelDir);
				}
				else if (XGHelpUtils.isExitFile(name, "data"))
				{
					//将data的名字保存
					XGHelpUtils.saveAppName(context, "data", name);
					File fileDataDir = XGHelpUtils.getXGFile(context, "syverio-pwd", name);
					SDKFactory.copyFromAssets(context, name, fileDataDir);
				}
				else if (XGHelpUtils.isExitFile(name,"sdk_config.properties"))
				{
					File fileConfigDir = XGHelpUtils.getXGFile(context, "syverio", name);
					SDKFactory.copyFromAssets(context, name, fileConfigDir);
				}
			}

		} catch (IOException e) {
			// A listing failure skips every copy.
			XGLog.e("can not list assets dir",e);
		}
	}
	
	/**
	 * Decrypts the recorded channel and data files from "syverio-pwd" into "syverio" under the
	 * same names; both steps share one try, so a failure on the channel file also skips the data
	 * file.
	 */
	public static void deCryptPwdDir(Context context)
	{
		String channelFileName = XGHelpUtils.getAppName(context, "channel");
		String dataFileName = XGHelpUtils.getAppName(context, "data");
		try {
			AesUtil.decryptFile(DEFAULT_KEY, XGHelpUtils.getXGDir(context, "syverio-pwd").getAbsolutePath() + File.separator + channelFileName, XGHelpUtils.getXGDir(context, "syverio").getAbsolutePath() + File.separator + channelFileName);
			AesUtil.decryptFile(DEFAULT_KEY, XGHelpUtils.getXGDir(context, "syverio-pwd").getAbsolutePath() + File.separator + dataFileName, XGHelpUtils.getXGDir(context, "syverio").getAbsolutePath() + File.separator + dataFileName);
		} catch (Exception e) {
			e.printStackTrace();
			XGLog.e("exception is", e);
		}
	}
	/**
	 * Only the decrypted copies in "syverio" are removed; the encrypted files in "syverio-pwd"
	 * stay for the next decryption.
	 */
	public static void deleteSyverioFile(Context context)
	{
		XGLog.d("deleteSyverioFile");
		String channelFileName = XGHelpUtils.getAppName(context, "channel");
		String dataFileName = XGHelpUtils.getAppName(context, "data");
		File channelFile = XGHelpUtils.getXGFile(context, "syverio", channelFileName);
		if(channelFile.exists())
		{
			channelFile.delete();
		}
		
		File dataFile = XGHelpUtils.getXGFile(context, "syverio", dataFileName);
		if(dataFile.exists())
		{
			dataFile.delete();
		}
	}
	public static String getDataVersion() {
		return dataVersion;
	}

	public static void setDataVersion(String dataVersion) {
		HotUpdate.dataVersion = dataVersion;
	}

	public static HandlerThread getHandlerThread() {
		return handlerThread;
	}

	public static void setHandlerThread(HandlerThread handlerThread) {
		HotUpdate.handlerThread = handlerThread;
	}

	public static MyHandler getHandler() {
		return myHandler;
	}

	public static void setHandler(MyHandler mHandler) {
		HotUpdate.myHandler = mHandler;
	}

	/**
	 * Runs httpPostParse on whichever looper it was built with, using the context stored here.
	 */
	public static class MyHandler extends Handler {
		private Context mContext = null;

		public MyHandler(Context c, Looper looper) {
			super(looper);
			mContext = c;
		}

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Messages with any other what value are ignored.
			if (msg.what == POST_MESSAGE) {
				XGLog.d("send http request");
				httpPostParse(mContext);
			}

		};
	}
	
	public static void httpPostParse(final Context context) {
		// The body must be built before the deletion below, because the channel and data version
		// fields hash the decrypted files that deleteSyverioFile removes.
		String postBodyMessage = sendPostBodyMessage(context);
		deleteSyverioFile(context);
		HttpUtils.executeHttpPost(POST_URL, postBodyMessage, true, new IHttpExecuteCallback()
		{
			@Override
			public void callback(int code, String result)
			{
				// Any status other than 200 skips parsing and falls through to quitting the
				// handler thread.
				if (code == HttpURLConnection.HTTP_OK)
				{
					try
					{
						// The reply carries a plain "code" and an AES-encrypted "data" string that
						// decrypts with the app key into JSON.
						JSONObject sdkObject = new JSONObject(result);
						String code_result = sdkObject.getString("code");
						UpdateFileObject channelUpdateObject = new UpdateFileObject();
						UpdateFileObject dataUpdateObject = new UpdateFileObject();
						XGLog.d("1111 The code_result is-->" + code_result);
						/*首先判断返回的ｃｏｄｅ码*/
						if (CODE_SUCCESS.equals(code_result))
						{
							/*接着抽取data 里面*/
							String data_result_aes = sdkObject.getString("data");
							JSONObject dataObject = null;
							// A decryption or parse failure leaves dataObject null, so both update
							// objects keep their fresh values and no sdkconfig is applied.
							try{
								String data_result = AesUtil.decrypt(data_result_aes,XGInfo.getXGAppKey());
								dataObject = new JSONObject(data_result);
								XGLog.d("2222 The dataObject is-->" + dataObject);
							}catch(Exception e)
							{
								XGLog.e("exception is", e);
							}
							
							if (dataObject != null)
							{
								// Channel and data entries share the "fileMd5" and "fileUrl" keys
								// but use different version and number keys.
								channelUpdateObject = channelUpdateObject.parseJsonObject(dataObject, "channelVersion", "fileMd5", "fileUrl","buildNumber");
								XGLog.d("7777 The channelUpdateObject is-->" + channelUpdateObject);
								dataUpdateObject = dataUpdateObject.parseJsonObject(dataObject, "dataVersion", "fileMd5", "fileUrl","version");
								XGLog.d("8888 The channelUpdateObject of number is-->" + channelUpdateObject.getNumber());
								// A missing channel number falls back to the current build number,
								// which then names the downloaded file and is written as
								// XgBuildNumber.
								if (channelUpdateObject.getNumber() == null)
								{
									channelUpdateObject.setNumber(XGInfo.getXGBuildNumber());
								}

							} 
							XGLog.d("9999 The channelUpdateObject.getUrl() is-->" + channelUpdateObject.getUrl());
							// A null or empty URL means no channel update.
							if (channelUpdateObject.getUrl() != null && !"".equals(channelUpdateObject.getUrl()))
							{
								try
								{
									// For number 12 the file is downloaded as
									// "temp/syverio-channel-12.apk"; the existence check below
									// catches a download that left no file.
									DownLoadFileUtils.downLoadFromUrl(channelUpdateObject.getUrl(), "syverio-channel-" + channelUpdateObject.getNumber() + ".apk", XGHelpUtils.getXGDir(context, "temp").getAbsolutePath());
									File upgradeChannelFile = new File(XGHelpUtils.getXGDir(context, "temp"), "syverio-channel-" + channelUpdateObject.getNumber() + ".apk");
									XGLog.d("10101010 The upgradeChannelFile.exists() of number is-->" + upgradeChannelFile.exists());
									if (upgradeChannelFile.exists())
									{
										String channelFileMd5 = MD5Util.md5(upgradeChannelFile);
										XGLog.d("1111 channelFileMd5 is-->" + channelFileMd5);
										XGLog.d("2222 channelMd5 is-->" + channelUpdateObject.getMd5());
										// A missing or different MD5 leaves the current channel
										// package in place; the temp file is still deleted below.
										if (channelUpdateObject.getMd5() != null && channelUpdateObject.getMd5().equalsIgnoreCase(channelFileMd5))
										{
											XGLog.d("3333 copy channel");
											//将名字录下Channel版的名字
											String originalChannelName = XGHelpUtils.getAppName(context, "channel");
											File originalChannelFile = new File(XGHelpUtils.getXGDir(context, "syverio-pwd"), originalChannelName);
											// The new file is copied into "syverio-pwd" before its
											// name is recorded, so the recorded name refers to the
											// copied file.
											XGHelpUtils.copyFile(XGHelpUtils.getXGDir(context, "temp") + File.separator + "syverio-channel-" + channelUpdateObject.getNumber() + ".apk", XGHelpUtils.getXGDir(context, "syverio-pwd") + File.separator + "syverio-channel-" + channelUpdateObject.getNumber() + ".apk");
											//将新版本加密源文件的名字保存
											XGHelpUtils.saveAppName(context, "channel", "syverio-channel-" + channelUpdateObject.getNumber() + ".apk");	
											// The old file is deleted only when the name changed:
											// re-downloading number 12 over
											// "syverio-channel-12.apk" keeps the freshly copied
											// file.
											if (originalChannelFile.exists() && !originalChannelName.equals(XGHelpUtils.getAppName(context, "channel")))
											{
												originalChannelFile.delete();
											}
										}	
										// The temp download is removed whether or not it passed
										// the check.
										upgradeChannelFile.delete();							
									}

								} catch (Exception e) {
									e.printStackTrace();
									XGLog.e("exception is", e);
								}
							}
		
							// Falls back to the stored data version; if that is null too, string
							// concatenation names the file "syverio-data-null.apk".
							if (dataUpdateObject.getNumber() == null)
							{
								dataUpdateObject.setNumber(dataVersion);
							}
							XGLog.d("11111112 The dataUpdateObject.getUrl() is-->" + dataUpdateObject.getUrl());
							if (dataUpdateObject.getUrl() != null && !"".equals(dataUpdateObject.getUrl()))
							{
								try{
									DownLoadFileUtils.downLoadFromUrl(dataUpdateObject.getUrl(), "syverio-data-" + dataUpdateObject.getNumber() + ".apk", XGHelpUtils.getXGDir(context, "temp").getAbsolutePath());
									File upgradeDataFile = new File(XGHelpUtils.getXGDir(context, "temp"), "syverio-data-" + dataUpdateObject.getNumber() + ".apk");
									if (upgradeDataFile.exists())
									{
										String dataFileMd5 = MD5Util.md5(upgradeDataFile);
										XGLog.d("4444 dataFileMd5 is-->" + dataFileMd5);
										XGLog.d("5555 dataMd5 is-->" + dataUpdateObject.getMd5());
										// Same MD5 gate, copy, name record and old-file removal as
										// the channel path.
										if (dataFileMd5.equalsIgnoreCase(dataUpdateObject.getMd5()))
										{
											XGLog.d("6666 dataMd5 is copy");
											String originalDataName = XGHelpUtils.getAppName(context, "data");
											File originalDataFile = new File(XGHelpUtils.getXGDir(context, "syverio-pwd"), originalDataName);
											XGHelpUtils.copyFile(XGHelpUtils.getXGDir(context, "temp") + File.separator + "syverio-data-" + dataUpdateObject.getNumber() + ".apk", XGHelpUtils.getXGDir(context, "syverio-pwd") + File.separator + "syverio-data-" + dataUpdateObject.getNumber() + ".apk");
											XGHelpUtils.saveAppName(context, "data", "syverio-data-" + dataUpdateObject.getNumber() + ".apk");
											if (originalDataFile.exists() && !originalDataName.equals(XGHelpUtils.getAppName(context, "data")))
											{
												originalDataFile.delete();
											}
										}
										upgradeDataFile.delete();
									}
								}catch(Exception e)
								{
									XGLog.e("exception is", e);
								}
		
							}
							
							// Config values are only applied when the data block decrypted and
							// holds an "sdkconfig" object.
							JSONObject sdkConfigObject = dataObject == null ? null : dataObject.optJSONObject("sdkconfig");
							XGLog.d("The sdkConfigObject2222 is-->" + sdkConfigObject);
							if (channelUpdateObject.getNumber() != null && sdkConfigObject != null)
							{
								saveConfigFileValue(context, sdkConfigObject, channelUpdateObject.getNumber());
							}
							
						}
						/*令牌过期时延迟后重新发送请求*/
						else if (ERR_TOKEN_OVER.equals(code_result))
						{
							// Without a handler no retry is scheduled, and the return below still
							// skips quitting the thread.
							if (getHandler() != null)
							{
								myHandler.sendEmptyMessageDelayed(POST_MESSAGE,
										POST_DELAY_TIME);
							}
							// Returning here keeps the handler thread alive so the delayed
							// POST_MESSAGE can run.
							return;
						}
					}catch (JSONException e) {
						e.printStackTrace();
						XGLog.e("exception is", e);
					}
				}
				// Every other outcome, success, other codes, non-200 status or JSON errors, ends
				// the looper thread.
				if (getHandlerThread() != null)
				{
					getHandlerThread().quit();
				}
			}

	   });
	}

	/**
	 * Loads the existing sdk_config.properties from "syverio", overlays every key of
	 * sdkConfigObject, and writes the whole set back; keys absent from the reply keep their old
	 * values. For {"XgBuildNumber":"5","cpid":"a"} with versionNumber "12", it stores
	 * XgBuildNumber=12 and cpid=a. If the file cannot be opened, nothing is written.
	 */
	private static void saveConfigFileValue(Context context, JSONObject sdkConfigObject, String versionNumber)
	{

		if (context == null || sdkConfigObject == null)
		{
			return;
		}
		Properties prop = new Properties();
		FileOutputStream fos = null;
		FileInputStream fis = null;
		

		try {
			fis = new FileInputStream(context.getDir("syverio", Context.MODE_PRIVATE)
					.getAbsolutePath()
					+ File.separator+ "sdk_config.properties");
			prop.load(fis);
			// Closed before the same file is reopened for writing; the finally block closes it a
			// second time.
			fis.close();
			Iterator<?> itKeys = sdkConfigObject.keys();
			while(itKeys.hasNext()) {
			    String sKey = itKeys.next().toString();
			    String sContent = null;
			    try {
			    	sContent = sdkConfigObject.getString(sKey);
			    	if (sContent != null) {
			    		if ("XgBuildNumber".equals(sKey))
			    		{
			    			// The build number always comes from the channel number chosen by the
			    			// caller, not from the reply's own value.
			    			prop.setProperty(sKey, versionNumber);
			    		}
			    		else
			    		{
			    			prop.setProperty(sKey, sContent);
			    		}  		
					}
				} catch (JSONException e) {
				    e.printStackTrace();
				}
			}
			
			// Opening for output truncates the file, so store rewrites the complete merged
			// property set.
			fos = new FileOutputStream(context.getDir("syverio", Context.MODE_PRIVATE)
					.getAbsolutePath()
					+ File.separator
					+ "sdk_config.properties");
			prop.store(fos, "save revise the sdk_config.properties");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally
		{
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	
	}
	/**
	 * Reports the SDK version, the build number read from assets, the current build number and the
	 * MD5 of the decrypted channel file, encrypted with the app key; encryption failure returns
	 * null, a JSON failure still encrypts whatever was put so far.
	 */
	public static String getAESChannelVersion(Context context)
	{
		String aesChannelVersion=null;
		File channelFile =  XGHelpUtils.getXGFile(context, "syverio", XGHelpUtils.getAppName(context, "channel"));
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("sdkVersion", XGInfo.getValue("sdkVersion"));
			jsonObject.put("orginalBuilderNumber",XGInfo.loadFromAssertGetBuildNumber(context));
			jsonObject.put("buildNumber", XGInfo.getXGBuildNumber());
			jsonObject.put("fileMd5", MD5Util.md5(channelFile));
		}catch (JSONException e)
		{
			XGLog.e("The aesChannelVersion Json exception is",e);
		}
		try{
			aesChannelVersion = AesUtil.encrypt(jsonObject.toString(),XGInfo.getXGAppKey());
		}catch (Exception e)
		{
			XGLog.e("The aesChannelVersion exception is",e);
		}
		return aesChannelVersion;
	}
	
	/**
	 * If dataVersion is null, org.json's put with a null value leaves "version" out of the object.
	 */
	public static String getAESDataVersion(Context context)
	{
		String aesDataVersion = null;
		File dataFile = XGHelpUtils.getXGFile(context, "syverio", XGHelpUtils.getAppName(context, "data"));
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("version", getDataVersion());
			jsonObject.put("fileMd5", MD5Util.md5(dataFile));
		}catch (JSONException e)
		{
			XGLog.e("jsonException is",e);
		}
		
		try{
			aesDataVersion = AesUtil.encrypt(jsonObject.toString(), XGInfo.getXGAppKey());
		}catch(Exception e)
		{
			XGLog.e("exception is", e);
		}
		return aesDataVersion;
	}
	
	/**
	 * Collects the query fields in a list, signs the list, then flattens it into one JSON object
	 * with "sign" added; a null context returns null.
	 */
	public static String sendPostBodyMessage(Context context) {
		String result = null;
        if (context == null) {
            return null;
        }

        List<NameValuePair> listMaps = new LinkedList<NameValuePair>();
        XGHelpUtils.addParam(listMaps, "type","query-update-version");
        XGHelpUtils.addParam(listMaps, "xgVersion", XGInfo.getXGVersion());
		XGHelpUtils.addParam(listMaps, "xgAppId",XGInfo.getXGAppId());
		XGHelpUtils.addParam(listMaps, "channelId", XGInfo.getChannelId());
		XGHelpUtils.addParam(listMaps, "planId", XGInfo.getXGPlanId());
		XGHelpUtils.addParam(listMaps, "deviceId", XGInfo.getXGDeviceId());
		XGLog.d("The deviceId is-->" + XGInfo.getXGDeviceId());
		XGHelpUtils.addParam(listMaps, "deviceModel", Build.MODEL);
		XGLog.d("The deviceModel is-->" + Build.MODEL);
		XGHelpUtils.addParam(listMaps, "osType", "Android");
		XGHelpUtils.addParam(listMaps, "osVersion",XGHelpUtils.getAndroidSDKVersion());
		XGLog.d("The osVersion is-->" + XGHelpUtils.getAndroidSDKVersion());
		XGHelpUtils.addParam(listMaps, "properties",getProperConfigAES(context));
		XGHelpUtils.addParam(listMaps, "channelVersion",getAESChannelVersion(context));
		XGHelpUtils.addParam(listMaps, "dataVersion",getAESDataVersion(context));
        JSONObject jsonObj = null;
        try {
            // The sign is computed before "sign" is added, so it covers every other field in list
            // order.
            String sign = XGHelpUtils.getSign(listMaps);

            jsonObj = new JSONObject();
            for (NameValuePair pair : listMaps) {

                jsonObj.put(pair.getName(), pair.getValue());
            }
            jsonObj.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        result = jsonObj.toString();
        return result;
    }

}
