/*
 * Backs a grid of locally stored books. It keeps the books in one list, binds each book's
 * localized name to a card, and reports card taps, long presses and delete taps to a listener.
 * Edit mode shows the delete button on every row: visible rows are updated when the mode changes,
 * and rows bound later pick it up in bindBook. Reordering swaps neighbours in the list, and
 * getBooks exposes that same list so callers can persist the order.
 */
package settings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.cover.CoverView;
import com.google.android.material.card.MaterialCardView;

import app.model.LocalizedItem;

import java.util.ArrayList;
import java.util.Collections;

public class LocalSutraAdapter extends RecyclerView.Adapter {
    /**
     * A raw list of LocalizedItem objects. getBook, findBookById and bindBook cast each element
     * back.
     */
    private final ArrayList books = new ArrayList(10);
    private AdapterListener listener;
    private boolean inEditMode = false;

    /**
     * Must be called before any holder is created, because each BookViewHolder wires its click
     * handlers only if a listener is set when it is built.
     */
    void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void addBook(LocalizedItem book) {
        if(book == null)
            return;
        books.add(book);
        // The new book is appended, so its position is the last index after the add.
        notifyItemInserted(getItemCount() - 1);
    }

    public void addBooks(ArrayList items) {
        if(items == null)
            return;
        books.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The index must lie between zero and size minus one. Otherwise the list throws before any
     * notification is sent.
     */
    public void removeAt(int index) {
        books.remove(index);
        notifyItemRemoved(index);
    }

    public interface AdapterListener {
        void onItemClick(View view, int position);
        void onItemLongClick(RecyclerView.ViewHolder holder);
        void onDeleteClick(View view, int position);
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_local_sutra_item, parent, false);
        return new BookViewHolder(view);
    }

    public class BookViewHolder extends RecyclerView.ViewHolder {
        public MaterialCardView cardView;
        public CoverView coverView;
        public ImageView deleteButton;

        public BookViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            coverView = itemView.findViewById(R.id.cover_view);
            deleteButton = itemView.findViewById(R.id.delete_button);

            // With no listener at construction, this holder gets no click handlers at all, and a
            // later setListener call does not reach it.
            if (listener != null) {
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("LocalSutraAdapter", "OnClickListener onItemClick");
                        // getAdapterPosition can be NO_POSITION for a row being removed, so the
                        // listener has to check it.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                });

                cardView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Log.d("LocalSutraAdapter", "OnClickListener onItemLongClick");
                        listener.onItemLongClick(BookViewHolder.this);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("LocalSutraAdapter", "OnClickListener onDeleteClick");
                        listener.onDeleteClick(view, getAdapterPosition());
                    }
                });
            }
        }
    }

    LocalizedItem getBook(int position) {
        return (LocalizedItem) books.get(position);
    }

    /**
     * Linear search by id. Returns null when no book matches.
     */
    public LocalizedItem findBookById(int bookId) {
        for (Object object : books) {
            LocalizedItem book = (LocalizedItem) object;
            if (book.getId() == bookId)
                return book;
        }

        return null;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getBooks() {
        return books;
    }

    public boolean isInEditMode() {
        return inEditMode;
    }

    /**
     * Swapping one step at a time shifts the books in between by one place. For example, moving 0
     * to 3 swaps (0,1), (1,2) and (2,3), so the book lands at 3 and the books at 1 to 3 move to 0
     * to 2.
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(books, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(books, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    public void bindBook(@NonNull BookViewHolder holder, int position) {
        LocalizedItem book = (LocalizedItem) books.get(position);
        holder.coverView.setTitle(book.getLocalizedName());
        // INVISIBLE rather than GONE keeps the button's space, so the card layout stays the same
        // when edit mode toggles.
        holder.deleteButton.setVisibility(inEditMode ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Scales both axes from start to end and fades to the given alpha, all together over 200 ms on
     * a linear curve.
     */
    public void animateScale (View view, float start, float end, float alpha) {
        ObjectAnimator animationX = ObjectAnimator.ofFloat(view, "scaleX", start, end);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(view, "scaleY", start, end);
        ObjectAnimator animationAlpha = ObjectAnimator.ofFloat(view, "alpha", alpha);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animationX, animationY, animationAlpha);
        set.start();
    }

    public void animateIn(RecyclerView.ViewHolder viewHolder) {
        animateScale(viewHolder.itemView, 1.2F, 1.0F, 1.0F);
    }

    /**
     * Lifts a dragged row to 120% size at 60% opacity; animateIn brings it back from 120% to full
     * size and opacity.
     */
    public void animateOut(RecyclerView.ViewHolder viewHolder) {
        animateScale(viewHolder.itemView, 1.0F, 1.2F, 0.6F);
    }

    public void setInEditMode(boolean inEditMode, RecyclerView recyclerView) {
        if (this.inEditMode != inEditMode) {
            this.inEditMode = inEditMode;
            // Only attached children are updated here. Rows bound later take the mode from
            // bindBook.
            int cnt = recyclerView.getChildCount();
            for (int i = 0; i < cnt; ++i) {
                View item = recyclerView.getChildAt(i);
                View deleteButton = item.findViewById(R.id.delete_button);
                if(deleteButton != null)
                    deleteButton.setVisibility(this.inEditMode ? View.VISIBLE : View.INVISIBLE);
            }
         }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindBook((BookViewHolder)holder, position);
    }
}
