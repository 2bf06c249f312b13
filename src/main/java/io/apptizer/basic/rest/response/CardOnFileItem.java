package io.apptizer.basic.rest.response;

/**
 * The card stored on file for a purchase.
 */
public class CardOnFileItem {
}
