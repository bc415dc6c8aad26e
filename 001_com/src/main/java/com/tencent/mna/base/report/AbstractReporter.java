/*
 * Wraps a report builder in an on/off switch. Adding fields, sending and printing each check
 * isEnabled first and do nothing while the switch is off. Otherwise they hand off to the subclass
 * hooks putField, appendField, send and printEvent. The switch starts on and changes only through
 * setEnabled, which logs each change.
 */
package com.tencent.mna.base.report;

import com.tencent.mna.base.utils.Logger;

/**
 * 抽象上报器，定义上报过程
 */
abstract class AbstractReporter implements ReportBuilder {
    private boolean enabled = true;

    @Override
    public final ReportBuilder add(String key, String value) {
        if (!isEnabled()) {
            return this;
        }
        return putField(key, value);
    }

    @Override
    public void report() {
        // Unlike add and flush, which return quietly when disabled, report logs a warning that
        // names the event, so a dropped event still leaves a trace.
        if (!isEnabled()) {
            Logger.warn("report event [" + getEventName() +
                    "] failed for switch close");
            return;
        }

        Logger.info("report event [" + getEventName() + "]");
        // 实际发送事件到上报通道
        send();
    }

    @Override
    public final void flush() {
        if (!isEnabled()) {
            return;
        }
        printEvent();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final ReportBuilder add(String key, String value, String joint) {
        if (!isEnabled()) {
            return this;
        }
        return appendField(key, value, joint);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        Logger.info("Reporter " + getEventName() + ", set usereport:" + enabled);
        this.enabled = enabled;
    }

    /**
     * 子类自己实现
     */
    abstract void send();

    abstract ReportBuilder putField(String key, String value);

    abstract ReportBuilder appendField(String key, String value, String joint);

    abstract void printEvent();
}
