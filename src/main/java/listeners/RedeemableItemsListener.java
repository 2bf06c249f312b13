/*
 * Callback that CartHelper.updateCartViewWithRedeemableItem calls on the main thread, with the
 * same list it was given after any new stamp lines were added.
 */
package listeners;

import java.util.List;

import io.apptizer.basic.util.helper.dao.CartItem;

/**
 * Told when the cart's redeemable reward items have been looked up.
 */
public interface RedeemableItemsListener {

    void onRedeemableItemsChanged(List<CartItem> changedItems);
}
