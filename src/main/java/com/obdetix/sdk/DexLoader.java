/*
 * Loads plugin jars at run time and maps SDK commands to their dispatchers. creator, the entry
 * point, resolves the jar folder, reads command and module mappings from JarEntryParser, copies
 * each module's jar from the assets folder common/ into app storage unless a preference marks them
 * as already copied, then loads the jars through a chain of DexClassLoaders and calls each entry
 * class's static getInstance. Commands are mapped to the resulting dispatchers, every dispatcher
 * is registered with the full map, and the map is cached. On failure the jar, optimised-dex and
 * resource folders are wiped and the load is retried once.
 */
package com.obdetix.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.StatFs;

import com.obdetix.iface.Commands;
import com.obdetix.iface.IDispatcher;
import com.obdetix.log.KSLog;
import com.obdetix.log.util.StringUtil;
import com.obdetix.sdk.utils.DexPreference;
import com.obdetix.sdk.utils.FileUtil;
import com.obdetix.sdk.utils.SecurityUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DexLoader { 
	private static final String jarFoldername = "jars";
	private static final String optimizeFolderName = "odex";
	private static final String ODEX = ".dex";
	private static final String UI = "ui";
	private static final String KSGAMESDK = "ksgamesdk" ;
	/**
	 * Evaluated when the class is first initialised, so Session.getCurrentContext() must already
	 * return a context at that moment.
	 */
	public static final String JAR_PATH = Session.getCurrentContext().getFilesDir().getParent() + File.separator + "kingsoft" + File.separator + "common";

	private AssetManager assetManager;
	private String baseJarFolderPath;
	private String optimizeFolderPath;
	private String jarAssetPath;
	private Context ctx = null;

	/**
	 * Command to module name, filled by getModuleMap; every module name it uses must be loaded or
	 * creator fails.
	 */
	private HashMap<Commands,String> cmd2JarMap = null; 
	/**
	 * Module name to entry jar and entry class; insertion order decides the order jars are copied
	 * and chained.
	 */
	private LinkedHashMap<String,JarEntryParser.DispatcherPath> jar2DispatcherMap = null;
	/**
	 * Module name to the dispatcher returned by that module's getInstance.
	 */
	private HashMap<String,IDispatcher> jar2Dispatcher = null;
	/**
	 * The command map handed to callers and to each dispatcher's register call; cached once
	 * loadSuccess is true.
	 */
	private HashMap<Commands,IDispatcher> dexClassMap = null;

	/**
	 * Counts retries spent by reCreate; only init resets it.
	 */
	private int retryCount = 0;
	/**
	 * Compared strictly, so exactly 2 MB free is not enough.
	 */
	private int minSpace = 2;//最小剩余空间(MB)
	private boolean loadSuccess = false;
	/**
	 * Holds the last loader of the chain, whose ancestors cover every earlier jar.
	 */
	private DexClassLoader classLoader = null;

	private static final String CLASS_NAME = DexLoader.class.getSimpleName();

	private static final int MAX_RETRY_COUNT = 1;

	/**
	 * Passed to every dispatcher's register call.
	 */
	private static final String RESOURCE_SEPARATED_VERSION = "2.0.1";

	private static DexLoader _loader = null;

	private DexLoader(){
		// The init result is ignored here; creator calls init again if no context was found.
		init();
	}

	public DexClassLoader getClassLoader(){
		return classLoader;
	}
	/**
	 * 获取dex.jar类加载器实体
	 */
	public static synchronized DexLoader getInstance(){
		if(_loader == null){
			_loader = new DexLoader();
		}
		return _loader;
	}
	/**
	 * 初始化jar包的动态类加载器
	 */
	public boolean init() {
		
		boolean result = false;
		// Without a current context nothing is set and ctx stays null, which creator uses as its
		// signal to try again.
		if(null != Session.getCurrentContext()){
			ctx = Session.getCurrentContext().getApplicationContext();
			assetManager = ctx.getAssets();
			// The optimised-dex folder is <parent of files dir>/ksgamesdk/jars/odex, a subfolder
			// of the jar folder that setJarPath chooses.
			optimizeFolderPath = ctx.getFilesDir().getParent() + File.separator + KSGAMESDK +  File.separator + jarFoldername  + File.separator + optimizeFolderName;
			File optimizeFolder = new File(optimizeFolderPath);
			if(!optimizeFolder.exists()){
				optimizeFolder.mkdirs();
			}
			jarAssetPath = "common" + File.separator;
			// Each successful init grants a fresh retry budget.
			retryCount = 0;
			result = true;
		}
		return result;
	}

	public boolean needRestUI() {
		boolean result = true;
		// Copies jars only when the preference says they are not yet released; otherwise reports
		// success without touching the files.
		if(!DexPreference.isRelease()){//未释放的时候
			result = releaseJar();
		}
		return result;
	}

	private void setJarPath() {
		String rexPath = "";
		if(StringUtil.isEmpty(rexPath)){
			KSLog.debug(CLASS_NAME, "setJarPath", "使用cache目录jar");
			// Resolves to <parent of files dir>/ksgamesdk/jars, the folder releaseJar writes into
			// and creator loads from.
			baseJarFolderPath = ctx.getFilesDir().getParent() + File.separator + KSGAMESDK + File.separator + jarFoldername;
			KSLog.debug(CLASS_NAME, "baseUrl", baseJarFolderPath);
		}else {
			KSLog.debug(CLASS_NAME, "setJarPath", "使用资源目录jar");
			baseJarFolderPath =  ctx.getFilesDir().getAbsolutePath() + File.separator + KSGAMESDK + File.separator + UI + File.separator + jarFoldername;
		}
	}

	private void getModuleMap() {
		JarEntryParser entryParser = new JarEntryParser();
		// Must run before releaseJar or the load loop, which both iterate jar2DispatcherMap.
		cmd2JarMap = entryParser.getMapping();
		jar2DispatcherMap = entryParser.getModuleMap();
	}

	private void clearRexData(boolean beUsingSDCard) {

		KSLog.debug(CLASS_NAME, "clearRexData", "资源需要重置");
		// Resolves baseJarFolderPath first, because reCreate can call this after creator reset
		// state.
		setJarPath();

		File dest = new File(baseJarFolderPath);
		if (dest.exists()) {
			// Only plain files are deleted here, so the odex subfolder survives this loop and is
			// emptied separately below.
			for(File file:dest.listFiles()){
				if(file.isFile()){
					file.delete();
				}
			}
		} else {
			dest.mkdirs();
		}
		// Clearing the release flag makes the next check copy every jar again.
		DexPreference.setRelease(false);
		File optimizeFolder = new File(optimizeFolderPath);
		if (optimizeFolder.exists()) {
			for(File file:optimizeFolder.listFiles()){
				if(file.isFile()){
					file.delete();
				}
			}
		} else {
			optimizeFolder.mkdirs();
		}		
		// The resource folder sits under the files dir itself, not its parent like the jar
		// folders, and is removed entirely then recreated empty.
		File resFolder = new File(Session.getCurrentContext().getFilesDir() + File.separator + KSGAMESDK + File.separator + UI );
		if(resFolder.exists()){
			KSLog.debug(CLASS_NAME, "clearRexData", "clear resource");
			FileUtil.delete(resFolder.getAbsolutePath());
		}
		resFolder.mkdirs();
	}

	private boolean isAppDataDirLeftSpaceEnough(int sizeMb) {

		boolean ishasSpace = false;
		// Strict comparison: with sizeMb 2, a result of exactly 2.0 fails.
		if (getDataDirLeftSpace() > sizeMb) {
			ishasSpace = true;
		}
		return ishasSpace;
	}

	@SuppressWarnings("deprecation")
	private double getDataDirLeftSpace() {
		String path = Session.getCurrentContext().getFilesDir().getPath();
		StatFs statFs = new StatFs(path);
		long blockSize = statFs.getBlockSize();
		long blocks = statFs.getAvailableBlocks();
		// Free bytes over 1,048,576; for example 1000 free blocks of 4096 bytes give 4,096,000
		// bytes, about 3.91 MB.
		double availableSpare =  (blocks * blockSize)/(1024.0d*1024.0d);
		return availableSpare;
	}

	/**
	 * 读取模块映射并在需要时释放jar包
	 */
	private boolean check() throws IOException {
		getModuleMap();
		// Returns false only when a copy was needed and failed, which makes creator return null
		// without retrying.
		return needRestUI();
	}	

	private boolean releaseJar() 
	{	
		KSLog.debug(CLASS_NAME, "releaseJar", "==releaseJar==");
		// Refuses to copy anything unless more than minSpace MB are free in the files dir.
		if(isAppDataDirLeftSpaceEnough(minSpace)) {		
			Set<String> coreNameSet = jar2DispatcherMap.keySet();
			Iterator<String> coreNameIterator = coreNameSet.iterator();

			while (coreNameIterator.hasNext()) {
				String coreName = coreNameIterator.next();
				String jarName = jar2DispatcherMap.get(coreName).entryjar;

				byte[] buffer = new byte[1024];
				int size = 0;   
				try {

					// Asset paths are common/<entry jar>, relative to the APK's assets root.
					String jarPath = jarAssetPath + jarName;
					InputStream input = assetManager.open(jarPath);
					File outputFile = new File(baseJarFolderPath + File.separator + jarName);

					// Opening the stream below truncates any existing file, so a stale jar is
					// fully overwritten.
					outputFile.createNewFile();
					@SuppressWarnings("resource")
					FileOutputStream output = new FileOutputStream(outputFile);

					// read returns -1 at end of stream, and at most 1024 bytes per pass are
					// copied.
					while ((size = input.read(buffer)) > 0)   
					{
						output.write(buffer, 0, size);   
					}	
					input.close();
					output.close();
				}catch (IOException e) {
					KSLog.error(CLASS_NAME, "releaseJar", "找不到对应的Jar包,释放失败",e);
					// Stops at the first failing jar without setting the release flag, so the next
					// check copies them all again.
					return false ;
				}catch (RuntimeException ex) {
					ex.printStackTrace();
					return false ;
				} 
			}

			// The flag is set only after every jar copied, then the .jar files in the jar folder
			// and the odex folder are passed to DexPluginCheck's MD5 bookkeeping.
			DexPreference.setRelease(true);	
			DexPluginCheck.writeFileMd5(baseJarFolderPath , ".jar");
			DexPluginCheck.deleteFileMd5(optimizeFolderPath);
			return true;
		}else {
			KSLog.warn(CLASS_NAME, "releaseJar", String.format("内存不足%dm，释放jar失败", minSpace));
			return false;
		}
	}

	/**
	 * 加载sdk需要的所有jar包
	 */
	@TargetApi(14)
	public synchronized Map<Commands,IDispatcher> creator() 
	{
		KSLog.debug(CLASS_NAME, "creator", "==creator==");
		Map<Commands,IDispatcher> createEntry = null;

		// A missing context gets one more init attempt; if that fails the caller receives null and
		// no retry is made.
		if(this.ctx == null){
			boolean initSucc = init();
			if(initSucc == false){
				KSLog.warn(CLASS_NAME, "creator", "DexLoader初始化失败");
				return createEntry;
			}
		}
		
		// Later calls reuse the cached map instead of loading the jars again.
		if(loadSuccess && dexClassMap != null){
			KSLog.debug(CLASS_NAME, "creator", "jar包已经加载成功");
			createEntry = dexClassMap; //复用
			return createEntry;
		}else{
			dexClassMap = new HashMap<Commands,IDispatcher>();
			// Resetting the loader makes the first jar chain onto the app's own class loader.
			classLoader = null;
			setJarPath();

			try {
				if(check()){
					jar2Dispatcher = new HashMap<String, IDispatcher>();

					Set<String> coreNameSet = jar2DispatcherMap.keySet();
					Iterator<String> coreNameIterator = coreNameSet.iterator();

					while (coreNameIterator.hasNext()) {
						String coreName = coreNameIterator.next();
						JarEntryParser.DispatcherPath path =  jar2DispatcherMap.get(coreName);
						String entryClass = path.entryClass;
						String entryJar = path.entryjar;

						// Each jar gets a loader whose parent is the previous one, so with modules
						// A then B, B's classes can resolve A's and the app's classes through
						// delegation.
						classLoader =
								new DexClassLoader(baseJarFolderPath + File.separator + entryJar, optimizeFolderPath, null, 
										classLoader == null ? ctx.getClassLoader() : classLoader);
						Class<?> libProviderClass = classLoader.loadClass(entryClass);
						// The entry class needs a public static no-argument getInstance; invoking
						// it with a null target calls it statically, and a non-IDispatcher result
						// throws ClassCastException, caught by the general handler.
						Method dispatchMethod = libProviderClass.getMethod("getInstance");
						IDispatcher classDispatcher = (IDispatcher) dispatchMethod.invoke(null);

						jar2Dispatcher.put(coreName,  classDispatcher);
					}

					// Runs after loading because the optimised dex files are written by the
					// loaders above.
					DexPluginCheck.writeFileMd5(optimizeFolderPath , ".dex");//需要在dexclassloader后
					KSLog.warn(CLASS_NAME, "optimizeFolderPath", optimizeFolderPath);
					//通过注册的方式，生成支持的IDispatch的映射
					Set<Commands> mappingSet = cmd2JarMap.keySet();
					Iterator<Commands> mappingIterator = mappingSet.iterator();

					while (mappingIterator.hasNext()) {
						Commands commandName = mappingIterator.next();
						String jar = cmd2JarMap.get(commandName);
						// A command naming a module that was not loaded fails the whole load,
						// which sends control to reCreate.
						if(!jar2Dispatcher.containsKey(jar)){
							throw new ClassNotFoundException();
						}
						IDispatcher dispatcher = jar2Dispatcher.get(jar);
						// Commands whose module returned a null dispatcher are left unmapped.
						if(dispatcher != null)
							dexClassMap.put(commandName, dispatcher);
					}

					//注册各个dispatcher需要的信息,包括上下文信息等
					Set<String> coreSet = jar2Dispatcher.keySet();
					Iterator<String> coreIterator = coreSet.iterator();

					while (coreIterator.hasNext()) {
						String coreName = coreIterator.next();
						IDispatcher dispatcher = jar2Dispatcher.get(coreName);
						// Registration happens only after dexClassMap is complete, so every
						// dispatcher sees every command.
						dispatcher.register(ctx, RESOURCE_SEPARATED_VERSION, SdkListener.getSdkListener(),dexClassMap);
					}
					// Set only after all dispatchers registered; the getters return null until
					// then.
					loadSuccess = true;
					return dexClassMap;
				}else{
					return null;//jar包释放失败（如剩余空间不足）时返回空
				}
			} catch (ClassNotFoundException e) {
				KSLog.error(CLASS_NAME, "creator","找不到对应jar包入口类 ", e);
			} catch (IllegalAccessException e) {
				KSLog.error(CLASS_NAME, "creator","创建jar入口类实例失败", e);
			} catch (IOException e) {
				KSLog.error(CLASS_NAME, "creator", e.getMessage(), e);
			} catch (InvocationTargetException e) {
				KSLog.error(CLASS_NAME, "creator","入口类实例化错误,配置文件错误？", e);
			} catch (NoSuchMethodException e) {
				KSLog.error(CLASS_NAME, "creator","找不到入口实例方法 getInstance() ", e);
			}catch (Exception e) {
				// Every caught exception falls through to the retry path below.
				KSLog.error(CLASS_NAME, "creator", "", e);
			}
		}
		// Reached only after an exception, never after a clean load or a failed copy.
		loadSuccess = false;
		createEntry = reCreate();
		return createEntry;
	}
	/**
	 * 重新创建jar包类加载器
	 */
	Map<Commands, IDispatcher> reCreate()
	{
		Map<Commands, IDispatcher> entry = null;
		// Drops the half-built maps so a retry starts from nothing.
		if(jar2Dispatcher != null){
			jar2Dispatcher.clear();
			jar2Dispatcher = null;
		}
		if(dexClassMap != null){
			dexClassMap.clear();
			dexClassMap = null;
		}

		// Wiping the folders and the release flag forces the retried creator to copy fresh jars
		// and rebuild optimised files.
		clearRexData(false);

		if (retryCount < MAX_RETRY_COUNT) {
			// With MAX_RETRY_COUNT 1, creator runs at most twice; a second failure comes back
			// here, wipes the folders again and logs instead of recursing.
			retryCount ++;
			entry = creator();
		} else {
			String errormsg = String.format("达到最大动态加载重试次数：%s,异常停止", MAX_RETRY_COUNT);
			KSLog.error(CLASS_NAME, "reCreate", errormsg, null);
		}
		return entry;
	}
	/**
	 * 根据jar包名获取相应实例
	 */
	public IDispatcher getDispatcher(String jarName){
		IDispatcher iDispatcher = null; 
		// The key is a module name from jar2DispatcherMap, the same key jar2Dispatcher uses, not a
		// file name.
		if(loadSuccess){
			if(jar2DispatcherMap != null && jar2DispatcherMap.containsKey(jarName)){
				iDispatcher = jar2Dispatcher.get(jarName);
			}
		}
		return iDispatcher;
	}
	/**
	 * 根据命令码获取jar包实例
	 */
	public IDispatcher getDispatcher(Commands commandName){
		IDispatcher iDispatcher = null; 
		// Returns null before a successful load or for a command with no mapped dispatcher.
		if(loadSuccess){
			if(dexClassMap!= null && dexClassMap.containsKey(commandName)){
				iDispatcher = dexClassMap.get(commandName);
			}
		}
		return iDispatcher;
	}
	/**
	 * md5值比对jar包是否损坏
	 */
	public boolean compareFileContentMd5(String filePath, String endsWith){
		List<File> fileList = FileUtil.readFile(filePath);
		// An empty folder is treated as never released and is filled by copying from assets.
		if(fileList.size() == 0){
			return releaseJar();
		}else{
			for(int i = 0 ; i < fileList.size(); i++){
				String fileLocalPath = fileList.get(i).getPath();
				String fileName = fileList.get(i).getName();
				if(fileName.endsWith(endsWith)){
					// Compares the MD5 stored under the file name with one computed from the file
					// on disk.
					boolean compareJarResult = DexPreference.getFileMd5Content(fileName).equals(SecurityUtil.getFileMD5(fileLocalPath));
					// Strips the suffix, so core.jar with endsWith .jar gives core and the
					// optimised file checked is odex/core.dex.
					String name = fileName.substring(0, fileName.length() - endsWith.length());
					if(!compareJarResult){  //jar包有问题就清空目录并重新释放
						FileUtil.deleteSubItemFile(filePath);
						// One bad file empties the whole folder and re-copies every jar, returning
						// at once without checking the remaining files.
						return releaseJar();
					}else{  //jar包没问题就校验对应dex包的md5值
						String odexFilePath = optimizeFolderPath + File.separator + name + ODEX;
						String odexFileName = name + ODEX;
						if(FileUtil.exists(odexFilePath)){
							boolean compareOdexResult = DexPreference.getFileMd5Content(odexFileName).equals(SecurityUtil.getFileMD5(odexFilePath));
							if(!compareOdexResult){//dex包有问题就删除
								// A mismatching optimised file is only deleted, left for a later
								// DexClassLoader to regenerate.
								FileUtil.delete(odexFilePath);								
							}
						}
					}
				}
			}
		}
		// Reached when every matching file passed, even if some optimised files were deleted.
		return true;
	}
}
