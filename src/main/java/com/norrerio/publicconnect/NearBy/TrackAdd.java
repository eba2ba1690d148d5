/*
 * Keeps tracking rows in a local SQLite table; each row holds an offer id, a type, a from number
 * and a d_id under an auto-incremented key. The helper creates the table the first time the
 * database is opened. The add methods insert one row, getalltrack reads every row back,
 * getclickcount counts the rows and deleteid removes one row by key. Each of these methods opens
 * the database and closes it before returning.
 */
package com.norrerio.publicconnect.NearBy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TrackAdd extends SQLiteOpenHelper {
    //initial database
    static final String DB_NAME = "TRACKADD.DB";
    static final int DB_VERSION = 1;

    public static final String TABLE_NAME = "TRACKADD";
    public static final String _ID = " _id";
    public static final String OFFERID = "offerid";
    public static final String TYPE = "type";
    public static final String FROMNO = "fromno";
    public static final String DID = "d_id";

    /**
     * The column order here fixes the cursor indexes 0 to 4 that getalltrack reads.
     */
    private static final String CREATE_TABLE = "create table " + TABLE_NAME + "(" + _ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + OFFERID + " TEXT, " + TYPE + " TEXT, " +
            FROMNO + " TEXT, " + DID + " TEXT);";


    public TrackAdd(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table with all its rows and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }

    /**
     * Copies the four fields of the model into a new row; SQLite assigns the key.
     */
    public void addoffertrack(OfferTrackodel offerTrackodel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(OFFERID, offerTrackodel.getOfferid());
        values.put(TYPE, offerTrackodel.getType());
        values.put(FROMNO, offerTrackodel.getCallfrom());
        values.put(DID, offerTrackodel.getDid());

        db.insert(TABLE_NAME, null, values);

        db.close(); // Closing database connection
    }

    /**
     * Writes the same four columns as addoffertrack.
     */
    public void addClicktrack(OfferTrackodel offerTrackodel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(OFFERID, offerTrackodel.getOfferid());
        values.put(TYPE, offerTrackodel.getType());
        values.put(FROMNO, offerTrackodel.getCallfrom());
        values.put(DID, offerTrackodel.getDid());

        db.insert(TABLE_NAME, null, values);

        db.close(); // Closing database connection
    }

    public List<OfferTrackodel> getalltrack() {
        List<OfferTrackodel> offerlist = new ArrayList<OfferTrackodel>();
        String selectQuery = " SELECT * FROM " + TrackAdd.TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                OfferTrackodel offerTrackodel = new OfferTrackodel();
                // The key is read as text and parsed back to an int.
                offerTrackodel.setId1(Integer.parseInt(cursor.getString(0)));
                offerTrackodel.setOfferid(cursor.getString(1));
                offerTrackodel.setType(cursor.getString(2));
                offerTrackodel.setCallfrom(cursor.getString(3));
                offerTrackodel.setDid(cursor.getString(4));
                offerlist.add(offerTrackodel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return offerlist;
    }

    /**
     * Counts every row in the table, whatever its type.
     */
    public int getclickcount() {
        String selectQuery = " SELECT * FROM " + TrackAdd.TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        db.close();
        return cnt;
    }

    public void deleteid(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches the key column against the given id as a bound argument; an id that matches no
        // row deletes nothing.
        db.delete(TABLE_NAME, _ID + " = ?", new String[]{id});
        db.close();
        Log.d("deleteid", id);
    }

}
