/*
 * Reuses RingdroidActivity but sets strEdit to "com.lib.RingEditor" before the parent's onCreate,
 * then opens that class for editing with the chosen file as data.
 */
package com.tm.Ring.Indian;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class RingSelectActivity extends RingdroidActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		strEdit = "com.lib.RingEditor";
		super.onCreate(savedInstanceState);
	}
	
	protected void startPureEditor(String filename) {
		Uri uri = Uri.parse(filename);
		Intent intent = new Intent(Intent.ACTION_EDIT, uri);
		intent.putExtra("was_get_content_intent", mbGetContentIntent);
		intent.setClassName(this, strEdit);
		startActivityForResult(intent, 1);
	}

}
