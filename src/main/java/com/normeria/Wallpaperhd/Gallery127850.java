/*
 * Shows a grid of bundled asset photos and lets the user open one in a detail screen, share it, or
 * set it as wallpaper from a long-press context menu. PhotoAdapter reads its entries from a string
 * array, sizes each square cell from the display width and passes thumbnail loading to a shared
 * ThumbnailLoader. A wallpaper request first checks the storage-write permission and parks the
 * item position in pendingItemId, so onRequestPermissionsResult can resume it. applyWallpaper then
 * copies the asset into the public Pictures folder, resolves a MediaStore content URI and offers
 * an attach-data chooser, with WallpaperManager as the fallback. wallpaperPending is raised before
 * each direct WallpaperManager call and cleared by WallpaperReceiver, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.normeria.Wallpaperhd;

import android.Manifest;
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
import android.support.v4.content.ContextCompat;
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

/**
 * Gallery127850 displays photo index.
 */
public class Gallery127850 extends AndromoActivity {
    /**
     * Chosen in onCreate from layoutType: a grid of columnCount columns for type 1, a vertical
     * list otherwise.
     */
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * -1 means not yet resolved; onCreate fills it from SourceIdHelper only while it still holds
     * -1.
     */
    int sourceId = -1;
    private int selectedIndex = -1;
    /**
     * Evaluated once when the activity is constructed; it gates the context menu entry, the menu
     * handler and applyWallpaper.
     */
    private boolean wallpaperEnabled = ! DeviceLimits.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Set just before WallpaperManager.setStream and reset on failure or by the receiver, so a
     * wallpaper change not started here produces no success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * One instance is kept so onDestroy unregisters the same object that onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Edge length in pixels of each square thumbnail; 0 until onCreate computes it, and
     * ThumbnailHolder reads it when each holder is built.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid manager plus GridSpacingDecoration; 0 or any other value gives a plain
     * list.
     */
    private int layoutType = 1;
    PhotoAdapter adapter;
    /**
     * Request code for the storage permission; the wallpaper path sets it to 2, matching the case
     * handled in onRequestPermissionsResult.
     */
    int storagePermissionRequest;
    /**
     * Adapter position of the photo awaiting wallpaper, kept because the permission result arrives
     * in a separate callback.
     */
    private int pendingItemId;
    /**
     * Static, so every instance of this screen shares one checker.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Exports the specified photo to the external folder.
     * @param photoIndex The photo index.
     * @param createWallpaperName Export an image to use as wallpaper.
     * @return Returns the URI of the exported photo.
     */
    private Uri exportPhotoToStorage(int photoIndex, boolean createWallpaperName) {
        Uri uri = null;
        File destFile = null;
        String localName = null;
        // Empty when the photo_files entry for this index is empty; the whole export is skipped
        // then and null is returned.
        String filePath = getPhotoAssetPath(photoIndex);
        if (filePath != "") {
            // The asset path is parsed as a URI only to pull out its last segment as the file
            // name.
            uri = Uri.parse(filePath);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                // The extension keeps its dot and runs from the last dot to the end, so "sky.png"
                // gives ".png".
                String extension = filename.substring(filename.lastIndexOf("."));
                // A wallpaper export swaps the base name for "wallpaper" but keeps the extension,
                // so repeated exports become wallpaper.png, wallpaper1.png and so on through
                // uniqueFilePath.
                if (createWallpaperName) {
                    String wallpaperDescription = "wallpaper";
                    if (filename == null || "".equals(filename)) {
                        extension = ".jpg";
                        filename = wallpaperDescription;
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = wallpaperDescription;
                    }
                } else {
                    String defaultFilename = "image";
                    if (filename == null || "".equals(filename)) {
                        extension = ".jpg";
                        filename = defaultFilename;
                    }
                }
                File saveDir;
                // API 8 and later ask the platform for the public Pictures folder; older builds
                // assemble the same path by hand. Both end in the "Sample Backgrounds" subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sample Backgrounds");
                } else {
                    saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sample Backgrounds");
                }
                // Creates the folder and any missing parents before uniqueFilePath probes it for
                // existing names.
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                String saveDirPath = saveDir.getAbsolutePath();
                if (saveDirPath != null) {
                    localName = uniqueFilePath(saveDirPath, filename, extension);
                }
                if (localName != null) {
                    uri = Uri.parse(localName);
                    if (uri != null) {
                        destFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
            }
        }
        // The copy runs only when a destination was resolved. An IOException is logged here, not
        // rethrown, and the partial file is deleted so callers find no file to offer.
        if (destFile != null) {
            try {
                // openFd reads the asset as stored in the package; the copy target is the unique
                // file chosen above.
                AssetFileDescriptor descriptor = getResources().getAssets().openFd(filePath);
                copyAssetToFile(descriptor, destFile);

                // Asks the media scanner to index the new file so gallery apps and MediaStore can
                // find it.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(mediaScanIntent);
            } catch (IOException ex) {
                ex.printStackTrace();
                destFile.delete();
            }
        }
        return uri;
    }

    /**
     * Returns the asset path for the specified photo.
     * @param photoIndex The photo index.
     * @return Returns a relative asset path descriptor.
     */
    private String getPhotoAssetPath(int photoIndex) {
        String filePath = "";
        Resources res = this.getResources();
        // photoIndex is an adapter position over Gallery127850_photo_index_files, so this array is
        // read as a list parallel to that one.
        String[] photoFiles = res.getStringArray(R.array.Gallery127850_photo_files);
        if (photoFiles[photoIndex] != "") {
            // Builds a path relative to the assets root; an entry "a.jpg" gives
            // "Gallery127850/gallery_743344_578290_127850/a.jpg".
            filePath = "Gallery127850" + "/" + "gallery_743344_578290_127850" + "/" + photoFiles[photoIndex];
        }
        return filePath;
    }

    /**
     * Returns a unique file path for a given filename.
     * @param directory The save directory for the file.
     * @param filename The name of the file.
     * @param extension The file's extension.
     * @return Returns a valid file path.
     */
    private static String uniqueFilePath(String directory, String filename, String extension) {
        // Probes name+extension first, then adds 1, 2, … until a name is free. With wallpaper.jpg
        // and wallpaper1.jpg present, count ends at 2 and wallpaper2.jpg is returned.
        int count = 0;
        File file = new File(directory, filename + extension);

        while (file.exists()) {
            count += 1;
            file = new File(directory, filename + count + extension);
        }

        return "file://" + directory + File.separator + filename + (count > 0 ? count : "") + extension;
    }

    /**
     * Copies a resource asset to a disk file.
     * @param source The source asset descriptor.
     * @param destination The destination file.
     * @throws IOException If reading, writing or closing fails.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File destination) throws IOException {
        InputStream sourceStream = null;
        OutputStream destinationStream = null;
        // Data moves in 8 KB chunks between the buffered streams.
        byte[] buffer = new byte[8192];

        try {
            // createInputStream reads only the asset's slice of the descriptor, not the whole
            // package file.
            sourceStream = new BufferedInputStream(source.createInputStream());
            destinationStream = new BufferedOutputStream(new FileOutputStream(destination));

            while (true) {
                int numBytesRead = sourceStream.read(buffer);

                // read returns -1 at end of stream, which ends the copy; any other count,
                // including 0, is written as-is.
                if (numBytesRead == -1) {
                    break;
                }
                destinationStream.write(buffer, 0, numBytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the output flushes the BufferedOutputStream, so an error here can mean lost
            // data and is rethrown to the caller like a copy error.
            try {
                if (sourceStream != null) {
                    sourceStream.close();
                }

                if (destinationStream != null) {
                    destinationStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets a photo as wallpaper.
     * @param contextMenuId The context menu identifier.
     */
    private void applyWallpaper(int contextMenuId) {
        Uri uri = null;

        // When wallpaper is disabled the call does nothing at all.
        if (wallpaperEnabled) {
            // API 9 and later, or devices flagged by DeviceCompat.useSetAsChooser, hand the image
            // to the system's "Set as" chooser; older builds go straight to WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceCompat.useSetAsChooser()) {
                if (wallpaperEnabled) {
                    InputStream inputStream = null;
                    String filePath = getPhotoAssetPath(contextMenuId);
                    if (filePath != "") {
                        // Copies the asset out under a "wallpaper" file name, because other apps
                        // cannot read the package's assets directly.
                        uri = exportPhotoToStorage(contextMenuId, wallpaperEnabled);

                        File file = new File(uri.getPath());
                        String filePathStr = file.getAbsolutePath();

                        uri = null;
                        // Looks for an existing MediaStore row for this path; a hit with _ID 42
                        // yields the content URI ending in /42.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePathStr }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePathStr);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        // The chooser is shown only when a content URI was obtained; otherwise the
                        // request ends without feedback.
                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Lets the app picked in the chooser read and write the MediaStore
                            // item.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                if (DeviceCompat.hasWallpaperFallback()) {
                                    DeviceCompat.showWallpaperFallback(this);
                                } else {
                                    try {
                                        if (filePath != "") {
                                            try {
                                                // Raised before setStream so the wallpaper-changed
                                                // broadcast that follows finds it set.
                                                wallpaperPending = true;
                                                inputStream = getResources().getAssets().open(filePath);
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                // Cleared on failure so a later, unrelated wallpaper
                                                // change shows no success toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            } finally {
                                                if (inputStream != null) {
                                                    try {
                                                        inputStream.close();
                                                    } catch (IOException e2) {
                                                    }
                                                }
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct path for older builds: no export or MediaStore step, the asset stream
                // feeds WallpaperManager itself.
                InputStream inputStream = null;
                String filePath = getPhotoAssetPath(contextMenuId);
                if (filePath != "") {
                    try {
                        wallpaperPending = true;
                        inputStream = getResources().getAssets().open(filePath);
                        WallpaperManager.getInstance(this).setStream(inputStream);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e2) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery127850_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Index"; }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        // The item id carries the adapter position given in onCreateContextMenu, and the group id
        // picks the action: 1 wallpaper, 3 share, 2 nothing.
        int contextMenuId = item.getItemId();
        // RecyclerView.NO_POSITION (-1) means the holder was not bound to a position, so the base
        // class handles the item.
        if (contextMenuId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        storagePermissionRequest = 2;
                        // Saved before any permission prompt, because applyWallpaper may run later
                        // from onRequestPermissionsResult.
                        pendingItemId = contextMenuId;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // With the rationale dialog, only the positive button requests the
                            // permission; cancel dismisses it and nothing further happens.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String fileSavePermissionRequest = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                            {
                                                ActivityCompat.requestPermissions(Gallery127850.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
                                                break;
                                            }
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(fileSavePermissionRequest)
                                        .setPositiveButton(android.R.string.ok, buttonListener)
                                        .setNegativeButton(android.R.string.cancel, buttonListener)
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is applied at once.
                            applyWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // Share the photo
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String filePath = getPhotoAssetPath(contextMenuId);
                            if (filePath != "") {
                                // Shares through a content provider URI with the asset path
                                // appended, so no export or storage permission is needed; the MIME
                                // type is always image/jpeg whatever the extension.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.normeria.Wallpaperhd.provider.FileAssetProvider" + "/" + filePath));
                                String sendUsing = getString(R.string.share_using);
                                intent = Intent.createChooser(intent, sendUsing);
                            } else {
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered at creation and paired with the unregister in onDestroy, so a change
        // broadcast is caught even while the activity is in the background.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (sourceId == -1) {
            sourceId = SourceIdHelper.getSourceId(this);
        }

        setToolbarTitle(R.string.Gallery127850_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // On a 1000×1920 display: min(333, 640) = 333, integer columns 1000/333 = 3, but
            // 1000/333.0 ≈ 3.003 exceeds 3, so columns become 4 and size 1000/4 = 250. On
            // 1080×1920 it divides exactly: 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double)display.getWidth() / thumbnailSize) {
                ++columnCount;
            }
            // The final size splits the width evenly among the columns; any remainder pixels are
            // dropped.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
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

            // Sizing is done before the adapter exists, because every holder reads thumbnailSize
            // when it is constructed.
            adapter = new PhotoAdapter(this);

            if (layoutType == 1) {
                // Spacing of 4.0f is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }
        // Runs whether or not the recycler view was found.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        ContentAdHelper.setupAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate always registers.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]grantResults) {
        switch (requestCode) {
            // Matches the code 2 that the wallpaper menu action stores in
            // storagePermissionRequest.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes with the position saved before the request; a denial leaves the
                    // request dropped without a message.
                    applyWallpaper(pendingItemId);
                }
            }
            break;

            default:
                // Any other request code is left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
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
    protected void setContentView() {
        // Supplies photo_index_main, the layout in which onCreate looks up R.id.recycler and
        // R.id.contentAdLayout.
        setContentView(R.layout.photo_index_main);
    }

    private final class WallpaperReceiver extends BroadcastReceiver {
        public final void onReceive(Context context, Intent intent) {
            // Any ACTION_WALLPAPER_CHANGED that arrives while the flag is set counts as success,
            // and the flag is reset so only one toast appears.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Item count and cell paths come from Gallery127850_photo_index_files, read once when the
     * adapter is constructed through the outer activity's resources.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder> {
        private Context context;
        private final LayoutInflater inflater;
        private ThumbnailLoader loader = null;
        int arrayResId = R.array.Gallery127850_photo_index_files;
        Resources resources = Gallery127850.this.getResources();
        String[] photoFiles = resources.getStringArray(arrayResId);

        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener{
            ImageView thumbnail = null;
            public ThumbnailHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                // The long-press menu listener is attached only when at least one menu action is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is forced to a square of thumbnailSize, which matches the
                    // grid column width computed in onCreate.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            public final void onClick(View view) {
                // The adapter position is passed to the detail screen as "index_position".
                int position = getAdapterPosition();

                // Start the detail activity for the selected photo.
                try {
                    // The detail class is looked up by name at runtime; if it is absent the click
                    // is ignored.
                    Class detailClass = Class.forName("com.normeria.Wallpaperhd." + "Gallery127850" + "_" + "Content");
                    Intent intent = new Intent(Gallery127850.this, detailClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ActivityLauncher.start(Gallery127850.this, intent);
                } catch (ClassNotFoundException e) {
                    // No detail activity is available.
                }
            }

            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the menu item id, and the group ids 1 and 3 tell
                // onContextItemSelected which action was chosen.
                int position = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context) {
            this.context = context;

            inflater = LayoutInflater.from(context);
            // The loader is fetched through getInstance, so the adapter uses the loader shared by
            // all callers of that method.
            loader = ThumbnailLoader.getInstance(context);
        }

        public final int getItemCount() {
            return photoFiles.length;
        }

        public final void onBindViewHolder(ThumbnailHolder holder, int position) {
            // The tag holds the path before loading and is cleared only when a cached drawable is
            // applied at once; a null result leaves the image to thumbnailTask, which the loader
            // received together with the path.
            if (holder != null && holder.thumbnail != null) {
                // Same folder layout as getPhotoAssetPath but taken from the index array, so a
                // thumbnail and its exported photo may be different files.
                String imagePath = "Gallery127850" + "/" + "gallery_743344_578290_127850" + "/" + photoFiles[position];
                ThumbnailTask thumbnailTask = new ThumbnailTask(holder.thumbnail, imagePath);
                holder.thumbnail.setTag(imagePath);
                BitmapDrawable cachedThumbnail = loader.load(imagePath, thumbnailTask);
                if (cachedThumbnail != null) {
                    holder.thumbnail.setImageDrawable(cachedThumbnail);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        public final ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false because RecyclerView attaches the row itself.
            View v = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v);
        }

    }
}
