/*
 * Reads the title and file path of each external audio row from the media store, sorted by title,
 * into an in-memory list that backs a list of titles. A tap sends the whole list and the tapped
 * index to RingPreviewerActivity. A long press passes that row's path to startPureEditor, which
 * subclasses supply. mbGetContentIntent records whether the activity was started for
 * ACTION_GET_CONTENT; it is protected, so subclasses can read it.
 */
package com.tm.Ring.Indian;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The select screen: lists the audio files of the media store by title. A tap previews the row in
 * RingPreviewerActivity; a long press hands its path to the editor named by strEdit.
 */
public abstract class RingdroidActivity extends ListActivity {
	protected String strEdit;
	protected boolean mbGetContentIntent = false;
	private ArrayList<HashMap<String, Object>> mlist = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mbGetContentIntent = Intent.ACTION_GET_CONTENT.equals(getIntent().getAction());
		Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA },
				null, null, MediaStore.MediaColumns.TITLE);
		// Column 0 is TITLE and column 1 is DATA, in projection order. Rows are added in cursor
		// order, so a list position equals the row's index in mlist.
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("_title", cursor.getString(0));
			map.put("_dir", cursor.getString(1));
			mlist.add(map);
		}
		cursor.close();
		setListAdapter(new SimpleAdapter(this, mlist, android.R.layout.simple_list_item_1,
				new String[] { "_title" }, new int[] { android.R.id.text1 }));
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				startPureEditor((String) mlist.get(position).get("_dir"));
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, RingPreviewerActivity.class);
		// ArrayList and HashMap are both Serializable, so the whole list travels as an extra and
		// the previewer gets the rows and the index without querying again.
		intent.putExtra("cur_list", mlist);
		intent.putExtra("cur_index", position);
		startActivity(intent);
	}

	protected abstract void startPureEditor(String filename);
}
