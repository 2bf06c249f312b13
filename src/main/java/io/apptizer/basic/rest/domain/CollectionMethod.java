/*
 * Two ways only: the customer collects the order, or it is delivered.
 */
package io.apptizer.basic.rest.domain;

/**
 * How an order is collected.
 */
public enum CollectionMethod {

    PICK_UP, DELIVERY
}
