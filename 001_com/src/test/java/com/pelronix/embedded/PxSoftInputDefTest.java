/*
 * Drives PxSoftInputDef under Robolectric from a plain host activity. showInput launches a
 * separate PxFloatEditorActivity, and the test picks up its intent and starts it by hand. It then
 * checks the text and input type the editor receives, that hideInput or the Done action finishes
 * it, and that the final text reaches the PxInputSystem log. Visibility is read from the
 * PxSoftInputDef object, while finishing is read from the editor activity itself.
 */
package com.pelronix.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PxSoftInputDefTest {
    @Test
    public void editorTakesTheTextClosesOnHideAndHandsTheTextToTheEngine() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PxSoftInputDef input = new PxSoftInputDef(game);
        // With 3 as the first argument, the editor is expected to show a text password field, as
        // the input-type assertion below checks.
        input.showInput(3, "secret");
        assertTrue(input.IsKeyboardVisible());
        // Robolectric records started activities but does not launch them, so the editor is built
        // from the recorded intent, which carries the initial text and type.
        Intent started = shadowOf(game).getNextStartedActivity();
        ActivityController<PxSoftInputDef.PxFloatEditorActivity> editor =
                Robolectric.buildActivity(PxSoftInputDef.PxFloatEditorActivity.class, started).setup();
        EditText text = editor.get().findViewById(R.id.px_edit_text_delegate);
        assertEquals("secret", text.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, text.getInputType());

        text.setText("typed");
        input.hideInput();
        // Runs whatever hideInput left on the main looper before visibility and finishing are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(input.IsKeyboardVisible());
        assertTrue(editor.get().isFinishing());
        editor.destroy();
        // The log must hold the text typed after launch, not the initial one.
        assertTrue(ShadowLog.getLogsForTag("PxInputSystem").toString().contains("keyboard input: typed"));
    }

    @Test
    public void editorClosedByDoneIsNoLongerVisible() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PxSoftInputDef input = new PxSoftInputDef(game);
        input.showInput("hello");
        ActivityController<PxSoftInputDef.PxFloatEditorActivity> editor = Robolectric.buildActivity(
                PxSoftInputDef.PxFloatEditorActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        EditText text = editor.get().findViewById(R.id.px_edit_text_delegate);
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(editor.get().isFinishing());
        // Visibility is checked only after the editor is destroyed.
        editor.destroy();
        assertFalse(input.IsKeyboardVisible());
    }
}
