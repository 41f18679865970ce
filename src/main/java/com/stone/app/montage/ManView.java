/*
 * Renders an editable photo montage on a SurfaceView. A loop thread draws a frame every 100 ms: a
 * user image scaled, translated and rotated, then an overlay drawable, then four control buttons.
 * Touch events on the UI thread change the fields the loop reads on its next frame (big, angle,
 * offsetX, offsetY and the button states). A button goes from normal to click on press and to
 * long-click once the loop has counted three held frames; a long-clicked button can then be
 * dragged. save() asks the loop to copy one composed frame into main.temp, and end() or surface
 * destruction stops the loop.
 */
package com.stone.app.montage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ManView extends SurfaceView implements SurfaceHolder.Callback{
    mButton []mButtonList;
    /**
     * MAX is the pixel count of the fixed 320x425 working image, 136000 entries.
     */
    private static final int STATE_OVER = 1, STATE_RUNNING = 2, MAX = 320*425;
    /**
     * Static, so end() and every instance share one loop mode.
     */
    private static int mMode,Button_length;
    private static Context mContext;
    public ManThread thread;
    private float big,angle;
    private static float offsetX = 0;
    private static float offsetY = 0;
    public static float dz = 0;
    private static float touchDownX, touchDownY;
    Bitmap.Config mConfig;
    public static int []pixels;
    public static Bitmap temp, mBack, offscreen;
    private static boolean save;
    private boolean flag;
    /**
     * Index of a released button whose drawable the loop still has to reset, or -1.
     */
    private int last;
    /**
     * Touch-down point, used for the 10 px move threshold.
     */
    private int x,y;
    class ManThread extends Thread {
	private SurfaceHolder mSurfaceHolder;
	private int time_fps = 100;

	public ManThread(SurfaceHolder sh, Context ctx, Handler han) {
	    mSurfaceHolder = sh;
	    mMode = STATE_RUNNING;
	}

	@Override
	public void run() {
	    long t1, t2;
	    t1 = System.currentTimeMillis();
	    int i;
	    while (mMode != STATE_OVER) {
		t2 = System.currentTimeMillis();
		// t1 is the scheduled time of the next frame. If it has not come, sleep the remainder and
		// check again; for example, t1=1000 and t2=1040 sleeps 60 ms. When late, t1 advances by
		// one step only, so after a stall frames run back to back until t1 catches up.
		if (t2 - t1 < time_fps) {
		    try {
			Thread.sleep(t1 + time_fps - t2);
		    } catch (InterruptedException e) {
			e.printStackTrace();
		    }
		    continue;
		}
		else t1 += time_fps;
		Canvas c = new Canvas();
		try{
		    c = mSurfaceHolder.lockCanvas(null);
		    synchronized (mSurfaceHolder) {
			    c.drawARGB(255, 0, 0, 0);
			    // The bitmap is rebuilt from pixels on each frame.
			    temp = Bitmap.createBitmap(pixels, 320, 425, mConfig);  
			    // Scale about the origin, then shift by the drag offset, then rotate about canvas
			    // (0,0). The rotation therefore also swings the shifted image.
			    Matrix m = new Matrix();  
			    m.postScale(big, big);      //长和宽放大缩小的比例 
			    m.postTranslate(offsetX, offsetY);
			    m.postRotate(angle);
			    c.drawBitmap(temp, m, null);
			    // The overlay is drawn after the image, so it covers it.
			    c.drawBitmap(mBack, 0, 0, null);
			    for (i = 0; i < Button_length; i++) {
				int x = mButtonList[i].x, y = mButtonList[i].y;
				// A long-clicked button is drawn 60 px square, moved 5 px up-left and clamped at
				// 0, so it looks enlarged in place. Other buttons are 50 px, and a clicked one
				// counts frames here.
				if (mButtonList[i].state == mButton.STATE_LONG_CLICK) {
				    int u = 60;
				    x-=5;
				    y-=5;
				    if (x < 0) x = 0;
				    if (y < 0) y = 0;
				    mButtonList[i].map.setBounds(x, y, x + u, y + u);
				} else {
				    int u = 50;
				    mButtonList[i].map.setBounds(x, y, x + u, y + u);
				    if (mButtonList[i].state == mButton.STATE_CLICK) mButtonList[i].time++;
				}
				mButtonList[i].map.draw(c);
			    }
	        }
		} finally {
		    if (c != null) mSurfaceHolder.unlockCanvasAndPost(c);
		}
		// A click held past two counted frames is promoted to long-click and shows its _3
		// drawable.
		for (i = 0; i < Button_length; i++) {
		    if (mButtonList[i].state == mButton.STATE_CLICK && mButtonList[i].time > 2) {
			synchronized (mButtonList[i]) {
			    mButtonList[i].time = 0;
			    mButtonList[i].state = mButton.STATE_LONG_CLICK;
			    switch (i) {
			    case 0 : mButtonList[i].map = mContext.getResources().getDrawable(R.drawable.p_big_3);break;
			    case 1 : mButtonList[i].map = mContext.getResources().getDrawable(R.drawable.p_small_3);break;
			    case 2 : mButtonList[i].map = mContext.getResources().getDrawable(R.drawable.p_left_3);break;
			    case 3 : mButtonList[i].map = mContext.getResources().getDrawable(R.drawable.p_right_3);break;
			    }
			}
		    }
		}
		// After a release the touch handler only sets last; the loop swaps that button's drawable
		// back to _1 here.
		if (last != -1 && mButtonList[last].state == mButton.STATE_NORMAL) {
		    synchronized (mButtonList[last]) {
			switch (last) {
			 case 0 : mButtonList[last].map = mContext.getResources().getDrawable(R.drawable.p_big_1);break;
			 case 1 : mButtonList[last].map = mContext.getResources().getDrawable(R.drawable.p_small_1);break;
			 case 2 : mButtonList[last].map = mContext.getResources().getDrawable(R.drawable.p_left_1);break;
			 case 3 : mButtonList[last].map = mContext.getResources().getDrawable(R.drawable.p_right_1);break;
			}
		     last = -1;
		    }
		}
		// The same composition is drawn into offscreen and copied to main.temp. The flag is
		// cleared first under the holder lock, so one request yields one copy.
		if (save) {
		    synchronized (mSurfaceHolder) {
			save = false;
			c = new Canvas(offscreen);
		    c.drawARGB(255, 0, 0, 0);
		    temp = Bitmap.createBitmap(pixels, 320, 425, mConfig);  
		    Matrix m = new Matrix();  
		    m.postScale(big, big);      //长和宽放大缩小的比例 
		    m.postTranslate(offsetX, offsetY);
		    m.postRotate(angle);
		    c.drawBitmap(temp, m, null);
		    c.drawBitmap(mBack, 0, 0, null);
		    c.setBitmap(offscreen);
		    main.temp = Bitmap.createBitmap(offscreen);
		}
		}
	    }
	}
    }

    public ManView(Context context, AttributeSet attrs) {
	super(context, attrs);
	// Static, so it holds the context of the most recently built view.
	mContext = context;
	save = false;
	SurfaceHolder holder = getHolder();
	holder.addCallback(this);
	pixels = new int [MAX];
	// Created but not started; surfaceCreated starts it.
	thread = new ManThread(holder, context, new Handler());
	setFocusable(true);
	init_map();
    }

    public ManView(Context context) {
		super(context);
		mContext = context;
		save = false;
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		pixels = new int [MAX];
		thread = new ManThread(holder, context, new Handler());
		setFocusable(true);
		init_map();
    }
    
    private void init_map() {
    	// Scales menu.mBitmap to 320x425 and copies its pixels into pixels with a row stride of
    	// 320.
    	temp = menu.mBitmap;
	    Matrix m = new Matrix();  
	    m.setScale((float)320/temp.getWidth(), (float)425/temp.getHeight());
		mBack = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, true);
		mBack.getPixels(pixels, 0, 320, 0, 0, 320, 425);
		int i, q = 0x20000000;
		// XOR with q toggles the same bit in every entry; applying it a second time would restore
		// the value.
		for (i = MAX-1; i >= 0; --i) pixels[i] = pixels[i] ^ q;
		// This relies on p1..p6 having consecutive ids.
		mBack = BitmapFactory.decodeResource(getResources(), main.mode + R.drawable.p1);
		offscreen = Bitmap.createBitmap(320, 425, Bitmap.Config.ARGB_8888);
		// The overlay's config is used whenever temp is rebuilt from pixels.
		mConfig = mBack.getConfig();
		// Five slots exist, but Button_length keeps every loop to the four filled ones.
		mButtonList = new mButton[5];
		mButtonList[0] = new mButton(mContext, 0);
		mButtonList[1] = new mButton(mContext, 1);
		mButtonList[2] = new mButton(mContext, 2);
		mButtonList[3] = new mButton(mContext, 3);
		Button_length = 4;
		big = 1;
		angle = (float) 1e-10;
		// True while no image drag is in progress.
		flag = true;
		last = -1;
	}
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
	// A thread that has run cannot start again, so a re-created surface gets a new one.
	if (thread.getState() == Thread.State.TERMINATED) thread = new ManThread(holder, mContext, new Handler());
	try {
	    // Calling start() on a running thread throws IllegalThreadStateException, which the empty
	    // catch swallows.
	    thread.start();
	} catch (Exception e) {}
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
	// Stops the loop and waits for the thread to finish before returning.
	mMode = STATE_OVER;
	try {
	    thread.join();
	} catch (InterruptedException e) {}
    }
   
    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// k is the button under the finger, or any long-clicked button wherever the finger is.
	int k = Button_check((int) event.getX(), (int) event.getY());
    // Buttons react only while no image drag is under way. An ACTION_DOWN outside the buttons
    // clears flag, and the matching ACTION_UP sets it again.
    if (flag && k > -1) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    	// All buttons are reset first, so only k is clicked; time restarts the count toward
	    	// long-click.
	    	for (int i = 0; i < Button_length; i++) mButtonList[i].state = mButton.STATE_NORMAL;
		synchronized (mButtonList[k]) {
		    mButtonList[k].state = mButton.STATE_CLICK;
		    mButtonList[k].time = 0;
		    x = (int) event.getX();
		    y = (int) event.getY();
		    switch (k) {
		    case 0 : mButtonList[k].map = mContext.getResources().getDrawable(R.drawable.p_big_2);break;
		    case 1 : mButtonList[k].map = mContext.getResources().getDrawable(R.drawable.p_small_2);break;
		    case 2 : mButtonList[k].map = mContext.getResources().getDrawable(R.drawable.p_left_2);break;
		    case 3 : mButtonList[k].map = mContext.getResources().getDrawable(R.drawable.p_right_2);break;
		    }
		}
		return true;
		} else if (mButtonList[k].state == mButton.STATE_CLICK){
		if (event.getAction() == MotionEvent.ACTION_UP) {
			    switch (k) {
			    // A short press acts once on release: scale by 5 percent (1.0 becomes 1.05) or
			    // rotate by 2 degrees. The angle is clamped to the range -20 to 20.
			    case 0: big *= 1.05;break;
			    case 1: big /= 1.05;break;
			    case 2: angle -= 2;break;
			    case 3: angle += 2;break;
			    }
		    if (angle > 20) angle = 20;
			if (angle < -20) angle = -20;
			    synchronized (mButtonList[k]) {
				mButtonList[k].state = mButton.STATE_NORMAL;
				last = k;
			    }
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Moving more than 10 px (x plus y distance) before promotion triggers the same single
			// action and ends the click.
			if (Math.abs(event.getX() - x) + Math.abs(event.getY() - y) > 10) {
			    switch (k) {
			    case 0: big *= 1.05;break;
			    case 1: big /= 1.05;break;
			    case 2: angle -= 2;break;
			    case 3: angle += 2;break;
			    }
				if (angle > 20) angle = 20;
				if (angle < -20) angle = -20;
			    synchronized (mButtonList[k]) {
				mButtonList[k].state = mButton.STATE_NORMAL;
				last = k;
			    }
			}
		}
	    } else if (mButtonList[k].state == mButton.STATE_LONG_CLICK) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
		    synchronized (mButtonList[k]) {
			// The 30 px offset centres the 60 px long-click icon under the finger.
			mButtonList[k].x = (int) (event.getX() - 30);
			mButtonList[k].y = (int) (event.getY() - 30);
		    }
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
		    synchronized (mButtonList[k]) {
			mButtonList[k].state = mButton.STATE_NORMAL;
			    switch (k) {
			    case 0 : mButtonList[k].map = mContext.getResources().getDrawable(R.drawable.p_big_1);break;
			    case 1 : mButtonList[k].map = mContext.getResources().getDrawable(R.drawable.p_small_1);break;
			    case 2 : mButtonList[k].map = mContext.getResources().getDrawable(R.drawable.p_left_1);break;
			    case 3 : mButtonList[k].map = mContext.getResources().getDrawable(R.drawable.p_right_1);break;
			    }
		    }
		}
	    }
	} else {
		Log.e("move", "----");
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {  
	        touchDownX = event.getX();  
	        touchDownY = event.getY();  
	        flag = false;
	    }  
	    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {  
		// Each event adds only its own movement, because the reference point moves every time. For
		// example, down at 100, then moves to 130 and 150, adds 30 and then 20.
		offsetX += (event.getX() - touchDownX);  
	        offsetY += (event.getY() - touchDownY);  
		touchDownX = event.getX();  
	        touchDownY = event.getY();  
	        if (event.getAction() == MotionEvent.ACTION_UP) flag = true;
	    }   
	}
	return true;
    }
   
    private int Button_check(int x, int y) {
    for (int i = 0; i < Button_length; i++) {
	// The hit area is the inner 30x30 square with strict bounds. A long-clicked button matches any
	// point, and the lowest index wins.
	if (mButtonList[i].x + 10 < x && mButtonList[i].x + 40 > x && mButtonList[i].y + 10 < y && mButtonList[i].y + 40 > y 
		|| mButtonList[i].state == mButton.STATE_LONG_CLICK) return i; 
    }
	return -1;
    }
    /**
     * Ends the loop without waiting for the thread.
     */
    public static void end() {
    	mMode = STATE_OVER;
    }
    /**
     * The loop reads this flag on its next frame.
     */
    public static void save() {
    	save = true;
    }
}
