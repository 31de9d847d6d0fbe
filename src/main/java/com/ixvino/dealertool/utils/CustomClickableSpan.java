/*
 * Turns parts of a TextView's text into tappable links. setCustomSpannableString finds each search
 * string from a CCSContainer in the full text and attaches a CustomClickableSpan carrying the
 * matching link and page type. That type decides both how the span is drawn in updateDrawState and
 * what a tap does in onClick. Taps reach the spans only through LinkMovementMethod, which is
 * skipped whenever any ForVehicleOptionPage span is present, leaving the whole text as styled but
 * non-clickable.
 */
package com.ixvino.dealertool.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.faq.FaqActivity;

public class CustomClickableSpan extends ClickableSpan {

    public enum CustomClickableSpanType
    {
        ForLoginPage_Privacy,
        ForForgotPasswordPage_Privacy,
        ForInfoPage_Ico_Offer,
        ForInfoPage_ATC_Downlod,
        ForInfoPage_Privacy,
        ForInfoPage_Terms_Use,
        ForInfoPage_FAQ,
        ForNewOfferPage,
        ForVehicleOptionPage,
        ForOfferDetailsPage
    }
    private String link;
    private CustomClickableSpanType forPageType;
    private Context context;

    /**
     * Reads the three CCSContainer lists by the same index m, so they must line up one-to-one.
     */
    public static void setCustomSpannableString ( Context context, TextView textView, CCSContainer ccsContainer )
    {
        SpannableString spannableStr = new SpannableString(ccsContainer.getFullString());
        String str0 = spannableStr.toString();

        SpannableString hintSpannable = new SpannableString(spannableStr);

        boolean isIcoOfferOptionPage = false;

        for(int m = 0; m < ccsContainer.getSearchStrings().size(); m++)
        {
            // indexOf finds only the first occurrence. For example, in "Read our Privacy Policy"
            // the search "Privacy Policy" gives start 9 and end 23. A string missing from the text
            // gives -1, and setSpan then throws IndexOutOfBoundsException.
            int start = str0.indexOf(ccsContainer.getSearchStrings().get(m));
            int end = start + ccsContainer.getSearchStrings().get(m).length();

            // EXCLUSIVE_EXCLUSIVE keeps the link from spreading to text inserted at either edge.
            hintSpannable.setSpan( new CustomClickableSpan(context, ccsContainer.getSearchStringLinks().get(m), ccsContainer.getForTypes().get(m)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The bold span uses INCLUSIVE_EXCLUSIVE, so text inserted at its start would also be
            // bold.
            if(ccsContainer.getTextBold())
                hintSpannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Once any span is of the vehicle option type the flag stays true for the rest of the
            // loop.
            if(ccsContainer.getForTypes().get(m) == CustomClickableSpanType.ForVehicleOptionPage && !isIcoOfferOptionPage)
                isIcoOfferOptionPage = true;
        }

        textView.setText(hintSpannable);
        // A transparent highlight hides the background flash on a tapped span.
        textView.setHighlightColor(Color.TRANSPARENT);

        // Without LinkMovementMethod the TextView does not route touches to ClickableSpans, so no
        // link in this text fires, not just the vehicle option ones.
        if(!isIcoOfferOptionPage)
        {
            textView.setEnabled(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public CustomClickableSpan( Context context, String link, CustomClickableSpanType forPageType) {
        super();
        this.link = link;
        this.context = context;
        this.forPageType = forPageType;
    }

    @Override
    public void onClick(View widget) {
        // The market: URI needs an app that handles it. When none is installed,
        // ActivityNotFoundException sends the user to the web page instead.
        if(this.forPageType == CustomClickableSpanType.ForInfoPage_ATC_Downlod)
        {
            try
            {
                context.startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse (Constants.ATC_ANDROID_APP_STORE_LINK)));
            }
            catch (android.content.ActivityNotFoundException anfe)
            {
                context.startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse (Constants.ATC_ANDROID_APP_WEB_LINK)));
            }
        }
        else if(this.forPageType == CustomClickableSpanType.ForInfoPage_Terms_Use )
        {
            // Terms of use and FAQ both open FaqActivity. The ISFORFAQ extra is false here and
            // true for the FAQ type.
            Intent intent = new Intent (context, FaqActivity.class);
            intent.putExtra("ISFORFAQ", false);
            context.startActivity (intent);
        }
        else if(this.forPageType == CustomClickableSpanType.ForInfoPage_FAQ )
        {
            Intent intent = new Intent (context, FaqActivity.class);
            intent.putExtra("ISFORFAQ", true);
            context.startActivity (intent);
        }
        else
        {
            // Every other type opens its own link with ACTION_VIEW, while vehicle option spans do
            // nothing on tap.
            if(this.forPageType != CustomClickableSpanType.ForVehicleOptionPage)
            {
                try
                {
                    Intent browserIntent = new Intent (Intent.ACTION_VIEW, Uri.parse (this.link));
                    context.startActivity (browserIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    // With no activity for the URI, the tap has no visible effect beyond the
                    // logged stack trace.
                    e.printStackTrace ();
                }
            }
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The underline is removed for every type after the default link styling is applied.
        ds.setUnderlineText(false);
        if(this.forPageType == CustomClickableSpanType.ForLoginPage_Privacy)
        {
            ds.setColor(ContextCompat.getColor(context, R.color.colorWhite));
        }
        else if(this.forPageType == CustomClickableSpanType.ForVehicleOptionPage)
        {
            // Vehicle option text is struck through in the warning color. Every type not named
            // above gets colorcontrolactivated.
            ds.setStrikeThruText(true);
            ds.setColor(ContextCompat.getColor(context, R.color.fp_warning_color));
        }
        else
        {
            ds.setColor(ContextCompat.getColor(context, R.color.colorcontrolactivated));
        }
    }
}
