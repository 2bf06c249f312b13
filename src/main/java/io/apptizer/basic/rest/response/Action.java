/*
 * Describes what an announcement tap leads to: a category id, a news action with an external link
 * or page content, a promo code, or a list of product strings. The class only reads its fields,
 * and any reference field may be null.
 */
package io.apptizer.basic.rest.response;

import java.util.List;

/**
 * What tapping an announcement does.
 */
public class Action {

    private String categoryId;
    private CallInAction newsAction;
    private String newsExternalLink;
    private String newsPageContent;
    private String promoCode;
    private List<String> products;

    public String getCategoryId() {
        return categoryId;
    }

    public CallInAction getNewsAction() {
        return newsAction;
    }

    public String getNewsExternalLink() {
        return newsExternalLink;
    }

    public String getNewsPageContent() {
        return newsPageContent;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public List<String> getProducts() {
        return products;
    }

    /**
     * EXTERNAL and INTERNAL pick between the link and the page content as the news target; nested,
     * so it is written Action.CallInAction.
     */
    public enum CallInAction {
        EXTERNAL, INTERNAL
    }
}
