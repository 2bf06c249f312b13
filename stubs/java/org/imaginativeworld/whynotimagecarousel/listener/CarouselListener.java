// Stand-in for CarouselListener of the "whynotimagecarousel" image carousel library, which is not available here.
package org.imaginativeworld.whynotimagecarousel.listener;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

/**
 * Callbacks of an ImageCarousel. This stand-in shows every slide as its image and calls only onClick.
 */
public interface CarouselListener {

    ViewBinding onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent);

    void onBindViewHolder(ViewBinding binding, CarouselItem item, int position);

    void onLongClick(int position, CarouselItem dataObject);

    void onClick(int position, CarouselItem dataObject);
}
