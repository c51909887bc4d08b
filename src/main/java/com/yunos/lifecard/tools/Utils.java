/*
 * Static helpers for the app: dp/px conversion from display density, launching activities and a
 * URL-search web page through intents with failures caught and logged, package, signature, memory
 * and process queries, bitmap capture and scaling, and relative time labels. Several helpers take
 * their Context from CardManager's home context rather than a parameter, so that singleton must be
 * ready before they are called. Reflection reaches hidden platform members (SystemProperties,
 * PackageParser, AssetManager.addAssetPath) and also reads fields or calls methods on arbitrary
 * objects. The startWebRTSafely overloads all end in the six-argument form, which hands off to the
 * startActivitySafely overloads. The two time formatters share getTodayZero, getZero7 and
 * getThisYearStart as their day and year boundaries.
 */
package com.yunos.lifecard.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.bugreport.FileCollector;
import com.yunos.lifecard.bugreport.FileSender;
import com.yunos.lifecard.bugreport.LogcatCollector;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.dynamicmenu.DynamicMenuUtils;
import com.yunos.lifecard.nebula.H5ContainerManager;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.sub.menu.MenuUtil;
import com.yunos.lifecard.track.SignatureHelper;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.UUIDUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import yunos.ui.util.ReflectHelper;

public class Utils {
    private static final String  TAG = "LifeCardUtils";

    /**
     * 像素单位
     * 
     * @param ctx
     *            上下文
     * @param pxValue
     *            px为单位的值
     * @return dp为单位的值
     */
    public static float convertPixelsToDp(Context ctx, float pxValue) {
	DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
	// The density factor is densityDpi / 160, so at 480 dpi the factor is 3 and 90 px becomes 30
	// dp.
	return pxValue / (metrics.densityDpi / 160f);
    }

    /**
     * dp->px
     * 
     * @param ctx
     *            上下文
     * @param dpValue
     *            dp单位的值
     * @return 返回px单位的值,舍去小数部分
     */
    public static int convertDpToPixelInt(Context ctx, float dpValue) {
	DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
	// The cast truncates toward zero: 10.5 dp at 240 dpi (factor 1.5) is 15.75 px and returns 15.
	return (int) (dpValue * (metrics.densityDpi / 160f));
    }
    
	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变 float
	 */
	public static float convertDpToPixel(Context context, float dpValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Same factor as convertDpToPixelInt but keeps the fraction, e.g. 10.5 dp at 240 dpi
		// returns 15.75.
		return dpValue * (metrics.densityDpi / 160f);
	}

    /**
     * 获取状态栏高度
     */
    public static int getSystemBarHeight(Activity context) {
	Rect rectangle = new Rect();
	
	// The visible display frame starts below the status bar, so its top edge is used as the bar
	// height.
	context.getWindow().getDecorView()
		.getWindowVisibleDisplayFrame(rectangle);
	return rectangle.top;
    }

    /**
     * 获取当前屏幕宽度
     */
    public static int getWindowWidth(Context context) {
	DisplayMetrics dm = context.getResources().getDisplayMetrics();
	return dm.widthPixels;
    }

    /**
     * 获取当前屏幕高度
     */
    public static int getWindowHeight(Context context) {

	DisplayMetrics dm = context.getResources().getDisplayMetrics();
	return dm.heightPixels;
    }

    // 判断网络是否可用
    public static boolean isNetworkAvailable(Context context) {
	ConnectivityManager connectivityManager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
	if (connectivityManager != null) {
	    // Returns true as soon as any listed network reports CONNECTED; a missing service or a
	    // null list gives false.
	    NetworkInfo[] net_info = connectivityManager.getAllNetworkInfo();
	    if (net_info != null) {
		for (int i = 0; i < net_info.length; i++) {
		    if (net_info[i].getState() == NetworkInfo.State.CONNECTED) {
			return true;
		    }
		}
	    }
	}
	return false;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static int getBitmapSize(Bitmap bitmap) {
	// Picks the most precise size the API level offers: the allocation size from KitKat, which can
	// exceed getByteCount for a reused bitmap, then getByteCount from API 12, else row bytes times
	// height, e.g. 400 bytes per row over 100 rows gives 40,000.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	    return bitmap.getAllocationByteCount();
	}
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
	    return bitmap.getByteCount();
	}
	return bitmap.getRowBytes() * bitmap.getHeight();
    }
        
	public static int getMeasuredHeight(final View v) {
		// UNSPECIFIED specs let the view report its natural size with no parent limit; the call
		// overwrites the view's stored measured size as a side effect.
		final int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		final int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		return v.getMeasuredHeight();
	}
    
    private static final String SEARCH_PKG = "com.yunos.alimobilesearch";
    private static final int SEARCH_VERSION_CODE = 7;
    
    /**
     * Supported only when that package is installed with versionCode at least SEARCH_VERSION_CODE;
     * a missing package leaves the result false.
     */
    public static boolean isSupportGlobalSearch(Context context) {
	boolean support = false;
	PackageInfo pkgInfo = Utils.getPackageInfo(context, SEARCH_PKG);
	if (pkgInfo != null) {
	    support = (pkgInfo.versionCode >= SEARCH_VERSION_CODE);
	    Log.d(TAG, "isSupportGlobalSearch versionCode : " + pkgInfo.versionCode);
	}
	Log.d(TAG, "isSupportGlobalSearch : " + support);
	return support;
    }
    
    /**
     * Returns false rather than throwing, for example when the receiver was never registered or
     * was already unregistered.
     */
    public static boolean unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
	boolean result = false;
	try {
	    context.unregisterReceiver(receiver);
	    result =  true;
	} catch (Exception e) {
	    Log.e(TAG, "Failed in unregisterReceiverSafely", e);
	}
	return result;
    }

    /**
     * Returns false instead of throwing when no activity matches or the start fails; with
     * animation the slide resources are passed as the options bundle.
     */
    public static boolean startActivitySafely(Context context, Intent intent, boolean animation) {
	boolean result = false;
	try {
	    if (animation) {
	        Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.activity_open_enter_slide, R.anim.activity_open_exit_slide).toBundle();
	        context.startActivity(intent, bundle);
	    } else {
	        context.startActivity(intent);
	    }
	    
	    result =  true;
	} catch (Exception e) {
	    Log.e(TAG, "Failed in startActivitySafely : " + e.getMessage());
	}
	return result;
    }
    
    public static boolean startActivitySafely(Context context, Intent intent) {
	// This two-argument form always requests the slide animation.
	return startActivitySafely(context, intent, true);
    }
    
    public static boolean startActivitySafely(Context context, Intent intent, Bundle bundle) {
	boolean result = false;
	try {
	    // The caller's bundle is passed through unchanged, replacing the default slide animation.
	    context.startActivity(intent, bundle);
	    result =  true;
	} catch (Exception e) {
	    Log.e(TAG, "Failed in startActivitySafely : " + e.getMessage());
	}
	return result;
    }

    public static boolean startActivitySafely(Context context, String uri, boolean clearTask) {
	Intent intent = new Intent(Intent.ACTION_VIEW);
	// FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, which is
	// added on the next step in every case.
	if (clearTask) {
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	}
	// NEW_TASK lets the start work from a non-Activity context.
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.setData(Uri.parse(uri));
	return startActivitySafely(context, intent);
    }
    
    public static boolean startActivitySafely(Context context, String uri) {
	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.setData(Uri.parse(uri));
	return startActivitySafely(context, intent);
    }
    
    public static boolean startActivitySafelyWithoutFlag(String uri) {
	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.setData(Uri.parse(uri));
	// No flags are added and the context comes from CardManager, so the home context must already
	// be set.
	return startActivitySafely(CardManager.getInstance().getHomeContext(), intent);
    }
    
    public static boolean startWebRTSafely(Context context, String url) {
    	return startWebRTSafely(context, url, null, null, null);
    }
    
    public static boolean startWebRTSafely(Context context, String url, String name) {
    	return startWebRTSafely(context, url, name, null, null);
    }
    
    public static boolean startWebRTSafely(Context context, String url, String name, String trackTag) {
    	// trackTag is turned into extra intent arguments through MenuUtil.getMenuArgsMap.
    	return startWebRTSafely(context, url, name, null, MenuUtil.getMenuArgsMap(trackTag));
    }
    
    public static boolean startWebRTSafely(Context context, String url, String name, String urlBeHijackList,  Map<String, String> params) {
    	return startWebRTSafely(context, url, name, urlBeHijackList, params, null);
    }
    
    /**
     * @param url 跳转的target页面
     * @param name 跳转的浏览页面的标题
     * @param urlBeHijackList 希望跳转的target页面在webview加载的过程中被劫持的url列表
     * @param params 额外的intent参数
     * @param bundle 启动选项，为null时使用默认动画
     */
    public static boolean startWebRTSafely(Context context, String url, String name, String urlBeHijackList,
	    Map<String, String> params, Bundle bundle) {
	// params go in first, so an entry whose key is "url", "name" or "LTHijackUrlList" is
	// overwritten by the matching explicit argument when that argument is non-null; null arguments
	// add no extra.
	Intent intent = new Intent("android.intent.action.URLSEARCH");
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	if (params != null) {
	    addIntentArgs(intent, params);
	}

	if (url != null) {
	    intent.putExtra("url", url);
	}

	if (name != null) {
	    intent.putExtra("name", name);
	}

	if (urlBeHijackList != null) {
	    intent.putExtra("LTHijackUrlList", urlBeHijackList);
	}

	// A null bundle falls back to the default slide animation through the two-argument overload.
	if (bundle == null) {
	    return startActivitySafely(context, intent);
	}

	return startActivitySafely(context, intent, bundle);
    }
    
    /**
     * Each entry becomes a String extra; a key already present on the intent is replaced.
     */
    private static void addIntentArgs(Intent intent, Map<String, String> map) {
	Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
	while (it.hasNext()) {
	    Map.Entry<String, String> entry = it.next();
	    intent.putExtra(entry.getKey(), entry.getValue());
	}
    }
    
	/**
	 * The scheme URL is tried first; when it is empty or its launch fails, the plain web URL is
	 * opened instead. The result is that of the last launch tried, and it is false for a null tag
	 * or when both URLs are empty.
	 */
	public static boolean startWebRTSafely(Context context, OnTouchTag tag,
			String style) {
		Log.d(TAG, "startActivity tag:" + tag);
		boolean result = false;
		if (tag == null) {
			return result;
		}

		Log.d(TAG, "startActivity uri:" + tag.scheme_url + ", url:" + tag.url);
		boolean webrefresh = false;
		if (!StringUtils.isEmpty(tag.scheme_url)) {
			if (!startActivitySafely(context, tag.scheme_url)) {
				webrefresh = true;
			} else {
				// Tracked with the scheme URL as the name only after a successful launch.
				TrackUtil.ctrlClicked("detail", "style=" + style, "name="
						+ tag.scheme_url);
				result = true;
			}
		} else {
			webrefresh = true;
		}

		if (webrefresh && !StringUtils.isEmpty(tag.url)) {
			// The fallback click is tracked with trackUrl even when this launch returns false.
			result = startWebRTSafely(context, tag.url);
			TrackUtil.ctrlClicked("detail", "style=" + style, "name="
					+ tag.trackUrl);
		}

		return result;
	}
    
    public static Bitmap getWallPaper(Context context){
        WallpaperManager wallpaperManager = WallpaperManager. getInstance(context);
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        // Expects the current wallpaper drawable to be a BitmapDrawable.
        return ((BitmapDrawable)wallpaperDrawable).getBitmap();
    }
    
    public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {
	Bitmap bitmap  = null;
	try {
		// The view draws at its current layout into an ARGB_8888 bitmap of the requested size; if
		// createBitmap throws, for example for a zero width, null is returned.
		bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
	} catch (Exception e) {
		Log.e(TAG, "convertViewToBitmap", e);
	}
	return bitmap;
    }
    
    /*
     * convert view(such as Dialog View) to bitmap
     */
    public static Bitmap drawViewToBitmap(View view, int defaultColor) {
    	Bitmap returnedBitmap = null;
    	try {
        // The view's own size is used, so a view that has not been laid out has zero size,
        // createBitmap throws and null is returned.
        returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        // The background is painted first, or defaultColor fills the canvas when there is none,
        // and the view draws on top of it.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        }else{
            canvas.drawColor(defaultColor);
        }
        view.draw(canvas);
    	} catch (Exception e) {}
        return returnedBitmap;
    }
    
    
    /**
     * Lowercase hex digits indexed by a 4-bit value.
     */
    private static char md5Chars[] = {'0',  '1',   '2',  '3',  '4',  '5', '6',  '7', '8', '9',    'a', 'b', 'c', 'd', 'e', 'f'   };
    
    public static String getMD5(String s) {
	    String md5str = null;
	    try {
	        MessageDigest messagedigest = MessageDigest.getInstance("MD5");
	        // Uses the platform default charset, unlike md5, which encodes as UTF-8.
	        messagedigest.update(s.getBytes());
	        // The 16-byte digest becomes 32 lowercase hex characters.
	        md5str = bufferToHex(messagedigest.digest());
	    } catch (NoSuchAlgorithmException e) {
	    	Log.e(TAG, "getMD5 exception = ", e);
	    }
	    return md5str;
	}
	
    private static String bufferToHex(byte[] bytes) {
	    return bufferToHex(bytes, 0, bytes.length);
	}

    /**
     * Converts n bytes starting at index m; the buffer is sized for two characters per byte.
     */
    private static String bufferToHex(byte[] bytes, int m, int n) {
	    StringBuffer stringbuffer = new StringBuffer(2 * n);
	    int k = m + n;
	    for (int l = m; l < k; l++)
	        appendHexPair(bytes[l], stringbuffer);

	    return stringbuffer.toString();
	}

    private static void appendHexPair(byte bt, StringBuffer stringbuffer){
	// Masking before the shift keeps negative bytes in range: byte -1 (0xFF) gives 'f','f', and
	// 0x0A gives '0','a'.
	char c0 = md5Chars[(bt & 0xf0) >> 4]; 
	char c1 = md5Chars[bt & 0xf];		
	stringbuffer.append(c0);			
	stringbuffer.append(c1);
	}
	  
    /**
     * Lists only fields declared on the runtime class, not inherited ones, as "name=value;", e.g.
     * "a=1;b=null;". Access is opened for each read and the earlier flag is put back; a field that
     * cannot be read is skipped.
     */
    public static String getClassInfo(Object o) {
		String s = "";
		Class<?> cls = o.getClass();
		Field[] fields = cls.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				boolean f = fields[i].isAccessible();
				fields[i].setAccessible(true);
				String strName = fields[i].getName();
				Object value = fields[i].get(o);
				s += strName + "=" + value + ";";
				fields[i].setAccessible(f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}
    
    public static int getAlertDialogTheme(Context context) {
    	// getIdentifier returns 0 when the style does not exist, which triggers the fallback
    	// theme.
    	int theme = context.getResources().getIdentifier("Theme.Ali.Dialog.Alert", 
    			"style", "hwdroid");
    	if (theme == 0) {
    		// fallback to holo light theme
    		theme = AlertDialog.THEME_HOLO_LIGHT;
    	}
    	return theme;
    }
    
    public static int getNavigationBarHeight(Context context) {
	int result = 0;
	Resources res = context.getResources();
	boolean hasNavigationBar = false;
	// Reports 0 unless the framework flag says a navigation bar is shown and the height dimension
	// resource exists.
	int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
	if (resourceId > 0) {
	    hasNavigationBar = res.getBoolean(resourceId);
	}

	if (hasNavigationBar) {
	    resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        result = res.getDimensionPixelSize(resourceId);
	    }
	}
	
	Log.d(TAG, "getNavigationBarHeight hasNavigtonBar : " + hasNavigationBar + " H : " + result);
	return result;
    }
    
    public static PackageInfo getPackageInfo(Context context, String pkg) {
	PackageInfo info = null;
	try {
	    // Returns null when the package is not installed; flags 0 means no signatures or other
	    // optional data are filled in.
	    info = context.getPackageManager().getPackageInfo(pkg, 0);
	} catch (Exception e) {
	    Log.d(TAG, "Failed in getPackageInfo : " + e.getMessage());
	}
	return info;
    }
    
    /**
     * Deletes depth-first so each directory is emptied before its own delete; a null listing is
     * handled like an empty directory, a missing path does nothing, and delete results are
     * ignored.
     */
    public static void deleteFile(File file){
        if(file.exists()){
            if(file.isFile()){
                file.delete();
            }else if(file.isDirectory()){
                File files[] = file.listFiles();
                if(files == null || files.length == 0){
                    file.delete();
                }else{
                    for(int i=0;i<files.length;i++){
                        deleteFile(files[i]);
                    }
                    file.delete();
                }
            }
       }
    }
    
    /**
     * Compares by identity and returns the index among direct children only, or -1.
     */
    public static int findChildView(ViewGroup parent, View child) {
	int count = parent.getChildCount();
	for (int i = 0; i < count; i++) {
	    View view = parent.getChildAt(i);
	    if (child == view) {
		return i;
	    }
	}

	return -1;
    }
    
    public static String getBuildInfo(Context context) {
	String result = null;
	try {
	    InputStream is = context.getAssets().open("build.txt");
	    // The whole asset is read in one read call into a buffer sized by available(), then
	    // decoded with the default charset; any failure returns null.
	    int size = is.available();
	    byte[] buffer = new byte[size];

	    is.read(buffer);
	    is.close();

	    result = new String(buffer);
	} catch (Exception e) {
	    Log.e(TAG, "Failed in getBuildInfo : " + e.getMessage());
	}

	Log.d(TAG, "getBuildInfo : " + result);
	return result;
    }
    
	public static Bitmap loadBitmapFromFile(String backgroundFilename) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Decodes a heavily subsampled copy to keep memory low; decodeFile returns null when the
		// file is missing or cannot be decoded.
		opt.inSampleSize = 100;

		return BitmapFactory.decodeFile(backgroundFilename, opt);

	}
	
	/**
	 * Encodes as PNG into the file from generateFile and returns its absolute path; an existing
	 * file is truncated and overwritten, and null is returned when storage is not mounted or
	 * writing fails.
	 */
	public static String saveBitmapToFile(String filename, Context context, Bitmap bitmap) {
		String filePath = null;
		try {
			File jpegOut = Utils.generateFile(filename, context);
			// external storage not mounted
			if (jpegOut == null) {
				return null;
			}
			jpegOut.createNewFile();
			FileOutputStream out = new FileOutputStream(jpegOut);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			filePath = jpegOut.getAbsolutePath();
		} catch (IOException exception) {
			Log.e(TAG, "error", exception);
		}
		return filePath;
	}
	
	/**
	 * Builds a path under "lifecard/image" on external storage, creating the directories when
	 * needed but not the file itself; returns null when storage is not mounted.
	 */
	public static File generateFile(String filename, Context context) {
		File jpeg = null;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File basePath = Environment.getExternalStorageDirectory();
			File jpegPath = new File(basePath, "lifecard/image");

			if (!jpegPath.exists()) {
				jpegPath.mkdirs();
			}
			jpeg = new File(jpegPath, filename);
		}

		return jpeg;
	}
    
    /**
     * Unlike deleteFile(File), this removes only a single file or an empty directory and reports
     * the result.
     */
    public static boolean deleteFile(String uri) {
	File file = new File(uri);
	return file.delete();
    }
    
    public static Intent getJumpToBigCardIntent(Context context, String cardId) {
	Intent intent = new Intent(Intent.ACTION_MAIN);
	// Targets the launcher component named by DevicePorting and carries cardId in the "url" extra.
	intent.setClassName(DevicePorting.getLifecardLauncherPackageName(),
	        DevicePorting.getLifecardLauncherActivityName());
	intent.putExtra("url", cardId);
	return intent;
    }
    
    private static long getTotalMemory(Context context) {
	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
	am.getMemoryInfo (memInfo);
	// Total RAM in bytes; totalMemory returns the same value in megabytes.
	long mem = memInfo.totalMem;

	Log.d(TAG, "getTotalMemory mem : " + memInfo.totalMem);
	return mem;
    }
    
    public static boolean supportKillSelf(Context context) {
	return true;
    }
    
    /**
     * AssetManager's no-argument constructor and addAssetPath are not public API, so both are
     * reached through reflection; any failure returns null.
     */
    public static AssetManager createAssetManager(String dexPath) {
	AssetManager assetManager = null;
	try{
	assetManager = AssetManager.class.newInstance();
	Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
	addAssetPath.invoke(assetManager, dexPath);
	} catch (Exception e) {
		Log.e(TAG, "createAssetManager", e);
		assetManager = null;
	}
	return assetManager;
    }
    
    /**
     * Pairs with createAssetManager: reuses the host's display metrics and configuration so
     * resource qualifiers resolve the same way as in the host.
     */
    public static Resources createResources(Context context, AssetManager assetManager) {
	Resources superRes = context.getResources();
	return new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
    }

	public static DexClassLoader getClassLoader(String dexpath, String dexoutputpath, ClassLoader parent){
		DexClassLoader classLoader = null;
		try{
			// Optimized dex goes to dexoutputpath and no native library path is given; a failure
			// returns null.
			classLoader = new DexClassLoader(dexpath,dexoutputpath,null,parent);
		}catch(Exception e){
			Log.e(TAG,"getClassLoader",e);
		}
		return classLoader;
	}
	
	public static Class<?> loadClass(DexClassLoader classLoader, String className){
		Class<?> clazz = null;
		try{
			clazz = classLoader.loadClass(className);
		}catch(Exception e){
			Log.e(TAG,"loadClass",e);
		}
		
		return clazz;
	}
	
	public static Object getInstance(Class<?> clazz,Class<?>[] params,Object... args ){
		Object o = null;
		try{
			// getConstructor only finds public constructors whose parameter types match params
			// exactly; any failure returns null.
			Constructor<?> constructor = clazz.getConstructor(params);
			Log.d(TAG,"getInstance localConstructor:"+constructor);
			o = constructor.newInstance(args);
		}catch(Exception e){
			Log.e(TAG,"getInstance",e);
		}
		return o;
	}
	
	/**
	 * The lookup starts at the runtime class of o and walks up, so a subclass declaration is found
	 * before a superclass one. The walk stops before Object, so Object's own methods are never
	 * found. Returns null when nothing is found, when invoking fails, and for void methods.
	 */
	public static Object callMethod(Class<?> clazz,Object o,String methodName,Class<?>[] param,Object[] arg){
		Object ret = null;
		try{
			Method method = null;
			Class<?> cls = o.getClass();
			// search the class hierarchy for a declared method, including non-public ones
			while (cls != Object.class) {
				try{
					method = cls.getDeclaredMethod(methodName, param);
					if(method != null)
						break;
				}catch(Exception e){
					
				}
				
				cls = cls.getSuperclass();
			}
			Log.d(TAG,"callMethod localMethod:"+method);
			if(method==null)
				return ret;
			method.setAccessible(true);
			ret = method.invoke(o, arg);
		}catch(Exception e){
			Log.e(TAG,"callMethod",e);
		}
		return ret;
	}
	
	/**
	 * Same upward search as the other callMethod, limited to methods that take no arguments.
	 */
	public static Object callMethod(Object receiver, Class<?> clazz, String realmethod){
		Object ret = null;
		try{
			Method method = null;
			Class<?> cls = receiver.getClass();
			while (cls != Object.class) {
				try {
					method = cls.getDeclaredMethod(realmethod);
					if (method != null)
						break;
				} catch (Exception e) {
					
				}

				cls = cls.getSuperclass();
			}
			
			Log.d(TAG,"callMethod localMethod:"+method);
			if(method==null)
				return ret;
			method.setAccessible(true);
			ret = method.invoke(receiver);
		}catch(Exception e){
			Log.e(TAG,"callMethod",e);
		}
		return ret;
	}

	/**
	 * Only fields declared on the runtime class are written, with their values as they are. With
	 * org.json, a null value removes the key instead of storing it, and a value put rejects, such
	 * as NaN, is logged and skipped. A null argument returns null.
	 */
	public static JSONObject objToJson(Object data) {

		JSONObject json = null;
		if (data != null) {
			Field[] fields = data.getClass().getDeclaredFields();
			if (fields != null) {
				json = new JSONObject();
				for (Field field : fields) {
					try {
						if (!field.isAccessible()) {
							field.setAccessible(true);
						}
						
						json.put(field.getName(), field.get(data));
					} catch (Exception e) {
						Log.e(TAG, "exception", e);
					}
				}
			}
		}

		return json;

	}
	
	/**
	 * Never reassigned in this class, so isLaterInitLifecard returns true.
	 */
	private static boolean laterInitLifecard = true;


	public static boolean isLaterInitLifecard() {
		return laterInitLifecard;
	}

	/**
	 * pinfo must have been fetched with GET_SIGNATURES, since the signatures array is read
	 * directly. Each signer's hex character string is concatenated in order.
	 */
	public static String getSignature(PackageInfo pinfo) {
    	if(pinfo == null){
    		return null;
    	}
		Signature[] signatures = pinfo.signatures;
		StringBuilder builder = new StringBuilder();
		for (Signature signature : signatures) {
			builder.append(signature.toCharsString());
		}
		return builder.toString();
	
	}
	
	/**
	 * Each signature is reduced by SignatureHelper.get32BitSignature and accepted when it equals
	 * either fixed value; a null or empty array gives false.
	 */
	public static boolean checkApkSignature(Signature[] signatures) {
		boolean result = false;
		int len = 0;
		if (signatures != null && signatures.length > 0) {
			len = signatures.length;
		}

		for (int i = 0; i < len; i++) {
			String sign32bit = SignatureHelper.get32BitSignature(signatures[i]
			        .toByteArray());
			Log.d(TAG, "32 bit signature:" + sign32bit);
			if (sign32bit != null
			        && (sign32bit.equals("8ddb342f2da5408402d7568af21e29f9") || sign32bit
			                .equals("264cf05cccb6a6e2b042b6b4be13b674"))) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Reads the signers of an APK file that is not installed, through the hidden PackageParser:
	 * construct it with the path, parsePackage, then collectCertificates, which fills mSignatures,
	 * so the steps must run in this order. The output has the same format as getSignature, so the
	 * two can be compared. Any reflection failure returns null.
	 */
	public static String showUninstallAPKSignatures(String apkPath) {
		String PATH_PackageParser = "android.content.pm.PackageParser";
		try {
			Class<?> pkgParserCls = Class.forName(PATH_PackageParser);
			Class<?>[] typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
			Object[] valueArgs = new Object[1];
			valueArgs[0] = apkPath;
			Object pkgParser = pkgParserCt.newInstance(valueArgs);
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			typeArgs = new Class[4];
			typeArgs[0] = java.io.File.class;
			typeArgs[1] = String.class;
			typeArgs[2] = DisplayMetrics.class;
			typeArgs[3] = Integer.TYPE;
			Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod(
			        "parsePackage", typeArgs);
			valueArgs = new Object[4];
			valueArgs[0] = new File(apkPath);
			valueArgs[1] = apkPath;
			valueArgs[2] = metrics;
			valueArgs[3] = PackageManager.GET_SIGNATURES;
			Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser,
					valueArgs);
			typeArgs = new Class[2];
			typeArgs[0] = pkgParserPkg.getClass();
			typeArgs[1] = Integer.TYPE;
			Method pkgParser_collectCertificatesMtd = pkgParserCls
					.getDeclaredMethod("collectCertificates", typeArgs);
			valueArgs = new Object[2];
			valueArgs[0] = pkgParserPkg;
			valueArgs[1] = PackageManager.GET_SIGNATURES;
			pkgParser_collectCertificatesMtd.invoke(pkgParser, valueArgs);
			// 应用程序签名信息 Signature
			Field packageInfoFld = pkgParserPkg.getClass().getDeclaredField("mSignatures");
			Signature[] signatures = (Signature[]) packageInfoFld.get(pkgParserPkg);

			StringBuilder builder = new StringBuilder();
			for (Signature signature : signatures) {
				builder.append(signature.toCharsString());
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	public static void setSystemBar(Activity context, int colorRes) {
		// Does nothing unless the dark-mode feature is present. With colorRes 0 the status bar
		// color is left unset.
		if (ReflectHelper.hasDarkModeFeature()) {
			
			ACA.Window.addFlags(context.getWindow(), ACA.Window.FLAG_TRANSLUCENT_STATUS);

			Object obj = ACA.SystemBarColorManager.newInstance(context);

			if (colorRes != 0) {
				ACA.SystemBarColorManager.setStatusBarColorResource(obj, colorRes);

				int color = context.getResources().getColor(colorRes);
				// A light bar color switches the status bar to dark mode so the bar contents stay
				// readable against it.
				if (ColorUtil.checkColorLight(color)) {
					ACA.SystemBarColorManager.setStatusBarDarkMode(obj, context,
					        true);
				}
			}

			ACA.SystemBarColorManager.setViewFitsSystemWindows(obj, context, false);
		}
	}
	
	public static boolean intentActivityExist(Context context,Intent intent){
		PackageManager pm = context.getPackageManager(); 
		// Only the first match is checked, and it must be exported; no match gives false.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return !ListUtils.isEmpty(list)?list.get(0).activityInfo.exported:false;
	}

	public static int getPackageVersion(String uri){
		// Returns -1 when the package is not installed or the home context is unavailable.
		int ret = -1;
		try{
			PackageManager pm = CardManager.getInstance().getHomeContext().getPackageManager();
			PackageInfo info = pm.getPackageInfo(uri, 0);
			ret = info.versionCode;
		}catch(Exception e){
			Log.e(TAG,"getPackageVersion",e);
		}
		return ret; 
	}
	
	public static String getPackageVersionName(String uri){
		// Returns "-1" on failure; a package with no versionName returns null.
		String ret = "-1";
		try{
			PackageManager pm = CardManager.getInstance().getHomeContext().getPackageManager();
			PackageInfo info = pm.getPackageInfo(uri, 0);
			ret = info.versionName;
		}catch(Exception e){
			Log.e(TAG,"getPackageVersionName",e);
		}
		return ret; 
	}
	
    public static int getApkVersion(String apkPath){
	int ret = -1;
	try{
	    PackageManager pm = CardManager.getInstance().getHomeContext().getPackageManager();
	    // Reads the APK file itself; an unparsable file gives a null info, whose exception is
	    // caught, and -1 is returned.
	    PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
	    ret = info.versionCode;
	}catch(Exception e){
	    Log.e(TAG,"getPackageVersion",e);
	}
	return ret; 
    }

	public static boolean isLiveWallpaper(Context context) {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
		WallpaperInfo info = wallpaperManager.getWallpaperInfo();
		// A static image wallpaper has no WallpaperInfo, so a non-null value means a live
		// wallpaper.
		return info != null;
	}
	
	public static Bitmap getWindowBitmap(Activity activity) {
	    long beginTime = System.currentTimeMillis();
	    View view = activity.getWindow().getDecorView();
	    view.buildDrawingCache();
	    
	    int statusBarHeight = 0;
	    Display display = activity.getWindowManager().getDefaultDisplay();
	    int width = display.getWidth();
	    int height = display.getHeight();
	    view.setDrawingCacheEnabled(true);
	    // Crops the decor view's drawing cache to the display size from the top edge, because
	    // statusBarHeight is 0.
	    Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, width, height - statusBarHeight);
	    view.destroyDrawingCache();
	    
	    long endTime = System.currentTimeMillis();
	    int bitmapSize = Utils.getBitmapSize(bmp);
	    Log.d(TAG, "getWindowBitmap used time = " + (endTime - beginTime) + ", size:" + bitmapSize);
	    
	    return bmp;
	}
	
	public static String getIMEI(Context context){
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Requires the phone-state permission to be granted.
		return telephonyManager.getDeviceId();
	}
	
	public static String buildUpdateVersionInfo(Context context) {
		// Produces a javascript URL that assigns the version JSON to lifecardInfo inside single
		// quotes, e.g. "...var lifecardInfo = '{\"productType\":...}';".
		String version = "javascript:console.log('build version info');var lifecardInfo = '";		
		try {
			long start = System.currentTimeMillis();			
			JSONObject json = buildUpgradeVersionInfo(context);			
			Log.d(TAG, "first:" + String.valueOf((System.currentTimeMillis() - start)));
			version +=json.toString() + "';";			
			Log.d(TAG, "version:" + version);
			
		} catch (Exception e) {
			Log.e(TAG, "buildUpdateVersionInfo", e);
		}
		return version;
		
	}
	
	// build upgrade version info 
    public static JSONObject buildUpgradeVersionInfo(Context context) {
    	JSONObject jsonVersionInfo = new JSONObject();
    	try {
	    	// An exception stops the chain at the failing put, and the keys added before it
	    	// remain. "phone" joins the model, the SDK level and the middle segment of the build
	    	// version.
	    	jsonVersionInfo.put("productType", getModel())
	    			.put("phone", getModel() + String.valueOf(android.os.Build.VERSION.SDK_INT) + getSpecialCode())
	    			.put("imei", getIMEI(context))
	    			.put("uuid", UUIDUtils.getCloudUUID())
	    			.put("system", get("ro.yunos.build.version"))
	    			.put("aliyun", android.os.Build.DISPLAY)
	    			.put("applist", buildApplist(CardManager.getInstance().getLifeCardContext()))
	    			.put("currentVersion", CardManager.getInstance().getVersionName())
	    			.put("commonFotaVersion", get("ro.yunos.update.version"));
    	} catch (Exception e) {
    		Log.e(TAG, "Failed in buildUpgradeVersionInfo : " + e.getMessage());
    	}
    	
    	Log.d("TEST", "buildUpgradeVersionInfo : " + jsonVersionInfo.toString());
		return jsonVersionInfo; 		
	}
    
	/**
	 * A one-entry JSON array mapping this package to CardManager's version code, e.g.
	 * [{"pkg":"12"}], then rewritten as [{\"pkg\":\"12\"}]; an empty string is returned on
	 * failure.
	 */
	private static String buildApplist(final Context context) {
		String app = "";
		try {
			JSONArray array = new JSONArray();
			JSONObject json = new JSONObject();	
			final String pkn = context.getPackageName();
			String versionCode = String.valueOf(CardManager.getInstance().getVersionCode());
			Log.d(TAG, "context:" + context.toString() + "packageName:" + pkn + "versionCode:" + versionCode);
			json.put(pkn, versionCode);
			array.put(json);
			// escape quotes so the result can be embedded in a javascript string literal
			app = array.toString().replace("\"", "\\\"");
		} catch (Exception e) {
			Log.e(TAG, "buildApplist", e);
		}
		return app;

	}
		
	 public static String get(String key) {
		 String result = "";
		 try {
			 // SystemProperties.get is static, so the instance passed to invoke is not used; a
			 // missing key or any reflection failure gives an empty string.
			 Class<?> c = Class.forName("android.os.SystemProperties");
			 Method get = c.getDeclaredMethod("get", String.class);
			 result = (String) (get.invoke(c.newInstance(), key));
		 } catch (Exception e) {
			 Log.e(TAG, "reflect get:", e);
			 result = "";
		 }
		 return result;
	 }

	 public static String getModel() {
	 	// Prefers the vendor model property and falls back to Build.MODEL when it is empty.
	 	String model = Utils.get("ro.yunos.model");
		if (StringUtils.isEmpty(model)) {
			model = android.os.Build.MODEL;
		}
		return model;
	 }

	private static String getSpecialCode() {
		String yunos = get("ro.yunos.build.version");
		try {
			if (!StringUtils.isEmpty(yunos)) {
				// Keeps the text between the first and last '-': "A-B-C" gives "B". "ABC" gives
				// substring(0,-1) and "A-B" gives substring(2,1); both throw, so the value is
				// returned unchanged.
				yunos = yunos.substring(yunos.indexOf("-") + 1, yunos.lastIndexOf("-"));
			} else {
				yunos = "";
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}

		return yunos;
	}
	
	/**
	 * Buckets: under a minute "刚刚", under an hour whole minutes, same calendar day whole hours,
	 * the previous six calendar days a day count, else month-day, with the year added at or before
	 * the start of this year. With now at 01:00 and the time at 23:00 yesterday, ms is two hours
	 * but the time is before today's midnight, so the result is "1天前". Future times give a
	 * negative ms and fall in the first bucket.
	 */
	public static String getFormatTime(long spendTime){
		String time = null;
		long beforenow = System.currentTimeMillis();
		Log.d(TAG, "now:"+ beforenow);
		long ms = beforenow - spendTime;
		long zero =getTodayZero();
		if(ms < 60*1000){//1分钟内
			time = "刚刚";
		}else if(ms < 60*60*1000){
			int number = (int) (ms/(60*1000));
			time =(number+"分钟前");
		}else if(spendTime >= zero){
			int number = (int) (ms/(60*60*1000));
			time = number+"小时前";
		}else if(spendTime > getZero7(zero)){
			// Only reached for times after getZero7 and before today's midnight, so getDeltaDay
			// returns a value from 1 to 6 here.
			time = Utils.getDeltaDay(zero, spendTime)+"天前";
		}else {
			time = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(spendTime));
			if (spendTime <= getThisYearStart()) {
				time = new SimpleDateFormat("yy-MM-dd", Locale.getDefault()).format(new Date(spendTime));
			}
		}
		return time;
	}
	
	/**
	 * 按相对当前时间格式化日期
	 */
	public static String getFormatTimeByNowUI(long spendTime){
		String time = null;
		long beforenow = System.currentTimeMillis();
		Log.d(TAG, "now:"+ beforenow);
		long ms = beforenow - spendTime;
		long zero = getTodayZero();
		if(ms < 60*1000){//1分钟内
			time = "刚刚";
		}else if(ms < 60*60*1000){
			int number = (int) (ms/(60*1000));
			time = (number+"分钟前");
		}else if(spendTime >= zero){
                        int number = (int) (ms/(60*60*1000));
			time = number+"小时前";
		}else if(spendTime <= getZero7(zero) && spendTime <= getThisYearStart()){
			//超过7天，不是今年
			time = new SimpleDateFormat("yy年MM月dd", Locale.getDefault()).format(new Date(spendTime)); 
		}else{
			time = new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(new Date(spendTime)); 
		}
		return time;
	}
	
	private static long getThisYearStart(){
		// Local midnight on January 1 of the current year, used as the cutoff for showing the
		// year.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.DAY_OF_MONTH,1);
		c.set(Calendar.MONTH,Calendar.JANUARY);
		c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND,0);
		return c.getTimeInMillis();
	}
	
	
	
	
	public static long getTodayZero(){
            // Midnight at the start of today in the default time zone.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY,0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return cal.getTimeInMillis();
        }
	
	// start of the day six days before today, i.e. the last seven calendar days including today
	public static long getZero7(long todayzero){
		// 6 × 86,400,000 = 518,400,000 ms, computed in int arithmetic.
		return todayzero -  6*24*60*60*1000;
	}
	
	
	public static int getDeltaDay(long todayzero,long spendtime){
		for(int i=1;i<=7;i++){
			// Day i covers the interval from todayzero - i days (inclusive) to todayzero - (i-1)
			// days (exclusive), so yesterday 15:00 gives 1 and an instant exactly at a midnight
			// belongs to the day that starts there. 7 days is 604,800,000 ms, which still fits in
			// int arithmetic.
			if(spendtime < todayzero -(i-1)*24*60*60*1000 && spendtime >=todayzero - 24*60*60*1000 * i){
				return i;
			}
		}
		// Returns -1 for times at or after todayzero or more than seven days before it.
		return -1;
	}
	
	
	public static void resetHomeshellNow(Context context){
		// Only receivers registered for this custom action react to it.
		Intent resetIntent = new Intent("com.yunos.lifecard.action.refreshnow");
		context.sendBroadcast(resetIntent);
	}
	
	/**
	 * Finds this process by pid in the running-process list and compares its name, ignoring case,
	 * with the fixed process name; a null list throws inside the try, so false is returned.
	 */
	public static boolean isAppLaunchProgress(Context context){
		boolean ret = false;
		try{
			int cur = android.os.Process.myPid();
			Log.d(TAG,"process id:"+cur);
			ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			for(ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()){
				if(appProcess.pid == cur){
					ret = appProcess.processName.equalsIgnoreCase("com.yunos.lifecard:homeshellprocess");
					Log.d(TAG,"processName:"+appProcess.processName);
				}
			}
		}catch(Exception e){
			Log.e(TAG,"exception",e);
		}
		Log.d(TAG,"process is homeshell:"+ret);
		return ret;
	}
	
	/**
	 * Same pid lookup as isAppLaunchProgress, compared against the caller's name instead.
	 */
	public static boolean isProgress(Context context,String tag){
		boolean ret = false;
		try{
			int cur = android.os.Process.myPid();
			Log.d(TAG,"process id:"+cur);
			ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			for(ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()){
				if(appProcess.pid == cur){
					ret = appProcess.processName.equalsIgnoreCase(tag);
					Log.d(TAG,"processName:"+appProcess.processName);
				}
			}
		}catch(Exception e){
			Log.e(TAG,"exception",e);
		}
		Log.d(TAG,"process is homeshell:"+ret);
		return ret;
	}
	
	public static void setTextColor(TextView textView, String first, String second) {
		if (textView != null) {

			int color = ColorUtil.getColor(first);
			// A first color that yields 0, including fully transparent black, falls back to the
			// second.
			if (color == 0) {
				color = ColorUtil.getColor(second);
			}
			textView.setTextColor(color);
		}
	}
	
	/**
	 * Returns null for a null map, a missing key or a value that is not a String.
	 */
	public static String getStringFromMap(Map<String, Object> map, String action) {
		if (map != null) {
			Object obj = map.get(action);
			if (obj instanceof String) {
				return (String) obj;
			}
		}
		return null;
	}
	
	public static int[] getMoreDlgLoc(Context context, View v) {
		int[] loc = new int[2];
		int[] prevLoc = new int [2];
		v.getLocationInWindow(loc);

		// Lines the popup's right edge up with the view's right edge, moved 9 dp right, and places
		// it 4 dp below the view, in window coordinates. Example: view at (500,100) sized 60×40,
		// alert width 300 px, factor 2 gives x = 500+60-300+18 = 278 and y = 100+40+8 = 148.
		int x = loc[0] + v.getWidth()
		        - (int) context.getResources().getDimension(R.dimen.tip_now_alert_width)
				+ convertDpToPixelInt(context,9);
		int y = loc[1] + v.getHeight() + convertDpToPixelInt(context, 4);

		prevLoc[0] = x;
		prevLoc[1] = y;
		return prevLoc;
	}
	
	public static boolean startAlipayContainer(Context context, String url){
		boolean result = false;
		if(StringUtils.isEmpty(url)){
			return result;
		}
		
		// Throwable is caught, so errors as well as exceptions from the container give false.
		try {
			result = H5ContainerManager.getInstance().loadUrl(context, url);
		} catch (Throwable e) {
			Log.e(TAG, "startAlipayContainer", e);
		}
		return result;
		
	}
	
    /**
     * Returns the strings "true" or "false"; an uninstalled package gives "false".
     */
    public static String isLifecardSystemApp() {
		boolean systemApp = false;
		 try {
			 Context appContext = CardManager.getInstance().getHomeContext();
            PackageManager pm = appContext.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo("com.yunos.lifecard", 0);
            if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                systemApp = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed in isSystemApp : " + e.getMessage());
        }

		Log.d(TAG, "isSystemApp systemApp : " + systemApp);
		return systemApp ? "true" : "false";
	}
    
    /**
     * The two floats are scale factors, not sizes: 0.5 and 0.5 turn 200×100 into 100×50 with
     * filtering. The original is returned when scaling fails, and null when the bitmap has zero
     * width or height.
     */
    public static Bitmap scaleBitmap(Bitmap bmp, float origin_w, float origin_h) {
		Bitmap retBmp = null;
		if (bmp.getWidth() > 0 && bmp.getHeight() > 0) {
			Matrix m = new Matrix();
			m.postScale(origin_w, origin_h); //长和宽放大缩小的比例
			try {
				retBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				        bmp.getHeight(), m, true);
			} catch (Exception e) {
				Log.e(TAG, "Failed in scaleBitmap : " + e.getMessage());
			}

			if (null == retBmp) {
				retBmp = bmp;
			}
		}
		return retBmp;
	}
    
    public static void startAlipayContainerWithToken(final Context context,final String url) {
	    	if (!StringUtils.isEmpty(url)) {
	    	DynamicMenuUtils.startAlipayContainerWithToken(context, url);
	    	}
    	
    }
    
    public static String getSignOfLifecard(Context context){
    	PackageManager pm = context.getPackageManager();
    	PackageInfo info = null;
    	String signstring = null;
    	try{
    		// Only the first signer is returned; any failure gives null.
    		info = pm.getPackageInfo("com.yunos.lifecard", PackageManager.GET_SIGNATURES);
    		Signature sign = info.signatures[0];
    		signstring = sign.toCharsString();
    	}catch(Exception e){
    		Log.e(TAG,"error",e);
    	}
    	return signstring;
    }
    
    public static long totalMemory() {
    	long totalMemory = 0;
    	try {
    		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		    ActivityManager am = (ActivityManager) CardManager.getInstance().getHomeContext().getSystemService(Context.ACTIVITY_SERVICE);
		    am.getMemoryInfo(memoryInfo);
    		// Bytes to megabytes, e.g. 3,221,225,472 becomes 3072; 0 is returned on failure.
    		totalMemory = memoryInfo.totalMem/(1024 * 1024);
    	} catch (Exception e) {
    		Log.e(TAG, "error", e);
    		totalMemory = 0;
    	}
    	return totalMemory;
    }
    
    public static String newSid()
    {
      String newSid = String.valueOf(System.currentTimeMillis());
      // Format is the current epoch milliseconds, an underscore, then six random letters or
      // digits.
      return newSid+"_" + generateRandomString(6);
    }
    
    public static String generateRandomString(int length)
    {
      StringBuffer str = new StringBuffer();
      try {
        String characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        int charactersLength = characters.length();
        for (int i = 0; i < length; i++) {
          // Math.random() is in [0,1), so the truncated index is always 0 to 61; a zero or
          // negative length gives an empty string.
          double index = Math.random() * charactersLength;
          str.append(characters.charAt((int)index));
        }
      } catch (Exception e) {
        Log.e(TAG, "generateRandomString", e);
      }
      return str.toString();
    }
    
    /**
     * Returns the name of the running process with this pid, or an empty string when none is
     * found.
     */
    public static String getApplicationName(Context context) {
		String processName = "";
		try {
			int cur = android.os.Process.myPid();
			Log.d(TAG, "process id:" + cur);
			ActivityManager mActivityManager = (ActivityManager) context
			        .getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
			        .getRunningAppProcesses()) {
				if (appProcess.pid == cur) {
					processName = appProcess.processName;
					Log.d(TAG, "processName:" + appProcess.processName);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "exception", e);
		}

		return processName;
	}
    
    public static String md5(String s){
        if(StringUtils.isEmpty(s)){
          return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes and pads each byte to two digits, so 0x0A becomes "0a"; empty
            // or null input returns null.
            byte[] digestRet = digest.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digestRet.length * 2);
            for (byte b : digestRet) {
                if ((b & 0xFF) < 0x10)
                    sb.append("0");
                sb.append(Integer.toHexString(b & 0xFF));
            }

            return sb.toString();
        } catch (Exception e) {
        	Log.e(TAG, "msg", e);
        }
        return null;
    }
    
    public static void bugReport(final Context context){
	new AsyncTask<Void, Void, Boolean>() {

	    @Override
	    protected Boolean doInBackground(Void... params) {
		
		Boolean success = false;
		try {
			// Dumps logcat, waits two seconds, gathers files and uploads them; both local copies
			// are deleted only after a successful upload.
			LogcatCollector.getInstance().getLogInDump();
			Thread.sleep(2000);
			FileCollector.getInstance(context).collectFile();
			success = FileSender.getInstance().upload(context, FileCollector.DEFAULT_PATH);
			if (success) {
				deleteFile(FileCollector.DEFAULT_PATH);
				deleteFile(LogcatCollector.DEFAULT_LOG_PATH);
			}
		} catch (Exception e) {
			Log.e(TAG, "bugReport", e);
		}
		
		return success;
	    }

	    @Override
	    protected void onPostExecute(Boolean success) {
		// success starts as false and is never null, so unboxing here does not throw.
		if (success) {
		    Toast.makeText(context, "日志上传成功", Toast.LENGTH_SHORT).show();
		} else {
		    Toast.makeText(context, "日志上传失败，请重试", Toast.LENGTH_SHORT).show();
		}
	    }

	}.execute();
    	
    }
    
	/**
	 * One 400 ms spin from 0 to 360 degrees around the view's center, held at its end, then
	 * onCallback(null); with a null view or background nothing runs and the callback is never
	 * called.
	 */
	public static void startRefreshAnimation(View view, final CallbackListener cb) {
		if (view != null && view.getBackground() != null) {
			RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(400);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (cb != null) {
						cb.onCallback(null);
					}
				}
			});

			view.startAnimation(rotateAnimation);
		}
	}

}
