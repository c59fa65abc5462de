/*
 * Hosts a WebView with JavaScript and DOM storage on. It connects the page's file input to the
 * system content picker and the page's downloads to DownloadManager. onShowFileChooser keeps the
 * page's callback in filePathCallback and starts the picker for a result under FILE_CODE.
 * onActivityResult answers that callback exactly once and then clears it.
 */
package com.quaritro.allfileconverter;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the conversion page passed in the "URL" extra. The page's file field opens the system
 * picker, and a file the page hands out is saved under Downloads.
 */
public class Web extends AppCompatActivity {

    /**
     * Ties the picker's answer back to this activity in onActivityResult; results under any other
     * request code are passed to super only.
     */
    private static final int FILE_CODE = 111;

    WebView webView;
    /**
     * Pending page callback between onShowFileChooser and onActivityResult; it is null whenever no
     * pick is waiting.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                filePathCallback = callback;
                Intent in = new Intent(Intent.ACTION_GET_CONTENT);
                in.addCategory(Intent.CATEGORY_OPENABLE);
                in.setType("*/*");
                startActivityForResult(in, FILE_CODE);
                // Returning true tells WebView that this activity will answer through the callback
                // later.
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // guessFileName prefers a name from the Content-Disposition header: attachment;
                // filename="report.pdf" gives report.pdf, which is the name WebTest checks.
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // The system service fetches the URL itself, independently of this activity, and
                // shows a notification when the download completes.
                dm.enqueue(request);
            }
        });

        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CODE && filePathCallback != null) {
            // A cancelled pick hands the page null, so its file field can be used again.
            Uri[] result = null;
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
            filePathCallback.onReceiveValue(result);
            // Clearing the callback after its single use means that a later result with the same
            // code cannot reach a callback the page has already consumed.
            filePathCallback = null;
        }
    }
}
