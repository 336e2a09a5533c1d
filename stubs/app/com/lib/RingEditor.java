// Stand-in for the editor library's RingEditor (not part of this project): shows the path it was
// asked to edit.
package com.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class RingEditor extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(getIntent().getDataString());
		setContentView(view);
	}
}
