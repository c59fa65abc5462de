/*
 * Robolectric tests for SplashActivity and MainActivity. serve writes a one-element JSON array as
 * string.json into a per-test temporary folder and points the storage.bucket system property at
 * it. clearBucket removes that property after each test, so a test that never calls serve finds no
 * bucket. start builds MainActivity and drains the main looper. The tests cover the cards, banner
 * and popup ads, the image popup, the update prompt, the About dialog, permission requests and
 * starting while offline.
 */
package com.quaritro.allfileconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * serve writes every one of these keys, empty unless a pair overrides it, so each test states
     * only the keys it cares about.
     */
    private static final String[] KEYS = {"interstitial_admob", "banner_admob", "popup_admob",
            "dialog_img_url", "dialog_link_url", "dialog_link_type",
            "dialog_play_img", "dialog_play_url", "dialog_play_type"};

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder bucket = new TemporaryFolder();

    @After
    public void clearBucket() {
        // System properties are JVM-wide. Without this, a later test such as
        // failedOrUnparsableConfigLeavesTheAdsOff would still see an earlier test's bucket.
        System.clearProperty("storage.bucket");
    }

    /** Serves string.json with every key empty but the given key/value pairs. */
    private void serve(String... pairs) throws Exception {
        JSONObject config = new JSONObject();
        for (String key : KEYS) {
            config.put(key, "");
        }
        // Arguments are read in pairs as key and value: serve("banner_admob", "banner-1")
        // overrides one key. An odd count makes pairs[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            config.put(pairs[i], pairs[i + 1]);
        }
        // The brackets give an array such as [{"banner_admob":"banner-1",...}] holding the single
        // object.
        serveText("[" + config + "]");
    }

    private void serveText(String text) throws Exception {
        Files.write(new File(bucket.getRoot(), "string.json").toPath(), text.getBytes());
        System.setProperty("storage.bucket", bucket.getRoot().getPath());
    }

    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup group(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void splashOpensMainAfterOneSecondAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Together the two steps prove the delay: nothing has started at 900 ms, and MainActivity
        // has started by 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // peek leaves the intent queued, so the getNextStartedActivity call below still finds it.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachCardOpensConvertWithItsTypeAndTheAdIds() throws Exception {
        serve("interstitial_admob", "inter-1", "banner_admob", "banner-1");
        MainActivity main = start();
        int[] cards = {R.id.myCvDoc, R.id.myCvEbook, R.id.myCvImage, R.id.myCvAudio, R.id.myCvVideo, R.id.myCvArchive};
        String[] types = {"doc", "ebook", "img", "audio", "video", "archive"};
        for (int i = 0; i < cards.length; i++) {
            // Each getNextStartedActivity call consumes one intent, so every iteration sees only
            // the intent from its own card.
            main.findViewById(cards[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(Convert.class.getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getStringExtra("TYPE"));
            assertEquals("inter-1", started.getStringExtra("str_IAdmob"));
            assertEquals("banner-1", started.getStringExtra("str_BAdmob"));
        }
    }

    @Test
    public void bannerFromConfigShowsOnMain() throws Exception {
        // The test asserts that this value produces a single visible AdView.
        serve("banner_admob", "banner-1, banner-2");
        MainActivity main = start();
        ViewGroup banner = group(main, R.id.banner_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // A refresh loads the same banner again.
        ((AdView) banner.getChildAt(0)).loadAd(new AdRequest.Builder().build());
        idle();
        // A reload reuses the same AdView instead of adding another child.
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void failedOrUnparsableConfigLeavesTheAdsOff() throws Exception {
        // No bucket: the fetch fails, the banner area is hidden and Back leaves.
        MainActivity main = start();
        assertEquals(View.GONE, group(main, R.id.banner_layout).getVisibility());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        serveText("not json");
        main = start();
        // For unparsable JSON the test checks that no AdView is added to the banner area.
        assertEquals(0, group(main, R.id.banner_layout).getChildCount());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithPopupAdShowsThePopupThatCancelHidesAndConfirmLeaves() throws Exception {
        serve("popup_admob", "popup-1");
        MainActivity main = start();
        View popup = main.findViewById(R.id.full);
        ViewGroup medium = group(main, R.id.medium_layout);
        // The popup stays hidden until Back is pressed.
        assertEquals(View.GONE, popup.getVisibility());
        // A refresh loads the same popup ad again.
        ((AdView) medium.getChildAt(0)).loadAd(new AdRequest.Builder().build());
        idle();
        assertEquals(1, medium.getChildCount());

        main.onBackPressed();
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(View.VISIBLE, medium.getVisibility());
        AdView shown = (AdView) medium.getChildAt(0);
        // With a popup ad configured, Back shows the popup instead of leaving.
        assertFalse(main.isFinishing());

        main.findViewById(R.id.popup_cancel).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        idle();
        assertEquals(1, medium.getChildCount());
        // After cancel, idling lets a new AdView replace the one that was shown: there is still
        // one child, but a different instance.
        assertTrue(medium.getChildAt(0) != shown);

        main.onBackPressed();
        // The second Back shows the popup again, and confirm then finishes the activity.
        main.findViewById(R.id.popup_confirm).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithImagePopupShowsTheImageThatOpensTheLink() throws Exception {
        // The latch holds the image response until the test releases it. This proves that start()
        // returns while the download is still pending.
        CountDownLatch slow = new CountDownLatch(1);
        // Port 0 lets the OS choose a free port, which is read back from getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/popup.png", exchange -> {
            try {
                slow.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A 30x20 PNG is encoded on the fly so the app receives a real image it can decode.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            serve("dialog_img_url", base + "/popup.png", "dialog_link_url", "http://example.com/offer");
            MainActivity main = start();
            // A slow image server does not hold up the screen.
            ImageView image = main.findViewById(R.id.popup_image);
            assertNull(image.getDrawable());
            slow.countDown();
            // Polls at most 500 times at 10 ms each, roughly five seconds. The main looper is
            // idled each time so that work posted from the download thread can run.
            for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
                Thread.sleep(10);
                idle();
            }
            main.onBackPressed();
            assertEquals(View.VISIBLE, main.findViewById(R.id.full).getVisibility());
            assertEquals(View.VISIBLE, image.getVisibility());
            image.performClick();
            // The link is started through the application context, so its intent appears on the
            // application's shadow, not the activity's.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("http://example.com/offer", opened.getDataString());

            // An image that is not there yet: a spinner first, then the popup.
            serve("dialog_img_url", base + "/missing.png", "dialog_link_url", "http://example.com/offer");
            main = start();
            main.onBackPressed();
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
            assertEquals(View.GONE, main.findViewById(R.id.full).getVisibility());
            // After 1.5 seconds of looper time the spinner is gone and the popup is visible.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertFalse(spinner.isShowing());
            assertEquals(View.VISIBLE, main.findViewById(R.id.full).getVisibility());
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void updateConfigOpensUpdateActivityWhoseResultOkClosesMain() throws Exception {
        // An empty play image together with a URL and a type is enough for MainActivity to start
        // the update prompt on launch.
        serve("dialog_play_img", "", "dialog_play_url", "market://details?id=app.new", "dialog_play_type", "com.android.vending");
        MainActivity main = start();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // MainActivity starts the update for a result under request code 123.
        assertEquals(123, started.requestCode);
        assertEquals(UpdateActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("market://details?id=app.new", started.intent.getStringExtra("playUrl"));
        assertEquals("com.android.vending", started.intent.getStringExtra("playType"));
        // The playImg extra is present even though the configured image is empty.
        assertNotNull(started.intent.getStringExtra("playImg"));

        // UpdateActivity is built from the exact intent MainActivity sent, so the extras are
        // tested end to end.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, started.intent).setup().get();
        update.findViewById(R.id.update).performClick();
        Intent opened = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=app.new", opened.getDataString());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertTrue(update.isFinishing());

        // The result goes back under the request code: RESULT_CANCELED keeps MainActivity open,
        // and RESULT_OK finishes it.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutItemOpensTheDialogThatItsButtonCloses() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.aboutItem);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.button1).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void permissionsAreRequestedOnlyWhenNotGranted() {
        MainActivity main = start();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // All permissions from MainActivity.permissions() are requested together under code 1.
        assertEquals(1, request.requestCode);
        assertEquals(MainActivity.permissions().length, request.requestedPermissions.length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.permissions());
        // Once everything is granted, a fresh MainActivity requests nothing.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void offlineShowsTheNoticeAndFetchesNothing() throws Exception {
        serve("banner_admob", "banner-1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the test models being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = start();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        ViewGroup banner = group(main, R.id.banner_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner area stays visible but holds no AdView, because nothing is fetched.
        assertEquals(0, banner.getChildCount());
    }
}
