/*
 * Base of the app's screens: onCreate first has the subclass inflate its layout, then installs the
 * layout's toolbar as the action bar when the subclass enables it, showing the Up arrow only if
 * isParentReachable says so. Tapping that arrow just finishes the screen. ParentChecker backs
 * isParentReachable for subclasses.
 */
package com.normeria.Wallpaperhd;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * AndromoActivity is the base of the app's screens: it lays out the screen, sets up its toolbar
 * and, where the screen's parent is reachable, the Up arrow that leaves for it.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the toolbar lookup below, or findViewById finds
        // nothing.
        setContentView();

        Toolbar toolbar = findViewById(R.id.toolbar);
        // A layout without R.id.toolbar, or a screen that disables it, skips the toolbar setup
        // entirely.
        if (isToolbarEnabled() && toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The parent started this screen, so finishing returns to it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Tells whether one of a screen's parent classes exists, other than the screen's own.
     */
    public static class ParentChecker {
        public boolean check(AndromoActivity activity, String theme) {
            for (String className : activity.getParentClassNamesArray()) {
                // The screen's own class is skipped, so a list naming only itself gives false; for
                // [own, Other] the result is true only if Other loads.
                if (!className.equals(activity.getClass().getName())) {
                    try {
                        Class.forName(className);
                        return true;
                    } catch (ClassNotFoundException e) {
                        // Not in this build; try the next parent.
                    }
                }
            }
            // Also reached when the array is empty or no listed class loads.
            return false;
        }
    }
}
