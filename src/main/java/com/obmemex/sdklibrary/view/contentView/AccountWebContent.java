/*
 * Displays a web page under a given title inside a WebView, with a progress bar that tracks
 * loading. Instances come only from Builder: build constructs the content and immediately calls
 * loadUrl, so it is already loading when returned. initView configures the WebView settings and
 * initListener attaches the progress and page clients. loadUrl dereferences mWebView, so the views
 * must be set up before build calls it.
 */
package com.obmemex.sdklibrary.view.contentView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obmemex.sdklibrary.util.GetResIdUtil;
import com.obmemex.sdklibrary.view.base.BaseContentView;

public class AccountWebContent extends BaseContentView {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    private String title;
    private String url;

    /**
     * Private, so every instance is created through Builder and has a load started.
     */
    private AccountWebContent(Context context,String title,String url) {
        super(context, LayoutInflater.from(context).inflate(GetResIdUtil.getId(context, "layout", "fragment_account_web"),null,false));
        this.title = title;
        this.url = url;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View container) {
        mWebView = (WebView) findView("webView");
        mProgressBar = (ProgressBar) findView("progress");

        initWebView();
    }

    /**
     * JavaScript, DOM storage and database storage are on, and LOAD_NO_CACHE fetches every load
     * from the network. Zoom is supported, but the built-in zoom controls are hidden.
     */
    private void initWebView(){
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //缓存的处理机制
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        //不加载不安全链接
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page loads no HTTP subresources. setMixedContentMode exists only from API
            // 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @Override
    protected void initListener() {
        //监听加载进度
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        //监听页面加载
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                //结束加载，隐藏进度条
                mProgressBar.setVisibility(View.GONE);
                // The bar is hidden after each finished page and shown again by onPageStarted on
                // the next navigation, such as a followed link.
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //开始加载，显示进度条
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow links and redirects itself. The first
                // loadUrl does not pass through here.
                return false;
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public String getName() {
        // The title given to Builder serves as this content's name.
        return title;
    }

    @Override
    public boolean isCanBack() {
        return true;
    }

    /**
     * Returns this so that build can construct and load in one expression.
     */
    public AccountWebContent loadUrl(){
        mWebView.loadUrl(url);
        return this;
    }

    private void imageMove(Context context) {

    }


    /**
     * Holds the constructor arguments; build is the only public way to obtain an
     * AccountWebContent.
     */
    public static class Builder{

        private Context mContext;
        private String title;
        private String url;

        public Builder(Context context, String title,String url){
            this.mContext = context;
            this.url = url;
            this.title = title;
        }

        public AccountWebContent build(){
            // The returned content has already started loading url.
            return new AccountWebContent(mContext,title,url).loadUrl();
        }
    }

}
