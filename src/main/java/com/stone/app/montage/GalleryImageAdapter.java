/*
 * Supplies a Gallery with six fixed drawable images, building one stretched ImageView per
 * position. The constructor picks one item size from the screen size and reads the theme's gallery
 * item background. getView applies both to every view it builds, and each position indexes
 * directly into the drawable array.
 */
package com.stone.app.montage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryImageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Array position is the adapter position, and getItemId returns the resource id itself.
	 */
	private int mImageArray[] = {R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4, R.drawable.m5, R.drawable.m6};
	private int galleryHeight,galleryWidth;
	private DisplayMetrics mDisplayMetrics;
	private int mWidth, mHeight;
	int mGalleryItemBackground;

	public GalleryImageAdapter(Context context) {
		this.context = context;
		galleryHeight = 480;
		galleryWidth = 320;
		mDisplayMetrics = context.getResources().getDisplayMetrics();
		mHeight =  mDisplayMetrics.heightPixels;
		mWidth = mDisplayMetrics.widthPixels;
		// Either side reaching 800 px switches to 214x160 items. For example, 480x800 gives 214
		// wide by 160 tall, while 320x480 keeps 320x480.
		if (mHeight >= 800 || mWidth >= 800) 
		{
			galleryHeight = 160;
			galleryWidth = 214;
		}
		TypedArray attr = context.obtainStyledAttributes(R.styleable.Gallery);
		mGalleryItemBackground = attr.getResourceId(R.styleable.Gallery_android_galleryItemBackground,0);
		attr.recycle();
	}

	public int getCount() {
		return mImageArray.length;
	}

	public Object getItem(int position) {
		return context.getResources().getDrawable(mImageArray[position]);
	}

	public long getItemId(int position) {
		return mImageArray[position];
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call and convertView is not used.
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(context.getResources().getDrawable(mImageArray[position]));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(galleryWidth, galleryHeight));
		imageView.setBackgroundResource(mGalleryItemBackground);
		return imageView;
	}

}
