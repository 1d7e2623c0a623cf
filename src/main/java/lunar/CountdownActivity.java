/*
 * An activity whose whole content is a vertical RecyclerView built in code and filled by
 * CountdownAdapter, with no layout file.
 */
package lunar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the countdown to the tagged days that the settings enable.
 */
public class CountdownActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is made with this activity as its context, so it takes the activity's theme.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CountdownAdapter(1));
        setContentView(recyclerView);
    }
}
