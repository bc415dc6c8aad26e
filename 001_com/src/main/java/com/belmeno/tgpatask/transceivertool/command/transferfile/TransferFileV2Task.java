/*
 * Behaves exactly as TransferFileTask: the constructor only passes its arguments on and nothing is
 * overridden.
 */
package com.belmeno.tgpatask.transceivertool.command.transferfile;

import java.util.Map;

/**
 * The "log_v2" cloud task: uploads like the log task and reports as "log".
 */
public class TransferFileV2Task extends TransferFileTask {

    public TransferFileV2Task(String name, long taskId, String type, Map<String, String> data, String taskScene) {
        super(name, taskId, type, data, taskScene);
    }
}
