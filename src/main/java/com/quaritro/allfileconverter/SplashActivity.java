/*
 * Shows a title-less screen for one second, then starts MainActivity and finishes itself so Back
 * does not return here.
 */
package com.quaritro.allfileconverter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created during construction on the main thread, so the delayed start runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Handler to wait a moment and then call MainActivity
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startMain();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Leaving or rotating during the delay drops the pending start.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startMain() {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
    }
}
