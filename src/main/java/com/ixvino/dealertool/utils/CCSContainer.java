/*
 * Holds the inputs for CustomClickableSpan.setCustomSpannableString: the full text and three lists
 * read by the same index. The m-th search string gets the m-th link and the m-th span type, so the
 * link and type lists must be at least as long as searchStrings. The bold flag applies to every
 * matched substring.
 */
package com.ixvino.dealertool.utils;

import java.util.List;

public class CCSContainer
{
    private String fullString;
    private List<String> searchStrings;
    private List<String> searchStringLinks;
    private List<CustomClickableSpan.CustomClickableSpanType> forTypes;
    /**
     * Boxed flag that is unboxed when spans are set, so a null value throws there.
     */
    private Boolean isTextBold;

    public CCSContainer ( String fullString, List<String> searchStrings, List<String> searchStringLinks, List<CustomClickableSpan.CustomClickableSpanType> forTypes, Boolean isTextBold )
    {
        this.fullString = fullString;
        this.searchStrings = searchStrings;
        this.searchStringLinks = searchStringLinks;
        this.forTypes = forTypes;
        this.isTextBold = isTextBold;
    }

    public String getFullString ()
    {
        return fullString;
    }
    public List<String> getSearchStrings ()
    {
        return searchStrings;
    }
    public List<String> getSearchStringLinks () { return searchStringLinks; }

    public List<CustomClickableSpan.CustomClickableSpanType> getForTypes () { return forTypes; }
    public Boolean getTextBold () { return isTextBold; }
}
