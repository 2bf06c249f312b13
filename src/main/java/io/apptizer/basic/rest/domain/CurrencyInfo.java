/*
 * Both values are read-only; they are set only when an answer is parsed into this class, and are
 * null if absent.
 */
package io.apptizer.basic.rest.domain;

/**
 * A currency: its ISO code and the symbol shown with prices.
 */
public class CurrencyInfo {

    private String code;
    private String symbol;

    public String getCode() {
        return code;
    }

    public String getSymbol() {
        return symbol;
    }
}
