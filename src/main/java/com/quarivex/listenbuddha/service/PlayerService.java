/*
 * Plays the chapters of one book through a single MediaPlayer in a foreground service.
 * onStartCommand takes the book, chapter list, index and an optional start position. prepareSource
 * then loads the downloaded file or the remote URL and prepares it asynchronously. onPrepared
 * requests audio focus, seeks, starts and broadcasts, and onCompletion uses play order and repeat
 * counts from PlaybackManager to replay, advance or stop. A handler saves progress every ten
 * seconds and fires the sleep timer, a local receiver reacts to deleted books and chapters, and
 * onError retries before giving up. Bound clients control playback through the binder; all of this
 * shares the book, chapter, list, index and player fields.
 */
package com.quarivex.listenbuddha.service;

import app.model.LocalizedItem;
import app.model.Track;

import playback.PlaybackManager;

import download.NotificationChannelFactory;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.player.PlayerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PlayerService extends Service
        implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {
    /**
     * Only deletions that concern the loaded book are handled, and only while the playlist and
     * index are valid.
     */
    private final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (book == null || chapter == null
                    || chapters == null || chapterIndex >= chapters.size()) {
                return;
            }
            int bookId = intent.getIntExtra("BookID", -1);
            if (bookId != book.getId()) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Deleting the loaded book resets the player to idle and clears the playlist, so later
            // controls return early.
            if (action.equals("com.quarivex.listenbuddha.Action_Delete_Local_Book")) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                clearPlaylist();
            }
            else if (action.equals("com.quarivex.listenbuddha.Action_Delete_Local_Chapter")) {
                int chapterId = intent.getIntExtra("ChapterID", -1);
                // Deleting the chapter now loaded does the same; deleting any other chapter only
                // removes it from the list.
                if (chapter.getId() == chapterId) {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    clearPlaylist();
                }
                else {
                    // This local index hides the field, hence the qualified
                    // PlayerService.this.chapterIndex below.
                    int chapterIndex = findChapterIndex(chapterId);
                    if (chapterIndex >= 0 && chapterIndex < chapters.size()) {
                        chapters.remove(chapterIndex);
                        // Keeps the index on the same chapter. If index 3 is loaded and index 1 is
                        // deleted, the list shifts left and the index becomes 2. Removing a later
                        // chapter needs no change.
                        if (chapterIndex < PlayerService.this.chapterIndex) {
                            PlayerService.this.chapterIndex--;
                        }
                    }
                }
            }
        }
    };

    /**
     * Runs every ten seconds from the handler, but saves only while playing, so a paused position
     * is not written again.
     */
    private void saveProgress() {
        if (mediaPlayer == null) {
            return;
        }
        if (!mediaPlayer.isPlaying()) {
            return;
        }
        PlaybackManager.getInstance().saveProgress(
                book.getId(),
                chapter.getId(),
                mediaPlayer.getCurrentPosition());
    }

    /**
     * Sets the current chapter as data source, prepares it asynchronously
     * and shows the foreground notification.
     * @param resetSpecial reset the player before setting the data source.
     */
    private void prepareSource(boolean resetSpecial) {
        if (mediaPlayer == null || chapters == null
                || book == null || chapter == null) {
            return;
        }
        // A player that already has a source must go back to idle before setDataSource; right
        // after createPlayer the player is already idle, so callers pass false.
        if (resetSpecial) {
            mediaPlayer.reset();
        }
        try {
            // A downloaded chapter plays its local file; otherwise getChapterUrl is used as the
            // source. localSource decides how onCompletion behaves.
            if (chapter.isMp3Downloaded()) {
                localSource = true;
                mediaPlayer.setDataSource(chapter.getMp3Path());
            } else {
                localSource = false;
                mediaPlayer.setDataSource(chapter.getChapterUrl());
            }
            // Completion arrives in onPrepared; errors during preparation come through onError.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // IOException & IllegalArgumentException while setDataSource
            // IllegalStateException while prepareAsync
            e.printStackTrace();
        }

        // The notification is shown even when setting the source threw, because the exception is
        // only printed.
        showForegroundNotification();
    }

    private final AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // AUDIOFOCUS_LOSS has no break and falls into the transient case, so a permanent loss
            // also pauses and marks playback for resume.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.d("PlayService", "AUDIOFOCUS_GAIN");
                    // Playback resumes on regain only if a loss paused it; volume returns to full
                    // in either case, which undoes a duck.
                    if (resumeAfterFocusGain) {
                        resumePlayback();
                        resumeAfterFocusGain = false;
                    }
                    setVolume(1.0f);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.d("PlayService", "AUDIOFOCUS_LOSS do same thing with transient");
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.d("PlayService", "AUDIOFOCUS_LOSS_TRANSIENT");
                    if (isPlaying()) {
                        pausePlayback();
                        resumeAfterFocusGain = true;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.d("PlayService", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    // A duckable loss lowers both channels to 10% instead of pausing.
                    setVolume(0.1f);
                    break;
                default:
                    break;
            }
        }
    };

    private AudioManager audioManager;
    /**
     * Static, so the channel is created once per process; below Android O this step is skipped.
     */
    private static NotificationChannel notificationChannel;
    private void showForegroundNotification() {
        if (chapters == null  || book == null || chapter == null) {
            return;
        }
        if (notificationChannel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = NotificationChannelFactory.create(
                    "com.quarivex.listenbuddha.channelone", "CHANNEL ONE",
                    NotificationManager.IMPORTANCE_LOW /* not sound, not heads-up */
            );
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(notificationChannel);
        }
        // Tapping the notification opens the player screen; with request code 0 and
        // FLAG_UPDATE_CURRENT the same PendingIntent is reused and updated.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                new Intent(this, PlayerActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(chapter.getTitle())
                .setContentText(book.getBestName())
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("com.quarivex.listenbuddha.channelone");
        }
        Log.d("PlayService", "startForegroundService");
        // Fixed id 7, so each call replaces the one notification; stopForeground(true) removes it
        // again.
        startForeground(7, builder.build());
    }

    private void stopForegroundNotification() {
        stopForeground(true);
    }

    private void stopOnSleepTimer() {
        if (mediaPlayer == null) {
            return;
        }
        // Pausing keeps the position, so the listener can resume where the timer stopped.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            // don't forgot it, make service back to idle
            mediaPlayer.reset();
        }
        broadcastStopTimerUp();
    }

    private void broadcastStartPlay() {
        Intent intent = new Intent("com.quarivex.listenbuddha.Action_Player_Start_Play");
        intent.putExtra("BookID", chapter.getSeriesId());
        intent.putExtra("ChapterID", chapter.getId());
        // The index lets listeners find the row in their own copy of the list.
        intent.putExtra("Intent_key_ChapterBeanIndex", chapterIndex);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Also leaves foreground state; the player itself is kept. With no chapter (a deletion cleared
     * the playlist) only the foreground state is left.
     */
    private void broadcastStopTimerUp() {
        if (chapter == null) {
            stopForegroundNotification();
            return;
        }
        Intent intent = new Intent("com.quarivex.listenbuddha.Action_Player_Stop_Timer_Up");
        intent.putExtra("BookID", chapter.getSeriesId());
        intent.putExtra("ChapterID", chapter.getId());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        stopForegroundNotification();
    }

    private void broadcastRepeatUpdate() {
        Intent intent = new Intent("com.quarivex.listenbuddha.Action_Player_Update_Repeat_Remain");
        intent.putExtra("BookID", chapter.getSeriesId());
        intent.putExtra("ChapterID", chapter.getId());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Reached after 3 errors in a row. The player is released, so the next onStartCommand
     * creates a new one.
     */
    private void broadcastBigError() {
        Intent intent = new Intent("com.quarivex.listenbuddha.Action_Big_Error");
        intent.putExtra("BookID", chapter.getSeriesId());
        intent.putExtra("ChapterID", chapter.getId());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        stopForegroundNotification();
        releasePlayer();
    }

    private void clearPlaylist() {
        // With these fields cleared, the guards in the controls fail and isPlaylistFinished
        // reports true until the next start command.
        chapterIndex = 0;
        book = null;
        chapter = null;
        chapters = null;
    }

    private void releasePlayer() {
        if (mediaPlayer == null) {
            return;
        }
        // The field is set to null, so later calls see no player and onStartCommand creates a new
        // one.
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Linear search by chapter id; returns -1 when there is no list or no match.
     */
    private int findChapterIndex(int chapterId) {
        if (chapters == null) {
            return -1;
        }
        int idx = 0;
        for (Track each : (ArrayList<Track>)chapters) {
            if (each.getId() == chapterId) {
                return idx;
            }
            idx++;
        }
        return -1;
    }

    private void createPlayer() {
        mediaPlayer = new MediaPlayer();

        // Media usage with music content, plus legacy STREAM_MUSIC, which is the stream passed to
        // requestAudioFocus.
        AudioAttributes.Builder b = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
        b.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setAudioAttributes(b.build());

        // No seek-complete or info listener is set on this player, so onSeekComplete and onInfo
        // are not called for it.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // A partial wake lock keeps the CPU running during playback with the screen off.
        mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
    }

    public boolean isPlaylistFinished() {
        // Also true when the index has moved past the end, for example after deletions shrink the
        // list.
        return chapters == null || chapterIndex >= chapters.size();
    }

    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        }
        return mediaPlayer.isPlaying();
    }

    private boolean localSource = true;
    public boolean isLocalSource() {
        return localSource;
    }

    public void pausePlayback() {
        if (mediaPlayer == null || chapters == null
                || book == null || chapter == null) {
            return;
        }
        try {
            mediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumePlayback() {
        if (mediaPlayer == null || mediaPlayer.isPlaying()
                || chapters == null || book == null || chapter == null) {
            return;
        }
        try {
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps around: with 5 chapters, next from index 4 goes to 0. The player is always reset
     * before the new source.
     */
    public void playNext() {
        if (chapters == null || chapters.size() < 1) {
            return;
        }
        chapterIndex++;
        if (chapterIndex >= chapters.size()) {
            chapterIndex = 0;
        }
        chapter = (Track)chapters.get(chapterIndex);
        prepareSource(true);
    }

    public void playPrevious() {
        if (chapters == null || chapters.size() < 1) {
            return;
        }
        // Previous from index 0 goes to the last chapter, size minus one.
        chapterIndex--;
        if (chapterIndex < 0) {
            chapterIndex = chapters.size() -1;
        }
        chapter = (Track)chapters.get(chapterIndex);
        prepareSource(true);
    }

    public void seekTo(int msec) {
        // Seeks only while playing; a paused player ignores the request.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }
        try {
            mediaPlayer.seekTo(msec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlaybackSpeed(float speed) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
    }

    /**
     * Static, with a weak reference, so delayed messages do not keep a destroyed service alive;
     * messages that arrive after the service is collected are dropped.
     */
    private static final class PlaybackHandler extends Handler {
        private final WeakReference serviceRef;

        public PlaybackHandler(Looper looper, PlayerService service) {
            super(looper);
            this.serviceRef = new WeakReference(service);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerService service = (PlayerService)this.serviceRef.get();
            if (service == null) {
                return;
            }
            switch (msg.what) {
                // Message 0 saves progress and schedules itself again, so the ten-second cycle
                // started in onCreate repeats for the service's lifetime.
                case 0:
                    service.saveProgress();
                    sendEmptyMessageDelayed(0, 10000);
                    return;
                // Message 1 is the sleep timer's end; clearing sleepTimerEnd first makes the
                // remaining time read -1.
                case 1:
                    service.sleepTimerEnd = -1;
                    service.stopOnSleepTimer();
                    return;
                default:
                    super.handleMessage(msg);
            }
        }
    };
    private PlaybackHandler playbackHandler;
    /**
     * Uptime millisecond at which the sleep timer fires, or -1 when no timer is set.
     */
    private long sleepTimerEnd = -1;
    public void startSleepTimer(int min) {
        // A running timer is cancelled first, so passing 0 or a negative value only cancels.
        if (sleepTimerEnd >= 0) {
            playbackHandler.removeMessages(1);
            sleepTimerEnd = -1;
        }
        if (min <= 0) {
            return;
        }
        // Uses the uptime clock, which sendEmptyMessageAtTime expects: 30 minutes adds 1,800,000
        // ms, and the 1000L keeps the product a long.
        sleepTimerEnd = SystemClock.uptimeMillis() + min * 60 * 1000L;
        playbackHandler.sendEmptyMessageAtTime(1, sleepTimerEnd);
    }

    // 0.0f - 1.0f
    public void setVolume(float volume) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setVolume(volume, volume);
    }

    public class PlayerServiceBinder extends Binder {
        public PlayerServiceBinder() {
        }

        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    private final PlayerServiceBinder binder = new PlayerServiceBinder();
    private LocalizedItem book;
    private Track chapter = null;
    private int chapterIndex;
    private ArrayList chapters;
    private MediaPlayer mediaPlayer = null;
    /**
     * Start position in ms from the start intent, -1 for none; it is set to -1 after a seek.
     */
    private int seekPosition;
    /**
     * Set when a focus loss paused playback, so a later gain resumes it.
     */
    private boolean resumeAfterFocusGain = false;

    public PlayerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter intentFilter = new IntentFilter("com.quarivex.listenbuddha.Action_Delete_Local_Book");
        intentFilter.addAction("com.quarivex.listenbuddha.Action_Delete_Local_Chapter");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.deleteReceiver, intentFilter);

        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The handler runs on the main looper, and the first progress save happens ten seconds
        // after creation.
        playbackHandler = new PlaybackHandler(getMainLooper(), this);
        playbackHandler.sendEmptyMessageDelayed(0, 1000 * 10);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.deleteReceiver);
        stopForegroundNotification();
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    public LocalizedItem getBook() {
        return book;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public ArrayList getChapters() {
        return chapters;
    }

    /**
     * Returns -1 whenever the player is not playing, paused included.
     */
    public int getDuration() {
        return (this.mediaPlayer == null) ? -1 :
                (!this.mediaPlayer.isPlaying()) ? -1 :
                this.mediaPlayer.getDuration();
    }

    public int getPlayingChapterId(int bookId) {
        // Reports the chapter id only while playing and only for the matching book; otherwise it
        // returns -1.
        return (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()
                || bookId != this.book.getId()) ?
                -1 : this.chapter.getId();
    }

    public int getCurrentPosition() {
        return (this.mediaPlayer == null) ? -1 :
                (!this.mediaPlayer.isPlaying()) ? -1 :
                        this.mediaPlayer.getCurrentPosition();
    }

    /**
     * Milliseconds left on the sleep timer, or -1 when none is set.
     */
    public long getSleepTimerRemaining() {
        if (sleepTimerEnd < 0) {
            return -1;
        }
        return sleepTimerEnd - SystemClock.uptimeMillis();
    }

    private static final String TAG = "PlayService";
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Focus is requested on each prepare, but the result is only logged and playback starts
        // regardless.
        int focus = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        Log.d(TAG, "onPrepared status:" + focus);

        // Seeks only to a position above 5 ms that is more than 5 ms before the end: 120000 in a
        // 600000 ms chapter seeks, while 3 or -1 do not.
        if (seekPosition > 5
                && seekPosition +5 < mp.getDuration()) {
            mp.seekTo(seekPosition);
            seekPosition = -1;
        }
        mp.start();
        // The speed from PlaybackManager is applied right after start, so each newly prepared
        // chapter gets it.
        mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(PlaybackManager.getInstance().getSpeed()));
        // A successful prepare resets the error streak counted in onError.
        errorCount = 0;
        broadcastStartPlay();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.d(TAG, "onSeekComplete");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion");
        // A cleared playlist means a deletion happened, so completion does nothing.
        if (chapters == null) {
            return;
        }
        // Streamed chapters never repeat or advance; their completion is treated like the sleep
        // timer ending, which leaves foreground.
        if (!localSource) {
            broadcastStopTimerUp();
            return;
        }
        int repeatCount = PlaybackManager.getInstance().getRepeatAmount();
        // play mode 0 replays the current chapter, any other mode moves on to the next one
        if (PlaybackManager.getInstance().getPlayOrder() == 0) {
            // A negative repeat amount replays the chapter with no limit.
            if (repeatCount < 0) {
                mp.start();
                return;
            }
            // Each completion uses up one repeat and broadcasts the new count; the chapter
            // restarts while repeats remain, otherwise playback stops.
            PlaybackManager.getInstance().consumeRepeat();
            broadcastRepeatUpdate();
            if (PlaybackManager.getInstance().getRemainingRepeat() > 0) {
                mp.start();
            }
            else {
                broadcastStopTimerUp();
            }
        }
        else {
            // In other orders, repeats are counted only when the last chapter ends. With 4
            // chapters, finishing index 3 uses one repeat: if none remain playback stops,
            // otherwise playNext wraps to index 0. A negative amount never counts and keeps
            // wrapping.
            if (repeatCount >= 0
                    && chapterIndex + 1 >= chapters.size()) {
                PlaybackManager.getInstance().consumeRepeat();
                broadcastRepeatUpdate();
                if (PlaybackManager.getInstance().getRemainingRepeat() <= 0) {
                    broadcastStopTimerUp();
                    return;
                }
            }
            playNext();
        }
    }
    private int errorCount = 0;
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onError what:" + what + " extra:" + extra);
        // The same chapter is prepared again, up to 3 errors in a row; the third gives the big
        // error. When the media server dies, the player is recreated first.
        if (++errorCount >= 3) {
            errorCount = 0;
            broadcastBigError();
            return true;
        }
        // Errors one and two land here; after the server died the old player is unusable, so a new
        // one is built before the retry.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            releasePlayer();
            createPlayer();
        }
        // Returning true marks the error as handled, which keeps MediaPlayer from calling
        // onCompletion for it.
        prepareSource(true);
        return true;
    }
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onInfo what:" + what + " extra:" + extra);
        return false;   // true mean you handle this message
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Fields are overwritten before validation, so an invalid intent still replaces the
        // playlist state. It does not touch the player. A restart of the sticky service after its
        // process was killed brings no intent, and nothing to play.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        book = intent.getParcelableExtra("Intent_Key_BookBean");
        chapters = intent.getParcelableArrayListExtra("Intent_Key_Chapters");
        chapterIndex = intent.getIntExtra("Intent_key_ChapterBeanIndex", 0);
        seekPosition = intent.getIntExtra("Intent_Key_SpecificProgress", -1);
        // An index past the end, or a missing book or list, returns here, leaving the previous
        // chapter and player as they were.
        if (book == null || chapters == null
                || chapterIndex >= chapters.size()) {
            return super.onStartCommand(intent, flags, startId);
        }
        Track preChapter = chapter;
        chapter = (Track)chapters.get(chapterIndex);

        // The same chapter, by series and id, is not prepared again; a paused player resumes, and
        // the new start position is not applied now.
        if (preChapter != null && preChapter.getSeriesId() == chapter.getSeriesId()
                && preChapter.getId() == chapter.getId()) {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                resumePlayback();
            }
            return super.onStartCommand(intent, flags, startId);
        }
        // A different chapter resets PlaybackManager before its source is prepared.
        PlaybackManager.getInstance().reset();
        // The first start builds the player, which is already idle, so no reset is needed before
        // the source.
        if (mediaPlayer == null)  {
            createPlayer();
            prepareSource(false);
        } else {
            prepareSource(true);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
