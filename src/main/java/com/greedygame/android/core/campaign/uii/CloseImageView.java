package com.greedygame.android.core.campaign.uii;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for a close control. Its content description is "Close" unless the layout gives one.
 */
public class CloseImageView extends ImageView {

    public CloseImageView(Context context) {
        super(context);
        init();
    }

    public CloseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (getContentDescription() == null) {
            setContentDescription("Close");
        }
    }
}
