// Stand-in for ImageCarousel of the "whynotimagecarousel" image carousel library, which is not available here:
// a horizontally scrolling row of the slides' images, one screen wide each; a tap on a slide goes to the
// listener's onClick. No auto-play, indicators or custom slide views.
package org.imaginativeworld.whynotimagecarousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import org.imaginativeworld.whynotimagecarousel.listener.CarouselListener;
import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

import java.util.List;

import util.ImageLoader;

/**
 * Shows a list of image slides side by side in a horizontal scroller.
 */
public class ImageCarousel extends FrameLayout {

    private final LinearLayout slides;
    private CarouselListener carouselListener;

    public ImageCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        slides = new LinearLayout(context);
        slides.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(slides, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroller, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Nothing here plays by itself, so there is nothing to pause or resume with the lifecycle.
     */
    public void registerLifecycle(LifecycleOwner lifecycleOwner) {
    }

    public void setCarouselListener(CarouselListener carouselListener) {
        this.carouselListener = carouselListener;
    }

    /**
     * Replaces the slides with one image per item.
     */
    public void setData(List<CarouselItem> data) {
        slides.removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            final CarouselItem item = data.get(i);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(v -> {
                if (carouselListener != null) {
                    carouselListener.onClick(position, item);
                }
            });
            slides.addView(image, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.loadImage(getContext(), item.getImageUrl(), image);
        }
    }
}
