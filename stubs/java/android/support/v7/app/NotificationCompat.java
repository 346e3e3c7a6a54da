// Stand-in for android.support.v7.app.NotificationCompat of the support library (appcompat-v7).
// Support library 27.0.2, the release this app builds against, no longer has the v7 class, so
// this one keeps its Builder(Context) and hands everything on to the served v4 Builder.
package android.support.v7.app;

import android.content.Context;

/**
 * The v7 NotificationCompat: only its Builder, a v4 NotificationCompat.Builder. The setters return
 * the v4 type, as the old v7 Builder's did, so callers cast the result back.
 */
public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    /**
     * Builds notifications exactly as the v4 Builder does.
     */
    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {
        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            super(context);
        }
    }
}
