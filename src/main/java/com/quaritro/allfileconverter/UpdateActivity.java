/*
 * Shows an update prompt built from three intent extras read once in onCreate and captured as
 * final locals. The image at playImg is downloaded on a plain background thread, and only the
 * decoded bitmap is passed back to the UI thread through runOnUiThread, because views may only be
 * touched there. The button opens playUrl with ACTION_VIEW, then reports RESULT_OK to the caller
 * and finishes.
 */
package com.quaritro.allfileconverter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Update prompt started by MainActivity.verChk(): shows the playImg image and opens playUrl.
 * Update returns RESULT_OK, which closes MainActivity; Back returns RESULT_CANCELED.
 */
public class UpdateActivity extends AppCompatActivity {

    ImageView imageView;
    Button update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        imageView = findViewById(R.id.play_image);
        update = findViewById(R.id.update);

        final String playImg = getIntent().getStringExtra("playImg");
        final String playUrl = getIntent().getStringExtra("playUrl");
        final String playType = getIntent().getStringExtra("playType");

        // A null or empty playImg starts no thread, so the ImageView keeps whatever the layout
        // gives it.
        if (playImg != null && !playImg.equals("")) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Android rejects network I/O on the main thread, which is why the
                        // download runs here. decodeStream returns null for bytes it cannot
                        // decode, and setImageBitmap(null) then clears the image.
                        InputStream input = new URL(playImg).openStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(input);
                        input.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    } catch (IOException e) {
                        // A malformed URL is also an IOException; it is only logged, and the
                        // button still works without the image.
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playUrl));
                // Open in the playType app only when it is installed
                if (playType != null && !playType.equals("") && getPackageManager().getLaunchIntentForPackage(playType) != null) {
                    intent.setPackage(playType);
                }
                startActivity(intent);
                // The result is set before finish() so that RESULT_OK, not the default
                // RESULT_CANCELED, reaches the starting activity.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
