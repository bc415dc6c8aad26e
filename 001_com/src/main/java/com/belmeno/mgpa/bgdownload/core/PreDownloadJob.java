/*
 * Holds one job's packages in a concurrent map keyed by download url. It also keeps a volatile
 * status and end reason, a fetch error text, an optional fixed total size and a retry delay. Size
 * and progress are derived from the packages each time they are asked for. The same data is
 * rendered as a one-line summary or as JSON for callbacks and queries. Lookups by file name scan
 * every package, while url lookups go to the map directly.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.bgdownload.EndReason;
import com.belmeno.mgpa.bgdownload.PreDownloadJobStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One pre-download job: its packages keyed by download url, its status and why it ended.
 */
public class PreDownloadJob {
    private final Map<String, PreDownloadPkg> pkgMap = new ConcurrentHashMap<>();
    private volatile PreDownloadJobStatus status = PreDownloadJobStatus.JOB_CREATE;
    private volatile EndReason endReason = EndReason.NONE;
    private String fetchError = "";
    private long totalSize;
    int retryDelaySeconds;

    public Map<String, PreDownloadPkg> getPkgMap() {
        return pkgMap;
    }

    public PreDownloadPkg getPkgByUrl(String url) {
        // A null url returns null, since ConcurrentHashMap rejects null keys.
        return url == null ? null : pkgMap.get(url);
    }

    /** The package with this file name, or null. */
    public PreDownloadPkg getPkg(String fileName) {
        for (PreDownloadPkg pkg : pkgMap.values()) {
            if (pkg.getFileName().equals(fileName)) {
                return pkg;
            }
        }
        return null;
    }

    public void addPkg(PreDownloadPkg pkg) {
        // A second package with the same url replaces the first.
        pkgMap.put(pkg.getDownloadInfo().url, pkg);
    }

    public void removePkg(String fileName) {
        PreDownloadPkg pkg = getPkg(fileName);
        // Resolves the name to its url first, because the map is keyed by url; an unknown name
        // changes nothing.
        if (pkg != null) {
            pkgMap.remove(pkg.getDownloadInfo().url);
        }
    }

    public boolean hasTasks() {
        return !pkgMap.isEmpty();
    }

    /** True when some package has bytes to download. */
    public boolean hasDownloadTasks() {
        for (PreDownloadPkg pkg : pkgMap.values()) {
            // Packages of size 0 or less count as nothing to download, so a job holding only such
            // packages has tasks but no download tasks.
            if (pkg.getFileSize() > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPkgInStatus(PreDownloadPkg.DownloadStatus pkgStatus) {
        for (PreDownloadPkg pkg : pkgMap.values()) {
            if (pkg.getStatus() == pkgStatus) {
                return true;
            }
        }
        return false;
    }

    public PreDownloadJobStatus getStatus() {
        return status;
    }

    public void setStatus(PreDownloadJobStatus status) {
        this.status = status;
    }

    public void setJobStatus(PreDownloadJobStatus status) {
        setStatus(status);
    }

    public EndReason getEndReason() {
        return endReason;
    }

    public void setEndReason(EndReason endReason) {
        this.endReason = endReason;
    }

    public void setFetchError(String fetchError) {
        this.fetchError = fetchError;
    }

    /** The size set for the whole job, else the sum of the package sizes. */
    public long getTotalSize() {
        // Example: with totalSize unset (0) and packages of 300 and 700 bytes, the result is 1000.
        if (totalSize > 0) {
            return totalSize;
        }
        long sum = 0;
        for (PreDownloadPkg pkg : pkgMap.values()) {
            sum += pkg.getFileSize();
        }
        return sum;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /** Downloaded bytes of all packages in percent of the total size, 0 to 100. */
    public int getTotalProgress() {
        long total = getTotalSize();
        // A zero or negative total gives 0, which also keeps the division below from dividing by
        // zero.
        if (total <= 0) {
            return 0;
        }
        long done = 0;
        for (PreDownloadPkg pkg : pkgMap.values()) {
            done += pkg.downloadSize;
        }
        // Example: 250 of 1000 bytes gives 25. The cap at 100 covers downloaded bytes beyond the
        // total, and the integer division rounds down.
        return (int) Math.min(100, done * 100 / total);
    }

    public int getRetryDelaySeconds() {
        return retryDelaySeconds;
    }

    public String getJobSummary() {
        return "status=" + status + " endReason=" + endReason + " pkgs=" + pkgMap.size()
                + " totalSize=" + getTotalSize() + (fetchError.isEmpty() ? "" : " fetchError=" + fetchError);
    }

    public String getDownloadSummary() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("endReason", endReason);
            json.put("progress", getTotalProgress());
            json.put("totalSize", getTotalSize());
            json.put("pkgs", pkgsArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getPkgsJson() {
        return pkgsArray().toString();
    }

    private JSONArray pkgsArray() {
        JSONArray array = new JSONArray();
        for (PreDownloadPkg pkg : pkgMap.values()) {
            array.put(pkg.toJson());
        }
        return array;
    }

    @Override
    public String toString() {
        return getJobSummary();
    }
}
