/*
 * Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): a blank banner
 * view that never fills.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
