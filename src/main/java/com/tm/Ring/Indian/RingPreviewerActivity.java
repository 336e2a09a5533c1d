/*
 * Plays back a list of audio files passed in the launching intent, letting the user step between
 * entries, delete a file from disk, or install it as the ringtone, notification sound, alarm or a
 * contact's tone. onCreate reads the list and start index and builds one MediaPlayer shared by
 * every handler. initView then wires the buttons, and updateView shows the current entry and calls
 * play. Playback is prepared on a short-lived worker thread, while a separate polling thread posts
 * the position to MyHandler, which writes the time labels on the UI thread. Setting a tone copies
 * the file into a per-type folder, registers it in MediaStore and makes it the default for that
 * type.
 */
package com.tm.Ring.Indian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.zzbook.util.FileUtil;
import com.zzbook.util.GenUtil;
import com.zzbook.util.OtherUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class RingPreviewerActivity extends Activity {
	/**
	 * Each entry is a map read by the keys "_title" (shown name) and "_dir" (file path), received
	 * as a serializable intent extra.
	 */
	private ArrayList<HashMap<String, Object>> mlist = null;
	/**
	 * miCurIndex is the position in mlist of the shown entry. miSetType holds the choice in the
	 * set-as dialog: 0 ringtone, 1 notification, 2 alarm, 3 contact, as dispatched in
	 * onCreateDialog.
	 */
	private int miCurIndex, miSetType;
	private MediaPlayer previewPlayer;
	private ImageButton mBtnDelete, mBtnPrev, mBtnNext, mBtnPlay, mBtnStop,
			mBtnSet;
	private TextView mTvName, mTvTime, mTvEnd;
	private ProgressBar mProgressBar;
	/**
	 * When true, play resumes the already prepared player instead of loading the current file
	 * again.
	 */
	private boolean mbPause = false;
	/**
	 * Formatted length of the current entry, or empty when it could not be read; message 2 copies
	 * it into the end label.
	 */
	private String mstrCurTotalTime;
	private MyHandler mMyHandler;
	private Thread mProgressThread = null;
	private WebView mWebView;

	/**
	 * Created in onCreate, so it runs on the UI thread and background threads change the labels
	 * only by posting to it. Message 1 carries a formatted position string for the time label.
	 * Message 2 resets the time to 0:00 and shows mstrCurTotalTime. Other codes are ignored.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mTvTime != null) {
					mTvTime.setText((String) msg.obj);
				}
				break;
			case 2:
				if (mTvTime != null) {
					mTvTime.setText("0:00");
					mTvEnd.setText(mstrCurTotalTime);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	private void initView() {
		mBtnPrev = findViewById(R.id.btn_previewprev);
		mBtnNext = findViewById(R.id.btn_previewnext);
		mTvName = findViewById(R.id.tv_song_name);
		mProgressBar = findViewById(R.id.pbview);
		mBtnPlay = findViewById(R.id.btnplay);
		mBtnStop = findViewById(R.id.btnstop);
		mBtnDelete = findViewById(R.id.btnpause);
		mBtnSet = findViewById(R.id.btnset);
		// Prev and next change the index first, then read the new entry's length before message 2
		// shows it and updateView starts playback. updateView hides each button at its end of the
		// list, which keeps the index in range. Clearing mbPause makes play load the new file
		// instead of resuming.
		mBtnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				--miCurIndex;
				if (mbPause)
					mbPause = false;
				mstrCurTotalTime = getCurPlayerDuration();
				mMyHandler.sendEmptyMessage(2);
				updateView();
			}
		});
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				++miCurIndex;
				if (mbPause)
					mbPause = false;
				mstrCurTotalTime = getCurPlayerDuration();
				mMyHandler.sendEmptyMessage(2);
				updateView();
			}
		});
		// Playback is stopped before the set-as dialog built by onCreateDialog(1) opens.
		mBtnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				onCreateDialog(1).show();
			}
		});
		// The delete button also stops playback before asking for confirmation.
		mBtnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlay();
				confirmDelete();
			}
		});
		mBtnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});
		mBtnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnPlay.setVisibility(View.VISIBLE);
				mBtnStop.setVisibility(View.INVISIBLE);
				mbPause = false;
				stopPlay();
			}
		});
		// On completion the bar is filled and the player reset to idle, so the next play can call
		// setDataSource again. Message 2 puts the time label back to 0:00.
		previewPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
							mProgressBar.setMax(100);
							mProgressBar.setProgress(100);
							previewPlayer.reset();
							mBtnPlay.setVisibility(View.VISIBLE);
							mBtnStop.setVisibility(View.INVISIBLE);
							mMyHandler.sendEmptyMessage(2);
						} catch (Exception e) {
						}
					}
				});
		// Writes the buffering percentage into the bar unless paused; any exception here is
		// swallowed.
		previewPlayer
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						try {
							GenUtil.systemPrintln("onBufferingUpdate: "
									+ String.valueOf(percent));
							if (!mbPause) {
								mProgressBar.setProgress(percent);
							}
						} catch (Exception e) {
						}
					}
				});
		mTvTime = findViewById(R.id.tvtime);
		mTvTime.setText("0:00");
		mTvEnd = findViewById(R.id.tvend);
		// Reads the start entry's length by preparing and then resetting the player, before any
		// playback begins.
		mstrCurTotalTime = getCurPlayerDuration();
		mTvEnd.setText(mstrCurTotalTime);
		mWebView = findViewById(R.id.wv);
		// The preview page is loaded only when isWifiConnected reports a connection; otherwise the
		// web view is removed from the layout.
		if (isWifiConnected()) {
			mWebView.loadUrl(this.getString(R.string.preview_url));
		} else {
			mWebView.setVisibility(View.GONE);
		}
		// The thread is only built here and is first started by play(). It polls once a second
		// until onDestroy interrupts it. The progress bar max is the duration in milliseconds, so
		// the position is set in the same unit.
		mProgressThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					int iPosition = previewPlayer.getCurrentPosition();
					mProgressBar.setProgress(iPosition);
					Message message = new Message();
					message.what = 1;
					if (mstrCurTotalTime.length() > 0) {
						message.obj = OtherUtil.FormatDuration(iPosition / 1000);
					} else {
						message.obj = OtherUtil.FormatDuration(iPosition / 1000);
					}
					mMyHandler.sendMessage(message);
					try {
						Thread.sleep(1000);
					} catch (Exception ex) {
						break;
					}
				}
			}
		});
		AdView adView = this.findViewById(R.id.ad);
		adView.loadAd(new AdRequest());
	}

	/**
	 * Acts only while playing. stop followed by reset returns the player to idle, which
	 * setDataSource in play requires. An idle or paused player is left untouched, and the buttons
	 * are not swapped.
	 */
	private void stopPlay() {
		if (previewPlayer.isPlaying()) {
			previewPlayer.stop();
			previewPlayer.reset();
			mBtnPlay.setVisibility(View.VISIBLE);
			mBtnStop.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * With an empty or null list, the navigation, delete, set and play buttons are hidden and
	 * nothing plays. Otherwise each button shows only when a neighbour exists in that direction,
	 * and the current entry starts playing.
	 */
	private void updateView() {
		if (mlist == null || mlist.size() <= 0) {
			mBtnPrev.setVisibility(View.GONE);
			mBtnNext.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.GONE);
			mBtnSet.setVisibility(View.GONE);
			mBtnPlay.setVisibility(View.GONE);
			return;
		}
		// Example: with 3 entries and index 2, prev is shown and next is hidden, since 2 is not
		// less than 3 - 1.
		if (miCurIndex <= 0)
			mBtnPrev.setVisibility(View.GONE);
		else
			mBtnPrev.setVisibility(View.VISIBLE);
		if (miCurIndex < mlist.size() - 1)
			mBtnNext.setVisibility(View.VISIBLE);
		else
			mBtnNext.setVisibility(View.GONE);
		String strTitle = (String) mlist.get(miCurIndex).get("_title");
		mTvName.setText(strTitle);
		play();
	}

	/**
	 * Prepares the current entry synchronously only to read its length, then resets so the player
	 * is idle again for play. Example: 95000 ms gives 95 seconds to FormatDuration. An
	 * IllegalStateException resets the player, an IOException is printed, and both return an empty
	 * string.
	 */
	private String getCurPlayerDuration() {
		String strRing = (String) mlist.get(miCurIndex).get("_dir");
		try {
			stopPlay();
			previewPlayer.setDataSource(strRing);
			previewPlayer.prepare();
			int iDuration = previewPlayer.getDuration();
			previewPlayer.reset();
			return OtherUtil.FormatDuration(iDuration / 1000);
		} catch (IllegalStateException e) {
			previewPlayer.reset();
		} catch (IOException e) {
			GenUtil.systemPrintln(e.getMessage());
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The buttons swap on the calling thread before the worker starts, so the stop button shows
	 * even if loading later fails. The worker either resumes a paused player or loads, prepares
	 * and starts the current file. It then sets the bar's max to the duration in milliseconds and
	 * sends message 2, so the labels update on the UI thread. Errors are only printed.
	 */
	private void play() {
		mBtnPlay.setVisibility(View.INVISIBLE);
		mBtnStop.setVisibility(View.VISIBLE);
		Thread myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mbPause) {
						previewPlayer.start();
						mbPause = false;
					} else {
						String strLocalFile = (String) mlist.get(miCurIndex)
								.get("_dir");
						previewPlayer.setDataSource(strLocalFile);
						previewPlayer.prepare();
						previewPlayer.start();
						int iduration = previewPlayer.getDuration();
						// A negative duration is clamped to 0 so setMax gets a valid maximum.
						// Example: 95000 gives a max of 95000 and a label built from 95 seconds.
						if (iduration < 0)
							iduration = 0;
						mProgressBar.setMax(iduration);
						mstrCurTotalTime = OtherUtil.FormatDuration(iduration / 1000);
						mMyHandler.sendEmptyMessage(2);
						// Once the duration is known, the polling thread begins updating the bar
						// and the time label.
						if (mProgressThread != null) {
							mProgressThread.start();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		myThread.start();
	}

	/**
	 * The list and index must be read before initView, because initView calls getCurPlayerDuration
	 * on mlist. The player and handler must also exist first, since initView registers listeners
	 * on the player and sends messages.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_preview);
		Intent intent = getIntent();
		// The index defaults to 0 when the extra is absent.
		miCurIndex = intent.getIntExtra("cur_index", 0);
		mlist = (ArrayList<HashMap<String, Object>>) intent
				.getSerializableExtra("cur_list");
		GenUtil.systemPrintln("RingBrowserActivity: mlist.size=" + mlist.size());
		previewPlayer = new MediaPlayer();
		mMyHandler = new MyHandler();
		mstrCurTotalTime = "";
		initView();
		updateView();
	}

	@Override
	protected void onDestroy() {
		// The progress thread polls the player, so it must end before the player is released.
		mProgressThread.interrupt();
		try {
			mProgressThread.join();
		} catch (InterruptedException e) {
		}
		previewPlayer.release();
		super.onDestroy();
	}

	/**
	 * An empty path shows a failure toast without opening a dialog. On confirm, the path is read
	 * again at click time, only an existing regular file is deleted, and a toast reports the
	 * result. The list is then updated and the view refreshed.
	 */
	private void confirmDelete() {
		String strDir = (String) mlist.get(miCurIndex).get("_dir");
		if (strDir.length() <= 0) {
			Toast.makeText(this, R.string.delete_failed, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(this).setTitle(
				R.string.delete_ringtone).setMessage(
				R.string.confirm_delete_ringdroid);
		aBuilder.setPositiveButton(R.string.delete_ok_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							String strDir = (String) mlist.get(miCurIndex).get(
									"_dir");
							GenUtil.systemPrintln("confirmDelete: " + strDir);
							if (strDir.length() > 0) {
								File file = new File(strDir);
								try {
									if (file.isFile() && file.exists() && file.delete()) {
										Toast.makeText(
												RingPreviewerActivity.this,
												R.string.tip_delete_success,
												1000).show();
									} else {
										Toast.makeText(
												RingPreviewerActivity.this,
												R.string.tip_delete_txt, 1000)
												.show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(RingPreviewerActivity.this,
											R.string.tip_delete_txt, 1000)
											.show();
								}
								// The entry is removed even when deleting the file failed, so the
								// list always shrinks. Removing the last item leaves the index at
								// size-1, or -1 when the list is now empty. In that case
								// updateView hides every button that reads the list.
								mlist.remove(miCurIndex);
								if (miCurIndex < 0)
									miCurIndex = 0;
								if (miCurIndex >= mlist.size())
									miCurIndex = mlist.size() - 1;
								updateView();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
		aBuilder.setNegativeButton(R.string.delete_cancel_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						;
					}
				});
		aBuilder.setCancelable(true);
		aBuilder.show();
	}

	@Override
	protected AlertDialog onCreateDialog(int id) {
		switch (id) {
		case 1: {
			AlertDialog.Builder adb = new AlertDialog.Builder(RingPreviewerActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle(
							R.string.ring_picker_title);
			miSetType = 0;
			adb.setSingleChoiceItems(R.array.ring_types_a, miSetType,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							miSetType = which;
						}
					}).setPositiveButton(R.string.alertdialog_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cases 0 to 2 check that the path is an existing regular file and
							// call addAndSetRingtone with the matching RingtoneManager type,
							// showing a success or failure toast. Case 3 hands over to
							// assingToContact.
							switch (miSetType) {
							case 0: {
								String strFile = (String) mlist.get(miCurIndex)
										.get("_dir");
								File file = new File(strFile);
								if (file.isFile() && file.exists() && addAndSetRingtone(file,
										RingtoneManager.TYPE_RINGTONE)) {
									Toast.makeText(RingPreviewerActivity.this,
											R.string.tip_set_ring_success,
											1000).show();
									GenUtil.systemPrint("ringtone file.getAbsolutePath() = "
											+ file.getAbsolutePath());
								} else {
									Toast.makeText(RingPreviewerActivity.this,
											R.string.tip_set_ring_failed, 1000)
											.show();
								}
							}
								break;
							case 1: {
								String strFile = (String) mlist.get(miCurIndex)
										.get("_dir");
								File file = new File(strFile);
								if (file.isFile() && file.exists() && addAndSetRingtone(file,
										RingtoneManager.TYPE_NOTIFICATION)) {
									Toast
											.makeText(
													RingPreviewerActivity.this,
													R.string.tip_set_notification_success,
													1000).show();
									GenUtil.systemPrint(miSetType
											+ "  ringtone file.getAbsolutePath() = "
											+ file.getAbsolutePath());
								} else {
									Toast
											.makeText(
													RingPreviewerActivity.this,
													R.string.tip_set_notification_failed,
													1000).show();
								}
							}
								break;
							case 2: {
								String strFile = (String) mlist.get(miCurIndex)
										.get("_dir");
								File file = new File(strFile);
								if (file.isFile() && file.exists() && addAndSetRingtone(file,
										RingtoneManager.TYPE_ALARM)) {
									Toast.makeText(RingPreviewerActivity.this,
											R.string.tip_set_alarm_success,
											1000).show();
									GenUtil.systemPrint(miSetType
											+ "  ringtone file.getAbsolutePath() = "
											+ file.getAbsolutePath());
								} else {
									Toast.makeText(RingPreviewerActivity.this,
											R.string.tip_set_alarm_failed, 1000)
											.show();
								}
							}
								break;
							case 3:
								assingToContact();
								break;
							default:
								break;
							}
						}
					}).setNegativeButton(R.string.alertdialog_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							;
						}
					});
			return adb.create();
		}
		default:
			break;
		}
		return null;
	}

	/**
	 * Returns true only if the MediaStore insert produced a URI. The callers show their failed
	 * toast otherwise.
	 */
	private boolean addAndSetRingtone(File file, int iType) {
		boolean bRes = false;
		Uri uri = addRingtone(file, iType);
		if (uri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this, iType, uri);
			bRes = true;
		}
		return bRes;
	}

	/**
	 * Copies the file first and returns null if the copy failed. The copy is described by its
	 * path, name as title, size and an MP3 mime type. Exactly one of the alarm, notification and
	 * ringtone flags is set true, and music is set false. Returns the inserted row's URI, or null
	 * on any exception.
	 */
	private Uri addRingtone(File file, int iType) {
		try {
			String strDest = copyMP3(file, iType);
			if (strDest == null)
				return null;
			File destFile = new File(strDest);
			ContentValues values = new ContentValues();
			values.clear();
			values.put(MediaStore.MediaColumns.DATA, destFile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, destFile.getName());
			values.put(MediaStore.MediaColumns.SIZE, destFile.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			if (iType == RingtoneManager.TYPE_ALARM) {
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_NOTIFICATION) {
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			} else if (iType == RingtoneManager.TYPE_RINGTONE) {
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			}
			// getContentUriForPath picks the internal or external audio table from the path.
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(destFile
					.getAbsolutePath());
			// Any row already pointing at the same path is deleted first, so repeated installs of
			// the same file do not pile up rows.
			getContentResolver().delete(uri,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { destFile.getAbsolutePath() });
			return getContentResolver().insert(uri, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds <root>/popringtone/myRing/<type>/<name>, using /sdcard when external storage is
	 * mounted and /data otherwise. An unknown type puts the file directly under myRing/. Null is
	 * returned if the copy failed.
	 */
	public static String copyMP3(File f, int type) {
		// Example: for a ringtone with file x/a.mp3 and storage mounted, the result is
		// /sdcard/popringtone/myRing/ringtone/a.mp3.
		String strDest = "";
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			strDest = "/sdcard";
		} else {
			strDest = "/data";
		}
		strDest += "/popringtone/myRing/";
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			strDest += "ringtone/";
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			strDest += "notification/";
			break;
		case RingtoneManager.TYPE_ALARM:
			strDest += "alarm/";
			break;
		default:
			break;
		}
		strDest += f.getName();
		try {
			File file = new File(strDest);
			// Missing parent folders are created before the copy.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileUtil.copyFile(f.getAbsolutePath(), strDest);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return strDest;
	}

	/**
	 * A connection counts as up only when Wi-Fi is enabled and the reported IPv4 address is not 0.
	 * The address is little-endian, so an address ending in 128 or more reads as negative.
	 */
	private boolean isWifiConnected() {
		WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		boolean bWifiEnabled = manager.isWifiEnabled();
		if (!bWifiEnabled) {
			return false;
		} else {
			// Returns the IP address of the current WIFI connection
			int wifi = manager.getConnectionInfo().getIpAddress();
			if (wifi != 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key stops and resets the player directly before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mbPause = false;
			previewPlayer.stop();
			previewPlayer.reset();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Passes the raw file path as intent data to ChooseContactActivity. assingToContact passes a
	 * MediaStore content URI instead.
	 */
	public void assingToContact1() {
		stopPlay();
		Intent intent = new Intent();
		String strFile = (String) mlist.get(miCurIndex).get("_dir");
		Uri uri = Uri.parse(strFile);
		GenUtil.systemPrint("strFile = " + strFile);
		intent.setData(uri);
		intent.setClass(this, ChooseContactActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Finds the file's MediaStore row with a LIKE suffix match on "%" plus the path, so a row
	 * stored under a longer prefix still matches. The int in the row's first column is appended to
	 * the external audio URI and passed to ChooseContactActivity. With no match, an error toast is
	 * shown.
	 */
	public void assingToContact() {
		stopPlay();
		Intent intent = new Intent();
		String strFile = (String) mlist.get(miCurIndex).get("_dir");
		Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				"_data like ?", new String[] { "%" + strFile }, null);
		GenUtil.systemPrint("strFile = " + strFile);
		GenUtil.systemPrint("cursor.getCount() = " + cursor.getCount());
		// When nothing matched, a second query with a /mnt prefix only logs its count and is
		// closed; the decision below still uses the first cursor.
		if (cursor.getCount() == 0) {
			Cursor cursor1 = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
					"_data=?", new String[] { "/mnt" + strFile }, null);
			GenUtil.systemPrint("inner cursor1.getCount() = "
					+ cursor1.getCount());
			cursor1.close();
		}
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int id = cursor.getInt(0);
			cursor.close();
			Uri uri = Uri.withAppendedPath(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
			intent.setData(uri);
			intent.setClass(this, ChooseContactActivity.class);
			startActivity(intent);
		} else {
			cursor.close();
			GenUtil.systemPrint("error");
			Toast.makeText(this, "error", 1000).show();
		}
	}
}
