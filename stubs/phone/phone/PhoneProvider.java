// Stand-in for the phone's media store and contacts providers (Robolectric has neither): one
// SQLite database per registration, a table per authority, a trailing /<id> meaning that row.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class PhoneProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data, title, _size, mime_type,"
				+ " is_ringtone, is_notification, is_alarm, is_music)");
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name, custom_ringtone)");
		return true;
	}

	@Override
	public void shutdown() {
		db.close();
	}

	private static String table(Uri uri) {
		return uri.getAuthority().endsWith(MediaStore.AUTHORITY) ? "audio" : "contacts";
	}

	private static String where(Uri uri, String selection) {
		return TextUtils.isDigitsOnly(uri.getLastPathSegment())
				? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		return TextUtils.isDigitsOnly(uri.getLastPathSegment())
				? DatabaseUtils.appendSelectionArgs(selectionArgs,
						new String[] { uri.getLastPathSegment() }) : selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs),
				null, null, sortOrder);
	}

	/**
	 * Any URI under the contacts authority takes a plain row insert here. The platform contacts
	 * provider refuses inserts on the aggregate contacts URI and builds those rows from raw
	 * contacts.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		try (Cursor cursor = query(uri, new String[] { "mime_type" }, null, null, null)) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}
}
