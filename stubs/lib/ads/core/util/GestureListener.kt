// Stand-in for the ad SDK's gesture listener of GestureHelper.
package lib.ads.core.util

import android.view.GestureDetector

class GestureListener(val helper: GestureHelper) : GestureDetector.SimpleOnGestureListener()
