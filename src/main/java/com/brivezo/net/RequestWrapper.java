/*
 * Each entry point pairs an HttpRequest with a response wrapper chosen by the shape of the
 * expected data: nothing, one object, a list, or several keyed objects. It then passes both to the
 * HttpRequestClient singleton. Every wrapper gets the same LoginExpiredInterceptor, which calls
 * performLoginExpired() on status -99. The toast helpers turn a failed HttpResult into a message,
 * showing the network-disabled text at most once per 8000 ms. The post methods force POST and
 * query() forces GET, while queryArray, queryObject and queryObjects send whatever method the
 * request's params already hold.
 */
package com.brivezo.net;

import android.content.Context;

import com.brivezo.app.ActivityController;
import com.brivezo.core.UserManager;
import com.brivezo.lib.special.movie.R;
import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.HttpResponseWrapper;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.JSONArrayResponseWrapper;
import com.brivezo.net.wrapper.JSONObjectResponseWrapper;
import com.brivezo.net.wrapper.MultiJSONObjectResponseWrapper;
import com.brivezo.net.wrapper.VoidResponseWrapper;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * 请求封装类
 */
public final class RequestWrapper {

    /**
     * Tolerates null: a null result never counts as expired. It checks the same -99 status as
     * LoginExpiredInterceptor.
     */
    public static boolean isLoginExpired(HttpResult result) {
        return (result != null) && (result.getStatus() == -99);
    }

    /**
     * Callers must pass a non-null result; toastResultError checks for null before calling this.
     */
    public static boolean isNetworkDisabledResult(HttpResult result) {
        return result.getStatus() == -202;
    }


    /**
     * Runs in this order: dismiss the progress shown through Progress, log out through
     * UserManager, then navigate with the given context.
     */
    public static void performLoginExpired(Context context) {
        Progress.dismissProgress();
        UserManager.logout();
        ActivityController.gotoActivityLogin(context);
    }

    /**
     * 发起Post请求，不解析返回的数据。
     */
    @Deprecated
    public static void post(final Context context, final HttpRequest request, final IRespondListener<Void> listener) {
        // POST has to be set on mParams before startRequest, because startRequest never sets a
        // method itself.
        final HttpResponseWrapper<Void> wrapper = new VoidResponseWrapper(context, listener);
        wrapper.setIPerformResponseInterceptor(defaultInterceptor);
        request.mParams.setMethod(HttpMethod.POST);
        HttpRequestClient.getInstance().startRequest(context, request, wrapper);
    }

    /**
     * 发起Post请求，方法内构造一个包含数组对象返回的HttpResponseHander，将请求返回的json对象转成对应的实体对象。
     *
     * @param context         上下文
     * @param request         {@link HttpRequest}
     * @param valueKey        实际获取数据的key，比如{'code':1,'message':'ok','data':[]}，{@code data}就是valueKey
     * @param clazz           对变量类型的封装
     * @param respondListener 请求结果回调
     * @param <T>             预期结果的类型
     */
    @Deprecated
    public static <T> void postArray(Context context, HttpRequest request, String valueKey,
                                     Class<T> clazz, IRespondListener<List<T>> respondListener) {
        // This overrides whatever method the params held, which is GET unless changed.
        request.mParams.setMethod(HttpMethod.POST);

        HttpResponseWrapper<List<T>> wrapper = new JSONArrayResponseWrapper<T>(context, valueKey, clazz, respondListener);
        wrapper.setIPerformResponseInterceptor(defaultInterceptor);
        HttpRequestClient.getInstance().startRequest(context, request, wrapper);
    }

    /**
     * 发起Post请求，方法内构造一个包含数据对象的返回的HttpResponseHander，将请求返回的json对象转成对应的实体对象。
     *
     * @param context         上下文
     * @param request         {@link HttpRequest}
     * @param valueKey        实际获取数据的key，比如{'code':1,'message':'ok','data':[]}，{@code data}就是valueKey
     * @param clazz           对变量类型的封装
     * @param respondListener 请求结果回调
     * @param <T>             预期结果的类型
     */
    @Deprecated
    public static <T> void postObject(Context context, HttpRequest request, String valueKey,
                                      Class<T> clazz, IRespondListener<T> respondListener) {
        HttpResponseWrapper<T> wrapper = new JSONObjectResponseWrapper<T>(context, valueKey, clazz, respondListener);
        wrapper.setIPerformResponseInterceptor(defaultInterceptor);
        request.mParams.setMethod(HttpMethod.POST);
        HttpRequestClient.getInstance().startRequest(context, request, wrapper);
    }

    /**
     * 发起一个Get请求，和{@link #post(Context, HttpRequest, IRespondListener)}一样，不解析返回的数据。
     *
     * @param context         上下文
     * @param request         {@link HttpRequest}
     * @param respondListener 请求结果回调
     */
    public static void query(Context context, HttpRequest request, IRespondListener<Void> respondListener) {
        // HttpRequestClient.get() sets GET itself, replacing any method set on the request
        // earlier.
        HttpResponseWrapper<Void> wrapper = new VoidResponseWrapper(context, respondListener);
        wrapper.setIPerformResponseInterceptor(defaultInterceptor);
        HttpRequestClient.getInstance().get(context, request, wrapper);
    }

    /**
     * <p>发起一个请求，方法内构造一个将返回json数组根据指定类型生成对应实体对象列表的{@link AsyncHttpResponseHandler}，
     * 然后通过{@link HttpRequestClient#startRequest(Context, HttpRequest, AsyncHttpResponseHandler)}发起请求</p>
     */
    public static <T> void queryArray(Context context, HttpRequest request, String valueKey, Class<T> clazz, IRespondListener<List<T>> respondListener) {
        // No method is set here, so the request goes out with the method its params hold, which is
        // GET unless setMethod was called.
        HttpResponseWrapper<List<T>> wrapper = new JSONArrayResponseWrapper<T>(context, valueKey, clazz, respondListener);
        wrapper.setIPerformResponseInterceptor(defaultInterceptor);
        HttpRequestClient.getInstance().startRequest(context, request, wrapper);
    }

    /**
     * <p>发起一个请求并通过{@link IRespondListener}返回结果</p>
     *
     * <p>封装了一个{@link AsyncHttpResponseHandler}，将返回的JSONObject中valueKey对应的值转化为指定类型的对象。</p>
     *
     * @see IRespondListener
     */
    public static <T> void queryObject(Context context, HttpRequest request, String valueKey, Class<T> clazz, IRespondListener<T> respondListener) {
        HttpResponseWrapper<T> wrapper = new JSONObjectResponseWrapper<T>(context, valueKey, clazz, respondListener);
        wrapper.setIPerformResponseInterceptor(defaultInterceptor);
        HttpRequestClient.getInstance().startRequest(context, request, wrapper);
    }

    /**
     * <p>通过传入的classes将返回来的json对象中得包含的值封装成指定的实体对象，比如 {@code
     * return:{data:{users:[{id:1,token:1235},{id:2,token:1236}, ...],page:{type:1,size:20, ...}}
     * }</p>
     * <p>json中包含了两个对象，一个是user对象的集合，另一个是分页对象，我们就可以同时指定获取这两个对象，并且可以指定对象类型User.
     * class, Page.class，keys和classes必须一一对应。
     * <p/>
     * 还是用上面返回的例子，假设{@code keys = new String[]{"users", "page"}，classes
     * =new Class<?>[]{User.class,Page.class}}，
     * <p/>
     * <p>最后，返回回来一个组合成的MAP表，<String(key),Object(value)>。
     * <p/>
     * <p>取值的时候直接msg.get("users"); /msg.get("page");</p>
     *
     * @param request         http请求封装的请求参数
     * @param keys            分别指定了json中的每个对象的key名，与classes的每个元素对应
     * @param classes         每个key对应的对象类型
     * @param respondListener 封装了json数据和错误返回回调
     * @see IRespondListener
     */
    public static void queryObjects(Context context, HttpRequest request, String[] keys, Class<?>[] classes,
                                    IRespondListener<Map<String, Object>> respondListener) {
        // keys and classes are passed on as given. Per the javadoc they pair by index, so they
        // must have the same length.
        HttpResponseWrapper<Map<String, Object>> wrapper =
                new MultiJSONObjectResponseWrapper(context, keys, classes, respondListener);
        wrapper.setIPerformResponseInterceptor(defaultInterceptor);
        HttpRequestClient.getInstance().startRequest(context, request, wrapper);
    }

    /**
     * The starting value of -1 makes the first call always show the toast, since now - (-1)
     * exceeds 8000.
     */
    private static long lastNetworkDisabledToastTime = -1;

    public static void toastNetworkDisabled(Context context) {
        String text = TextUtil.getString(context, R.string.msg_network_disabled);
        long now = System.currentTimeMillis();
        // Example: calls at t, t+5000 and t+9000 ms show only the first and third. At t+5000 the
        // gap of 5000 is not over 8000, and the dropped call leaves the timestamp unchanged.
        if (now - lastNetworkDisabledToastTime > 8000) {
            lastNetworkDisabledToastTime = now;
            ToastUtil.showShort(context, text);
        }
    }

    public static void toastResultError(Context context, HttpResult httpResult) {
        if (httpResult != null) {
            if (isNetworkDisabledResult(httpResult)) {
                toastNetworkDisabled(context);
            } else {
                String message = httpResult.getMessage();
                // When TextUtil.isEmpty reports the message empty, the
                // R.string.status_network_error text is shown instead.
                if (TextUtil.isEmpty(message)) {
                    message = TextUtil.getString(context, R.string.status_network_error);
                }
                ToastUtil.showShort(context, message);
            }

        }
    }

    /**
     * One instance, which holds no state, is shared by every wrapper these methods build.
     */
    private static HttpResponseWrapper.IPerformResponseInterceptor defaultInterceptor = new LoginExpiredInterceptor();

    public static class LoginExpiredInterceptor implements HttpResponseWrapper.IPerformResponseInterceptor {
        @Override
        public boolean performFailsure(Context context, HttpResult httpResult, AsyncHttpResponseHandler responseHandler) {
            boolean interrupted = false;
            if (httpResult.getStatus() == -99) {
                performLoginExpired(context);
                interrupted = true;
            }
            return interrupted;
        }
    }
}
