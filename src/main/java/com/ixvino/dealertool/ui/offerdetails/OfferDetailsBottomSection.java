/*
 * Renders a single row at the bottom of the offer details list, holding a terms text with tappable
 * phrases and a switch showing the offer's in-progress lock. The view holder builds the linked
 * text when it is created and decides then whether the lock row is visible. Each bind resets the
 * switch from the offer and reattaches a listener that forwards user toggles to
 * SwitcherSlideListener. A toggle is not written back to the offer here, so the next bind shows
 * offer.getInProgressLock() again.
 */
package com.ixvino.dealertool.ui.offerdetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;
import com.ixvino.dealertool.utils.CCSContainer;
import com.ixvino.dealertool.utils.CustomClickableSpan;

import java.util.ArrayList;
import java.util.Arrays;

public class OfferDetailsBottomSection extends StatelessSection {

    private final Context context;
    private final Offer offer;
    /**
     * Receives each user toggle of the lock switch; when null, toggles are dropped.
     */
    private final SwitcherSlideListener listener;
    private final String searchType;
    private final boolean isFromDashboard;

    public interface SwitcherSlideListener {
        void onSwitcherClick(boolean isChecked);
    }

    public OfferDetailsBottomSection(Context context, SwitcherSlideListener listener, Offer selectedOffer, String searchType, boolean isFromDashboard){
        // Only an item layout is set, with no header or footer resource.
        super(new SectionParameters.Builder(R.layout.offer_details_bottom_section_item).build());

        this.context = context;
        this.listener = listener;
        this.offer = selectedOffer;
        this.searchType = searchType;
        this.isFromDashboard = isFromDashboard;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // A failure while binding is printed and swallowed, leaving the switch as the recycled
        // view last had it.
        try {
            itemHolder.updateViewState();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getContentItemsTotal() {
        // Always exactly one row: the terms text and the switch.
        return 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private SwitchCompat touchIdSwitch;
        private TextView bottomDesc;
        private LinearLayout keepInProgressLayout;

        public ItemViewHolder(View view) {
            super(view);
            touchIdSwitch = itemView.findViewById(R.id.touchidswitch);
            bottomDesc = itemView.findViewById(R.id.bottomdesc);
            keepInProgressLayout = itemView.findViewById(R.id.keepinprogreeslayout);

            boolean clickTerms = false;

            ArrayList<String> strings = new ArrayList<>();
            ArrayList<String> links = new ArrayList<>();
            ArrayList<CustomClickableSpan.CustomClickableSpanType> types = new ArrayList<>();

            // The three lists are built index-aligned with two entries each, pairing every
            // tappable phrase with its link and span type.
            strings.addAll(new ArrayList<>(Arrays.asList(new String[]{"here", "KBB.com."})));
            links.addAll(new ArrayList<>(Arrays.asList(new String[]{"http://www.kbb.com/company/terms-of-service/#termsAndConditions", "http://www.kbb.com"})));
            types.addAll(new ArrayList<>(Arrays.asList(new CustomClickableSpan.CustomClickableSpanType[]{CustomClickableSpan.CustomClickableSpanType.ForOfferDetailsPage,
                                                                                                         CustomClickableSpan.CustomClickableSpanType.ForOfferDetailsPage})));

            CCSContainer ccsContainer = new CCSContainer(context.getString(R.string.offer_details_terms_cond),
                                                         strings,
                                                         links,
                                                         types,
                                                         clickTerms);

            CustomClickableSpan.setCustomSpannableString(context, bottomDesc, ccsContainer);

            // The && binds tighter than ||, so the row is hidden for an incoming search type, or
            // whenever the screen was not opened from the dashboard. It is shown only for a
            // dashboard opening whose search type is null or not "incoming". Visibility is fixed
            // once per holder, not on each bind.
            if (searchType != null && searchType.equals("incoming") || !isFromDashboard) {
                keepInProgressLayout.setVisibility(View.GONE);
            }
            else {
                keepInProgressLayout.setVisibility(View.VISIBLE);
            }

        }


        public void updateViewState() throws Exception {
            // Clearing the listener first keeps setChecked from firing the previous listener,
            // which would report this programmatic reset to the caller as a user toggle.
            touchIdSwitch.setOnCheckedChangeListener(null);
            touchIdSwitch.setChecked(offer.getInProgressLock());
            touchIdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (listener != null) listener.onSwitcherClick(isChecked);
                }
            });
        }
    }
}
