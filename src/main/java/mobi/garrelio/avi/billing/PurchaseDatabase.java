package mobi.garrelio.avi.billing;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Purchases in SQLite, one row per product with its purchase state. The game writes no row: no
 * purchase flow runs, so the full version is never bought here.
 */
public class PurchaseDatabase extends SQLiteOpenHelper {
    public static final String TABLE = "purchased";
    public static final String PRODUCT_ID = "product_id";
    /** A Consts.PurchaseState name. */
    public static final String STATE = "state";
    /** The full version is sold under its package's name, as on the store page. */
    public static final String FULL_VERSION_PRODUCT_ID = "mobi.garrelio.avi.full";

    public PurchaseDatabase(Context context) {
        super(context, "purchase.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + PRODUCT_ID + " TEXT PRIMARY KEY, " + STATE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isPurchaseFullVersion() {
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT COUNT(*) FROM " + TABLE + " WHERE " + PRODUCT_ID + " = ? AND " + STATE + " = ?",
                new String[] { FULL_VERSION_PRODUCT_ID, Consts.PurchaseState.PURCHASED.name() }) > 0;
    }
}
