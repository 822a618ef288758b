/*
 * Background service that watches the system clipboard and opens ActivityTranslation with each new
 * text clip. onCreate registers the listener and onDestroy removes it, so clipboard events reach
 * the app only while the service runs. The service is started and stopped by the switch in
 * QuickTranslate, and onBind returns null so it offers no bound interface.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class QuickTranslatorService extends Service {

    private ClipboardManager mClipboardManager;


    @Override
    public void onCreate() {
        super.onCreate();
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mClipboardManager != null)
            mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Initialized with the instance, before onCreate runs, so it is non-null when registered and
     * the same object is later passed to removePrimaryClipChangedListener.
     */
    private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {


        @Override
        public void onPrimaryClipChanged() {
                ClipData clip = mClipboardManager.getPrimaryClip();
                // Only text clips can be translated
                if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                    return;
                }
                String clipText=clip.getItemAt(0).getText().toString();
                Intent mIntent=new Intent(getApplicationContext(),ActivityTranslation.class);
                mIntent.putExtra("camer_text",clipText);
                // Needed because the activity is started from a service context rather than from
                // an activity.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);

        }
    };


}
