package stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the system call log (authority call_log), holding the calls the host part adds.
 * Answers the newest entries, sorted by date descending, of the number given as the selection's
 * argument (the selection is taken to be "number=?"), or of every number when there is none. A
 * Bundle query reads only the SQL selection arguments and the limit, as the system's log does; the
 * other query form takes the limit from the sort order "date DESC LIMIT n".
 */
public class CallLogProvider extends ContentProvider {
    private final List<Object[]> rows = new ArrayList<>();

    /** The host's part: a call the log now holds (date in ms since the epoch, duration in s). */
    public synchronized void addCall(String number, long date, int duration) {
        rows.add(new Object[]{number, date, duration});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        return newest(projection, args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                args.getInt(ContentResolver.QUERY_ARG_LIMIT, Integer.MAX_VALUE));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return newest(projection, selectionArgs, Integer.parseInt(sortOrder.replaceAll(".*LIMIT\\s+", "")));
    }

    private synchronized Cursor newest(String[] projection, String[] selectionArgs, int limit) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] row : rows)
            if (selectionArgs == null || row[0].equals(selectionArgs[0]))
                found.add(row);
        found.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : found.subList(0, Math.min(limit, found.size()))) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add("number", row[0]).add("date", row[1]).add("duration", row[2]);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
