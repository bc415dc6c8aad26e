/*
 * Exercises the screen-record assistant the way the engine uses it. Setup turns on real service
 * binding, resets the recorder type, builds the game activity and initialises the assistant with
 * it. Every result is collected as "eventID,errorCode,extraInfo" in one list that the tests assert
 * on. The tests cover consent and service start, finished-recording reports, an activity layer
 * that asks consent from its own activity, clipping, fingerprints, covers, merges, permissions,
 * album copies and device queries.
 */
package com.rallaria.pandora.srp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;

import com.evrivel.ue4.GameActivity;
import com.rallaria.pandora.srp.media.info.VideoQuality;
import com.rallaria.pandora.srp.media.record.ScreenRecordService;
import com.rallaria.pandora.srp.util.RecordControllerActivity;
import com.tencent.igame.crypto.Md5Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordAssistantTest {
    /**
     * The extra info is read back by cutting the "eventID,errorCode," prefix, so substring offsets
     * depend on digit counts: "2,1000," is 7 characters, "9,0," is 4.
     */
    private final List<String> results = new ArrayList<>();
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @After
    public void tearDown() {
        // The property outlives the test as a JVM system property, so it is cleared after each
        // one.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Before
    public void initAsTheEngineDoes() {
        // Set before the activity and assistant are created, so their service bindings already see
        // it.
        System.setProperty("robolectric.bindRealServices", "true");
        RecorderTypeMgr.toggleVideoEnd();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        ScreenRecordAssistant.initScreenRecord(game);
        ScreenRecordAssistant.setScreenRecordListener(new OnRecordListener() {
            @Override
            public void onRecordResult(int eventID, int errorCode, String extraInfo) {
                results.add(eventID + "," + errorCode + "," + extraInfo);
            }
        });
    }

    /** The device: the consent screen resolves (the recording service binds for real, see setUp). */
    private Intent consentScreenAndService() {
        Application app = RuntimeEnvironment.getApplication();
        // The capture intent names the system consent component; registering both a resolve entry
        // and the activity lets the assistant's request find it, and without this the start is
        // refused with -17.
        Intent capture = ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent();
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = capture.getComponent().getPackageName();
        info.activityInfo.name = capture.getComponent().getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, info);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info.activityInfo);
        return capture;
    }

    /**
     * Answers the one pending consent request, which must carry request code 111, then idles so
     * the assistant's reaction runs before the caller asserts.
     */
    private void consent(int resultCode) {
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(111, asked.requestCode);
        shadowOf(game).receiveResult(asked.intent, resultCode, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void momentRecordingAsksConsentAndStartsTheServiceAsFarAsTheHostLets() {
        consentScreenAndService();
        assertTrue(ScreenRecordAssistant.startRecorder());
        // A second start while the first still waits for consent is refused.
        assertFalse(ScreenRecordAssistant.startRecorder());
        shadowOf(Looper.getMainLooper()).idle();
        consent(Activity.RESULT_OK);
        // the host has no media projection: the service reports a failed start and the state is idle again
        assertEquals("[1,1003,]", results.toString());
        assertTrue(ScreenRecordAssistant.startRecorder());
        shadowOf(Looper.getMainLooper()).idle();
        consent(Activity.RESULT_CANCELED);
        // A cancelled consent comes second, because the first start already reported its failed
        // service start.
        assertEquals("1,-15,permission request cancel by user", results.get(1));
    }

    @Test
    public void finishedRecordingReachesTheEngineAsVideoInfo() throws Exception {
        File video = writeFile("done.mp4", 600);
        // The service's static listener is fetched by reflection and called directly, so a
        // finished recording is reported without running the service.
        OnRecordListener service = ReflectionHelpers.getStaticField(ScreenRecordService.class, "mSRListener");
        service.onRecordResult(2, 1000, "{\"type\":1,\"dest\":\"" + video + "\"}");
        service.onRecordResult(2, 1000, "not json");
        // Cutting 7 characters drops "2,1000,"; the type is passed through and dest comes back as
        // localVideoPath, while extra info that is not JSON is forwarded unchanged.
        JSONObject info = new JSONObject(results.get(0).substring(7));
        assertEquals(1, info.getInt("type"));
        assertEquals(video.getPath(), info.getString("localVideoPath"));
        assertEquals("2,1000,not json", results.get(1));
    }

    @Test
    public void withoutAConsentScreenTheStartIsRefused() {
        ScreenRecordAssistant.startRecorder();
        assertEquals("[1,-17,]", results.toString());
        // With no resolvable consent screen the start reports -17 at once and the assistant never
        // counts as recording.
        assertFalse(ScreenRecordAssistant.isRecording());
    }

    @Test
    public void activityLayerAsksConsentFromItsOwnActivityAndStopsThere() {
        consentScreenAndService();
        ScreenRecordAssistant.enableActivityLayer(true);
        try {
            ScreenRecordAssistant.startRecorder();
            Intent started = shadowOf(game).getNextStartedActivity();
            // In layer mode the assistant starts a controller activity; built from that intent,
            // the controller itself asks consent with code 111.
            RecordControllerActivity layer = Robolectric.buildActivity(RecordControllerActivity.class, started).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(111, shadowOf(layer).getNextStartedActivityForResult().requestCode);
            ScreenRecordAssistant.stopRecorder();
            Intent stop = shadowOf(game).getNextStartedActivity();
            // stopRecorder starts the controller again with a stop intent, and the activity built
            // from it finishes at once.
            assertTrue(Robolectric.buildActivity(RecordControllerActivity.class, stop).setup().get().isFinishing());
        } finally {
            ScreenRecordAssistant.enableActivityLayer(false);
        }
    }

    @Test
    public void activityLayerClosesWhenTheConsentRequestFailsAtOnce() {
        ScreenRecordAssistant.enableActivityLayer(true);
        try {
            ScreenRecordAssistant.startRecorder();
            Intent started = shadowOf(game).getNextStartedActivity();
            RecordControllerActivity layer = Robolectric.buildActivity(RecordControllerActivity.class, started).setup().get();
            assertEquals("[1,-17,]", results.toString());
            // The immediate failure still reaches the listener as -17, and the layer finishes
            // instead of staying open.
            assertTrue(layer.isFinishing());
        } finally {
            ScreenRecordAssistant.enableActivityLayer(false);
        }
    }

    @Test
    public void momentClipCutsKeepsLongSpansAndReportsWhereTheyLandInTheClip() throws Exception {
        consentScreenAndService();
        ScreenRecordAssistant.startRecorder();
        shadowOf(Looper.getMainLooper()).idle();
        consent(Activity.RESULT_OK);
        results.clear();
        File src = writeFile("src.mp4", 2048);
        File dest = new File(src.getParentFile(), "clips/clip.mp4");
        // Spans 1000–5000 and 8000–12000 last 4000 ms each, while 6000–7000 lasts only 1000 ms;
        // the short one is dropped and the two long ones are placed end to end in the clip as
        // 0–4000 and 4000–8000.
        ScreenRecordAssistant.clipVideo(9, "[{\"srcVideo\":\"" + src + "\",\"destVideo\":\"" + dest + "\",\"timestamps\":"
                + "[{\"start\":1000,\"end\":5000},{\"start\":6000,\"end\":7000},{\"start\":8000,\"end\":12000}]}]");
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("9,0,"));
        JSONObject info = new JSONArray(results.get(0).substring(4)).getJSONObject(0);
        assertEquals(dest.getPath(), info.getString("localVideoPath"));
        assertEquals("[{\"start\":0,\"end\":4000},{\"start\":4000,\"end\":8000}]", info.getJSONArray("trueTimeStamp").toString());
        // The clip has the source's full 2048 bytes, and the clips directory did not exist before,
        // so clipVideo creates it.
        assertEquals(2048, dest.length());

        results.clear();
        ScreenRecordAssistant.clipVideo(10, "[]");
        ScreenRecordAssistant.clipVideo(11, "[{\"timestamps\":[]}]");
        // An empty list fails with -1; an entry with no paths and an empty timestamps list gets -2
        // with the message shown.
        assertEquals("[10,-1,video edit info invalid, 11,-2,please invoke startRecord first]", results.toString());
    }

    @Test
    public void videoFingerprintIsTheMd5OfTheSampledBytes() throws Exception {
        File small = writeFile("small.mp4", 100);
        File big = writeFile("big.mp4", 10000);
        ScreenRecordAssistant.getVideoMd5(3, "{\"paths\":[\"" + small + "\",\"" + big + "\"]}");
        JSONObject md5 = new JSONObject(results.get(0).substring(4));
        byte[] bytes = java.nio.file.Files.readAllBytes(small.toPath());
        // A 100-byte file is hashed as its bytes padded with zeros to 512, which Arrays.copyOf
        // does here.
        assertEquals(Md5Util.md5OfBytes(Arrays.copyOf(bytes, 512)), md5.getString(small.getPath()));
        byte[] all = java.nio.file.Files.readAllBytes(big.toPath());
        byte[] sample = new byte[512];
        System.arraycopy(all, 0, sample, 0, 256);
        // For the 10000-byte file the sample is its first 256 bytes followed by 256 bytes starting
        // at 10000 - 512 = 9488.
        System.arraycopy(all, 9488, sample, 256, 256);
        assertEquals(Md5Util.md5OfBytes(sample), md5.getString(big.getPath()));

        results.clear();
        ScreenRecordAssistant.getVideoInfo(4, "{\"paths\":[\"" + small + "\"]}");
        assertEquals(small.getPath(), new JSONArray(results.get(0).substring(4)).getJSONObject(0).getString("localVideoPath"));
        ScreenRecordAssistant.getVideoInfo(5, "not json");
        // Input that is not JSON is answered with -1 for its event, not thrown.
        assertTrue(results.get(1).startsWith("5,-1,"));
    }

    @Test
    public void coverIsTheVideoFrameWrittenAsPng() throws Exception {
        File video = writeFile("cover.mp4", 100);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888));
        ScreenRecordAssistant.generateVideoCover(6, "{\"paths\":[\"" + video + "\"]}");
        assertTrue(results.get(0).startsWith("6,0,"));
        String png = new JSONArray(results.get(0).substring(4)).getJSONObject(0).getString(video.getPath());
        // The PNG is named after the video with the frame's width and height, so cover.mp4 with a
        // 64x32 frame gives cover_64x32.png.
        assertTrue(png.endsWith("cover_64x32.png"));
        assertTrue(new File(png).length() > 0);
    }

    @Test
    public void aVideoWithNoFrameLeavesTheOtherCoversMade() throws Exception {
        File bare = writeFile("bare.mp4", 100);
        File video = writeFile("framed.mp4", 100);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888));
        ScreenRecordAssistant.generateVideoCover(6, "{\"paths\":[\"" + bare + "\",\"" + video + "\"]}");
        JSONArray covers = new JSONArray(results.get(0).substring(4));
        // A video with no frame maps to JSON null in its own slot, and the next video still gets
        // its cover, so one failure does not stop the batch.
        assertTrue(covers.getJSONObject(0).isNull(bare.getPath()));
        assertTrue(covers.getJSONObject(1).getString(video.getPath()).endsWith("framed_64x32.png"));
    }

    @Test
    public void headerTailMergeGivesAnEarlierOutputAndRefusesMissingInput() throws Exception {
        File src = writeFile("game.mp4", 10);
        File earlier = writeFile("merge_game.mp4", 10);
        // merge_game.mp4 already exists beside the source, and event 12 reports its path with 0
        // even though /h.mp4 and /t.mp4 do not exist.
        ScreenRecordAssistant.videoMerge(12, src.getPath(), "/h.mp4", "/t.mp4");
        ScreenRecordAssistant.videoMerge(13, src.getPath(), "", null);
        ScreenRecordAssistant.videoMerge(14, "", "/h.mp4", null);
        shadowOf(Looper.getMainLooper()).idle();
        // Event 13 has a source but neither header nor tail and gets -1; event 14 has no source
        // and gets -2.
        assertEquals("[12,0," + earlier.getAbsolutePath() + ", 13,-1,header and tail both empty, 14,-2,src path is empty]",
                results.toString());
    }

    @Test
    public void headerTailMergeJoinsHeaderClipAndTailForTheEngine() throws Exception {
        // Natives are loaded here, unlike the previous test; the merged file must be head, clip
        // and tail in that order, 100 + 300 + 50 = 450 bytes.
        host.Start.loadNatives();
        File head = writeFile("head.mp4", 100);
        File clip = writeFile("clip.mp4", 300);
        File tail = writeFile("tail.mp4", 50);
        ScreenRecordAssistant.videoMerge(20, clip.getPath(), head.getPath(), tail.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        File merged = new File(clip.getParentFile(), "merge_clip.mp4");
        assertEquals("[20,0," + merged.getPath() + "]", results.toString());
        java.io.ByteArrayOutputStream joined = new java.io.ByteArrayOutputStream();
        for (File part : new File[]{head, clip, tail}) {
            joined.write(java.nio.file.Files.readAllBytes(part.toPath()));
        }
        assertTrue(Arrays.equals(joined.toByteArray(), java.nio.file.Files.readAllBytes(merged.toPath())));
    }

    @Test
    public void permissionAnswerComesBackThroughTheEngineActivity() {
        // The grant reaches the assistant only through the game activity's
        // onRequestPermissionsResult, called by hand here, and comes back as event 7 with a JSON
        // answer.
        assertEquals(-17, ScreenRecordAssistant.checkSDKPermission("RECORD_AUDIO"));
        ScreenRecordAssistant.requestSDKPermission(7, "RECORD_AUDIO");
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        shadowOf(game).grantPermissions(Manifest.permission.RECORD_AUDIO);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[7,0,{\"permission\" :\"RECORD_AUDIO\", \"isGrant\": true }]", results.toString());
        assertEquals(0, ScreenRecordAssistant.checkSDKPermission("RECORD_AUDIO"));
    }

    @Test
    public void galleryCopiesIntoTheAlbumOnceWritingIsAllowed() throws Exception {
        // Writing is granted first, since the copy into the public Movies folder is made only once
        // writing is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = writeFile("keep.mp4", 300);
        ScreenRecordAssistant.moveVideoToAlbum(8, "Clips", video.getPath());
        File copy = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_MOVIES), "Clips/keep.mp4");
        // The copy finishes off the test thread, so the test polls up to 100 times at 10 ms until
        // all 300 bytes are there.
        for (int i = 0; i < 100 && copy.length() < 300; i++) {
            Thread.sleep(10);
        }
        assertEquals(300, copy.length());
        // A uri with no provider behind it yields -1 instead of a descriptor.
        assertEquals(-1, ScreenRecordAssistant.getFdFromUri("content://nothing/1"));
    }

    @Test
    public void settingsAndDeviceQueries() throws Exception {
        // the smallest size is taken when no size fits this small screen
        assertEquals("528*360", VideoQuality.getQualityByType(3));
        // A bitrate of 100 is not kept: type 2 still reports 2500000, while 3000000 replaces it.
        ScreenRecordAssistant.setVideoBitrate(2, 100);
        assertEquals(2500000, com.rallaria.pandora.srp.media.info.MediaInfo.getBitRate(2));
        ScreenRecordAssistant.setVideoBitrate(2, 3000000);
        assertEquals(3000000, com.rallaria.pandora.srp.media.info.MediaInfo.getBitRate(2));
        assertEquals(35, new JSONObject(ScreenRecordAssistant.getDeviceInfo()).getInt("SystemVersion"));
        assertFalse(ScreenRecordAssistant.isNeedToDropFrame(1));
        // The first call keeps a frame and the call straight after it drops one.
        assertTrue(ScreenRecordAssistant.isNeedToDropFrame(1));
        host.Start.loadNatives();
        // getMediaInfo returns "1234.0" for a 1234-byte file, the size written as a float.
        assertEquals("1234.0", com.rallaria.pandora.srp.media.info.MediaInfo.getMediaInfo(writeFile("info.mp4", 1234).getPath()));
    }

    @Test
    public void aKeptFrameStartsTheNext33MsOfDroppedFrames() throws Exception {
        ScreenRecordAssistant.isNeedToDropFrame(1);
        Thread.sleep(40);
        // After 40 ms, past the 33 ms window the kept frame opened, a frame is kept again and the
        // one right after it dropped.
        assertFalse(ScreenRecordAssistant.isNeedToDropFrame(1));
        assertTrue(ScreenRecordAssistant.isNeedToDropFrame(1));
    }

    @Test
    public void gameActivityLifecycleReachesTheListener() {
        controller.pause();
        // Pausing the game activity is reported to the listener as event 5 with code 3 and the
        // callback's name.
        assertTrue(results.contains("5,3,onActivityPaused"));
    }

    /**
     * Writes size bytes into the cache dir, each (i * 31 + 7) cut to a byte, so byte 0 is 7 and
     * byte 1 is 38; neighbouring bytes differ and sampled slices are not all zero.
     */
    private static File writeFile(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + 7);
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }
}
