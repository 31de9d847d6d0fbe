/*
 * Shows one of two bundled HTML pages in a WebView, either the FAQ or the dealer terms, and titles
 * the toolbar to match. The choice comes from a boolean intent extra that onCreate reads before it
 * calls loadHtml. Links tapped inside the page are handed to other apps through an ACTION_VIEW
 * intent. loadWebPageContent is a second way to show a page: it reads an asset into a string and
 * loads it as data.
 */
package com.ixvino.dealertool.ui.faq;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.utils.IcoLogger;

import java.io.IOException;
import java.io.InputStream;

public class FaqActivity extends AppCompatActivity {
    /**
     * Intent extra key. If it is absent, or the intent has no extras at all, the terms page is
     * shown.
     */
    public static final String ISFORFAQ = "ISFORFAQ";
    private WebView webContent;
    private Boolean isForFaq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        Bundle intentBundle = getIntent().getExtras();
        // Null extras give false. For example, a plain launch intent gives the terms title and the
        // terms asset.
        isForFaq = intentBundle != null && intentBundle.getBoolean(ISFORFAQ);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (isForFaq) {
            getSupportActionBar().setTitle(R.string.faq);
        } else {
            getSupportActionBar().setTitle(R.string.dealertermsofuse);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow just finishes this activity instead of navigating to a parent screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run after isForFaq is assigned, because loadHtml branches on it.
        loadHtml();
    }

    private void loadHtml() {
        webContent = findViewById(R.id.webcontent);
        webContent.getSettings().setJavaScriptEnabled(true);
        if (isForFaq){
            webContent.loadUrl("file:///android_asset/faq.html");
        } else {
            webContent.loadUrl("file:///android_asset/DealerTermsConditions.html");
        }
        webContent.requestFocus();
        webContent.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    Uri u = request.getUrl();
                    String urlString = u.toString();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException aex) {
                    aex.printStackTrace();
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        });
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it with the platform
     * default charset. On IOException it only logs, and the WebView keeps whatever it already
     * showed.
     */
    void loadWebPageContent(String filename) {
        webContent = findViewById(R.id.webcontent);
        webContent.getSettings().setJavaScriptEnabled(true);
        try {
            InputStream is = getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String html = new String(buffer);
            webContent.loadData(html, "text/html", "UTF-8");
        } catch (IOException e) {
            IcoLogger.e(e,"Failed to convert html: " + filename);
        }
    }
}
