/*
 * Shows a list of small JPG and PNG images found on external storage and, when one is tapped,
 * loads it and opens the main screen. onCreate reads the mode extra and, in check_sd, the storage
 * root, then shows a progress dialog and starts a worker thread. That thread runs run(), which
 * walks the storage tree through buildListForSimpleAdapter and putIntoList to fill the shared
 * list. It then messages the handler, which on the UI thread attaches SpeechListAdapter and
 * dismisses the dialog. Each row is a ListUnitView holding a thumbnail and a SpeechView title, and
 * a tap decodes the chosen file into the static mBitmap before starting main.
 */
package com.stone.app.montage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class menu extends Activity implements AdapterView.OnItemClickListener, Runnable {

	ListView itemlist = null;
	/**
	 * Taken from the launching intent's "mode" extra and passed on unchanged to main when an image
	 * is picked.
	 */
	private static int mode;
	protected static final int MENU_FEEDBACK = Menu.FIRST + 3;

	/**
	 * Counts the images accepted during a scan; check_sd resets it to zero before the worker
	 * thread starts.
	 */
	private static int fileCount;
	/**
	 * Filled on the worker thread and read by the adapter and click handler only after the handler
	 * message, so the UI never sees it half built.
	 */
	List<Map<String, Object>> list;
	private ProgressDialog pd;

	@Override
	public void run() {
		fetch_pictures();
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏上方的程序条，状态栏，最大化语句一定放在setContentView()之前，否则会报错
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Like the fullscreen flags, this must come before setContentView, or the window feature
		// request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 固定竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.menu);

		Bundle bundle = this.getIntent().getExtras();
		mode = bundle.getInt("mode");
		// Must run before the thread starts, because the scan reads sd_path and fileCount.
		check_sd();
		Log.i("Locale1", getResources().getConfiguration().locale
				.getLanguage());
		Log.i("Locale2", Locale.getDefault().getDisplayName());

		itemlist = findViewById(R.id.itemlist);

		// Indeterminate and not cancelable, so it stays up until handleMessage dismisses it after
		// the scan.
		pd = ProgressDialog.show(this, getResources().getString(
				R.string.progressdialog_title), getResources().getString(
				R.string.progressdialog_msg), true, false);
		new Thread(this).start();

	}

	public void fetch_pictures() {
		list = buildListForSimpleAdapter();
	}

	private void refreshListItems() {
		itemlist.setAdapter(new SpeechListAdapter(this));
		itemlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(menu.this, main.class);
				// Rows are built from the same list in the same order, so position picks the
				// tapped file; the bitmap is left in the static field for main to read.
				mBitmap = BitmapFactory.decodeFile((String) list.get(position).get("img"));
				i.putExtra("mode", mode);
				startActivity(i);
				// Closing this screen means going back from main does not return to the picker.
				menu.this.finish();
			}
		});

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(menu.this, R.string.Toast_camera, Toast.LENGTH_LONG)
					.show();
			refreshListItems();
			pd.dismiss();
		}
	};

	private String sd_path = "";

	private void check_sd() {// 检查SD卡状态
		// ==================检验SD卡===========================
		Log.i("check_sd", "...............");
		String status = Environment.getExternalStorageState();

		fileCount = 0;

		if (status.equals(Environment.MEDIA_MOUNTED)) {// 如果SD卡存在
			// 取得SD卡根目录算法
			try {
				File path = Environment.getExternalStorageDirectory(); // 取得根目录
				Log.i("home", path.getAbsolutePath());
				sd_path = path.getPath();
				Log.i("sd_path", sd_path);
			} catch (IllegalArgumentException e) {

			}

		}
	}

	private List<Map<String, Object>> buildListForSimpleAdapter() {
		list = new ArrayList<Map<String, Object>>(10);

		// sd_path stays empty when storage is not mounted, so the list ends up empty and the
		// screen shows no rows.
		if (!"".equalsIgnoreCase(sd_path)) {
			File home = new File(sd_path);
			Log.i("home", home.getAbsolutePath());
			// listFiles() returns null for unreadable directories
			File[] files = home.listFiles();
			if (files != null) {
				for (File file : files) {
					putIntoList(file);
				}
			}
		}

		return list;

	}

	private List<Map<String, Object>> putIntoList(File file) {

		Log.i("file", file.getAbsolutePath());
		// The check happens on entry, so the count can reach 41: at 40 one more image is added,
		// and every later call returns at once.
		if (fileCount > 40) {
			return list;
		} else {
			// Recurses depth first into every subdirectory; a null from listFiles, as for an
			// unreadable folder, is skipped.
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (File file2 : files) {
						putIntoList(file2);
					}
				}
			} else {

				// Takes only files under 200000 bytes whose names end in lowercase ".jpg" or
				// ".png"; a name like "A.JPG" is not matched.
				if (file.length() < 200000L
						&& (file.getName().endsWith(".jpg") || file.getName()
								.endsWith(".png"))) {

					Map<String, Object> map = new HashMap<String, Object>();

					map.put("name", file.getName());
					map.put("desc", file.getPath());
					map.put("img", file.getAbsolutePath());

					list.add(map);
					fileCount++;
				}

			}
		}
		return list;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent();

		// Only the first position starts an activity; other positions do nothing.
		switch (position) {
		case 0:
			intent.setClass(this, System.class);
			startActivity(intent);
			break;

		}

	}

	protected static final int CONTEXTMENU_INSTALL = 2;
	protected static final int CONTEXTMENU_DELETE = CONTEXTMENU_INSTALL + 1;
	protected static final int CONTEXTMENU_UPLOAD = CONTEXTMENU_INSTALL + 2;

	@Override
	public boolean onContextItemSelected(MenuItem aItem) {

		switch (aItem.getItemId()) {
		case CONTEXTMENU_INSTALL:
			return true;

		case CONTEXTMENU_DELETE:
			return true;
		}

		return false;
	}

	/**
	 * 私有内部类
	 */
	private class SpeechListAdapter extends BaseAdapter {
		private Context mContext;

		/**
		 * 
		 * 构造方法
		 * 
		 * @param context
		 */

		public SpeechListAdapter(Context context) {
			mContext = context;
		}

		/**
		 * 
		 * 返回列表项数目
		 * 
		 * @return amount
		 */

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the map; the rows read the list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 
		 * 重构view集
		 * 
		 * @param position
		 * 
		 * @param convertView
		 * 
		 * @param parent
		 */

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is ignored, so each call builds a new row and decodes its image file
			// again.
			return new ListUnitView(mContext, position);
		}

	}

	private class ListUnitView extends LinearLayout {// 构造每个子列表项（图标+标题）
		SpeechView mSpeechView;

		ImageView mImageView1;
		ImageView mImageView2;

		public ListUnitView(Context context, int aNumber) {

			super(context);
			setOrientation(HORIZONTAL);// 横向添加

			mImageView2 = new ImageView(context);
			Bitmap b = null;
			try {
				// Any decode error leaves b null, and setImageBitmap(null) then shows an empty
				// image slot.
				b = BitmapFactory.decodeFile((String) list.get(aNumber).get("img"));
			} catch (Exception e) {
			}
			mImageView2.setImageBitmap(b);// 图标2显示图片文件
			mImageView2.setPadding(2, 2, 2, 2);
			// The thumbnail box has a fixed size of 100 by 120 pixels, whatever the image size.
			addView(mImageView2, new LinearLayout.LayoutParams(100, 120));

			mSpeechView = new SpeechView(context, (String) list.get(aNumber).get("name"));
			mSpeechView.setPadding(30, 5, 0, 0);// 显示文件名
			addView(mSpeechView, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

	}

	private class SpeechView extends LinearLayout {
		TextView id;

		public SpeechView(Context context, String title) {

			super(context);

			setOrientation(VERTICAL);

			mTitle = new TextView(context);

			mTitle.setText(title);// 设置标题

			mTitle.setWidth(180);

			mTitle.setTextSize(16);

			addView(mTitle, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		}

		/**
		 * 
		 * 绑定文本至TextView
		 * 
		 * @param title
		 */

		public void setTitle(String title) {

			mTitle.setText(title);

		}

		public void setDialogue(String words) {

			id.setText(words);

		}

		private TextView mTitle;

	}

	protected static final int MENU_ABOUT = Menu.FIRST + 4;
	protected static final int MENU_HELP = Menu.FIRST + 5;


	@Override
	protected void onDestroy() {

		// The list is filled only in onCreate, so it is released with the screen, not at a pause;
		// the scan may not have set it yet.
		if (list != null) list.clear();

		System.gc();

		super.onDestroy();

	}

	/**
	 * Static so that main, started right after a tap, can read the decoded image without passing
	 * it through the intent.
	 */
	public static Bitmap mBitmap;

}
