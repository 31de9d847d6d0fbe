/*
 * A vertical compound view that shows a title, a see-example text and stacked images whose taps
 * become area codes. It is built from XML attributes or from an ImageClickableInfo. setup inflates
 * the layout and fills its children by index. With an info object it also wires a touch listener
 * that asks ColorImageAreaMapper for the tapped area and passes the code to the info's handler.
 * The created image views are handed back to the info object, and an optional molding frame is
 * filled and wired the same way.
 */
package com.ixvino.dealertool.ui.conditionreport.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvino.dealertool.R;

public class ImageClickable  extends LinearLayout {

    /**
     * Kept so that a listener set after construction still reaches txtSeeExample; setup runs
     * inside the constructor, so this field is still null at that point.
     */
    View.OnClickListener onTextSeeExampleClick;
    TextView txtSeeExample;

    public ImageClickable(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs, null);
    }

    public ImageClickable(Context context, ImageClickableInfo imageClickableInfo) {
        super(context, null);
        setup(context, null, imageClickableInfo);
    }

    /**
     * Fills the two stacked ImageViews of the FrameLayout at nodeIndex: child 0 gets the second id
     * argument and child 1 gets the first, and the result lists child 1 then child 0. setup passes
     * the main id first, so element 0 is the view showing the main image and element 1 is the one
     * showing the mask, which is the order handleTouchingImageEvent expects.
     */
    private ImageView[] setImageResources(Integer nodeIndex, Integer maskedImageAddressId, Integer mainImageAddressId) {

        FrameLayout frameImage = (FrameLayout) getChildAt(nodeIndex);
        ImageView mainImage = (ImageView) frameImage.getChildAt(0);
        mainImage.setImageResource(mainImageAddressId);

        ImageView maskedImage = (ImageView) frameImage.getChildAt(1);
        maskedImage.setImageResource(maskedImageAddressId);

        return new ImageView[]{maskedImage, mainImage};
    }

    /**
     * Once setup has run, the listener goes straight onto the see-example text, replacing any
     * earlier one.
     */
    public void setOnTextSeeExampleClick(View.OnClickListener onTextSeeExampleClick) {
        this.onTextSeeExampleClick = onTextSeeExampleClick;

        if (this.txtSeeExample != null) {
            this.txtSeeExample.setOnClickListener(onTextSeeExampleClick);
        }
    }

    private void setup(Context context, AttributeSet attrs, ImageClickableInfo imageClickableInfo) {

        // Inflate layout
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflating with attachToRoot true adds the layout's views to this LinearLayout, and every
        // getChildAt index below counts those children. The layout must keep the title, the
        // see-example row, the image frame and the molding frame in that order, or the casts fail.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.image_clickable,this, true);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ImageClickable,
                0, 0);

        // Read attributes (indexes into R.styleable.ImageClickable)
        String title = imageClickableInfo != null ? imageClickableInfo.getTitle() : a.getString(7);
        // mainImageAddressId
        Integer mainImageAddressId = imageClickableInfo != null ? imageClickableInfo.getMainImageAddressId() : a.getResourceId(1, 0);
        // maskedImageAddressId
        Integer maskedImageAddressId = imageClickableInfo != null ? imageClickableInfo.getMaskedImageAddressId() : a.getResourceId(3, 0);

        // sampleId
        Integer sampleId =  imageClickableInfo != null ? imageClickableInfo.getSampleId() : a.getResourceId(6, 0);

        // Title - children(0)
        TextView txtTitle = (TextView) getChildAt(0);
        txtTitle.setText(title);

        // see sample - children(1).children(1)
        LinearLayout seeSample = (LinearLayout) getChildAt(1);
        txtSeeExample = (TextView) seeSample.getChildAt(1);
        // The see-example text takes the sample resource id as its view id, so a click listener
        // receives a view whose id is the sample id.
        txtSeeExample.setId(sampleId);
        txtSeeExample.setOnClickListener(this.onTextSeeExampleClick);

        ImageView[] mainImages = setImageResources(2, mainImageAddressId, maskedImageAddressId);

        // Attach main_image
        if (imageClickableInfo != null) {
            imageClickableInfo.setMainImage(mainImages[0]);
        }

        // Handling user image touch event
        if (imageClickableInfo != null && imageClickableInfo.getAreaCodes() != null) {
            // Only the info path with area codes gets a touch listener; views built from XML never
            // map taps.
            this.handleTouchingImageEvent(mainImages, imageClickableInfo, false);
        }

        // molding_trim
        if (imageClickableInfo != null && imageClickableInfo.hasMoldingTrim()) {
            // Uses the fourth child frame with the fixed molding drawables, and taps on it report
            // the area "molding" instead of a mapped code.
            ImageView[] moldingImages = setImageResources(3, R.drawable.ic_molding, R.drawable.ic_molding_mask);
            this.handleTouchingImageEvent(moldingImages, imageClickableInfo, true);

            // Attach molding image
            imageClickableInfo.setMoldingImage(moldingImages[0]);
        }

        a.recycle();
    }

    /**
     * Installs a listener on mapImages[0] that acts when the finger lifts. For plain images the
     * area code is the mapper's answer for the mask view and the tap's x and y. For molding the
     * code is fixed. A non-null code goes to the info's handler together with the index the mapper
     * stores for it.
     */
    private void handleTouchingImageEvent(final ImageView[] mapImages, final ImageClickableInfo imageClickableInfo, final boolean isMolding) {

        final ColorImageAreaMapper mapper = new ColorImageAreaMapper(imageClickableInfo.getAreaCodes());
        final ImageView mainImage = mapImages[0];
        final ImageView maskImage = mapImages[1];

        mainImage.setOnTouchListener((view, motionEvent) -> {

            // Make sure the map image be loaded
            if (maskImage == null || maskImage == null) {
                return false;
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                // Get the x and y coordinates
                String areaCode;
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();

                if (!isMolding) {
                    areaCode = mapper.GetClickableArea(maskImage, x, y);
                }
                else {
                    areaCode = "molding";
                }

                // Return clicked area
                if (areaCode != null && imageClickableInfo.getOnTouchImageAreaHandler() != null) {

                    imageClickableInfo.getOnTouchImageAreaHandler().onTouch(areaCode, isMolding, mapImages[0], (Integer) mapper.getAreaIndexMapper().get(areaCode));
                }
            }

            // Returning true for every event past the mask check, ACTION_DOWN included, keeps the
            // later ACTION_UP coming to this listener.
            return true;
        });
    }
}
