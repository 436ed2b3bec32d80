/*
 * Wraps a WebView so a host can follow loading through one listener. A thin progress bar is added
 * as a child view and driven by the chrome client's progress reports, and URLs starting with a
 * configurable callback prefix are intercepted. The constructor inflates the bar, applies the
 * settings (cache cleared and disabled, JavaScript on, zoom on) and installs both private clients.
 * Each navigation hook of the view client passes its URL to handleCallbackUrl, which stops loading
 * on a match and notifies the listener at most once until the next loadUrl clears the flag.
 * Progress reaching 100 hides the bar and reports completion.
 */
package com.brivezo.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;

import java.util.Map;

public class WebViewImprove extends WebView {

    /**
     * Used only to inflate the progress bar during construction.
     */
    private Context context;
    private ProgressBar progressBar;

    /**
     * May stay null; every call through it checks for null first, so events are dropped when no
     * listener is set.
     */
    private IWebViewListener listener;
    /** 访问链接后触发的回调链接 */
    private String callbackUrl;
    /** 回调链接是否已经回调 */
    private boolean callbackReceived;

    public WebViewImprove(Context context) {
        this(context, null);
    }

    public WebViewImprove(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        setUpViews();
    }

    private void setUpViews() {
        // progressBar must exist before loadUrl or onProgressChanged run, since both use it
        // without a null check.
        initProgressBar();
        // initWebViewPreferences is protected and called from the constructor, so a subclass
        // override runs before that subclass's own field initializers.
        initWebViewPreferences();

        setWebViewClient(new WebViewClientImprove());
        setWebChromeClient(new WebChromeClientImprove());
    }

    /**
     * 处理回调链接
     * <p>对应 {@link WebViewClient#shouldOverrideUrlLoading} 的逻辑
     * 
     * @param webView
     *            WebView
     * @param url
     *            链接地址
     * @return 是否为回调链接
     */
    private boolean handleCallbackUrl(WebView webView, String url) {
        // A match needs a non-empty callbackUrl, a non-null url, and a url that begins with
        // callbackUrl. Example: with callbackUrl "cb/", the url "cb/ok?x=1" matches and the whole
        // string goes to the listener, while "other/page" returns false and loads normally.
        boolean isCallbackUrl = true;
        if (!TextUtils.isEmpty(callbackUrl) && url != null && url.startsWith(callbackUrl)) {
            // The flag stops duplicate notifications, because the same URL can reach this method
            // from shouldOverrideUrlLoading, onPageStarted and onPageFinished; only loadUrl clears
            // it.
            if (null != listener && !callbackReceived) {
                callbackReceived = true;
                listener.onReceivedCallbackUrl(url);
            }
            // Loading is stopped on every match, even when the listener was already notified or is
            // absent.
            webView.stopLoading();
        } else {
            isCallbackUrl = false;
        }

        return isCallbackUrl;
    }

    /** 初始进度条 */
    private void initProgressBar() {
        // Inflating with a null root drops the layout file's own layout params, so they are set by
        // hand on the next line.
        progressBar = (ProgressBar)LayoutInflater.from(this.context).inflate(
                R.layout.lib_cias_horizontal_progress_bar, null);
        // Full width and a fixed height of 5 pixels; ViewGroup.LayoutParams sizes are raw pixels,
        // not dp.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
        progressBar.setProgress(0);
        // 100 matches the 0 to 100 range that onProgressChanged reports, so progress values can be
        // set directly.
        progressBar.setMax(100);

        addView(progressBar);
    }

    /** 禁用缩放 */
    public void disableZoom() {
        // 设置为false时不能缩放
        getSettings().setBuiltInZoomControls(false);
        // Turns off both the built-in controls and zoom support; the default zoom is CLOSE here
        // and in enableZoom.
        getSettings().setSupportZoom(false);
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
    }

    /** 允许缩放 */
    public void enableZoom() {
        // 允许缩放
        getSettings().setBuiltInZoomControls(true);
        // Called from initWebViewPreferences, so zoom is on for every new instance until
        // disableZoom is called.
        getSettings().setSupportZoom(true);
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
    }

    /** 初始化WEB页面一些设置 */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebViewPreferences() {

        // 清除缓存
        clearCache(true);
        // 清除表单数据
        clearFormData();
        // 清除历史
        clearHistory();

        // 设置缓存为LOAD_NO_CACHE,不使用缓存
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置可以运行JS脚本
        getSettings().setJavaScriptEnabled(true);

        // Pages that declare no charset are decoded as UTF-8.
        getSettings().setDefaultTextEncodingName("utf-8");
        enableZoom();

        invalidate();
    }

    @Override
    public void loadUrl(String url) {
        // Hidden at the start of each load; onProgressChanged shows it again on its first report
        // below 100.
        progressBar.setVisibility(View.GONE);
        // Resetting here lets a matching callback URL be reported once per loadUrl call.
        callbackReceived = false;
        super.loadUrl(url);
    }

    @Override
    @SuppressLint("NewApi")
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Same reset as the one-argument form, since callers may use either overload.
        progressBar.setVisibility(View.GONE);
        callbackReceived = false;
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * 重写super.onWindowFocusChanged方法
     * <p>忽略父类抛出的异常
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Any exception from the superclass is printed and swallowed, so a focus change never
        // throws out of this view.
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compared as a prefix of each navigated URL; null or an empty string turns interception off.
     */
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setIWebViewListener(IWebViewListener listener) {
        this.listener = listener;
    }

    private class WebViewClientImprove extends WebViewClient {

        /**
         * Returning true keeps the WebView from loading a matched callback URL; false lets any
         * other URL load in this view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("widget.WebViewImprove", "shouldOverrideUrlLoading: " + url);
            return handleCallbackUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("widget.WebViewImprove", "onPageStarted: " + url);

            // For a matched URL the superclass hook is skipped, and loading has already been
            // stopped.
            if (!handleCallbackUrl(view, url)) {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("widget.WebViewImprove", "onPageFinished: " + url);

            if (!handleCallbackUrl(view, url)) {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Errors reach the listener whether or not a callback URL is set; the progress bar is
            // left as it is.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.w("widget.WebViewImprove", "receiver error, code:" + errorCode + ", description: " + description);

            if (null != listener) {
                listener.onReceivedError(errorCode, description, failingUrl);
            }
        }
    }

    private class WebChromeClientImprove extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i("widget.WebViewImprove", "onProgressChanged: " + newProgress);

            progressBar.setProgress(newProgress);
            // Below 100 the bar is shown; exactly 100 hides it and reports completion; any other
            // value only updates the bar's value.
            if (newProgress < 100) {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }

            } else if (newProgress == 100) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }

                // Fires each time progress reports 100, whether or not a callback URL was
                // intercepted.
                if (null != listener) {
                    listener.onUrlLoadComplete();
                }
            }
        }
    }

    public interface IWebViewListener {
        /**
         * 成功加载完URL
         */
        void onUrlLoadComplete();

        /**
         * 收到错误消息
         * 
         * @param errorCode 错误码
         * @param description 错误描述
         * @param failingUrl 出错的链接
         */
        void onReceivedError(int errorCode, String description, String failingUrl);

        /**
         * 收到回调消息
         * @param url 回调消息
         */
        void onReceivedCallbackUrl(String url);
    }
}
