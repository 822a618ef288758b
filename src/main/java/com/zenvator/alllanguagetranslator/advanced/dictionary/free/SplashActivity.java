/*
 * Launch screen that waits three seconds, then opens ActivityCheckPrivacy while the "onlyonce"
 * flag in the "translator" preferences is true or unset, and FrontActivity otherwise.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        final SharedPreferences sharedPreferences = getSharedPreferences("translator", MODE_PRIVATE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each branch finishes the splash screen, so pressing Back on the next screen does
                // not return to it.
                if (sharedPreferences.getBoolean("onlyonce", true)) {
                    startActivity(new Intent(SplashActivity.this, ActivityCheckPrivacy.class));
                    finish();
                }else {
                    startActivity(new Intent(SplashActivity.this, FrontActivity.class));
                    finish();
                }

            }
        },3000);

    }
}
