// Stand-in for ProgressFrameLayout of com.vlonjatg.progressactivity (not served by the registry):
// a FrameLayout whose children are the content, with a loading state (a progress bar) and an
// error state (icon, title, message, button) built in code.
package com.vlonjatg.progressactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ProgressFrameLayout extends FrameLayout {
    private static final int CONTENT = 0, LOADING = 1, ERROR = 2;

    private final List<View> contentViews = new ArrayList<>();
    private ProgressBar loadingView;
    private LinearLayout errorView;
    private ImageView errorImage;
    private TextView errorTitle, errorMessage;
    private Button errorButton;
    private int state = CONTENT;

    public ProgressFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to FrameLayout; none of the library's own styling attributes for
     * the loading, empty and error states are read.
     */
    public ProgressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child != loadingView && child != errorView) {
            contentViews.add(child);
        }
    }

    public void showContent() {
        switchState(CONTENT);
    }

    public void showLoading() {
        // The state views are made on first use rather than at construction, and this layout
        // offers no empty state as the library does.
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        switchState(LOADING);
    }

    public void showError(int icon, String title, String message, String buttonText, OnClickListener listener) {
        if (errorView == null) {
            Context c = getContext();
            errorView = new LinearLayout(c);
            errorView.setOrientation(LinearLayout.VERTICAL);
            errorView.setGravity(Gravity.CENTER);
            errorImage = new ImageView(c);
            errorTitle = new TextView(c);
            errorTitle.setTextSize(18);
            errorMessage = new TextView(c);
            errorMessage.setGravity(Gravity.CENTER);
            errorButton = new Button(c);
            errorView.addView(errorImage);
            errorView.addView(errorTitle);
            errorView.addView(errorMessage);
            errorView.addView(errorButton);
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        errorImage.setImageResource(icon);
        errorTitle.setText(title);
        errorMessage.setText(message);
        errorButton.setText(buttonText);
        errorButton.setOnClickListener(listener);
        switchState(ERROR);
    }

    /** Changes the error button's text, e.g. to show an upgrade's progress. */
    public void setUpgradeButtonText(String text) {
        if (errorButton != null) {
            errorButton.setText(text);
        }
    }

    public boolean isContent() {
        return state == CONTENT;
    }

    public boolean isError() {
        return state == ERROR;
    }

    private void switchState(int newState) {
        state = newState;
        for (View v : contentViews) {
            v.setVisibility(newState == CONTENT ? VISIBLE : GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(newState == LOADING ? VISIBLE : GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(newState == ERROR ? VISIBLE : GONE);
        }
    }
}
