/*
 * Shows a list of duplicate offers in a RecyclerView, one card per offer, and turns a tap on a
 * card's open button into a call on the host listener. The owner supplies the list through
 * setItems. onCreateViewHolder inflates the card layout, the holder looks up its views once, and
 * onBindViewHolder fills them from the offer at that position. On a button tap the holder copies
 * the chosen duplicate offer into a new Offer and passes it to
 * openOfferDetailsPageFromEmailPhoneDuplication. Binding, item count and click handling all read
 * the same list field, so they always see whatever list was last set.
 */
package com.ixvino.dealertool.ui.emailphoneduplication;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.EmailPhoneDuplication;
import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.ui.createoffer.OnCreateOfferInteractionListener;
import com.ixvino.dealertool.utils.MileageFormatter;
import com.ixvino.dealertool.utils.UsPhoneNumberFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EmailPhoneDuplicationAdapter extends RecyclerView.Adapter<EmailPhoneDuplicationAdapter.OfferItemViewHolder> {
    private final Context context;

    /**
     * Starts as an empty list, so getItemCount returns 0 before setItems is called; setItems then
     * replaces it with the caller's own list reference.
     */
    private ArrayList<EmailPhoneDuplication.DuplicateOffers> offerList;

    private OnCreateOfferInteractionListener listener;
    private Scratchpad sharedScratchpad;

    /**
     * Shared by every holder through formatDate: the incoming date string is parsed with
     * INPUT_DATE_FORMAT and written back out with OUTPUT_DATE_FORMAT.
     */
    private static final SimpleDateFormat INPUT_DATE_FORMAT = new SimpleDateFormat("yyyy-mm-dd");
    private static final SimpleDateFormat OUTPUT_DATE_FORMAT = new SimpleDateFormat("mm/dd/yy");


    public EmailPhoneDuplicationAdapter(Context contxt, OnCreateOfferInteractionListener list, Scratchpad scratchpad) {
        context = contxt;
        listener = list;
        offerList = new ArrayList<>();
        sharedScratchpad = scratchpad;
    }

    /**
     * Stores the given list by reference and sends no change notification, so callers set it
     * before attaching the adapter or notify the adapter themselves.
     */
    public void setItems(ArrayList<EmailPhoneDuplication.DuplicateOffers> items) {
        offerList = items;
    }

    @Override
    public OfferItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.current_offer_found_detail, parent, false);
        return new OfferItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OfferItemViewHolder holder, final int position) {

        EmailPhoneDuplication.DuplicateOffers offers = offerList.get(position);

        // Any exception while filling the views is printed and swallowed. That card stays partly
        // bound, and its remaining views keep whatever they last showed, but the rest of the list
        // still renders.
        try {
            holder.updateViewState(offers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return offerList.size();
    }


    /**
     * Holds one card's views, found once per inflated card, and listens for taps on both the whole
     * card and its open button.
     */
    class OfferItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView emailTextView;
        private TextView vinTextView;
        private TextView fullNameTextView;
        private TextView clientPhoneTextView;
        private TextView ymmtTextView;
        private TextView offerStatusTextView;
        private TextView offerDateTextView;
        private TextView milesTextView;
        private TextView dealerRepTextView;
        private TextView dealershipTextView;
        private Button openOfferButton;
        private RelativeLayout disableOfferMessageRelativeLayout;

        public OfferItemViewHolder(View itemView) {
            super(itemView);
            emailTextView = itemView.findViewById(R.id.email);
            vinTextView = itemView.findViewById(R.id.vin);
            fullNameTextView = itemView.findViewById(R.id.fullName);
            clientPhoneTextView = itemView.findViewById(R.id.clientPhone);
            ymmtTextView = itemView.findViewById(R.id.ymmt);
            offerStatusTextView = itemView.findViewById(R.id.offerStatus);
            offerDateTextView = itemView.findViewById(R.id.offerDate);
            milesTextView = itemView.findViewById(R.id.miles);
            dealerRepTextView = itemView.findViewById(R.id.dealerRep);
            dealershipTextView = itemView.findViewById(R.id.dealership);
            openOfferButton = itemView.findViewById(R.id.openOffer);
            disableOfferMessageRelativeLayout = itemView.findViewById(R.id.disableOfferMessage);

            // Both the card and the button report to onClick. It acts only when the tapped view is
            // the open button, so taps elsewhere on the card do nothing.
            itemView.setOnClickListener(this);
            openOfferButton.setOnClickListener(this);
        }

        /**
         * Writes every field of one offer into the reused views. Each branch sets both visibility
         * states explicitly, because a recycled holder may still show the state of a different
         * offer.
         */
        public void updateViewState(EmailPhoneDuplication.DuplicateOffers offer) throws Exception {

            offerStatusTextView.setText(context.getString(R.string.offerstatus) + offer.getStatus());
            offerDateTextView.setText(context.getString(R.string.offerdate) + formatDate(offer.getDateCreated()));
            emailTextView.setText(offer.getClientEmail());
            fullNameTextView.setText(offer.getClientFirstName() + " " + offer.getClientLastName());
            // The raw phone is first reduced by getDomesticPhone, and that result is then
            // reformatted by formatToUSANumberFromOtherFormat.
            clientPhoneTextView.setText(UsPhoneNumberFormatter.formatToUSANumberFromOtherFormat(UsPhoneNumberFormatter.getDomesticPhone(offer.getClientPhone())));
            ymmtTextView.setText(offer.getYear() + ", " + offer.getMake() + ", " + offer.getModel() + ", " + offer.getBody());

            String vin = offer.getVin();
            if (vin == null || vin.isEmpty()) {
                vinTextView.setVisibility(View.GONE);
            } else {
                vinTextView.setVisibility(View.VISIBLE);
                vinTextView.setText(vin);
            }

            // Only a positive mileage goes through MileageFormatter. Zero or a negative value is
            // shown literally as 0 followed by the localized miles word.
            int mileage = offer.getMileage();
            if (mileage > 0) {
                milesTextView.setText(MileageFormatter.getFormattedMileage(String.valueOf(mileage)) + " " + context.getString(R.string.miles));
            } else  {
                milesTextView.setText("0 " + context.getString(R.string.miles));
            }

            String dealerRepName = offer.getDealerRepName();
            String dealerRepNameTitle = context.getString(R.string.duplication_dealerrep);
            // A null or empty rep name falls back to the localized none string, and the title
            // prefix is shown either way. The dealership below follows the same rule.
            if (dealerRepName == null || dealerRepName.isEmpty()) {
                dealerRepName = context.getString(R.string.none);
            }
            dealerRepTextView.setText(dealerRepNameTitle + dealerRepName);

            String dealershipName = offer.getDealership();
            String dealershipNameTitle = context.getString(R.string.duplication_dealership);
            if (dealershipName == null || dealershipName.isEmpty()) {
                dealershipName = context.getString(R.string.none);

            }
            dealershipTextView.setText(dealershipNameTitle + dealershipName);

            // When opening is not allowed, the button is hidden and the disabled message takes its
            // place, so no open tap can reach the listener for that offer.
            if (!offer.getOpenOfferEnabled()) {
                disableOfferMessageRelativeLayout.setVisibility(View.VISIBLE);
                openOfferButton.setVisibility(View.GONE);
            } else {
                disableOfferMessageRelativeLayout.setVisibility(View.GONE);
                openOfferButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // The offer is looked up by the holder's adapter position at tap time rather than
            // captured at bind time, so it follows the row if the list moves.
            Integer position = getAdapterPosition();
            EmailPhoneDuplication.DuplicateOffers offer = offerList.get(position);

            if (v.getId() == openOfferButton.getId()) { //View Offer
                Offer offerToSend = getOffer(offer);
                listener.openOfferDetailsPageFromEmailPhoneDuplication(offerToSend);
            }
        }

        /**
         * Returns the reformatted date, or an empty string when parsing throws (a null input
         * included). In that case the offer date label shows only its title.
         */
        private String formatDate(String dateToFormat) {
            String formattedDate = "";
            try {
                formattedDate = OUTPUT_DATE_FORMAT.format(INPUT_DATE_FORMAT.parse(dateToFormat));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return formattedDate;
        }

        /**
         * Builds the Offer passed to the details page by copying fields one to one. The offer id
         * goes to offerGuid and the offer code goes to source.
         */
        private Offer getOffer(EmailPhoneDuplication.DuplicateOffers duplicateOffers) {
            Offer offerToSend = new Offer();

            offerToSend.setOfferGuid(duplicateOffers.getOfferId());
            offerToSend.setSource(duplicateOffers.getOfferCode());
            offerToSend.setStatus(duplicateOffers.getStatus());
            offerToSend.setZip(duplicateOffers.getZip());
            offerToSend.setModel(duplicateOffers.getModel());
            offerToSend.setBody(duplicateOffers.getBody());
            offerToSend.setCreatedDate(duplicateOffers.getDateCreated());
            offerToSend.setFirstName(duplicateOffers.getClientFirstName());
            offerToSend.setLastName(duplicateOffers.getClientLastName());
            offerToSend.setUserEmail(duplicateOffers.getClientEmail());
            offerToSend.setPhone(duplicateOffers.getClientPhone());
            offerToSend.setDealershipName(duplicateOffers.getDealership());
            offerToSend.setDealerRepresentative(duplicateOffers.getDealerRepName());
            offerToSend.setInProgressLock(duplicateOffers.getInProgressLock());
            offerToSend.setWasEmailAddressFalsified(duplicateOffers.getWasEmailAddressFalsified());
            offerToSend.setWasPhoneNumberFalsified(duplicateOffers.getWasPhoneNumberFalsified());

            offerToSend.setReplacementLookingFor(duplicateOffers.getReplacementLookingFor());
            offerToSend.setReplacementYearFrom(duplicateOffers.getReplacementYearFrom());
            // The upper year is stored with a leading " - ", so 2019 becomes " - 2019". When it is
            // null or empty, the setter is not called at all.
            if (duplicateOffers.getReplacementYearTo() != null && !duplicateOffers.getReplacementYearTo().isEmpty()) {
                offerToSend.setReplacementYearTo(" - " + duplicateOffers.getReplacementYearTo());
            }
            offerToSend.setReplacementMake1(duplicateOffers.getReplacementMake1());
            offerToSend.setReplacementModel1(duplicateOffers.getReplacementModel1());
            offerToSend.setReplacementMake2(duplicateOffers.getReplacementMake2());
            offerToSend.setReplacementModel2(duplicateOffers.getReplacementModel2());
            offerToSend.setReplacementMake3(duplicateOffers.getReplacementMake3());
            offerToSend.setReplacementModel3(duplicateOffers.getReplacementModel3());

            return offerToSend;
        }

    }
}
