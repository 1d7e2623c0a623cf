package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quarivex.listenbuddha.downloadcombinationbutton.DownloadCombinationButton;

/**
 * The chapter lists' adapter: chapter rows with a download button.
 */
public abstract class BaseChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A chapter row; its button shows the chapter's download or playing state.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        public final DownloadCombinationButton button;

        public DownloadViewHolder(View itemView, DownloadCombinationButton button) {
            super(itemView);
            this.button = button;
        }
    }
}
