/*
 * Settings screen with one switch that turns clipboard-driven quick translation on or off, plus a
 * banner ad. The switch state is saved as the "isEnable" boolean in the "quick_translator"
 * preferences. The switch listener keeps that preference and the running QuickTranslatorService in
 * step by writing the flag and starting or stopping the service together. The ad view is created
 * in onCreate and released in onDestroy.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class QuickTranslate extends AppCompatActivity {
    private AdView adView;
    private boolean isEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_translate);
        Toolbar toolbar = findViewById(R.id.ToolbarQuick);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final SharedPreferences prefs = getSharedPreferences("quick_translator", MODE_PRIVATE);
        Switch quickSwitch = findViewById(R.id.quickSwitch);

        // A missing key reads as false, so on first launch the switch starts off.
        isEnabled = prefs.getBoolean("isEnable", false);

        // The state is restored before the listener is attached, so setting it here does not start
        // or stop the service.
        quickSwitch.setChecked(isEnabled);

        quickSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // apply writes to disk in the background, but the new value is visible to later
                // reads of these preferences at once.
                if (isChecked) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isEnable", true);
                    editor.apply();
                    startService(new Intent(QuickTranslate.this, QuickTranslatorService.class));
                } else {
                    stopService(new Intent(QuickTranslate.this, QuickTranslatorService.class));
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isEnable", false);
                    editor.apply();

                }
            }
        });


        adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.facebook_banner);
        adContainer.addView(adView);
        adView.loadAd();

    }





    @Override
    public void onBackPressed() {
        // The caller sees a successful result with no extras.
        setResult(RESULT_OK, new Intent());

        finish();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // Releases the ad view's resources before the activity's own teardown runs.
            adView.destroy();
        }
        super.onDestroy();
    }
}
