/*
 * Collects a product id, an available count and device details into an object that writes itself
 * as one JSON object. The device fields are read once in the constructor, so serialize reports the
 * values captured at construction time.
 */
package app.account.model;

import android.util.JsonWriter;

import java.io.IOException;

import app.JsonSerializable;
import app.env.DeviceEnv;
import com.evrerex.systemcall.PrivacyUtils;
import app.util.JsonUtils2;

public class DeviceInfo implements JsonSerializable {
    @SuppressWarnings("SpellCheckingInspection")
    public final String productId;
    public final int num;
    private final String deviceId;
    private final String chipType;
    private final String phoneModel;

    DeviceInfo(String productId, int availNum) {
        this.phoneModel = PrivacyUtils.getModel();
        this.productId = productId;
        this.num = availNum;
        // On devices that DeviceEnv.isMtkDevice accepts, deviceId and chipType are filled in; on
        // other devices both stay null.
        boolean needMTKInfo = DeviceEnv.isMtkDevice();
        this.deviceId = needMTKInfo ? DeviceEnv.getMtkDeviceId() : null;
        this.chipType = needMTKInfo ? "MTK" : null;
    }

    @Override
    public void serialize(JsonWriter w) {
        try {
            w.beginObject();
            JsonUtils2.writeStringField(w, "productId", this.productId);
            w.name("num").value(this.num);
            JsonUtils2.writeStringField(w, "deviceId", this.deviceId);
            JsonUtils2.writeStringField(w, "chipType", this.chipType);
            JsonUtils2.writeStringField(w, "phoneModel", this.phoneModel);
            w.endObject();
        } catch (IOException e) {
            // An IOException from the writer is rethrown unchecked, so callers receive the
            // original exception without a throws clause.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
