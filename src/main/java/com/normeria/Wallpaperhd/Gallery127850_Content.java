/*
 * Full-size photo screen opened from the grid: it reads the tapped position from the intent, takes
 * that name from the photo file array, opens the asset under the gallery's folder and shows it in
 * R.id.photo. The Up arrow appears only when ParentChecker finds a loadable class in
 * activity_000_classes other than this one.
 */
package com.normeria.Wallpaperhd;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gallery127850_Content displays one photo of Gallery127850 at full size.
 */
public class Gallery127850_Content extends AndromoActivity {
    /**
     * Holds no state, so one static instance serves every screen.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery127850_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Detail"; }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.check(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery127850_activity_title);

        // The grid hands over the adapter position of the tapped photo.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery127850_photo_files);
        // A missing extra gives index 0, the first photo; an index past the array's end throws
        // ArrayIndexOutOfBoundsException. Index 1 opens the second file name under
        // Gallery127850/gallery_743344_578290_127850/.
        String filePath = "Gallery127850" + "/" + "gallery_743344_578290_127850" + "/" + photoFiles[getIntent().getIntExtra("index_position", 0)];
        try (InputStream stream = getAssets().open(filePath)) {
            ((ImageView)findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(stream, filePath));
        } catch (IOException e) {
            // A missing or unreadable asset leaves the photo view as the layout has it; the screen
            // still opens.
            e.printStackTrace();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}
