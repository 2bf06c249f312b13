package io.apptizer.basic.rest.domain;

/**
 * The customer record that the user update answers with.
 */
public class ConsumerUserEntry {
}
