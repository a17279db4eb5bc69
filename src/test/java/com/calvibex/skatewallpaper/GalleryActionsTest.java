/*
 * Robolectric tests with native graphics that drive the gallery returned by
 * GalleryStartTest.launch. They cover cached thumbnails and the recycled-view guard, tap to detail
 * and Up, the long-press menu, the storage-permission flow, saving and offering a wallpaper, the
 * direct wallpaper fallback, and the share URI. The helpers perform a long press, drain a stream
 * for byte comparison, and name the files the gallery writes under the public Pictures folder.
 */
package com.calvibex.skatewallpaper;

import static com.calvibex.skatewallpaper.GalleryStartTest.PHOTO_COLOURS;
import static com.calvibex.skatewallpaper.GalleryStartTest.assertColour;
import static com.calvibex.skatewallpaper.GalleryStartTest.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActionsTest {

    private static final String FOLDER = "Gallery200860/gallery_966933_604137_200860/";
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The holder must already be laid out, or findViewHolderForAdapterPosition gives null. Idling
     * the main looper lets the long-click handler show its dialog before the latest one is read.
     */
    private static ShadowAlertDialog longPress(Gallery200860 gallery, int position) {
        gallery.recyclerView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until -1 in 4096-byte chunks, then closes the stream so callers can pass it
        // inline.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static File wallpaperFile(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Skate Wallpaper/" + name);
    }

    @Before
    public void useMediaStoreStandIn() {
        // Registered before each test so every gallery launch finds this provider under
        // MediaStore.AUTHORITY in place of Robolectric's own.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Test
    public void thumbnailsComeFromTheCacheAndNeverLandOnARecycledView() throws Exception {
        Gallery200860 gallery = launch();
        // Binding position 1 after launch has loaded every thumbnail takes the cache-hit path: the
        // drawable arrives synchronously and the view's tag stays null.
        RecyclerView.ViewHolder holder = gallery.adapter.onCreateViewHolder(gallery.recyclerView, 0);
        gallery.adapter.onBindViewHolder(holder, 1);
        ImageView view = holder.itemView.findViewById(R.id.thumbnail);
        assertColour(PHOTO_COLOURS[1], ((BitmapDrawable) view.getDrawable()).getBitmap());
        assertNull(view.getTag());

        ImageView recycled = new ImageView(gallery);
        // A view now tagged for thumb_04 while a task still loads thumb_03, as after recycling.
        // get() waits for the decode, and idling runs onPostExecute, whose tag check must leave
        // the view empty.
        recycled.setTag(FOLDER + "thumb_04.jpg");
        new ThumbnailLoadTask(recycled, FOLDER + "thumb_03.jpg")
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ThumbnailCache.getInstance(gallery)).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recycled.getDrawable());
    }

    @Test
    public void tapOpensTheFullSizePhotoAndUpReturns() throws Exception {
        Gallery200860 gallery = launch();
        // The gallery is the top screen, so no Up arrow.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        gallery.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery200860_Content.class.getName(), intent.getComponent().getClassName());
        // A default of -1 tells a missing extra apart from position 0.
        assertEquals(2, intent.getIntExtra("index_position", -1));

        Gallery200860_Content content = Robolectric.buildActivity(Gallery200860_Content.class, intent).setup().get();
        assertEquals(gallery.getString(R.string.Gallery200860_activity_title), content.getSupportActionBar().getTitle());
        Bitmap photo = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
        // The detail decodes the full-size 360x640 photo, not a thumbnail.
        assertEquals(360, photo.getWidth());
        assertEquals(640, photo.getHeight());
        assertColour(PHOTO_COLOURS[2], photo);
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // Pressing Home goes through onOptionsItemSelected, which resolves Gallery200860 from
        // activity_000_classes, starts it and finishes the detail.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        assertTrue(content.isFinishing());
        assertEquals(Gallery200860.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressMenuCarriesThePosition() throws Exception {
        Gallery200860 gallery = launch();
        ShadowAlertDialog menu = longPress(gallery, 2);
        assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getTitle().toString());
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        // Item 0 is the wallpaper action and item 1 is sharing; later tests click these indices.
        assertEquals(2, items.getCount());
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), items.getItem(0).toString());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), items.getItem(1).toString());

        menu.clickOnItem(1);
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Position 2 shares photo_03.jpg: the file names count from 1 while positions count from
        // 0.
        assertEquals(Uri.parse("content://com.calvibex.skatewallpaper.provider.FileAssetProvider/" + FOLDER + "photo_03.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperAsksForStorageAndGoesOnOnlyWhenGranted() throws Exception {
        Gallery200860 gallery = launch();
        // Without the storage grant, choosing the wallpaper item asks for it with request code 2.
        longPress(gallery, 1).clickOnItem(0);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Draining the permission activity leaves only the gallery's own starts for the checks
        // below.
        shadowOf(gallery).getNextStartedActivity(); // the system's permission dialog

        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(wallpaperFile("wallpaper.jpg").exists());

        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // After a grant the chooser starts, and the copy matches the asset of position 1,
        // photo_02.jpg, byte for byte.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
        assertArrayEquals(read(gallery.getAssets().open(FOLDER + "photo_02.jpg")),
                read(new FileInputStream(wallpaperFile("wallpaper.jpg"))));
    }

    @Test
    public void afterADenialTheRationaleComesFirst() throws Exception {
        Gallery200860 gallery = launch();
        // With the rationale flag set, choosing the wallpaper item shows an explanation dialog
        // first and requests nothing yet.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        longPress(gallery, 0).clickOnItem(0);
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void setAsWallpaperOffersTheCopyOrSetsItItself() throws Exception {
        Gallery200860 gallery = launch();
        // Granted beforehand, so the wallpaper item saves and offers the photo without a
        // permission round trip.
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        longPress(gallery, 1).clickOnItem(0);
        assertArrayEquals(read(gallery.getAssets().open(FOLDER + "photo_02.jpg")),
                read(new FileInputStream(wallpaperFile("wallpaper.jpg"))));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Id 1 is the first row MediaStoreStandIn stored, the gallery's insert of the saved file.
        assertEquals(Uri.parse("content://media/external/images/media/1"), attach.getData());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // The attach intent must carry both read and write grants for the receiving app.
        assertEquals(grants, attach.getFlags() & grants);

        // No app takes the chooser: the photo is set directly.
        shadowOf(gallery.getApplication()).checkActivities(true);
        longPress(gallery, 1).clickOnItem(0);
        // wallpaper.jpg exists from the first save, so the second save gets the name
        // wallpaper1.jpg.
        assertTrue(wallpaperFile("wallpaper1.jpg").exists());
        // Reading the shadow's system bitmap needs the WallpaperDescription class on the test
        // class path.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(360, wallpaper.getWidth());
        assertColour(PHOTO_COLOURS[1], wallpaper);

        // The first WALLPAPER_CHANGED broadcast shows the success toast; a second shows none, so
        // the count stays 1.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void sharedUriServesThePhotoBytes() throws Exception {
        Gallery200860 gallery = launch();
        // Reading the shared URI through the content resolver goes through
        // FileAssetProvider.openAssetFile.
        longPress(gallery, 0).clickOnItem(1);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(read(gallery.getAssets().open(FOLDER + "photo_01.jpg")),
                read(gallery.getContentResolver().openInputStream(stream)));
    }
}
