/*
 * Sets up process-wide state when the app starts and keeps it in static fields that other code
 * reads later. The system calls attachBaseContext first, which installs MultiDex. onCreate then
 * runs these steps in order: it reads the asset config into GlobalConfig and Constants, copies
 * those values into PayConfig, and starts the SDKs. It also collects version, device and screen
 * details, registers receivers and the media-button component, and starts the download manager.
 * The static helpers share appContext, so they only work after onCreate has set it. They also keep
 * favorites, highlight colors and a small page cache of soft references that evicts entries at
 * random.
 */
package com.tormelin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.tormelin.bookread.text.MediaButtonReceive;
import com.tormelin.bookread.text.page.BookPage;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.changdulib.core.SdkInitializer;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.GlobalConfig;
import com.tormelin.common.pay.PayCallback;
import com.tormelin.download.NetworkUtil;
import com.tormelin.favorite.model.Favorite;
import com.tormelin.home.ConnectChangeBroadcastReceiver;
import com.tormelin.media.DownloadManager;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppConfig;
import com.tormelin.util.ClickGuard;
import com.tormelin.zone.style.StyleTaskRunner;
import com.changdupay.app.WeixinConfig;
import com.changdupay.sdk.config.PayConfig;
import com.changdupay.service.PayManager;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.smtt.sdk.QbSdk;
import com.unlimit.ulreader.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApplicationInit extends Application {

    public static final String DEFAULT_PACKAGE_NAME = "com.tormelin";
    public static final String SPEECH_APP_ID = "YOUR_IFLYTEK_APP_ID";
    public static String versionName = null;
    public static String versionCode = null;
    /**
     * Stays at this placeholder until onCreate replaces it with ClickGuard.getDeviceId.
     */
    public static String deviceId = "00000000";
    public static String deviceInfo = "";
    public static String screenSize = null;
    public static String tag = null;
    public static Context appContext;
    public static AppConfig config = new AppConfig();
    public static long launchTime;
    public static String packageName = DEFAULT_PACKAGE_NAME;
    public static int sdkMode = 1;
    /**
     * Created lazily by getBookCache or scheduleStyleTask, and set back to null by clearBookCache.
     * The values are soft references, so the collector may clear a page that is still in the map,
     * and callers must handle get() returning null.
     */
    static HashMap<String, SoftReference<BookPage>> bookCache = null;
    public static boolean enableLog = true;
    public static boolean restrictedMode = false;
    public static boolean isDebugMode = false;
    public static boolean isNightMode = false;
    public static boolean isFirstLaunch = false;
    public static boolean isChinaMobile = false;
    public static String extraInfo = "";
    public static Map<String, String> configMap = null;
    /**
     * Bound to the main looper when the class loads, so anything posted through it runs on the UI
     * thread whatever thread posts it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ArrayList<Favorite> favoriteList;
    private static Favorite favorite;
    /**
     * Parallel to highlightColorNames: index i in one array describes the same color as index i in
     * the other.
     */
    private static int[] highlightColors = {Color.rgb(246, 45, 43),
            Color.rgb(234, 224, 55), Color.rgb(43, 243, 246),
            Color.rgb(68, 234, 55), Color.rgb(119, 55, 234),};
    private static String[] highlightColorNames = {"RGB(246,45,43)",
            "RGB(234,224,55)", "RGB(43,243,246)", "RGB(68,234,55)",
            "RGB(119,55,234)",};
    private ConnectChangeBroadcastReceiver connectChangeReceiver;
    private AudioManager audioManager;
    private ComponentName mediaButtonComponent;

    /**
     * packageName starts as DEFAULT_PACKAGE_NAME, so this returns true until onCreate overwrites
     * packageName with the real one.
     */
    public static final boolean isDefaultPackage() {
        return DEFAULT_PACKAGE_NAME.equals(packageName);
    }

    @Override
    public void onCreate() {
        try {
            // setProperty can throw a SecurityException, which is caught here so startup
            // continues.
            System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onCreate();
        // appContext must be set before initPayConfig, because that method reads string resources
        // through it.
        appContext = getApplicationContext();
        packageName = getPackageName();
        // Must run before initPayConfig, which copies cacheSize, diffName and diffDir out of
        // GlobalConfig after this method has filled them in.
        loadDiffConfig();
        initPayConfig();
        SdkInitializer.setPackageName(packageName);
        SdkInitializer.setChannel(ChannelHolder.getInstance().getChannel());
        SdkInitializer.init(appContext);
        com.tormelin.common.ToastUtil.init();
        com.tormelin.changdulib.util.ToastUtil.init(appContext, 2);
        // 设置支付后回调的程序
        PayManager.INSTANCE.register(1, new PayCallback());
        LogUtil.setLogLevel(31);
        SpeechUtility.createUtility(ApplicationInit.this, "appid="
                + SPEECH_APP_ID);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    packageName, 0);
            // If the lookup fails, versionName stays null.
            versionName = packageInfo.versionName;
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Fixed at "121" and not taken from packageInfo, so it does not follow the manifest.
        versionCode = Integer.toString(121);

        deviceId = ClickGuard.getDeviceId(appContext);

        // Fetched only when still empty, so a value set before onCreate is kept.
        if (TextUtils.isEmpty(deviceInfo)) {
            deviceInfo = ClickGuard.getDeviceInfo();
        }

        int[] screenSizeArr = ClickGuard.getScreenSize();
        // Width and height joined with an "x", for example {1080, 1920} becomes "1080x1920".
        screenSize = screenSizeArr[0] + "x" + screenSizeArr[1];

        StyleTaskRunner
                .execute(new AppStyleCallback(this));

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The outer catch of Throwable also covers getSubscriberId throwing a SecurityException
        // when the phone-state permission is missing. In that case isChinaMobile stays false and
        // no receiver is registered.
        try {
            String imsi = telephonyManager.getSubscriberId();
            // Acts only when the subscriber ID is non-empty, starts with this prefix, and the
            // package name matches the default ignoring case.
            if (!TextUtils.isEmpty(imsi) && imsi.startsWith("46001")
                    && getPackageName().compareToIgnoreCase(DEFAULT_PACKAGE_NAME) == 0) {
                if (NetworkUtil.isChinaMobile()) {
                    isChinaMobile = true;
                }
                try {
                    // The null check reuses any existing receiver instance instead of creating a
                    // second one.
                    if (connectChangeReceiver == null) {
                        connectChangeReceiver = new ConnectChangeBroadcastReceiver();
                    }
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    registerReceiver(connectChangeReceiver, intentFilter);
                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // On a fresh instance audioManager and mediaButtonComponent are still null, so this call
        // does nothing. registerMediaButton then sets both fields.
        unregisterMediaButton();
        registerMediaButton();

        SkinManager.init(this);

        try {
            initX5Environment();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String mp3Dir;
        try {
            // getExternalFilesDir returns null when external storage is unavailable. The resulting
            // NullPointerException sends control to the fallback directory.
            mp3Dir = getExternalFilesDir("mp3").getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            mp3Dir = Constants.mp3Dir;
        }
        new DownloadManager().start(mp3Dir, this, "YOUR_APP_KEY", false);

        applyAccessibilityFix(appContext);

        WeixinConfig.appId = "YOUR_WECHAT_APP_ID";
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // onCreate runs.
        MultiDex.install(base);
    }

    private void initX5Environment() {
        //x5内核初始化接口
        QbSdk.PreInitCallback cb = new TbsInitCallback(this);

        //监听x5内核的下载安装
        QbSdk.setTbsListener(new X5InstallListener(this));

        //允许第三方应用下载x5内核
        QbSdk.allowThirdPartyAppDownload(true);

        // The install listener is set before this call so that it sees download and install events
        // the call triggers.
        QbSdk.initX5Environment(getApplicationContext(), QbSdk.WebviewInitType.FIRSTUSE_AND_PRELOAD, cb);
    }

    /**
     * Reads diffCfg.ini one line at a time in a fixed order. The first line is skipped. Each later
     * line keeps only the text after its first "=", so "dir=books" gives "books". A line with no
     * "=" is kept whole, because indexOf returns -1 and -1 + 1 = 0. If the file has too few lines,
     * readLine returns null and the next substring throws. The catch then leaves that setting and
     * all later ones at their defaults.
     */
    private void loadDiffConfig() {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(getAssets().open(
                    "diffCfg.ini")));
            br.readLine();
            String dir = br.readLine();
            // When this value is non-empty, it sets the browser base path, the covers .nomedia
            // path, GlobalConfig.diffDir and the path suffix together.
            dir = dir.substring(dir.indexOf("=") + 1);
            if (!TextUtils.isEmpty(dir)) {
                FileBrowser.basePath = ClickGuard.getStoragePath() + "/" + dir
                        + "/";
                Constants.coversNoMedia = dir + "/covers/.nomedia";
                GlobalConfig.diffDir = dir;
                Constants.diffPathSuffix = "/" + GlobalConfig.diffDir;
            }
            String dirName = br.readLine();
            dirName = dirName.substring(dirName.indexOf("=") + 1);
            if (!TextUtils.isEmpty(dirName)) {
                Constants.dirName = dirName;
            }

            String compress = br.readLine();
            compress = compress.substring(compress.indexOf("=") + 1);
            if (!TextUtils.isEmpty(compress)) {
                // A value that is not a number throws NumberFormatException, which skips every
                // setting read after this one.
                Constants.sampleSize = Integer.parseInt(compress);
            }

            String cacheSize = br.readLine();
            cacheSize = cacheSize.substring(cacheSize.indexOf("=") + 1);
            if (!TextUtils.isEmpty(cacheSize)) {
                GlobalConfig.cacheSize = Long.parseLong(cacheSize);
            }

            String diffName = br.readLine();
            diffName = diffName.substring(diffName.indexOf("=") + 1);
            if (!TextUtils.isEmpty(diffName)) {
                // An empty value sets diffName to "" instead of leaving the earlier value, so
                // PayConfig always receives a non-null name.
                GlobalConfig.diffName = diffName.trim();
            } else {
                GlobalConfig.diffName = "";
            }
            String maxCount = br.readLine();
            maxCount = maxCount.substring(maxCount.indexOf("=") + 1);
            if (!TextUtils.isEmpty(maxCount)) {
                AppUrls.maxCount = Integer.parseInt(maxCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initPayConfig() {
        // Copies values that loadDiffConfig has already filled in, so this must run after it.
        PayConfig.cacheSize = GlobalConfig.cacheSize;
        PayConfig.clientType = "12";
        PayConfig.diffName = GlobalConfig.diffName;
        PayConfig.pageName = GlobalConfig.pageName;
        PayConfig.bookName = GlobalConfig.bookName;
        PayConfig.userId = GlobalConfig.userId;
        PayConfig.token = GlobalConfig.token;
        PayConfig.secret = GlobalConfig.secret;
        PayConfig.channelId = GlobalConfig.channelId;

        PayConfig.merchandiseName = appContext.getResources().getString(
                R.string.ipay_readicon_merchandisename);
        PayConfig.coinName = appContext.getResources().getString(
                R.string.ipay_readicon_coin_name);
        PayConfig.diffDir = GlobalConfig.diffDir;
    }

    public static ArrayList<Favorite> getFavoriteList() {
        return favoriteList;
    }

    public static void setFavoriteList(
            ArrayList<Favorite> favoriteList) {
        ApplicationInit.favoriteList = favoriteList;
    }

    public static Favorite getFavorite() {
        return favorite;
    }

    public static void setFavorite(Favorite favorite) {
        ApplicationInit.favorite = favorite;
    }

    public static int[] getHighlightColors() {
        return highlightColors;
    }

    /**
     * Replaces only the colors, not highlightColorNames.
     */
    public static void setHighlightColors(int[] highlightColors) {
        ApplicationInit.highlightColors = highlightColors;
    }

    public static String[] getHighlightColorNames() {
        return highlightColorNames;
    }

    /**
     * Returns null if the resource cannot be decoded or decoding throws; exceptions are logged,
     * not rethrown. This needs appContext, which onCreate sets.
     */
    public static Bitmap loadBitmap(int pictureId) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeResource(appContext.getResources(),
                    pictureId, options);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return bitmap;
    }

    /**
     * Creates the cache if needed, then starts a StyleTask only while the cache holds 4 or fewer
     * entries. Once it reaches 5, no new tasks start.
     */
    public static void scheduleStyleTask(int index) {
        if (bookCache == null) {
            bookCache = new HashMap<String, SoftReference<BookPage>>();
        }

        if (bookCache.size() <= 4) {
            StyleTaskRunner
                    .execute(new StyleTask(index));
        }
    }

    public static HashMap<String, SoftReference<BookPage>> getBookCache() {
        if (bookCache == null) {
            bookCache = new HashMap<String, SoftReference<BookPage>>();
        }
        return bookCache;
    }

    /**
     * Setting the map to null, not just clearing it, means the next getBookCache or
     * scheduleStyleTask call builds a new map.
     */
    public static void clearBookCache() {
        if (bookCache != null) {
            bookCache.clear();
            bookCache = null;
        }
    }

    public static void putBookCache(String key, BookPage value) {
        // Removing the key first means replacing an existing page does not count toward the size
        // limit.
        bookCache.remove(key);
        // Evicts one key chosen at random once the map holds 6 or more entries. For example, with
        // 6 keys and Math.random() returning 0.99, floor(0.99 * 6) = 5 picks the last key. Growth
        // from empty stops at 6 entries: at 5 the put adds a sixth, and after that each put first
        // drops one entry.
        if (bookCache.size() > 5) {
            ArrayList<String> list = new ArrayList<String>(bookCache.keySet());
            int index = (int) Math.floor(Math.random() * list.size());
            bookCache.remove(list.get(index));
        }
        SoftReference<BookPage> s = new SoftReference<BookPage>(value);
        bookCache.put(key, s);
    }

    public void registerMediaButton() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Names MediaButtonReceive within this package as the receiver for media-button events.
        mediaButtonComponent = new ComponentName(getPackageName(),
                MediaButtonReceive.class.getName());
        audioManager
                .registerMediaButtonEventReceiver(mediaButtonComponent);

    }

    public void unregisterMediaButton() {
        if (audioManager != null && mediaButtonComponent != null) {
            audioManager
                    .unregisterMediaButtonEventReceiver(mediaButtonComponent);
        }
    }

    /**
     * Catching Error as well as Exception keeps failures from the reflective lookup and invoke
     * from stopping onCreate; they are only printed. getDeclaredMethod throws
     * NoSuchMethodException when setState(int) is not present.
     */
    private void applyAccessibilityFix(Context context) {
        try {
            // 仅在 API 17 上通过反射将辅助功能状态清零
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (null != context) {
                    // 辅助功能
                    AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                    if (am.isEnabled()) {
                        final Method setStateMethod = am.getClass().getDeclaredMethod("setState", int.class);
                        setStateMethod.setAccessible(true);
                        setStateMethod.invoke(am, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
    }

}
