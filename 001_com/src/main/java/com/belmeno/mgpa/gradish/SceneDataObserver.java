package com.belmeno.mgpa.gradish;

import java.util.HashMap;
import java.util.Map;

public final class SceneDataObserver implements DataObserver {
    /**
     * If both names are equal, start wins. Any other scene is ignored, and a null sceneName
     * throws.
     */
    private void handleScene(String sceneName) {
        String startScene = ProbeContext.getInstance().config.sceneNames.getStartScene();
        String stopScene = ProbeContext.getInstance().config.sceneNames.getStopScene();
        if (sceneName.equals(startScene)) {
            ProbeControl.getInstance().start();
        } else if (sceneName.equals(stopScene)) {
            ProbeControl.getInstance().stop();
        }
    }

    @Override
    public void onStringData(int key, String data) {
        if (key == DataKey.SCENE.getKey()) {
            handleScene(data);
        }
    }

    @Override
    public void onFloatData(int dataKey, float[] data) {
    }

    @Override
    public void onMapData(HashMap<String, String> transceivedData) {
        for (Map.Entry<String, String> item : transceivedData.entrySet()) {
            // Every key checked must parse as an int, or NumberFormatException escapes. Only the
            // first matching entry is handled.
            if (Integer.parseInt(item.getKey()) == DataKey.SCENE.getKey()) {
                handleScene(item.getValue());
                return;
            }
        }
    }
}
