/*
 * Names a single place, the cross-sell list at checkout.
 */
package enums;

/**
 * Where product recommendations are shown.
 */
public enum RecommendationType {
    CROSS_SELL_CHECKOUT
}
