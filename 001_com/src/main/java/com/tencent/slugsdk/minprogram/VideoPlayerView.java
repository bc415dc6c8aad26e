/*
 * Embeds a video player in a FrameLayout that sits in an Activity window, stacking a controller
 * bar, an optional title bar, a definition-selection panel, a loading spinner, a replay button and
 * a tip text above the player SDK's video view. The constructor initialises the SDK once per
 * process. It then either opens the video at once, on Wi-Fi or after mobile data was accepted, or
 * shows a data-use tip whose replay button starts loading. Player callbacks are forwarded through
 * one shared Handler, which also drives the once-per-second progress refresh and the 5-second
 * auto-hide of the controls. The host drives the lifecycle through pause/start, reload and
 * release, and hears about mode changes through VideoPlayerCallback. Drawables and resource ids
 * come from the static VideoInfo, so VideoInfo.setResourceFn must run first or the drawables stay
 * null and the ids stay 0.
 */
package com.tencent.slugsdk.minprogram;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugNetWork;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.superplayer.api.ISuperPlayer;
import com.tencent.superplayer.api.SuperPlayerFactory;
import com.tencent.superplayer.api.SuperPlayerSDKMgr;
import com.tencent.superplayer.api.SuperPlayerVideoInfo;
import com.tencent.superplayer.api.TVideoNetInfo;
import com.tencent.superplayer.api.TVideoPlatformInfo;
import com.tencent.superplayer.view.ISPlayerVideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Owns its child views and one player instance; every public entry point catches and logs
 * exceptions rather than throwing to the host.
 */
public class VideoPlayerView extends FrameLayout {
    private static final String TAG = "VideoPlayerView";
    private static final String TIME_FORMAT_WITHOUT_HOUR = "%02d:%02d";

    /**
     * Shared by all instances in the process and set only after a successful SDK init, so a failed
     * or skipped init is retried by the next instance.
     */
    private static boolean initedSupperPlayer = false;



    private ISuperPlayer mediaPlayer = null;
    private ImageView startPauseBtn = null;
    private SeekBar progressBar = null;
    private TextView currentPlayTime = null;
    private TextView totalTime = null;
    private TextView definition = null;
    /**
     * Interval in milliseconds between progress refreshes.
     */
    private static final int ONE_SECOND = 1000;
    /**
     * Single Handler, bound to the Looper of the thread that constructs the view, used for
     * progress ticks, the auto-hide task and every UI update posted from player callbacks; release
     * clears all of its pending work at once.
     */
    private Handler playTimeHandler = new Handler();
    private Runnable playTimeRunnable = null;
    private Runnable hideUiRunnable = null;
    /**
     * Flipped by the start/pause button click and set true when a prepared video auto-starts; a
     * tap on the video view only reveals the controls while this is true.
     */
    private boolean isPlaying = false;
    private Activity context = null;
    /**
     * Static copies of the VideoInfo drawables, refreshed under the class lock by each
     * constructor, so all instances share the same Drawable objects.
     */
    private static Drawable playDrawable = null;
    private static Drawable pauseDrawable = null;

    private static Drawable enterFullscreenDrawable = null;
    private static Drawable exitFullscreenDrawable = null;
    private static Drawable progressDrawable = null;
    private static Drawable loadingDrawable = null;
    private static Drawable replayDrawable = null;
    private LinearLayout playerController = null;
    private LinearLayout playerTitle = null;
    private FrameLayout playerDefinition = null;
    private ISPlayerVideoView videoView = null;
    private boolean fullscreen = false;
    /**
     * Starts true; pause() overwrites it with the playing state when going to the background, and
     * onVideoPrepared and start() read it to decide whether playback resumes.
     */
    private boolean isPlayingBeforePause = true;
    private ImageView fullScreenBtn = null;

    /**
     * Mode passed at construction. When true, the fullscreen and back buttons close the whole
     * player through release() instead of toggling modes, and reload() restores this mode.
     */
    private boolean isFullscreenBeforeSwitch = false;
    private ViewGroup decorView = null;
    private ProgressBar loading = null;
    /**
     * Last position the user dragged the seek bar to, in milliseconds because the bar's max is set
     * to the duration in ms; applied by seekTo when the drag ends.
     */
    private int currentPostion = 0;
    /**
     * Index into defnInfos of the current definition, -1 while none is known.
     */
    private int selectedPostion = -1;
    private ArrayList<TVideoNetInfo.DefinitionInfo> defnInfos = null;
    private ListView definitionList = null;
    private DefinitionItemAdapter definitionItemAdapter = null;
    /**
     * Guards pause() and start() so repeated calls from the host act only once per
     * background/foreground transition.
     */
    private boolean enterBackground = false;
    private ImageView replayBtn = null;
    /**
     * True once initCustomMediaPlayer has created the player; decides whether replay and reload
     * reuse the player or create it.
     */
    private boolean initedMediaPlayer = false;
    /**
     * Static, so once the user accepts playing over mobile data by tapping replay, later instances
     * in the process skip the data-use tip.
     */
    private static boolean allowAutoPlayInNoWifi = false;
    /**
     * Makes only the first net-info update build the definition panel; later updates only
     * recompute selectedPostion.
     */
    private boolean addedPlayerDefinition = false;
    private TextView playerTipsText = null;

    private String currentVid = null;
    private String currentTitle = null;

    /**
     * Set by the error handler so the replay button calls reload instead of toggling playback.
     */
    private boolean isPlayedFailed = false;
    private boolean isPortraitFullscreen = false;

    /**
     * Definition requested from the player when a video is opened or reopened.
     */
    private final String VIDEO_DEFINE = "shd";

    private VideoPlayerCallback callback;

    /**
     * Video key, platform and source values read from SlugConfig by initSupperPlayer on every
     * construction; PLAT_FORM is also used to build each video info.
     */
    private String APP_KEY;
    private int PLAT_FORM;
    private String STDFROM;

    private VideoPlayerView videoPlayerView=this;

    /**
     * Builds the replay button and tip text, then decides between opening the video now and
     * waiting for the user. The Activity is taken once from the weak reference and held strongly
     * in context until release().
     */
    public VideoPlayerView(final WeakReference<Activity> activityWeakReference,
                           String vid, String title, boolean fullscreen, VideoPlayerCallback callback) {
        super(activityWeakReference.get());
        try {

            SlugLog.i(TAG, "new VideoPlayerView, vid:" + vid + "; title:" + title);

            this.context = activityWeakReference.get();
            this.currentVid = vid;
            this.currentTitle = title;
            this.callback = callback;

            // Opaque black behind the video view and overlays.
            setBackgroundColor(0xff000000);

            // Copies the shared drawables under the class lock so concurrent constructors write
            // the static fields one at a time.
            synchronized (VideoPlayerView.class) {
                playDrawable = VideoInfo.playDrawable;
                pauseDrawable = VideoInfo.pauseDrawable;
                enterFullscreenDrawable = VideoInfo.enterFullscreenDrawable;
                exitFullscreenDrawable = VideoInfo.exitFullscreenDrawable;
                progressDrawable = VideoInfo.progressDrawable;
                loadingDrawable = VideoInfo.loadingDrawable;
                replayDrawable = VideoInfo.replayDrawable;
            }

            // Kept so release() can detach this view from the window's decor view.
            decorView = (ViewGroup) this.context.getWindow().getDecorView();

            this.fullscreen = fullscreen;
            // Remembered separately because fullscreen is toggled later while this keeps the
            // starting mode.
            this.isFullscreenBeforeSwitch = fullscreen;

            initSupperPlayer(this.context);

            replayBtn = new ImageView(this.context);
            replayBtn.setImageDrawable(replayDrawable);
            // One button serves three cases: after a playback error it reloads the same video,
            // with a player already created it acts as the start/pause button, and on the
            // mobile-data tip it records consent, drops the tip and creates the player.
            replayBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        replayBtn.setVisibility(View.INVISIBLE);
                        if (isPlayedFailed) {
                            reload(currentVid, currentTitle);
                        } else if (initedMediaPlayer) {
                            // Delegating to the start/pause button keeps isPlaying, the icon and
                            // the progress ticks updated in one place.
                            startPauseBtn.performClick();
                        } else {
                            // Set before initCustomMediaPlayer so this and later instances treat
                            // mobile data as accepted.
                            allowAutoPlayInNoWifi = true;
                            playerTipsText.setVisibility(View.GONE);
                            removeView(playerTipsText);
                            initCustomMediaPlayer(currentVid, currentTitle);
                        }

                    } catch (Exception ex) {
                        SlugLog.e(TAG, ex);
                    }
                }
            });
            // Fixed 80dp square, centred over the video.
            FrameLayout.LayoutParams replayBtnParams = new FrameLayout.LayoutParams(SlugUtil.dp2px(VideoPlayerView.this.context, 80)
                    , SlugUtil.dp2px(VideoPlayerView.this.context, 80));
            replayBtnParams.gravity = Gravity.CENTER;
            addView(replayBtn, replayBtnParams);
            // Hidden until playback is paused, fails or needs the user's consent to use mobile
            // data.
            replayBtn.setVisibility(View.INVISIBLE);
            SlugLog.i(TAG, "replayBtn position, leftMargin:" + replayBtnParams.leftMargin
                    + ";topMargin:" + replayBtnParams.topMargin + "width:" + replayBtnParams.width
                    + ";height:" + replayBtnParams.height + ";getwidth:" + replayBtn.getWidth()
                    + ";getHeight:" + replayBtn.getHeight());

            playerTipsText = new TextView(this.context);
            playerTipsText.setTextColor(Color.rgb(230, 231, 232));

            // Without Wi-Fi and without earlier consent, no player is created yet: the replay
            // button and tip are shown and loading waits for a tap.
            if (!isWifi(this.context) && !allowAutoPlayInNoWifi) {
                replayBtn.setVisibility(View.VISIBLE);
                playerTipsText.setVisibility(View.VISIBLE);
                playerTipsText.setText("当前非WIFI网络环境，继续观看需要消耗流量");
                playerTipsText.setTextSize(12);
                playerTipsText.setGravity(Gravity.CENTER);
                playerTipsText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                p.gravity = Gravity.CENTER;
                // FrameLayout adds topMargin to the centred position, so the text sits 70dp below
                // centre, clear of the 80dp replay button that reaches only 40dp below centre.
                p.topMargin = SlugUtil.dp2px(this.context, 70);
                addView(playerTipsText, p);
            } else {
                initCustomMediaPlayer(vid, title);
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Lazily builds the definition panel the first time defnInfos is known, hidden; later calls
     * refresh the list and show it. Does nothing while defnInfos is null, so tapping the
     * definition label before the net-info update only hides the controls.
     */
    private void addPlayerDefinition() {
        try {
            SlugLog.i(TAG, "start addPlayerDefinition");
            if (defnInfos != null) {
                if (playerDefinition != null && definitionList != null) {
                    SlugLog.i(TAG, "addPlayerDefinition notifyDataSetChanged" + defnInfos.toString() + ";selectedPostion:" + selectedPostion);
                    if (definitionItemAdapter != null) {
                        definitionItemAdapter.notifyDataSetChanged();
                        definitionItemAdapter.setSelectedItem(selectedPostion);
                    }
                    playerDefinition.setVisibility(View.VISIBLE);
                } else {
                    SlugLog.i(TAG, "addPlayerDefinition defnInfos" + defnInfos.toString());
                    // The adapter starts with the current selectedPostion so the matching row is
                    // highlighted from the first draw.
                    definitionItemAdapter = new DefinitionItemAdapter(selectedPostion);
                    playerDefinition = (FrameLayout) LayoutInflater.from(context).inflate(VideoInfo.layoutPlayerDefinition, null);
                    playerDefinition.setVisibility(View.INVISIBLE);
                    definitionList = (ListView) playerDefinition.findViewById(VideoInfo.definitionList);
                    definitionList.setAdapter(definitionItemAdapter);

                    // Width is fixed when the panel is first built: 240dp if fullscreen at that
                    // moment, otherwise 160dp, full height, docked right.
                    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                            fullscreen ? SlugUtil.dp2px(context, 240) : SlugUtil.dp2px(context, 160)
                            , FrameLayout.LayoutParams.MATCH_PARENT);
                    p.gravity = Gravity.RIGHT;
                    addView(playerDefinition, p);

                    definitionItemAdapter.setSelectedItem(selectedPostion);

                    // Picking a row switches the player's definition, shows the first two
                    // characters of its name on the controller label (a name such as "ABCD" shows
                    // "AB"), records and highlights the row, and hides the panel.
                    definitionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            try {
                                TVideoNetInfo.DefinitionInfo definitionInfo = defnInfos.get(position);
                                SlugLog.i(TAG, "getDefn:" + definitionInfo.getDefn() + ";position:" + position);
                                mediaPlayer.switchDefinition(definitionInfo.getDefn(), 0);
                                definition.setText(definitionInfo.getDefnName().substring(0, 2));

                                selectedPostion = position;
                                definitionItemAdapter.setSelectedItem(position);

                                playerDefinition.setVisibility(View.INVISIBLE);
                                // Marks the player as wanting playback, so a prepare that follows
                                // the switch can auto-start if the view is not in the background.
                                isPlayingBeforePause = true;
                            } catch (Exception ex) {
                                SlugLog.e(TAG, ex);
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Inflates a fresh title bar on each call; callers remove the previous one first, so only one
     * is attached at a time.
     */
    private void addPlayerTitle(String title) {
        try {
            playerTitle = (LinearLayout) LayoutInflater.from(context).inflate(VideoInfo.layoutPlayerTitle, null);
            TextView videoTitle = (TextView) playerTitle.findViewById(VideoInfo.videoTitle);
            videoTitle.setText(title);

            View backBtn = playerTitle.findViewById(VideoInfo.backBtn);
            backBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The back button mirrors the fullscreen button: it closes the player if
                        // it started fullscreen, otherwise it returns to the embedded mode.
                        if (isFullscreenBeforeSwitch) {
                            release();
                        } else {
                            fullScreenBtn.performClick();
                        }
                    } catch (Exception ex) {
                        SlugLog.e(TAG, ex);
                    }
                }
            });

            FrameLayout.LayoutParams playerTitleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            playerTitleParams.gravity = Gravity.TOP;
            // Margin is in raw pixels, not dp.
            playerTitleParams.topMargin = 32;
            addView(playerTitle, playerTitleParams);
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Adds the controller bar at the bottom and starts the 5-second auto-hide countdown;
     * bottomMargin is in raw pixels.
     */
    private void addPlayerUI(final String title, boolean isWifi) {
        try {
            FrameLayout.LayoutParams playerControllerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            playerControllerParams.gravity = Gravity.BOTTOM;
            playerControllerParams.bottomMargin = 20;
            playerController = getPlayerUi(isWifi, title);
            addView(playerController, playerControllerParams);

            delayHideUi();
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Schedules at most one hide task at a time: while one is pending, further calls do nothing,
     * so the 5 seconds run from the first call, not the latest. The task clears hideUiRunnable
     * when it runs so the next call can schedule again.
     */
    private void delayHideUi() {
        try {
            if (hideUiRunnable == null) {
                {
                    hideUiRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (playerController != null) {
                                    playerController.setVisibility(View.GONE);
                                }

                                if (playerTitle != null) {
                                    playerTitle.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                SlugLog.e(TAG, ex);
                            }
                            hideUiRunnable = null;
                        }
                    };
                    playTimeHandler.postDelayed(hideUiRunnable, 5000);
                }
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Removal is posted to the Handler so it runs in order with the add posted by startLoading.
     */
    private void finishLoading() {
        try {
            SlugLog.i(TAG, "start finishLoading");
            playTimeHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeView(loading);
                }
            });
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Inflates the controller layout and wires the start/pause button, seek bar, definition label
     * and fullscreen button. The local playerController shadows the field; it is the same object
     * that addPlayerUI stores and adds. Returns null only if inflation itself fails.
     */
    private LinearLayout getPlayerUi(final boolean isWifi, final String title) {
        try {
            SlugLog.i(TAG, "start getPlayerUi");
            final LinearLayout playerController = (LinearLayout) LayoutInflater.from(context).inflate(VideoInfo.layoutPlayerController, null);
            try {
                startPauseBtn = (ImageView) playerController.findViewById(VideoInfo.startPauseBtn);
                startPauseBtn.setImageDrawable(pauseDrawable);
                startPauseBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            SlugLog.i(TAG, "start startPauseBtn click");
                            // Pausing shows the replay button, stops the progress ticks and hides
                            // every overlay; resuming hides the replay button and restarts the
                            // ticks. isPlaying is flipped only after the chosen branch has
                            // finished.
                            if (isPlaying) {
                                replayBtn.setVisibility(View.VISIBLE);
                                mediaPlayer.pause();
                                startPauseBtn.setImageDrawable(playDrawable);
                                releasePlayTimeHandler();

                                if (playerController != null) {
                                    playerController.setVisibility(View.GONE);
                                }

                                if (playerTitle != null) {
                                    playerTitle.setVisibility(View.GONE);
                                }

                                if (playerDefinition != null) {
                                    playerDefinition.setVisibility(View.GONE);
                                }
                            } else {
                                replayBtn.setVisibility(View.INVISIBLE);

                                mediaPlayer.start();
                                startPauseBtn.setImageDrawable(pauseDrawable);
                                startPlayTimeHandler();

                                // A manual start marks the player as wanting playback again, for a
                                // later pause() to overwrite.
                                isPlayingBeforePause = true;
                            }

                            isPlaying = !isPlaying;
                        } catch (Exception ex) {
                            SlugLog.e(TAG, ex);
                        }
                    }
                });

                currentPlayTime = (TextView) playerController.findViewById(VideoInfo.currentPlayTime);
                totalTime = (TextView) playerController.findViewById(VideoInfo.totalTime);
                progressBar = (SeekBar) playerController.findViewById(VideoInfo.progressBar);
                progressBar.setThumb(progressDrawable);
                progressBar.setThumbOffset(0);
                progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                        // Only user drags update the label and position; programmatic setProgress
                        // calls from the tick do not. For progress 125000 ms: 125000/1000/60 = 2
                        // minutes and 125000/1000%60 = 5 seconds, shown as "02:05".
                        if (fromUser) {
                            try {
                                currentPostion = progress;
                                currentPlayTime.setText(
                                        String.format(TIME_FORMAT_WITHOUT_HOUR, progress / 1000 / 60, progress / 1000 % 60));
                            } catch (Exception ex) {
                                SlugLog.e(TAG, ex);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    // Seeks once when the drag ends rather than on every change.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        try {
                            mediaPlayer.seekTo(currentPostion);
                        } catch (Exception ex) {
                            SlugLog.e(TAG, ex);
                        }
                    }
                });
                progressBar.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false leaves touch handling to the SeekBar itself.
                        return false;
                    }
                });

                definition = (TextView) playerController.findViewById(VideoInfo.definition);
                definition.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Uses the field explicitly; the local of the same name refers to the
                            // same bar once it has been added.
                            if (VideoPlayerView.this.playerController != null) {
                                VideoPlayerView.this.playerController.setVisibility(View.GONE);
                            }

                            if (playerTitle != null) {
                                playerTitle.setVisibility(View.GONE);
                            }

                            addPlayerDefinition();
                        } catch (Exception ex) {
                            SlugLog.e(TAG, ex);
                        }
                    }
                });

                fullScreenBtn = (ImageView) playerController.findViewById(VideoInfo.fullScreenBtn);
                if (fullscreen) {
                    fullScreenBtn.setImageDrawable(exitFullscreenDrawable);
                } else {
                    fullScreenBtn.setImageDrawable(enterFullscreenDrawable);
                }
                // If the player started fullscreen this closes it. Otherwise it swaps the icon,
                // adds or removes the title bar, flips fullscreen and tells the host through
                // onSwitchMode, which receives the new mode.
                fullScreenBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            SlugLog.i(TAG, "start fullScreenBtn click");
                            if (isFullscreenBeforeSwitch) {
                                release();
                                return;
                            }

                            if (fullscreen) {
                                fullScreenBtn.setImageDrawable(enterFullscreenDrawable);
                                if (playerTitle != null) {
                                    removeView(playerTitle);
                                    playerTitle = null;
                                }
                            } else {
                                fullScreenBtn.setImageDrawable(exitFullscreenDrawable);

                                addPlayerTitle(title);
                            }
                            fullscreen = !fullscreen;

                            if(callback != null) {
                                callback.onSwitchMode(fullscreen);
                            }
                        } catch (Exception ex) {
                            SlugLog.e(TAG, ex);
                        }
                    }
                });
                // Widens the fullscreen button's touch area by 3 pixels on each side.
                setTouchDelegate(fullScreenBtn, 3);
            } catch (Exception ex) {
                SlugLog.e(TAG, ex);
            }
            return playerController;
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
        return null;
    }

    /**
     * The spinner must exist before addMediaPlayer, because startLoading posts it to be added. The
     * flags are set after the player is added; onVideoPrepared auto-starts only while
     * initedMediaPlayer and isPlayingBeforePause are true.
     */
    private void initCustomMediaPlayer(String vid, String title) {
        try {
            SlugLog.i(TAG, "start initCustomMediaPlayer");
            loading = new ProgressBar(context);
            loading.setIndeterminateDrawable(loadingDrawable);

            addMediaPlayer(vid, title);

            if (fullscreen) {
                addPlayerTitle(title);
            }

            initedMediaPlayer = true;
            isPlayingBeforePause = true;
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Config values are refreshed every time, but the SDK is initialised and the platform info
     * registered only once per process. If the key or source value is empty, it returns without
     * setting the flag, so the next instance tries again.
     */
    private void initSupperPlayer(Context context) {
        try {
            SlugLog.i(TAG, "start initSupperPlayer");
            APP_KEY = SlugConfig.getInstance().getVideoKey();
            PLAT_FORM = SlugConfig.getInstance().getVideoPlatForm();
            STDFROM = SlugConfig.getInstance().getVideoStdForm();
            if (!initedSupperPlayer) {

                SlugLog.i(TAG, "start initSupperPlayer，PLAT_FORM：" + PLAT_FORM);

                if (SlugUtil.strIsEmpty(APP_KEY) || SlugUtil.strIsEmpty(STDFROM)) {
                    SlugLog.e(TAG, "video APP_KEY or STDFROM is empty");
                    return;
                }

                SuperPlayerSDKMgr.initSDK(context, PLAT_FORM, null);
                SuperPlayerSDKMgr.registerTVideoPlatformInfo(new TVideoPlatformInfo.Builder().pkgName(context.getPackageName())
                        .platform(PLAT_FORM).sdtfrom(STDFROM).appKey(APP_KEY).build());
                initedSupperPlayer = true;
            } else {
                SlugLog.i(TAG, "SupperPlayer is inited");
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Requires the network type string to equal "WIFI" exactly; null, any other value or an
     * exception counts as not Wi-Fi and leads to the data-use tip.
     */
    private boolean isWifi(Context context) {
        try {
            String networkType = SlugNetWork.getNetworkType(context);
            return networkType != null && networkType.equals("WIFI");
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * Cancels only the progress tick; a pending auto-hide task is left in place.
     */
    private void releasePlayTimeHandler() {
        try {
            SlugLog.i(TAG, "start releasePlayTimeHandler");
            if (playTimeHandler != null && playTimeRunnable != null) {
                try {
                    playTimeHandler.removeCallbacks(playTimeRunnable);
                    playTimeRunnable = null;
                } catch (Exception ex) {
                    SlugLog.e(TAG, ex);
                }
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Enlarges the view's touch target by expandSp pixels per side through a TouchDelegate on its
     * direct parent, replacing any delegate that parent already had. The hit rectangle is read
     * when this runs.
     */
    private void setTouchDelegate(final View view, final int expandSp) {
        try {
            SlugLog.i(TAG, "start setTouchDelegate");
            View parent = (View) view.getParent();
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.top -= expandSp;
            rect.bottom += expandSp;
            rect.left -= expandSp;
            rect.right += expandSp;
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Removing before adding keeps repeated calls from adding the spinner twice, since adding a
     * view that already has a parent throws.
     */
    private void startLoading() {
        try {
            SlugLog.i(TAG, "start startLoading");
            playTimeHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        removeView(loading);

                        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        loadingParams.gravity = Gravity.CENTER;
                        addView(loading, loadingParams);
                    } catch (Exception ex) {
                        SlugLog.e(TAG, ex);
                    }
                }
            });
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Clearing first keeps a single tick chain. The first tick runs after one second and each tick
     * reposts itself. The position is used in ms both for the label and for the seek bar, whose
     * max is the duration in ms; 61500 ms shows "01:01".
     */
    private void startPlayTimeHandler() {
        try {
            releasePlayTimeHandler();

            playTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        long currentPosition = mediaPlayer.getCurrentPositionMs();
                        currentPlayTime.setText(
                                String.format(TIME_FORMAT_WITHOUT_HOUR, currentPosition / 1000 / 60, currentPosition / 1000 % 60));
                        progressBar.setProgress((int) currentPosition);

                        playTimeHandler.postDelayed(this, ONE_SECOND);
                    } catch (Exception ex) {
                        SlugLog.e(TAG, ex);
                    }
                }
            };
            playTimeHandler.postDelayed(playTimeRunnable, 1000);
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Creates the video view and player, registers the prepared, info, net-info and error
     * listeners, opens the video, then inserts the video view at the bottom and adds the
     * controller. Listener UI work is posted to playTimeHandler.
     */
    public void addMediaPlayer(final String vid, final String title) {
        try {
            SlugLog.i(TAG, "start addMediaPlayer");
            final boolean isWifi = isWifi(context);
            videoView = SuperPlayerFactory.createPlayerVideoView(context);
            mediaPlayer = SuperPlayerFactory.createMediaPlayer(context, 1, videoView);
            mediaPlayer.setLoopback(true);
            mediaPlayer.setOnVideoPreparedListener(new ISuperPlayer.OnVideoPreparedListener() {
                @Override
                public void onVideoPrepared(ISuperPlayer iSuperPlayer) {
                    try {
                        SlugLog.i(TAG, "start onVideoPrepared");
                        // In the background a prepared video is not started. It stays paused with
                        // the replay button shown, so it can be started after returning.

                        if (isPlayingBeforePause && initedMediaPlayer && !enterBackground) {
                            mediaPlayer.start();

                            isPlaying = true;
                            playTimeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        long duration = mediaPlayer.getDurationMs();
                                        progressBar.setMax((int) duration);
                                        totalTime.setText(
                                                String.format(TIME_FORMAT_WITHOUT_HOUR, duration / 1000 / 60, duration / 1000 % 60));

                                        removeView(loading);
                                    } catch (Exception ex) {
                                        SlugLog.e(TAG, ex);
                                    }
                                }
                            });

                            // Ticks start only in the auto-start branch; the paused branch leaves
                            // them stopped until the start/pause button is used.
                            startPlayTimeHandler();
                        } else {
                            playTimeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        long duration = mediaPlayer.getDurationMs();
                                        progressBar.setMax((int) duration);
                                        totalTime.setText(
                                                String.format(TIME_FORMAT_WITHOUT_HOUR, duration / 1000 / 60, duration / 1000 % 60));

                                        removeView(loading);
                                        if (playerController != null) {
                                            playerController.setVisibility(View.GONE);
                                        }

                                        if (playerTitle != null) {
                                            playerTitle.setVisibility(View.GONE);
                                        }
                                        replayBtn.setVisibility(View.VISIBLE);
                                    } catch (Exception ex) {
                                        SlugLog.e(TAG, ex);
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        SlugLog.e(TAG, ex);
                    }
                }
            });
            mediaPlayer.setOnInfoListener(new ISuperPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(ISuperPlayer iSuperPlayer, int what, long extra1, long extra2, Object extraData) {
                    try {
                        // 112 shows the loading indicator, 105, 111 and 113 hide it
                        switch (what) {
                            case 105:
                            case 111:
                            case 113:
                                finishLoading();
                                break;
                            case 112:
                                startLoading();
                                break;
                        }
                    } catch (Exception ex) {
                        SlugLog.e(TAG, ex);
                    }
                    // Returning false for every code, including the handled ones.
                    return false;
                }
            });

            mediaPlayer.setOnTVideoNetInfoUpdateListener(new ISuperPlayer.OnTVideoNetInfoListener() {
                @Override
                public void onTVideoNetInfoUpdate(ISuperPlayer iSuperPlayer, final TVideoNetInfo tVideoNetInfo) {
                    try {

                        SlugLog.i(TAG, "start onTVideoNetInfoUpdate");

                        // Assigned on the callback's thread before the post, so the posted task
                        // and the adapter read this list.
                        defnInfos = tVideoNetInfo.getDefinitionList();

                        playTimeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    String currentDefnName = tVideoNetInfo.getCurrentDefinition().getDefnName();
                                    definition.setText(currentDefnName.substring(0, 2));
                                    definition.setVisibility(View.VISIBLE);

                                    if (defnInfos != null) {
                                        for (int i = 0; i < defnInfos.size(); i++) {
                                            TVideoNetInfo.DefinitionInfo definitionInfo = defnInfos.get(i);
                                            // Matches names ignoring case; if several match, the
                                            // last index wins, and if none match, selectedPostion
                                            // keeps its earlier value.
                                            if(definitionInfo.getDefnName().equalsIgnoreCase(currentDefnName)) {
                                                selectedPostion = i;
                                            }
                                        }
                                    }
                                    else {
                                        SlugLog.e(TAG, "defnInfos is null");
                                    }
                                    SlugLog.i(TAG, "onTVideoNetInfoUpdate selectedPostion:" + selectedPostion);

                                    if(!addedPlayerDefinition) {
                                        addedPlayerDefinition = true;
                                        addPlayerDefinition();
                                    }
                                }catch (Exception ex)
                                {
                                 SlugLog.e(TAG, "setOnTVideoNetInfoUpdateListener error:" + ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        SlugLog.e(TAG, ex);
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new ISuperPlayer.OnErrorListener() {
                @Override
                public boolean onError(ISuperPlayer iSuperPlayer, final int module, final int errorType, final int errorCode, final String extraInfo) {
                    // Teardown runs on the Handler; returning false happens at once, before the
                    // posted work.
                    playTimeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SlugLog.i(TAG, "module:" + module + ";errorType:" + errorType + ";errorCode:" + errorCode + ";extraInfo:" + extraInfo);

                                // Removes the controller, spinner, title and definition panel so
                                // only the replay button and failure tip remain; isPlayedFailed
                                // then routes the replay tap to reload.
                                if (playerController != null) {
                                    removeView(playerController);
                                    playerController = null;
                                }
                                if (loading != null) {
                                    removeView(loading);
                                }

                                if (playerTitle != null) {
                                    removeView(playerTitle);
                                    playerTitle = null;
                                }

                                definitionList = null;
                                if (playerDefinition != null) {
                                    removeView(playerDefinition);
                                    playerDefinition = null;
                                }

                                replayBtn.setVisibility(View.VISIBLE);
                                playerTipsText.setVisibility(View.VISIBLE);
                                playerTipsText.setText("播放失败，请重试");
                                playerTipsText.setTextSize(12);
                                playerTipsText.setGravity(Gravity.CENTER);
                                playerTipsText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                p.gravity = Gravity.CENTER;
                                p.topMargin = SlugUtil.dp2px(context, 70);
                                addView(playerTipsText, p);

                                isPlayedFailed = true;
                            } catch (Exception ex) {
                                SlugLog.e(TAG, "setOnErrorListener:" + ex);
                            }
                        }
                    });
                    return false;
                }
            });

            SuperPlayerVideoInfo superPlayerVideoInfo = SuperPlayerFactory.createVideoInfoForTVideo(PLAT_FORM, vid);
            superPlayerVideoInfo.setRequestDefinition(VIDEO_DEFINE);

            // Queued before opening so the spinner is added before info callbacks try to remove
            // it.
            startLoading();
            mediaPlayer.openMediaPlayer(context, superPlayerVideoInfo, 0);

            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.CENTER;
            // Index 0 places the video view beneath every overlay, including the replay button
            // already added by the constructor.
            addView((View) videoView, 0, p);

            SlugLog.i(TAG, "videoView index:" + indexOfChild((View) videoView));
            ((View) videoView).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Taps on the video view are ignored while paused, so the overlays hidden
                        // by the pause stay hidden.
                        if (!isPlaying) {
                            return;
                        }

                        if (playerController != null) {
                            playerController.setVisibility(View.VISIBLE);
                        }

                        if (playerTitle != null) {
                            playerTitle.setVisibility(View.VISIBLE);
                        }

                        // Showing the controls restarts the auto-hide only if no hide task is
                        // already pending.
                        delayHideUi();
                        if (playerDefinition != null) {
                            playerDefinition.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        SlugLog.e(TAG, ex);
                    }
                }
            });

            addPlayerUI(title, isWifi);
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Acts only for a player that started embedded and is now fullscreen: any orientation value
     * other than 0 sends it back to embedded mode through the fullscreen button.
     */
    public void orienChanged(int orientation) {
        try {
            SlugLog.i(TAG, "orienChanged:" + orientation);
            if (!isFullscreenBeforeSwitch && fullscreen && orientation != 0) {
                fullScreenBtn.performClick();
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * On the first call, records whether the video was playing and pauses it through the button,
     * so icon, ticks and overlays follow. Later calls do nothing until start() clears
     * enterBackground.
     */
    public void pause() {
        try {
            if (!enterBackground) {
                isPlayingBeforePause = isPlaying;
                if (isPlayingBeforePause) {
                    startPauseBtn.performClick();
                }
                enterBackground = true;
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Order matters: ticks are stopped, then the player is muted, stopped and released, child
     * views are removed, definition state is reset, the view leaves the decor view and the host is
     * notified. The Handler is cleared last, which also drops the pending auto-hide task and any
     * posted callback work. context is null afterwards.
     */
    public void release() {
        try {
            releasePlayTimeHandler();

            if (mediaPlayer != null) {
                mediaPlayer.setOutputMute(true);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (videoView != null) {
                removeView((View) videoView);
                videoView = null;
            }

            if (playerController != null) {
                removeView(playerController);
                playerController = null;
            }

            removeView(loading);
            loading = null;

            if (playerTitle != null) {
                removeView(playerTitle);
                playerTitle = null;
            }

            definitionList = null;
            if (playerDefinition != null) {
                removeView(playerDefinition);
                playerDefinition = null;
            }

            defnInfos = null;
            definitionItemAdapter = null;
            selectedPostion = -1;

            decorView.removeView(this);

            if(callback != null) {
                callback.onViewFinish();
            }

            if (context != null) {
                context = null;
            }

            if (playTimeHandler != null) {
                playTimeHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Loads another video, or the same one again, into this view. If no player exists yet, it
     * creates one only on Wi-Fi and otherwise leaves the tip in place. If a player exists, the UI
     * is rebuilt and the same player is stopped, reset and reopened.
     */
    public void reload(String vid, String title) {
        try {
            SlugLog.i(TAG, "reload, vid:" + vid + "; title:" + title);
            currentVid = vid;
            currentTitle = title;

            boolean isWifi = isWifi(context);

            // After a failure the failure tip is taken down before anything else is shown.
            if (isPlayedFailed) {
                playerTipsText.setVisibility(View.GONE);
                removeView(playerTipsText);
                isPlayedFailed = false;
            }

            if (!initedMediaPlayer) {
                if (isWifi) {
                    replayBtn.setVisibility(View.INVISIBLE);
                    playerTipsText.setVisibility(View.GONE);
                    removeView(playerTipsText);
                    initCustomMediaPlayer(vid, title);
                }
                return;
            }

            isPlayingBeforePause = true;
            boolean wasFullscreen = fullscreen;
            // Returns to the mode passed at construction and tells the host only when the mode
            // actually changes.
            fullscreen = isFullscreenBeforeSwitch;
            if (callback != null && wasFullscreen != fullscreen) {
                callback.onSwitchMode(fullscreen);
            }
            // Cleared before the reopen so the video view ignores taps until playback restarts.
            isPlaying = false;

            releasePlayTimeHandler();

            if (playerController != null) {
                removeView(playerController);
                playerController = null;
            }

            removeView(loading);

            if (playerTitle != null) {
                removeView(playerTitle);
                playerTitle = null;
            }

            definitionList = null;
            if (playerDefinition != null) {
                removeView(playerDefinition);
                playerDefinition = null;
            }

            // Cleared so the panel is rebuilt from the next net-info data; addedPlayerDefinition
            // is left as it is.
            defnInfos = null;
            definitionItemAdapter = null;
            selectedPostion = -1;
            replayBtn.setVisibility(View.INVISIBLE);

            if (mediaPlayer != null) {
                // The player stays muted while it is stopped and reset, and is unmuted just before
                // the new video opens.
                mediaPlayer.setOutputMute(true);
                mediaPlayer.stop();
                mediaPlayer.reset();
                SuperPlayerVideoInfo superPlayerVideoInfo = SuperPlayerFactory.createVideoInfoForTVideo(PLAT_FORM, vid);
                superPlayerVideoInfo.setRequestDefinition(VIDEO_DEFINE);

                startLoading();

                mediaPlayer.setLoopback(true);
                mediaPlayer.setOutputMute(false);
                mediaPlayer.openMediaPlayer(context, superPlayerVideoInfo, 0);

            }

            // A new controller and, in fullscreen, a new title bar replace the ones removed above.
            addPlayerUI(title, isWifi);
            if (fullscreen) {
                addPlayerTitle(title);
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Changes only the title text inside the title bar, not the bar or its back button; INVISIBLE
     * keeps the space. Does nothing when no title bar is attached.
     */
    public void setTitleVisible(boolean visible) {
        try {
            if (playerTitle != null) {
                TextView videoTitle = (TextView) playerTitle.findViewById(VideoInfo.videoTitle);
                int visibility = visible ? VISIBLE : INVISIBLE;
                if (videoTitle != null) {
                    videoTitle.setVisibility(visibility);
                }
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Counterpart of pause(): resumes through the button only if the video was playing when it
     * went to the background, then clears the flag.
     */
    public void start() {
        try {
            if (enterBackground) {
                if (isPlayingBeforePause) {
                    startPauseBtn.performClick();
                }
                enterBackground = false;
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    /**
     * Rows come straight from the outer defnInfos, so notifyDataSetChanged after that list changes
     * redraws them. The highlighted row is selectedItem, set through the constructor or
     * setSelectedItem.
     */
    private class DefinitionItemAdapter extends BaseAdapter {
        private int padding = 0;
        private int textSize = 0;
        private int fullScreenTextSize = 0;
        private int selectedItem = 0;

        public DefinitionItemAdapter(int selectedItem) {
            try {
                padding = SlugUtil.dp2px(context, 28);
                fullScreenTextSize = SlugUtil.dp2sp(context, 10);
                textSize = SlugUtil.dp2sp(context, 9);
                this.selectedItem = selectedItem;
            } catch (Exception ex) {
                SlugLog.e(TAG, ex);
            }
        }

        @Override
        public int getCount() {
            try {
                SlugLog.i(TAG, "start getCount");
                if (defnInfos != null) {
                    return defnInfos.size();
                }
            } catch (Exception ex) {
                SlugLog.e(TAG, ex);
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            try {
                return position;
            } catch (Exception ex) {
                SlugLog.e(TAG, ex);
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TextView textView = new TextView(context);
            try {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);

                textView.setPadding(0, padding, 0, padding);

                TVideoNetInfo.DefinitionInfo definitionInfo = defnInfos.get(position);
                String definitionName = definitionInfo.getDefnName();
                textView.setText(definitionName);
                textView.setTextSize(14);
                if (selectedItem == position) {
                    definition.setText(definitionName.substring(0, 2));
                    textView.setTextColor(Color.rgb(85, 149, 255));
                } else {
                    textView.setTextColor(Color.rgb(255, 255, 255));
                }
            } catch (Exception ex) {
                SlugLog.e(TAG, ex);
            }
            return textView;
        }

        public void setSelectedItem(int selectedItem) {
            this.selectedItem = selectedItem;
        }
    }

    private class PositionParameter {
        public int leftMargin = 0;
        public int topMargin = 0;
        public int width = 0;
        public int height = 0;

        public PositionParameter() {

        }
    }

    /**
     * Holds resources that are looked up by name in the host app's package, so the layouts,
     * drawables and ids must exist there under these names.
     */
    public static class VideoInfo {
        public static Drawable playDrawable;
        public static Drawable pauseDrawable;
        public static Drawable enterFullscreenDrawable;
        public static Drawable exitFullscreenDrawable;
        public static Drawable progressDrawable;
        public static Drawable loadingDrawable;
        public static Drawable replayDrawable;
        public static int layoutPlayerTitle;
        public static int layoutPlayerDefinition;
        public static int layoutPlayerController;

        public static int videoTitle;
        public static int backBtn;
        public static int definitionList;
        public static int startPauseBtn;
        public static int currentPlayTime;
        public static int totalTime;
        public static int progressBar;
        public static int definition;
        public static int fullScreenBtn;

        /**
         * Fills only fields that are still null or 0, so repeated calls keep the first values
         * found. getIdentifier returns 0 for a missing name, and getDrawable then throws; the
         * catch ends the method, so later fields stay unset until a later call.
         */
        public static void setResourceFn(Context context) {
            try {
                String packageName = context.getPackageName();

                Resources resources = context.getResources();
                if (playDrawable == null) {
                    playDrawable = resources.getDrawable(resources.getIdentifier("slugsdk_video_btn__play", "drawable", packageName));
                }

                if (pauseDrawable == null) {
                    pauseDrawable = resources.getDrawable(resources.getIdentifier("slugsdk_video_btn_pause", "drawable", packageName));
                }

                if (enterFullscreenDrawable == null) {
                    enterFullscreenDrawable = resources.getDrawable(resources.getIdentifier("slugsdk_video_btn_enter_fullscreen", "drawable", packageName));
                }

                if (exitFullscreenDrawable == null) {
                    exitFullscreenDrawable = resources.getDrawable(resources.getIdentifier("slugsdk_video_btn_exit_fullscreen", "drawable", packageName));
                }

                if (progressDrawable == null) {
                    progressDrawable = resources.getDrawable(resources.getIdentifier("slugsdk_video_player_seekbar_thumb", "drawable", packageName));
                }

                if (loadingDrawable == null) {
                    loadingDrawable = resources.getDrawable(resources.getIdentifier("slugsdk_video_loading_animation", "drawable", packageName));
                }

                if (replayDrawable == null) {
                    replayDrawable = resources.getDrawable(resources.getIdentifier("slugsdk_video_btn_replay", "drawable", packageName));
                }

                if (layoutPlayerTitle == 0) {
                    layoutPlayerTitle = resources.getIdentifier("slugsdk_video_player_title", "layout", packageName);
                }

                if (layoutPlayerDefinition == 0) {
                    layoutPlayerDefinition = resources.getIdentifier("slugsdk_video_player_definition", "layout", packageName);
                }

                if (layoutPlayerController == 0) {
                    layoutPlayerController = resources.getIdentifier("slugsdk_video_player_controller", "layout", packageName);
                }

                if (videoTitle == 0) {
                    videoTitle = resources.getIdentifier("slugsdkVideoTitle", "id", packageName);
                }

                if (backBtn == 0) {
                    backBtn = resources.getIdentifier("slugsdkVideoBackBtn", "id", packageName);
                }

                if (definitionList == 0) {
                    definitionList = resources.getIdentifier("slugsdkVideoDefinitionList", "id", packageName);
                }

                if (startPauseBtn == 0) {
                    startPauseBtn = resources.getIdentifier("slugsdkVideoStartPauseBtn", "id", packageName);
                }

                if (currentPlayTime == 0) {
                    currentPlayTime = resources.getIdentifier("slugsdkVideoCurrentPlayTime", "id", packageName);
                }

                if (totalTime == 0) {
                    totalTime = resources.getIdentifier("slugsdkVideoTotalTime", "id", packageName);
                }

                if (progressBar == 0) {
                    progressBar = resources.getIdentifier("slugsdkVideoProgressBar", "id", packageName);
                }

                if (definition == 0) {
                    definition = resources.getIdentifier("slugsdkVideoDefinition", "id", packageName);
                }

                if (fullScreenBtn == 0) {
                    fullScreenBtn = resources.getIdentifier("slugsdkVideoFullScreenBtn", "id", packageName);
                }
            } catch (Exception ex) {
                SlugLog.e(TAG, ex);
            }
        }
    }

    /**
     * onViewFinish is called by release() after the view has left the window; onSwitchMode gets
     * the new mode after the fullscreen button toggles it and when reload() restores the starting
     * mode.
     */
    public interface VideoPlayerCallback{
        void onViewFinish();
        void onSwitchMode(boolean fullscreen);
    }
}
