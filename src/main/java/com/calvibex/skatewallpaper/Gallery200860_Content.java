/*
 * Shows one full-size photo. After the base class sets the layout and toolbar, onCreate titles the
 * bar, maps the intent's position through the photo_files array to an asset path, and decodes that
 * asset into the photo view on the main thread. Up returns to the first class listed in
 * activity_000_classes.
 */
package com.calvibex.skatewallpaper;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detail screen of the gallery: the full-size photo at the position passed under
 * "index_position".
 */
public class Gallery200860_Content extends AndromoActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_content_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery200860_activity_title);

		// A missing extra gives 0, the first photo; a position outside the array throws
		// ArrayIndexOutOfBoundsException.
		int position = getIntent().getIntExtra("index_position", 0);
		String[] photoFiles = getResources().getStringArray(R.array.Gallery200860_photo_files);
		// If entry 2 of the array is photo_03.jpg, position 2 opens
		// Gallery200860/gallery_966933_604137_200860/photo_03.jpg.
		String photoPath = "Gallery200860/" + "gallery_966933_604137_200860" + "/" + photoFiles[position];

		ImageView photo = findViewById(R.id.photo);
		try (InputStream in = getAssets().open(photoPath)) {
			photo.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// An asset that fails to open is only logged, leaving the view without an image.
			e.printStackTrace();
		}
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		return parentResolver.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Detail";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery200860_activity_title);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	private static final AndromoActivity.ParentResolver parentResolver = new AndromoActivity.ParentResolver();
}
