/*
 * Embeds a trade-in web page in a single row, passing the offer's zip, vehicle id, mileage, offer
 * price, option ids, condition and guid as query parameters. Each holder builds and loads the page
 * once, registers a JavaScript bridge, and injects an observer script after each page finish. The
 * script reports whether a ModalWindow element is present, and the bridge stores that in
 * isWebViewNeededScrollable. Every touch on the WebView forwards that flag to the callback, so the
 * parent can stop intercepting touches while a modal is open. The onWebViewScroll listener is
 * handed the WebView whenever a holder is created.
 */
package com.ixvino.dealertool.ui.offerdetails;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.Offer;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.ixvino.dealertool.ui.sectionedrecyclerviewadapter.StatelessSection;
import com.ixvino.dealertool.utils.DateFormatter;

public class OfferDetailsWebviewSection extends StatelessSection {

    /**
     * Shared by all holders of this section and rebuilt from scratch by each holder's first bind.
     */
    String webViewURL  = null;
    private final Context context;
    private final Offer offer;
    /**
     * Written from the JavaScript bridge, whose methods Android calls off the UI thread, and read
     * by the touch listener on the UI thread, hence volatile.
     */
    private volatile boolean isWebViewNeededScrollable ;
    Callback callback;
    private final onWebViewScroll listener;
    String dateTime;


    public interface Callback {
        void requestDisallowInterceptTouchEvent(boolean requestDisallowInterceptTouchEvent);
    }

    public OfferDetailsWebviewSection(Context context, final Offer offer,onWebViewScroll listener, Callback callback) {
        super(new SectionParameters.Builder(R.layout.offer_details_webview_section_item)
                .build());
        this.callback = callback;
        this.context = context;
        this.offer = offer;
        this.listener = listener;
        // Captured once here, so the trade-in text shows when the section was built, not when it
        // was bound.
        this.dateTime = DateFormatter.priceAdvisorTradeInRangeDateTime();
        this.isWebViewNeededScrollable=false;

    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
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
         * The initializers run after super(itemView), so itemView is already set.
         */
        private WebView webView = itemView.findViewById(R.id.offerdetails_webview);
        private TextView tradeIn = itemView.findViewById(R.id.trade_in_range);
        private boolean isPageLoaded = false;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            // JavaScript is needed for the page, for the injected observer and for the bridge
            // calls.
            webView.getSettings().setJavaScriptEnabled(true);
            listener.setWebViewScroll(webView);
        }

        public void updateViewState(Offer offerDetails) throws Exception {

            // Set on every bind, unlike the page load below.
            tradeIn.setText("Trade-in Range valid as of "+ dateTime);

            // The page is built and loaded only on the first bind of each holder. Later binds
            // only refresh the trade-in text.
            if (isPageLoaded) {
                return;
            } else {
                isPageLoaded = true;
                webViewURL = "https://pauc.syndication.kbb.com/priceadvisorusedcar/tradein";
                webViewURL = webViewURL + "?APIKey=YOUR_API_KEY";
                webViewURL = webViewURL + "&DisplayICO=true";
                webViewURL = webViewURL + "&DisplayTI=false";
                webViewURL = webViewURL + "&DisplayLegal=false";
                webViewURL = webViewURL + "&BackgroundColor=transparent";

                // Each value goes through String.valueOf and then Uri.encode, so a null value is
                // sent as the text "null".
                webViewURL = webViewURL + "&ZipCode=" + Uri.encode(String.valueOf(offerDetails.getZip()));
                webViewURL = webViewURL + "&VehicleId=" + Uri.encode(String.valueOf(offerDetails.getVehicleInformation().getVehicleId()));
                webViewURL = webViewURL + "&Mileage="+ Uri.encode(String.valueOf(offerDetails.getVehicleInformation().getMileage()));
                webViewURL = webViewURL + "&InstantCashOffer=" + Uri.encode(String.valueOf(offerDetails.getOfferPrice()));
                // The comma is passed as an allowed character, so separators in the options string
                // stay literal instead of becoming %2C.
                webViewURL = webViewURL + "&OptionIds=" +  Uri.encode(String.valueOf(offerDetails.getSelectionOptions()), ",");
                webViewURL = webViewURL + "&Condition=" +  Uri.encode(String.valueOf(offerDetails.getChoosenKBBCondition()));
                webViewURL = webViewURL + "&OfferID=" +  Uri.encode(String.valueOf(offerDetails.getOfferGuid()));
                webView.loadUrl(webViewURL);
                webView.addJavascriptInterface(new JSInterface(), "JSInterface");
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Returning true cancels every navigation the page starts, so links never
                        // leave the loaded page inside this WebView.
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {

                        if (webView != null) {
                            // The observer watches only direct children of body, so a ModalWindow
                            // added deeper in the page does not fire it.
                            webView.loadUrl("javascript:var observer = new MutationObserver(function(mutations) {" +
                                    "var modalElement = document.getElementById('ModalWindow');" +
                                    "if(modalElement) {  JSInterface.onModalClose(true);" +
                                    "} else {  JSInterface.onModalClose(false);" +
                                    "}" +
                                    "});" +
                                    "observer.observe(document.body, {childList: true});");
                        }
                        super.onPageFinished(view, url);
                    }
                });
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false still lets the WebView handle the touch itself.
                        callback.requestDisallowInterceptTouchEvent(isWebViewNeededScrollable);
                        return false;
                    }
                });
            }
        }
    }

    public class JSInterface {
        @JavascriptInterface
        public void onModalClose(String show) {
            //Boolean value sent as string,
            //convert it into a boolean
            isWebViewNeededScrollable = "true".equals(show);
        }
    }

    /**
     * Receives each holder's WebView from the ItemViewHolder constructor.
     */
    public interface onWebViewScroll {
        void setWebViewScroll(WebView webView);
    }
}
