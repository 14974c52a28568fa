package com.mimelor.rub.caps_tape.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mimelor.rub.caps_tape.beans.ContentListDisplayable;
import com.mimelor.rub.caps_tape.data.AppData;

import java.util.ArrayList;

/**
 * SQLite store of the user's favorites. A row holds the id and content type of one item; the
 * items themselves are looked up in {@link AppData}.
 */
public class FavoritesDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favorites.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_FAVORITES = "favorites";
    private static final String COLUMN_ROW_ID = "_id";
    private static final String COLUMN_ITEM_ID = "item_id";
    private static final String COLUMN_CONTENT_TYPE = "content_type";
    private static final String WHERE_ITEM = COLUMN_ITEM_ID + " = ? AND " + COLUMN_CONTENT_TYPE + " = ?";

    private static FavoritesDBHelper sInstance;

    private final Context mContext;

    private FavoritesDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Returns the helper shared by the whole application. Still usable after close(), the
     * database is reopened on the next access.
     */
    public static synchronized FavoritesDBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FavoritesDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The row id keeps the insertion order, the unique pair keeps one row per item
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " ("
                + COLUMN_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ITEM_ID + " INTEGER NOT NULL, "
                + COLUMN_CONTENT_TYPE + " INTEGER NOT NULL, "
                + "UNIQUE (" + COLUMN_ITEM_ID + ", " + COLUMN_CONTENT_TYPE + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    public void addFavorite(ContentListDisplayable item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ITEM_ID, item.getId());
        values.put(COLUMN_CONTENT_TYPE, item.getContentType());
        // An item added twice keeps its first row and position
        getWritableDatabase().insertWithOnConflict(TABLE_FAVORITES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeFavorite(ContentListDisplayable item) {
        getWritableDatabase().delete(TABLE_FAVORITES, WHERE_ITEM, whereArgs(item));
    }

    public boolean isFavorite(ContentListDisplayable item) {
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITES, new String[]{COLUMN_ROW_ID},
                WHERE_ITEM, whereArgs(item), null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the favorite items in the order they were added. Items missing from the current
     * data are left out.
     */
    public ArrayList<ContentListDisplayable> getFavorites() {
        ArrayList<ContentListDisplayable> favorites = new ArrayList<>();
        AppData appData = AppData.getExistingInstance(mContext);
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITES,
                new String[]{COLUMN_ITEM_ID, COLUMN_CONTENT_TYPE}, null, null, null, null, COLUMN_ROW_ID);
        try {
            while (cursor.moveToNext()) {
                ContentListDisplayable item = findItem(appData, cursor.getInt(0), cursor.getInt(1));
                if (item != null) {
                    favorites.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return favorites;
    }

    private static ContentListDisplayable findItem(AppData appData, int id, int contentType) {
        switch (contentType) {
            case ContentListDisplayable.TYPE_LIST_ITEM:
                return appData.getListItem(id);
            case ContentListDisplayable.TYPE_DETAILS_METHOD_PAGE:
                return appData.getDetailsPage(id);
            case ContentListDisplayable.TYPE_DETAILS_HANDLINGS_PAGE:
                return appData.getHandlingPage(id);
            case ContentListDisplayable.TYPE_SCIENCE_ITEM:
                return appData.getScienceItem(id);
            case ContentListDisplayable.TYPE_SCIENCE_PAGE:
                return appData.getSciencePage(id);
            default:
                return null;
        }
    }

    private static String[] whereArgs(ContentListDisplayable item) {
        return new String[]{String.valueOf(item.getId()), String.valueOf(item.getContentType())};
    }
}
