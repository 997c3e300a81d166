/*
 * Reads and writes notification rows. A row whose reply column holds the text 'null' starts a
 * thread, and every other row points at its parent's _id through reply. load and loadAll fill the
 * inherited items list with one entry per thread, using loadThread to pick the newest reply and
 * count the replies. loadThreadItems, getNew, exists and setRead run narrower queries on the
 * inherited db, opening it only when it is not open, so db must already be non-null from an
 * earlier open. The overloads that take a DatabaseHelper or SQLiteDatabase work on that database
 * instead.
 */
package com.app.ujirani.controllers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Log;

import com.app.ujirani.database.DatabaseHelper;
import com.app.ujirani.models.Notification;

import java.util.ArrayList;
import java.util.List;

public class NotificationController extends Controller<Notification> {

    /**
     * The base constructor sets the table and queries, then the overridden load fills items at
     * once.
     */
    public NotificationController(String tableName) {
        super(tableName);
        load();
    }

    /**
     * Leaves db, TABLE_NAME and items unset, so only the overloads that receive their own helper
     * or database work without an earlier open.
     */
    public NotificationController() {
        super();
    }

    @Override
    protected void load() {
        // super.load opens db, which makes it non-null for the isOpen check below. It also runs a
        // select-all whose cursor is replaced here.
        super.load();
        d("loading..[Notification]");
        // Thread starters store the literal text 'null' in reply, not SQL NULL, hence the string
        // comparison. Highest ids come first.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE reply='null' ORDER BY _id DESC ";

        if (!db.isOpen()) {
            open();
        }
        cursor = db.rawQuery(selectQuery, null);
        try {
            while (cursor.moveToNext()) {
                Notification n = new Notification();
                d("all: load:====================================================");
                n.id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                n.message = cursor.getString(cursor.getColumnIndex("message"));
                n.contact_id = cursor.getString(cursor.getColumnIndex("sender"));
                n.reply_id = cursor.getString(cursor.getColumnIndex("reply"));
                n.account_id = cursor.getString(cursor.getColumnIndex("account"));
                n.status = cursor.getInt(cursor.getColumnIndex("status"));
                n.contact_name = cursor.getString(cursor.getColumnIndex("name"));
                n.contact_photo = cursor.getString(cursor.getColumnIndex("photo"));
                n.sent_at = cursor.getString(cursor.getColumnIndex("sent_at"));
                n.type = Notification.getDatePeriod(Notification.getDateFromSentAt(n.sent_at));
                n.duration = Notification.getDateDifference(Notification.getDateFromSentAt(n.sent_at));
                // A fixed host prefix is cut from photo values so only the remainder is kept;
                // other values pass through unchanged. A null photo throws here, which ends the
                // loop through the catch below.
                if (n.contact_photo.startsWith("http://203.0.113.10")) {
                    n.contact_photo = n.contact_photo.replace("http://203.0.113.10", "");
                }
                d("all: load: " + n.message);

                // Example: a starter with status 1 and three replies, two of them with status 1,
                // gives total 3 and unread 2. The branch below then sets num_replies 3 and
                // num_unread 3 on the newest reply.
                Bundle b = loadThread(n.id);
                // When the thread has replies, its newest reply stands for the whole thread in the
                // list. Without replies the starter itself is listed, with total and unread both
                // 0.
                if (b.containsKey("item") && b.getSerializable("item") != null) {
                    Notification newestReply = (Notification) b.getSerializable("item");
                    newestReply.num_replies = b.getInt("total");
                    newestReply.num_unread = b.getInt("unread");
                    // The starter's own status 1 is added so it counts together with its replies.
                    if (n.status == 1) {
                        newestReply.num_unread = newestReply.num_unread + 1;
                    }
                    d("all: load:stats:" + newestReply.num_replies + ": unread:" + newestReply.num_unread);
                    d("all: load:" + newestReply.toString());
                    items.add(newestReply);
                } else {
                    n.num_replies = b.getInt("total");
                    n.num_unread = b.getInt("unread");
                    if (n.status == 1) {
                        n.num_unread = n.num_unread + 1;
                    }
                    d("all: load:replies:" + n.num_replies + ": unread:" + n.num_unread);
                    d("all: load:" + n.toString());
                    items.add(n);
                }
                d("all: load:end:====================================================");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Releases the cursor field and the shared database opened for this scan.
        close();
    }

    /**
     * false returns the list from the last load without querying; true rebuilds it through
     * loadAll.
     */
    public ArrayList<Notification> getItems(boolean isforced) {
        if (!isforced) {
            return items;
        } else {
            return loadAll();
        }
    }

    /**
     * Builds the same thread summary as load and returns it. It clears items first so repeated
     * calls do not append duplicates. db must already be non-null, since the isOpen check
     * dereferences it.
     */
    protected ArrayList<Notification> loadAll() {
        d("loading..[Notification]");
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE reply='null' ORDER BY _id DESC ";

        items.clear();

        if (!db.isOpen()) {
            open();
        }
        cursor = db.rawQuery(selectQuery, null);
        try {
            while (cursor.moveToNext()) {
                Notification n = new Notification();
                d("all: load:====================================================");
                n.id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                n.message = cursor.getString(cursor.getColumnIndex("message"));
                n.contact_id = cursor.getString(cursor.getColumnIndex("sender"));
                n.reply_id = cursor.getString(cursor.getColumnIndex("reply"));
                n.account_id = cursor.getString(cursor.getColumnIndex("account"));
                n.status = cursor.getInt(cursor.getColumnIndex("status"));
                n.contact_name = cursor.getString(cursor.getColumnIndex("name"));
                n.contact_photo = cursor.getString(cursor.getColumnIndex("photo"));
                n.sent_at = cursor.getString(cursor.getColumnIndex("sent_at"));
                n.type = Notification.getDatePeriod(Notification.getDateFromSentAt(n.sent_at));
                n.duration = Notification.getDateDifference(Notification.getDateFromSentAt(n.sent_at));
                if (n.contact_photo.startsWith("http://203.0.113.10")) {
                    n.contact_photo = n.contact_photo.replace("http://203.0.113.10", "");
                }
                d("all: load: " + n.message);

                Bundle b = loadThread(n.id);
                if (b.containsKey("item") && b.getSerializable("item") != null) {
                    Notification newestReply = (Notification) b.getSerializable("item");
                    newestReply.num_replies = b.getInt("total");
                    newestReply.num_unread = b.getInt("unread");
                    if (n.status == 1) {
                        newestReply.num_unread = newestReply.num_unread + 1;
                    }
                    d("all: load:stats:" + newestReply.num_replies + ": unread:" + newestReply.num_unread);
                    d("all: load:" + newestReply.toString());
                    items.add(newestReply);
                } else {
                    n.num_replies = b.getInt("total");
                    n.num_unread = b.getInt("unread");
                    if (n.status == 1) {
                        n.num_unread = n.num_unread + 1;
                    }
                    d("all: load:replies:" + n.num_replies + ": unread:" + n.num_unread);
                    d("all: load:" + n.toString());
                    items.add(n);
                }
                d("all: load:end:====================================================");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        close();
        return items;
    }

    /**
     * Summarises the replies whose reply column equals id in a Bundle: total is the number of
     * replies, unread is the number with status 1, and item is the newest reply when at least one
     * exists.
     */
    public Bundle loadThread(String id) {
        d("all: loadThread: loading for " + id);
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE reply= ? ORDER BY _id DESC ";

        if (!db.isOpen()) {
            open();
        }
        Cursor threadCursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        int count = 0, numRead = 0;
        // Each reply raises count, but only status 1 raises numRead, which is stored under unread.
        while (threadCursor.moveToNext()) {
            int status = threadCursor.getInt(threadCursor.getColumnIndex("status"));
            String m = threadCursor.getString(threadCursor.getColumnIndex("message"));
            d("all: loadThread: " + m + "-:" + status);
            if (status == 1) {
                numRead = numRead + 1;
            }
            count++;
        }

        Bundle b = new Bundle();
        // The counting pass leaves the cursor past the end, so moveToFirst rewinds it. With DESC
        // order, the first row is the reply with the highest _id. With no replies, item stays
        // absent from the Bundle, which callers test with containsKey.
        if (threadCursor.moveToFirst()) {
            String m;
            Notification n = new Notification();
            m = threadCursor.getString(threadCursor.getColumnIndex("message"));
            n.id = threadCursor.getString(threadCursor.getColumnIndex(BaseColumns._ID));
            n.message = m;
            n.contact_id = threadCursor.getString(threadCursor.getColumnIndex("sender"));
            n.reply_id = threadCursor.getString(threadCursor.getColumnIndex("reply"));
            n.account_id = threadCursor.getString(threadCursor.getColumnIndex("account"));
            n.status = threadCursor.getInt(threadCursor.getColumnIndex("status"));
            n.contact_name = threadCursor.getString(threadCursor.getColumnIndex("name"));
            n.contact_photo = threadCursor.getString(threadCursor.getColumnIndex("photo"));
            n.sent_at = threadCursor.getString(threadCursor.getColumnIndex("sent_at"));
            n.type = Notification.getDatePeriod(Notification.getDateFromSentAt(n.sent_at));
            n.duration = Notification.getDateDifference(Notification.getDateFromSentAt(n.sent_at));
            if (n.contact_photo.startsWith("http://203.0.113.10")) {
                n.contact_photo = n.contact_photo.replace("http://203.0.113.10", "");
            }
            b.putSerializable("item", n);
        }
        // The thread cursor is local and closed here, so the shared cursor field and db remain
        // usable by the load loop that called this.
        threadCursor.close();
        b.putInt("total", count);
        b.putInt("unread", numRead);
        d("all: loadThread: id: " + id + ": total-" + count + ": unread-" + numRead);
        return b;
    }

    /**
     * Returns the starter followed by its replies, oldest first: the starter matches on _id and
     * the replies match on reply, both bound to the same id. The shared database is closed
     * afterwards.
     */
    public List<Notification> loadThreadItems(String id) {

        List<Notification> threadItems = new ArrayList<Notification>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE _id= ? OR reply= ? ORDER BY _id ASC ";

        if (!db.isOpen()) {
            open();
        }
        cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(id)});
        while (cursor.moveToNext()) {
            Notification n = new Notification();
            n.id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
            n.message = cursor.getString(cursor.getColumnIndex("message"));
            n.contact_id = cursor.getString(cursor.getColumnIndex("sender"));
            n.reply_id = cursor.getString(cursor.getColumnIndex("reply"));
            n.account_id = cursor.getString(cursor.getColumnIndex("account"));
            n.status = cursor.getInt(cursor.getColumnIndex("status"));
            n.contact_name = cursor.getString(cursor.getColumnIndex("name"));
            n.contact_photo = cursor.getString(cursor.getColumnIndex("photo"));
            n.sent_at = cursor.getString(cursor.getColumnIndex("sent_at"));
            n.type = Notification.getDatePeriod(Notification.getDateFromSentAt(n.sent_at));
            n.duration = Notification.getDateDifference(Notification.getDateFromSentAt(n.sent_at));
            if (n.contact_photo.startsWith("http://203.0.113.10")) {
                n.contact_photo = n.contact_photo.replace("http://203.0.113.10", "");
            }
            d("load: loadThreadItems: " + n.toString());
            threadItems.add(n);
        }
        close();
        return threadItems;
    }


    /**
     * Uses the shared db and cursor field and closes only the cursor. db stays open, which save
     * depends on before its insert.
     */
    public boolean exists(String id) {
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + BaseColumns._ID + "=?";
        if (!db.isOpen()) {
            open();
        }
        cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Runs the same lookup against a caller-supplied database and table, and leaves that database
     * open.
     */
    public boolean exists(String id,SQLiteDatabase dbs, String tableName) {
        String sql = "SELECT * FROM " + tableName + " WHERE " + BaseColumns._ID + "=?";
        cursor = dbs.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;

    }

    /**
     * Opens db and inserts only when no row has f.id yet. An existing id returns false with
     * nothing written.
     */
    public boolean save(Notification f) {
        boolean saved = false;
        open();
        if (!exists(f.id)) {
            // create a content value
            ContentValues values = new ContentValues();
            values.put(BaseColumns._ID, f.id);
            values.put("message", f.message);
            values.put("sender", f.contact_id);
            values.put("reply", f.reply_id);
            values.put("name", f.contact_name);
            values.put("photo", f.contact_photo);
            values.put("sent_at", f.sent_at);
            values.put("account", f.account_id);
            values.put("status", f.status);
            values.put("created", f.getDateTime());
            d("all: saving: " + f.message + " :unread: " + f.status);
            // insert values into the table
            long id = db.insert(TABLE_NAME, null, values);
            close();
            // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so only a
            // real insert yields true.
            if (id != -1) {
                saved = true;
            }
        }
        return saved;
    }

    /**
     * The duplicate check reads Notification.TABLE while the insert writes tableName. With a null
     * helper the lookup throws, and the catch returns false.
     */
    public boolean save(Notification f, DatabaseHelper d, String tableName) {
        boolean saved = false;
        Log.d("GCM","start saving: "+f.status);
        try {
            SQLiteDatabase dbs=null;
            if(d!=null)
             dbs = d.getWritableDatabase();
            if (!exists(f.id,dbs,Notification.TABLE)) {
                Log.d("GCM","start saving: doesn't exist");
                // create a content value
                ContentValues values = new ContentValues();
                values.put(BaseColumns._ID, f.id);
                values.put("message", f.message);
                values.put("sender", f.contact_id);
                values.put("reply", f.reply_id);
                values.put("name", f.contact_name);
                values.put("photo", f.contact_photo);
                values.put("sent_at", f.sent_at);
                values.put("account", f.account_id);
                values.put("status", f.status);
                values.put("created", f.getDateTime());
                Log.d("GCM","all: saving: " + f.message + " :unread: " + f.status);
                // insert values into the table
                long id = dbs.insert(tableName, null, values);
                // The helper's database is closed only after an insert; the already-exists path
                // leaves it open.
                dbs.close();
                if (id != -1) {
                    saved = true;
                }
            }else{
                Log.d("GCM","start saving: exists");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return saved;
    }

    /**
     * Returns the name column of the row with this _id, or an empty string when no row matches.
     * The shared database is closed in both cases.
     */
    public String getParentNotification(String id) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE _id= ?";
        String name;
        if (!db.isOpen()) {
            open();
        }
        cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
            close();
            return name;
        }
        close();
        return "";
    }

    /**
     * Performs the same lookup on the helper's database and Notification.TABLE instead of
     * TABLE_NAME. It uses a local cursor, so the shared cursor field is untouched, and it closes
     * that database in both cases.
     */
    public String getParentNotification(String id,DatabaseHelper d) {

        String selectQuery = "SELECT  * FROM " + Notification.TABLE + " WHERE _id= ?";
        SQLiteDatabase dbs = d.getWritableDatabase();
        String name;
        Cursor cursor = dbs.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
            cursor.close();
            dbs.close();
            return name;
        }
        cursor.close();
        dbs.close();
        return "";
    }


    /**
     * Lists every row with status 1, starters and replies alike, newest first. It closes db
     * directly rather than through close, so the inherited cursor field is left as it was.
     */
    public List<Notification> getNew() {
        List<Notification> newItems = new ArrayList<Notification>();

        String selectQuery = "SELECT * FROM " + TABLE_NAME +
                " WHERE status = '1' ORDER BY _id DESC ";


        if (!db.isOpen()) {
            open();
        }
        Cursor unreadCursor = db.rawQuery(selectQuery, null);
        while (unreadCursor.moveToNext()) {
            Notification n = new Notification();
            n.id = unreadCursor.getString(unreadCursor.getColumnIndex(BaseColumns._ID));
            n.message = unreadCursor.getString(unreadCursor.getColumnIndex("message"));
            n.contact_id = unreadCursor.getString(unreadCursor.getColumnIndex("sender"));
            n.reply_id = unreadCursor.getString(unreadCursor.getColumnIndex("reply"));
            n.account_id = unreadCursor.getString(unreadCursor.getColumnIndex("account"));
            n.status = unreadCursor.getInt(unreadCursor.getColumnIndex("status"));
            n.contact_name = unreadCursor.getString(unreadCursor.getColumnIndex("name"));
            n.contact_photo = unreadCursor.getString(unreadCursor.getColumnIndex("photo"));
            n.sent_at = unreadCursor.getString(unreadCursor.getColumnIndex("sent_at"));
            n.type = Notification.getDatePeriod(Notification.getDateFromSentAt(n.sent_at));
            n.duration = Notification.getDateDifference(Notification.getDateFromSentAt(n.sent_at));
            d("all: " + n.id + ", " + n.contact_name + ", " + n.reply_id + ", " + n.sent_at + ", " + Notification.getDatePeriod(Notification.getDateFromSentAt(n.sent_at)));
            newItems.add(n);
        }
        unreadCursor.close();
        db.close();
        return newItems;
    }
    /**
     * Runs the same query on the helper's database and Notification.TABLE. With a null helper, dbs
     * stays null and the rawQuery call throws.
     */
    public List<Notification> getNew(DatabaseHelper d) {
        List<Notification> newItems = new ArrayList<Notification>();

        String selectQuery = "SELECT * FROM " + Notification.TABLE +
                " WHERE status = '1' ORDER BY _id DESC ";

        SQLiteDatabase dbs = null;
        if(d!=null)
         dbs = d.getWritableDatabase();

        Cursor unreadCursor = dbs.rawQuery(selectQuery, null);
        while (unreadCursor.moveToNext()) {
            Notification n = new Notification();
            n.id = unreadCursor.getString(unreadCursor.getColumnIndex(BaseColumns._ID));
            n.message = unreadCursor.getString(unreadCursor.getColumnIndex("message"));
            n.contact_id = unreadCursor.getString(unreadCursor.getColumnIndex("sender"));
            n.reply_id = unreadCursor.getString(unreadCursor.getColumnIndex("reply"));
            n.account_id = unreadCursor.getString(unreadCursor.getColumnIndex("account"));
            n.status = unreadCursor.getInt(unreadCursor.getColumnIndex("status"));
            n.contact_name = unreadCursor.getString(unreadCursor.getColumnIndex("name"));
            n.contact_photo = unreadCursor.getString(unreadCursor.getColumnIndex("photo"));
            n.sent_at = unreadCursor.getString(unreadCursor.getColumnIndex("sent_at"));
            n.type = Notification.getDatePeriod(Notification.getDateFromSentAt(n.sent_at));
            n.duration = Notification.getDateDifference(Notification.getDateFromSentAt(n.sent_at));
            d("all: " + n.id + ", " + n.contact_name + ", " + n.reply_id + ", " + n.sent_at + ", " + Notification.getDatePeriod(Notification.getDateFromSentAt(n.sent_at)));
            newItems.add(n);
        }
        unreadCursor.close();
        dbs.close();
        return newItems;
    }

    /**
     * Narrows getNew to the status-1 replies of one thread by binding id to the reply column; the
     * starter row itself is not returned.
     */
    public List<Notification> getNew(String id) {
        List<Notification> newItems = new ArrayList<Notification>();

        String selectQuery = "SELECT * FROM " + TABLE_NAME +
                " WHERE status = '1' AND reply=? ORDER BY _id DESC ";


        if (!db.isOpen()) {
            open();
        }
        Cursor unreadCursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        while (unreadCursor.moveToNext()) {
            Notification n = new Notification();
            n.id = unreadCursor.getString(unreadCursor.getColumnIndex(BaseColumns._ID));
            n.message = unreadCursor.getString(unreadCursor.getColumnIndex("message"));
            n.contact_id = unreadCursor.getString(unreadCursor.getColumnIndex("sender"));
            n.reply_id = unreadCursor.getString(unreadCursor.getColumnIndex("reply"));
            n.account_id = unreadCursor.getString(unreadCursor.getColumnIndex("account"));
            n.status = unreadCursor.getInt(unreadCursor.getColumnIndex("status"));
            n.contact_name = unreadCursor.getString(unreadCursor.getColumnIndex("name"));
            n.contact_photo = unreadCursor.getString(unreadCursor.getColumnIndex("photo"));
            n.sent_at = unreadCursor.getString(unreadCursor.getColumnIndex("sent_at"));
            n.type = Notification.getDatePeriod(Notification.getDateFromSentAt(n.sent_at));
            n.duration = Notification.getDateDifference(Notification.getDateFromSentAt(n.sent_at));
            d("all: " + n.id + ", " + n.contact_name + ", " + n.reply_id + ", " + n.sent_at + ", " + Notification.getDatePeriod(Notification.getDateFromSentAt(n.sent_at)));
            newItems.add(n);
        }
        unreadCursor.close();
        db.close();
        return newItems;
    }

    /**
     * Sets status to 0 on the starter and all its replies in one update and reports whether any
     * row changed. The database is left open.
     */
    public boolean setRead(String id) {

        ContentValues values = new ContentValues();
        values.put("status", "0");
        if (!db.isOpen()) {
            open();
        }
        // updating row
        int num = db.update(TABLE_NAME, values, "_id=? OR reply=?",
                new String[]{String.valueOf(id), String.valueOf(id)});
        if (num > 0) {
            return true;
        }
        return false;
    }

    /**
     * A null where clause updates every row. The result is false only when the table has no rows.
     */
    public boolean setAllRead() {

        ContentValues values = new ContentValues();
        values.put("status", "0");
        if (!db.isOpen()) {
            open();
        }
        // updating row
        int num = db.update(TABLE_NAME, values, null, null);
        if (num > 0) {
            return true;
        }
        return false;
    }
    /**
     * Removes every row with raw SQL. Unlike the base delete, it neither clears items nor closes
     * db.
     */
    public void deleteAll() {
        String selectQuery = "DELETE FROM " + TABLE_NAME;
        if (!db.isOpen()) {
            open();
        }
        db.execSQL(selectQuery);
    }
}
