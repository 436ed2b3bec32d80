/*
 * Sets up the application: onCreate reads per-build channel settings from the manifest meta-data
 * into public static fields, then initializes the map SDK, Preferences, UserManager, the request
 * cache and the image loader. The static fields serve as global configuration, and each one holds
 * its declared default until readMetaDataSettings overwrites it. notifySelectedCityChanged raises
 * four public refresh flags. When the build is not debuggable, this instance also becomes the
 * default uncaught-exception handler, which logs the SDK level, the device model and the stack
 * trace, calls onCatchException, and kills the process.
 */
package com.brivezo.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.brivezo.core.Configurators;
import com.brivezo.core.Preferences;
import com.brivezo.core.UserManager;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.log.Log;
import com.brivezo.net.cache.RequestCacheManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.brivezo.util.ResourceUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 应用配置从 AndroidManifest 的 meta-data 中读取，
 * 例如 directory: 当前应用存放缓存等数据的目录名字
 */
public class MovieApp extends Application implements 
	 MapLocationManager.IOnLocationChangedListener, Thread.UncaughtExceptionHandler {


	/**
	 * Meta-data key for sUnionTestMode; when meta-data exists but lacks this key, test mode is set
	 * to true.
	 */
	public static final String KEY_UNIONPAY_TEST = "unionPayTest";
	
    /**
     * 应用存放缓存等数据的目录名字
     */
    public static String sDirectoryName = "brivezo";
    /**
     * 应用是否是测试版本
     */
    public static boolean sDebuggable = true;
    /**
     * 应用是否是可缓存的
     */
    public static boolean sCacheable = false;
    /**
     * 对于绑定会员卡的渠道，在绑定会员卡的时候是否需要选择影院信息
     */
    public static boolean sNeedCinemaWhenBindMembercard = false;
    /**
     * 当前应用用于生成sign用的md5 key
     */
    public static String sMD5Key = "MD5KeyNotSet";
    /**
     * 是否为定制单个影院的渠道，及该影院所在城市
     */
    public static boolean sSingleCinema = false;
    /**
     * Filled from the int singleCityId as text; if meta-data exists and the key is absent it
     * becomes "0", which isSelectedCity treats as a selected city in single-cinema mode.
     */
    public static String sSingleCinemaCityId = "";
    /**
     * Read with no containsKey guard, so once meta-data exists and singleCityName is absent this
     * becomes null.
     */
    public static String sSingleCinemaCityName = "";

    /**
     * 最大选择座位数
     */
    public static int sMaxSeatSelectedCount = 4;
    /**
     * 客服电话
     */
    public static String sServiceTel = "4000000000";
    /**
     * 数据库版本
     */
    public static int sDatabaseVersion = 1;
    /**
     * 渠道ID
     */
    public static String sChannelId = "2";
    /**
     * 渠道名称
     */
    public static String sChannelName = "DEFAULT_CHANNEL";

    // 影院信息交互接口相关
    public static String sServerCias = "";
    /**
     * Overwritten only when serverProduct is present.
     */
    public static String sServerProduct = "";
    /**
     * Keeps "app" unless serverUid is supplied.
     */
    public static String sServerUid = "app";
    /**
     * Unlike sServerProduct, this field and sServerCias, sServerKota and sServerQrCode are
     * assigned without a key check, so present meta-data that lacks their keys sets them to null
     * instead of leaving them empty.
     */
    public static String sServerBuyMember = "";
    // 卡塔相关接口
    public static String sServerKota = "";
    public static String sServerQrCode = "";

    /**
     * Overwritten only when serverBanner is present.
     */
    public static String sServerBanner = "";

    /**
     * Both support flags are re-read with a default of false on every settings read.
     */
    public static boolean sSupportQrCode = false;
    public static boolean sSupportCoupon = false;

    /**
     * WeChat Pay app id and, below, partner id; each stays empty unless its manifest key is
     * present.
     */
    public static String sWXPayAppId = "";

    public static String sWXPayPartnerId = "";


    /**
     * 平台ID
     */
    public static String sPlatID = "";

    /**
     * 单例
     */
    public static MovieApp sInstance;

    // used for BaseAdapter for loading image
    public static DisplayImageOptions sDisplayOptionsForAdapter;

    /**
     * 是否需要重新加载电影信息
     */
    public static boolean sRefreshMovieInCity = false;
    /**
     * sRefreshMovieInCity and the three fields after it are raised together by
     * notifySelectedCityChanged; the member card and order flags are not set in this class.
     */
    public static boolean sRefreshCinemaInCity = false;
    public static boolean sRefreshCinemaForMovie = false;
    public static boolean sRefreshCinemaForProduct = false;
    public static boolean sRefreshMembercardList = false;
    public static boolean sRefreshOrderList = false;
    public static boolean sRefreshProductOrderList = false;

    /**
     * 银联支付测试模式
     */
    public static boolean sUnionTestMode;

    /**
     * 排片日期标签，即将上映的影片按此顺序排在其他日期之前（Query.MovieQuery.queryComming）
     */
    public static final String[] DATE_FILTERS = {"今天", "明天", "后天"};


    /**
     * Clears the disc image cache when Preferences reports a pending clear, then calls
     * saveClearImageCache whether or not clearing threw. onCreate calls this after
     * initImageLoader, so the loader is configured by then.
     */
    private void clearImageCacheIfNeeded(){
        //需要时清空图片缓存
        if(Preferences.needClearImageCache()) {
            try {
                Log.w("Application", "try clear image cache.");
                ImageLoader.getInstance().clearDiscCache();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Preferences.saveClearImageCache();
        }
    }

    /**
     * Copies manifest meta-data into the static fields; with no application info or meta-data
     * every field keeps its default and only the summary log runs. Boolean and int settings are
     * re-read with a default each time, so a missing key resets them, while strings behind a
     * containsKey check keep their current value.
     */
    private void readMetaDataSettings() {
        Bundle bundle;
        ApplicationInfo appInfo = ResourceUtil.getApplicationInfo(getApplicationContext());
        if (appInfo != null && appInfo.metaData != null) {
            bundle = appInfo.metaData;

            // channel id
            if (bundle.containsKey("CHANNEL_ID")) {
                // Stored as text, so an int value of 5 becomes "5"; the fallback 2 applies only
                // when the key holds a non-int value.
                sChannelId = "" + bundle.getInt("CHANNEL_ID", 2);
            }
            if (bundle.containsKey("UMENG_CHANNEL")) {
                sChannelName = bundle.getString("UMENG_CHANNEL");
            }
            // debug flag
            sDebuggable = bundle.getBoolean("debug", true);
            // cacheable flag
            sCacheable = bundle.getBoolean("cacheable", false);
            if (bundle.containsKey("md5key")) {
                sMD5Key = bundle.getString("md5key");
            }
            // directory name
            if (bundle.containsKey("directory")) {
                sDirectoryName = bundle.getString("directory");
            }
            // needCinemaWhenBindMembercard
            sNeedCinemaWhenBindMembercard = bundle.getBoolean("needCinemaWhenBindMembercard", false);
            // databaseversion
            sDatabaseVersion = bundle.getInt("databaseVersion", 1);
            // maxseatcount
            sMaxSeatSelectedCount = bundle.getInt("maxSeatCount", 4);
            // servicetel
            if (bundle.containsKey("serviceTel")) {
                sServiceTel = bundle.getString("serviceTel");
            }
            // wechat pay app id key
            if (bundle.containsKey("wxpayAppId")) {
                sWXPayAppId = bundle.getString("wxpayAppId");
            }
            if (bundle.containsKey("wxpayPartnerId")) {
                sWXPayPartnerId = bundle.getString("wxpayPartnerId");
            }

            // server banner
            if (bundle.containsKey("serverBanner")) {
                sServerBanner = bundle.getString("serverBanner");
            }

            // server uid
            if (bundle.containsKey("serverUid")) {
                sServerUid = bundle.getString("serverUid");
            }

            if (bundle.containsKey("serverProduct")) {
                sServerProduct = bundle.getString("serverProduct");
            }

            if (bundle.containsKey("plat_id")) {
                // Read with no explicit default, so a non-int value yields "0".
                sPlatID = "" + bundle.getInt("plat_id");
            }

            // 单独接入某家影院的厂商, 获取单个影院的相关信息
            sSingleCinema = bundle.getBoolean("singleCinema", false);
            sSingleCinemaCityId = "" + bundle.getInt("singleCityId", 0);
            sSingleCinemaCityName = bundle.getString("singleCityName");

            // server cias
            sServerCias = bundle.getString("serverCias");
            // server buy membercard
            sServerBuyMember = bundle.getString("serverBuyMember");
            // server kota
            sServerKota = bundle.getString("serverKota");
            // server qr code
            sServerQrCode = bundle.getString("serverQrCode");
            sSupportQrCode = bundle.getBoolean("supportQrCode", false);
            sSupportCoupon = bundle.getBoolean("supportCoupon", false);
            // unionpay test mode
            sUnionTestMode = bundle.getBoolean(KEY_UNIONPAY_TEST, true);

        }

        // Logs the resulting settings; the md5 key is printed as *** when non-empty and as nothing
        // when empty.
        Log.i("Application", "application settings, channelid: " + sChannelId
                + ", channelname: " + sChannelName
                + ", directory: " + sDirectoryName
                + ", debuggable: " + sDebuggable
                + ", cacheable: " + sCacheable
                + ", md5Key: " + (TextUtils.isEmpty(sMD5Key) ? "" : "***")
                + ", needCinemaWhenBindMembercard: " + sNeedCinemaWhenBindMembercard
                + ", serviceTel: " + sServiceTel
                + ", singleCinema: " + sSingleCinema
                + ", sSingleCinemaCityId: " + sSingleCinemaCityId
                + ", sSingleCinemaCityName: " + sSingleCinemaCityName
                + ", sServerCias: " + sServerCias
                + ", sServerProduct: " + sServerProduct
                + ", sServerBuyMember: " + sServerBuyMember
                + ", sServerKota: " + sServerKota
                + ", sServerUid: " + sServerUid
                + ", sServerQrCode: " + sServerQrCode
                + ", sSupportQrCode: " + sSupportQrCode
                + ", sServerBanner: " + sServerBanner
                + ", sSupportCoupon: " + sSupportCoupon
                + ", sPlatID: " + sPlatID);
    }

    /**
     * 获取当前选中的城市ID
     * @return
     */
    public static String getSelectedCityId() {
        // In single-cinema builds the city comes from meta-data; otherwise it is the latest area
        // saved in Preferences.
        return sSingleCinema ? sSingleCinemaCityId : Preferences.getLatestSelectedArea().getCityId();
    }

    /**
     * 获取当前选中的城市名字
     * @return
     */
    public static String getSelectedCityName() {
        return sSingleCinema ? sSingleCinemaCityName : Preferences.getLatestSelectedArea().getCityName();
    }

    /**
     * 是否已经选择城市
     * @return
     */
    public static boolean isSelectedCity() {
        // True for any non-null, non-empty id, so the single-cinema default "0" counts as
        // selected.
        return !TextUtils.isEmpty(getSelectedCityId());
    }

    /**
     * Called on a city change; sets the movie and cinema refresh flags but leaves the member card
     * and order flags as they are.
     */
    public static void notifySelectedCityChanged() {
        sRefreshMovieInCity = true;
        sRefreshCinemaInCity = true;
        sRefreshCinemaForMovie = true;
        sRefreshCinemaForProduct = true;
    }

    /**
     * Memory cache is a sixth of the maximum heap, so a 192 MB limit gives 32 MB. Tasks run
     * last-in-first-out at below-normal priority, and disc files go under sDirectoryName plus
     * /cache/images with MD5-hashed names, so readMetaDataSettings must run first for a custom
     * directory to take effect.
     */
    protected void initImageLoader(Context context) {
        //内存缓存为JVM内存大小的1/6
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 6l);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .resetViewBeforeLoading()
                              .build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .denyCacheImageMultipleSizesInMemory()
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .defaultDisplayImageOptions(defaultOptions)
            .memoryCacheSize(memoryCacheSize)
            .discCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(context, sDirectoryName + "/cache/images"), new Md5FileNameGenerator()));
            // Verbose image-loader logging is added only in debuggable builds.
            if (Configurators.isDebuggable())
            {
                builder.writeDebugLogs(); // Not necessary in common
            }
        ImageLoaderConfiguration config = builder.build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Hook that receives the formatted crash text just before the process is killed; it is
     * protected so that a subclass can override it.
     */
    protected void onCatchException(String exception) {
        if(!Configurators.isDebuggable()) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("Application", "application started: " + System.currentTimeMillis());

        // Set first, because Preferences, UserManager and RequestCacheManager below are all
        // initialized with this instance.
        sInstance = this;

        // 读取渠道的信息
        readMetaDataSettings();

        // Runs in the application's onCreate, so the map SDK is initialized before any activity
        // such as MapActivity inflates a map view.
        SDKInitializer.initialize(this);

        // 初始化Preference
        Preferences.init(sInstance);

        UserManager.init(sInstance);
        
        // 初始化网络请求缓存
        RequestCacheManager.init(sInstance, sDatabaseVersion);
        // 初次启动进行缓存的清理
        if (Configurators.isAppFirstLaunch(this))
        {
            // Runs only when Configurators reports a first launch: the request cache is reset and
            // the launch is recorded. Preferences is already initialized at this point, so the
            // image-cache flag saved next can be acted on by clearImageCacheIfNeeded at the end of
            // onCreate.
            RequestCacheManager.reset();

            Configurators.saveAppLaunched(sInstance);
            //标记需要清理图片缓存
            Preferences.saveClearImageCache();
        }
        // 设置全局的异常抓取
        if(!Configurators.isDebuggable())
            Thread.setDefaultUncaughtExceptionHandler(this);

        // 初始化图片加载器
        sDisplayOptionsForAdapter = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .resetViewBeforeLoading()
                .build();

        // 开始图片缓存加载策略
        initImageLoader(getApplicationContext());

        // 需要时清空图片缓存
        clearImageCacheIfNeeded();
    }

    @Override
    public void onLocatedGPS(BDLocation location) {
        // Each fix becomes a broadcast with no extras; the location itself is not passed on.
        sendBroadcast(new Intent("com.brivezo.android.action.GPS_LOCATED"));
    }

    /**
     * 捕获未处理的异常信息，记录日志后结束进程
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Builds one tab-separated string: the SDK level, the device model, the exception summary
        // and then the full stack trace from the writer.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // The value after this label is the device's Android SDK level.
        String error = "Version code is " + Build.VERSION.SDK_INT + "\t";
        error += "Model is " + Build.MODEL + "\t";
        error += ex.toString() + "\t";
        error += writer.toString();
        Log.e("Application", "uncaught exception: " + error);
        // The process is killed right after this hook returns, so the exception does not propagate
        // further.
        onCatchException(error);
        // 结束进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
