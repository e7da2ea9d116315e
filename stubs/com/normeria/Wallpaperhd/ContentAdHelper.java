// Stand-in for the app's door to its ad network, which is not rebuilt here: it reaches no
// network and leaves the ad area empty.
package com.normeria.Wallpaperhd;

import android.app.Activity;
import android.widget.LinearLayout;

public class ContentAdHelper {
    public static void setupAd(Activity activity, LinearLayout adLayout) {
    }
}
