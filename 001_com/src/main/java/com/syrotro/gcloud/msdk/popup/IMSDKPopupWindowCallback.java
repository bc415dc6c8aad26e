/*
 * Defines how the game learns the outcome of a pop-up: a single callback with an Action and a
 * message, where valueOfString maps the action name a page gives onto the enum.
 */
package com.syrotro.gcloud.msdk.popup;

/**
 * The game's callback of a pop-up: what the user did (or the error) and the message that goes
 * with it.
 */
public interface IMSDKPopupWindowCallback {
    void onComplete(Action action, String message);

    enum Action {
        CANCEL, COMMIT, SKIP, ERROR;

        /** The action that a page names ("commit", "CANCEL"...); ERROR for any other name. */
        public static Action valueOfString(String name) {
            for (Action action : values()) {
                // Case is ignored, and a null name matches nothing, so it ends as ERROR.
                if (action.name().equalsIgnoreCase(name)) {
                    return action;
                }
            }
            return ERROR;
        }
    }
}
