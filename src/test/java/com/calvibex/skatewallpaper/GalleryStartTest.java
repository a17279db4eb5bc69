/*
 * Holds the launch and check helpers that GalleryActionsTest reuses, plus one test of the first
 * screen. launch resolves the launcher activity from the manifest and sets it up. It then polls
 * until every laid-out cell shows a thumbnail, since thumbnails arrive from pool threads. After
 * about 5 seconds it returns anyway, and the assertions report what is missing.
 */
package com.calvibex.skatewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a device's launcher does, saves the screen to target/gallery.png and
 * prints its title and cell count. README: mvn -B -ntp test -Dtest=GalleryStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryStartTest {

    /**
     * Expected centre colour of each photo and thumbnail as 0xRRGGBB, indexed by adapter position.
     */
    static final int[] PHOTO_COLOURS = {0xD32F2F, 0x388E3C, 0x1976D2, 0xF57C00};

    /** The launcher activity of the manifest, started and with its thumbnails loaded. */
    static Gallery200860 launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast fails unless the manifest's launcher is Gallery200860.
        Gallery200860 gallery = (Gallery200860) Robolectric.buildActivity(launcher, intent).setup().get();
        // Up to 500 rounds of 10 ms: sleeping lets pool threads decode, and idling delivers their
        // onPostExecute on the main thread.
        for (int i = 0; i < 500 && !thumbnailsShown(gallery); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return gallery;
    }

    private static boolean thumbnailsShown(Gallery200860 gallery) {
        // Only children already laid out are checked; with none, the gallery counts as shown at
        // once.
        for (int i = 0; i < gallery.recyclerView.getChildCount(); i++) {
            if (thumbnail(gallery, i).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    static ImageView thumbnail(Gallery200860 gallery, int position) {
        return gallery.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    static void assertColour(int rgb, Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Only the centre pixel is compared, each channel within 7 to allow for JPEG loss. Against
        // 0xD32F2F, a red of 205 passes and 203 fails.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(rgb)) < 8
                && Math.abs(Color.green(pixel) - Color.green(rgb)) < 8 && Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 8);
    }

    @Test
    public void launcherOpensGalleryWithItsThumbnails() throws Exception {
        Gallery200860 gallery = launch();
        RecyclerView recycler = gallery.recyclerView;
        String title = gallery.getSupportActionBar().getTitle().toString();
        System.out.println("Title: " + title + "; grid cells: " + recycler.getChildCount());

        View screen = gallery.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "gallery.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals(gallery.getString(R.string.Gallery200860_activity_title), title);
        assertEquals(4, recycler.getAdapter().getItemCount());
        // All four cells fit on screen, so all four are bound children.
        assertEquals(4, recycler.getChildCount());
        // The default 320x470 display: tiles of 320 / 3 = 106 give 3.02 columns, rounded up to 4 of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(80, thumbnail(gallery, 0).getLayoutParams().width);
        // The ad area holds exactly the one view the banner loader puts in it.
        assertEquals(1, ((LinearLayout) gallery.findViewById(R.id.contentAdLayout)).getChildCount());
        for (int i = 0; i < 4; i++) {
            assertColour(PHOTO_COLOURS[i], ((BitmapDrawable) thumbnail(gallery, i).getDrawable()).getBitmap());
        }
    }
}
