// Stand-in for the phone under Robolectric: registers PhoneProvider as the media store and the
// contacts, adds audio files and contacts to them, and gives MediaPlayer the length of an audio
// file, read from the file itself (-1 when it cannot be read).
package phone;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class Phone {
	private static PhoneProvider media, contacts;

	public static void setUp() {
		media = Robolectric.setupContentProvider(PhoneProvider.class, MediaStore.AUTHORITY);
		contacts = Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(
				length(ReflectionHelpers.getField(source, "dataSource")), 0));
	}

	public static void tearDown() {
		media.shutdown();
		contacts.shutdown();
	}

	static int length(String path) {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(path))) {
			return (int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
		} catch (Exception e) {
			return -1;
		}
	}

	public static Uri addAudio(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
		return insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	public static Uri addContact(String name) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		return insert(ContactsContract.Contacts.CONTENT_URI, values);
	}

	private static Uri insert(Uri uri, ContentValues values) {
		return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
	}
}
