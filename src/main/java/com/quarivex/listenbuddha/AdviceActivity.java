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
        if (TextUtils.isEmpty(advice)) {
            return;
        }

        submitButton.setEnabled(false);

        InputMethodManager inputManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the window's decor view, not through the clicked button.
        view = this.getWindow().getDecorView();
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        BookApi.sendAdvice(advice, new BookApi.TextCallback() {
            @Override
            public void onError(int code, IOException error) {

                // The reply may arrive after the screen is gone. A dialog needs a live activity,
                // so it returns early.
                if (AdviceActivity.this.isDestroyed()) {
                    Log.d("AdviceActivity", "activity is destroyed");
                    return;
                }

                AdviceActivity.this.submitButton.setEnabled(true);

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AdviceActivity.this);
                builder.setIcon(2131230933);
                builder.setTitle(2131886189);
                builder.setMessage(2131886152);
                builder.setPositiveButton(2131886374, null);
                builder.create().show();
            }

            @Override
            public void onSuccess(String response) {
                // The flag is saved before the destroyed check, so a successful send is recorded
                // even if the screen has closed.
                SharedPreferences.Editor editor = AdviceActivity.this.getSharedPreferences("preferencesetting", MODE_PRIVATE).edit();
                editor.putBoolean("ShouldCheckReply", true);
                editor.apply();

                if (AdviceActivity.this.isDestroyed()) {
                    Log.d("AdviceActivity", "activity is destroyed");
                    return;
                }

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AdviceActivity.this);
                builder.setIcon(2131230964);
                builder.setTitle(2131886154);
                builder.setMessage(2131886153);
                builder.setPositiveButton(2131886374, null);
                builder.create().show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558429);
        MaterialToolbar toolbar = this.findViewById(2131362434);
        this.setSupportActionBar(toolbar);
        TextView replyView = this.findViewById(2131362408);
        adviceInput = this.findViewById(2131362004);
        submitButton = this.findViewById(2131361912);
        SharedPreferences preferences = this.getSharedPreferences("preferencesetting", MODE_PRIVATE);
        // The stored reply is shown only when one exists; otherwise the view keeps its layout
        // visibility.
        if (preferences.contains("AdviceReply")) {
            replyView.setVisibility(View.VISIBLE);
            String reply = preferences.getString("AdviceReply", "");
            replyView.setText(reply);
        }
        // Opening this screen clears the new-reply flag.
        preferences.edit().putBoolean("HaveNewReply", false).apply();
        submitButton.setOnClickListener(this);
    }
}
