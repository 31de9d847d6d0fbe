/*
 * A mutable holder for one reference example: a name, a description and a drawable resource id,
 * plus a reverse-visibility flag. The three-argument constructor always clears the flag, and only
 * the four-argument one can set it. The no-argument constructor leaves name and description null,
 * drawableRes at 0 (equal to DRAWABLE_NONE) and the flag false.
 */
package com.ixvino.dealertool.ui.conditionreport.data;

public class ConditionExample {
    /**
     * Stored in drawableRes to mean there is no image, since Android never assigns 0 as a resource
     * id.
     */
    public final static int DRAWABLE_NONE = 0;

    private String name;
    private String description;
    private int drawableRes;
    /**
     * This field is package-private, unlike the other fields, so classes in this package can read
     * or write it without the accessors.
     */
    boolean isReverseVisibility;

    public ConditionExample() {
    }

    public ConditionExample(String name, String description, int drawableRes) {
        this.name = name;
        this.description = description;
        this.drawableRes = drawableRes;
        this.isReverseVisibility = false;
    }

    public ConditionExample(String name, String description, int drawableRes, boolean isReverseVisibility) {
        this.name = name;
        this.description = description;
        this.drawableRes = drawableRes;
        this.isReverseVisibility = isReverseVisibility;
    }

    public boolean isReverseVisibility() {
        return isReverseVisibility;
    }

    public void setReverseVisibility(boolean reverseVisibility) {
        isReverseVisibility = reverseVisibility;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }
}
