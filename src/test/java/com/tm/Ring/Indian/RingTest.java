/*
 * Robolectric tests drive the select screen, the previewer, the set-as dialog and the contact
 * chooser against Phone's providers. The setup fills the media store with three generated WAV
 * files, a, b and c, lasting 65, 2 and 3 seconds, so the title-sorted rows are a, b, c. Helpers
 * build RingSelectActivity, tap a row and build the RingPreviewerActivity it started. They then
 * poll the previewer's private MediaPlayer through its shadow until it reaches STARTED, and drain
 * the main looper. The tests then click views by id and compare text, visibility, toasts, files on
 * disk and provider rows.
 */
package com.tm.Ring.Indian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.time.Duration;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class RingTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Context app = RuntimeEnvironment.getApplication();
	File a, b, c;
	ActivityController<RingPreviewerActivity> controller;
	RingPreviewerActivity previewer;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		a = wav("a", 65);
		b = wav("b", 2);
		c = wav("c", 3);
	}

	@After
	public void tearDown() {
		Phone.tearDown();
	}

	/**
	 * Writes signed 8-bit mono PCM at 1000 frames a second, so seconds*1000 zero bytes make
	 * exactly that many seconds, and the stream length in frames is the same number. For 65, this
	 * gives 65000 frames, which Phone reads back as 65000 ms. The title registered is the file
	 * name without its extension.
	 */
	File wav(String name, int seconds) throws Exception {
		File file = new File(dir.getRoot(), name + ".wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[seconds * 1000]),
				new AudioFormat(1000, 8, 1, true, false), seconds * 1000),
				AudioFileFormat.Type.WAVE, file);
		Phone.addAudio(file);
		return file;
	}

	/**
	 * setup() runs create, start, resume and visible, so the list adapter is filled before the
	 * caller touches it.
	 */
	static RingSelectActivity select(Intent intent) {
		return Robolectric.buildActivity(RingSelectActivity.class, intent).setup().get();
	}

	/** Taps row index of the select screen and runs the previewer it starts, until it plays. */
	void preview(int index) throws Exception {
		RingSelectActivity select = select(new Intent());
		// A null view still reaches onListItemClick with the given position and id. The intent it
		// starts is only recorded by the shadow, so the previewer is built by hand from that
		// intent.
		select.getListView().performItemClick(null, index, index);
		controller = Robolectric.buildActivity(RingPreviewerActivity.class,
				shadowOf(select).getNextStartedActivity()).setup();
		previewer = controller.get();
		playing();
	}

	State state() {
		// previewPlayer is read by reflection, so these tests depend on that private field name.
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(previewer, "previewPlayer"))
				.getState();
	}

	/** Waits for the play thread to start the player and to finish. */
	void playing() throws Exception {
		// Polls up to 500 times at 10 ms, about 5 s, because the player starts on another thread.
		// The extra 100 ms and the looper drain let that thread's posted UI updates run before the
		// assertion.
		for (int i = 0; i < 500 && state() != State.STARTED; i++)
			Thread.sleep(10);
		Thread.sleep(100);
		idle();
		assertEquals(State.STARTED, state());
	}

	/** Lets the progress thread poll once more, then runs what it posted. */
	static void settle() throws Exception {
		// This is a real sleep, not looper time: the progress thread runs on the wall clock, so it
		// needs real time to poll before idle runs what it posted.
		Thread.sleep(1200);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(int id) {
		return ((TextView) previewer.findViewById(id)).getText().toString();
	}

	int visibility(int id) {
		return previewer.findViewById(id).getVisibility();
	}

	void click(int id) {
		previewer.findViewById(id).performClick();
		idle();
	}

	static void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	void setAs(int choice) {
		click(R.id.btnset);
		// As the tests below check, items 0 to 2 choose ringtone, notification and alarm, and item
		// 3 opens the contact chooser. The positive button confirms the choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void selectScreenListsTheMediaStoreByTitle() {
		ListView list = select(new Intent()).getListView();
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			assertEquals("abc".substring(i, i + 1),
					((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
	}

	@Test
	public void previewPlaysTheTappedRowAndFollowsIt() throws Exception {
		preview(0);
		assertEquals("a", text(R.id.tv_song_name));
		// a lasts 65 s, so the end label shows 65/60=1 and 65%60=5 as 1:05.
		assertEquals("1:05", text(R.id.tvend));
		assertEquals(View.INVISIBLE, visibility(R.id.btnplay));
		// Advances the main looper clock by 2 s, which the shadow player counts as play time. The
		// position becomes 2000 ms, shown as 0:02 and as progress 2000, which is 2 after dividing
		// by 1000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle();
		assertEquals("0:02", text(R.id.tvtime));
		assertEquals(2, ((ProgressBar) previewer.findViewById(R.id.pbview)).getProgress() / 1000);

		click(R.id.btnstop);
		assertEquals(State.IDLE, state());
		assertEquals(View.VISIBLE, visibility(R.id.btnplay));
		click(R.id.btnplay);
		playing();
		// 70 s runs past the 65 s end, so playback completes: the time resets to 0:00, play shows
		// and stop hides.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
		settle();
		assertEquals("0:00", text(R.id.tvtime));
		assertEquals(View.VISIBLE, visibility(R.id.btnplay));
		assertEquals(View.INVISIBLE, visibility(R.id.btnstop));

		click(R.id.btnplay);
		playing();
		// Back only stops the player, to IDLE. Only destroy releases it, to END, and ends
		// mProgressThread.
		previewer.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(State.IDLE, state());
		controller.pause().stop().destroy();
		assertEquals(State.END, state());
		assertFalse(((Thread) ReflectionHelpers.getField(previewer, "mProgressThread")).isAlive());
	}

	@Test
	public void prevAndNextMoveThroughTheListAndHideAtTheEnds() throws Exception {
		preview(0);
		// Index 0 has no earlier row, so prev is GONE; at the last index, next is GONE instead.
		assertEquals(View.GONE, visibility(R.id.btn_previewprev));
		click(R.id.btn_previewnext);
		playing();
		assertEquals("b", text(R.id.tv_song_name));
		assertEquals("0:02", text(R.id.tvend));
		assertEquals(View.VISIBLE, visibility(R.id.btn_previewprev));
		assertEquals(View.VISIBLE, visibility(R.id.btn_previewnext));
		click(R.id.btn_previewnext);
		playing();
		assertEquals("c", text(R.id.tv_song_name));
		assertEquals(View.GONE, visibility(R.id.btn_previewnext));
		click(R.id.btn_previewprev);
		playing();
		assertEquals("b", text(R.id.tv_song_name));
	}

	@Test
	public void webPaneLoadsOnlyOnWifiAndTheAdLoads() throws Exception {
		preview(0);
		assertEquals(View.GONE, visibility(R.id.wv));
		assertEquals("Ad", text(R.id.ad));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("10.0.0.5"));
		shadowOf(wifi).setConnectionInfo(info);
		preview(0);
		assertEquals(View.VISIBLE, visibility(R.id.wv));
		assertEquals(app.getString(R.string.preview_url),
				shadowOf((WebView) previewer.findViewById(R.id.wv)).getLastLoadedUrl());
		wifi.setWifiEnabled(false);
		preview(0);
		assertEquals(View.GONE, visibility(R.id.wv));
	}

	@Test
	public void longPressOpensTheEditorOnThePath() {
		// Runs once with ACTION_GET_CONTENT and once with a null action; row 1 is b. The default
		// passed to getBooleanExtra is the opposite of the expected value, so a missing extra
		// fails.
		for (boolean getContent : new boolean[] { true, false }) {
			RingSelectActivity select = select(new Intent(getContent ? Intent.ACTION_GET_CONTENT : null));
			ListView list = select.getListView();
			list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
			Intent edit = shadowOf(select).getNextStartedActivity();
			assertEquals(Intent.ACTION_EDIT, edit.getAction());
			assertEquals(b.getPath(), edit.getDataString());
			assertEquals("com.lib.RingEditor", edit.getComponent().getClassName());
			assertEquals(getContent, edit.getBooleanExtra("was_get_content_intent", !getContent));
		}
	}

	@Test
	public void deleteRemovesTheFileAndRowAndPlaysTheNext() throws Exception {
		preview(0);
		// btnpause opens the delete confirmation; the negative button keeps the file.
		click(R.id.btnpause);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.exists());
		click(R.id.btnpause);
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(a.exists());
		assertEquals(app.getString(R.string.tip_delete_success), ShadowToast.getTextOfLatestToast());
		playing();
		// Once a is deleted its row is dropped, and b, now at index 0, plays, so prev hides.
		assertEquals("b", text(R.id.tv_song_name));
		assertEquals("0:02", text(R.id.tvend));
		assertEquals(View.GONE, visibility(R.id.btn_previewprev));
		assertEquals(View.VISIBLE, visibility(R.id.btn_previewnext));
		// Two more deletes remove b and then c. With the list empty, the delete, set and play
		// buttons are GONE.
		for (int i = 0; i < 2; i++) {
			click(R.id.btnpause);
			press(AlertDialog.BUTTON_POSITIVE);
		}
		assertFalse(c.exists());
		for (int id : new int[] { R.id.btnpause, R.id.btnset, R.id.btnplay })
			assertEquals(View.GONE, visibility(id));
	}

	@Test
	public void deletingAFileNoLongerThereStillDropsItsRow() throws Exception {
		preview(2);
		// c is removed from disk first, so the previewer shows tip_delete_txt rather than
		// tip_delete_success. It still drops the row and falls back to b, now the last row.
		c.delete();
		click(R.id.btnpause);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.tip_delete_txt), ShadowToast.getTextOfLatestToast());
		playing();
		assertEquals("b", text(R.id.tv_song_name));
		assertEquals(View.GONE, visibility(R.id.btn_previewnext));
	}

	@Test
	public void setAsCopiesTheFileAndMakesItTheDefault() throws Exception {
		String[] folders = { "ringtone", "notification", "alarm" };
		String[] flags = { "is_ringtone", "is_notification", "is_alarm" };
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
				RingtoneManager.TYPE_ALARM };
		int[] tips = { R.string.tip_set_ring_success, R.string.tip_set_notification_success,
				R.string.tip_set_alarm_success, R.string.tip_set_ring_failed,
				R.string.tip_set_notification_failed, R.string.tip_set_alarm_failed };
		// The previewer copies into this absolute folder, so the finally block deletes the copies
		// and folders so that later runs find none of them.
		File root = new File("/data/popringtone/myRing");
		try {
			preview(1);
			// Four passes use i%3, so ringtone is set twice. The query after the loop expects one
			// row for ringtone/b.wav, meaning the second set reused the existing row rather than
			// adding one.
			for (int i = 0; i < 4; i++) {
				setAs(i % 3);
				File copy = new File(root, folders[i % 3] + "/b.wav");
				assertEquals(b.length(), copy.length());
				assertEquals(app.getString(tips[i % 3]), ShadowToast.getTextOfLatestToast());
				Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, types[i % 3]);
				try (Cursor row = app.getContentResolver().query(uri, null, null, null, null)) {
					assertTrue(row.moveToFirst());
					assertEquals(copy.getPath(), row.getString(row.getColumnIndex("_data")));
					// Only the flag for the chosen type is 1 on the row the default URI points at.
					for (String flag : flags)
						assertEquals(flag.equals(flags[i % 3]) ? 1 : 0, row.getInt(row.getColumnIndex(flag)));
				}
			}
			try (Cursor rows = app.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
					new String[] { new File(root, "ringtone/b.wav").getPath() }, null)) {
				assertEquals(1, rows.getCount());
			}
			// With b gone, copying fails: each type shows its failed tip, tips[3+i], and its
			// default URI stays as it was.
			b.delete();
			for (int i = 0; i < 3; i++) {
				Uri before = RingtoneManager.getActualDefaultRingtoneUri(app, types[i]);
				setAs(i);
				assertEquals(app.getString(tips[3 + i]), ShadowToast.getTextOfLatestToast());
				assertEquals(before, RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
			}
		} finally {
			for (String folder : folders) {
				new File(root, folder + "/b.wav").delete();
				new File(root, folder).delete();
			}
			root.delete();
			root.getParentFile().delete();
		}
	}

	@Test
	public void contactChoiceGivesTheTappedContactTheRingtone() throws Exception {
		// Contacts sort by name, so Ravi is row 1, and the tap passes the adapter's id, which is
		// Ravi's _ID.
		Phone.addContact("Asha");
		Uri ravi = Phone.addContact("Ravi");
		preview(1);
		setAs(3);
		ChooseContactActivity choose = Robolectric.buildActivity(ChooseContactActivity.class,
				shadowOf(previewer).getNextStartedActivity()).setup().get();
		choose.getListView().performItemClick(null, 1, choose.getListAdapter().getItemId(1));
		assertTrue(choose.isFinishing());
		try (Cursor rows = app.getContentResolver().query(Contacts.CONTENT_URI, null,
				Contacts.CUSTOM_RINGTONE + " IS NOT NULL", null, null)) {
			assertEquals(1, rows.getCount());
			rows.moveToFirst();
			assertEquals(ContentUris.parseId(ravi), rows.getLong(rows.getColumnIndex(Contacts._ID)));
			Uri ringtone = Uri.parse(rows.getString(rows.getColumnIndex(Contacts.CUSTOM_RINGTONE)));
			try (Cursor song = app.getContentResolver().query(ringtone, null, null, null, null)) {
				song.moveToFirst();
				assertEquals(b.getPath(), song.getString(song.getColumnIndex("_data")));
			}
		}
	}

	@Test
	public void contactChoiceWithoutAMediaStoreRowGivesAnError() throws Exception {
		preview(1);
		// With every media-store row deleted, the contact choice toasts "error" and starts
		// nothing. Calling assingToContact1 directly still opens the chooser with b's path as its
		// data.
		app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
		setAs(3);
		assertEquals("error", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(previewer).getNextStartedActivity());
		previewer.assingToContact1();
		Intent intent = shadowOf(previewer).getNextStartedActivity();
		assertEquals(ChooseContactActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(b.getPath(), intent.getDataString());
	}
}
