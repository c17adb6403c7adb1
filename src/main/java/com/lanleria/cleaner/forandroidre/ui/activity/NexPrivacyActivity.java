/*
 * Shows a fixed privacy-policy web page in a WebView, with a close button that finishes the
 * activity. onCreate looks up the views, installs a plain WebViewClient and loads the page. Pause,
 * resume and destroy are passed on to the WebView, and the back key steps back through the
 * WebView's history before it leaves the activity.
 */
package com.lanleria.cleaner.forandroidre.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lanleria.cleaner.forandroidre.R;

public class NexPrivacyActivity extends NexAbstractEdgeToEdgeActivity {

    private WebView webView;
    private ImageView closeButton;

    private void loadPrivacyPolicy() {
       webView.loadUrl("https://privacy-policy.example/home");
    }

    private void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    private void resumeWebView() {
        if (webView != null) {
            webView.onResume();
        }
    }

    private boolean handleBackNavigation() {
        // Returning true uses up the back press, so the activity closes only once the WebView has
        // no earlier page to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private void setupWebViewClient() {
       // An empty WebViewClient keeps link navigation inside this WebView instead of handing the
       // URLs to another app.
       webView.setWebViewClient(new WebViewClient() {
       });
    }

    private void setupCloseButton() {
        if (closeButton != null) {
            closeButton.setOnClickListener(this::onCloseClicked);
        }
    }

    private void initViews() {
       applyWindowInsets(R.id.y3);
       closeButton = findViewById(R.id.s0);
       webView = findViewById(R.id.u0);
        setupCloseButton();
    }

    private void setupWebView() {
        // findViewById gives null when the layout lacks the view. In that case the page is never
        // loaded, and the null-checked lifecycle helpers do nothing.
        if (webView == null) {
            return;
        }
        setupWebViewClient();
        loadPrivacyPolicy();
    }

    private void destroyWebView() {
        if (webView != null) {
            webView.destroy();
        }
    }

    private void onCloseClicked(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (handleBackNavigation()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setupEdgeToEdge();
        setContentView(R.layout.n);

        enabled = false;

        // The views must be bound before setupWebView, which reads the webView field and sets the
        // client before loading the page.
        initViews();
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeWebView();
    }
}
