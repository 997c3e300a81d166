/*
 * Model for one pushed message, also used as a section header row, plus the table schema and date
 * helpers around it. Push handling builds instances from JSON and stores them through the
 * CREATE_TABLE columns; list code can tag each with a TODAY, YESTERDAY or EARLIER period from
 * getDatePeriod and pick one group with sortNotification. It is Serializable so it can travel in
 * intent extras.
 */
package com.app.ujirani.models;

import android.text.format.DateUtils;

import com.app.ujirani.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Notification implements Serializable {
    //db constants
    public static String TABLE = "notifications_table";
    public static final String COL_ID = "_id";
    public static final String COL_NAME = "name";
    public static final String COL_PHOTO = "photo";
    public static final String COL_MESSAGE = "message";
    public static final String COL_SENDER = "sender";
    public static final String COL_STATUS = "status";
    public static final String COL_ACCOUNT = "account";
    public static final String COL_ATTACHMENT = "attachment";
    public static final String COL_REPLY = "reply";
    public static final String COL_SENT_AT = "sent_at";
    public static final String COL_CREATED = "created";
    /**
     * Arguments fill the placeholders in order, so reply is the last column, after created; _id is
     * unique, so storing the same message id twice breaks the constraint.
     */
    public static final String CREATE_TABLE = String.format(Locale.getDefault(),
            "CREATE TABLE %s " +
                    "(%s TEXT NOT NULL UNIQUE," + // id of the notification
                    "%s TEXT NOT NULL," + // notification name
                    "%s TEXT," + // notification photo
                    "%s TEXT," + // notification message
                    "%s TEXT," + // notification sender
                    "%s TEXT," + // notification status
                    "%s TEXT," + // notification account
                    "%s TEXT NOT NULL," + // when notification was sent
                    "%s DATETIME," + // when notification was added
                    "%s TEXT)", // reply string.
            TABLE, COL_ID, COL_NAME, COL_PHOTO, COL_MESSAGE, COL_SENDER, COL_STATUS, COL_ACCOUNT, COL_SENT_AT, COL_CREATED, COL_REPLY);
    /**
     * Zero marks a normal message, one marks a header made by the three-argument constructor.
     */
    public int notificationType = 0;
    public int childCount = 0;
    public int icon = R.drawable.ic_app_icon;
    public String id, contact_id,reply_id, message, attachment, sent_at;
    public String contact_photo;
    public TYPE type;
    public String contact_name;
    public String duration;
    public int num_replies = 0;
    public int num_unread = 0;
    public int status;
    public String account_id;

    public Notification() {
        // account_id is still null here, so the chain leaves every listed string null.
        sent_at = contact_photo = message = reply_id = contact_id = contact_name = id = account_id;
        status = 0;
    }

    public Notification(String id, String message, String contact_id, String reply_id, String account_id,
                        String name, String photo, String date) {
        super();
        this.id = id;
        this.message = message;
        this.contact_id = contact_id;
        this.reply_id = reply_id;
        this.account_id = account_id;
        contact_name = name;
        sent_at = date;
        contact_photo = photo;

        // The photo must not be null. A link starting with the fixed host prefix is cut down to
        // the remaining path.
        if (contact_photo.startsWith("http://203.0.113.10")) {
            contact_photo = contact_photo.replace("http://203.0.113.10", "");
        }

    }

    public Notification(boolean isHeader, String date, int num) {
        // For a header the message field holds the date label and childCount the number of items
        // under it.
        message = date;
        if (isHeader) {
            notificationType = 1;
        }

        childCount = num;
    }

    @Override
    public String toString() {
        return id + ", " + contact_name + ", " + message + ", " + status;
    }

    public String getDateTime() {
        // Formats the current time, not any field of this object.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static Date getDateFromString(String date) {
        Date d = null;
        try {
            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // Null when the text does not match the pattern.
        return d;
    }

    public static Date getDateFromSentAt(String date) {
        Date d = null;
        try {
            // Day-first pattern with an AM/PM marker; text that does not parse gives null.
            d = new SimpleDateFormat("dd/MM/yyyy HH:mma", Locale.getDefault()).parse(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        return d;
    }

    //time distance
    public static String getDateDifference(Date dateCompareOne) {
        // The input must not be null; the result is a phrase relative to now, as the platform
        // formats it.
        return DateUtils.getRelativeTimeSpanString(dateCompareOne.getTime()).toString();
    }

    public static TYPE getDatePeriod(Date dateCompareOne) {
        TYPE noteType;
        if (DateUtils.isToday(dateCompareOne.getTime())) {
            noteType = TYPE.TODAY;
        } else {
            Calendar yesterday = Calendar.getInstance();
            // Comparing both year and day-of-year keeps the check right across a new year, where
            // yesterday falls in the previous year.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            Calendar c = Calendar.getInstance();
            c.setTime(dateCompareOne);
            if (yesterday.get(Calendar.YEAR) ==
                    (c.get(Calendar.YEAR))
                    && yesterday.get(Calendar.DAY_OF_YEAR) ==
                    c.get(Calendar.DAY_OF_YEAR)) {
                noteType = TYPE.YESTERDAY;
            } else {
                noteType = TYPE.EARLIER;
            }
        }

        return noteType;
    }

    public enum TYPE {
        TODAY, YESTERDAY, EARLIER
    }

    public static List<Notification> sortNotification(List<Notification> list, TYPE type) {
        // Filters rather than sorts: keeps the items whose type equals the requested one, in their
        // original order; a null list yields an empty one.
        List<Notification> mlist = new ArrayList<>();
        if (list != null) {
            for (Notification item : list) {
                if (item.type == type) {
                    mlist.add(item);
                }
            }
        }
        return mlist;
    }


}
