/*
 * Read as an element of the favourites list, which RestClient.getList parses with a List type of
 * this class; price is a plain double and is 0 when the JSON omits it.
 */
package io.apptizer.basic.rest.domain;

/**
 * A product the customer marked as a favourite.
 */
public class ConsumerFavouriteProduct {

    private String productId;
    private String name;
    private String thumbImage;
    private double price;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public double getPrice() {
        return price;
    }
}
