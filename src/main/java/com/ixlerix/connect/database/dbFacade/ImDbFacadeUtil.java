/*
 * Upserts contact rows into a named table inside one SQLite transaction, keyed by the jid column.
 * An existing row gets only its photoUrl refreshed, while a new jid gets the full row inserted.
 */
package com.ixlerix.connect.database.dbFacade;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.database.XingeConnectDb;

import java.util.List;

public class ImDbFacadeUtil {
    /**
     *@brief method info: specially for update roster photoUrl in database
     *@param contentValues all contact info
     */
    public static void InsertOrUpdateWithValues(String tableName,List<ContentValues> contentValues) {

        final SQLiteDatabase db = XingeConnectDb.getDB();
        db.beginTransaction();
        try {
            for (ContentValues value : contentValues) {
                String[] conditionArgs = new String[]{value.getAsString("jid")};
                ContentValues tmp = new ContentValues();
                tmp.put("photoUrl", value.getAsString("photoUrl"));
                // Updates only photoUrl on rows whose jid matches; result is true when no row
                // matched, as for a jid not yet in the table.
                boolean result = db.updateWithOnConflict(tableName, tmp, "jid=?", conditionArgs, SQLiteDatabase.CONFLICT_REPLACE) == 0;
                if(result) {
                    // CONFLICT_IGNORE skips an insert that would break a table constraint instead
                    // of failing the whole batch.
                    db.insertWithOnConflict(tableName, null, value, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            // The exception is rethrown after logging; because setTransactionSuccessful was never
            // reached, endTransaction in finally rolls back every row written by this call.
            throw e;
        } finally {
            db.endTransaction();
        }
    }
}
