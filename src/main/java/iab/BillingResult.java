/*
 * Pairs a response code with a message built from the caller's text and getResponseDesc.
 */
package iab;

/**
 * The outcome of a billing step: a response code (0 is success; the store's codes are positive,
 * the helper's own are -1001 and below) and a message that names it.
 */
public final class BillingResult {
    public final int responseCode;
    public final String message;

    public BillingResult(String message, int responseCode) {
        this.responseCode = responseCode;
        // A null or blank message uses the description alone; otherwise the description is
        // appended, for example ("Unable to buy item", 7) gives "Unable to buy item (response:
        // Item Already Owned)".
        if (message == null || message.trim().length() == 0) {
            this.message = BillingHelper.getResponseDesc(responseCode);
        } else {
            this.message = message + " (response: " + BillingHelper.getResponseDesc(responseCode) + ")";
        }
    }

    @Override
    public String toString() {
        return "BillingResult: " + message;
    }
}
