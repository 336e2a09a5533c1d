/*
 * Shows every contact the provider returns in a list sorted by display name. Tapping a row writes
 * the launching intent's data string into that contact's custom ringtone column, shows a
 * confirmation toast and closes the activity.
 */
package com.tm.Ring.Indian;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/**
 * Lists the contacts by name; a tap gives that contact the ringtone passed as the intent data.
 */
public class ChooseContactActivity extends ListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter uses the _ID column as each row's id, which is the id that onListItemClick
		// receives. The cursor is handed to the adapter and is not closed here.
		Cursor cursor = getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, null, null,
				Contacts.DISPLAY_NAME);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
				new String[] { Contacts.DISPLAY_NAME }, new int[] { android.R.id.text1 }, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ContentValues values = new ContentValues();
		values.put(Contacts.CUSTOM_RINGTONE, getIntent().getDataString());
		// The row id is the contact's _ID, so appending it to the contacts URI makes the update
		// target that one contact only.
		getContentResolver().update(Uri.withAppendedPath(Contacts.CONTENT_URI, "" + id), values,
				null, null);
		Toast.makeText(this, R.string.tip_set_contact_success, Toast.LENGTH_SHORT).show();
		finish();
	}
}
