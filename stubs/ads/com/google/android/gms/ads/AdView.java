// Stand-in for the ad SDK, which no registry serves here: shows and loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty view: loadAd loads nothing. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
