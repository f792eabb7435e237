/*
 * Sets up process-wide services when the app starts: the Baidu map SDK, the image loader, JPush
 * push delivery and the RongIM client. Push setup runs on a background thread and follows the
 * isLogin, user_id and isTS preferences that LoginActivity writes, so a logged-out user gets no
 * pushes. getCurrentProcessName decides where RongIM starts: only in the main process and in
 * io.rong.push, with UserContext limited to the main process.
 */
package com.selnolin.muzhi_order;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.selnolin.utils.ActivityStack;
import com.selnolin.utils.PreferencesUtils;

import io.rong.app.activity.UserContext;
import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MApplication extends Application {

	public static ActivityStack activityStack = ActivityStack.getScreenManager();
	
	public static Map<String, Boolean> map = new HashMap<String, Boolean>();
	
	public void onCreate() {
		super.onCreate();

		SDKInitializer.initialize(getApplicationContext());
		initImageLoader(this);
		
		// The alias is first set to an empty string, then, for a logged-in user, to mzsq_ plus
		// user_id, which matches the alias LoginActivity sets.
		new Thread(){
			public void run() {
				JPushInterface.setDebugMode(true);
				JPushInterface.init(getApplicationContext());
				
				JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback(){

				    @Override
				    public void gotResult(int code, String alias, Set<String> tags) {
				    	Log.i("info", code + ":" + alias);   	
				    }});
				
				if (PreferencesUtils.getBoolean(getApplicationContext(), "isLogin")) {
					JPushInterface.setAlias(getApplicationContext(), "mzsq_" + PreferencesUtils.getString(getApplicationContext(), "user_id"), new TagAliasCallback(){

					    @Override
					    public void gotResult(int code, String alias, Set<String> tags) {
					    	Log.i("info", code + ":" + alias);   	
					    }});
				} else {
					JPushInterface.stopPush(getApplicationContext());
				}
				
				// Decides the final push state: stopped when logged out or when isTS is true,
				// resumed otherwise.
				if (!PreferencesUtils.getBoolean(getApplicationContext(), "isLogin") || PreferencesUtils.getBoolean(getApplicationContext(),"isTS", false)) {
					JPushInterface.stopPush(getApplicationContext());
				} else {
					JPushInterface.resumePush(getApplicationContext());
				}
			}
		}.start();
		
		// Application.onCreate runs in every process of the app, so this check keeps RongIM out of
		// any other process.
		if("com.selnolin.muzhi_order".equals(getCurrentProcessName(getApplicationContext())) 
				|| "io.rong.push".equals(getCurrentProcessName(getApplicationContext()))){
			RongIM.init(this);
			if ("com.selnolin.muzhi_order".equals(getCurrentProcessName(getApplicationContext()))) {
				UserContext.init(this);
			}
		}
	}

	/**
	 * Finds this process's pid among the running app processes and returns its name, or null when
	 * no entry matches.
	 */
	public String getCurrentProcessName(Context context){  
		String currentProcessName = null;  
		int currentPID = android.os.Process.myPid();  
		ActivityManager manager = (ActivityManager) context  
				.getSystemService(Context.ACTIVITY_SERVICE);  
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {  
			if (processInfo.pid == currentPID) {  
				currentProcessName = processInfo.processName;  
				break;  
			}  
		}  
		return currentProcessName;  
	}  

	public static void initImageLoader(Context context) {
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves decoded bitmap
		// memory. The same placeholder is shown while loading, for an empty URI and on failure.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.not_2)
				.showImageForEmptyUri(R.drawable.not_2)
				.showImageOnFail(R.drawable.not_2)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Caps the memory cache at 5 MB (5 * 1024 * 1024 = 5242880 bytes) and the disk cache at 50
		// MB. Three loader threads at priority NORM_PRIORITY - 2, which is 3, serve the newest
		// request first. The downloader waits 5 s to connect and 30 s to read.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.memoryCacheSize(5 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(defaultOptions)
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000));

		config.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());
	}  
}
