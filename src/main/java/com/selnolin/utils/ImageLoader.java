/*
 * Shows an image from a URL in an ImageView by handing both to Universal Image Loader's shared
 * instance.
 */
package com.selnolin.utils;

import android.widget.ImageView;

public class ImageLoader {

	public static void showRECImage(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
	}
}
