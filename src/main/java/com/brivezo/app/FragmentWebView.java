/*
 * Shows a WebViewImprove and queues what it should load. loadUrl and loadData store a pending
 * value and, when the view exists and no load is running, post a delayed task that marks a load as
 * running and starts it. onUrlLoadComplete clears that mark and starts whatever was stored in the
 * meantime, URL before data. getWebView returns the view only between onCreateView and
 * onDestroyView, and destroying the view is put off until the zoom controls time out.
 */
package com.brivezo.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivezo.widget.webview.WebViewImprove;

public class FragmentWebView extends FragmentBase implements WebViewImprove.IWebViewListener {

    /**
     * Kept across view recreation; onCreateView destroys the previous instance before building a
     * new one.
     */
    WebViewImprove webView;

    // 是否正在加载URL
    boolean loadingUrl;
    // 待加载的URL
    String pendingUrl;
    // 待加载的数据
    String pendingData;

    /**
     * True from onCreateView until onDestroyView.
     */
    private boolean webViewCreated;

    /**
     * Created when the fragment object is built; delayed load tasks run on that thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebViewImprove(getActivity());
        webView.setIWebViewListener(this);

        webViewCreated = true;
        return webView;
    }

    // 因为有对WebView做缩放操作，因此需要等缩放控件超时后再销毁
    @Override
    public void onDestroy() {
        if (webView != null) {
            // The view is hidden at once but destroyed only after the zoom-controls timeout has
            // passed.
            long delay = ViewConfiguration.getZoomControlsTimeout();
            webView.setVisibility(View.GONE);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.destroy();
                }
            },delay);
        }
        super.onDestroy();
    }

    public WebView getWebView() {
        return webViewCreated ? webView : null;
    }

    @Override
    public void onDestroyView() {
        webViewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onUrlLoadComplete() {
        // While loadingUrl is true, loadUrl and loadData only store the pending value and start
        // nothing; what they stored meanwhile is loaded now.
        loadingUrl = false;
        // A pending URL takes priority. For example, loadData("a") then loadUrl("b") during a
        // load: on completion "b" is loaded, and "a" waits for the next completion.
        if (pendingUrl != null) {
            loadUrl(pendingUrl);
        } else if (pendingData != null) {
            loadData(pendingData);
        }
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedCallbackUrl(String url) {

    }

    public void setZoomable(boolean zoomable){
        if (webView != null){
            webView.getSettings().setSupportZoom(zoomable);
        }
    }

    public void loadData(String data) {
        // Only the latest value is kept, so repeated calls during a load leave just the last data
        // to load.
        pendingData = data;
        if (webView != null && !loadingUrl) {
            // The task checks pendingData again: if two calls post two tasks, the first loads and
            // clears the value, and the second finds null and does nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingData != null) {
                        loadingUrl = true;
                        webView.loadData(pendingData, "text/html; charset=UTF-8", "UTF-8");
                        pendingData = null;
                    }
                }
            }, 100);
        }
    }

    public void loadUrl(String url) {
        // As with data, only the latest URL is kept; it is started here only when the view exists
        // and no load is running.
        pendingUrl = url;
        if (webView != null && !loadingUrl) {
            // URLs wait 300 ms before starting, compared with 100 ms for raw data.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingUrl != null) {
                        loadingUrl = true;
                        webView.loadUrl(pendingUrl);
                        pendingUrl = null;
                    }
                }
            }, 300);
        }
    }
}
