/*
 * Robolectric tests of the Gallery127850 grid and its photo screen, each on a freshly set-up grid.
 * Expected values come straight from the assets: photoColour decodes a photo's top-left pixel and
 * shownColour reads that pixel from a view's BitmapDrawable, so comparing them tells which photo a
 * view shows. Menu-driven tests go through choose, which idles the main looper so dialogs, intents
 * and toasts exist before the asserts.
 */
package com.normeria.Wallpaperhd;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery127850Test {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Gallery127850 activity;
    private RecyclerView recycler;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(Gallery127850.class);
        recycler = activity.findViewById(R.id.recycler);
    }

    @Test
    public void startShowsEachPhotoInASpacedGridUnderTheTitle() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.Gallery127850_activity_title), toolbar.getTitle());
        // The grid shows no Up arrow, unlike the photo screen checked below.
        assertNull(toolbar.getNavigationIcon());
        // 320 px wide: 3 columns of 106 fall short of the width, so 4 columns of 80.
        assertEquals(4, ((GridLayoutManager)recycler.getLayoutManager()).getSpanCount());
        // A 4 px gap means 2 px of decoration on each side of a cell.
        assertEquals(4, recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());
        int count = activity.getResources().getStringArray(R.array.Gallery127850_photo_index_files).length;
        // getChildCount counts only laid-out cells, so this holds only while every photo fits on
        // screen.
        assertEquals(count, recycler.getChildCount());
        for (int i = 0; i < count; i++) {
            // A thumbnail that never arrives fails in shownColour with a NullPointerException.
            ImageView thumbnail = thumbnail(i);
            assertEquals(80, thumbnail.getWidth());
            assertEquals(photoColour(i), shownColour(thumbnail));
        }
    }

    @Test
    public void lateThumbnailStaysOutOfAViewBoundToAnotherPhoto() throws Exception {
        ImageView view = thumbnail(0);
        // run is called on the test thread, so decoding is synchronous and only the posted
        // main-thread part waits for the idle.
        new ThumbnailTask(view, photoPath(1)).run();
        shadowOf(Looper.getMainLooper()).idle();
        // View 0's tag names photo 0, so photo 1's thumbnail is cached but not shown.
        assertEquals(photoColour(0), shownColour(view));
    }

    @Test
    public void tapOpensThatPhotoAndUpReturnsToTheGrid() throws Exception {
        recycler.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery127850_Content.class.getName(), intent.getComponent().getClassName());
        // Position 1 must travel as index_position, the extra Gallery127850_Content reads.
        assertEquals(1, intent.getIntExtra("index_position", -1));

        // The captured intent is replayed into a real photo screen to check what that position
        // opens.
        Gallery127850_Content content = Robolectric.buildActivity(Gallery127850_Content.class, intent).setup().get();
        assertEquals(photoColour(1), shownColour(content.findViewById(R.id.photo)));
        assertNotNull(((Toolbar)content.findViewById(R.id.toolbar)).getNavigationIcon());
        shadowOf(content).clickMenuItem(android.R.id.home);
        // Up ends in finish(), not a new start of the grid.
        assertTrue(content.isFinishing());
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        recycler.getChildAt(0).performLongClick();
        // The context menu appears as an AlertDialog, so its items are read as MenuItems through
        // the dialog's adapter.
        ShadowAlertDialog menu = shadowOf((AlertDialog)ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getTitle());
        assertEquals(2, menu.getAdapter().getCount());
        MenuItem wallpaper = (MenuItem)menu.getAdapter().getItem(0);
        MenuItem share = (MenuItem)menu.getAdapter().getItem(1);
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(activity.getString(R.string.photo_context_menu_share), share.getTitle());
        assertEquals(3, share.getGroupId());
    }

    @Test
    public void wallpaperAsksForStorageAndDoesNothingWhenRefused() {
        // With no grant and no rationale flag, the pick goes straight to a request with code 2.
        choose(0, 0);
        ShadowActivity.PermissionsRequest direct = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, direct.requestCode);
        assertArrayEquals(new String[] {STORAGE}, direct.requestedPermissions);

        // With the rationale flag set, the same pick first shows an explanation whose positive
        // button makes a new request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        choose(0, 0);
        android.app.Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), ((TextView)rationale.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog)rationale).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertNotSame proves the button made a fresh request rather than leaving the first as
        // last.
        assertNotSame(direct, shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Clearing earlier starts makes the null below mean that the denial itself started
        // nothing.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(exportDirectory().exists());
    }

    @Test
    public void grantedWallpaperIsExportedAndOfferedToSetAs() throws Exception {
        // The pick leaves a pending request; granting and then replaying the result with code 2
        // carries on the export.
        choose(2, 0);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Byte equality with the asset shows the photo is copied, not re-encoded.
        assertArrayEquals(photoBytes(2), Files.readAllBytes(new File(exportDirectory(), "wallpaper.png").toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The export must be handed over as a MediaStore image entry, not a file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // With the permission held, a second pick exports at once and, with wallpaper.png taken,
        // writes wallpaper1.png.
        choose(2, 0);
        assertArrayEquals(photoBytes(2), Files.readAllBytes(new File(exportDirectory(), "wallpaper1.png").toPath()));
    }

    @Test
    public void wallpaperManagerTakesThePhotoWhereNoAppTakesTheChooserAndIsConfirmed() throws Exception {
        // A change this screen did not start must stay silent; only the broadcast after the pick
        // below brings the toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // checkActivities makes startActivity throw when nothing resolves, so the chooser fails
        // and WallpaperManager must take the photo.
        shadowOf(activity.getApplication()).checkActivities(true);
        choose(3, 0);
        assertEquals(photoColour(3), shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStreamOpensThroughTheAppsOwnProvider() throws Exception {
        // Share needs no storage permission here and starts its chooser at once.
        choose(1, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        ContentResolver resolver = activity.getContentResolver();
        // EXTRA_STREAM resolves through FileAssetProvider, so matching bytes show the share points
        // at the asset itself.
        try (InputStream stream = resolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(photoBytes(1), stream.readAllBytes());
        }
        // A missing asset must surface as FileNotFoundException, the conversion openAssetFile
        // makes.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.parse("content://com.normeria.Wallpaperhd.provider.FileAssetProvider/Gallery127850/none.png")));
    }

    /** Long-presses the photo's cell and picks the item at that place in its menu. */
    private void choose(int position, int item) {
        recycler.getChildAt(position).performLongClick();
        shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).clickOnItem(item);
        // Idling runs what the item click posted, so callers can assert right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cell's thumbnail view, once the thumbnail has arrived from the loader's thread. */
    private ImageView thumbnail(int position) throws InterruptedException {
        ImageView view = recycler.getChildAt(position).findViewById(R.id.thumbnail);
        // Up to 250 rounds of 20 ms, about five seconds, then returns the view even if still
        // empty.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    private static File exportDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sample Backgrounds");
    }

    private String photoPath(int index) {
        // The same asset path Gallery127850_Content builds, so the helpers read the exact file the
        // app shows.
        return "Gallery127850/gallery_743344_578290_127850/" + activity.getResources().getStringArray(R.array.Gallery127850_photo_files)[index];
    }

    private byte[] photoBytes(int index) throws IOException {
        try (InputStream stream = activity.getAssets().open(photoPath(index))) {
            return stream.readAllBytes();
        }
    }

    private int photoColour(int index) throws IOException {
        byte[] bytes = photoBytes(index);
        // Only the top-left pixel is compared, so the tests rely on the photos differing there.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(0, 0);
    }

    private static int shownColour(ImageView view) {
        return ((BitmapDrawable)view.getDrawable()).getBitmap().getPixel(0, 0);
    }
}
