/*
 * Immutable holder for one purchase receipt, keeping its order id, receipt JSON and signature
 * together for the resend flow.
 */
package net.talveren.asdk.billing;

public class ReceiptData {

    private final String orderId;
    private final String json;
    private final String signature;

    public ReceiptData(final String orderId, final String json, final String signature) {
        this.orderId = orderId;
        this.json = json;
        this.signature = signature;
    }

    public String getJson() {
        return json;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSignature() {
        return signature;
    }
}
