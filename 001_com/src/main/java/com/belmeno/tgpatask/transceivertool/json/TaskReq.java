/*
 * Builds the request body for one scene's tasks: the common ids plus a "scene" key.
 */
package com.belmeno.tgpatask.transceivertool.json;

/**
 * Asks the probe server for the tasks of a scene.
 */
public class TaskReq {
    private final String scene;

    public TaskReq(String scene) {
        this.scene = scene;
    }

    /** The request body, or null when it cannot be built. */
    public String generatePostParam() {
        try {
            return CommonReq.create().put("scene", scene).toString();
        } catch (Exception e) {
            // Any failure gives null, which callers must check.
            return null;
        }
    }
}
