/*
 * Static entry point to the response cache. init creates the database helper once. The per-action
 * rules come from the "cacheConfig" JSON resource and are loaded the first time any method needs
 * them. isRespondCacheable, isResultSuccess and checkJsonContent decide whether a response may be
 * stored. saveCacheData writes it with an expiry time from getExpireTime, and getCacheData reads
 * it back. Helper-based methods do nothing, or return null, until init has run.
 */
package com.brivezo.net.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.core.Configurators;
import com.brivezo.log.Log;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class RequestCacheManager {
	private static final String LOG_TAG = "cache.RequestCacheManager";
	/**
	 * Sentinel that getExpireTime returns for actions with no cache configuration.
	 */
	public static final long EXPIRED_TIME_NOT_CONFIG = -2;
	
    private static RequestCacheManager instance;
    /**
     * Set by the constructor, so it stays null until init runs.
     */
    private static RequestCacheHelper cacheHelper;
	private static Map<String, CacheConfig> cacheConfigs; 

	/**
	 * Parsing into CacheConfig goes through its setters, so valid and successFactor are derived as
	 * each entry loads. Entries are keyed by action, and a later entry with the same action
	 * replaces an earlier one.
	 */
	private static void loadCacheConfigs() {
		cacheConfigs = new HashMap<String, CacheConfig>();
		
		// 加载配置文件
		JSONArray array = ResourceUtil.readJSONArray(RequestCacheManager.class, "cacheConfig");
		List<CacheConfig> configs = JSON.parseArray(array.toString(), CacheConfig.class);
		if (CollectionUtil.size(configs) > 0) {
			CacheConfig config;
			for (int i = 0, len = configs.size(); i < len; i++) {
				config = configs.get(i);
				if (config != null) {
					String action = config.getAction();
					cacheConfigs.put(action, config);
				}
			}
		}
	}

	// 检查缓存数据内容是否合法。通过配置文件中关键字进行检查，这里只支持不能为空
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static boolean checkJsonContent(String action, String content) {
		ensureConfigsLoaded();
		
		CacheConfig config = cacheConfigs.get(action);
		
		try {
			// 如果不在配置文件中，则默认为合法，能进缓存
			if (config != null) {
				JSONObject jo = JSON.parseObject(content);
				
				if (config.getFields() != null) {
					String[] fields = config.getFields();
					String field, value;
					for (int i = 0, len = fields.length; i < len; i++) {
						field = fields[i];
						value = ParseUtil.parseString(jo, field);
						if (TextUtils.isEmpty(value)) return false;
					}
				}

				// 检查是否有对象节点，并且对象的字段内容必须不为空
				if (config.getObjects() != null) {
					String[] objects = config.getObjects();
					String object;
					JSONObject jot;
					for (int i = 0, len = objects.length; i < len; i++) {
						object = objects[i];
						jot = ParseUtil.parseJSONObject(jo, object);
						if (jot == null || jot.size() == 0) return false;
					}
				}

				// 检查是否有数组，并且数组不为空
				if (config.getArrays() != null) {
					String[] arrays = config.getArrays();
					String array;
					JSONArray  json;
					for (int i = 0, len = arrays.length; i < len; i++) {
						array = arrays[i];
						json = ParseUtil.parseJSONArray(jo, array);
						if (json == null || json.size() == 0) return false;
					}
				}

			}
		} catch(Exception e) {
			Log.e(LOG_TAG, "checkJsonContent() catched exception, action: "
					+ action + ", data: " + content, e);
			return false;
		}
		return true;
	}

    /**
     * Stores the helper in a static field, so every static method uses the one created by the
     * first init.
     */
    private RequestCacheManager(Context ctx,int dbVersion){
    	cacheHelper = new RequestCacheHelper(ctx, dbVersion);
	}

    private static synchronized void ensureConfigsLoaded(){
    	// An empty map triggers a reload, so a config yielding no entries is re-read on each call.
    	// Synchronized, so no caller reads the map while another thread is still filling it.
    	if (cacheConfigs == null || cacheConfigs.isEmpty()){
    		loadCacheConfigs();
    	}
    }
    

    /**
     * 检查缓存辅助类是否已经准备好
     */
    private static boolean isHelperReady() {
    	boolean rdy = cacheHelper != null;
    	if (!rdy) Log.e(LOG_TAG, "Request cache database helper is NULL." );
    	return rdy;
    }

    /**
     * 关闭
     */
    public static void close(){
    	if (isHelperReady()){
    		cacheHelper.close();
    	}
    }

    /**
     * 获取请求的缓存数据<br>
     * 缓存数据不存在，则返回 {@code null}，此时需要发起并缓存服务器请求
     * 同时也要判断数据是否过期，
     * 如果过期了则仍然需要发起网络请求，并更新缓存
     * 
     * @see CacheData#expiredTime
     * 
     * @param action 缓存数据KEY
     * 
     * @return
     */
    public static CacheData getCacheData(String action) {
        if (!isHelperReady()) return null;
        return cacheHelper.queryCacheData(action);
    }

    /**
     * 获取响应的超时时间点。超时时间 = 当前时间 + 配置有效时长<br>
     * 如果没有该 action 的缓存配置，则返回 {@link RequestCacheManager#EXPIRED_TIME_NOT_CONFIG}
     * 
     * @param action
     * @return
     */
	public static long getExpireTime(String action) {
		ensureConfigsLoaded();
		return cacheConfigs.containsKey(action) ? 
				cacheConfigs.get(action).getValid() + System.currentTimeMillis() :
				EXPIRED_TIME_NOT_CONFIG;
	}
    
    /**
     * Double-checked creation; only the first call's context and version are used, and later calls
     * change nothing.
     */
    public static void init(Context ctx, int dbVersion) {
        if (instance == null) {
            synchronized (RequestCacheManager.class) {
                if (instance == null) {
                    instance = new RequestCacheManager(ctx, dbVersion);
                }
            }
        }
    }
    
    /**
     * 判断该请求的响应是否配置为可缓存
     * 
     * @param action HTTP Request的Action
     */
    public static boolean isRespondCacheable(String action) {
		if (TextUtils.isEmpty(action))
			return false;
		
		// 配置里面关闭缓存
		if(!Configurators.isCacheable()){
			return false;
		}
		
		ensureConfigsLoaded();
		
		// 仅记录日志，结果不影响返回值
		isHelperReady();
		return cacheConfigs.containsKey(action);
	}

    /**
     * 判断返回的数据是否有效<br>
     * 例如服务器返回 {"code":-1,"判断有效":false,"info":"签名验证失败"} 这种数据，是不进行缓存的。<br>
     * 
     * @param action
     * @param result
     * @return true，服务器返回数据有效，可以缓存；false，服务器返回数据无效，则不应该进行缓存
     */
	public static boolean isResultSuccess(String action,HttpResult result){
		ensureConfigsLoaded();

		CacheConfig config=cacheConfigs.get(action);
		if(null!=config&&config.getSuccessFactor()!=null){
			try {
				CacheConfig.KeyValue keyValue=config.getSuccessFactor();
				JSONObject joData = JSON.parseObject(result.getData());
				String value=ParseUtil.parseString(joData, keyValue.key);
				return value!=null&&value.equals(keyValue.value);
			} catch (Exception e) {
				Log.e(LOG_TAG, "isResultSuccess() catched exception, action: "
						+ action + ", result: " + result, e);
			}
		}

		return true;
	}
    
	public static void reset() {
		if (isHelperReady())
			cacheHelper.reset();
	}

	/**
	 * Stores data under key; the action only selects the validation rules. Nothing is saved for an
	 * empty key, before init, or when checkJsonContent rejects the data. An existing row for the
	 * key is replaced.
	 */
	public static void saveCacheData(String action, String key, String data,
			long expiredTime) {
		if (!TextUtils.isEmpty(key) && isHelperReady()){
			if(checkJsonContent(action, data)){
				cacheHelper.insertCacheData(key, data, expiredTime);
			}
		}
	}

}
