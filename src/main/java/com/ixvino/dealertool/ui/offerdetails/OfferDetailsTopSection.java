/*
 * Draws the top row of the offer details screen, choosing between an eligible, an ineligible and a
 * pending layout. The choice is made by matching the offer's status string, ignoring case, against
 * OfferStatus titles. On each bind all three layouts are hidden first, then at most one is shown.
 * The eligible layout gets the formatted price and a vehicle line, and the pending layout gets the
 * vehicle line plus special text for dealer inspection. A null offer, or a status in none of the
 * lists (Expired, INSPECTION, PURCHASED, or a null status), leaves every layout hidden.
 */
package com.ixvino.dealertool.ui.offerdetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;
import com.ixvino.dealertool.utils.DollarFormatter;

public class OfferDetailsTopSection extends StatelessSection  {

    private final Offer offer;
    private final Context context;

    public OfferDetailsTopSection(Context context, Offer offer) {
        super(new SectionParameters.Builder(R.layout.offer_details_top_section_item)
                .build());
        this.context = context;
        this.offer = offer;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Exceptions are printed and dropped. An empty years or makes list throws after the layout
        // has already been made visible, so that layout stays shown with its vehicle line left
        // unchanged.
        try {
            itemViewHolder.updateViewState(offer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getContentItemsTotal() {
        return 1; // number of items of this section
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once in the constructor and reused on every bind of this holder.
         */
        private LinearLayout eligibleOfferLayout;
        private LinearLayout ineligibleOfferLayout;
        private LinearLayout pendingOfferLayout;
        private TextView offerPrice;
        private TextView eligibleOfferVehicleDetails;
        private TextView pendingOfferVehicleDetails;
        private TextView pendingOfferTitle;
        private TextView pendingOfferDesc;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            eligibleOfferLayout = itemView.findViewById(R.id.eligible_offer_layout);
            ineligibleOfferLayout = itemView.findViewById(R.id.ineligible_offer_layout);
            pendingOfferLayout = itemView.findViewById(R.id.pending_offer_layout);
            offerPrice = itemView.findViewById(R.id.price_text);
            eligibleOfferVehicleDetails = itemView.findViewById(R.id.vehicle_ymm);
            pendingOfferVehicleDetails = itemView.findViewById(R.id.vehicle_ymm_pending);
            pendingOfferTitle = itemView.findViewById(R.id.pending_offer_title);
            pendingOfferDesc = itemView.findViewById(R.id.pendingOfferDesc);

        }

        public void updateViewState(Offer offerDetails) throws Exception {

            // All three are reset first so a recycled holder never shows two layouts or a stale
            // one.
            eligibleOfferLayout.setVisibility(View.GONE);
            ineligibleOfferLayout.setVisibility(View.GONE);
            pendingOfferLayout.setVisibility(View.GONE);

            if (offerDetails == null) {
                return;
            }

            // The checks run in order and the first match wins.
            if (isOfferEligible(offerDetails)) {
                eligibleOfferLayout.setVisibility(View.VISIBLE);
                // The price is read from the section's offer, which is the same object passed in
                // as offerDetails. It is turned into a string before formatting.
                offerPrice.setText(DollarFormatter.getFormattedAmount(String.valueOf(offer.getOfferPrice())));
                // Only the first year and first make are used, and each list must hold at least
                // one element.
                int year = offerDetails.getVehicleInformation().getYears().get(0);
                String make = offerDetails.getVehicleInformation().getMakes().get(0);
                String model = offerDetails.getModel();
                String body = offerDetails.getBody();
                // For example, 2018, "Honda", "Civic" and "EX" give "2018 Honda Civic EX". A null
                // model or body shows up as the text "null".
                String eligibleOfferVehicleDetailsValueYear = String.valueOf(year) + " " + make + " " + model + " " + body;
                eligibleOfferVehicleDetails.setText(eligibleOfferVehicleDetailsValueYear);
            } else if (isOfferIneligible(offerDetails)) {
                ineligibleOfferLayout.setVisibility(View.VISIBLE);
            } else if (isOfferPending(offerDetails)) {
                pendingOfferLayout.setVisibility(View.VISIBLE);
                int year = offerDetails.getVehicleInformation().getYears().get(0);
                String make = offerDetails.getVehicleInformation().getMakes().get(0);
                String model = offerDetails.getModel();
                String body = offerDetails.getBody();
                String pendingOfferVehicleDetailsValueYear = String.valueOf(year) + " " + make + " " + model + " " + body ;
                pendingOfferVehicleDetails.setText(pendingOfferVehicleDetailsValueYear);
                // Only Dealer Inspection rewrites the title and description. Other pending
                // statuses show whatever text those views already hold.
                if(isPendingDealerReview(offerDetails)){
                    pendingOfferTitle.setText(OfferStatus.DealerInspection.getTitle());
                    pendingOfferDesc.setText(context.getString(R.string.dealer_inspection_offer_desc));
                }
            }
        }

        private boolean isOfferEligible(Offer offerDetails) {

            boolean eligible = false;
            // The Auctioning title ends with a space, so a status of "auctioning" without that
            // space does not count as eligible.
            if(offerDetails != null && offerDetails.getStatus() != null &&
                    (offerDetails.getStatus().equalsIgnoreCase(OfferStatus.Eligible.getTitle())
                    || offerDetails.getStatus().equalsIgnoreCase(OfferStatus.AtAuction.getTitle())
                    || offerDetails.getStatus().equalsIgnoreCase(OfferStatus.Auctioning.getTitle())
                    || offerDetails.getStatus().equalsIgnoreCase(OfferStatus.Confirmed.getTitle())
                    || offerDetails.getStatus().equalsIgnoreCase(OfferStatus.Grounded.getTitle())
                    || offerDetails.getStatus().equalsIgnoreCase(OfferStatus.Inventory.getTitle())
                    || offerDetails.getStatus().equalsIgnoreCase(OfferStatus.SoldAtAuction.getTitle())
                    || offerDetails.getStatus().equalsIgnoreCase(OfferStatus.Auctioned.getTitle())
                    || offerDetails.getStatus().equalsIgnoreCase(OfferStatus.RECEIVED.getTitle())
                    || offerDetails.getStatus().equalsIgnoreCase(OfferStatus.SOLD.getTitle())
                    || offerDetails.getStatus().equalsIgnoreCase(OfferStatus.CLEARED.getTitle()))){
                   eligible = true;
            }

            return eligible;
        }

        private boolean isOfferIneligible(Offer offerDetails) {

            boolean ineligible = false;
            // IneligibleFromFunnel's "INELIGIBLE" equals "Ineligible" when case is ignored, so
            // both entries match the same statuses.
            if(offerDetails != null && offerDetails.getStatus() != null &&
                    (offerDetails.getStatus().equalsIgnoreCase(OfferStatus.Ineligible.getTitle())
                            || offerDetails.getStatus().equalsIgnoreCase(OfferStatus.IneligibleFromFunnel.getTitle())
                            || offerDetails.getStatus().equalsIgnoreCase(OfferStatus.NoOffer.getTitle()))){
                ineligible = true;
            }
            return ineligible;
        }

        private boolean isOfferPending(Offer offerDetails) {

            boolean pending = false;
            if(offerDetails != null && offerDetails.getStatus() != null &&
                    (offerDetails.getStatus().equalsIgnoreCase(OfferStatus.PendingReview.getTitle())
                            || offerDetails.getStatus().equalsIgnoreCase(OfferStatus.FR1.getTitle())
                            || offerDetails.getStatus().equalsIgnoreCase(OfferStatus.FR2.getTitle())
                            || offerDetails.getStatus().equalsIgnoreCase(OfferStatus.DealerInspection.getTitle()))){
                pending = true;
            }
            return pending;
        }

        private boolean isPendingDealerReview(Offer offerDetails) {
            boolean isPendingDealerReview = false;

            if(offerDetails != null){
                // The comparison starts from the constant, so a null status gives false instead of
                // throwing.
                isPendingDealerReview = (OfferStatus.DealerInspection.getTitle().equalsIgnoreCase(offerDetails.getStatus()));
            }
            return isPendingDealerReview;
        }
    }
}
