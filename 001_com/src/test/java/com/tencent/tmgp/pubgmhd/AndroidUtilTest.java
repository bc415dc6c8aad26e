/*
 * Exercises the static AndroidUtil helpers inside a Robolectric-built GameActivity, whose files,
 * package manager, traffic counters and content resolver the helpers reach. setUp builds a fresh
 * activity before each test, and the TemporaryFolder rule gives every test its own scratch
 * folders, which JUnit deletes afterwards. The media test needs the MediaStoreProvider helper
 * registered and the row streams set up on the shadow resolver before any insert, so the order of
 * the first steps matters.
 */
package com.tencent.tmgp.pubgmhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Environment;

import com.evrivel.ue4.GameActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import device.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Rebuilt for every test; the helpers are called statically, yet the checks expect them to act
     * on this activity's directories, packages and resolver.
     */
    private GameActivity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** J7: write, copy (files only), check and delete files; empty a data folder but keep it. */
    @Test
    public void fileHelpersWriteCopyAndDelete() throws Exception {
        File src = tmp.newFolder("src");
        File dst = tmp.newFolder("dst");
        new File(src, "sub").mkdir();
        assertTrue(AndroidUtil.createfile(new File(src, "a.sav").getPath(), "level=3".getBytes()));
        // Fails because the parent folder none does not exist, so createfile does not create
        // missing directories.
        assertFalse(AndroidUtil.createfile(new File(tmp.getRoot(), "none/b.sav").getPath(), new byte[1]));
        assertTrue(AndroidUtil.filecopy(src.getPath(), dst.getPath()));
        assertEquals("level=3", new String(Files.readAllBytes(new File(dst, "a.sav").toPath())));
        // The sub folder is not copied, showing filecopy copies only the plain files of the source
        // folder.
        assertFalse(new File(dst, "sub").exists());
        assertTrue(AndroidUtil.ifexistfile(new File(dst, "a.sav").getPath()));
        assertTrue(AndroidUtil.deletefile(new File(dst, "a.sav").getPath()));
        // A second delete of the same path reports false, since the file is already gone.
        assertFalse(AndroidUtil.deletefile(new File(dst, "a.sav").getPath()));
        // A file instead of a folder as the source makes filecopy fail.
        assertFalse(AndroidUtil.filecopy(new File(src, "a.sav").getPath(), dst.getPath()));

        File saved = new File(game.getFilesDir(), "Saved/x");
        saved.mkdirs();
        // Here /files stands for the activity's getFilesDir(); the nested Saved/x tree goes while
        // the folder itself stays, as the next two checks show.
        assertTrue(AndroidUtil.deletedatafiles("/files"));
        assertTrue(game.getFilesDir().isDirectory());
        assertEquals(0, game.getFilesDir().list().length);
        // A name with no matching folder gives false.
        assertFalse(AndroidUtil.deletedatafiles("/missing"));
        // The path is taken relative to external storage, as the check below reads it.
        assertTrue(AndroidUtil.makeMyDir("UE4Game/Saved"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "UE4Game/Saved").isDirectory());
    }

    /** J8: an app counts only when its exact package is installed. */
    @Test
    public void installedAppIsFound() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        shadowOf(game.getPackageManager()).installPackage(other);
        assertTrue(AndroidUtil.checkAppExist("com.other.game"));
        assertFalse(AndroidUtil.checkAppExist("com.other"));
        assertFalse(AndroidUtil.checkAppExist(""));
    }

    /** J9: the counters of the app's uid; this device keeps none and has no /proc/uid_stat: -1. */
    @Test
    public void trafficCountersOfTheAppsUid() {
        // getUid must report the application's own uid.
        assertEquals(game.getApplicationInfo().uid, AndroidUtil.getUid());
        // Robolectric keeps no per-uid counters, so both readings come back as
        // TrafficStats.UNSUPPORTED, which is -1.
        assertEquals(TrafficStats.UNSUPPORTED, AndroidUtil.getRcvTraffic());
        assertEquals(TrafficStats.UNSUPPORTED, AndroidUtil.getSndTraffic());
    }

    /** J10: a picture and a video go into the gallery; the video's URI resolves to its path. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mediaGoesIntoTheGallery() throws Exception {
        // Registers the test media provider under the media authority so the helpers' inserts get
        // real rows to query.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        File png = tmp.newFile("shot.png");
        FileOutputStream out = new FileOutputStream(png);
        // Native graphics mode lets compress write real PNG bytes for the 8x8 bitmap.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        ByteArrayOutputStream video = new ByteArrayOutputStream();
        // The test expects the image insert to land on row 1 and the video insert on row 2.
        Uri imageRow = Uri.parse("content://media/external/images/media/1");
        Uri videoRow = Uri.parse("content://media/external/video/media/2");
        // Output streams registered for those rows capture what the helpers write, so the written
        // bytes can be checked.
        shadowOf(game.getContentResolver()).registerOutputStream(imageRow, image);
        shadowOf(game.getContentResolver()).registerOutputStream(videoRow, video);
        // Only the video row gets an input stream, one byte long.
        shadowOf(game.getContentResolver()).registerInputStream(videoRow, new ByteArrayInputStream(new byte[1]));

        AndroidUtil.insertImage(png.getPath());
        assertTrue(image.size() > 0);
        Cursor row = game.getContentResolver().query(imageRow, new String[]{"date_added", "datetaken"}, null, null, null);
        assertTrue(row.moveToFirst());
        // The image row's date_added and datetaken are expected to hold the same value.
        assertEquals(row.getLong(0), row.getLong(1));

        File clip = tmp.newFile("clip.mp4");
        Files.write(clip.toPath(), "frames".getBytes());
        assertEquals(videoRow.toString(), AndroidUtil.insertVideo(clip.getPath()));
        assertEquals("frames", video.toString());
        // Expected path: the DCIM/Camera folder under external storage, with the source file's
        // name.
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/Camera/clip.mp4",
                AndroidUtil.getVideoPathByUri(videoRow.toString()));
        assertTrue(AndroidUtil.isUriExist(videoRow.toString()));
        // Row 9 was never inserted, so it is reported as missing.
        assertFalse(AndroidUtil.isUriExist("content://media/external/video/media/9"));
    }
}
