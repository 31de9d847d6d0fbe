/*
 * Shows one row of offer information under a titled header: status, source, dealer rep,
 * dealership, customer contact details, the vehicle description and any replacement vehicles. The
 * vehicle text is assembled once in the constructor and cached in vehicleString, while every other
 * field is read from the offer on each bind. Tapping the customer email opens an email chooser,
 * and tapping the phone hands the number to onMakePhoneCallListener. Empty fields are hidden, as
 * are email and phone when the offer flags them as falsified.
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
import com.ixvino.dealertool.data.models.VehicleModel;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;
import com.ixvino.dealertool.utils.IcoLogger;
import com.ixvino.dealertool.utils.MileageFormatter;

public class OfferDetailsInfoSection extends StatelessSection {

    private final Context context;
    private final Offer offer;
    /**
     * Handles phone taps; when null, phone taps do nothing.
     */
    private final onMakePhoneCallListener listener;
    private final String sectionTitle;
    /**
     * Filled once by the constructor, so later changes to the offer's vehicle data are not shown
     * until a new section is built.
     */
    private String vehicleString;

    public interface onMakePhoneCallListener {
        void onPhoneCall(String phoneNumber);
    }

    public OfferDetailsInfoSection(Context context, Offer offer, String title,
                                   onMakePhoneCallListener listener){
        super(new SectionParameters.Builder(R.layout.offer_details_offer_info_section_item)
                .headerResourceId(R.layout.header_section_title)
                .build());

        this.context = context;
        this.offer = offer;
        this.sectionTitle = title;
        this.listener = listener;

        // Must run after offer is assigned, since getVehicleString reads it. It also needs
        // offer.getVehicleInformation() to be non-null, because every branch dereferences it
        // unchecked.
        this.vehicleString = getVehicleString();
    }

    private String getVehicleString(){

        String vehicle = "";

        if (offer.getVehicleInformation().getYears() != null &&
            offer.getVehicleInformation().getYears().size() > 0){
            // Each part is added only when present, and year, make and model each take just the
            // first entry of their list. Example: years [2015], makes [Honda], model Civic, body
            // Sedan, no color, empty VIN and mileage 0 give "2015 Honda Civic", then a line break,
            // then "Sedan".
            vehicle = String.valueOf(((Integer) offer.getVehicleInformation().getYears().get(0)).intValue()) + " ";
        }
        if (offer.getVehicleInformation().getMakes() != null &&
            offer.getVehicleInformation().getMakes().size() > 0){
            vehicle = vehicle + String.valueOf(offer.getVehicleInformation().getMakes().get(0)) + " ";
        }
        if (offer.getVehicleInformation().getVehicleModels() != null &&
            offer.getVehicleInformation().getVehicleModels().size() > 0){
            vehicle = vehicle + ((VehicleModel) offer.getVehicleInformation().getVehicleModels().get(0)).getValue();
        }
        if (offer.getBody() != null) {
            vehicle = vehicle + "\n" + offer.getBody();
        }
        if (offer.getVehicleInformation().getExteriorColor() != null){
            vehicle = vehicle +  "\n" + offer.getVehicleInformation().getExteriorColor();
        }
        if (offer.getVehicleInformation().getVinNumber() != null){
            // An empty VIN is skipped like a null one, so no blank line is added.
            if (offer.getVehicleInformation().getVinNumber().length() > 0) {
                vehicle = vehicle + "\n" + offer.getVehicleInformation().getVinNumber();
            }
        }
        // Zero mileage is treated as absent and leaves out the miles line.
        if (offer.getVehicleInformation().getMileage() > 0){
            vehicle = vehicle + "\n" + MileageFormatter.getFormattedMileage(String.valueOf(offer.getVehicleInformation().getMileage())) + " miles";
        }
        return vehicle;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SectionHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        SectionHeaderViewHolder headerViewHolder = (SectionHeaderViewHolder) viewHolder;

        // A null title is shown as empty text, so a recycled header does not keep an earlier
        // title.
        if (sectionTitle != null){
            headerViewHolder.sectionTitle.setText(sectionTitle);
        }else{
            headerViewHolder.sectionTitle.setText("");
        }
    }

    // Item view binding
    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        Offer offer = this.offer;

        // Any exception from binding is printed and swallowed, so views not yet set keep what a
        // recycled row last showed.
        try {
            itemHolder.updateViewState(offer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getContentItemsTotal() {
        // The section always holds exactly one item row.
        return 1;
    }

    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView sectionTitle;


        public SectionHeaderViewHolder(View view) {
            super(view);
            sectionTitle = view.findViewById(R.id.sectionTitle);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView status;
        private TextView source;
        private TextView dealerRep;
        private TextView dealership;
        private TextView customerName;
        private TextView customerEmail;
        private TextView customerPhone;
        private TextView customerZip;
        private TextView vehicle;
        private TextView replacementVehicleLabel;
        private TextView replacementVehicle;

        public ItemViewHolder(View view) {
            super(view);

            status = itemView.findViewById(R.id.status_value);
            source = itemView.findViewById(R.id.soure_value);
            dealerRep = itemView.findViewById(R.id.dealer_rep_value);
            dealership = itemView.findViewById(R.id.dealership_value);
            customerName = itemView.findViewById(R.id.customer_name);
            customerEmail = itemView.findViewById(R.id.customer_email);
            customerPhone = itemView.findViewById(R.id.customer_phone);
            customerZip = itemView.findViewById(R.id.customer_zip);
            vehicle = itemView.findViewById(R.id.vehicle_value);
            replacementVehicleLabel = itemView.findViewById(R.id.replacement_vehicle_label);
            replacementVehicle = itemView.findViewById(R.id.replacement_vehicle_value);
        }

        public void updateViewState(Offer offer) throws Exception {
            status.setText(offer.getStatus());
            source.setText(offer.getSource());

            // Dealer rep and dealer rep phone
            String dealerRepStr = "";
            // Rep name and phone are joined by a line break. With no rep name but a phone, the
            // text starts with the break and the phone shows on the second line.
            if (offer.getDealerRepresentative() != null){
                dealerRepStr = offer.getDealerRepresentative();
            }
            if (offer.getDealerRepPhone() != null){
                if (offer.getDealerRepPhone().length() > 0) {
                    dealerRepStr = dealerRepStr + "\n" + offer.getDealerRepPhone();
                }
            }
            dealerRep.setText(dealerRepStr);

            dealership.setText(offer.getDealershipName());

            String nameStr = "";
            if (offer.getFirstName() != null){
                nameStr = OfferDetailsInfoSection.this.offer.getFirstName();
            }
            if (offer.getLastName() != null){
                nameStr = nameStr + " " + OfferDetailsInfoSection.this.offer.getLastName();
            }
            // The name is hidden only when both first and last names are null; a last name alone
            // is shown after a leading space.
            if (nameStr.length() > 0){
                customerName.setVisibility(View.VISIBLE);
                customerName.setText(nameStr);
            }else{
                customerName.setVisibility(View.GONE);
            }

            String emailStr = "";
            // An email marked falsified is treated like a missing one, so its view is hidden and
            // never gets the click listener.
            if (!offer.getWasEmailAddressFalsified())
                if (OfferDetailsInfoSection.this.offer.getUserEmail() != null){
                    emailStr = emailStr + OfferDetailsInfoSection.this.offer.getUserEmail();
                }
            if (emailStr.length() > 0){
                customerEmail.setVisibility(View.VISIBLE);
                customerEmail.setText(emailStr);
                // The holder itself is the click listener, and onClick tells the email and phone
                // views apart by id.
                customerEmail.setOnClickListener(this);
            }else{
                customerEmail.setVisibility(View.GONE);
            }

            String phoneStr = "";
            // The phone follows the same rule as email: falsified or null hides it.
            if (!offer.getWasPhoneNumberFalsified())
                if (OfferDetailsInfoSection.this.offer.getPhone() != null){
                    phoneStr = phoneStr +  OfferDetailsInfoSection.this.offer.getPhone();
                }
            if (phoneStr.length() > 0){
                customerPhone.setVisibility(View.VISIBLE);
                customerPhone.setText(phoneStr);
                customerPhone.setOnClickListener(this);
            }else{
                customerPhone.setVisibility(View.GONE);
            }

            String zipStr = "";
            if (offer.getZip() != null){
               zipStr =  zipStr + OfferDetailsInfoSection.this.offer.getZip();
            }
            if (zipStr.length() > 0){
                customerZip.setVisibility(View.VISIBLE);
                customerZip.setText(zipStr);
            }else{
                customerZip.setVisibility(View.GONE);
            }

            vehicle.setText(vehicleString);

            // Label and value are shown or hidden together. The value uses the replacement
            // information's own display string, and only when at least one replacement vehicle
            // exists.
            if (offer.getReplacementVehicleInformation() != null && offer.getReplacementVehicleInformation().getReplacementVehicles() != null &&
                offer.getReplacementVehicleInformation().getReplacementVehicles().size() > 0){
                replacementVehicleLabel.setVisibility(View.VISIBLE);
                replacementVehicle.setVisibility(View.VISIBLE);
                replacementVehicle.setText(offer.getReplacementVehicleInformation().displayString());

            }else{
                replacementVehicleLabel.setVisibility(View.GONE);
                replacementVehicle.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.customer_email){
                launchEmailIntent();
            }else if(view.getId() == R.id.customer_phone){
                // Passes the offer's raw phone value and leaves placing the call to the listener.
                if (listener != null) listener.onPhoneCall(offer.getPhone());
            }
        }

        private void launchEmailIntent(){

            // Compose an email addressed to the customer
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            // The mailto: data limits the intent to email apps, and the address goes in
            // EXTRA_EMAIL as a one-element array, the form that extra takes.
            sendIntent.setData(Uri.parse("mailto:"));
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{offer.getUserEmail()});

            // resolveActivity is checked first so an intent no app can handle is never launched;
            // in that case an error dialog is shown instead.
            if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
                try {
                    context.startActivity(Intent.createChooser(sendIntent, "Send Email"));

                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{

                // The dialog is not cancelable, so it closes only through OK, and the failure is
                // logged at that tap rather than when the dialog appears.
                AlertDialog dialog =
                new AlertDialog.Builder(context)
                       .setTitle(R.string.default_error_header)
                       .setMessage(R.string.default_error_message)
                       .setCancelable(false)
                       .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialogInterface, int i) {
                               Exception exception = new RuntimeException("Email intent failed to resolve package manager");
                               String message = "Info Page failed to send feedback";
                               IcoLogger.e(exception, message);
                           }
                       }).create();

                       dialog.show();
            }

        }

    }
}
