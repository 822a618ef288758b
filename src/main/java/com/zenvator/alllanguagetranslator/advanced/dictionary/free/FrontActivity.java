/*
 * Serves as a menu whose four buttons open the translation, quick translate, dictionary and camera
 * OCR screens, with an Audience Network banner and an interstitial shown before navigating.
 * onClick stores the tapped view in buttonClick. When an interstitial is loaded and still valid,
 * onClick shows it, and the stored action runs later from onInterstitialDismissed; otherwise the
 * action runs at once. Both paths then load the next interstitial. OCR text returns through
 * onActivityResult and is forwarded to ActivityTranslation, and Back opens an exit dialog instead
 * of closing the screen.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenvator.alllanguagetranslator.advanced.dictionary.free.CameraTranslator.OcrCaptureActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.common.api.CommonStatusCodes;

public class FrontActivity extends AppCompatActivity implements View.OnClickListener {

    private InterstitialAd facebook_inter;

    /**
     * Request code tying the OcrCaptureActivity launch in ButtonClick to its result in
     * onActivityResult.
     */
    private final int RC_OCR_CAPTURE = 453;
    /**
     * The last tapped menu button, kept so its action can still run after the interstitial is
     * dismissed.
     */
    private View buttonClick;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_front);

        // Initialises the ad library before the banner and the interstitial below are created.
        AudienceNetworkAds.initialize(this);

        RequestPermissions();

        adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.facebook_banner);
        adContainer.addView(adView);
        adView.loadAd();

        findViewById(R.id.translate_btn).setOnClickListener(this);
        findViewById(R.id.dictionary_btn).setOnClickListener(this);
        findViewById(R.id.camera_translate_btn).setOnClickListener(this);
        findViewById(R.id.quick_translate_btn).setOnClickListener(this);

        facebook_inter = new InterstitialAd(this,
                getResources().getString(R.string.fb_interstetial));

        // interstitialAdListener is a field initializer, so it already exists by the time onCreate
        // reaches this call.
        LoadInterstitial();

    }

    private void LoadInterstitial() {
        if (facebook_inter != null) {
            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = facebook_inter
                    .buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build();
            facebook_inter.loadAd(loadAdConfig);
        }
    }

    /**
     * Does not call super, so Back never closes the activity directly; leaving goes through the
     * dialog's yes button.
     */
    @Override
    public void onBackPressed() {

        //Alert user to exit app
        ExitDialog();

    }


    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        if (facebook_inter != null) {
            facebook_inter.destroy();
        }
        super.onDestroy();
    }

    private void ExitDialog() {
        View vi = LayoutInflater.from(FrontActivity.this).inflate(R.layout.layout_exit, null);

        AlertDialog.Builder alBuilder = new AlertDialog.Builder(FrontActivity.this);
        alBuilder.setView(vi);

        final AlertDialog alertDialog = alBuilder.create();
        alertDialog.show();

        // Rate opens the store page and closes the dialog but leaves the activity running.
        vi.findViewById(R.id.rate_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateApp();

                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        vi.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

            }
        });
        vi.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                FrontActivity.this.finish();

            }
        });
    }

    private void RateApp() {
        // Builds the store page address from this app's package name; the resolveActivity check
        // makes the tap do nothing on a device that has no app to open it.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        if (goToMarket.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(goToMarket, "Rate App via?"));
        }
    }

    /**
     * Asks for camera and storage permissions with request code 1, and only on API 23 and above,
     * where runtime requests exist.
     */
    private void RequestPermissions() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OcrCaptureActivity returns CommonStatusCodes.SUCCESS with the text under the extra
        // "String", which is passed on as "camer_text"; results for other request codes go to the
        // superclass.
        if (requestCode == RC_OCR_CAPTURE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    String text = data.getStringExtra("String");
                    Intent intent = new Intent(FrontActivity.this, ActivityTranslation.class);
                    intent.putExtra("camer_text", text);
                    startActivity(intent);

                } else Toast.makeText(this, R.string.ocr_failure, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.ocr_error, Toast.LENGTH_SHORT).show();
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        buttonClick = view;
        // Example: with an ad loaded, it is shown and the method returns, so navigation waits for
        // onInterstitialDismissed. With no ad loaded, or one invalidated, navigation happens now
        // and a new ad starts loading for the next tap.
        if (facebook_inter != null && facebook_inter.isAdLoaded() && !facebook_inter.isAdInvalidated()) {
            facebook_inter.show();
            return;
        }
        ButtonClick(buttonClick);
        LoadInterstitial();
    }

    private void ButtonClick(View view) {
        switch (view.getId()) {
            case R.id.camera_translate_btn:
                Intent intent = new Intent(FrontActivity.this, OcrCaptureActivity.class);
                intent.putExtra("AutoFocus", true);
                intent.putExtra("UseFlash", false);
                startActivityForResult(intent, RC_OCR_CAPTURE);
                break;
            case R.id.translate_btn:
                // Sends an empty camer_text, whereas the camera path in onActivityResult sends the
                // recognised text.
                Intent intent_false = new Intent(FrontActivity.this, ActivityTranslation.class);
                intent_false.putExtra("camer_text", "");
                startActivity(intent_false);
                break;
            case R.id.quick_translate_btn:
                startActivity(new Intent(FrontActivity.this, QuickTranslate.class));
                break;
            case R.id.dictionary_btn:
                startActivity(new Intent(FrontActivity.this, ActivityDictionary.class));
                break;

        }

    }

    InterstitialAdListener interstitialAdListener= new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Completes the navigation that onClick deferred, then loads the next ad.
            ButtonClick(buttonClick);
            LoadInterstitial();
        }

        // A failed load leaves isAdLoaded false, so later taps navigate directly without an ad.
        @Override
        public void onError(Ad ad, AdError adError) {

        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };
}
