// Stand-in for MoPub's ad view controller: holds its local extras (o), its handler (l) and its ad.
package com.mopub.mobileads;

import android.os.Handler;
import java.util.Map;

public class AdViewController {
    public Map<String, Object> o;
    public final Handler l;
    public MoPubAd moPubAd;

    public AdViewController(Map<String, Object> o, Handler l, MoPubAd moPubAd) {
        this.o = o;
        this.l = l;
        this.moPubAd = moPubAd;
    }
}
