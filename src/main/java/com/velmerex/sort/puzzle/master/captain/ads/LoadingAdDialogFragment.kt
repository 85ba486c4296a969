/*
 * Shows a full-screen loading dialog that the user can't cancel by touch. It closes itself after
 * ten seconds or when Back is pressed, and in both cases sends the response "103:0" through
 * UnityEventHandler. A main-thread timer started in onActivityCreated drives the timeout, and
 * onDismiss cancels that timer.
 */
package com.velmerex.sort.puzzle.master.captain.ads

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.velmerex.sort.puzzle.master.captain.R
import com.velmerex.sort.puzzle.master.captain.unityevent.UnityEventHandler

class LoadingAdDialogFragment : DialogFragment() {

    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Runs on the main looper. The response is sent even if the dialog is already gone, and the
     * isVisible/isAdded check keeps the dismiss from hitting a fragment that is no longer
     * attached.
     */
    private val mRunnable = Runnable {
        UnityEventHandler.getInstance().sendResponseToUnity("103:0")
        if (isVisible && isAdded) dismissAllowingStateLoss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Hides the navigation bar while the dialog is up.
        dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
        // Because isCancelable is false, Back would not close the dialog by itself. This listener
        // consumes Back (returns true) and handles it like the timeout. Every other key returns
        // false and passes through.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            return@setOnKeyListener when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (isVisible && isAdded) dismissAllowingStateLoss()
                    UnityEventHandler.getInstance().sendResponseToUnity("103:0")
                    true
                }
                else -> {
                    false
                }
            }
        }
        // The timeout is 10000 ms, so 10 s. Any dismiss removes it in onDismiss.
        mHandler.postDelayed(mRunnable, 10000L)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ad_loading_fragment, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancels the pending timeout so it can't send a second "103:0" after Back or another
        // dismiss.
        mHandler.removeCallbacks(mRunnable)
    }

    companion object {
        /** The tag the dialog is shown under and found by. */
        const val TAG = "loading"
    }
}
