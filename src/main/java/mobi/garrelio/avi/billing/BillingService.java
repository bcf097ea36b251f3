package mobi.garrelio.avi.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.security.SecureRandom;

/**
 * Talks to the store's billing service, which it reaches by binding to it. Where the binding
 * fails, or brings no service, the observer hears that billing is unsupported, and the game sends
 * the player to the store page instead.
 */
public class BillingService implements ServiceConnection {
    private static final String TAG = "BillingService";
    private static final String STORE_PACKAGE = "com.android.vending";
    private static final String BILLING_INTENT = "com.android.vending.billing.MarketBillingService.BIND";
    private static final String BILLING_DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

    /** A purchase request; its answer names the product. */
    public static class RequestPurchase {
        public String mProductId;
    }

    /** A request to resend the purchases the store has on record. */
    public static class RestoreTransactions {
    }

    private final PurchaseObserver mObserver;
    private final Context mContext;
    private IBinder mService;

    public BillingService(PurchaseObserver observer) {
        mObserver = observer;
        mContext = observer.mActivity.getApplicationContext();
    }

    /**
     * Binds to the store's billing service and asks it whether billing is supported. The answer
     * reaches the observer's onBillingSupported.
     */
    public void checkBillingSupported() {
        boolean bound;
        try {
            bound = mContext.bindService(new Intent(BILLING_INTENT).setPackage(STORE_PACKAGE), this,
                    Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "can't bind to the store's billing service", e);
            bound = false;
        }
        if (!bound) {
            mObserver.postBillingSupported(false);
        }
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = service;
        Bundle response = sendRequest("CHECK_BILLING_SUPPORTED", new Bundle());
        mObserver.postBillingSupported(response != null
                && response.getInt("RESPONSE_CODE", -1) == Consts.ResponseCode.RESULT_OK.ordinal());
    }

    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    /**
     * Asks the store to resend the purchases it has on record, and hands its answer to the
     * observer. Returns false when no store service is bound.
     */
    public boolean restoreTransactions() {
        Bundle request = new Bundle();
        request.putLong("NONCE", new SecureRandom().nextLong());
        Bundle response = sendRequest("RESTORE_TRANSACTIONS", request);
        if (response == null) {
            return false;
        }
        Consts.ResponseCode[] codes = Consts.ResponseCode.values();
        int code = response.getInt("RESPONSE_CODE", -1);
        mObserver.postRestoreTransactionsResponse(new RestoreTransactions(),
                code >= 0 && code < codes.length ? codes[code] : Consts.ResponseCode.RESULT_ERROR);
        return true;
    }

    /** One call of the store service's sendBillingRequest(Bundle); null when it can't be made. */
    private Bundle sendRequest(String method, Bundle request) {
        if (mService == null) {
            return null;
        }
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", mContext.getPackageName());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(BILLING_DESCRIPTOR);
            data.writeInt(1);
            request.writeToParcel(data, 0);
            mService.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } catch (RemoteException e) {
            Log.e(TAG, method + " failed", e);
            return null;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
