/*
 * Downloads a resource whose JSON body carries a "list" string, extracts that string and reports
 * it. fetchList starts a request built by the Creator, reads its result and parses it only when
 * isValid accepts the result. onLoaded sends each successful load's list through the AccelSender,
 * under the key the subclass supplies. parseList makes a non-empty list end with a comma.
 */
package app.accel.data;

import android.text.TextUtils;
import android.util.JsonReader;

import app.accel.IoUtils;
import app.accel.report.AccelSender;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 下载并处理跟“list”相关的加速信息
 */
public abstract class ListRequest extends ResourceTask {

    public interface Creator {
        ListRequest create(ConfigOption option, AccelSender reporter);
    }

    private final AccelSender reporter;

    protected ListRequest(ConfigOption option, AccelSender reporter) {
        super(option);
        this.reporter = reporter;
    }

    /**
     * Returns null when the result is invalid or no list can be parsed from it.
     */
    public static String fetchList(ConfigOption option, AccelSender reporter, Creator creator) {
        final ListRequest listRequest = creator.create(option, reporter);
        listRequest.start(null, true);
        final LoadResult result = listRequest.getResult();
        return listRequest.isValid(result) ? ListRequest.parseList(result) : null;
    }

    /**
     * Scans only top-level fields and returns the first "list" value, skipping the others.
     * Example: {"list":"a,b"} gives "a,b,", while "a,b," and "" come back unchanged. A null
     * result, an empty body, a missing key or malformed JSON gives null.
     */
    static String parseList(LoadResult result) {
        if (result == null) {
            return null;
        }
        byte[] body = result.getData();
        if (body == null || body.length == 0) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(body)));
        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                if ("list".equals(jsonReader.nextName())) {
                    String list = jsonReader.nextString();
                    if (!TextUtils.isEmpty(list) && (list.charAt(list.length() - 1) != ',')) {
                        list += ",";
                    }
                    return list;
                } else {
                    jsonReader.skipValue();
                }
            }
        } catch (IOException | RuntimeException | AssertionError e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on every path, including the early return from inside the loop.
            IoUtils.close(jsonReader);
        }
        return null;
    }

    protected abstract String getListKey();

    @Override
    protected void onLoaded(LoadResult result) {
        super.onLoaded(result);
        // Only successful loads are reported, with code 0; the list sent may still be null.
        if (result != null && result.succeeded) {
            reporter.send(0, getListKey(), parseList(result));
        }
    }
}
