// Stand-in for the VIN scanner SDK's entry point (com.vauto.vinwrapper.direct), which is not served
// anywhere: the VIN is typed into CaptureActivity, so setting the SDK up needs nothing.
package com.vauto.vinwrapper.direct;

import android.content.Context;

public final class Scanner {

    private Scanner() {
    }

    public static void initialize(Context context) {
    }
}
