// Stand-in for MoPub's ad view controller: holds its local extras, its handler and its ad.
package com.mopub.mobileads;

import android.os.Handler;
import java.util.Map;

public class AdViewController {
    public Map<String, Object> localExtras;
    public final Handler handler;
    public MoPubAd moPubAd;

    public AdViewController(Map<String, Object> localExtras, Handler handler, MoPubAd moPubAd) {
        this.localExtras = localExtras;
        this.handler = handler;
        this.moPubAd = moPubAd;
    }
}
