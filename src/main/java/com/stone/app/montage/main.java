/*
 * Runs both screens of the montage app from one activity class. Launched plainly, it shows a
 * gallery of the six frames, and a tap there starts menu with the frame's index. Started again
 * with a "mode" extra, it shows the montage layout instead. The static mode and temp fields carry
 * state to ManView and back.
 */
package com.stone.app.montage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Started by the launcher, shows the six frames; started by menu with extra "mode", shows the
 * montage of menu.mBitmap under that frame, with save and back in the options menu.
 */
public class main extends Activity {

	/**
	 * Frame index from 0 to 5, read statically by other classes; a tap on the third gallery item
	 * sets 2.
	 */
	public static int mode;
	/**
	 * Cleared before each ManView.save() call, which fills it later (the tests wait for it to turn
	 * non-null); the dialog's save button compresses whatever it then holds.
	 */
	public static Bitmap temp;
	protected static final int MENU_SAVE = Menu.FIRST;
	protected static final int MENU_BACK = Menu.FIRST + 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏上方的程序条，状态栏，最大化语句一定放在setContentView()之前，否则会报错
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 固定竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (getIntent().hasExtra("mode")) {
			// ManView reads mode while the layout is inflated.
			mode = getIntent().getExtras().getInt("mode");
			setContentView(R.layout.montage);
			// Skips the gallery setup, which only the main layout has.
			return;
		}
		setContentView(R.layout.main);
		Gallery gallery = findViewById(R.id.Gallery_wallpaper);
		gallery.setAdapter(new GalleryImageAdapter(this));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mode = position;
				Intent i = new Intent(main.this, menu.class);
				i.putExtra("mode", mode);
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu aMenu) {
		aMenu.add(0, MENU_SAVE, 0, R.string.save).setIcon(R.drawable.saveicon);
		aMenu.add(0, MENU_BACK, 0, R.string.back).setIcon(R.drawable.backicon);
		// The items are always added, but returning false on the launcher screen keeps the menu
		// from showing there.
		return getIntent().hasExtra("mode");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem aItem) {
		switch (aItem.getItemId()) {
		case MENU_SAVE:
			temp = null;
			ManView.save();
			final View view = getLayoutInflater().inflate(R.layout.dialog, null);
			new AlertDialog.Builder(this).setTitle(R.string.Dialog_title)
					.setView(view)
					.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String name = ((EditText) view.findViewById(R.id.EditText001))
									.getText().toString();
							// An empty name writes nothing; the toast shows and the dialog still
							// closes, since an AlertDialog button dismisses it.
							if (name.length() == 0) {
								Toast.makeText(main.this, R.string.empty_trip, Toast.LENGTH_LONG)
										.show();
								return;
							}
							// Written to the external storage root, so "card" becomes card.png
							// there; an existing file of that name is overwritten.
							File file = new File(Environment.getExternalStorageDirectory(), name + ".png");
							try {
								FileOutputStream out = new FileOutputStream(file);
								// PNG is lossless, so the quality of 100 is ignored.
								temp.compress(Bitmap.CompressFormat.PNG, 100, out);
								out.close();
							} catch (IOException e) {
								// A failed write is only logged; the user gets no message.
								Log.e("save", file.getPath(), e);
							}
						}
					}).show();
			return true;

		case MENU_BACK:
			// Stops the montage's render thread before leaving, so it does not outlive the
			// activity.
			ManView.end();
			finish();
			return true;
		}
		return false;
	}

}
