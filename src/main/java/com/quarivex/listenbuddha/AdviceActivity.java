/*
 * Feedback screen. onCreate shows any reply stored in the "preferencesetting" preferences and
 * clears HaveNewReply. The submit button sends the typed text through BookApi.sendAdvice and is
 * disabled on send. Only the error callback re-enables it, along with showing a failure dialog.
 * Success sets ShouldCheckReply and shows a confirmation dialog, leaving the button disabled.
 */
package com.quarivex.listenbuddha;

import app.base.BaseActivity;
import app.book.net.BookApi;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;

import java.io.IOException;

public class AdviceActivity extends BaseActivity implements View.OnClickListener {

    private EditText adviceInput;
    private Button submitButton;

    @Override
    public void onClick(View view) {
        String advice = adviceInput.getText().toString();
        // Empty text sends nothing and leaves the button enabled.
        if (TextUtils.isEmpty(advice)) {
            return;
        }

        // Disabling before the request starts stops a second tap from sending the same text twice.
        submitButton.setEnabled(false);

        InputMethodManager inputManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        // The parameter is reused for the decor view so the keyboard is hidden using the window's
        // token, whichever view was clicked.
        view = this.getWindow().getDecorView();
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        BookApi.sendAdvice(advice, new BookApi.TextCallback() {
            @Override
            public void onError(int code, IOException error) {

                // The callback can arrive after the activity is gone, and a dialog needs a live
                // activity, so it stops here without re-enabling the button.
                if (AdviceActivity.this.isDestroyed()) {
                    Log.d("AdviceActivity", "activity is destroyed");
                    return;
                }

                AdviceActivity.this.submitButton.setEnabled(true);

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AdviceActivity.this);
                builder.setIcon(R.drawable.ic_advice_failed);
                builder.setTitle(R.string.advice_failed_title);
                builder.setMessage(R.string.advice_failed_message);
                builder.setPositiveButton(R.string.common_ok, null);
                builder.create().show();
            }

            @Override
            public void onSuccess(String response) {
                // The flag is written before the destroyed check, so a successful send is recorded
                // even when no dialog can be shown.
                SharedPreferences.Editor editor = AdviceActivity.this.getSharedPreferences("preferencesetting", MODE_PRIVATE).edit();
                editor.putBoolean("ShouldCheckReply", true);
                editor.apply();

                if (AdviceActivity.this.isDestroyed()) {
                    Log.d("AdviceActivity", "activity is destroyed");
                    return;
                }

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AdviceActivity.this);
                builder.setIcon(R.drawable.ic_advice_sent);
                builder.setTitle(R.string.advice_sent_title);
                builder.setMessage(R.string.advice_sent_message);
                builder.setPositiveButton(R.string.common_ok, null);
                builder.create().show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_advice);
        MaterialToolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        TextView replyView = this.findViewById(R.id.advice_reply);
        adviceInput = this.findViewById(R.id.advice_input);
        submitButton = this.findViewById(R.id.button_submit_advice);
        SharedPreferences preferences = this.getSharedPreferences("preferencesetting", MODE_PRIVATE);
        // The reply view keeps its layout visibility unless the key exists. An empty stored reply
        // still makes it visible, just with no text.
        if (preferences.contains("AdviceReply")) {
            replyView.setVisibility(View.VISIBLE);
            String reply = preferences.getString("AdviceReply", "");
            replyView.setText(reply);
        }
        // HaveNewReply is cleared on every onCreate, whether or not a reply is stored.
        preferences.edit().putBoolean("HaveNewReply", false).apply();
        submitButton.setOnClickListener(this);
    }
}
