/*
 * Fills a RecyclerView with an effectively endless run of items, each showing an image picked at
 * random from the app's joss asset folder. setup should run before the adapter is attached: it
 * stores the click listener and lists the asset file names that every bind draws from. Each holder
 * forwards image taps to the listener without a position, since items carry no identity of their
 * own.
 */
package com.quarivex.listenbuddha.player;

import app.util.GlobalFunction;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarivex.listenbuddha.R;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class BuddhaImageAdapter extends RecyclerView.Adapter<BuddhaImageAdapter.ImageViewHolder> {
    private String[] jossFiles;
    private BuddhaImageAdapter.ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick();
    }

    public void setup(Context context, BuddhaImageAdapter.ItemClickListener listener) {
        this.listener = listener;
        try {
            // Only file names come back from the asset list, so loadRandomImage rebuilds the path
            // under joss before loading.
            jossFiles = context.getAssets().list("joss");
            Log.d("ImageBuddhaAdapter", "jossCount:" + jossFiles.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public BuddhaImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("ImageBuddhaAdapter", "onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new BuddhaImageAdapter.ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BuddhaImageAdapter.ImageViewHolder holder, int position) {
        Log.d("ImageBuddhaAdapter", "onBindViewHolder position:" + position);
        loadRandomImage(holder.imageView);
    }

    // Effectively endless list; every bound item shows a random image
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.itemImageView);
            // The listener is read when the holder is built, so a holder created before setup runs
            // gets no click handler, and recycled holders keep whatever they got.
            if (listener != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick();
                    }
                });
            }
        }
    }

    private void loadRandomImage(ImageView imageView) {
        Random random = new Random();
        // nextInt picks an index from 0 to length minus 1, so with 12 names the index falls in
        // 0..11; a fresh Random per call means a rebound position usually shows a different image.
        int index = random.nextInt(jossFiles.length);
        String imageFileName = jossFiles[index];
        String assetJossPath = String.format("joss%s%s", File.separator, imageFileName);
        Log.d("ImageBuddhaAdapter", "load joss:" + assetJossPath);
        imageView.setImageDrawable(GlobalFunction.loadAssetDrawable(assetJossPath));
    }
}
