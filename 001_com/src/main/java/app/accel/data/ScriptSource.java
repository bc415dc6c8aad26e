/*
 * Holds an AccelContext and exposes a script's default bytes, its gray variant and node info.
 * LuaScriptChooser picks between the two scripts.
 */
package app.accel.data;

/**
 * 标识 Script 的来源。
 * Script 有普通脚本也有灰度脚本。
 */
public abstract class ScriptSource {

    public final AccelContext options;

    public ScriptSource(AccelContext options) {
        this.options = options;
    }

    public abstract byte[] getGrayScript();

    public abstract NodeInfoDownloader.AccelNodeInfo getInfo();

    public abstract byte[] getDefaultScript();
}
