/*
 * Reacts to billing service callbacks by updating global flags in ApplicationEnvironment. When
 * billing is reported supported, it first asks BillingUtil to restore past transactions if that
 * has not yet succeeded, then records support. Each purchase state change recomputes the
 * full-version flag from the purchase database. A successful restore response persists the
 * initialized status, so later support callbacks skip the restore; purchase responses are only
 * logged.
 */
package mobi.garrelio.avi.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import mobi.garrelio.avi.billing.util.BillingUtil;
import mobi.garrelio.avi.engine.ApplicationEngine;
import mobi.garrelio.avi.engine.ApplicationEnvironment;

public class GarreLioPurchaseObserver extends PurchaseObserver {

    public GarreLioPurchaseObserver(Activity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    public void onBillingSupported(boolean supported) {
        Log.i("PurchaseObserver", "supported: " + supported);
        if (supported){
           // The restore request is issued before the support flag is set, and only while the
           // stored initialized status is still false.
           BillingUtil.restoreDatabase();
           ApplicationEnvironment.isBillingSupported = true;
        }else{
        	ApplicationEnvironment.isBillingSupported = false;
        }
    }

    @Override
    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload) {
        Log.i("PurchaseObserver", "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
    	// The flag is re-read from the whole purchase database rather than derived from itemId or
    	// purchaseState, so any item's change refreshes it.
    	ApplicationEnvironment.isFullVersion = ApplicationEngine.mPurchaseDatabase.isPurchaseFullVersion();
    }

    @Override
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode) {
        Log.d("PurchaseObserver", request.mProductId + ": " + responseCode);
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            Log.i("PurchaseObserver", "purchase was successfully sent to server");
        } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
            Log.i("PurchaseObserver", "user canceled purchase");
        } else {
            Log.i("PurchaseObserver", "purchase failed");
        }
    }

    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode) {
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            Log.d("PurchaseObserver", "completed RestoreTransactions request");
            // After this the stored status is true, and restoreDatabase stops requesting restores;
            // on error it stays unset and the next supported callback tries again.
            BillingUtil.modifyDBInitializedStatus(true);
        } else {
			Log.d("PurchaseObserver", "RestoreTransactions error: " + responseCode);
        }
    }
}
