// Stand-in for Google Mobile Ads' banner view, which is not served here: a view that the layouts
// can hold and that never loads an ad, so it stays empty and takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty body: no ad ever loads, unlike Google Mobile Ads.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
