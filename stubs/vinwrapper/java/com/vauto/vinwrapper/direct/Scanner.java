// Stand-in for the VIN scanner SDK's entry point (com.vauto.vinwrapper.direct), which is not served
// anywhere: it only keeps the application context that the SDK is set up with.
package com.vauto.vinwrapper.direct;

import android.content.Context;

public final class Scanner {
    private static Context context;

    private Scanner() {
    }

    public static void initialize(Context context) {
        Scanner.context = context.getApplicationContext();
    }
}
