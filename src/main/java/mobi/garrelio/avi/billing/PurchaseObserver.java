/*
 * Game code subclasses this to receive billing answers. BillingService calls the package-private
 * post methods, and each wraps its arguments in a Runnable on the handler. The abstract callbacks
 * therefore run later on the handler's looper thread, whichever thread posted them.
 */
package mobi.garrelio.avi.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Hears the billing service's answers. BillingService posts each one through the handler, so they
 * run on the thread that made it.
 */
public abstract class PurchaseObserver {
    /**
     * Package-private because BillingService takes its application context from this activity in
     * its constructor, so it must not be null.
     */
    final Activity mActivity;
    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode);

    /**
     * supported is final so the Runnable can capture it; onBillingSupported runs when the
     * handler's looper reaches the message, not during this call.
     */
    void postBillingSupported(final boolean supported) {
        mHandler.post(new Runnable() {
            public void run() {
                onBillingSupported(supported);
            }
        });
    }

    void postRestoreTransactionsResponse(final BillingService.RestoreTransactions request,
            final Consts.ResponseCode responseCode) {
        mHandler.post(new Runnable() {
            public void run() {
                onRestoreTransactionsResponse(request, responseCode);
            }
        });
    }
}
