/*
 * Callbacks the host activity provides; OfferRefineFragment requires it in onAttach and calls
 * handleRefineApply, openVinScanner and vinKeyboardOpened.
 */
package com.ixvino.dealertool.ui.viewoffers;

import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.data.models.OfferRefineParams;

public interface OnViewOfferInteractionListener {

    OfferRefineParams getOfferRefineParams();
    void handleOfferDetailDisplay(Offer offer, String offerEmail);
    void updateRefineButtonLabel(int count);
    void handleRefineApply(OfferRefineParams params);
    void openVinScanner();
    void vinKeyboardOpened(boolean b);
}
