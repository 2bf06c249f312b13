// Stand-in for CarouselItem of the "whynotimagecarousel" image carousel library, which is not available here:
// one slide, its image URL and a string map that travels with it.
package org.imaginativeworld.whynotimagecarousel.model;

import java.util.Map;

/**
 * One carousel slide.
 */
public class CarouselItem {

    private final String imageUrl;
    private final Map<String, String> headers;

    public CarouselItem(String imageUrl, Map<String, String> headers) {
        this.imageUrl = imageUrl;
        this.headers = headers;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
