package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown on launch until the privacy notice is accepted. Accepting stores "onlyonce" = false in
 * the "translator" preferences, so SplashActivity goes straight to FrontActivity afterwards.
 */
public class ActivityCheckPrivacy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_privacy);

        findViewById(R.id.accept_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("translator", MODE_PRIVATE).edit();
                editor.putBoolean("onlyonce", false);
                editor.apply();
                startActivity(new Intent(ActivityCheckPrivacy.this, FrontActivity.class));
                finish();
            }
        });
    }
}
