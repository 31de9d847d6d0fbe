/*
 * Holds the settings for building an ImageClickable in code and carries values back from it. The
 * view reads the title, image ids, sample id, area codes and hasMoldingTrim during setup, so these
 * must be set before the view is constructed. The touch handler is fetched on each tap and may be
 * set later. After setup the view stores its top main image here, and the molding image too when
 * molding trim was requested.
 */
package com.ixvino.dealertool.ui.conditionreport.common;

import android.widget.ImageView;

import java.util.List;

public class ImageClickableInfo {

    private String title;
    private Integer mainImageAddressId;
    private Integer maskedImageAddressId;
    private Integer sampleId;
    /**
     * Non-null turns on tap-to-area mapping for the main image.
     */
    private List<String> areaCodes;
    private ImageClickableInfo.OnTouchImageAreaHandler onTouchImageAreaHandler;
    private boolean hasMoldingTrim;
    /**
     * Null until an ImageClickable has been built from this object.
     */
    private ImageView mainImage;
    /**
     * Set only when hasMoldingTrim was true at setup; otherwise it stays null.
     */
    private ImageView moldingImage;

    public ImageClickableInfo(String title,
                              Integer mainImageAddressId,
                              Integer maskedImageAddressId,
                              Integer sampleId,
                              List<String> areaCodes) {

        this.title = title;
        this.mainImageAddressId = mainImageAddressId;
        this.maskedImageAddressId = maskedImageAddressId;
        this.sampleId = sampleId;
        this.areaCodes = areaCodes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getMainImageAddressId() {
        return mainImageAddressId;
    }

    public Integer getMaskedImageAddressId() {
        return maskedImageAddressId;
    }

    public Integer getSampleId() {
        return sampleId;
    }

    public List<String> getAreaCodes() {
        return areaCodes;
    }

    public ImageClickableInfo.OnTouchImageAreaHandler getOnTouchImageAreaHandler() {
        return onTouchImageAreaHandler;
    }

    public void setOnTouchImageAreaHandler(OnTouchImageAreaHandler onTouchImageAreaHandler) {
        this.onTouchImageAreaHandler = onTouchImageAreaHandler;
    }

    public interface OnTouchImageAreaHandler {
        /**
         * areaName is the mapped code or "molding", img is the touched image, and index is the
         * mapper's entry for that code.
         */
        void onTouch(String areaName, boolean isMolding, ImageView img, Integer index);
    }

    public boolean hasMoldingTrim() {
        return hasMoldingTrim;
    }

    public void setHasMoldingTrim(boolean hasMoldingTrim) {
        this.hasMoldingTrim = hasMoldingTrim;
    }

    public ImageView getMainImage() {
        return mainImage;
    }

    public void setMainImage(ImageView mainImage) {
        this.mainImage = mainImage;
    }

    public ImageView getMoldingImage() {
        return moldingImage;
    }

    public void setMoldingImage(ImageView moldingImage) {
        this.moldingImage = moldingImage;
    }
}
