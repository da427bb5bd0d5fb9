/*
 * Hosts a WebView that shows a remote page or an HTML asset and reports loading start, loading end
 * and profile reloads to its activity. The lifecycle orders the work: onAttach captures the
 * listener, onViewCreated finds and configures the WebView, and onActivityCreated, which follows,
 * reads the arguments and calls loadWebView. SwAWebClient routes each link tapped in the page: it
 * opens the link outside, delegates it to WebViewHelper, or lets the WebView load it.
 */
package com.dalvevex.androidapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.BookFlightActivity;
import com.dalvevex.androidapp.helpers.WebViewHelper;
import com.dalvevex.androidapp.utils.CookieHelper;
import com.dalvevex.androidapp.utils.Utils;

public class WebViewsFragment extends AbstractFragment {

    private static final String TAG = WebViewsFragment.class.getSimpleName();

    /**
     * Prefixing with the canonical class name, as in
     * "com.dalvevex.androidapp.fragments.WebViewsFragment.url", keeps these keys apart from others
     * in the same bundle.
     */
    public static final String URL_KEY = WebViewsFragment.class.getCanonicalName() + ".url";
    public static final String SCREEN_NAME_KEY = WebViewsFragment.class.getCanonicalName() + ".screenName";

    private WebView mWebView;
    private WebViewFragmentListener mListener;
    private String mScreenName;
    
    /**
     * The host activity implements this. Every call on it is guarded, because mListener stays null
     * when the host does not implement it.
     */
    public interface WebViewFragmentListener {
        public void onWebViewContentLoadingStart();
        public void onWebViewContentLoadingEnd();
        void onReloadProfileInfos();
    }

    public WebViewsFragment() {

    }

    public static WebViewsFragment newInstance(String url, String screenName, boolean showReloadPromoAlert) {
        WebViewsFragment newWebViewsFragment = new WebViewsFragment();

        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        args.putString(SCREEN_NAME_KEY, screenName);
        // This flag uses a literal key, which SwAWebClient.shouldOverrideUrlLoading reads back
        // with the same string.
        args.putBoolean("shouldshowalertonoverride", showReloadPromoAlert);
        newWebViewsFragment.setArguments(args);
        return newWebViewsFragment;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The screen name is read before loading so the web client can pass it on for opaque
        // links; without the key it stays null.
        if (getArguments().containsKey(SCREEN_NAME_KEY)) {
            mScreenName = getArguments().getString(SCREEN_NAME_KEY);
        }
        if (getArguments().containsKey(URL_KEY)) {
            loadWebView(getArguments().getString(URL_KEY));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView =  view.findViewById(
                R.id.webPage);

        acceptCookies();
        configureWebView();
    }

    private void acceptCookies() {
        if (mWebView != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            // From Lollipop on, third-party cookies are accepted for this WebView only; on older
            // releases cookie acceptance is switched on globally instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            } else {
                cookieManager.setAcceptCookie(true);
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // check that the containing activity implements our callback
        if (activity instanceof WebViewFragmentListener) {
            mListener = (WebViewFragmentListener) activity;
        } else {
            Log.e(TAG, "Fragment host must implement " + WebViewFragmentListener.class.getCanonicalName());
        }
    }

    /**
     * Must run after mWebView is assigned in onViewCreated. JavaScript and DOM storage are on,
     * pinch zoom works without on-screen buttons, and form data is not saved.
     */
    protected void configureWebView() {
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSaveFormData(false);
        mWebView.setWebViewClient(new SwAWebClient());
    }

    /**
     * Load the specified URL in the WebView
     * @param url the URL to load in the WebView
     */
    public void loadWebView(String url) {
        if (Uri.parse(url).isAbsolute()) {
            if (mListener != null) {
                mListener.onWebViewContentLoadingStart();
            }
           
            Uri uri = Uri.parse(url);
            // For hosts not containing the checked domain, the path is rebuilt from its decoded
            // form, which re-encodes it. The query is kept encoded, so its = and & still separate
            // the parameters.
            if (uri.isHierarchical() && !uri.getHost().contains("dalvevex.lu")) {
            	uri = uri.buildUpon().path(uri.getPath()).encodedQuery(uri.getEncodedQuery()).build();
            }
            
            // Every underscore in the final string is percent-encoded, so "a_b" is loaded as
            // "a%5Fb".
            mWebView.loadUrl(uri.toString().replaceAll("_", "%5F"));
            
        } else {
            String htmlData = Utils.loadHTMLStringFromAsset(getActivity(), url);
            mWebView.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "UTF-8", "");
        }
    }

    @Override
    public void onPause() {
        // The end signal is also sent here, so the host receives it when the fragment pauses
        // before the page finishes.
        super.onPause();

        if (mListener != null) {
            mListener.onWebViewContentLoadingEnd();
        }
    }

    class SwAWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
           try {
            Uri uri = Uri.parse(url);
            // Links to the three privacy-policy pages open in an external ACTION_VIEW activity
            // instead of this WebView.
            if (url != null && (url.contains("politique-de-securite-et-de-confidentialite") || url.contains("security-and-privacy-policy") || url.contains("datensicherheit-und-datenschutzrichtlinie"))) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } else if (uri.isOpaque()) {
                return WebViewHelper.redirectMessageOpaqueUrl(getActivity(), uri, mScreenName);
            } else {
                boolean showReloadAlert = getArguments().getBoolean("shouldshowalertonoverride");
                 return WebViewHelper.redirectMessageHierarchicalUrl(getActivity(), uri, showReloadAlert,
                        WebViewHelper.isHtmlLink(view));
            }
           } catch (Exception e) {
                return false;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // checkForTokenUpdate is evaluated first, so it runs even when there is no listener;
            // only a true result with a listener makes the host reload profile data.
            if (CookieHelper.checkForTokenUpdate(getActivity()) && mListener != null) {
             mListener.onReloadProfileInfos();
            }
            if (mListener != null) {
                mListener.onWebViewContentLoadingEnd();
            }
            // Matching URLs also open the native booking screen on top of the loaded page, unless
            // the fragment has left its activity meanwhile.
            if (getActivity() != null && (url.contains(",,,11.25") || url.contains(",,,11.6,,,"))) {
                Intent intent = new Intent(getActivity(), BookFlightActivity.class);
                getActivity().startActivity(intent);
            }
        }
    }

}
