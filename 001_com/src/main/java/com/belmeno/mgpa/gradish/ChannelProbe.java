package com.belmeno.mgpa.gradish;

import com.belmeno.mgpa.MGPANative;
import com.belmeno.mgpa.toolkit.util.AESUtil;
import com.belmeno.mgpa.toolkit.util.DeviceUtil;
import com.belmeno.mgpa.toolkit.util.FileUtil;
import com.belmeno.mgpa.toolkit.util.LogUtil;
import com.belmeno.mgpa.toolkit.util.SdkUtil;
import com.belmeno.mgpa.toolkit.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Looks for each configured file through the channel probers, reports the first channel that finds
 * it, and remembers per file MD5 which channels already succeeded. Those marks are stored
 * encrypted in probeFilePath.
 */
public class ChannelProbe {

    private final List<ChannelProber> probers = new ArrayList<>(3);
    long startTime = System.currentTimeMillis();
    private ChannelProber activeProber;
    /**
     * Maps file MD5 to channel to the time of success in ms. The "unInit" key is a sentinel
     * meaning the marks have not been read from disk yet.
     */
    private final HashMap<String, HashMap<String, Long>> probeMarks = new HashMap<>();

    public static String probeFilePath = "";

    private static boolean probing = false;

    static {
        probeFilePath = SdkUtil.getPreDownloadDir() + File.separator + "fileprobe.tmp";
    }

    public ChannelProbe() {
        probeMarks.put("unInit", new HashMap<>());
    }

    private void markProbed(ProbeConfig.ProbeFileInfo probeFileInfo, String channel) {
        synchronized (probeMarks) {
            // A new per-file map is created on first success and re-put, so existing channels for
            // that MD5 keep their times.
            HashMap<String, Long> keyLists = probeMarks.get(probeFileInfo.fileMD5);
            if (keyLists == null)
                keyLists = new HashMap<>();
            keyLists.put(channel, System.currentTimeMillis());
            probeMarks.put(probeFileInfo.fileMD5, keyLists);
        }
    }

    private void submit(Runnable runnable) {
        TaskExecutor.getInstance().submit(runnable);
    }

    private void reportChannel(String fileName, String fileMD5, String filePath, String channel) {

        // State "2" marks a path of "none". Calls from probeSingleFile never pass "none", so they
        // always send "1".
        String state = "none".equals(filePath) ? "2" : "1";

        HashMap<String, String> map = new HashMap<>();
        map.put("fileName", fileName);
        map.put("fileMD5", fileMD5);
        map.put("action", "2");
        map.put("filePath", filePath);
        map.put("state", state);
        map.put("channel", channel);

        ProbeReporter.report(map);

    }

    private void initProbers(ArrayList<ProbeConfig.ProbeChannelInfo> channels) {
        // The built-in manufacturer prober is added first and therefore tried first. Config
        // channels follow in config order, but only those enabled and available.
        probers.clear();
        switch (DeviceUtil.getProductManufacture().toLowerCase()) {
            case "huawei":
                activeProber = new HuaweiChannelProber();
                break;
            case "oppo":
            case "realme":
            case "oneplus":
                activeProber = new GenericChannelProber();
                break;
            case "xiaomi":
                activeProber = new XiaomiChannelProber();
                break;
            case "vivo":
                activeProber = new VivoChannelProber();
                break;
            default:
                break;
        }
        // Other manufacturers have no built-in prober.
        if (activeProber != null) {
            probers.add(activeProber);
        }
        for (ProbeConfig.ProbeChannelInfo channelInfo : channels) {
            if (channelInfo != null && channelInfo.isEnabled()) {
                ChannelProbeTask channelProbeTask = ChannelProbeTask.of(channelInfo);
                if (channelProbeTask.isAvailable()) {
                    probers.add(channelProbeTask);
                }
            }
        }
    }

    private void loadProbeMarks() {
        try {
            // Loads only once: clearing the map removes the sentinel, so an empty, unreadable or
            // undecryptable file still leaves empty marks with no retry.
            if (!probeMarks.containsKey("unInit")) {
                return;
            }
            synchronized (probeMarks) {
                probeMarks.clear();
                String marks = FileUtil.readFile(probeFilePath);
                if (StringUtil.isEmpty(marks)) return;
                // Uses the same native key as saveProbeMarks, so the two must stay in step.
                marks = AESUtil.decryptFromBase64(marks, MGPANative.getKey());
                JSONObject object = new JSONObject(marks);
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String md5 = iterator.next();
                    HashMap<String, Long> keysMap = new HashMap<>();
                    JSONObject fileProbeMarks = object.optJSONObject(md5);
                    if (fileProbeMarks == null) continue;
                    Iterator<String> keysIterator = fileProbeMarks.keys();
                    while (keysIterator.hasNext()) {
                        String key = keysIterator.next();
                        long value = fileProbeMarks.getLong(key);
                        // Marks older than 14 days are dropped so the channel is probed again.
                        if (startTime - value > 1209600000L) {
                            LogUtil.d("ChannelProbe", "[loadProbeMarks]: channel: " + key + " 刷新时间");
                            continue;
                        }
                        keysMap.put(key, value);
                    }
                    // A file whose marks all expired is dropped entirely and is probed on every
                    // channel again.
                    if (!keysMap.isEmpty())
                        probeMarks.put(md5, keysMap);
                }
            }
        } catch (Exception e) {
            LogUtil.error("[loadProbeMarks]", e);
        }
    }

    public void probeSingleFile(ProbeConfig.ProbeFileInfo probeFileInfo) {
        LogUtil.d("ChannelProbe", "[probeSingleFile]: " + probeFileInfo.fileName + "  " + probeFileInfo.fileMD5);
        try {

            // A null entry means no channel has found this file yet.
            HashMap<String, Long> hadProbedChannels = probeMarks.get(probeFileInfo.fileMD5);
            String fileMD5 = probeFileInfo.fileMD5;
            String fileName = probeFileInfo.fileName;
            //遍历渠道去探测
            for (ChannelProber channelProber : probers) {
                if (hadProbedChannels != null && hadProbedChannels.containsKey(channelProber.getChannel())) {
                    LogUtil.d("ChannelProbe", "[probeSingleFile]: hadProbe：" + probeFileInfo.fileName + " in " + channelProber.getChannel());
                    continue;
                }
                if (channelProber.isSupported()) {
                    String path = channelProber.probe(fileMD5, fileName);
                    // An empty result or "none" means not found, so the next prober is tried.
                    // After the first hit the loop stops, so at most one channel is reported per
                    // file per pass.
                    if (!StringUtil.isEmpty(path) && !"none".equals(path)) {
                        //上报探测结果
                        reportChannel(fileName, fileMD5, path, channelProber.getChannel());
                        markProbed(probeFileInfo, channelProber.getChannel());
                        break;
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.error("[probeSingleFile]", e);
        }
    }

    public void startProbe() {

        submit(new Runnable() {
            @Override
            public void run() {
                // probing is set for the pass and cleared when it ends, so passes never overlap.
                if (probing) return;
                probing = true;
                try {
                    ProbeConfigLoader probeConfigLoader = ProbeConfigLoader.getInstance();
                    if (!probeConfigLoader.isLoaded())
                        return;

                    ProbeConfig probeConfig = probeConfigLoader.getConfig();
                    if (probeConfig == null)
                        return;

                    HashMap<String, ProbeConfig.ProbeFileInfo> fileInfoHashMap = probeConfig.files;
                    if (fileInfoHashMap == null || fileInfoHashMap.isEmpty()) return;

                    // Marks must be loaded before probing so already-found channels are skipped.
                    // They are saved only after every file has been tried.
                    loadProbeMarks();
                    initProbers(probeConfig.channels);

                    for (String key : fileInfoHashMap.keySet()) {
                        ProbeConfig.ProbeFileInfo probeFileInfo = fileInfoHashMap.get(key);
                        if (probeFileInfo == null) continue;
                        probeSingleFile(probeFileInfo);
                    }
                    saveProbeMarks();
                } catch (Throwable e) {
                    LogUtil.error("[ChannelPDProbe]", e);
                } finally {
                    probing = false;
                }
            }
        });

    }

    public void saveProbeMarks() {
        try {
            JSONObject object = new JSONObject();
            for (String md5 : probeMarks.keySet()) {
                HashMap<String, Long> marks = probeMarks.get(md5);
                if (marks == null) continue;
                JSONObject fileObjects = new JSONObject();
                for (String channel : marks.keySet()) {
                    fileObjects.put(channel, marks.get(channel));
                }

                object.put(md5, fileObjects);
            }
            // The old file is deleted before the new content is written. If encryption or saving
            // then fails, the marks on disk are lost until the next save.
            if (FileUtil.isFileExsits(probeFilePath))
                FileUtil.deleteFile(probeFilePath);

            String content = AESUtil.encryptToBase64(object.toString(), MGPANative.getKey());
            FileUtil.saveFile(probeFilePath, content);
        } catch (Exception e) {
            LogUtil.error("[saveProbeMarks]", e);
        }
    }
}
