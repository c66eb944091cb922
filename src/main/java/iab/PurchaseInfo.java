/*
 * A plain holder whose mutable fields are the purchase id, the payload and the time.
 */
package iab;

/**
 * One purchase as the store reports it; purchaseTime is in epoch milliseconds.
 */
public final class PurchaseInfo {
    public String purchaseId;
    public String developerPayload;
    public long purchaseTime;
}
