/*
 * Shows a grid of bundled photo assets and lets the user open one in a detail screen, share it, or
 * set it as wallpaper from a long-press context menu. The nested adapter builds asset paths from a
 * string array and fills each square cell from a shared thumbnail cache, and a tap comes back to
 * the activity through the OnPhotoClickListener it was given. Setting a wallpaper first checks the
 * storage write permission, then copies the asset into the public Pictures folder, finds or
 * inserts its media-store row and offers an attach-data chooser. If no activity handles that
 * chooser, WallpaperSupport's fallback is used or the asset is streamed to WallpaperManager. A
 * receiver registered in onCreate and removed in onDestroy shows a success toast only while
 * wallpaperSetPending is true.
 */
package com.calvibex.skatewallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery200860 extends AndromoActivity implements OnPhotoClickListener {

    /**
     * Request code of the action waiting on a permission; the wallpaper path sets it to 2, and the
     * rationale dialog passes it to requestPermissions so onRequestPermissionsResult sees it as
     * case 2.
     */
    int pendingAction;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;


    /**
     * -1 means the id has not been fetched yet; onCreate fills it once from ContentIds.
     */
    private int analyticsId = -1;

	/**
	 * Number of grid columns, derived from the display width in onCreate; stays 0 if the layout
	 * has no recycler.
	 */
	private int columnCount = 0;
	/**
	 * 1 selects a GridLayoutManager with spacing between cells; 0 or any other value gives a plain
	 * vertical list.
	 */
	private int layoutMode = 1;
	private int pendingIndex = -1;
    /**
     * Adapter position kept across the asynchronous permission request, so
     * onRequestPermissionsResult can resume setAsWallpaper for the same photo.
     */
    private int selectedPosition;
    /**
     * Set just before WallpaperManager.setStream and cleared on an IOException or by
     * WallpaperReceiver, so only a change made here produces the success toast.
     */
    private boolean wallpaperSetPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Edge length in pixels of each square cell, computed in onCreate before the adapter is built
     * and handed to every view holder.
     */
    private int thumbnailSize = 0;


    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public final void openPhotoDetail(int position) {
		try {
			Class<?> large = Class.forName("com.calvibex.skatewallpaper.Gallery200860_Content");
			Intent intent = new Intent(this, large);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
            Navigator.open(this, intent);
		}
		catch (ClassNotFoundException e) {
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



	/**
	 * Item count and cell contents both come from one resource array of file names, so adding a
	 * name to that array is enough to add a cell.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
        /**
         * Shared cache obtained through getInstance rather than created per adapter.
         */
        private ThumbnailCache thumbnailCache = null;
        private int thumbnailSize;

        private OnPhotoClickListener clickListener;
		/**
		 * Index array used only for grid cells; getPhotoPath reads a separate full-photo array,
		 * and both are indexed by the same adapter position.
		 */
		int photoFilesRes = R.array.Gallery200860_photo_index_files;

		String[] photoFiles;
		Resources resources;
		
		public PhotoAdapter(Context c, int thumbnailSize, OnPhotoClickListener listener) {
			inflater = LayoutInflater.from(c);
            thumbnailCache = ThumbnailCache.getInstance(c);

			resources = c.getResources();
			photoFiles = resources.getStringArray(photoFilesRes);

            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
		}
		
		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            if (vh == null || vh.thumbnail == null) {
                return;
            }

            // Example: an entry "a.jpg" becomes
            // "Gallery200860/gallery_966933_604137_200860/a.jpg"; getPhotoPath builds full-size
            // paths with the same folder prefix.
            String imageFile = "Gallery200860/" + "gallery_966933_604137_200860" + "/" + photoFiles[position];
            ThumbnailLoadTask task = new ThumbnailLoadTask(vh.thumbnail, imageFile);
            vh.thumbnail.setTag(imageFile);

            BitmapDrawable bm = thumbnailCache.getBitmap(imageFile, task);
            if (bm != null) {
                vh.thumbnail.setImageDrawable(bm);
                vh.thumbnail.setTag(null);
            }
        }

        @Override
		public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			// Every holder receives the same square size and the activity as its click listener.
			return new PhotoViewHolder(v, thumbnailSize, clickListener);
		}
		
		
		/*
		 * ViewHolder
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			/**
			 * The activity, which receives taps through openPhotoDetail.
			 */
			private OnPhotoClickListener listener;

            ImageView thumbnail = null;
			
			/**
			 * A tap listener is always attached. The long-press menu is attached only when
			 * wallpaper or share is enabled, so with both off a long press does nothing. The
			 * thumbnail is forced to a thumbnailSize by thumbnailSize square.
			 */
			public PhotoViewHolder(View itemView, int thumbnailSize, OnPhotoClickListener listener) {
				super(itemView);
				
				this.listener = listener;
				
				itemView.setOnClickListener(this);

				if (wallpaperEnabled || shareEnabled) {
				    itemView.setOnCreateContextMenuListener(this);
                }

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
			}

			@Override
			public void onClick(View v) {
				// The position is read at click time, so it reflects where the item currently sits
				// in the adapter.
				if (listener != null) {
					int position = getAdapterPosition();
					listener.openPhotoDetail(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The item id carries the adapter position and the group id marks the action (1
				// wallpaper, 3 share); onContextItemSelected decodes both.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
			}
		}

	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery200860_activity_title);
	}
	
    @Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onBackPressed() {


		super.onBackPressed();
    }

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBannerLoader.load(this, adLayout);
	}

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver registered here must stay paired with the unregisterReceiver call in
		// onDestroy.
		super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (analyticsId == -1) {
            analyticsId = ContentIds.getId(this);
		}

		setToolbarTitle(R.string.Gallery200860_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example for a 1080x1920 screen: min(360, 640) = 360, 1080/360 = 3 columns,
            // and the cell stays 360. For 1920x1080: min(640, 360) = 360 and 1920/360 = 5 in
            // integer division.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbnailSize;
            // The fractional quotient is compared to round the column count up, so in the
            // 1920-wide case 5 < 5.33 gives 6 columns, and the cell shrinks to 1920/6 = 320 so
            // whole columns span the width.
            if (columnCount < (double)display.getWidth() / thumbnailSize) {
                columnCount++;
            }

            thumbnailSize = display.getWidth() / columnCount;

            // just an optimization for performance improvement if content does not resize
            recyclerView.setHasFixedSize(true);

            // The grid manager needs columnCount, which is why the sizing above runs first.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Passing the activity as the listener routes cell taps to openPhotoDetail.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // Spacing is added only in grid mode; the list layout gets no decoration.
            if (layoutMode == 1) {
                // padding around grid items
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }

            recyclerView.setAdapter(adapter);
        }

		// The banner is loaded here as well as in onDelayedAdLoad.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBannerLoader.load(this, adLayout);

	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int index = item.getItemId();
		if (index == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		
		boolean returnValue = true;
		switch (item.getGroupId()) {
		case 1:
			// Wallpaper
			if (wallpaperEnabled) {
				// Action and position are saved before any permission request because the answer
				// arrives later in onRequestPermissionsResult.
				pendingAction = 2;
				selectedPosition = index;
				// Three outcomes: permission already held sets the wallpaper at once; a prior
				// denial shows the rationale dialog first; otherwise the system prompt is shown
				// directly with request code 2.
				if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// Permission to access the file system has not been granted yet.

					if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// Permission was previously denied by the user, so
						// explain why it is needed in a dialog first.

						String message = getString(R.string.file_save_permission_request);
						// Only the positive button requests the permission; cancel closes the
						// dialog, and no permission result arrives.
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								switch (whichButton) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery200860.this,
												// Reuse the pending action code of the target
												// action.
												new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
												pendingAction);
								}
							}
						};

                        new AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener)
                                .create().show();

					} else {
						// Request permission from the user.
						ActivityCompat.requestPermissions(this,
								new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
					}

				} else {	// permission already granted

					setAsWallpaper(index);
				}
				returnValue = true;
			}
			break;
		case 2:
			break;
		case 3:
			// Share
			if (shareEnabled) {
				// Builds an ACTION_SEND of type image/jpeg whose stream URI points at the app's
				// FileAssetProvider with the asset path appended, then wraps it in a chooser. If
				// getPhotoPath gives "", the intent is dropped and nothing starts, yet the menu
				// click is still reported as handled.
				Intent intent = null;
				if (shareEnabled) {
					intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("image/jpeg");

                    String assetFile = getPhotoPath(index);
                    if (assetFile != "") {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.calvibex.skatewallpaper.provider.FileAssetProvider/" + assetFile));
                        intent = Intent.createChooser(intent, getString(R.string.share_using));
                    }
                    else {
                        intent = null;
                    }
				}
				if (intent != null) {
					startActivity(intent);
					returnValue = true;
				}
			}
			break;
		default:
			returnValue = super.onContextItemSelected(item);
		}
		
		return returnValue;
	}
	
    @Override
	public void onDestroy() {
		super.onDestroy();

        // Undoes the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
    
    /**
     * On Gingerbread and later, or when WallpaperSupport.useChooser() is true, the photo is copied
     * to shared storage and offered to other apps through an attach-data chooser. Otherwise the
     * asset bytes go straight to WallpaperManager.
     */
    private void setAsWallpaper(int position) {

		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser()) {
				if (wallpaperEnabled) {
					String photoPath = getPhotoPath(position);
					if (photoPath != "") {

						Uri uri = copyPhotoToStorage(position, wallpaperEnabled);
                        File imageFile = new File(uri.getPath());
                        String imagePath = imageFile.getAbsolutePath();

                        Uri imageMediaUri = null;

                        // Looks for an existing media row whose DATA column equals that path and
                        // reuses its _ID, giving for example EXTERNAL_CONTENT_URI/42. Only when no
                        // row is found and the file exists is a new row inserted.
                        String query = MediaStore.Images.Media.DATA + "=? ";
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                query,
                                new String[]{imagePath},
                                null
                        );

                        if (cursor != null && cursor.moveToFirst()) {
                            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            imageMediaUri = Uri.withAppendedPath(baseUri, String.valueOf(imageId));
                        }
                        else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
                            imageMediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed whichever branch ran above.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (imageMediaUri != null) {
                            // ATTACH_DATA with the read and write grant flags lets the chosen app
                            // open the media URI. NEW_TASK is added to the chooser intent itself.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageMediaUri, "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.putExtra("mimeType", "image/*");
                            Intent genericIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            genericIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                startActivity(genericIntent);
                            } catch (ActivityNotFoundException exception) {
                                // When no activity can take the chooser, WallpaperSupport's
                                // fallback is preferred; only without one is the asset written
                                // through WallpaperManager.
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.applyFallback(this);
                                }
                                else {
                                    try {
                                        if (photoPath != "") {
                                            // The flag goes up before setStream so the
                                            // WALLPAPER_CHANGED broadcast shows the success toast;
                                            // try-with-resources closes the asset stream on
                                            // success and on failure.
                                            wallpaperSetPending = true;
                                            try (InputStream is = getResources().getAssets().open(photoPath)) {
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(is);
                                                getActivityTitleForAnalytics();

                                            } catch (IOException e) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                    }
                                }

                            }
                        }

                    }
				}

			}
			else {
				// Direct path for older systems without the chooser: same flag handling as above,
				// with a failure toast on IOException.
				String photoPath = getPhotoPath(position);
				if (photoPath != "") {
					try {
						wallpaperSetPending = true;
						InputStream is = getResources().getAssets().open(photoPath);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(is);
						getActivityTitleForAnalytics();

					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
    }

	/**
	 * Reads the full-size photo array, not the thumbnail index array, and prefixes the same
	 * gallery folder. Callers test the result against "" before using it, and a position outside
	 * the array throws.
	 */
	private String getPhotoPath(int position) {
		String photoPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery200860_photo_files);
		if (photoFiles[position] != "") {
			photoPath = "Gallery200860/" + "gallery_966933_604137_200860" + "/" + photoFiles[position];
		}
		return photoPath;
	}


	private Uri copyPhotoToStorage(int position, boolean isWallpaper) {
		String photoPath = getPhotoPath(position);
        File imageFile = null;
        Uri imageMediaUri = null;
		if (photoPath != "") {
			// copy photo asset file and add to media store

			Uri imageUri = Uri.parse(photoPath);
			if (imageUri != null) {

                String fullName = imageUri.getLastPathSegment();
                // The extension keeps its leading dot, for example ".jpg".
                String extension = fullName.substring(fullName.lastIndexOf("."));
                String baseName;
                if (isWallpaper) {
                    if (fullName != null && !"".equals(fullName)) {
                        extension = fullName.substring(fullName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (fullName != null && !"".equals(fullName)) {
                        baseName = fullName;
                    } else {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                File directory;
                // From Froyo on, the public Pictures directory comes from the platform; older
                // systems build the same path by hand. The folder is created when missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Skate Wallpaper");
                }
                else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Skate Wallpaper");
                }

                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String directoryPath = directory.getAbsolutePath();
                if (directoryPath != null) {
                    directoryPath = uniqueFilePath(directoryPath, baseName, extension);
                }
                if (directoryPath != null) {
                    imageMediaUri = Uri.parse(directoryPath);
                    if (imageMediaUri != null) {
                        imageFile = new File(imageMediaUri.getPath());
                    }
                }

                if (imageFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which is printed while the URI is
                        // still returned. After a successful copy, the scan broadcast asks the
                        // media scanner to index the new file.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), imageFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageMediaUri));
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }

			}
		}

        return imageMediaUri;
    }


    private static String uniqueFilePath(String directory, String baseFileName, String extension) {
        String finalFileName = baseFileName + extension;
        File file = new File(directory, finalFileName);

        int index = 0;
        while (file.exists()) {
            index++;
            finalFileName = baseFileName + Integer.toString(index) + extension;
            file = new File(directory, finalFileName);
        }

        return "file://" + directory + File.separator + finalFileName;
    }




    /**
     * Copies in 8 KB chunks until read returns -1, and closes both streams in the finally block;
     * closing the buffered output also flushes it. Any IOException is printed and rethrown to the
     * caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor inFileDescriptor, File outFile) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            final int bufferSize = 8192;

            in = new BufferedInputStream(inFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            int count;
            byte[] buffer = new byte[bufferSize];
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null)
                    out.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }




    /**
     * Any WALLPAPER_CHANGED broadcast that arrives while the flag is set shows one success toast
     * and clears the flag; broadcasts arriving while it is false are ignored.
     */
    private class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    };


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2 :
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission was granted.

				setAsWallpaper(selectedPosition);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

    /**
     * Static so the static nested view holder can read it when building the context menu.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class is initialised, from DeviceCheck.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperDisabled();

	/**
	 * Shared by all instances; isParentReachable asks it about the "material" parent.
	 */
	private static final AndromoActivity.ParentResolver parentResolver = new AndromoActivity.ParentResolver();
}
