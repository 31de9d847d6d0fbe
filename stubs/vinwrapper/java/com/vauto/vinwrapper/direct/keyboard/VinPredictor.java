// Stand-in for the VIN scanner SDK's predictor: enables only the keys that can come next in a VIN,
// never I, O or Q, and none once the VIN has its 17 characters.
package com.vauto.vinwrapper.direct.keyboard;

public class VinPredictor {
    static final int VIN_LENGTH = 17;
    private static final String NEVER_IN_VIN = "IOQ";

    private final VinKeyboardView view;

    public VinPredictor(VinKeyboardView view) {
        this.view = view;
    }

    void update(CharSequence text) {
        boolean room = text.length() < VIN_LENGTH;
        for (String key : view.getTextKeys()) {
            view.setKeyEnabled(key, room && !NEVER_IN_VIN.contains(key.toUpperCase()));
        }
    }
}
