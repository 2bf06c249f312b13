package io.apptizer.basic.rest.request;

/**
 * Request body that stores the card of a purchase on file.
 */
public class SaveCardOnFIleRequest {
}
