/*
 * Serializes each product item with Gson's tree API as an object with id, quantity and item_price.
 * It returns the compact array string.
 */
package utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import io.apptizer.basic.rest.domain.FacebookProductItem;

/**
 * Writes the content parameter of Facebook checkout events.
 */
public class FacebookContentFormatter {

    /** For example [{"id":"p1","quantity":2,"item_price":4.5}]. */
    public static String format(List<FacebookProductItem> items) {
        // An empty item list gives "[]"; entries keep the order of the input list.
        JsonArray content = new JsonArray();
        for (FacebookProductItem item : items) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", item.getProductId());
            entry.addProperty("quantity", item.getQuantity());
            entry.addProperty("item_price", item.getItemPrice());
            content.add(entry);
        }
        return content.toString();
    }
}
