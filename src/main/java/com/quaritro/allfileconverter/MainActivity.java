/*
 * Shows six conversion categories that each open the converter screen, and manages ads and an exit
 * popup configured remotely. At start it fetches a JSON file from Firebase Storage only when a
 * connected network exists; the success and failure listeners fill the shared ad-unit and dialog
 * fields and then call prepareCode. prepareCode shows a banner when banner IDs exist. It then uses
 * one of two back-press popups: a downloaded promo image with a click-through link, or, when no
 * image URL is set, a medium-rectangle ad. onBackPressed reads the same fields to decide whether
 * to show that overlay or leave. The card clicks read the ad IDs when they happen, so they pass
 * empty strings until the config has loaded.
 */
package com.quaritro.allfileconverter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Permission set for devices below API 33, where broad external-storage read/write still
     * applies; microphone access is requested alongside it.
     */
    public static String [] storage_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * From API 33 the broad storage permissions are replaced by per-media read permissions;
     * RECORD_AUDIO is kept in both sets so either path asks for it.
     */
    public static String [] storage_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.RECORD_AUDIO
    };
    /**
     * Picks the set for the running SDK level and returns the shared static array itself, so
     * callers see the same instance each time.
     */
    public static String [] permissions() {
        String [] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storage_permissions_33;
        } else {
            p = storage_permissions;
        }
        return p;
    }

    CardView doc;
    CardView ebook;
    CardView img;
    CardView audio;
    CardView video;
    CardView archive;
    /**
     * Full-screen exit overlay; shown by onBackPressed, hidden by the cancel button, and holds
     * either the promo image or the popup ad container.
     */
    private RelativeLayout popupLayout;
    private LinearLayout popupMediumLayout;
    private Button popup_cancel;
    private Button popup_confirm;
    private ProgressDialog mProgressDialog;
    private Handler mHandler;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // Config is fetched only when isOnline reports a connected network; offline, the ad fields
        // stay empty and prepareCode never runs, so the banner area keeps whatever the layout
        // defines.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (isOnline(MainActivity.this)) {
            loadStorage();
        }

        popupLayout = findViewById(R.id.full);
        // Raises the overlay above the category cards in z-order so it covers them whenever it is
        // made visible.
        popupLayout.bringToFront();
        popupMediumLayout = findViewById(R.id.medium_layout);

        popup_cancel = findViewById(R.id.popup_cancel);
        popup_confirm = findViewById(R.id.popup_confirm);

        // Cancel hides the overlay and, if a popup ad exists, destroys it and loads a fresh one so
        // the next back press can show a new ad; the old view is removed from its container first
        // so the new one can be attached on load.
        popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupLayout.setVisibility(View.GONE);
                if (popupAdmob != null) {
                    popupMediumLayout.removeAllViews();
                    popupAdmob.destroy();
                    popupAdmob = null;
                    loadPopupAdmob();
                }
            }
        });

        // Confirm closes the activity and sends the task to the background.
        popup_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                moveTaskToBack(true);
            }
        });

        doc=findViewById(R.id.myCvDoc);
        ebook=findViewById(R.id.myCvEbook);
        img=findViewById(R.id.myCvImage);
        audio=findViewById(R.id.myCvAudio);
        video=findViewById(R.id.myCvVideo);
        archive=findViewById(R.id.myCvArchive);

        // Each card starts Convert with the same two ad-unit extras and a TYPE key naming the
        // category; the fields are read at click time, so a tap before the config arrives passes
        // "".
        doc.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent i=new Intent(MainActivity.this, Convert.class);
                i.putExtra("str_IAdmob",str_IAdmob);
                i.putExtra("str_BAdmob", str_BAdmob);
                i.putExtra("TYPE", "doc");
                startActivity(i);
            }

        });

        ebook.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent i=new Intent(MainActivity.this, Convert.class);
                i.putExtra("str_IAdmob",str_IAdmob);
                i.putExtra("str_BAdmob", str_BAdmob);
                i.putExtra("TYPE", "ebook");
                startActivity(i);
            }

        });

        img.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent i=new Intent(MainActivity.this, Convert.class);
                i.putExtra("str_IAdmob",str_IAdmob);
                i.putExtra("str_BAdmob", str_BAdmob);
                i.putExtra("TYPE", "img");
                startActivity(i);
            }

        });

        audio.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent i=new Intent(MainActivity.this, Convert.class);
                i.putExtra("str_IAdmob",str_IAdmob);
                i.putExtra("str_BAdmob", str_BAdmob);
                i.putExtra("TYPE", "audio");
                startActivity(i);
            }

        });

        video.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent i=new Intent(MainActivity.this, Convert.class);
                i.putExtra("str_IAdmob",str_IAdmob);
                i.putExtra("str_BAdmob", str_BAdmob);
                i.putExtra("TYPE", "video");
                startActivity(i);
            }

        });

        archive.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent i=new Intent(MainActivity.this, Convert.class);
                i.putExtra("str_IAdmob",str_IAdmob);
                i.putExtra("str_BAdmob", str_BAdmob);
                i.putExtra("TYPE", "archive");
                startActivity(i);
            }

        });

        // Runtime permission prompts exist only from API 23; request code 1 is used for the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Utils.hasPermissions(this, permissions())) {
                ActivityCompat.requestPermissions(MainActivity.this, permissions(), 1);
            }
        }

        // Uses a looser test than isOnline: any non-null active network counts, even one that is
        // not yet connected, so the toast can stay silent while the config fetch was skipped.
        if (!isNetConnected()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reports true whenever an active network object exists, regardless of its connection state.
     */
    boolean isNetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }


    //Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item.getItemId()==R.id.aboutItem){
            // Opens a title-less about dialog; its button1 only dismisses it.
            final Dialog  dialog=new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.about);
            dialog.show();
            Button dialogButton = dialog.findViewById(R.id.button1);
            // if button is clicked, close the custom dialog
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /** Called when leaving the activity. */
    @Override
    public void onPause() {
        // Pause the AdView.
        if (bannerAdmob != null) bannerAdmob.pause();
        // Both ad views are paused with the activity so they stop refreshing while hidden.
        if (popupAdmob != null) popupAdmob.pause();
        super.onPause();
    }

    /** Called when returning to the activity. */
    @Override
    public void onResume() {
        super.onResume();

        // Resume the AdView.
        if (bannerAdmob != null) bannerAdmob.resume();
        // Resumed after super.onResume, mirroring onPause which pauses before super.onPause.
        if (popupAdmob != null) popupAdmob.resume();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (bannerAdmob != null) {
            // Destroyed and nulled so later null checks (back press, cancel) treat the ad as
            // absent.
            bannerAdmob.destroy();
            bannerAdmob = null;
        }

        if (popupAdmob != null) {
            popupAdmob.destroy();
            popupAdmob = null;
        }

        super.onDestroy();
    }

    /**
     * Passed to setPadding, which takes pixels, so this is 24 px of top and bottom padding around
     * the banner, not density scaled.
     */
    private int bannerMargin = 24;
    private FrameLayout bannerLayout;
    private InterstitialAd interstitialAdmob = null;
    private AdView bannerAdmob = null;
    private AdView popupAdmob = null;
    /**
     * Assigned only in prepareCode when an image URL is configured; stays null otherwise.
     */
    private ImageView imageView = null;
    /**
     * Written by the download thread and read on the UI thread; null until decoding finishes, or
     * permanently if the content is not an image.
     */
    private Bitmap bitmap = null;
    /**
     * Ad-unit strings may hold several comma-separated IDs; the loaders pick one at random per
     * load.
     */
    private String str_IAdmob = "";
    private String str_BAdmob = "";
    private String str_PAdmob = "";
    /**
     * A non-empty value selects the promo-image popup path in both prepareCode and onBackPressed.
     */
    private String imgUrl = "";
    private String linkUrl;
    private String linkType;
    private String playImg;
    private String playUrl;
    private String playType;
    /**
     * Three cases: image configured and decoded shows the overlay at once; image configured but
     * not yet decoded waits behind a progress dialog; no image either exits normally (no popup ad
     * object) or shows the ad overlay.
     */
    public void onBackPressed() {
        Log.d("convert", "backpress imgurl : "+imgUrl+" // bitmap : "+bitmap);
        if (imgUrl != null && !imgUrl.equals("")) {
            if (bitmap != null) {
                imageView.setVisibility(View.VISIBLE);
                popupLayout.setVisibility(View.VISIBLE);

            } else {
                // The dialog is cancelable; after 1500 ms the overlay is shown only if the dialog
                // is still up, so cancelling it during the wait keeps the user on the screen with
                // no popup.
                mHandler = new Handler();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog = ProgressDialog.show(MainActivity.this, "", "", true, true, null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mProgressDialog!=null) {
                                        if (mProgressDialog.isShowing()) {
                                            mProgressDialog.dismiss();
                                            if (imageView != null) imageView.setVisibility(View.VISIBLE);
                                            popupLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1500);
                    }
                });
            }
        } else {
            // popupAdmob exists as soon as loadPopupAdmob ran, even before its ad loads, so the
            // overlay can appear with an empty container sized by the failure handler.
            if (popupAdmob == null) {
                super.onBackPressed();
            } else {
                popupMediumLayout.setVisibility(View.VISIBLE);
                popupLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stricter than isNetConnected: requires a network that reports isConnected, not just an
     * active network object.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        //should check null because in airplane mode it will be null
        return (netInfo != null && netInfo.isConnected());
    }

    /**
     * getBytes caps the download at one megabyte; a larger object fails and reaches the failure
     * listener.
     */
    private void loadStorage() {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();
        StorageReference pathRef = storageRef.child("string.json");

        final long ONE_MEGABYTE = 1024 * 1024;
        pathRef.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                // Decoded with the platform default charset.
                String s = new String(bytes);

                if (!s.isEmpty()) {

                    try {
                        JSONArray jsonArray = new JSONArray(s);

                        // Every element overwrites the same fields, so only the last element's
                        // values survive; e.g. with two objects, the second one's IDs are used. A
                        // missing key throws, is swallowed below, and skips prepareCode, leaving
                        // any fields already set from that element.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            str_IAdmob = jsonObject.getString("interstitial_admob");
                            str_BAdmob = jsonObject.getString("banner_admob");
                            str_PAdmob = jsonObject.getString("popup_admob");

                            imgUrl = jsonObject.getString("dialog_img_url");
                            linkUrl = jsonObject.getString("dialog_link_url");
                            linkType = jsonObject.getString("dialog_link_type");

                            playImg = jsonObject.getString("dialog_play_img");
                            playUrl = jsonObject.getString("dialog_play_url");
                            playType = jsonObject.getString("dialog_play_type");
                        }

                        // The update screen is launched before the ads are prepared, but both
                        // happen in this callback; prepareCode still runs behind it.
                        if (playUrl != null && !playUrl.equals("")) verChk();

                        prepareCode();

                    } catch (Exception e) {

                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Clearing the image and link sends prepareCode to the popup-ad branch; with
                // str_PAdmob and str_BAdmob still "", no popup ad is made and the banner area is
                // hidden.
                imgUrl = "";
                linkUrl = "";
                linkType = "";
                prepareCode();
            }
        });
    }

    /**
     * Opens UpdateActivity with request code 123 so its result can close this screen in
     * onActivityResult.
     */
    public void verChk() {
        try {
            if (playUrl != null && !playUrl.equals("")) {
                Intent i = new Intent(MainActivity.this, UpdateActivity.class);
                i.putExtra("playImg",playImg);
                i.putExtra("playUrl",playUrl);
                i.putExtra("playType",playType);
                startActivityForResult(i,123);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data){
        // Only a RESULT_OK from the update screen closes this activity; other results or request
        // codes are ignored.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Called from the storage task listeners after the fields are set; it decides between the
     * banner and hidden banner, then between the image popup and the ad popup, never both popups.
     */
    public void prepareCode() {

        if (str_IAdmob != null) {
            if (!str_IAdmob.equals("")) {

            }
        }

        // An empty or null banner string hides the banner container instead of loading an ad.
        if (str_BAdmob != null && !str_BAdmob.equals("")) {
            loadBannerAdmob();
        } else {
            bannerLayout = findViewById(R.id.banner_layout);
            bannerLayout.setVisibility(View.GONE);
        }

        // With an image URL set, no popup ad is created, so onBackPressed will use the image path.
        if (imgUrl != null && !imgUrl.equals("")) {
            imageView = findViewById(R.id.popup_image);

            // Network I/O runs on a worker thread because Android forbids it on the main thread.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {

                        URL url = new URL(imgUrl);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        InputStream input = connection.getInputStream();

                        bitmap = BitmapFactory.decodeStream(input);
                        input.close();

                        // Content that is not an image decodes to null
                        if (bitmap != null) {
                            // Treats the image's pixel size as dp and converts to device pixels;
                            // e.g. a 300x250 image at density 2.0 becomes 600x500, with the float
                            // cast truncating fractions.
                            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bitmap.getWidth(), getResources().getDisplayMetrics());
                            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bitmap.getHeight(), getResources().getDisplayMetrics());
                            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        }

                        // The download runs off the UI thread; the image is set back on it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null bitmap (non-image content) clears the image view rather
                                // than failing.
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (connection != null) connection.disconnect();
                    }
                }
            };

            thread.start();

            // A launch intent is returned only for an installed package with a launcher entry, so
            // a null value here means the configured app is not usable.
            PackageManager pm = getPackageManager();
            Intent launchIntent = null;
            // linkType is treated as a package name; the value "default" yields no usable launch
            // intent and falls to the generic branch below.
            if (!linkType.equals("")) launchIntent = pm.getLaunchIntentForPackage(linkType);

            try {
                // One intent is shared by whichever click listener gets attached; flags and data
                // are set on each click.
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                // Open in the configured browser app only when it is installed
                if (linkType != null && !linkType.equals("") && !linkType.equals("default") && launchIntent != null) {
                    String pkgName = "";
                    // Only these four values map to a package; any other installed package leaves
                    // pkgName empty, so none of the branches below attaches a click listener and
                    // the image does nothing when tapped.
                    switch (linkType) {
                        case "com.nhn.android.search" :
                            pkgName = "com.nhn.android.search";
                            break;
                        case "net.daum.android.daum" :
                            pkgName = "net.daum.android.daum";
                            break;
                        case "com.sec.android.app.sbrowser" :
                            pkgName = "com.sec.android.app.sbrowser";
                            break;
                        case "com.android.chrome" :
                            pkgName = "com.android.chrome";
                            break;
                    }

                    if (pkgName.equals("com.nhn.android.search")) {
                        // This app receives the link through its own URI scheme with the target
                        // URL percent-encoded in UTF-8; an encoding exception would be caught
                        // below and leave no listener.
                        String naverUrl = "naversearchapp://inappbrowser?url="+ URLEncoder.encode(linkUrl, "UTF-8")+"&target=new&version=6";
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent.setData(Uri.parse(naverUrl));
                                // NEW_TASK is required because the intent is started from the
                                // application context rather than from an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(intent);
                            }
                        });
                    } else if (pkgName.equals("net.daum.android.daum")) {

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent.setData(Uri.parse(linkUrl));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // setPackage forces this browser to handle the URL instead of
                                // letting the system choose.
                                intent.setPackage("net.daum.android.daum");
                                getApplicationContext().startActivity(intent);
                            }
                        });

                    } else if (pkgName.equals("com.sec.android.app.sbrowser")) {
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent.setData(Uri.parse(linkUrl));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setPackage("com.sec.android.app.sbrowser");
                                getApplicationContext().startActivity(intent);
                            }
                        });
                    } else if (pkgName.equals("com.android.chrome")) {
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent.setData(Uri.parse(linkUrl));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setPackage("com.android.chrome");
                                getApplicationContext().startActivity(intent);
                            }
                        });
                    }
                } else {
                    // Generic case: no package is set, so the system resolves a handler for the
                    // ACTION_VIEW URL.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent.setData(Uri.parse(linkUrl));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // The popup ad is loaded only in the no-image case and only when popup IDs are
            // configured.
            if (str_PAdmob != null) {
                if (!str_PAdmob.equals("")) {
                    loadPopupAdmob();
                }
            }

        }
    }

    /**
     * Random pick of one banner ID: split on commas, trim, shuffle, take the first; e.g. "a, b,"
     * splits to ["a"," b"] (trailing empty parts are dropped), trims to ["a","b"], and either may
     * be used.
     */
    private void loadBannerAdmob() {

        String[] id = str_BAdmob.split(",");

        List<String> list = new ArrayList<String>();
        for (int i = 0; i < id.length; i++) {
            list.add(id[i].trim());
        }

        Collections.shuffle(list);

        String str_bid = "";
        for (int i = 0; i < list.size(); i++) {
            str_bid = list.get(i);
            break;
        }
        // The view is built in code and attached to the container only once an ad loads.
        bannerAdmob = new AdView(this);
        bannerAdmob.setAdSize(AdSize.BANNER);
        bannerAdmob.setAdUnitId(str_bid);

        bannerAdmob.setAdListener(new AdListener() {
            public void onAdLoaded() {

                // The view is added only after a successful load, so a failed load never leaves an
                // empty slot; a refresh loads it again while it is already added.
                if (bannerAdmob.getParent() == null) bannerLayout.addView(bannerAdmob);

            }

            public void onAdOpened() {

            }

            public void onAdClicked() {

            }

            public void onAdClosed() {

            }

            public void onAdFailedToLoad(LoadAdError error) {

                // A failed load hides the whole banner area, including its white padded
                // background.
                bannerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdImpression() {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        bannerAdmob.loadAd(adRequest);

        // 50 dp matches the standard banner height; the view spans the full width at the
        // container's bottom.
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        // Assigned after loadAd, but the listener callbacks arrive later on the main thread, so
        // they see this value.
        bannerLayout = findViewById(R.id.banner_layout);
        bannerLayout.setBackgroundColor(Color.WHITE);
        bannerLayout.setPadding(0, bannerMargin, 0, bannerMargin);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerAdmob.setLayoutParams(layoutParams);

    }

    /**
     * Same random ID pick as the banner, but for a 300x250 dp medium rectangle shown inside the
     * exit overlay.
     */
    public void loadPopupAdmob() {
        String[] id = str_PAdmob.split(",");

        List<String> list = new ArrayList<String>();
        for(int i=0; i< id.length; i++){
            list.add(id[i].trim());
        }

        Collections.shuffle(list);

        String str_bid = "";
        for(int i=0; i< list.size(); i++){
            str_bid = list.get(i);
            break;
        }

        popupAdmob = new AdView(this);
        popupAdmob.setAdUnitId(str_bid);
        popupAdmob.setAdSize(AdSize.MEDIUM_RECTANGLE);

        popupAdmob.setAdListener(new AdListener() {
            public void onAdLoaded() {

                // The popup ad is attached only after it loads. Until then the back popup shows
                // without it. A refresh loads it again while it is already added.
                if (popupAdmob.getParent() == null) popupMediumLayout.addView(popupAdmob);

            }

            public void onAdOpened() {

            }

            public void onAdClicked() {

            }

            public void onAdClosed() {

            }

            public void onAdFailedToLoad(LoadAdError error) {
                // On failure the container keeps a 300x250 dp minimum, so the overlay layout does
                // not collapse; e.g. at density 3.0 this is 900x750 px.
                int popWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                int popHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
                popupMediumLayout.setMinimumWidth(popWidth);
                popupMediumLayout.setMinimumHeight(popHeight);
            }

            @Override
            public void onAdImpression() {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        popupAdmob.loadAd(adRequest);

    }
}
