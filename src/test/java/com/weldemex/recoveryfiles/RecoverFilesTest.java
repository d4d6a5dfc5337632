/*
 * Runs the file recovery flow on Robolectric's emulated storage: write files with chosen
 * timestamps, scan from the main screen, open the folders grid and then one folder, and select and
 * restore files. AsyncTask bodies run inline on the calling thread, but their results still wait
 * on the main looper. Tests therefore idle the looper, for two seconds where the scan screen hands
 * off to the folders screen. FileStore's static lists carry scan results from one screen to the
 * next, and each test starts with empty lists and a mounted primary volume.
 */
package com.weldemex.recoveryfiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import backup.Restore.messages.recovery.sms.demo.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.google.common.util.concurrent.MoreExecutors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

/**
 * Jobs 2 to 4: scan the storage, browse the folders, select and restore files.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoverFilesTest {

    /**
     * The primary external storage root, where every test file is written and where restored files
     * land.
     */
    private File root;

    @Before
    public void setUp() {
        // doInBackground now runs during execute, while onPostExecute is still posted to the main
        // looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Glide is configured once and kept across tests, so setup runs only while it is still
        // unset.
        if (!Glide.isSetup()) {
            // the image loader decodes on the calling thread, so each test ends with its pictures shown
            ExecutorService sameThread = MoreExecutors.newDirectExecutorService();
            Glide.setup(new GlideBuilder(RuntimeEnvironment.getApplication()).setDiskCacheService(sameThread).setResizeService(sameThread));
        }
        // A mounted primary volume lets FolderFinder list its root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // These lists are static and would otherwise still hold an earlier test's scan.
        FileStore.fileList.clear();
        FileStore.fileKeys.clear();
        FileStore.filesByKey.clear();
    }

    /**
     * Writes a file whose last-modified time is the given second; pictures get real PNG data.
     */
    private File write(String path, long second) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        // Picture files hold a real 4 x 4 PNG, even under a .jpg name, so thumbnails can be
        // decoded. Other files hold their own path, so every file's bytes differ and a copy can be
        // compared with its source.
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } else {
            Files.write(file.toPath(), path.getBytes());
        }
        // The time is set in milliseconds, so second 3 becomes 3000 and sorts as newer than second
        // 1.
        file.setLastModified(second * 1000);
        return file;
    }

    /**
     * Taps "Recover files" on the main screen and lets the scan run; returns the scan screen.
     */
    private FirstActivity scanFromMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the permission request queued at start-up so that the next intent is the one the
        // tap starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.ivRecoverFiles).performClick();
        return Robolectric.buildActivity(FirstActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private ArrayList<File> group(String name) {
        return FileStore.filesByKey.get(name);
    }

    @Test
    public void scanOpensFoldersScreenWithFoundFilesGrouped() throws Exception {
        write("DCIM/a.jpg", 1);
        write("Music/s.mp3", 2);

        FirstActivity first = scanFromMainScreen();
        // The hand-off is delayed: nothing starts until the main looper has run for two seconds.
        assertNull(shadowOf(first).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(RecoveredFoldersActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
        // Groups are keyed by the name of the folder that directly holds each file.
        assertEquals(Arrays.asList(new File(root, "DCIM/a.jpg")), group("DCIM"));
        assertEquals(Arrays.asList(new File(root, "Music/s.mp3")), group("Music"));
    }

    @Test
    public void scanKeepsListedExtensionsOnceByFolderNameNewestFirst() throws Exception {
        File older = write("DCIM/a.jpg", 1);
        File newest = write("DCIM/b.png", 3);
        File other = write("Backup/DCIM/c.jpg", 2);
        File hidden = write(".hidden/h.txt", 4);
        write("Secret/.nomedia", 5);
        File video = write("Secret/v.mp4", 5);
        write("Docs/notes.xyz", 6);
        write("Docs/readme", 6);

        // The same root is given twice to show that a folder scanned twice still lists its files
        // only once.
        ArrayList<String> twice = new ArrayList<String>(Arrays.asList(root.getPath(), root.getPath()));
        // Built without setup, so it starts no scan of its own; the instance is passed for both
        // remaining arguments.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).get();
        new FolderScanTask(twice, first, first).execute();
        shadowOf(Looper.getMainLooper()).idle();

        // Five files are kept: a.jpg, b.png, c.jpg, h.txt and v.mp4. The .nomedia file, the .xyz
        // file and the file with no extension are not.
        assertEquals(5, FileStore.fileList.size());
        // Backup/DCIM joins DCIM because only the folder name counts, and the group runs newest
        // first: b at 3 s, c at 2 s, then a at 1 s. A hidden folder and a folder holding .nomedia
        // are still scanned, but Docs keeps no file and so gets no key.
        assertEquals(Arrays.asList(newest, other, older), group("DCIM"));
        assertEquals(Arrays.asList(hidden), group(".hidden"));
        assertEquals(Arrays.asList(video), group("Secret"));
        assertFalse(FileStore.fileKeys.contains("Docs"));
    }

    @Test
    public void secondScanListsEachFileOnce() throws Exception {
        File newer = write("DCIM/b.jpg", 2);
        File older = write("DCIM/a.jpg", 1);
        scanFromMainScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // A second full scan must not add the same files again or create a second key.
        scanFromMainScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Arrays.asList(newer, older), group("DCIM"));
        assertEquals(Arrays.asList("DCIM"), FileStore.fileKeys);
    }

    @Test
    public void noReadableStorageStartsNoScan() {
        // With the primary volume removed and no readable secondary volume, FolderFinder returns
        // null. No task is created, and nothing opens even after three seconds.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        FirstActivity first = scanFromMainScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(first.scanTask);
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(first.isFinishing());
    }

    @Test
    public void foldersGridShowsThumbnailsAndOpensFolder() throws Exception {
        write("Music/s.mp3", 1);
        write("DCIM/a.jpg", 2);
        File video = write("DCIM/v.mp4", 3);
        // Gives the retriever a frame for the video so that its thumbnail can be drawn.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), -1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        FirstActivity first = scanFromMainScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        RecoveredFoldersActivity folders = Robolectric.buildActivity(RecoveredFoldersActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) folders.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        int dcim = FileStore.fileKeys.indexOf("DCIM");
        // Cells follow the order of fileKeys, so the key's index finds the DCIM cell.
        View cell = grid.getChildAt(dcim);
        ImageView[] thumbnails = {cell.findViewById(R.id.grid_item_image1), cell.findViewById(R.id.grid_item_image2),
                cell.findViewById(R.id.grid_item_image3)};
        // Lets pending thumbnail loads deliver their pictures.
        shadowOf(Looper.getMainLooper()).idle();
        // DCIM holds two files, v.mp4 (newest) then a.jpg, so two of the three thumbnails are
        // filled and the third stays empty.
        assertTrue(thumbnails[0] instanceof RoundedImageView);
        assertNotNull(thumbnails[0].getDrawable());
        assertNotNull(thumbnails[1].getDrawable());
        assertNull(thumbnails[2].getDrawable());
        // Reusing the DCIM cell for Music shows the music icon and clears the picture left over
        // from DCIM, so a recycled cell shows nothing stale.
        View musicCell = grid.getAdapter().getView(FileStore.fileKeys.indexOf("Music"), cell, grid);
        ImageView musicIcon = musicCell.findViewById(R.id.grid_item_image4);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(musicIcon.getDrawable());
        assertNull(thumbnails[0].getDrawable());

        grid.performItemClick(cell, dcim, 0);
        Intent open = shadowOf(folders).getNextStartedActivity();
        assertEquals(FilesActivity.class.getName(), open.getComponent().getClassName());
        // The folder is passed on as its index in fileKeys, under the extra "position".
        assertEquals(dcim, open.getIntExtra("position", -1));

        shadowOf(folders).clickMenuItem(android.R.id.home);
        assertTrue(folders.isFinishing());
    }

    private FilesActivity openFolder(String name) {
        // Lets the scan finish and hand off before the folder is opened by its key index.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = new Intent().putExtra("position", FileStore.fileKeys.indexOf(name));
        return Robolectric.buildActivity(FilesActivity.class, intent).setup().get();
    }

    @Test
    public void restoreCopiesSelectedFilesAndSetsRateFlag() throws Exception {
        File first = write("DCIM/a.jpg", 3);
        write("DCIM/b.jpg", 2);
        File third = write("DCIM/c.jpg", 1);
        scanFromMainScreen();
        FilesActivity files = openFolder("DCIM");
        assertFalse(files.activateRate);
        GridView grid = (GridView) files.findViewById(R.id.gvRestoreImage);

        // The group is ordered newest first: a at position 0, b at 1 and c at 2.
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(cell, 0, 0);
        assertEquals(R.drawable.gridviewitemselected, shadowOf(cell.getBackground()).getCreatedFromResId());
        // A second click on the same item clears its selection and restores the plain background.
        grid.performItemClick(cell, 0, 0);
        assertEquals(R.drawable.gridviewitem, shadowOf(cell.getBackground()).getCreatedFromResId());
        // Fresh views select positions 0 and 2, so a.jpg and c.jpg are restored and b.jpg is not.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
        files.findViewById(R.id.ivRestore).performClick();
        // The copying runs inline, but the count toast waits for the looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2 files restored to RestoredFiles", ShadowToast.getTextOfLatestToast());
        File restored = new File(root, "RestoredFiles");
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(new File(restored, "a.jpg").toPath()));
        assertTrue(new File(restored, "c.jpg").exists());
        assertFalse(new File(restored, "b.jpg").exists());
        // A successful restore sets the ActivateRate preference.
        assertTrue(PreferenceUtils.getPreference("ActivateRate", files));

        files.findViewById(R.id.llBackImages).performClick();
        assertTrue(files.isFinishing());
    }

    @Test
    public void recreatedFilesScreenShowsSameFolder() throws Exception {
        write("DCIM/a.jpg", 2);
        File song = write("Music/s.mp3", 1);
        scanFromMainScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The position extra stays with the intent, so after recreation the screen still shows the
        // Music group.
        Intent intent = new Intent().putExtra("position", FileStore.fileKeys.indexOf("Music"));
        ActivityController<FilesActivity> controller = Robolectric.buildActivity(FilesActivity.class, intent).setup();

        GridView grid = (GridView) controller.recreate().get().findViewById(R.id.gvRestoreImage);

        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(song, grid.getAdapter().getItem(0));
    }

    @Test
    public void restoreWithNothingSelectedOnlyAsks() throws Exception {
        write("DCIM/a.jpg", 1);
        scanFromMainScreen();
        FilesActivity files = openFolder("DCIM");

        files.findViewById(R.id.ivRestore).performClick();

        // An empty selection only shows a prompt: no restore folder is made and the flag stays
        // off.
        assertEquals("Please select files to restore !", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(root, "RestoredFiles").exists());
        assertFalse(PreferenceUtils.getPreference("ActivateRate", files));
    }

    @Test
    public void fileTypeBadges() throws Exception {
        // Timestamps 4 down to 1 put the grid in the same order as the badge list below.
        write("Mixed/p.png", 4);
        write("Mixed/s.mp3", 3);
        write("Mixed/v.mkv", 2);
        write("Mixed/d.pdf", 1);
        scanFromMainScreen();
        GridView grid = (GridView) openFolder("Mixed").findViewById(R.id.gvRestoreImage);

        int[] badges = {R.drawable.image_file_icon, R.drawable.mp3_icon, R.drawable.video_file_icon, R.drawable.file_icon};
        for (int i = 0; i < badges.length; i++) {
            ImageView badge = grid.getAdapter().getView(i, null, grid).findViewById(R.id.ivFileType);
            assertEquals(badges[i], shadowOf(badge.getDrawable()).getCreatedFromResId());
        }
    }
}
