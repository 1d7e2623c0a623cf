/*
 * Subclasses call initToolbar with their toolbar. A tap on its back arrow goes through the
 * back-pressed dispatcher, so registered back callbacks run just as they do for the system back
 * action.
 */
package app.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * The activities' common base: sets up a screen's toolbar with a back arrow.
 */
public class BaseActivity extends AppCompatActivity {

    protected void initToolbar(MaterialToolbar toolbar) {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar, so these two lines must
        // stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }
}
