/*
 * Common base for the app's screens. onCreate lets the subclass set its layout. It installs the
 * layout's toolbar as the action bar when the subclass enables one, shows the Up arrow when a
 * parent screen resolves, and posts onDelayedAdLoad to run after the first layout pass.
 * onOptionsItemSelected handles Up by asking ParentResolver for the first loadable parent class
 * the subclass names, then returns to it. The abstract flags are read inside super.onCreate, so
 * subclasses must be able to answer them before their own onCreate body runs.
 */
package com.calvibex.skatewallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens. Subclasses give their layout through {@link #setContentView()},
 * which runs inside onCreate, so findViewById works right after super.onCreate.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean isDetailActivity();

    /** Class names of the screens above this one; the first that loads and is not this screen is its parent. */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    /** Called once, after the screen is first laid out. */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the toolbar lookup below, which finds nothing until a layout is set.
        setContentView();

        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            // A layout without a toolbar view keeps whatever action bar the theme supplies,
            // possibly none.
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        ActionBar actionBar = getSupportActionBar();
        // With no action bar from the theme or a toolbar, no Up arrow is shown at all.
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Posting to the decor view queues the call on the main thread behind the current work. It
        // therefore runs once the window is attached and laid out, not inside onCreate.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    protected void setToolbarTitle(int resId) {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar the title goes to the activity itself.
        if (actionBar != null) {
            actionBar.setTitle(resId);
        } else {
            setTitle(resId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent intent = new Intent(this, ParentResolver.parentOf(this));
            // CLEAR_TOP with SINGLE_TOP brings back an existing parent instance and drops the
            // screens above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the parent screen named by an {@link AndromoActivity}'s getParentClassNamesArray.
     */
    public static class ParentResolver {

        /** True when the screen names a parent class that loads and is not the screen itself. */
        public boolean isReachable(Context context, String style) {
            return context instanceof AndromoActivity && parentOf((AndromoActivity) context) != null;
        }

        /**
         * Walks the names in order and returns the first class that loads and is not the
         * activity's own. Names that fail to load are skipped, and a null or empty array, or no
         * usable name, gives null. For {"a.Missing", "com.calvibex.skatewallpaper.Gallery200860"}
         * it skips the first and returns Gallery200860.
         */
        static Class<?> parentOf(AndromoActivity activity) {
            String[] names = activity.getParentClassNamesArray();
            if (names != null) {
                for (String name : names) {
                    try {
                        Class<?> parent = Class.forName(name);
                        if (parent != activity.getClass()) {
                            return parent;
                        }
                    } catch (ClassNotFoundException e) {
                    }
                }
            }
            return null;
        }
    }
}
