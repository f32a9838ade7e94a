/*
 * Holds one line of a payment request. The item ID, name, unit price and quantity are fixed at
 * construction. The description and image URL are optional, set only afterwards through setters,
 * and stay null until then.
 */
package net.talveren.asdk.api.wallet;

/**
 * Payment item in payment request.
 */
public final class PaymentItem {
    String itemId;
    String itemName;
    String description;
    String imageUrl;
    double unitPrice;
    int quantity;

    public PaymentItem(final String itemId, final String itemName, final double unitPrice, final int quantity) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.unitPrice = unitPrice;
        this.quantity = quantity;
    }

    /**
     * @return description
     */
    public final String getDescription() {
        return description;
    }

    /**
     * @return image URL
     */
    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return item ID
     */
    public final String getItemId() {
        return itemId;
    }

    /**
     * @return item name
     */
    public final String getItemName() {
        return itemName;
    }

    /**
     * @return quantity
     */
    public final int getQuantity() {
        return quantity;
    }

    /**
     * @return unit price
     */
    public final double getUnitPrice() {
        return unitPrice;
    }

    /**
     * Description and image URL are not constructor arguments, so these setters are the only way
     * to fill them. The matching getters return null if the setters were never called.
     */
    public final void setDescription(final String description) {
        this.description = description;
    }

    public final void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
