package com.zenbefen.android.factory.views.slide;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One page of a SlideImageView: the picture filling the page.
 */
public class SlideImageViewItem extends FrameLayout {
    private ImageView imageView;

    public SlideImageViewItem(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }
}
