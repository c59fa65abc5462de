/*
 * Drives one Web activity through all three of its roles. It checks the loaded URL and settings,
 * then calls the chrome client's onShowFileChooser directly and answers each picker with
 * receiveResult. Finally it fires the download listener and inspects the request queued in
 * DownloadManager. The picked field records the last value the page's callback received.
 */
package com.quaritro.allfileconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * Holds the file array after a successful pick and null after a cancelled one.
     */
    private Uri[] picked;

    @Test
    public void loadsTheUrlPicksAFileAndDownloadsTheResult() {
        String url = "http://document.online-convert.com/convert-to-pdf";
        Web web = Robolectric.buildActivity(Web.class, new Intent().putExtra("URL", url)).setup().get();
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getWebViewClient() != null);

        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked = value;
            }
        };
        Uri file = Uri.parse("content://media/file/7");
        // Null FileChooserParams are accepted because Web never reads them.
        shadow.getWebChromeClient().onShowFileChooser(view, callback, null);
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        // 111 is Web's FILE_CODE.
        assertEquals(111, chooser.requestCode);
        // A result intent carrying a content URI reaches the page as a one-element array.
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked);

        shadow.getWebChromeClient().onShowFileChooser(view, callback, null);
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // picked was non-null before this step, so this null proves the callback was called again
        // for the cancelled pick.
        assertNull(picked);

        shadow.getDownloadListener().onDownloadStart("http://document.online-convert.com/dl/abc",
                "agent", "attachment; filename=\"report.pdf\"", "application/pdf", 1024);
        DownloadManager dm = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        Uri destination = shadowOf(shadowOf(dm).getRequest(0)).getDestination();
        // The destination ends in the name guessed from Content-Disposition, not a name taken from
        // the URL's last segment, abc.
        assertEquals("report.pdf", destination.getLastPathSegment());
    }
}
