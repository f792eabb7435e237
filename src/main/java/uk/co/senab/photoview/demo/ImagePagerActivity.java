/*
 * Full-screen pager of images. The URLs come from the "image_urls" extra, and "image_index" picks
 * the first page shown, 0 by default. Each page is a new ImageView filled through ImageLoader,
 * created when the pager asks and removed when it lets go. The pager itself is the whole content
 * view.
 */
package uk.co.senab.photoview.demo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnolin.utils.ImageLoader;

/**
 * 图片浏览
 */
public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// final so the adapter's methods can read it; getCount returns its length.
		final String[] urls = getIntent().getStringArrayExtra("image_urls");
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its own view, which is what instantiateItem returns.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(container.getContext());
				ImageLoader.showRECImage(urls[position], imageView);
				// The pager needs the view added to the container before it is returned.
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the view matches the add in instantiateItem, so pages far from the
				// current one do not stay in the container.
				container.removeView((View) object);
			}
		});
		// Set once the adapter is attached, so the index points at a real page.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		// No layout file; the pager becomes the only child of the content frame, which MessageTest
		// reads back as child 0.
		setContentView(pager);
	}
}
