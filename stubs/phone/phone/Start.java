// The start: sets up the phone stand-in with the audio files of the folder -Daudio.dir, starts
// the launcher activity that the manifest names and prints the rows its select screen shows.
package phone;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Phone.setUp();
		for (File file : new File(System.getProperty("audio.dir")).listFiles())
			Phone.addAudio(file);
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ListActivity select = (ListActivity) Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
		ListAdapter rows = select.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			System.out.println(((TextView) rows.getView(i, null, select.getListView())).getText());
		Phone.tearDown();
	}
}
