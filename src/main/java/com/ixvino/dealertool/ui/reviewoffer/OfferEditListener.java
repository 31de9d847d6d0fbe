/*
 * Declares one callback reporting that the user edited a readback section, with a required flag.
 */
package com.ixvino.dealertool.ui.reviewoffer;

import com.ixvino.dealertool.data.models.review.Readback;

public interface OfferEditListener {
    void userDidEdit(Readback.ReadbackSection section, boolean required, Object itemsToGo);
}
