// Stand-in for MobSDK (com.mob:MobSDK, served by the MobSDK plugin): only the members this app calls.
package com.mob;

import android.content.Context;

/** SDK entry point: keeps the application context, as the real init does before any share. */
public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
