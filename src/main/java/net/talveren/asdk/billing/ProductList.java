package net.talveren.asdk.billing;

/**
 * The coin products' titles. Nothing in the SDK loads the platform's product list, so a product
 * is known by its id.
 */
final class ProductList {
    /**
     * The id itself is the title, null included.
     */
    static String findProductTitle(String productId) {
        return productId;
    }
}
