package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.prajna.PrajnaArticleActivity;
import com.quarivex.listenbuddha.prajna.PrajnaRecentReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrajnaFragmentTest {

    private static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String row(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    /** Starts the activity the intent names and returns it. */
    private static AppCompatActivity start(Intent intent) {
        Class<? extends AppCompatActivity> type = intent.getComponent().getClassName().endsWith("RecentReadActivity")
                ? PrajnaRecentReadActivity.class : PrajnaArticleActivity.class;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void foldersOpenArticlesAndMenuOpensRecentReads() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PrajnaFragment fragment = new PrajnaFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView folders = list(fragment.requireView());
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("On Impermanence", row(folders, 0));
        folders.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent folderIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(PrajnaArticleActivity.class.getName(), folderIntent.getComponent().getClassName());

        AppCompatActivity articles = start(folderIntent);
        assertEquals("On Kindness", articles.getTitle().toString());
        RecyclerView articleList = list(articles.findViewById(android.R.id.content));
        assertEquals("An Open Hand", row(articleList, 0));
        articleList.findViewHolderForAdapterPosition(1).itemView.performClick();

        AppCompatActivity reader = start(shadowOf(articles).getNextStartedActivity());
        assertEquals("Listening", reader.getTitle().toString());
        TextView text = reader.findViewById(R.id.article_text);
        assertTrue(text.isShown());
        assertTrue(text.getText().toString().startsWith("To listen fully"));

        assertTrue(shadowOf(host).clickMenuItem(R.id.action_prajna_view_recent_read));
        AppCompatActivity recent = start(shadowOf(host).getNextStartedActivity());
        RecyclerView reads = list(recent.findViewById(android.R.id.content));
        assertEquals(1, reads.getAdapter().getItemCount());
        assertEquals("On Kindness · Listening", row(reads, 0));
        reads.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppCompatActivity reopened = start(shadowOf(recent).getNextStartedActivity());
        assertEquals("Listening", reopened.getTitle().toString());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
