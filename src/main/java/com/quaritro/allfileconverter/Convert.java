/*
 * Shows the target formats for one file category as radio buttons and, when done is tapped, opens
 * Web with the conversion page address at the same index as the checked button. The TYPE extra
 * picks which pair of parallel arrays, labels and addresses, fills currentCon and currentConU. Two
 * extras hold comma-separated ad unit lists; when non-empty, a banner is placed in the bottom
 * container and an interstitial is preloaded. If the interstitial has loaded, tapping done shows
 * it first, and its dismiss or show-failure callback opens Web instead, so Web is started from
 * exactly one place per tap.
 */
package com.quaritro.allfileconverter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Convert extends AppCompatActivity {

private static final int FILE_CODE = 111;

    /**
     * Container for the banner; it is looked up only inside loadBannerAdmob, so it stays null when
     * no banner unit list is given.
     */
    private FrameLayout bannerLayout;
    /**
     * Its checked button id doubles as an index into currentConU, because each button's id is set
     * to its position when the group is filled.
     */
    RadioGroup radioGroup;
    Button done;

    // -----------------------selectable ---------------------------------------

    String[] docCon = new String[]{"convert-to-doc", "convert-to-docx", "convert-to-flash", "convert-to-html", "convert-to-odt", "convert-to-pdf", "convert-to-ppt", "convert-to-rtf", "convert-to-txt"};

    /**
     * Like every label array here, it must keep the same length and order as its address array,
     * since one index selects from both.
     */
    String[] imgCon = new String[]{"convert-to-bmp", "convert-to-eps", "convert-to-gif", "convert-to-exr", "convert-to-ico", "convert-to-jpg", "convert-to-png", "convert-to-svg", "convert-to-tga", "convert-to-tiff", "convert-to-wbmp", "convert-to-webp"};

    String[] ebkCon = new String[]{"convert-to-azw3", "convert-to-epub", "convert-to-fb2", "convert-to-lit", "convert-to-lrf", "convert-to-mobi", "convert-to-pdb", "convert-to-pdf", "convert-to-tcr"};

    String[] audCon = new String[]{"convert-to-aac", "convert-to-aiff", "convert-to-flac", "convert-to-m4a", "convert-to-mp3", "convert-to-ogg", "convert-to-opus", "convert-to-wav", "convert-to-wma"};

    /**
     * Entries from index 12 onward are device presets rather than containers: index 12 labels the
     * Android preset, and vidConU[12] is its page.
     */
    String[] vidCon = new String[]{"convert-to-3g2", "convert-to-3gp", "convert-to-avi", "convert-to-flv", "convert-to-mkv", "convert-to-mov", "convert-to-mp4", "convert-to-mpeg-1", "convert-to-mpeg-2", "convert-to-ogg", "convert-to-webm", "convert-to-wmv", "convert-video-for-android", "convert-video-for-blackberry", "convert-video-for-ipad", "convert-video-for-iphone", "convert-video-for-ipod", "convert-video-for-nintendo-3ds", "convert-video-for-nintendo-ds", "convert-video-for-ps3", "convert-video-for-psp", "convert-video-for-wii", "convert-video-for-xbox"};

    String[] archCon = new String[]{"convert-to-7z", "convert-to-bz2", "convert-to-gz", "convert-to-zip"};

    //---------------------URL-------------------------------------------

    String[] docConU = new String[]{
    "http://document.online-convert.com/convert-to-doc", "http://document.online-convert.com/convert-to-docx", "http://document.online-convert.com/convert-to-flash", "http://document.online-convert.com/convert-to-html", "http://document.online-convert.com/convert-to-odt", "http://document.online-convert.com/convert-to-pdf", "http://document.online-convert.com/convert-to-ppt", "http://document.online-convert.com/convert-to-rtf", "http://document.online-convert.com/convert-to-txt"};

    /**
     * Twelve addresses, one per imgCon label, matched by position.
     */
    String[] imgConU = new String[]{"http://image.online-convert.com/convert-to-bmp", "http://image.online-convert.com/convert-to-eps", "http://image.online-convert.com/convert-to-gif", "http://image.online-convert.com/convert-hdr-exr", "http://image.online-convert.com/convert-to-ico", "http://image.online-convert.com/convert-to-jpg", "http://image.online-convert.com/convert-to-png", "http://image.online-convert.com/convert-to-svg", "http://image.online-convert.com/convert-to-tga", "http://image.online-convert.com/convert-to-tiff", "http://image.online-convert.com/convert-to-wbmp", "http://image.online-convert.com/convert-to-webp"};

    String[] ebkConU = new String[]{"http://ebook.online-convert.com/convert-to-azw3", "http://ebook.online-convert.com/convert-to-epub", "http://ebook.online-convert.com/convert-to-fb2", "http://ebook.online-convert.com/convert-to-lit", "http://ebook.online-convert.com/convert-to-lrf", "http://ebook.online-convert.com/convert-to-mobi", "http://ebook.online-convert.com/convert-to-pdb", "http://ebook.online-convert.com/convert-to-pdf", "http://ebook.online-convert.com/convert-to-tcr"};

    String[] audConU = new String[]{"http://audio.online-convert.com/convert-to-aac", "http://audio.online-convert.com/convert-to-aiff", "http://audio.online-convert.com/convert-to-flac", "http://audio.online-convert.com/convert-to-m4a", "http://audio.online-convert.com/convert-to-mp3", "http://audio.online-convert.com/convert-to-ogg", "http://audio.online-convert.com/convert-to-opus", "http://audio.online-convert.com/convert-to-wav", "http://audio.online-convert.com/convert-to-wma"};

    /**
     * Twenty-three addresses, matching vidCon one to one.
     */
    String[] vidConU = new String[]{"http://video.online-convert.com/convert-to-3g2", "http://video.online-convert.com/convert-to-3gp", "http://video.online-convert.com/convert-to-avi", "http://video.online-convert.com/convert-to-flv", "http://video.online-convert.com/convert-to-mkv", "http://video.online-convert.com/convert-to-mov", "http://video.online-convert.com/convert-to-mp4", "http://video.online-convert.com/convert-to-mpeg-1", "http://video.online-convert.com/convert-to-mpeg-2", "http://video.online-convert.com/convert-to-ogg", "http://video.online-convert.com/convert-to-webm", "http://video.online-convert.com/convert-to-wmv", "http://video.online-convert.com/convert-video-for-android", "http://video.online-convert.com/convert-video-for-blackberry", "http://video.online-convert.com/convert-video-for-ipad", "http://video.online-convert.com/convert-video-for-iphone", "http://video.online-convert.com/convert-video-for-ipod", "http://video.online-convert.com/convert-video-for-nintendo-3ds", "http://video.online-convert.com/convert-video-for-nintendo-ds", "http://video.online-convert.com/convert-video-for-ps3", "http://video.online-convert.com/convert-video-for-psp", "http://video.online-convert.com/convert-video-for-wii", "http://video.online-convert.com/convert-video-for-xbox"};

    String[] archConU = new String[]{"http://archive.online-convert.com/convert-to-7z", "http://archive.online-convert.com/convert-to-bz2", "http://archive.online-convert.com/convert-to-gz", "http://archive.online-convert.com/convert-to-zip"};

    /**
     * Aliases of one label array and its address array, set once in onCreate from TYPE; both must
     * point at the same category or the chosen index opens the wrong page.
     */
    String[] currentCon;
    String[] currentConU;
  
    /**
     * Comma-separated ad unit ids from the launching Intent; a non-empty value turns on that ad
     * format.
     */
    private String str_IAdmob = "";
    private String str_BAdmob = "";
    /**
     * Holds a loaded interstitial until it is shown or fails to show; the done handler reads it to
     * choose between showing the ad and opening Web directly.
     */
    private InterstitialAd interstitialAdmob = null;
    private AdView bannerAdmob = null;
    /**
     * Pixel padding added above and below the banner inside its container.
     */
    private int bannerMargin = 24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert);

        //UI elements from xml
        radioGroup = findViewById(R.id.radioGroup);
        // The done button drives navigation; the radio group is filled in code below rather than
        // in the layout.
        done = findViewById(R.id.done);

        // Both extras are dereferenced at once, so the launching Intent must supply them, using an
        // empty string when that ad format is not wanted.
        str_IAdmob = getIntent().getStringExtra("str_IAdmob");
        str_BAdmob = getIntent().getStringExtra("str_BAdmob");

        // The interstitial loads asynchronously; until its callback stores the ad, taps on done go
        // straight to Web.
        if (!str_IAdmob.equals("")) {
            loadInterstitialAdmob();
        }
        if (!str_BAdmob.equals("")) {
            loadBannerAdmob();
        }

        // TYPE must be one of the six category keys, because the loop below reads currentCon and
        // needs it already set.
        String type = getIntent().getStringExtra("TYPE");
        //Filling Radio Group for different conversion
        if (type.equals("doc")) {
            currentCon = docCon;
            currentConU = docConU;
        } else if (type.equals("ebook")) {
            currentCon = ebkCon;
            currentConU = ebkConU;
        } else if (type.equals("img")) {
            currentCon = imgCon;
            currentConU = imgConU;
        } else if (type.equals("audio")) {
            currentCon = audCon;
            currentConU = audConU;
        } else if (type.equals("video")) {
            currentCon = vidCon;
            currentConU = vidConU;
        } else if (type.equals("archive")) {
            currentCon = archCon;
            currentConU = archConU;
        }

        //Filling Array of values for radio button into radio group
        for (int i = 0; i < currentCon.length; i++) {
            // Each button's id equals its index i, so getCheckedRadioButtonId yields a valid index
            // into currentConU; for audio, checking the fifth button gives id 4 and the mp3 page.
            RadioButton rbn = new RadioButton(this);
            rbn.setText(currentCon[i]);
            rbn.setId(i);
            radioGroup.addView(rbn);
            // Pre-checking index 0 keeps the checked id from being -1, which would fall outside
            // the address array when done is tapped.
            if (i == 0) {
                rbn.setChecked(true); //setting first radio button as checked to avoid exception
            }
        }


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A ready interstitial takes over navigation: its content callback opens Web once
                // the ad closes or fails, so this branch must not start Web as well.
                if (interstitialAdmob != null) {
                    interstitialAdmob.show(Convert.this);
                } else {
                    Intent in = new Intent(getApplicationContext(), Web.class);
                    // Reads the checked id at tap time, so the latest selection is used.
                    in.putExtra("URL", currentConU[radioGroup.getCheckedRadioButtonId()]);
                    startActivity(in);
                }
            }
        });

    }

    @Override
    public void onPause() {
        // The banner exists only when a banner unit list was given, hence the null check in each
        // lifecycle hook.
        if (bannerAdmob != null) {
            bannerAdmob.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdmob != null) {
            bannerAdmob.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Only the interstitial reference is cleared, while the banner is destroyed and released
        // before the activity goes.
        if (interstitialAdmob != null) {
            interstitialAdmob = null;
        }
        if (bannerAdmob != null) {
            bannerAdmob.destroy();
            bannerAdmob = null;
        }
        super.onDestroy();
    }

    private void loadBannerAdmob() {
        // Picks one unit at random: "x, y" splits and trims to [x, y], the shuffle reorders it,
        // and the first entry wins; a string of only commas splits to nothing, leaving the unit id
        // empty.
        String[] bunitSplitAdmob = str_BAdmob.split(",");
        List<String> str_BUnitAdmob = new ArrayList<>();
        for (int i = 0; i < bunitSplitAdmob.length; i++) {
            str_BUnitAdmob.add(bunitSplitAdmob[i].trim());
        }
        Collections.shuffle(str_BUnitAdmob);

        String str_BunitAdmob = "";
        if (str_BUnitAdmob.size() > 0) {
            str_BunitAdmob = str_BUnitAdmob.get(0);
        }
        // The banner view is built in code, so its size and unit id must be set before loadAd is
        // called.
        bannerAdmob = new AdView(this);
        bannerAdmob.setAdSize(AdSize.BANNER);
        bannerAdmob.setAdUnitId(str_BunitAdmob);
        bannerAdmob.setAdListener(new AdListener () {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Hiding the container on failure removes the white, padded strip that would
                // otherwise stay empty.
                bannerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {
            }
        });

        // The request goes out before the view is attached; the listener above reacts to its
        // outcome.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdmob.loadAd(adRequest);
        // Converts 50 dp to pixels for this screen, the height of the standard banner size; at
        // density 2.0 this gives 100 px.
        int bannerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        bannerLayout = findViewById(R.id.banner_layout);
        bannerLayout.setBackgroundColor(Color.WHITE);
        // Padding goes on the container, so its total height is the banner height plus twice
        // bannerMargin.
        bannerLayout.setPadding(0, bannerMargin, 0, bannerMargin);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        // The banner fills the container's width at the computed height.
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerAdmob.setLayoutParams(adParams);
        bannerLayout.addView(bannerAdmob);
    }

    private void loadInterstitialAdmob() {
        // Same unit choice as the banner: split on commas, trim, shuffle, take the first entry.
        String[] iunitSplitAdmob = str_IAdmob.split(",");
        List<String> str_IUnitAdmob = new ArrayList<>();
        for (int i = 0; i < iunitSplitAdmob.length; i++) {
            str_IUnitAdmob.add(iunitSplitAdmob[i].trim());
        }
        Collections.shuffle(str_IUnitAdmob);

        String str_IunitAdmob = "";
        if (str_IUnitAdmob.size() > 0) {
            str_IunitAdmob = str_IUnitAdmob.get(0);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        // The callback arrives later; only on success does interstitialAdmob become non-null and
        // change what done does.
        InterstitialAd.load(this, str_IunitAdmob, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Storing the ad here is what routes the next tap on done through the ad instead
                // of straight to Web.
                interstitialAdmob = interstitialAd;
                interstitialAdmob.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cleared before navigating so the used ad is not shown again; a
                                // later tap on done opens Web directly.
                                interstitialAdmob = null;
                                Intent in = new Intent(getApplicationContext(), Web.class);
                                // The checked id is read when the ad closes, which is still the
                                // selection made before tapping done.
                                in.putExtra("URL", currentConU[radioGroup.getCheckedRadioButtonId()]);
                                startActivity(in);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failed show still opens Web, so a tap on done never leaves the
                                // user on this screen.
                                interstitialAdmob = null;
                                Intent in = new Intent(getApplicationContext(), Web.class);
                                in.putExtra("URL", currentConU[radioGroup.getCheckedRadioButtonId()]);
                                startActivity(in);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // With no ad, a tap on done opens Web directly.
                interstitialAdmob = null;
            }
        });
    }

}
