/*
 * Runs the playback screen for one chapter served by PlayerService. Once the bound service
 * connects, the activity reads the book, chapter list and index, then fills the title, the chapter
 * text in a WebView, the play state, the seek bar and the repeat badge. Local broadcasts from the
 * service refresh the screen on a new chapter, update the repeat badge, or show the timer-stopped
 * and error states, and only broadcasts for the current book are acted on. A main-looper handler
 * polls the playback position every second, and it polls the sleep-timer countdown while the
 * settings sheet is visible. Settings held in PlaybackManager decide the text or image mode, the
 * colours, the text zoom and the restored scroll position.
 */
package com.quarivex.listenbuddha.player;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.service.PlayerService;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.elevation.ElevationOverlayProvider;
import com.google.android.material.shape.MaterialShapeDrawable;

import common.DepthPageTransformer;
import playback.PlaybackManager;
import common.RepeatBadgeUpdater;
import app.model.LocalizedItem;
import app.model.Track;
import app.book.net.BookApi;
import app.util.GlobalFunction;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements View.OnClickListener so the five control buttons all route through onClick and are
 * told apart by view id.
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "PlayerActivity";
    /**
     * Message codes for PlayerHandler. The progress message reposts itself every 1000 ms for as
     * long as the handler has its activity, while the sleep-timer message reposts only while the
     * settings sheet is showing.
     */
    private static final int MSG_UPDATE_PROGRESS = 1001;
    private static final int MSG_UPDATE_SLEEP_TIMER = 1002;

    private MaterialToolbar toolbar;
    private WebView webView;
    private ViewPager2 viewPager;  // ViewPager2来容纳BudddhaImage的图片
    private View backgroundView; // 全屏背景View

    /**
     * Chapter list taken from the service when it connects; chapterIndex points into it and is
     * replaced when a Start_Play broadcast carries an in-range index.
     */
    private ArrayList<Track> chapters;
    private int chapterIndex; // 当前播放的index
    /**
     * Stays null until the service connects with a valid index; the broadcast receiver,
     * loadContent and onDestroy all check it before using it.
     */
    private Track currentChapter; // 当前播放的章节

    private View controlPanel;
    private ImageView repeatButton;
    private ImageView previousButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView moreButton;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView durationText;
    /**
     * Badge drawn over the repeat button; it shows either the remaining repeat count or an
     * infinity sign.
     */
    private BadgeDrawable repeatBadge;

    private PlayerHandler playbackHandler;     // 进度条更新用
    /**
     * Null until onServiceConnected runs, and reset to null on disconnect or unbind, so calls made
     * before then skip the service.
     */
    private PlayerService playerService = null;

    /**
     * Only changes when an image page is tapped in image mode; it decides whether that tap hides
     * or restores the controls.
     */
    private boolean fullScreen = false;
    /**
     * True while the user drags the seek bar, so updateProgress does not move the thumb away from
     * the finger.
     */
    private boolean seeking = false;

    /**
     * Loaded on first use in setControlsVisible and then reused for every later show or hide.
     */
    private Animation showAnimation = null;
    private Animation hideAnimation = null;

    /**
     * Set on the first scroll away from the top, so the scrolled toolbar style is applied once
     * rather than on every scroll event.
     */
    private boolean pageScrolled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // 根据窗口 insets 给工具栏设置内边距
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Takes the combined system-bar and cutout insets and pads only the left, top and
                // right, because the toolbar sits at the top. Returning CONSUMED keeps these
                // insets from reaching its children.
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                v.setPadding(bars.left, bars.top, bars.right, 0);
                return WindowInsetsCompat.CONSUMED;
            }
        });

        viewPager = findViewById(R.id.view_pager);
        webView   = findViewById(R.id.web_view);
        backgroundView = findViewById(R.id.root_main);

        // 绑定播放服务，连接后在onServiceConnected回调
        bindPlayerService();

        // Taps on an image page toggle full screen. In text mode (loop mode 0) the tap is ignored,
        // so fullScreen never changes there.
        BuddhaImageAdapter adapter = new BuddhaImageAdapter();
        adapter.setup(this, new BuddhaImageAdapter.ItemClickListener() {
            @Override
            public void onItemClick() { //adapter点击后执行
                Log.d(TAG, "image buddha onClick mow isFullScreen:" + fullScreen);
                int mode = PlaybackManager.getInstance().getLoopMode();
                if (mode == 0) { //文字模式，不响应
                    return;
                }

                // Entering full screen hides the controls, keeps the screen on and hides the
                // status bar and then all system bars. Leaving it shows only the status bars
                // again.
                fullScreen = !fullScreen;
                Window window = getWindow();
                WindowInsetsControllerCompat windowInsetsController =
                        WindowCompat.getInsetsController(window, window.getDecorView());
                if (fullScreen) {
                    // 隐藏控件
                    setControlsVisible(View.INVISIBLE);
                    // 保持屏幕常亮
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    windowInsetsController.hide(WindowInsetsCompat.Type.statusBars());
                    hideSystemBars();
                } else {
                    // 显示控件
                    setControlsVisible(View.VISIBLE);
                    // 关闭屏幕常亮
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    windowInsetsController.show(WindowInsetsCompat.Type.statusBars());
                }
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(new DepthPageTransformer()); // 翻页动画
        // ViewPager2 keeps its pages in an internal RecyclerView as child 0. Turning prefetch off
        // stops neighbouring image pages from being bound ahead of time.
        View recyclerView = viewPager.getChildAt(0); // 拿到内部的 RecyclerView
        if (recyclerView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) recyclerView;
            Objects.requireNonNull(rv.getLayoutManager()).setItemPrefetchEnabled(false);
            rv.setItemViewCacheSize(1); // 限制缓存的 ViewHolder 数量
        }

        setupWebView();
        // initViews must run before applyThemeColor, because applyThemeColor sets the background
        // of controlPanel, which initViews looks up.
        initViews();

        applyThemeColor(PlaybackManager.getInstance().getBorderSelection(), false);
        // Passes anim false so the saved mode is applied at start without a fade.
        switchContentView(PlaybackManager.getInstance().getLoopMode(), false);

        // 定义和注册本地广播
        IntentFilter intentFilter = new IntentFilter("com.quarivex.listenbuddha.Action_Player_Start_Play"); // 开始新的播放了
        // The receiver handles these actions only when the BookID extra matches the current
        // chapter's series.
        intentFilter.addAction("com.quarivex.listenbuddha.Action_Player_Stop_Timer_Up"); // 定时已到，已经停止播放
        intentFilter.addAction("com.quarivex.listenbuddha.Action_Big_Error");
        intentFilter.addAction("com.quarivex.listenbuddha.Action_Player_Update_Repeat_Remain");
        LocalBroadcastManager.getInstance(this).registerReceiver(playerReceiver, intentFilter);

        // 刷新播放进度
        playbackHandler = new PlayerHandler(getMainLooper(), this); // 握住这个主线程的handler
        playbackHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000); // 1秒后更新
    }

    @Override
    protected void onDestroy() {
        // The scroll offset is saved only if a chapter was loaded. It is keyed by series id and
        // chapter id, and loadContent restores it for locally stored chapters.
        Log.d(TAG, "PlayerActivity onDestroy:" + webView.getScrollY());
        super.onDestroy();
        if (currentChapter != null) {
            PlaybackManager.getInstance().saveScrollPosition(currentChapter.getSeriesId(), currentChapter.getId(), webView.getScrollY());
        }
        // Unbinding clears playerService, so any later handler tick sees a disconnected player.
        unbindPlayerService();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerReceiver);
    }

    private void updatePlayerAll() {
        // Nothing is refreshed unless the service is connected. A paused chapter shows its title
        // and content with the play button off.
        if (playerService == null) return;

        Log.d(TAG, "updatePlayerAll 需要避免每次播放调用多次这里");

        if (currentChapter != null) {
            setTitle(currentChapter.getTitle());
        }
        loadContent();

        // The button's selected state mirrors the real playing state and drives the play or pause
        // icon through the layout.
        playButton.setSelected(playerService.isPlaying());

        int newDuration = playerService.getDuration();
        // Duration is in milliseconds, while the seek bar counts whole seconds. For example,
        // 125400 ms gives a max of 125. A non-positive duration leaves the previous text and max
        // unchanged.
        if (newDuration > 0) {
            durationText.setText(GlobalFunction.formatDuration(newDuration));
            seekBar.setMax(newDuration / 1000);
        }
        updateProgress();

        // 仅从本地来源的文件才允许复读
        if (playerService.isLocalSource()) {
            repeatButton.setEnabled(true);
            repeatButton.setAlpha(1.0f);
        } else {
            repeatButton.setEnabled(false);
            repeatButton.setAlpha(0.5f);
        }
    }

    /**
     * Skipped when no service is bound or while the user is dragging the thumb.
     */
    private void updateProgress() {
        if (playerService == null || seeking) return;

        int newPosition = playerService.getCurrentPosition();
        // Position is in milliseconds. For example, 61500 ms sets the progress to 61. A position
        // of 0 is ignored, so the previous display stays until playback moves forward.
        if (newPosition > 0) {
            // 更新UI
            currentTimeText.setText(GlobalFunction.formatDuration(newPosition));
            seekBar.setProgress(newPosition / 1000);
        }
    }

    private void bindPlayerService() {
        // Flag 0 leaves out BIND_AUTO_CREATE, so this binding does not start the service. The
        // connection callback fires only if the service is already created or created elsewhere.
        bindService(new Intent(this, PlayerService.class), serviceConnection, 0);
    }

    // 定义ServiceConnection
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Service连接成功，保存服务引用
            playerService = ((PlayerService.PlayerServiceBinder) service).getService();
            LocalizedItem book = playerService.getBook();
            chapters = playerService.getChapters();
            chapterIndex = playerService.getChapterIndex();

            // A chapter is loaded only when the service has a book, a chapter list, and an index
            // below the list size.
            if (book != null && chapters != null && chapterIndex < chapters.size()) {
                currentChapter = chapters.get(chapterIndex);
                updatePlayerAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Service异常断开
            playerService = null;
        }
    };

    private void unbindPlayerService() {
        // onServiceDisconnected is not called on a normal unbind, so the reference is cleared
        // here.
        unbindService(serviceConnection);
        playerService = null;
    }

    /**
     * Used by image mode and by the full-screen toggle; showSystemBars undoes it when switching
     * back to text mode.
     */
    private void hideSystemBars() {
        Window window = getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.hide(WindowInsetsCompat.Type.systemBars()); // hide system bars
    }

    private void showSystemBars() {
        Window window = getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.show(WindowInsetsCompat.Type.systemBars()); // show system bars
    }

    private void initViews() {
        controlPanel = findViewById(R.id.control_panel);

        playButton = findViewById(R.id.player_btn_play);
        playButton.setOnClickListener(this);
        // Shown as playing until updatePlayerAll reads the real state from the service.
        playButton.setSelected(true);  // 正在播放的初始化

        repeatButton = findViewById(R.id.player_btn_repeat);
        repeatButton.setOnClickListener(this);

        // 添加角标，绑定到复读按钮
        repeatBadge = BadgeDrawable.create(PlayerActivity.this);
        repeatBadge.setBadgeGravity(Gravity.TOP | Gravity.END);
        // A transparent background means the badge shows only its text, in
        // colorOnSecondaryContainer with black as the fallback.
        repeatBadge.setBackgroundColor(0);
        repeatBadge.setBadgeTextColor(MaterialColors.getColor(PlayerActivity.this,
                com.google.android.material.R.attr.colorOnSecondaryContainer, Color.BLACK));
        repeatButton.post(new Runnable() {
            @Override
            public void run() {
                // 在view做好width尺寸后，绑定角标！
                BadgeUtils.attachBadgeDrawable(repeatBadge, repeatButton);
            }
        });
        // The icon is set first so the badge offsets are in place. The count is then forced so the
        // badge is drawn even if its number already equals the remaining count.
        updateRepeatIcon();
        updateRepeatCount(true);

        // The view with id player_btn_next is kept as previousButton, and onClick sends that id to
        // playPrevious. Likewise, player_btn_stop is kept as nextButton and calls playNext.
        previousButton = findViewById(R.id.player_btn_next);
        previousButton.setOnClickListener(this);

        nextButton = findViewById(R.id.player_btn_stop);
        nextButton.setOnClickListener(this);

        moreButton = findViewById(R.id.player_btn_more);
        moreButton.setOnClickListener(this);

        seekBar = findViewById(R.id.player_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user update the label. Progress is in seconds, so 90 becomes
                // 90000 ms for formatting, and playback itself is not touched until the finger
                // lifts.
                if (fromUser) {
                    // 更新UI
                    currentTimeText.setText(GlobalFunction.formatDuration(progress * 1000L));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStartTrackingTouch");
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch");
                // Seeks once, on release: for example, a thumb at 75 seeks to 75000 ms. Clearing
                // seeking first lets the next handler tick resume moving the thumb.
                seeking = false;
                if (playerService != null) {
                    playerService.seekTo(seekBar.getProgress() * 1000);
                }
            }
        });

        currentTimeText = findViewById(R.id.player_time_elapsed);
        durationText = findViewById(R.id.player_time_total);
    }

    @Override
    @SuppressLint({"RestrictedApi", "NonConstantResourceId"})
    public void onClick(View v) {
        // Buttons are told apart by view id.
        switch (v.getId()) {
            case R.id.player_btn_play: //播放暂停
                if (playerService != null) {
                    // 使用selected状态在布局中设置自动切换图标
                    playButton.setSelected(!playButton.isSelected());
                    if (playButton.isSelected()) {
                        playerService.resumePlayback();
                    } else {
                        playerService.pausePlayback();
                    }
                }
                break;
            case R.id.player_btn_repeat:
                // A new options sheet is created on each tap. When it is dismissed the icon and
                // offsets are refreshed, and the badge is redrawn only if the count changed.
                OptionsSheet optionsSheet = new OptionsSheet();
                optionsSheet.setDismissListener(new OptionsSheet.DismissListener() {
                    @Override
                    public void onDismissed(int target, int value) {
                        Log.d(TAG, "repeat selected mode: " + target + "times: " + value);
                        updateRepeatIcon();
                        updateRepeatCount(false);
                    }
                });
                optionsSheet.show(getSupportFragmentManager(), "RepeatBottomSheet");
                break;
            case R.id.player_btn_next:
                if (playerService != null)  playerService.playPrevious();
                break;
            case R.id.player_btn_stop:
                if (playerService != null)  playerService.playNext();
                break;
            case R.id.player_btn_more: // 更多设置
                // The tag MoreBottomSheet is what PlayerHandler looks up to write the sleep-timer
                // countdown into this sheet.
                PlayerSettingsSheet settingsSheet = new PlayerSettingsSheet();
                settingsSheet.setCallback(moreListener);
                settingsSheet.show(getSupportFragmentManager(), "MoreBottomSheet");
                break;
            default:
                Log.d(TAG, "switch onclick default");
        }
    }

    PlayerSettingsSheet.SettingsListener moreListener = new PlayerSettingsSheet.SettingsListener() {
        @Override
        public void onSliderChanged(int value) {
            // The slider value is scaled to a text-zoom percentage: for example, 12 gives 120%.
            // setupWebView uses the same scale for the stored value.
            webView.getSettings().setTextZoom(value * 10);
        }

        @Override
        public void onSleepTimerSelected(int value) {
            if (playerService != null) {
                // handler更新
                playerService.startSleepTimer(value);
                playbackHandler.sendEmptyMessage(MSG_UPDATE_SLEEP_TIMER);
            }
        }

        @Override
        public void onModeSelected(int item) {
            // The text item maps to text mode 0. Every other item maps to image mode 1.
            int mode = item == R.id.settings_button_once ? 0 : 1;
            switchContentView(mode, true);
        }

        @Override
        public void onBorderSelected(int item) {
            // Whether the page is scrolled is taken from the WebView's current offset, so the new
            // toolbar colour matches the elevation the page already has.
            applyThemeColor(item, webView.getScrollY() > 0);
        }

        @Override
        public void onSpeedChanged(float speed) {
            if (playerService != null) {
                playerService.setPlaybackSpeed(speed);
            }
        }

        @Override
        public void onSheetStarted() {
            // 需要时再更新，没有不更新，省电
            if (playerService != null && playerService.getSleepTimerRemaining() > 0) {
                playbackHandler.sendEmptyMessage(MSG_UPDATE_SLEEP_TIMER);
            }
        }

        @Override
        public void onSheetDismissed() {
        }
    };

    /**
     * One animation instance is shared by all nine control views, so they fade and slide together.
     */
    private void setControlsVisible(int visibility) {
        Animation animation = null;
        if (visibility == View.VISIBLE) {
            if (showAnimation == null) {
                showAnimation = AnimationUtils.loadAnimation(this, R.anim.player_fade_slide_in);
            }
            animation = showAnimation;
        } else {
            if (hideAnimation == null) {
                hideAnimation =  AnimationUtils.loadAnimation(this, R.anim.player_fade_slide_out);
            }
            animation = hideAnimation;
        }

        controlPanel.setVisibility(visibility);
        repeatButton.setVisibility(visibility);
        previousButton.setVisibility(visibility);
        playButton.setVisibility(visibility);
        nextButton.setVisibility(visibility);
        moreButton.setVisibility(visibility);
        seekBar.setVisibility(visibility);
        currentTimeText.setVisibility(visibility);
        durationText.setVisibility(visibility);

        controlPanel.startAnimation(animation);
        repeatButton.startAnimation(animation);
        previousButton.startAnimation(animation);
        playButton.startAnimation(animation);
        nextButton.startAnimation(animation);
        moreButton.startAnimation(animation);
        seekBar.startAnimation(animation);
        currentTimeText.startAnimation(animation);
        durationText.startAnimation(animation);
    }

    private void updateRepeatCount(boolean forced) {
        // A negative repeat amount means endless repeat: the badge shows an infinity sign and the
        // numeric path is skipped.
        if (PlaybackManager.getInstance().getRepeatAmount() < 0) {
            // repeatCount 无限循环
            repeatBadge.setText("∞"); //有文本中心显示
            return ;
        }

        int newCount = PlaybackManager.getInstance().getRemainingRepeat();
        // Negative remaining counts are clamped, so -2 shows as 0.
        if (newCount < 0) {
            newCount = 0;
        }
        // When not forced, an unchanged number is left alone. For example, a badge at 3 with 3
        // remaining does nothing, while 3 to 2 updates the badge and calls RepeatBadgeUpdater.
        if (repeatBadge.getNumber() == newCount && !forced ) return;
        repeatBadge.setNumber(newCount);
        RepeatBadgeUpdater.update(repeatBadge, repeatButton);
    }

    private void updateRepeatIcon() {
        // Play order 1 gets the repeat-once icon with 16 dp by 16 dp badge offsets. Any other
        // order gets the plain repeat icon with 22 dp by 18 dp offsets.
        if (PlaybackManager.getInstance().getPlayOrder() == 1) {
            repeatButton.setImageResource(R.drawable.ic_filled_repeat_once_24);
            repeatBadge.setHorizontalOffset(GlobalFunction.dpToPx(this , 16));
            repeatBadge.setVerticalOffset(GlobalFunction.dpToPx(this , 16));
        } else {
            repeatButton.setImageResource(R.drawable.ic_filled_repeat_24);
            repeatBadge.setHorizontalOffset(GlobalFunction.dpToPx(this , 22));
            repeatBadge.setVerticalOffset(GlobalFunction.dpToPx(this , 18));
        }
    }

    // 状态更新转发广播
    private final BroadcastReceiver playerReceiver = new BroadcastReceiver() { // 通过它更新UI状态的
        @Override
        public void onReceive(Context context, Intent intentToReceive) {
            // Broadcasts that arrive before the service connects or before a chapter is chosen are
            // dropped.
            if (playerService == null || currentChapter == null) return; // 服务未连接或无当前章节时忽略

            // A missing BookID reads as -1, and anything not equal to the current chapter's series
            // id is ignored.
            int bookId = intentToReceive.getIntExtra("BookID", -1);
            if (bookId != currentChapter.getSeriesId()) {
                return;  // 不相关的广播
            }

            // The chapter id is used only in the error dialog text.
            int chapterId = intentToReceive.getIntExtra("ChapterID", -1);
            String action = intentToReceive.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.quarivex.listenbuddha.Action_Player_Update_Repeat_Remain":
                    updateRepeatCount(false);
                    break;
                case "com.quarivex.listenbuddha.Action_Player_Stop_Timer_Up":
                    playButton.setSelected(false); // 暂停播放了
                    break;
                case "com.quarivex.listenbuddha.Action_Big_Error":
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(PlayerActivity.this);
                    builder.setIcon(R.drawable.warn_24px);
                    builder.setTitle(R.string.warning_title);
                    // The chapter id is appended to the localized message: for example, book 12
                    // and chapter 345 add b12c345.
                    builder.setMessage(getResources().getString(R.string.cannot_find_Chapter)
                            + "b" + bookId + "c" + chapterId);
                    builder.setPositiveButton(R.string.bookdetail_button_sure, new DialogInterface.OnClickListener(){
                        @Override public void onClick(DialogInterface dialog,int which){
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
                case "com.quarivex.listenbuddha.Action_Player_Start_Play":
                    // The new index is checked against the chapter list captured at connect time;
                    // -1 or an out-of-range value leaves the screen as it is.
                    int newIndex = intentToReceive.getIntExtra("Intent_key_ChapterBeanIndex", -1);
                    if (newIndex != -1 && chapters != null && newIndex < chapters.size()) {
                        chapterIndex = newIndex;
                        currentChapter = chapters.get(newIndex);
                        updatePlayerAll();
                    }
                    break;
            }
        }
    };

    private void loadContent() {
        if (currentChapter == null) return;

        // Chapters not stored locally are fetched asynchronously and rendered in the callback.
        // Local chapters are read synchronously and also get their saved scroll offset back.
        if (!currentChapter.isGzhDownloaded()) {
            // 从网络来
            Log.d(TAG, "load content from internet");
            BookApi.fetchChapter(currentChapter.getId(), new BookApi.TextCallback() {
                @Override
                public void onError(int code, IOException e) {
                }

                @Override
                public void onSuccess(String text)  {
                    // 页面已销毁则不再加载
                    if (isDestroyed()) {
                        Log.d(TAG, "activity is destroyed");
                        return;
                    }
                    // Null or empty text is not rendered, so the WebView keeps whatever it last
                    // showed.
                    if (text != null && text.length() >= 1) {
                        String html = GlobalFunction.wrapHtml(text);
                        // The asset base URL lets the wrapped HTML load files from the app's
                        // assets folder.
                        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
                    }
                }
            });
        } else {
            // 从本地文件读
            Log.d(TAG, "load content from local");
            File file = new File(currentChapter.getGzhPath());
            String data = GlobalFunction.readFileText(file, "UTF-8");
            String html = GlobalFunction.wrapHtml(data);
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
            // 跳转上次阅读位置
            int scroll = PlaybackManager.getInstance().getScrollPosition(currentChapter.getSeriesId(), currentChapter.getId());
            // Only a positive saved offset causes a jump; 0 leaves the page at the top.
            if (scroll > 0) {
                webView.scrollTo(0, scroll);
            }
        }
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //全部不缓存
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // The stored slider value uses the same times-10 scale as onSliderChanged.
        webSettings.setTextZoom(PlaybackManager.getInstance().getSliderValue() * 10);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page load on a device with a display cutout, JavaScript sets a top
                // padding on the body of 12 dp converted to px. This relies on JavaScript being
                // enabled above.
                if (GlobalFunction.hasDisplayCutout(PlayerActivity.this)) {
                    view.loadUrl("javascript:document.body.style.paddingTop=\"" +  GlobalFunction.dpToPx(PlayerActivity.this,12) + "px\"; void 0");
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every link is loaded in this same WebView, and returning true stops the default
                // handling.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });

        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The first event with a positive scrollY switches to the scrolled style once.
                // Each event back at the top reapplies the flat style and re-arms the flag.
                if (scrollY > 0) {
                    if (!pageScrolled) { // 页面已经滚动了，就不需要再改变颜色
                        pageScrolled = true;
                        updateToolbarStyle(PlaybackManager.getInstance().getBorderSelection(), true);
                    }
                } else {
                    updateToolbarStyle(PlaybackManager.getInstance().getBorderSelection(), false);
                    pageScrolled = false;
                }
            }
        });
    }

    // 定时刷新播放进度和定时停止的剩余时间
    private static class PlayerHandler extends Handler {
        /**
         * The weak reference keeps the self-reposting messages from holding the activity in
         * memory. When it is gone, handleMessage returns and the loop stops.
         */
        private final WeakReference<PlayerActivity> activityRef;

        public PlayerHandler(Looper looper, PlayerActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerActivity activity = activityRef.get();
            if (activity == null) return;

            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    activity.updateProgress();
                    // Progress polling always queues the next tick, whether or not a service is
                    // bound.
                    sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                    break;
                case MSG_UPDATE_SLEEP_TIMER:
                    PlayerSettingsSheet sheet = (PlayerSettingsSheet) activity.getSupportFragmentManager().findFragmentByTag("MoreBottomSheet");
                    // Polling continues only while the sheet is found and both checks pass.
                    // Otherwise it stops until onSleepTimerSelected or onSheetStarted posts again.
                    if (sheet != null && sheet.isAdded() && sheet.isVisible()) {
                        // A positive remaining time is shown as a duration. Zero or less shows the
                        // cancel label, and polling continues while the sheet is visible.
                        long remaining = activity.playerService.getSleepTimerRemaining();
                        if (remaining > 0) {
                            sheet.setValueText(GlobalFunction.formatDuration(remaining));
                        } else {
                            sheet.setValueRes(R.string.cancel);
                        }
                        sendEmptyMessageDelayed(MSG_UPDATE_SLEEP_TIMER, 1000);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Border items 1 to 3 pick the purple, green and gray theme colours. Any other value uses the
     * theme's colorSurface, with white as the fallback.
     */
    public void applyThemeColor(int item, boolean scrolled) {
        int color;
        if (item == 1) {
            color = ContextCompat.getColor(this, R.color.purple_theme);
        } else if (item == 2) {
            color = ContextCompat.getColor(this, R.color.green_theme);
        } else if (item == 3) {
            color = ContextCompat.getColor(this, R.color.gray_theme);
        } else {
            color = MaterialColors.getColor(this,
                    com.google.android.material.R.attr.colorSurface, Color.WHITE);
        }
        backgroundView.setBackgroundColor(color); // for image style
        // The control panel gets the colour composited with the elevation overlay for 4 dp, which
        // the library applies only when the theme enables elevation overlays. The page areas keep
        // the plain colour.
        int barColor = new ElevationOverlayProvider(this).compositeOverlay(color, 4); // for toolbar
        controlPanel.setBackgroundColor(barColor);
        webView.setBackgroundColor(color);
        updateToolbarStyle(item, scrolled);
    }

    /**
     * A MaterialShapeDrawable with an elevation overlay lets the surface-coloured toolbar tint
     * itself as its elevation changes.
     */
    public void setToolbarBackground(ColorStateList colorStateList) { // MD3
        MaterialShapeDrawable drawable = new MaterialShapeDrawable();
        drawable.setFillColor(colorStateList);
        drawable.initializeElevationOverlay(toolbar.getContext());
        toolbar.setBackground(drawable);
    }

    /**
     * For items 1 to 3, the scrolled style uses the overlaid colour with 4 dp elevation and the
     * flat style uses the plain colour with none. The default item keeps a surface drawable and
     * only changes elevation.
     */
    public void updateToolbarStyle(int item, boolean scrolled) {
        int color;
        if (item == 1) {
            color = ContextCompat.getColor(this, R.color.purple_theme);
            if (scrolled) {
                color = new ElevationOverlayProvider(this).compositeOverlay(color, 4);
                toolbar.setBackgroundColor(color);
                toolbar.setElevation(4.0f); // 阴影
            } else {
                toolbar.setBackgroundColor(color);
                toolbar.setElevation(0.0f); // 无阴影
            }
        } else if (item == 2) {
            color = ContextCompat.getColor(this, R.color.green_theme);
            if (scrolled) {
                color = new ElevationOverlayProvider(this).compositeOverlay(color, 4);
                toolbar.setBackgroundColor(color);
                toolbar.setElevation(4.0f); // 阴影
            } else {
                toolbar.setBackgroundColor(color);
                toolbar.setElevation(0.0f); // 无阴影
            }
        } else if (item == 3) {
            color = ContextCompat.getColor(this, R.color.gray_theme);
            if (scrolled) {
                color = new ElevationOverlayProvider(this).compositeOverlay(color, 4);
                toolbar.setBackgroundColor(color);
                toolbar.setElevation(4.0f); // 阴影
            } else {
                toolbar.setBackgroundColor(color);
                toolbar.setElevation(0.0f); // 无阴影
            }
        } else {
            ColorStateList defaultList =
                    MaterialColors.getColorStateList(this,
                            com.google.android.material.R.attr.colorSurface,
                            ColorStateList.valueOf(Color.WHITE));
            setToolbarBackground(defaultList);
            if (scrolled) {
                toolbar.setElevation(4.0f); // 阴影
            } else {
                toolbar.setElevation(0.0f); // 无阴影
            }
        }
    }

    /**
     * Mode 0 shows the text page, toolbar and background and brings the system bars back. Any
     * other mode shows the image pager and hides the system bars. The fades run only when anim is
     * true, as in a user's mode change.
     */
    public void switchContentView(int mode, boolean anim) {
        // 根据选择，将ImageView和WebView互换
        if (mode == 0) { // 文字模式 0
            if (anim) {
                webView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.player_fade_in));
                toolbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.player_fade_in));
                backgroundView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.player_fade_in));
                viewPager.startAnimation(AnimationUtils.loadAnimation(this, R.anim.player_fade_out));
            }
            webView.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            backgroundView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.INVISIBLE);
            showSystemBars();
        } else {  // 图片模式 1
            if (anim) {
                webView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.player_fade_out));
                toolbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.player_fade_out));
                backgroundView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.player_fade_out));
                viewPager.startAnimation(AnimationUtils.loadAnimation(this, R.anim.player_fade_in));
            }
            webView.setVisibility(View.INVISIBLE);
            toolbar.setVisibility(View.INVISIBLE);
            backgroundView.setVisibility(View.INVISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            hideSystemBars();
        }
    }
}
