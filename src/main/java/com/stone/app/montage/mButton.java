/*
 * Holds one control button's position, press state, frame counter and drawable. Index k places it
 * at x = 10 + 65k, y = 380, with buttons 2 and 3 raised 5 px.
 */
package com.stone.app.montage;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class mButton {
    public static int STATE_NORMAL = 1, STATE_CLICK = 2, STATE_LONG_CLICK = 3;
    public int y, x, state ,time;
    public Drawable map;
    mButton (Context mContext, int k) {
	y = 380;
	x = k * 65 + 10;
	time = 0;
	state = STATE_NORMAL;
	switch (k) {
	case 0 : map = mContext.getResources().getDrawable(R.drawable.p_big_1);break;
	case 1 : map = mContext.getResources().getDrawable(R.drawable.p_small_1);break;
	case 2 : map = mContext.getResources().getDrawable(R.drawable.p_left_1);y -= 5;break;
	case 3 : map = mContext.getResources().getDrawable(R.drawable.p_right_1);y -= 5;break; 
	}
    }
}
