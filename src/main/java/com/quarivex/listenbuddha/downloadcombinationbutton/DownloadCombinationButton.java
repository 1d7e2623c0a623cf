/*
 * A download control that stacks a download button, a progress ring, a downloaded icon and a
 * playing icon from one inflated layout, and shows one of them for each ButtonState. setState
 * switches visibility, runs fade animations on the download-to-progress and progress-to-done
 * steps, and starts or stops the playing icon's animation. Clicks on the download button and the
 * progress ring reach a single listener, which receives this view as the source. Progress reads
 * and writes go straight to the inner progress ring.
 */
package com.quarivex.listenbuddha.downloadcombinationbutton;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.base.App;

public class DownloadCombinationButton extends FrameLayout {
    private final ImageButton downloadButton;
    private final AppleLikeProgressButton progressButton;
    private final ImageView downloadedIcon;
    private final ImageView playingIcon;
    /**
     * Stays null when the playing icon's drawable is not Animatable; every use checks for that.
     */
    private Animatable playingAnimation;
    /**
     * Kept here instead of being handed to FrameLayout, so only the forwarded inner-button clicks
     * reach it.
     */
    private OnClickListener clickListener;

    /**
     * Because setState ignores an unchanged value, the first setState(SELFINVISIBLE) does nothing.
     * The layouts give the look of SELFINVISIBLE until a different state is set.
     */
    private ButtonState state = ButtonState.SELFINVISIBLE;

    public DownloadCombinationButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation must finish before the findViewById calls below, since those children come
        // from this layout.
        LayoutInflater.from(context).inflate(R.layout.download_combination_button, this, true);

        downloadButton = findViewById(R.id.download);
        progressButton = findViewById(R.id.progress);
        downloadedIcon = findViewById(R.id.done);
        playingIcon = findViewById(R.id.playing);

        // Forwards clicks on the inner buttons to the listener, with this view as the source
        OnClickListener superCallOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(DownloadCombinationButton.this);
                }
            }
        };

        downloadButton.setOnClickListener(superCallOnClickListener);
        progressButton.setOnClickListener(superCallOnClickListener);

        // Only the drawable present at inflation is captured; later calls control that one object.
        Drawable d = playingIcon.getDrawable();
        if (d instanceof Animatable) {
            playingAnimation = (Animatable) d;
        }
    }

    public float getProgress() {
        return progressButton.getProgress();
    }

    public ButtonState getState() {
        return state;
    }

    /**
     * Replaces the frame's own click handling: the listener is stored and called only through the
     * forwarding listener on the two inner buttons.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public void setProgress(float progress) {
        progressButton.setProgress(progress);
    }

    /**
     * Every branch sets all four children explicitly, so the result depends only on the new state
     * and not on the one before. A null value passes the inequality check and then throws
     * NullPointerException at the switch.
     */
    public void setState(ButtonState value) {
        if (this.state != value) {
            this.state = value;

            switch (value) {
                case DOWNLOAD:
                    setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.VISIBLE);
                    progressButton.setVisibility(View.INVISIBLE);
                    downloadedIcon.setVisibility(View.INVISIBLE);
                    playingIcon.setVisibility(View.INVISIBLE);
                    if (playingAnimation != null) {
                        playingAnimation.stop();
                    }
                    break;
                case DOWNLOADING:
                    setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.INVISIBLE);
                    // The view is already INVISIBLE, but its parent still draws a child while an
                    // animation runs, so the fade-out plays before it disappears.
                    downloadButton.startAnimation(AnimationUtils.loadAnimation(App.getInstance(), R.anim.fadeout));
                    progressButton.setVisibility(View.VISIBLE);
                    progressButton.startAnimation(AnimationUtils.loadAnimation(App.getInstance(), R.anim.fadein));
                    downloadedIcon.setVisibility(View.INVISIBLE);
                    playingIcon.setVisibility(View.INVISIBLE);
                    if (playingAnimation != null) {
                        playingAnimation.stop();
                    }
                    break;
                case DOWNLOADED:
                    setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.INVISIBLE);
                    progressButton.setVisibility(View.INVISIBLE);
                    // The progress ring fades out as the downloaded icon fades in, matching the
                    // DOWNLOADING transition.
                    progressButton.startAnimation(AnimationUtils.loadAnimation(App.getInstance(), R.anim.fadeout));
                    downloadedIcon.setVisibility(View.VISIBLE);
                    downloadedIcon.startAnimation(AnimationUtils.loadAnimation(App.getInstance(), R.anim.fadein));
                    playingIcon.setVisibility(View.INVISIBLE);
                    if (playingAnimation != null) {
                        playingAnimation.stop();
                    }
                    break;
                // Only this state starts the playing animation; each other branch stops it so it
                // does not keep running unseen.
                case PLAYING:
                    setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.INVISIBLE);
                    progressButton.setVisibility(View.INVISIBLE);
                    downloadedIcon.setVisibility(View.INVISIBLE);
                    playingIcon.setVisibility(View.VISIBLE);
                    if (playingAnimation != null) {
                        playingAnimation.start();
                    }
                    break;
                case SELFINVISIBLE:
                    // Hiding the frame hides all its children, whatever visibility the children
                    // are given below.
                    setVisibility(View.INVISIBLE);
                    downloadButton.setVisibility(View.INVISIBLE);
                    progressButton.setVisibility(View.INVISIBLE);
                    downloadedIcon.setVisibility(View.INVISIBLE);
                    playingIcon.setVisibility(View.VISIBLE);
                    if (playingAnimation != null) {
                        playingAnimation.stop();
                    }
                    break;
            }
        }
    }

    /**
     * The five looks setState can apply; SELFINVISIBLE hides the whole control.
     */
    public enum ButtonState {
        DOWNLOAD,
        DOWNLOADING,
        DOWNLOADED,
        PLAYING,
        SELFINVISIBLE
    }
}
