/*
 * Forwards each broadcast Android delivers to this receiver, unchanged, to a BroadcastHandler.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.sdk.core.handler.broadcast.BroadcastHandler;

public class DelegatingReceiver extends BroadcastReceiver {

    /**
     * Public and reassignable; onReceive calls whichever handler is set when the broadcast
     * arrives.
     */
    public BroadcastHandler delegate = new BroadcastHandler();

    /**
     * Passes every received broadcast on to the delegate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        delegate.handleBroadcast(context, intent);
    }

}
