/*
 * Robolectric tests for Convert. start launches it with a TYPE and two ad unit ids as extras, then
 * drains the main looper so that ad loads posted there have answered before any assertion runs.
 * The tests check four things: each type lists one radio button per entry of currentConU with the
 * first one checked; done opens Web with the checked target's URL; a loaded or failed interstitial
 * still leads to Web; and a failed banner hides its area.
 */
package com.quaritro.allfileconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

    private static Convert start(String type, String interstitial, String banner) {
        Intent in = new Intent().putExtra("TYPE", type).putExtra("str_IAdmob", interstitial).putExtra("str_BAdmob", banner);
        Convert convert = Robolectric.buildActivity(Convert.class, in).setup().get();
        // AdView.loadAd and InterstitialAd.load answer through a Handler on the main looper, so
        // without this idle no ad callback would have run yet.
        shadowOf(Looper.getMainLooper()).idle();
        return convert;
    }

    @Test
    public void eachTypeListsItsTargetsFirstCheckedWithMatchingUrls() {
        for (String type : new String[]{"doc", "ebook", "img", "audio", "video", "archive"}) {
            Convert convert = start(type, "", "");
            RadioGroup group = convert.findViewById(R.id.radioGroup);
            // One radio button per URL, in the same order, so index i pairs each label with its
            // URL.
            assertEquals(convert.currentConU.length, group.getChildCount());
            assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
            for (int i = 0; i < group.getChildCount(); i++) {
                String label = ((RadioButton) group.getChildAt(i)).getText().toString();
                // The last word of the label names the format at the end of its URL.
                assertTrue(type + " " + label, convert.currentConU[i].endsWith(label.substring(label.lastIndexOf('-'))));
            }
        }
    }

    @Test
    public void doneOpensWebWithTheCheckedTarget() {
        Convert convert = start("audio", "", "");
        ((RadioButton) convert.findViewById(4)).setChecked(true);
        convert.findViewById(R.id.done).performClick();
        Intent web = shadowOf(convert).getNextStartedActivity();
        assertEquals(Web.class.getName(), web.getComponent().getClassName());
        assertEquals("http://audio.online-convert.com/convert-to-mp3", web.getStringExtra("URL"));
    }

    @Test
    public void interstitialShowsOnDoneThenOpensWeb() {
        Convert convert = start("doc", "inter-1", "");
        // With an interstitial id, nothing starts before done is clicked, so loading the ad alone
        // does not navigate.
        assertNull(shadowOf(convert).getNextStartedActivity());
        ((RadioButton) convert.findViewById(5)).setChecked(true);
        convert.findViewById(R.id.done).performClick();
        // InterstitialAd.show reports the ad as shown and then dismissed in the same call, so Web
        // has already been started when performClick returns.
        assertEquals("http://document.online-convert.com/convert-to-pdf", shadowOf(convert).getNextStartedActivity().getStringExtra("URL"));

        // A failed load opens nothing by itself; done then opens the chosen target.
        convert = start("doc", " ", "");
        assertNull(shadowOf(convert).getNextStartedActivity());
        ((RadioButton) convert.findViewById(5)).setChecked(true);
        convert.findViewById(R.id.done).performClick();
        assertEquals("http://document.online-convert.com/convert-to-pdf", shadowOf(convert).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void bannerShowsAndAFailedOneHidesItsArea() {
        ViewGroup banner = start("img", "", "banner-1").findViewById(R.id.banner_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // With a blank banner id, the area is set to GONE instead of staying visible and empty.
        banner = start("img", "", " ").findViewById(R.id.banner_layout);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
