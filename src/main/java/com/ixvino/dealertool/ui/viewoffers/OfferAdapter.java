/*
 * Binds a list of offers to RecyclerView rows. Each row shows year, make and model, the status, a
 * price shown only for certain statuses, a reformatted creation date, the dealer representative
 * with a name, and an icon when replacement vehicles exist. setItems only swaps the list
 * reference, so the owning fragment calls notifyDataSetChanged afterwards. A row click looks up
 * the offer by adapter position and hands it, with the current search type, to the listener.
 */
package com.ixvino.dealertool.ui.viewoffers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.Offer;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Used to display Offers list
 */
public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferItemViewHolder> {

    /**
     * Statuses for which a price is displayed. formatToCurrency checks membership by exact,
     * case-sensitive string match, so any other status gets empty price text.
     */
    private static final Set validOfferStatusForPricing;

    static {
        validOfferStatusForPricing = new HashSet();
        validOfferStatusForPricing.add("Eligible");
        validOfferStatusForPricing.add("Confirmed");
        validOfferStatusForPricing.add("At Auction");
        validOfferStatusForPricing.add("Auctioning ");
        validOfferStatusForPricing.add("Auctioned");
        validOfferStatusForPricing.add("Inventory");
        validOfferStatusForPricing.add("Grounded");
    }

    /**
     * Shared static formatters reused by every row: the input pattern parses the offer's
     * created-date string and the output pattern renders it again for display.
     */
    private static final SimpleDateFormat INPUT_DATE_FORMAT = new SimpleDateFormat("yyyy-mm-dd");
    private static final SimpleDateFormat OUTPUT_DATE_FORMAT = new SimpleDateFormat("mm/dd/yy");

    private final Context context;
    /**
     * Starts empty so getItemCount returns 0 before the first result arrives; setItems later
     * replaces the reference without copying.
     */
    private ArrayList<Offer> offerList;
    private OnViewOfferInteractionListener listener;
    /**
     * Search type passed along with clicked offers; it stays null until the fragment's
     * buttonManagement sets it.
     */
    private String searchType;

    public void setSearchType(String type) {
        searchType = type;
    }

    public OfferAdapter(Context context, OnViewOfferInteractionListener listener) {
        this.context = context;
        this.listener = listener;
        this.offerList = new ArrayList<>();
        this.searchType = null;
    }

    public void setItems(ArrayList<Offer> offerList) {
        this.offerList = offerList;
    }

    @Override
    public OfferItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View linearLayout = LayoutInflater.from(context).inflate(R.layout.offer_details, parent, false);
        return new OfferItemViewHolder(linearLayout);
    }

    @Override
    public void onBindViewHolder(OfferItemViewHolder holder, int position) {
        Offer offer = offerList.get(position);
        // Any exception while filling the row is printed and swallowed, so the row's views that
        // were not yet set keep their earlier contents.
        try {
            holder.updateViewState(offer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.offerList.size();
    }

    /**
     * Inner (non-static) class so a click can read the adapter's offerList, listener and
     * searchType.
     */
    class OfferItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView ymmTextView;
        private TextView statusTextView;
        private TextView priceTextView;
        private TextView dateTextView;
        private TextView dealerInfoTextView;

        private ImageView replacementIcon;

        public OfferItemViewHolder(View itemView) {
            super(itemView);
            this.ymmTextView = itemView.findViewById(R.id.ymmtext);
            this.statusTextView = itemView.findViewById(R.id.statustext);
            this.priceTextView = itemView.findViewById(R.id.pricetext);
            this.dateTextView = itemView.findViewById(R.id.datetext);
            this.dealerInfoTextView = itemView.findViewById(R.id.dealerinfotext);

            this.replacementIcon = itemView.findViewById(R.id.replacementicon);

            // The whole row acts as the click target.
            itemView.setOnClickListener(this);
        }

        public void updateViewState(Offer offer) throws Exception {

            // For example, year 2015, make Honda and model Civic give "2015 Honda Civic".
            String ymm = offer.getYear() + " " + offer.getMake() + " " + offer.getModel();
            this.ymmTextView.setText(ymm);
            this.statusTextView.setText(offer.getStatus());
            // The price text is empty unless the status is in validOfferStatusForPricing and the
            // price is present.
            this.priceTextView.setText(formatToCurrency(offer.getStatus(), Integer.valueOf(offer.getOfferPrice())));
            this.dateTextView.setText(formatDate(offer.getCreatedDate()));

            // Produces "Representative - First Last".
            String dealerinfo = offer.getDealerRepresentative() + " - " + offer.getFirstName() + " " + offer.getLastName();
            this.dealerInfoTextView.setText(dealerinfo);

            // Reset first because holders are recycled; without it, an icon shown for a previous
            // offer would stay visible on this one.
            replacementIcon.setVisibility(View.GONE);
            if(offer.getReplacementVehicleInformation() != null) {
                Collection replacementVehicles = offer.getReplacementVehicleInformation().getReplacementVehicles();
                if(replacementVehicles != null) {
                    if(replacementVehicles.size() > 0) {
                        replacementIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }


        @Override
        public void onClick(View view) {
            // The position is NO_POSITION while the adapter is mid-update; such clicks are
            // ignored.
            Integer position = this.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Offer offer = OfferAdapter.this.offerList.get(position);

            // searchType is read at click time, so it reflects the most recent button selection.
            OfferAdapter.this.listener.handleOfferDetailDisplay(offer, searchType);
        }

        /**
         * Any parse failure, including a null date, is printed and gives an empty string.
         */
        private String formatDate(String date) {
            String formatedDate = "";
            try {
                formatedDate = OfferAdapter.OUTPUT_DATE_FORMAT.format(OfferAdapter.INPUT_DATE_FORMAT.parse(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return formatedDate;
        }

        private String formatToCurrency(String status, Integer offerPrice) {
            String formatedPrice = "";
            // A null price or an unlisted status returns the empty string without formatting.
            if (offerPrice == null || !validOfferStatusForPricing.contains(status)) {
                return formatedPrice;
            }
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            // US grouping turns 12500 into "$12,500".
            formatedPrice = "$" + formatter.format(offerPrice.intValue());
            return formatedPrice;
        }

    }
}
