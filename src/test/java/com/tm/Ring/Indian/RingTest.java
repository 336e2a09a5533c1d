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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class RingTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	File a, b, c;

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

	File wav(String name, int seconds) throws Exception {
		File file = new File(dir.getRoot(), name + ".wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[seconds * 1000]),
				new AudioFormat(1000, 8, 1, true, false), seconds * 1000),
				AudioFileFormat.Type.WAVE, file);
		Phone.addAudio(file);
		return file;
	}

	RingSelectActivity select(Intent intent) {
		return Robolectric.buildActivity(RingSelectActivity.class, intent).setup().get();
	}

	/** Taps row index of the select screen and runs the previewer it starts, until it plays. */
	RingPreviewerActivity preview(int index) throws Exception {
		RingSelectActivity select = select(new Intent());
		ListView list = select.getListView();
		list.performItemClick(null, index, index);
		RingPreviewerActivity previewer = Robolectric.buildActivity(RingPreviewerActivity.class,
				shadowOf(select).getNextStartedActivity()).setup().get();
		return playing(previewer);
	}

	static ShadowMediaPlayer player(RingPreviewerActivity previewer) {
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(previewer, "previewPlayer"));
	}

	static RingPreviewerActivity playing(RingPreviewerActivity previewer) throws Exception {
		for (int i = 0; i < 500 && player(previewer).getState() != State.STARTED; i++)
			Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.STARTED, player(previewer).getState());
		return previewer;
	}

	static String text(RingPreviewerActivity previewer, int id) {
		return ((TextView) previewer.findViewById(id)).getText().toString();
	}

	static int visibility(RingPreviewerActivity previewer, int id) {
		return previewer.findViewById(id).getVisibility();
	}

	static void click(RingPreviewerActivity previewer, int id) {
		previewer.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void selectScreenListsTheMediaStoreByTitle() {
		ListView list = select(new Intent()).getListView();
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			assertEquals("abc".substring(i, i + 1), ((TextView) list.getAdapter().getView(i, null,
					list)).getText().toString());
	}

	@Test
	public void previewPlaysTheTappedRowAndFollowsIt() throws Exception {
		RingPreviewerActivity previewer = preview(0);
		assertEquals("a", text(previewer, R.id.tv_song_name));
		assertEquals("1:05", text(previewer, R.id.tvend));
		assertEquals(View.INVISIBLE, visibility(previewer, R.id.btnplay));
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0:02", text(previewer, R.id.tvtime));
		assertEquals(2, ((ProgressBar) previewer.findViewById(R.id.pbview)).getProgress() / 1000);

		click(previewer, R.id.btnstop);
		assertEquals(State.IDLE, player(previewer).getState());
		assertEquals(View.VISIBLE, visibility(previewer, R.id.btnplay));
		click(previewer, R.id.btnplay);
		playing(previewer);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
		assertEquals("0:00", text(previewer, R.id.tvtime));
		assertEquals(View.VISIBLE, visibility(previewer, R.id.btnplay));
		assertEquals(View.INVISIBLE, visibility(previewer, R.id.btnstop));

		click(previewer, R.id.btnplay);
		playing(previewer);
		previewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		assertEquals(State.IDLE, player(previewer).getState());
	}

	@Test
	public void prevAndNextMoveThroughTheListAndHideAtTheEnds() throws Exception {
		RingPreviewerActivity previewer = preview(0);
		assertEquals(View.GONE, visibility(previewer, R.id.btn_previewprev));
		assertEquals(View.VISIBLE, visibility(previewer, R.id.btn_previewnext));
		click(previewer, R.id.btn_previewnext);
		playing(previewer);
		assertEquals("b", text(previewer, R.id.tv_song_name));
		assertEquals("0:02", text(previewer, R.id.tvend));
		assertEquals(View.VISIBLE, visibility(previewer, R.id.btn_previewprev));
		click(previewer, R.id.btn_previewnext);
		playing(previewer);
		assertEquals("c", text(previewer, R.id.tv_song_name));
		assertEquals(View.GONE, visibility(previewer, R.id.btn_previewnext));
		click(previewer, R.id.btn_previewprev);
		playing(previewer);
		assertEquals("b", text(previewer, R.id.tv_song_name));
		assertEquals(View.VISIBLE, visibility(previewer, R.id.btn_previewnext));
	}

	@Test
	public void webPaneLoadsOnlyOnWifiAndTheAdLoads() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.WIFI_SERVICE);
		RingPreviewerActivity previewer = preview(0);
		assertEquals(View.GONE, visibility(previewer, R.id.wv));
		assertEquals("Ad", text(previewer, R.id.ad));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("10.0.0.5"));
		shadowOf(wifi).setConnectionInfo(info);
		previewer = preview(0);
		assertEquals(View.VISIBLE, visibility(previewer, R.id.wv));
		assertEquals(previewer.getString(R.string.preview_url),
				shadowOf((WebView) previewer.findViewById(R.id.wv)).getLastLoadedUrl());
		wifi.setWifiEnabled(false);
		assertEquals(View.GONE, visibility(preview(0), R.id.wv));
	}

	@Test
	public void longPressOpensTheEditorOnThePath() {
		RingSelectActivity select = select(new Intent(Intent.ACTION_GET_CONTENT));
		ListView list = select.getListView();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		Intent edit = shadowOf(select).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(b.getAbsolutePath(), edit.getDataString());
		assertEquals("com.lib.RingEditor", edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("was_get_content_intent", false));
		select = select(new Intent());
		select.getListView().getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertFalse(shadowOf(select).getNextStartedActivity().getBooleanExtra(
				"was_get_content_intent", true));
	}

	@Test
	public void deleteRemovesTheFileAndRowAndPlaysTheNext() throws Exception {
		RingPreviewerActivity previewer = preview(0);
		click(previewer, R.id.btnpause);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.exists());
		click(previewer, R.id.btnpause);
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(a.exists());
		assertEquals(previewer.getString(R.string.tip_delete_success),
				ShadowToast.getTextOfLatestToast());
		playing(previewer);
		assertEquals("b", text(previewer, R.id.tv_song_name));
		assertEquals(View.GONE, visibility(previewer, R.id.btn_previewprev));
		assertEquals(View.VISIBLE, visibility(previewer, R.id.btn_previewnext));
	}

	@Test
	public void deletingAFileNoLongerThereStillDropsItsRow() throws Exception {
		RingPreviewerActivity previewer = preview(2);
		c.delete();
		click(previewer, R.id.btnpause);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(previewer.getString(R.string.tip_delete_txt),
				ShadowToast.getTextOfLatestToast());
		playing(previewer);
		assertEquals("b", text(previewer, R.id.tv_song_name));
		assertEquals(View.GONE, visibility(previewer, R.id.btn_previewnext));
	}

	void setAs(RingPreviewerActivity previewer, int choice) {
		click(previewer, R.id.btnset);
		shadowOf(dialog()).clickOnItem(choice);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void setAsCopiesTheFileAndMakesItTheDefault() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String[] folders = { "ringtone", "notification", "alarm" };
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
				RingtoneManager.TYPE_ALARM };
		int[] tips = { R.string.tip_set_ring_success, R.string.tip_set_notification_success,
				R.string.tip_set_alarm_success };
		String[] flags = { "is_ringtone", "is_notification", "is_alarm" };
		File root = new File("/data/popringtone");
		try {
			RingPreviewerActivity previewer = preview(1);
			for (int i = 0; i < 3; i++) {
				setAs(previewer, i);
				File copy = new File(root, "myRing/" + folders[i] + "/b.wav");
				assertEquals(b.length(), copy.length());
				assertEquals(app.getString(tips[i]), ShadowToast.getTextOfLatestToast());
				Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, types[i]);
				try (Cursor row = app.getContentResolver().query(uri, null, null, null, null)) {
					assertTrue(row.moveToFirst());
					assertEquals(copy.getPath(), row.getString(row.getColumnIndex("_data")));
					for (String flag : flags)
						assertEquals(flag.equals(flags[i]) ? 1 : 0, row.getInt(row.getColumnIndex(flag)));
				}
			}
			setAs(previewer, 0);
			try (Cursor rows = app.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
					new String[] { new File(root, "myRing/ringtone/b.wav").getPath() }, null)) {
				assertEquals(1, rows.getCount());
			}

			int[] failures = { R.string.tip_set_ring_failed, R.string.tip_set_notification_failed,
					R.string.tip_set_alarm_failed };
			b.delete();
			for (int i = 0; i < 3; i++) {
				Uri before = RingtoneManager.getActualDefaultRingtoneUri(app, types[i]);
				setAs(previewer, i);
				assertEquals(app.getString(failures[i]), ShadowToast.getTextOfLatestToast());
				assertEquals(before, RingtoneManager.getActualDefaultRingtoneUri(app, types[i]));
			}
		} finally {
			for (String folder : folders) {
				new File(root, "myRing/" + folder + "/b.wav").delete();
				new File(root, "myRing/" + folder).delete();
			}
			new File(root, "myRing").delete();
			root.delete();
		}
	}

	@Test
	public void contactChoiceGivesTheTappedContactTheRingtone() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Phone.addContact("Asha");
		Uri ravi = Phone.addContact("Ravi");
		RingPreviewerActivity previewer = preview(1);
		setAs(previewer, 3);
		Intent intent = shadowOf(previewer).getNextStartedActivity();
		assertEquals(ChooseContactActivity.class.getName(), intent.getComponent().getClassName());
		ChooseContactActivity choose = Robolectric.buildActivity(ChooseContactActivity.class,
				intent).setup().get();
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
		RingPreviewerActivity previewer = preview(1);
		previewer.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
		setAs(previewer, 3);
		assertEquals("error", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(previewer).getNextStartedActivity());
		previewer.assingToContact1();
		Intent intent = shadowOf(previewer).getNextStartedActivity();
		assertEquals(ChooseContactActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(b.getPath(), intent.getDataString());
	}
}
