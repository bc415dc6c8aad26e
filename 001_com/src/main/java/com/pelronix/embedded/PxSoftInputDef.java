/*
 * Shows a soft keyboard by launching a small editor activity, anchored at the bottom, with the
 * current text and an input type code, and hides it by sending a broadcast scoped to this package
 * that finishes that activity. When the editor is destroyed, whether by Done or by the broadcast,
 * its final text is handed to PxInputSystem. A static flag records whether the editor counts as
 * shown and is shared by every instance of the helper.
 */
package com.pelronix.embedded;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class PxSoftInputDef {
    public boolean IsKeyboardVisible(){
        return mShowKeyboard;
    }
    /**
     * Clears the flag at once, but the editor finishes only when FinishActivityReceiver handles
     * the broadcast, whose action must equal RECEIVER_ACTION_FINISH_PxFloatEditorActivity.
     */
    public void hideInput(){
        Intent intent = new Intent("receiver_action_finish_");
        // Implicit broadcasts reach no manifest receiver from API 26, so it goes to this app.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
        mShowKeyboard = false;
    }
    /**
     * Uses input type code 1, which the editor passes to setInputType unchanged.
     */
    public void showInput(String strText){
        showInput(1, strText);
    }
    /**
     * Codes 3 and 4 become text and numeric password types in the editor, and any other value is
     * used as a raw InputType. A null text is sent as an empty string.
     */
    public void showInput(int nInputType, String strText){
        Intent intent = new Intent();
        intent.setClass(mContext, PxFloatEditorActivity.class);
        intent.putExtra("PX_SOURCE_TEXT", strText == null ? "":strText);
        intent.putExtra("PX_INPUT_TYPE", nInputType);
        mContext.startActivity(intent);
        mShowKeyboard = true;
    }
    public PxSoftInputDef(Context context) {
        mContext = context;
        mShowKeyboard = false;
    }

    public static class PxFloatEditorActivity extends Activity {
        PxOverlayedEditText mET;

        /**
         * The most recently created editor, which the receiver finishes; onDestroy clears it only
         * if it still refers to the instance being destroyed.
         */
        static PxFloatEditorActivity gCurrentEditorActivity;

        public static class FinishActivityReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (RECEIVER_ACTION_FINISH_PxFloatEditorActivity.equals(intent.getAction())) {
                    if (gCurrentEditorActivity != null) {
                        gCurrentEditorActivity.finish();
                    }
                }
            }
        }

        /**
         * Puts the cursor at the end of the text, and requests focus even when there is no intent.
         */
        private void modifyEditTextAttribute(EditText mEditText, Intent intent) {
            if (intent != null) {
                String strText = intent.getStringExtra("PX_SOURCE_TEXT");
                int nInputType = intent.getIntExtra("PX_INPUT_TYPE", 1);
                if (nInputType == 4) {
                    nInputType = InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER;
                } else if (nInputType == 3) {
                    nInputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                }

                mEditText.setText(strText);
                mEditText.setSelection(mET.getText().length());
                mEditText.setInputType(nInputType);
            }
            mEditText.requestFocus();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.px_soft_input_delegate);
            mET = (PxOverlayedEditText) findViewById(R.id.px_edit_text_delegate);
            Intent intent = getIntent();
            modifyEditTextAttribute(mET, intent);

            // Done finishes the activity, whose onDestroy sends the text on; every editor action
            // is reported as handled.
            mET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v,int actionId,KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        PxFloatEditorActivity.this.finish();
                    }
                    return true;
                }
            });
            // Full width and content height at the bottom of the window, so the editor shows as a
            // strip there.
            Window window = this.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            gCurrentEditorActivity = this;
        }

        @Override
        protected void onDestroy() {
            // Clears the reference and the visible flag only if the reference still points here,
            // so a late-destroyed older instance does not clear a newer one.
            if(gCurrentEditorActivity == this){
                gCurrentEditorActivity = null;
                mShowKeyboard = false;
            }
            // Runs for every destroyed instance, not only the current one, so each editor's final
            // text is sent.
            PxInputSystem.OnKeyboardInput(mET.getText().toString(), true, true, true);//文字发送给Px
            super.onDestroy();
        }

        static final String RECEIVER_ACTION_FINISH_PxFloatEditorActivity = "receiver_action_finish_";
    }
    private Context mContext;
    private static boolean mShowKeyboard;
}
