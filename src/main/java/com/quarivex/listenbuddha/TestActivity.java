package com.quarivex.listenbuddha;

import android.os.Build;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows test_relative_layout edge to edge.
 */
public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable edge-to-edge before the layout is set.
        EdgeToEdge.enable(this);

        // Keep the navigation bar free of the system contrast scrim.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // This API exists from Android Q only; the version check keeps older devices from
            // reaching it.
            getWindow().setNavigationBarContrastEnforced(false);
        }

        setContentView(R.layout.test_relative_layout);
    }
}
