/*
 * Presents a settings dialog for a broadcast. It covers the microphone state and an optional text
 * overlay with its wording, size, color and screen position. Paired or grouped checkboxes act like
 * radio groups: each newly checked box unchecks its partners and swaps its own background. Tapped
 * size and color views move a highlight and rewrite the string fields text, textSize, textColor,
 * vertical and horizontal. Those fields are the dialog's shared state, and they are only read when
 * the confirm view is tapped. At that point they are packed into a JSON object, the vertical and
 * horizontal pair is mapped to one integer code, and the string is handed to Shadow.callMethod
 * before the dialog dismisses itself.
 */
package com.tencent.estvbc.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.estvbc.R;
import com.tencent.estvbc.host.Shadow;
import com.tencent.estvbc.utils.DouyinBCSManager;
import com.tencent.estvbc.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built with an Activity and then shown. Every view field stays null until onCreate has run
 * initViews, so listeners and getters that touch views only work after the dialog has been
 * created.
 */
public class DouyinMoreDialog extends Dialog {

    /**
     * Supplies the resources for every drawable and color swap in the handlers, and is the context
     * passed along on confirm.
     */
    private final Activity mActivity;
    private static final String TAG = "DouyinMoreDialog";

    private ImageView imageClose;
    private CheckBox douyinMicOpenCheckbox;
    private CheckBox douyinMicCloseCheckbox;
    private CheckBox douyinTextOpenCheckbox;
    private CheckBox douyinTextCloseCheckbox;
    private ImageView douyinTextRule;
    private EditText douyinTextTitleEdit;
    private TextView douyinTextStyleSmall;
    private TextView douyinTextStyleMid;
    private TextView douyinTextStyleLarge;
    private View douyinTextStyleWhile;
    private View douyinTextStyleBlack;
    private View douyinTextStyleRed;
    private View douyinTextStyleYellow;
    private View douyinTextStyleBlue;
    private View douyinTextStyleGreen;
    private CheckBox douyinTextLocationTopCheckbox;
    private CheckBox douyinTextLocationBottomCheckbox;
    private CheckBox douyinTextLocationLeftCheckbox;
    private CheckBox douyinTextLocationMidCheckbox;
    private CheckBox douyinTextLocationRightCheckbox;
    private TextView douyinConfirmTv;

    /**
     * Points at whichever size option is currently highlighted, so the next size tap knows which
     * view to reset. It starts at the mid option, matching the default textSize of "22".
     */
    private TextView curStyleSizeView;
    /**
     * Points at the currently selected color view, so the next color tap can deselect it. It
     * starts at the white view, matching the default textColor of "#FFFFFF".
     */
    private View curStyleColorView;
    /**
     * Null whenever no rule tip has been created, or after hideRulePopupWindow has closed one.
     * Otherwise it holds the popup returned by showTip.
     */
    private DouyinRulePopupWindow rulePopupWindow = null;
    private LinearLayout douyinTextContainer;

    /**
     * Mirrors the edit field after every change. It is sent as-is on confirm, so it may be an
     * empty string if the user typed nothing.
     */
    private String text = "";
    /**
     * Only the size handlers change this, setting "18", "22" or "36". It is kept as a string and
     * written into the JSON as a string.
     */
    private String textSize = "22";
    private String textColor = "#FFFFFF";
    /**
     * Compared by string equality on confirm. vertical is only ever "top" or "bottom", and
     * horizontal is "left", "middle" or "right". With no location box touched, the defaults map to
     * code 0.
     */
    private String vertical = "top";
    private String horizontal = "left";

    /**
     * Integer codes written under the "location" key. The six positive codes cover every vertical
     * and horizontal pair the handlers can produce, so -1 is only reached for strings outside
     * those values.
     */
    private static final int LOCATION_UNKNOWN = -1;
    private static final int LOCATION_LEFT_TOP = 0;
    private static final int LOCATION_RIGHT_TOP = 1;
    private static final int LOCATION_LEFT_BOTTOM = 2;
    private static final int LOCATION_RIGHT_BOTTOM = 3;
    private static final int LOCATION_MID_TOP = 4;
    private static final int LOCATION_MID_BOTTOM = 5;

    /**
     * requestWindowFeature must run before any content view is set, which is why it is in the
     * constructor ahead of onCreate. FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's bounds
     * reach the windows behind it. setCanceledOnTouchOutside(false) keeps such touches from
     * closing the dialog.
     */
    public DouyinMoreDialog(Activity context) {
        super(context);
        this.mActivity = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        // Window setup is skipped entirely if no window is available, leaving the default dimmed
        // background.
        if (getWindow() != null) {
            // A transparent background with dimming cleared means only the inflated layout is
            // drawn over the activity.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. The layout must be inflated before findViewById can resolve anything,
        // and initViews must fill the fields before initListener attaches handlers to them.
        setContentView(R.layout.broadcasting_douyin_more_layout);
        initViews();
        initListener();
    }

    private void initViews() {
        imageClose = findViewById(R.id.image_close);
        douyinMicOpenCheckbox = findViewById(R.id.douyin_mic_open_checkbox);
        douyinMicCloseCheckbox = findViewById(R.id.douyin_mic_close_checkbox);
        douyinTextOpenCheckbox = findViewById(R.id.douyin_text_open_checkbox);
        douyinTextCloseCheckbox = findViewById(R.id.douyin_text_close_checkbox);
        douyinTextRule = findViewById(R.id.douyin_text_rule);
        douyinTextTitleEdit = findViewById(R.id.douyin_text_title_edit);
        douyinTextStyleSmall = findViewById(R.id.douyin_text_style_small);
        douyinTextStyleMid = findViewById(R.id.douyin_text_style_mid);
        douyinTextStyleLarge = findViewById(R.id.douyin_text_style_large);
        douyinTextStyleWhile = findViewById(R.id.douyin_text_style_while);
        douyinTextStyleBlack = findViewById(R.id.douyin_text_style_black);
        douyinTextStyleRed = findViewById(R.id.douyin_text_style_red);
        douyinTextStyleYellow = findViewById(R.id.douyin_text_style_yellow);
        douyinTextStyleBlue = findViewById(R.id.douyin_text_style_blue);
        douyinTextStyleGreen = findViewById(R.id.douyin_text_style_green);
        douyinTextLocationTopCheckbox = findViewById(R.id.douyin_text_location_top_checkbox);
        douyinTextLocationBottomCheckbox = findViewById(R.id.douyin_text_location_bottom_checkbox);
        douyinTextLocationLeftCheckbox = findViewById(R.id.douyin_text_location_left_checkbox);
        douyinTextLocationMidCheckbox = findViewById(R.id.douyin_text_location_mid_checkbox);
        douyinTextLocationRightCheckbox = findViewById(R.id.douyin_text_location_right_checkbox);
        douyinConfirmTv = findViewById(R.id.douyin_confirm_tv);
        douyinTextContainer = findViewById(R.id.douyin_text_container);

        // Records mid as the current size without restyling it, so the first size tap resets mid's
        // border and text color. The white color view is marked selected and recorded so the first
        // color tap deselects it.
        curStyleSizeView = douyinTextStyleMid;
        douyinTextStyleWhile.setSelected(true);
        curStyleColorView = douyinTextStyleWhile;

        // The switch container is only made visible when the manager's enableTextSwitch returns
        // true. Otherwise it keeps whatever visibility the layout declares.
        LinearLayout douyinTextSwitchContainer = findViewById(R.id.douyin_text_switch_container);
        if (DouyinBCSManager.getInstance().enableTextSwitch()) {
            douyinTextSwitchContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is posted to the main looper rather than called directly, so it runs
                // on a later pass of the main thread's queue, after this click callback has
                // returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        DouyinMoreDialog.this.dismiss();
                    }
                });
            }
        });
        // The mic open and close boxes form a pair. Checking one calls setChecked(false) on the
        // other, which fires the other box's own listener to swap its background to the unselected
        // drawable. Unchecking the checked box directly leaves both unchecked.
        douyinMicOpenCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // isChecked is the callback's parameter, captured when the event fired.
                        // The posted runnable therefore acts on the state at that moment, even
                        // though it runs later.
                        if (isChecked) {
                            douyinMicCloseCheckbox.setChecked(false);
                            douyinMicOpenCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_select));
                        } else {
                            douyinMicOpenCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_unselect));
                        }
                    }
                });
            }
        });
        douyinMicCloseCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            douyinMicOpenCheckbox.setChecked(false);
                            douyinMicCloseCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_select));
                        } else {
                            douyinMicCloseCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_unselect));
                        }
                    }
                });
            }
        });
        // Checking the text open box also makes the text settings container visible. Unchecking it
        // alone does not hide the container. Hiding only happens when the close box is checked,
        // and it uses INVISIBLE, so the container keeps its space in the layout.
        douyinTextOpenCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            douyinTextCloseCheckbox.setChecked(false);
                            douyinTextOpenCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_select));
                            douyinTextContainer.setVisibility(View.VISIBLE);
                        } else {
                            douyinTextOpenCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_unselect));
                        }
                    }
                });
            }
        });
        douyinTextCloseCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            douyinTextOpenCheckbox.setChecked(false);
                            douyinTextCloseCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_select));
                            douyinTextContainer.setVisibility(View.INVISIBLE);
                        } else {
                            douyinTextCloseCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_unselect));
                        }
                    }
                });
            }
        });
        // Toggles the rule tip anchored to this icon. Nothing happens when the manager's rule
        // string is null or empty, since TextUtils.isEmpty covers both. Otherwise a showing popup
        // is hidden, and any other state creates a new one.
        douyinTextRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(DouyinBCSManager.getInstance().getTextRuleString())) {
                    if (rulePopupWindow != null && rulePopupWindow.isShowing()) {
                        hideRulePopupWindow();
                    } else {
                        showRulePopupWindow(douyinTextRule, DouyinBCSManager.getInstance().getTextRuleString());
                    }
                }
            }
        });
        // Only afterTextChanged does work, copying the whole field into text after every edit. The
        // confirm handler therefore never has to read the EditText.
        douyinTextTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                text = s.toString();
            }
        });
        // Size options share one pattern. The previously highlighted view gets the white border
        // and light text, the tapped view gets the yellow border and yellow text, and then the
        // reference and textSize are updated. Example: from the defaults, tapping large restyles
        // mid to white, large to yellow, and sets textSize to "36".
        douyinTextStyleSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // If the tapped view is already the current one, it is reset and then
                        // re-highlighted in the same runnable, so the net result is unchanged.
                        curStyleSizeView.setBackground(mActivity.getResources()
                                .getDrawable(R.drawable.border_rect_white));
                        curStyleSizeView.setTextColor(mActivity.getResources()
                                .getColor(R.color.es_color_light));
                        douyinTextStyleSmall.setBackground(mActivity.getResources()
                                .getDrawable(R.drawable.border_rect_yellow));
                        douyinTextStyleSmall.setTextColor(mActivity.getResources()
                                .getColor(R.color.es_color_yellow));
                        curStyleSizeView = douyinTextStyleSmall;
                        textSize = "18";
                    }
                });
            }
        });
        douyinTextStyleMid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        curStyleSizeView.setBackground(mActivity.getResources()
                                .getDrawable(R.drawable.border_rect_white));
                        curStyleSizeView.setTextColor(mActivity.getResources()
                                .getColor(R.color.es_color_light));
                        douyinTextStyleMid.setBackground(mActivity.getResources()
                                .getDrawable(R.drawable.border_rect_yellow));
                        douyinTextStyleMid.setTextColor(mActivity.getResources()
                                .getColor(R.color.es_color_yellow));
                        curStyleSizeView = douyinTextStyleMid;
                        textSize = "22";
                    }
                });
            }
        });
        douyinTextStyleLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        curStyleSizeView.setBackground(mActivity.getResources()
                                .getDrawable(R.drawable.border_rect_white));
                        curStyleSizeView.setTextColor(mActivity.getResources()
                                .getColor(R.color.es_color_light));
                        douyinTextStyleLarge.setBackground(mActivity.getResources()
                                .getDrawable(R.drawable.border_rect_yellow));
                        douyinTextStyleLarge.setTextColor(mActivity.getResources()
                                .getColor(R.color.es_color_yellow));
                        curStyleSizeView = douyinTextStyleLarge;
                        textSize = "36";
                    }
                });
            }
        });
        // Color options use the views' selected state instead of swapping drawables. Each tap
        // deselects the previous view, selects the tapped one, records it, and stores a fixed hex
        // string for the JSON.
        douyinTextStyleWhile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        curStyleColorView.setSelected(false);
                        douyinTextStyleWhile.setSelected(true);
                        curStyleColorView = douyinTextStyleWhile;
                        textColor = "#FFFFFF";
                    }
                });
            }
        });
        douyinTextStyleBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        curStyleColorView.setSelected(false);
                        douyinTextStyleBlack.setSelected(true);
                        curStyleColorView = douyinTextStyleBlack;
                        textColor = "#000000";
                    }
                });
            }
        });
        douyinTextStyleRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        curStyleColorView.setSelected(false);
                        douyinTextStyleRed.setSelected(true);
                        curStyleColorView = douyinTextStyleRed;
                        textColor = "#FF0000";
                    }
                });
            }
        });
        douyinTextStyleYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        curStyleColorView.setSelected(false);
                        douyinTextStyleYellow.setSelected(true);
                        curStyleColorView = douyinTextStyleYellow;
                        textColor = "#FFD90A";
                    }
                });
            }
        });
        douyinTextStyleBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        curStyleColorView.setSelected(false);
                        douyinTextStyleBlue.setSelected(true);
                        curStyleColorView = douyinTextStyleBlue;
                        textColor = "#006AFF";
                    }
                });
            }
        });
        douyinTextStyleGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        curStyleColorView.setSelected(false);
                        douyinTextStyleGreen.setSelected(true);
                        curStyleColorView = douyinTextStyleGreen;
                        textColor = "#00E500";
                    }
                });
            }
        });
        // The top and bottom boxes form the vertical pair. vertical is written only when a box
        // becomes checked. Unchecking leaves vertical at its last value, so the JSON can report a
        // position even when neither box is checked.
        douyinTextLocationTopCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            douyinTextLocationBottomCheckbox.setChecked(false);
                            douyinTextLocationTopCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_select));
                            vertical = "top";
                        } else {
                            douyinTextLocationTopCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_unselect));
                        }
                    }
                });
            }
        });
        douyinTextLocationBottomCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            douyinTextLocationTopCheckbox.setChecked(false);
                            douyinTextLocationBottomCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_select));
                            vertical = "bottom";
                        } else {
                            douyinTextLocationBottomCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_unselect));
                        }
                    }
                });
            }
        });
        // The left, middle and right boxes form the horizontal group. Checking one unchecks the
        // other two, and each of those fires its own listener to restore its unselected
        // background.
        douyinTextLocationLeftCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            douyinTextLocationMidCheckbox.setChecked(false);
                            douyinTextLocationRightCheckbox.setChecked(false);
                            douyinTextLocationLeftCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_select));
                            horizontal = "left";
                        } else {
                            douyinTextLocationLeftCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_unselect));
                        }
                    }
                });
            }
        });
        douyinTextLocationMidCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            douyinTextLocationLeftCheckbox.setChecked(false);
                            douyinTextLocationRightCheckbox.setChecked(false);
                            douyinTextLocationMidCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_select));
                            // The string stored here is "middle", which is the exact value the
                            // confirm mapping compares against.
                            horizontal = "middle";
                        } else {
                            douyinTextLocationMidCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_unselect));
                        }
                    }
                });
            }
        });
        douyinTextLocationRightCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            douyinTextLocationLeftCheckbox.setChecked(false);
                            douyinTextLocationMidCheckbox.setChecked(false);
                            douyinTextLocationRightCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_select));
                            horizontal = "right";
                        } else {
                            douyinTextLocationRightCheckbox.setBackground(mActivity.getResources()
                                    .getDrawable(R.drawable.es_checkbox_unselect));
                        }
                    }
                });
            }
        });
        // Builds the result from current state. is_mic_on comes only from the open box, so a pair
        // with neither box checked reports false. text, size, color and location are added only
        // when the text open box is checked.
        douyinConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("is_mic_on", douyinMicOpenCheckbox.isChecked());
                    json.put("switch", douyinTextOpenCheckbox.isChecked());
                    // Example: mic open checked, text open checked, text "hi", default size, red,
                    // bottom and right produces
                    // {"is_mic_on":true,"switch":true,"text":"hi","size":"22","color":"#FF0000","location":3}.
                    if (douyinTextOpenCheckbox.isChecked()) {
                        json.put("text", text);
                        json.put("size", textSize);
                        json.put("color", textColor);
                        // Maps the vertical and horizontal strings to one code. Example: vertical
                        // "top" with horizontal "middle" falls through the first four tests and
                        // matches the fifth, giving LOCATION_MID_TOP, which is 4.
                        if ("top".equals(vertical) && "left".equals(horizontal)) {
                            json.put("location", LOCATION_LEFT_TOP);
                        } else if ("top".equals(vertical) && "right".equals(horizontal)) {
                            json.put("location", LOCATION_RIGHT_TOP);
                        } else if ("bottom".equals(vertical) && "left".equals(horizontal)) {
                            json.put("location", LOCATION_LEFT_BOTTOM);
                        } else if ("bottom".equals(vertical) && "right".equals(horizontal)) {
                            json.put("location", LOCATION_RIGHT_BOTTOM);
                        } else if ("top".equals(vertical) && "middle".equals(horizontal)) {
                            json.put("location", LOCATION_MID_TOP);
                        } else if ("bottom".equals(vertical) && "middle".equals(horizontal)) {
                            json.put("location", LOCATION_MID_BOTTOM);
                        } else {
                            json.put("location", LOCATION_UNKNOWN);
                        }
                    }
                    // The JSON string is handed on before the dialog is dismissed. The dismissal
                    // is posted, so it runs after this click callback returns.
                    callShadowMethodStartBroadcast(mActivity, json.toString());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DouyinMoreDialog.this.dismiss();
                        }
                    });
                } catch (JSONException e) {
                    // If any put throws, both the hand-off and the dismissal are skipped and the
                    // dialog stays open. Only the exception message is logged with TAG.
                    L.d(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Passes the activity, a fully qualified class name, a method name, the JSON string and a
     * trailing null to Shadow.callMethod. Nothing is returned to the dialog.
     */
    private void callShadowMethodStartBroadcast(Activity activity, String jsonString) {
        Shadow.callMethod(activity,
                "com.tencent.estv.broadcasting.gamenotify.GameNotifyUtil", "notifyDouyinMoreDialogData",
                jsonString, null);
    }

    /**
     * The popup returned by showTip is kept so the rule icon's next tap and hideRulePopupWindow
     * can find it and test whether it is showing.
     */
    private void showRulePopupWindow(View anchor, String msg) {
        rulePopupWindow = DouyinRulePopupWindow.showTip(anchor, msg);
    }

    /**
     * Dismisses and forgets the popup only while it is showing, so repeated calls do nothing. If
     * the popup closed by another path, the reference is kept, and the next icon tap takes the
     * show branch and replaces it.
     */
    private void hideRulePopupWindow() {
        if (rulePopupWindow != null && rulePopupWindow.isShowing()) {
            rulePopupWindow.dismiss();
            rulePopupWindow = null;
        }
    }
}
