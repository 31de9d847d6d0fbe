/*
 * Shows one RecyclerView row that summarizes a single offer: its id, customer email, zip code,
 * created date and expiry date. The section keeps the Context and Offer it was built with, and
 * every bind hands that offer to the holder, which fills its views. When the offer's email is
 * flagged as falsified, the email label and value are hidden. Tapping the shown email opens an
 * email chooser, or shows a non-cancelable error dialog when no app can take the intent.
 */
package com.ixvino.dealertool.ui.offerdetails;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;
import com.ixvino.dealertool.utils.DateFormatter;
import com.ixvino.dealertool.utils.IcoLogger;

public class OfferDetailsSummarySection extends StatelessSection {

    private final Offer offer;
    private final Context context;

    public OfferDetailsSummarySection(Context context, Offer offer) {
        // The builder gets only the item layout, so the section is drawn as that one row with no
        // header or footer.
        super(new SectionParameters.Builder(R.layout.offer_details_offer_summary_section_item)
                .build());
        this.context = context;
        this.offer = offer;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new OfferDetailsSummarySection.ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (OfferDetailsSummarySection.ItemViewHolder) holder;
        // Any exception from filling the views is printed and dropped, so a malformed offer leaves
        // the row partly filled instead of crashing the list.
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

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * These initializers run after super(itemView) has set itemView, so the lookups see the
         * inflated row.
         */
        private TextView offerID = itemView.findViewById(R.id.offer_id_value);
        private TextView emailLabel = itemView.findViewById(R.id.email_id_label);
        private TextView email = itemView.findViewById(R.id.email_id_value);
        private TextView zipCode = itemView.findViewById(R.id.zip_code_value);
        private TextView createdMod = itemView.findViewById(R.id.create_value);
        private TextView offerExpires = itemView.findViewById(R.id.offer_expire_value);

        public ItemViewHolder(final View itemView) {
            super(itemView);
        }

        public void updateViewState(Offer offerDetails) throws Exception {

            // Both branches set visibility explicitly because a recycled holder keeps whatever an
            // earlier bind left on its views.
            if (offerDetails.getWasEmailAddressFalsified()) {
                emailLabel.setVisibility(View.GONE);
                email.setVisibility(View.GONE);
            } else {
                emailLabel.setVisibility(View.VISIBLE);
                email.setVisibility(View.VISIBLE);
                // The click listener is attached only in the visible branch, so a hidden email
                // never opens the chooser.
                email.setOnClickListener(this);
                email.setText(offerDetails.getUserEmail());
            }
            offerID.setText(offerDetails.getOfferGuid());
            zipCode.setText(offerDetails.getZip());

            // A null or empty created date falls back to the no-argument formatter rather than
            // passing an empty string to the date parser.
            if (offerDetails.getCreatedDate() != null && !offerDetails.getCreatedDate().isEmpty()) {
                createdMod.setText(DateFormatter.offerCreatedDateTime(offerDetails.getCreatedDate()));
            } else {
                createdMod.setText(DateFormatter.offerCreatedDateFormattedString());
            }
            offerExpires.setText(DateFormatter.offerExpiredDateTime(offerDetails.getExpiration()));
        }

        @Override
        public void onClick(View v) {

            // Only the email view registers this listener, so it is the only id handled here.
            switch (v.getId()) {
                case R.id.email_id_value:
                    launchEmailIntent();
                    break;
            }

        }

        private void launchEmailIntent() {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            // The recipient comes from the section's offer, which is the same object
            // onBindItemViewHolder passed to updateViewState. The bare mailto: data limits
            // ACTION_SENDTO to email handlers, and the address travels in EXTRA_EMAIL.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {offer.getUserEmail()});
            // resolveActivity returns null when no installed activity can take the intent, which
            // leads to the dialog branch.
            if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
                try {
                    context.startActivity(Intent.createChooser(emailIntent, "Send Email"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.default_error_header)
                        .setMessage(R.string.default_error_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The failure is logged only when the user presses OK, not at the
                                // moment resolution fails.
                                IcoLogger.e(new RuntimeException("Email intent failed to resolve package manager"), "Info Page failed to send feedback");
                            }
                        })
                        .create()
                        .show();
            }
        }
    }
}
