/*
 * Embeds a video player in an activity window, with its own controls, buffering spinner, replay
 * button, tip text and a panel for choosing the video definition. The constructor sets up the
 * player SDK once per process, then either starts loading at once or, off Wi-Fi, waits for a tap
 * on the replay button before calling initCustomMediaPlayer. addMediaPlayer creates the player and
 * its listeners. Those listeners post all view changes to playTimeHandler, which also runs the
 * one-second progress timer and the five-second auto-hide. The host must call
 * VideoInfo.setResourceFn before construction, use pause() and start() around backgrounding, and
 * end with release(), which takes the view out of the decor view.
 */
package com.tencent.slugsdk.stable.webview;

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
 * Every overlay is a direct child of this FrameLayout: the video surface at index 0, then the
 * replay button, tip text, spinner, controller bar, title bar and definition panel, which are
 * added and removed as playback state changes. The flags isPlaying, fullscreen, enterBackground,
 * isPlayingBeforePause, initedMediaPlayer and isPlayedFailed are read across the click handlers
 * and player callbacks to decide what each tap does.
 */
public class VideoPlayerView extends FrameLayout {
    private static final String TAG = "VideoPlayerView";
    private static final String TIME_FORMAT_WITHOUT_HOUR = "%02d:%02d";
    private static final int ONE_SECOND = 1000;
    /**
     * Shared by all instances, so the SDK init and platform registration in initSupperPlayer run
     * at most once per process once they have succeeded.
     */
    private static boolean initedSupperPlayer = false;
    public interface VideoPlayerCallback {
        void onViewFinish();
        void  onSwitchMode(boolean isFullScreen);
    }
    private VideoPlayerView videoPlayerView;
    private ISuperPlayer mediaPlayer = null;
    private ImageView startPauseBtn = null;
    private SeekBar progressBar = null;
    private TextView currentPlayTime = null;
    private TextView totalTime = null;
    private TextView definition = null;
    /**
     * Created on the constructing thread, so it is bound to that thread's looper. Player callbacks
     * post view updates here instead of touching views directly. The progress timer and the
     * auto-hide runnable are queued here as well, which lets release clear all of them in one
     * call.
     */
    private Handler playTimeHandler = new Handler();
    private Runnable playTimeRunnable = null;
    private Runnable hideUiRunnable = null;
    private boolean isPlaying = false;
    private Activity context = null;
    private LinearLayout playerController = null;
    private LinearLayout playerTitle = null;
    private FrameLayout playerDefinition = null;
    private ISPlayerVideoView videoView = null;
    /**
     * Current display mode, flipped by the fullscreen button. isFullscreenBeforeSwitch holds the
     * mode given to the constructor and never changes. reload resets fullscreen to that value.
     */
    private boolean fullscreen = false;
    /**
     * Whether playback should resume or begin. pause() captures isPlaying into it, and start() and
     * onVideoPrepared read it. Taps that start playback set it back to true.
     */
    private boolean isPlayingBeforePause = true;
    private ImageView fullScreenBtn = null;
    private boolean isFullscreenBeforeSwitch = false;
    private ViewGroup decorView = null;
    private ProgressBar loading = null;
    private int currentPostion = 0;
    /**
     * Index into defnInfos of the definition now playing. -1 means not yet known;
     * onTVideoNetInfoUpdate sets it, and release and reload reset it.
     */
    private int selectedPostion = -1;
    private ArrayList<TVideoNetInfo.DefinitionInfo> defnInfos = null;
    private ListView definitionList = null;
    private DefinitionItemAdapter definitionItemAdapter = null;
    /**
     * Set by pause() and cleared by start(). This makes repeated calls of either one do nothing,
     * and it also stops onVideoPrepared from starting playback while the host is in the
     * background.
     */
    private boolean enterBackground = false;
    private VideoPlayerCallback callback;
    private ImageView replayBtn = null;
    /**
     * Becomes true only after initCustomMediaPlayer has created the player. Until then the replay
     * button and reload build the player instead of toggling playback.
     */
    private boolean initedMediaPlayer = false;
    private boolean addedPlayerDefinition = false;
    private TextView playerTipsText = null;
    private String currentVid = null;
    private String currentTitle = null;
    /**
     * Set by the error callback. The next tap on the replay button then goes through reload
     * instead of resuming.
     */
    private boolean isPlayedFailed = false;
    /**
     * Static, so after one tap on play while off Wi-Fi, every later instance in the same process
     * loads without showing the data-usage prompt.
     */
    private static boolean allowAutoPlayInNoWifi = false;
    private boolean isPortraitFullscreen = false;

    /**
     * Written only by initSupperPlayer and then used as the platform value when building video
     * info in addMediaPlayer and reload.
     */
    private static String APP_KEY;
    private static int PLAT_FORM;
    private static String STDFROM;

    private final String VIDEO_DEFINE = "shd";

    /**
     * Static copies of the VideoInfo drawables, refreshed by each constructor. All instances
     * therefore share the same Drawable objects.
     */
    private static Drawable playDrawable;
    private static Drawable pauseDrawable;
    private static Drawable enterFullscreenDrawable;
    private static Drawable exitFullscreenDrawable;
    private static Drawable progressDrawable;
    private static Drawable loadingDrawable;
    private static Drawable replayDrawable;

    /**
     * Process-wide holder for drawables and resource ids that are resolved by name. setResourceFn
     * fills it from the host package. Inflation and findViewById calls elsewhere in the class read
     * the layout and id fields here.
     */
    public static class VideoInfo {
        public static Drawable playDrawable;
        public static Drawable pauseDrawable;
        public static Drawable enterFullscreenDrawable;
        public static Drawable exitFullscreenDrawable;
        public static Drawable progressDrawable;
        public static Drawable loadingDrawable;
        public static Drawable replayDrawable;

        public static int layoutPlayerTitle = 0;
        public static int layoutPlayerDefinition = 0;
        public static int layoutPlayerController = 0;

        public static int videoTitle = 0;
        public static int backBtn = 0;
        public static int definitionList = 0;
        public static int startPauseBtn = 0;
        public static int currentPlayTime = 0;
        public static int totalTime = 0;
        public static int progressBar = 0;
        public static int definition = 0;
        public static int fullScreenBtn = 0;

        /**
         * Looks up each resource by name in the calling context's package. A value that is already
         * set (non-null drawable, non-zero id) is kept, so only the first context that resolves a
         * resource decides it, and repeated calls cost only the checks.
         */
        public static void setResourceFn(Context context) {
            try {
                Resources resouce = context.getResources();
                String packageName = context.getPackageName();
                if (playDrawable == null) {
                    playDrawable = resouce.getDrawable(resouce.getIdentifier("slugsdk_video_btn__play", "drawable", packageName));
                }
                if (pauseDrawable == null) {
                    pauseDrawable = resouce.getDrawable(resouce.getIdentifier("slugsdk_video_btn_pause", "drawable", packageName));
                }
                if (enterFullscreenDrawable == null) {
                    enterFullscreenDrawable = resouce.getDrawable(resouce.getIdentifier("slugsdk_video_btn_enter_fullscreen", "drawable", packageName));
                }
                if (exitFullscreenDrawable == null) {
                    exitFullscreenDrawable = resouce.getDrawable(resouce.getIdentifier("slugsdk_video_btn_exit_fullscreen", "drawable", packageName));
                }
                if (progressDrawable == null) {
                    progressDrawable = resouce.getDrawable(resouce.getIdentifier("slugsdk_video_player_seekbar_thumb", "drawable", packageName));
                }
                if (loadingDrawable == null) {
                    loadingDrawable = resouce.getDrawable(resouce.getIdentifier("slugsdk_video_loading_animation", "drawable", packageName));
                }
                if (replayDrawable == null) {
                    replayDrawable = resouce.getDrawable(resouce.getIdentifier("slugsdk_video_btn_replay", "drawable", packageName));
                }
                if (layoutPlayerTitle == 0) {
                    layoutPlayerTitle = resouce.getIdentifier("slugsdk_video_player_title", "layout", packageName);
                }
                if (layoutPlayerDefinition == 0) {
                    layoutPlayerDefinition = resouce.getIdentifier("slugsdk_video_player_definition", "layout", packageName);
                }
                if (layoutPlayerController == 0) {
                    layoutPlayerController = resouce.getIdentifier("slugsdk_video_player_controller", "layout", packageName);
                }
                if (videoTitle == 0) {
                    videoTitle = resouce.getIdentifier("slugsdkVideoTitle", "id", packageName);
                }
                if (backBtn == 0) {
                    backBtn = resouce.getIdentifier("slugsdkVideoBackBtn", "id", packageName);
                }
                if (definitionList == 0) {
                    definitionList = resouce.getIdentifier("slugsdkVideoDefinitionList", "id", packageName);
                }
                if (startPauseBtn == 0) {
                    startPauseBtn = resouce.getIdentifier("slugsdkVideoStartPauseBtn", "id", packageName);
                }
                if (currentPlayTime == 0) {
                    currentPlayTime = resouce.getIdentifier("slugsdkVideoCurrentPlayTime", "id", packageName);
                }
                if (totalTime == 0) {
                    totalTime = resouce.getIdentifier("slugsdkVideoTotalTime", "id", packageName);
                }
                if (progressBar == 0) {
                    progressBar = resouce.getIdentifier("slugsdkVideoProgressBar", "id", packageName);
                }
                if (definition == 0) {
                    definition = resouce.getIdentifier("slugsdkVideoDefinition", "id", packageName);
                }
                if (fullScreenBtn == 0) {
                    fullScreenBtn = resouce.getIdentifier("slugsdkVideoFullScreenBtn", "id", packageName);
                }
            }catch (Exception e) {
                SlugLog.e(TAG, e);
            }
        }
    }

    /**
     * The activity is taken from the WeakReference once and then kept as a strong reference in
     * context until release. The new view is not attached to any parent here, so the caller places
     * it. With Wi-Fi, or once allowAutoPlayInNoWifi is set, loading starts at once. Otherwise only
     * the replay button and a data-usage notice are shown.
     */
    public VideoPlayerView(WeakReference<Activity> context, String vid, String title, boolean isFullscreen, VideoPlayerCallback callback) {
        super(context.get());
        videoPlayerView = this;
        try {
            SlugLog.i(TAG, "new VideoPlayerView, vid:" + vid + "; title:" + title);
            this.context = context.get();
            currentVid = vid;
            currentTitle = title;
            this.callback = callback;
            setBackgroundColor(Color.BLACK);
            // The class lock is taken only while the seven static drawables are copied from
            // VideoInfo, so two constructors running at once cannot interleave those writes.
            synchronized (VideoPlayerView.class) {
                playDrawable = VideoInfo.playDrawable;
                pauseDrawable = VideoInfo.pauseDrawable;
                enterFullscreenDrawable = VideoInfo.enterFullscreenDrawable;
                exitFullscreenDrawable = VideoInfo.exitFullscreenDrawable;
                progressDrawable = VideoInfo.progressDrawable;
                loadingDrawable = VideoInfo.loadingDrawable;
                replayDrawable = VideoInfo.replayDrawable;
            }
            decorView = (ViewGroup)this.context.getWindow().getDecorView();
            fullscreen = isFullscreen;
            isFullscreenBeforeSwitch = isFullscreen;//进来之前是不是全屏，决定退出是切换播放器还是释放播放器
            // Must come before any player is created, because the platform value used by
            // addMediaPlayer is assigned in initSupperPlayer.
            initSupperPlayer(this.context);
            replayBtn = new ImageView(this.context);
            replayBtn.setImageDrawable(replayDrawable);
            // The replay button has three roles. After a failure it reloads the same vid and
            // title. Once a player exists it toggles play and pause through startPauseBtn. Before
            // any player exists, which is the off-Wi-Fi case, it removes the notice and builds the
            // player.
            replayBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        replayBtn.setVisibility(INVISIBLE);
                        if (isPlayedFailed) {//播放失败
                            reload(currentVid, currentTitle);
                        }else {
                            if (initedMediaPlayer) {
                                startPauseBtn.performClick();
                            }else {
                                //非wifi状态下不自动播放，用户点击播放，则花流量
                                allowAutoPlayInNoWifi = true;
                                playerTipsText.setVisibility(GONE);//开始loading，隐藏掉文案些
                                VideoPlayerView.this.removeView(playerTipsText);
                                initCustomMediaPlayer(currentVid, currentTitle);
                            }
                        }
                    }catch(Exception e) {
                        SlugLog.e(TAG, e);
                    }
                }
            });
            // An 80dp square centred in the view. It is added before any player UI, so later
            // overlays stack above it.
            LayoutParams layoutParams = new LayoutParams(SlugUtil.dp2px(this.context, 80), SlugUtil.dp2px(this.context, 80));
            layoutParams.gravity = Gravity.CENTER;
            addView(replayBtn, layoutParams);
            replayBtn.setVisibility(INVISIBLE);
            SlugLog.i(TAG, "replayBtn position, leftMargin:" + layoutParams.leftMargin + ";topMargin:" + layoutParams.topMargin + "width:" + layoutParams.width + ";height:" + layoutParams.height + ";getwidth:" + replayBtn.getWidth() + ";getHeight:" + replayBtn.getHeight());

            playerTipsText = new TextView(this.context);
            playerTipsText.setTextColor(Color.rgb(230, 231, 232));

            // The network type is checked only here and in reload. Moving to Wi-Fi later does not
            // start loading by itself.
            if (!isWifi(this.context) && !allowAutoPlayInNoWifi) {//wifi才在打开状态的时候，自动播放
                replayBtn.setVisibility(VISIBLE);
                playerTipsText.setVisibility(VISIBLE);
                playerTipsText.setText("当前非WIFI网络环境，继续观看需要消耗流量");
                playerTipsText.setTextSize(12);
                playerTipsText.setGravity(Gravity.CENTER);
                playerTipsText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                FrameLayout.LayoutParams tipsLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                tipsLayoutParams.gravity = Gravity.CENTER;
                // Pushes the notice 70dp below the centre so it sits under the replay button
                // instead of overlapping it.
                tipsLayoutParams.topMargin = SlugUtil.dp2px(this.context, 70);
                addView(playerTipsText, tipsLayoutParams);
            }else {
               initCustomMediaPlayer(vid, title);
            }
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 添加码率选择页面
     */
    private void addPlayerDefinition() {
        try {
            SlugLog.i(TAG, "start addPlayerDefinition");
            // Does nothing until onTVideoNetInfoUpdate has stored a definition list. If the panel
            // and its list already exist, they are refreshed and shown. Otherwise they are built
            // and added hidden; the panel is first made visible on the second call.
            if (defnInfos != null) {
                if (playerDefinition != null && definitionList != null) {//直接用原来的
                    SlugLog.i(TAG, "addPlayerDefinition notifyDataSetChanged" + defnInfos.toString() + ";selectedPostion:" + selectedPostion);
                    // The adapter reads defnInfos directly, so notifyDataSetChanged is enough to
                    // show a list that has since been replaced.
                    if (definitionItemAdapter != null) {
                        definitionItemAdapter.notifyDataSetChanged();
                        definitionItemAdapter.setSelectedItem(selectedPostion);
                    }
                    playerDefinition.setVisibility(VISIBLE);
                }else {
                    SlugLog.i(TAG, "addPlayerDefinition defnInfos" + defnInfos.toString());
                    // Built afresh after release, reload or an error, because each of those sets
                    // playerDefinition or definitionList to null.
                    definitionItemAdapter = new DefinitionItemAdapter(selectedPostion);
                    playerDefinition = (FrameLayout) LayoutInflater.from(context).inflate(VideoInfo.layoutPlayerDefinition, null);
                    playerDefinition.setVisibility(INVISIBLE);
                    definitionList = (ListView) playerDefinition.findViewById(VideoInfo.definitionList);
                    definitionList.setAdapter(definitionItemAdapter);
                    // The width is fixed when the panel is built: 240dp in fullscreen, 160dp
                    // otherwise. Toggling fullscreen later does not resize an existing panel.
                    LayoutParams layoutParams = new LayoutParams(fullscreen? SlugUtil.dp2px(context, 240) : SlugUtil.dp2px(context, 160), FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.RIGHT;
                    addView(playerDefinition, layoutParams);
                    definitionItemAdapter.setSelectedItem(selectedPostion);

                    definitionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            try {
                                // The clicked row index matches defnInfos because the adapter
                                // renders one row per list entry in order. The player is told to
                                // switch definition, then the two-letter label, the highlighted
                                // row and isPlayingBeforePause are updated and the panel hides.
                                TVideoNetInfo.DefinitionInfo info = defnInfos.get(position);
                                SlugLog.i(TAG, "getDefn:" + info.getDefn() + ";position:" + position);

                                mediaPlayer.switchDefinition(info.getDefn(), 0);
                                // The controller label shows only the first two characters of the
                                // definition name. The adapter and onTVideoNetInfoUpdate shorten
                                // names the same way.
                                definition.setText(info.getDefnName().substring(0, 2));
                                selectedPostion = position;
                                definitionItemAdapter.setSelectedItem(position);
                                playerDefinition.setVisibility(INVISIBLE);
                                isPlayingBeforePause = true;
                            }catch (Exception e) {
                                SlugLog.e(TAG, e);
                            }
                        }
                    });
                }
            }
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 全屏时添加顶部的标题
     */
    private void addPlayerTitle(String title) {
        try {
            // Inflates a new title bar each time it is called. Callers remove the old one first
            // (the fullscreen toggle, reload and the error path all set playerTitle to null) so
            // that only one bar is attached at a time.
            playerTitle = (LinearLayout) LayoutInflater.from(context).inflate(VideoInfo.layoutPlayerTitle, null);
            TextView videoTitleText = (TextView) playerTitle.findViewById(VideoInfo.videoTitle);
            videoTitleText.setText(title);

            View backBtnView = playerTitle.findViewById(VideoInfo.backBtn);
            backBtnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Works like the fullscreen button. A view created in fullscreen is
                        // released, and any other view leaves fullscreen through the fullscreen
                        // button's own click handler.
                        if (isFullscreenBeforeSwitch) {//进来之前是全屏，释放播放器
                            release();
                        }else {
                            fullScreenBtn.performClick();
                        }
                    }catch(Exception e) {
                        SlugLog.e(TAG, e);
                    }
                }
            });

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP;
            // The 32 here is in raw pixels, not dp, unlike the other margins, which go through
            // SlugUtil.dp2px.
            layoutParams.topMargin = 32;
            addView(playerTitle, layoutParams);
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 添加播放UI
     */
    private void addPlayerUI(String title, boolean isWifi) {
        try {
            // The controller bar is pinned to the bottom with a 20-pixel raw margin. Because it is
            // attached last, it draws above the video and the replay button. The auto-hide
            // countdown starts right away.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.bottomMargin = 20;
            playerController = getPlayerUi(isWifi, title);
            addView(playerController, layoutParams);

            delayHideUi();
        }catch(Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 5秒钟后自动隐藏UI
     */
    private void delayHideUi() {
        try {
            // Only one hide runnable is queued at a time. While one is pending, further calls do
            // nothing, so the five seconds count from the first call, not from the latest tap.
            if (hideUiRunnable == null) {
                hideUiRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (playerController != null) {
                                playerController.setVisibility(GONE);
                            }
                            if (playerTitle != null) {
                                playerTitle.setVisibility(GONE);
                            }
                        }catch (Exception e) {
                            SlugLog.e(TAG, e);
                        }
                        // Clearing the field after the run lets the next delayHideUi call queue a
                        // new countdown.
                        hideUiRunnable = null;
                    }
                };
                playTimeHandler.postDelayed(hideUiRunnable, ONE_SECOND * 5);
            }
        }catch(Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 加载完成，释放loading
     */
    private void finishLoading() {
        try {
            SlugLog.i(TAG, "start finishLoading");

            // Posted to the handler because the player's info callback may come from a thread
            // other than the view's.
            playTimeHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeView(loading);
                }
            });
        }catch(Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 通过API来生成视频播放器相关UI和控制
     */
    private LinearLayout getPlayerUi(boolean isWifi, final String title) {
        try {
            SlugLog.i(TAG, "start getPlayerUi");

            // This local shadows the playerController field. The start/pause and definition
            // listeners below capture the local, so their null checks stay true and they hide this
            // bar even after the field has been set to null.
            final LinearLayout playerController = (LinearLayout) LayoutInflater.from(context).inflate(VideoInfo.layoutPlayerController, null);
            try {
                startPauseBtn = (ImageView) playerController.findViewById(VideoInfo.startPauseBtn);
                startPauseBtn.setImageDrawable(pauseDrawable);

                startPauseBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            SlugLog.i(TAG, "start startPauseBtn click");
                            // Pausing stops the progress timer and hides every overlay so that
                            // only the replay button stays visible. Resuming restarts the timer.
                            // isPlaying is flipped after either branch, so it always ends up as
                            // the opposite of the branch that was taken.
                            if (isPlaying) {
                                replayBtn.setVisibility(VISIBLE);//显示重播
                                mediaPlayer.pause();
                                startPauseBtn.setImageDrawable(playDrawable);
                                releasePlayTimeHandler();
                                if (playerController != null) {
                                    playerController.setVisibility(GONE);
                                }
                                if (playerTitle != null) {
                                    playerTitle.setVisibility(GONE);
                                }
                                if (playerDefinition != null) {
                                    playerDefinition.setVisibility(GONE);
                                }
                            }else {
                                replayBtn.setVisibility(INVISIBLE);//隐藏重播
                                mediaPlayer.start();
                                startPauseBtn.setImageDrawable(pauseDrawable);
                                startPlayTimeHandler();
                                isPlayingBeforePause = true;
                            }
                            isPlaying = !isPlaying;
                        }catch (Exception e) {
                            SlugLog.e(TAG, e);
                        }
                    }
                });

                currentPlayTime = (TextView) playerController.findViewById(VideoInfo.currentPlayTime);
                totalTime = (TextView) playerController.findViewById(VideoInfo.totalTime);
                progressBar = (SeekBar) playerController.findViewById(VideoInfo.progressBar);
                // A zero thumb offset lets the thumb drawable reach the two ends of the track
                // without extra padding.
                progressBar.setThumb(progressDrawable);
                progressBar.setThumbOffset(0);

                progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags are recorded. The timer's own setProgress calls also
                        // arrive here, with fromUser false, and must not overwrite the seek
                        // target.
                        if (fromUser) {
                            try {
                                currentPostion = progress;
                                // The progress unit is milliseconds, because setMax gets the
                                // duration in ms. For example, 125000 gives 125000/1000/60 = 2 and
                                // 125000/1000%60 = 5, which displays as 02:05.
                                currentPlayTime.setText(String.format(TIME_FORMAT_WITHOUT_HOUR, currentPostion / 1000 / 60, currentPostion / 1000 % 60));
                            }catch(Exception e) {
                                SlugLog.e(TAG, e);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        try {
                            // The seek happens once, when the finger lifts, using the last
                            // position recorded during the drag.
                            mediaPlayer.seekTo(currentPostion);
                        }catch(Exception e) {
                            SlugLog.e(TAG, e);
                        }
                    }
                });

                //父容器触发点击事件
                progressBar.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Returning false means the listener does not take the event, so the
                        // SeekBar's own touch handling still runs.
                        return false;
                    }
                });

                definition = (TextView) playerController.findViewById(VideoInfo.definition);
                // Hides the controller and title before the definition panel appears, so the
                // right-hand panel is the only overlay on screen.
                definition.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (playerController != null) {
                                playerController.setVisibility(GONE);
                            }
                            if (playerTitle != null) {
                                playerTitle.setVisibility(GONE);
                            }

                            addPlayerDefinition();
                        }catch (Exception e) {
                            SlugLog.e(TAG, e);
                        }
                    }
                });

                fullScreenBtn = (ImageView) playerController.findViewById(VideoInfo.fullScreenBtn);
                // The starting icon comes from the mode at the time the bar is built. This matters
                // after reload, which resets fullscreen before rebuilding the bar.
                if (fullscreen) {
                    fullScreenBtn.setImageDrawable(exitFullscreenDrawable);
                }else {
                    fullScreenBtn.setImageDrawable(enterFullscreenDrawable);
                }

                fullScreenBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            SlugLog.i(TAG, "start fullScreenBtn click");
                            // The callback's onSwitchMode receives the mode after the toggle: true
                            // when entering fullscreen, where a title bar is added, and false when
                            // leaving it, where the title bar is removed. A view created in
                            // fullscreen never toggles; it releases itself instead.
                            if (isFullscreenBeforeSwitch) {//进来之前是全屏，释放播放器
                                release();
                            }else {
                                if (fullscreen) {
                                    fullScreenBtn.setImageDrawable(enterFullscreenDrawable);
                                    if (playerTitle != null) {
                                        removeView(playerTitle);
                                        playerTitle = null;
                                    }
                                }else {
                                    fullScreenBtn.setImageDrawable(exitFullscreenDrawable);
                                    addPlayerTitle(title);//显示标题
                                }
                                fullscreen = !fullscreen;
                                if (callback != null) {
                                    callback.onSwitchMode(fullscreen);
                                }
                            }
                        }catch (Exception e) {
                            SlugLog.e(TAG, e);
                        }
                    }
                });

                // Widens the fullscreen button's tap area by 3 raw pixels on each side, using the
                // bounds the button has at this moment.
                setTouchDelegate(fullScreenBtn, 3);
            }catch (Exception e) {
                SlugLog.e(TAG, e);
            }
            // The inner catch logs any failure and still returns the bar, so a partly wired
            // controller is attached rather than none. Only a failure while inflating the bar
            // returns null.
            return playerController;
        }catch (Exception e) {
            SlugLog.e(TAG, e);
            return null;
        }
    }

    private class PositionParameter {
        public int leftMargin = 0;
        public int topMargin = 0;
        public int width = 0;
        public int height = 0;
    }

    /**
     * 创建播放器中的loading并添加播放器
     */
    private void initCustomMediaPlayer(String vid, String title) {
        // The spinner is created here, before addMediaPlayer, because startLoading inside that
        // call adds this same ProgressBar instance. A title bar is added only when the view starts
        // in fullscreen.
        try {
            SlugLog.i(TAG, "start initCustomMediaPlayer");
            loading = new ProgressBar(context);
            loading.setIndeterminateDrawable(loadingDrawable);
            addMediaPlayer(vid, title);
            if(fullscreen){
                addPlayerTitle(title);
            }
            // Set only after addMediaPlayer returns. A prepare callback delivered before this line
            // takes the branch that shows the replay button and does not start playback.
            initedMediaPlayer = true;
            isPlayingBeforePause = true;
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    private boolean isWifi(Context context) {
        try {
            // Any null type or lookup failure counts as not Wi-Fi. The match against "WIFI" is
            // case-sensitive.
            String type = SlugNetWork.getNetworkType(context);
            if (type != null) {
                return type.equals("WIFI");
            }
        }catch(Exception e) {
            SlugLog.e(TAG, e);
        }
        return false;
    }

    /**
     * 初始化SuperPlayer
     */
    private void initSupperPlayer(Context context) {
        try {
            SlugLog.i(TAG, "start initSupperPlayer");
            // The key, platform and sdtfrom values are chosen by the host package name. Empty
            // names and names without a specific branch take the default values.
            if(!initedSupperPlayer) {
                String packageName = context.getPackageName();
                if (!SlugUtil.strIsEmpty(packageName) && !packageName.equals("com.tencent.tmgp.pubgmhd")) {
                    if (packageName.equals("com.tencent.tmgp.projectg")) {//ce
                        SlugLog.i(TAG, "packageName is ce");
                        APP_KEY = "YOUR_CE_APP_KEY";
                        PLAT_FORM = 4600303;
                        STDFROM = "v5030";
                    }else if (packageName.equals("com.tencent.tga.pluginhp")) {//demo
                        SlugLog.i(TAG, "packageName is demo");
                        APP_KEY = "YOUR_DEMO_APP_KEY";
                        PLAT_FORM = 4600303;
                        STDFROM = "4600303";
                    }else {
                        APP_KEY = "YOUR_DEFAULT_APP_KEY";
                        PLAT_FORM = 4600303;
                        STDFROM = "v5030";
                    }
                }else {
                    SlugLog.e(TAG, "packageName is ：" + packageName);
                    APP_KEY = "YOUR_DEFAULT_APP_KEY";
                    PLAT_FORM = 4600303;
                    STDFROM = "v5030";
                }
                SlugLog.i(TAG, "start initSupperPlayer，STDFROM：" + STDFROM);
                // If a value is empty, the method returns without setting initedSupperPlayer, so
                // the next constructor tries again.
                if (SlugUtil.strIsEmpty(APP_KEY) || SlugUtil.strIsEmpty(STDFROM)) {
                    SlugLog.e(TAG, "video APP_KEY or STDFROM is empty");
                    return;
                }
                SlugLog.i(TAG, "start initSupperPlayer，PLAT_FORM：" + PLAT_FORM);
                if (SlugUtil.strIsEmpty(APP_KEY) || SlugUtil.strIsEmpty(STDFROM)) {
                    SlugLog.e(TAG, "video APP_KEY or STDFROM is empty");
                    return;
                }
                // The SDK is initialised before the platform info is registered. The flag is set
                // last, so a failure in either call leaves it false.
                SuperPlayerSDKMgr.initSDK(context, PLAT_FORM, null);
                TVideoPlatformInfo platformInfo = new TVideoPlatformInfo.Builder()
                        .pkgName(context.getPackageName())
                        .platform(PLAT_FORM)
                        .sdtfrom(STDFROM)
                        .appKey(APP_KEY).build();
                SuperPlayerSDKMgr.registerTVideoPlatformInfo(platformInfo);
                initedSupperPlayer = true;
            }else {
                SlugLog.i(TAG, "SupperPlayer is inited");
            }
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 释放播放定时器
     */
    private void releasePlayTimeHandler() {
        try {
            SlugLog.i(TAG, "start releasePlayTimeHandler");
            // Only the progress timer is cancelled here. A pending auto-hide runnable stays
            // queued.
            if (playTimeHandler != null) {
                if (playTimeRunnable != null) {
                    try {
                        playTimeHandler.removeCallbacks(playTimeRunnable);
                        playTimeRunnable = null;
                    }catch(Exception e) {
                        SlugLog.e(TAG, e);
                    }
                }
            }
        }catch(Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 扩充触动热点区域
     */
    private void setTouchDelegate(final View view, final int delegateArea) {
        try {
            SlugLog.i(TAG, "start setTouchDelegate");

            // Works on the view's hit rectangle in its parent's coordinates. With delegateArea 3,
            // bounds of (10, 10, 50, 50) become (7, 7, 53, 53). The parent then forwards touches
            // in that larger area to the view.
            View parent = (View) view.getParent();
            Rect bounds = new Rect();
            view.getHitRect(bounds);

            bounds.top -= delegateArea;
            bounds.bottom += delegateArea;
            bounds.left -= delegateArea;
            bounds.right += delegateArea;
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 开始加载的时候，展示loading
     */
    private void startLoading() {
        try {
            SlugLog.i(TAG, "start startLoading");

            // Removes the spinner before adding it again, because ViewGroup.addView throws
            // IllegalStateException for a child that already has a parent. Repeated buffering
            // events therefore leave a single spinner on screen.
            playTimeHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        removeView(VideoPlayerView.this.loading);
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;
                        addView(loading, layoutParams);
                    }catch (Exception e) {
                        SlugLog.e(TAG, e);
                    }
                }
            });
        }catch(Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 启动播放刷新进度条定时器
     */
    private void startPlayTimeHandler() {
        try {
            releasePlayTimeHandler();
            // Any running timer is cancelled first, so only one copy of the runnable reposts
            // itself. Each run reads the position in milliseconds, updates the time label and seek
            // bar, and queues itself one second later until releasePlayTimeHandler removes it.
            playTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        long time = mediaPlayer.getCurrentPositionMs();
                        currentPlayTime.setText(String.format(TIME_FORMAT_WITHOUT_HOUR, time / 1000 / 60, time / 1000 % 60));
                        progressBar.setProgress((int) time);
                        playTimeHandler.postDelayed(this, ONE_SECOND);
                    }catch(Exception e) {
                        SlugLog.e(TAG, e);
                    }
                }
            };
            playTimeHandler.postDelayed(playTimeRunnable, ONE_SECOND);
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 添加播放器及播放UI
     */
    public void addMediaPlayer(String vid, String title) {
        try {
            SlugLog.i(TAG, "start addMediaPlayer");
            // Order matters here. Listeners are attached before openMediaPlayer so that no
            // callback is missed, the spinner is shown before the open, and the controller UI is
            // added last, above the video.
            final boolean isWifi = isWifi(context);

            videoView = SuperPlayerFactory.createPlayerVideoView(context);
            mediaPlayer = SuperPlayerFactory.createMediaPlayer(context, 1, videoView);
            mediaPlayer.setLoopback(true);
            mediaPlayer.setOnVideoPreparedListener(new ISuperPlayer.OnVideoPreparedListener() {
                @Override
                public void onVideoPrepared(ISuperPlayer iSuperPlayer) {
                    try {
                        SlugLog.i(TAG, "start onVideoPrepared");
                        // A video prepared while in the background is not started. Its duration
                        // and seek range are set up and the replay button is shown instead.
                        if (enterBackground) {
                            isPlayingBeforePause = false;
                        }
                        // Playback starts only when a resume is wanted, the host is not in the
                        // background and the player has been fully set up. In every other case the
                        // duration is still applied, and the replay button waits for a tap.
                        if (!isPlayingBeforePause || !initedMediaPlayer) {
                            playTimeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        long time = mediaPlayer.getDurationMs();
                                        progressBar.setMax((int) time);
                                        totalTime.setText(String.format(TIME_FORMAT_WITHOUT_HOUR, time / 1000 / 60, time / 1000 % 60));

                                        removeView(loading);//加载成功，释放loading
                                        if (playerController != null) {
                                            playerController.setVisibility(GONE);
                                        }
                                        if (playerTitle != null) {
                                            playerTitle.setVisibility(GONE);
                                        }
                                        replayBtn.setVisibility(VISIBLE);//显示重播图标
                                    }catch(Exception e) {
                                        SlugLog.e(TAG, e);
                                    }
                                }
                            });
                            return;
                        }
                        // Started on the callback's thread. Only the view changes go through the
                        // handler, and startPlayTimeHandler only queues work there.
                        mediaPlayer.start();
                        isPlaying = true;

                        playTimeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    long time = mediaPlayer.getDurationMs();
                                    progressBar.setMax((int) time);
                                    totalTime.setText(String.format(TIME_FORMAT_WITHOUT_HOUR, time / 1000 / 60, time / 1000 % 60));

                                    removeView(loading);
                                }catch(Exception e) {
                                    SlugLog.e(TAG, e);
                                }
                            }
                        });
                        startPlayTimeHandler();
                    }catch(Exception e) {
                        SlugLog.e(TAG, e);
                    }
                }
            });
            mediaPlayer.setOnInfoListener(new ISuperPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(ISuperPlayer iSuperPlayer, int what, long extra, long extra1, Object object) {
                    // Code 112 shows the spinner and codes 105, 111 and 113 remove it. Every other
                    // code is ignored, and returning false leaves it unconsumed.
                    switch (what) {
                        case 112:
                            try {
                                startLoading();//显示loading
                            }catch(Exception e) {
                                SlugLog.e(TAG, e);
                            }
                            break;
                        case 105:
                        case 111:
                        case 113:
                            try {
                                finishLoading();//释放loading
                            }catch(Exception e) {
                                SlugLog.e(TAG, e);
                            }
                            break;
                    }
                    return false;
                }
            });
            mediaPlayer.setOnTVideoNetInfoUpdateListener(new ISuperPlayer.OnTVideoNetInfoListener() {
                @Override
                public void onTVideoNetInfoUpdate(ISuperPlayer iSuperPlayer, final TVideoNetInfo tVideoNetInfo) {
                    try {
                        SlugLog.i(TAG, "start onTVideoNetInfoUpdate");
                        // Assigned on the callback thread, while the posted runnable below and the
                        // adapter read it on the handler's thread.
                        defnInfos = tVideoNetInfo.getDefinitionList();
                        playTimeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final String currentDefinition = tVideoNetInfo.getCurrentDefinition().getDefnName();
                                    definition.setText(currentDefinition.substring(0, 2));
                                    definition.setVisibility(VISIBLE);
                                    //初始化的时候去找defnInfos中去找当前播放的索引，否则切换码率列表的时候，默认选择当前是哪个
                                    if (defnInfos != null) {
                                        // The loop does not break, so if several names match the
                                        // current one ignoring case, the last match sets
                                        // selectedPostion.
                                        for (int i = 0; i < defnInfos.size(); i++) {
                                            TVideoNetInfo.DefinitionInfo definitionInfo = defnInfos.get(i);
                                            if (definitionInfo.getDefnName().equalsIgnoreCase(currentDefinition)) {
                                                selectedPostion = i;
                                            }
                                        }
                                    }else {
                                        SlugLog.e(TAG, "defnInfos is null");
                                    }

                                    SlugLog.i(TAG, "onTVideoNetInfoUpdate selectedPostion:" + selectedPostion);
                                    // This flag is set once per instance and reload does not reset
                                    // it. After that, the panel is built only when the definition
                                    // label is clicked.
                                    if (!addedPlayerDefinition) {
                                        addedPlayerDefinition = true;
                                        addPlayerDefinition();
                                    }
                                }catch (Exception e) {
                                    SlugLog.e(TAG, "setOnTVideoNetInfoUpdateListener error:" + e);
                                }
                            }
                        });
                    }catch(Exception e) {
                        SlugLog.e(TAG, e);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new ISuperPlayer.OnErrorListener() {
                @Override
                public boolean onError(ISuperPlayer iSuperPlayer, final int module, final int errorType, final int errorCode, final String extraInfo) {
                    // The whole recovery runs on the handler. It removes the controller, spinner,
                    // title and definition panel, then shows the replay button with a failure
                    // notice and sets isPlayedFailed so that the next replay tap reloads.
                    playTimeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SlugLog.i(TAG, "module:" + module + ";errorType:" + errorType + ";errorCode:" + errorCode + ";extraInfo:" + extraInfo);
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
                                replayBtn.setVisibility(VISIBLE);//显示重播图标
                                playerTipsText.setVisibility(VISIBLE);
                                playerTipsText.setText("播放失败，请重试");
                                playerTipsText.setTextSize(12);
                                playerTipsText.setGravity(Gravity.CENTER);
                                playerTipsText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                FrameLayout.LayoutParams tipsLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                tipsLayoutParams.gravity = Gravity.CENTER;
                                tipsLayoutParams.topMargin = SlugUtil.dp2px(context, 70);
                                addView(playerTipsText, tipsLayoutParams);
                                isPlayedFailed = true;
                            }catch (Exception e) {
                                SlugLog.e(TAG, "setOnErrorListener:" + e);
                            }
                        }
                    });
                    return false;
                }
            });

            //请求shd码率
            SuperPlayerVideoInfo superPlayerVideoInfo = SuperPlayerFactory.createVideoInfoForTVideo(PLAT_FORM, vid);
            // Every open, here and in reload, requests the definition named by VIDEO_DEFINE. After
            // that, the user can change definition through the panel.
            superPlayerVideoInfo.setRequestDefinition(VIDEO_DEFINE);
            startLoading();//开始loading
            mediaPlayer.openMediaPlayer(context, superPlayerVideoInfo, 0);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // Index 0 puts the video view first in the FrameLayout's drawing order, under the
            // replay button added by the constructor and under every later overlay.
            addView((View) videoView, 0, layoutParams);
            SlugLog.i(TAG, "videoView index:" + indexOfChild((View) videoView));

            ((View) videoView).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Taps are ignored while paused or not yet started, so the replay button
                        // stays the only control in those states. Each tap during playback shows
                        // the bars, starts the hide countdown if none is pending, and closes the
                        // definition panel.
                        if (!isPlaying) {
                            return;
                        }
                        if (playerController != null) {
                            playerController.setVisibility(VISIBLE);
                        }
                        if (playerTitle != null) {
                            playerTitle.setVisibility(VISIBLE);
                        }
                        delayHideUi();
                        if(playerDefinition != null) {
                            playerDefinition.setVisibility(GONE);
                        }
                    }catch (Exception e) {
                        SlugLog.e(TAG, e);
                    }
                }
            });
            addPlayerUI(title, isWifi);
        }catch(Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 转屏的时候，如果当前是全屏且跟随手机转屏，退出全屏
     */
    public void orienChanged(int orientation) {
        try {
            SlugLog.i(TAG, "orienChanged:" + orientation);
            // Exits fullscreen through the button's click handler, which also notifies the
            // callback. This happens only for a view that did not start in fullscreen, is in
            // fullscreen now, and receives any orientation value other than 0.
            if (!isFullscreenBeforeSwitch && fullscreen && orientation != 0) {
                fullScreenBtn.performClick();
            }
        }catch(Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 播放暂停
     */
    public void pause() {
        try {
            // The first call records whether playback was running and pauses through the button,
            // which also hides the overlays. Later calls do nothing until start() clears
            // enterBackground.
            if (!enterBackground) {
                isPlayingBeforePause = isPlaying;
                if (isPlaying) {
                    startPauseBtn.performClick();
                }
                enterBackground = true;
            }
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 释放播放器
     */
    public void release() {
        try {
            // The timer is cancelled before the player is stopped. The player is muted, stopped
            // and released before the views are removed. Definition state goes back to its initial
            // values.
            releasePlayTimeHandler();
            if (mediaPlayer != null) {
                mediaPlayer.setOutputMute(true);
                mediaPlayer.stop();      // 需要停止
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
            // ViewGroup.removeView does nothing if this view is not a direct child of the decor
            // view. The callback's onViewFinish runs afterwards either way.
            decorView.removeView(this);
            if (callback != null) {
                callback.onViewFinish();
            }
            if (context != null) {
                context = null;
            }
            // Clears every pending runnable on the handler, including the auto-hide and any posted
            // callback updates, so none of them runs after release.
            if (playTimeHandler != null) {
                playTimeHandler.removeCallbacksAndMessages(null);
            }
        }catch(Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 刷新播放器
     */
    public void reload(String vid, String title) {
        try {
            SlugLog.i(TAG, "reload, vid:" + vid + "; title:" + title);
            currentVid = vid;
            currentTitle = title;

            boolean isWifi = isWifi(context);
            // Any failure notice is removed first. If the player was never built, which happens
            // when a load never started off Wi-Fi, it is built now on Wi-Fi, and nothing happens
            // otherwise.
            if (isPlayedFailed) {//播放失败，需要移除播放失败的提示文案
                playerTipsText.setVisibility(GONE);
                removeView(playerTipsText);
                isPlayedFailed = false;
            }
            if (!initedMediaPlayer) {//之前因为在非Wi-Fi状态下，一直没有开始播放
                if (isWifi) {
                    replayBtn.setVisibility(INVISIBLE);
                    playerTipsText.setVisibility(GONE);//开始loading，隐藏掉文案些
                    removeView(playerTipsText);
                    initCustomMediaPlayer(vid, title);
                }
                return;
            }
            isPlayingBeforePause = true;
            boolean wasFullscreen = fullscreen;
            // The display mode goes back to the one given to the constructor. The callback hears
            // about it only if the mode actually changes.
            fullscreen = isFullscreenBeforeSwitch;//重置为初始化的全屏状态
            if (callback != null && wasFullscreen != fullscreen) {
                callback.onSwitchMode(fullscreen);
            }

            // isPlaying is cleared before the UI is torn down, so video taps are ignored until the
            // new video's prepare callback sets it again.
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
            defnInfos = null;
            definitionItemAdapter = null;
            selectedPostion = -1;

            replayBtn.setVisibility(INVISIBLE);
            // The existing player is reused: it is muted and stopped, then reset, given a new
            // video, unmuted and opened again. The listeners attached in addMediaPlayer stay in
            // place and handle the new load.
            if (mediaPlayer != null) {
                mediaPlayer.setOutputMute(true);
                mediaPlayer.stop();      // 需要停止

                mediaPlayer.reset();
                //请求shd码率
                SuperPlayerVideoInfo superPlayerVideoInfo = SuperPlayerFactory.createVideoInfoForTVideo(PLAT_FORM, vid);
                superPlayerVideoInfo.setRequestDefinition(VIDEO_DEFINE);
                startLoading();//开始loading
                mediaPlayer.setLoopback(true);
                mediaPlayer.setOutputMute(false);
                mediaPlayer.openMediaPlayer(context, superPlayerVideoInfo, 0);
            }
            // A new controller bar is built, which also reassigns the start/pause, seek bar, label
            // and fullscreen fields to its views.
            addPlayerUI(title, isWifi);
            if (fullscreen) {
                addPlayerTitle(title);
            }
        }catch(Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 设置标题是否隐藏
     */
    public void setTitleVisible(boolean isVisible) {
        try {
            if (playerTitle != null) {
                TextView videoTitle = (TextView) playerTitle.findViewById(VideoInfo.videoTitle);
                // INVISIBLE keeps the title's space in the bar, so the back button does not move.
                // Without a title bar this does nothing.
                final int visible = isVisible ? VISIBLE : INVISIBLE;
                if (videoTitle != null) {
                    videoTitle.setVisibility(visible);
                }
            }
        }catch(Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 播放继续
     */
    public void start() {
        try {
            // Resumes only if playback was running when pause() was called. Calls made without an
            // earlier pause() do nothing.
            if (enterBackground) {
                if (isPlayingBeforePause) {
                    startPauseBtn.performClick();
                }
                enterBackground = false;
            }
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Lists the definitions held in defnInfos. It reads that field on every call, so it always
     * reflects the latest network info. The selected row is highlighted in blue.
     */
    private class DefinitionItemAdapter extends BaseAdapter {
        private int padding = 0;
        private int textSize = 0;
        private int fullScreenTextSize = 0;
        /**
         * Set from selectedPostion when the adapter is created and updated through
         * setSelectedItem. A value of -1 highlights no row.
         */
        private int selectedItem = 0;

        public DefinitionItemAdapter(int selectedItem) {
            try {
                padding = SlugUtil.dp2px(context, 28);
                fullScreenTextSize = SlugUtil.dp2sp(context, 10);
                textSize = SlugUtil.dp2sp(context, 9);
                this.selectedItem = selectedItem;
            }catch (Exception e) {
                SlugLog.e(TAG, e);
            }
        }

        @Override
        public int getCount() {
            try {
                SlugLog.i(TAG, "start getCount");
                return defnInfos != null ? defnInfos.size() : 0;
            }catch (Exception e) {
                SlugLog.e(TAG, e);
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            try {
                // Returns the boxed position, not the DefinitionInfo. The item click handler gets
                // the entry from defnInfos itself.
                return position;
            }catch (Exception e) {
                SlugLog.e(TAG, e);
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new TextView is created for every row, and the recycled view passed in is not
            // reused.
            TextView textView = new TextView(context);
            try {
                AbsListView.LayoutParams aParams = new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(aParams);
                textView.setGravity(Gravity.CENTER);

                //设置字体及样式
                textView.setPadding(0, padding, 0, padding);
                final String currentDefinition = defnInfos.get(position).getDefnName();
                textView.setText(currentDefinition);
                textView.setTextSize(14);
                // Drawing the selected row also rewrites the controller's two-letter definition
                // label, so refreshing the list keeps that label in step with the selection.
                if (selectedItem == position) {//当前码率
                    definition.setText(currentDefinition.substring(0, 2));
                    textView.setTextColor(Color.rgb(85, 149, 255));
                }else {
                    textView.setTextColor(Color.rgb(255, 255, 255));
                }
            }catch (Exception e) {
                SlugLog.e(TAG, e);
            }
            return textView;
        }

        public void setSelectedItem(int selectedItem) {
            this.selectedItem = selectedItem;
        }
    }
}
