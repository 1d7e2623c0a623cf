/*
 * Shows a bottom sheet of play order and repeat count choices, backed by the shared
 * PlaybackManager singleton. The sheet builds an OptionsAdapter when its view is created; the
 * adapter fixes its rows once in its constructor, checks the row that matches the manager's
 * current settings, and on a tap writes the choice to the manager and dismisses the sheet. The
 * last row instead opens a RepeatTimesSheet, whose chosen value is stored as both the repeat
 * amount and the custom amount before dismissing. onDismiss then reads the manager back and hands
 * play order and repeat amount to any registered DismissListener.
 */
package com.quarivex.listenbuddha.player;

import playback.PlaybackManager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarivex.listenbuddha.R;

import java.util.ArrayList;
import java.util.List;

public class OptionsSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    private RecyclerView recyclerView;
    private OptionsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.sheet_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initialize RecyclerView
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);

        // Initialize and set up the adapter
        adapter = new OptionsAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
    }

    public DismissListener dismissListener = null;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener != null) {
            // Values are read back from the manager rather than taken from the tapped row: every
            // click path writes to the manager before calling dismiss, so the listener sees the
            // new settings, and a dismiss without a choice reports the unchanged ones.
            dismissListener.onDismissed(PlaybackManager.getInstance().getPlayOrder(),
                    PlaybackManager.getInstance().getRepeatAmount());
        }
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public interface DismissListener {
        void onDismissed(int playOrder, int repeatAmount);
    }

    /**
     * One row of the sheet; headers carry value -1 and no icon, while selectable rows carry the
     * value written to the manager for their type.
     */
    static class OptionItem {
        String title;
        int iconRes;
        int type; // 0 for play order, 1 for repeat amount
        boolean isHeader;
        int value; // Value to apply when clicked

        public OptionItem(String title, int iconRes, int type, boolean isHeader, int value) {
            this.title = title;
            this.iconRes = iconRes;
            this.type = type;
            this.isHeader = isHeader;
            this.value = value;
        }
    }

    /**
     * Row order matters: onBindViewHolder and isRepeatSelected treat the final row specially, so
     * any new row must go before it.
     */
    static class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final List<OptionItem> items;
        private final OptionsSheet owner;

        public OptionsAdapter(Context context, OptionsSheet owner) {
            this.context = context;
            this.owner = owner;
            items = new ArrayList<>();

            // Play order section
            items.add(new OptionItem(context.getString(R.string.play_order_name), 0, 0, true, -1));
            items.add(new OptionItem(context.getString(R.string.speed_forward_name),
                    R.drawable.ic_forward, 0, false, 0));
            items.add(new OptionItem(context.getString(R.string.speed_backward_name),
                    R.drawable.ic_reverse, 0, false, 1));

            // Duration section
            items.add(new OptionItem(context.getString(R.string.duration_name), 0, 1, true, -1));
            items.add(new OptionItem(context.getString(R.string.duration_none),
                    R.drawable.ic_repeat, 1, false, 1));
            items.add(new OptionItem(context.getString(R.string.duration_three),
                    R.drawable.ic_repeat_3, 1, false, 3));
            items.add(new OptionItem(context.getString(R.string.duration_seven),
                    R.drawable.ic_repeat_7, 1, false, 7));
            items.add(new OptionItem(context.getString(R.string.duration_nine),
                    R.drawable.ic_repeat_9, 1, false, 9));
            items.add(new OptionItem(context.getString(R.string.duration_twentyone),
                    R.drawable.ic_repeat_21, 1, false, 21));
            items.add(new OptionItem(context.getString(R.string.duration_fortynine),
                    R.drawable.ic_repeat_49, 1, false, 49));
            items.add(new OptionItem(context.getString(R.string.duration_eightyone),
                    R.drawable.ic_repeat_81, 1, false, 81));
            items.add(new OptionItem(context.getString(R.string.duration_onehundredeight),
                    R.drawable.ic_repeat_108, 1, false, 108));
            items.add(new OptionItem(context.getString(R.string.title_custom),
                    R.drawable.ic_loop, 1, false, -1));
            // The last row keeps the custom amount captured here as its value; its label comes
            // from buildTimerLabel.
            items.add(new OptionItem(buildTimerLabel(),
                    R.drawable.ic_timer, 1, false, PlaybackManager.getInstance().getCustomRepeatAmount()));
        }

        private String buildTimerLabel() {
            int timer = PlaybackManager.getInstance().getCustomRepeatAmount();
            // A negative custom amount is shown as the bare title; a value of 5 gives the title
            // followed by ": 5".
            if (timer < 0) {
                return context.getString(R.string.title_timer);
            } else {
                return context.getString(R.string.title_timer) + ": " + timer;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 selects the header layout in onCreateViewHolder and 1 the icon row
            // layout.
            return items.get(position).isHeader ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) { // Header
                View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_options_header, parent, false);
                return new TextHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_options_list, parent, false);
                return new IconHolder(view);
            }
        }

        /**
         * Scans every row except the last for a repeat-type row holding this value, so the last
         * row can tell whether a preset already covers it. Header and custom rows are not skipped,
         * so their value -1 also counts as a match.
         */
        private boolean isRepeatSelected(int value) {
            for (int k = 0; k < items.size() - 1; k++) {
                final OptionItem item = items.get(k);
                if (item.type == 1 && item.value == value) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final OptionItem item = items.get(position);

            // Set content
            if (getItemViewType(position) == 0) { // Header
                ((TextHolder)holder).titleView.setText(item.title);
            } else {
                ((IconHolder)holder).iconView.setImageResource(item.iconRes);
                ((IconHolder)holder).labelView.setText(item.title);

                // Show the check mark on the currently selected option
                final boolean isSelected;
                // The custom row is checked only if no preset row holds its value and that value
                // equals the current repeat amount: with custom 5 and repeat 5 it is checked, but
                // with custom 7 and repeat 7 the preset 7 row is checked instead.
                if (position == items.size() - 1) {
                    // Custom value item
                    isSelected = !isRepeatSelected(item.value)
                            && item.value == PlaybackManager.getInstance().getRepeatAmount();
                } else if (item.type == 0) {
                    isSelected = item.value == PlaybackManager.getInstance().getPlayOrder();
                } else {
                    isSelected = item.value == PlaybackManager.getInstance().getRepeatAmount();
                }

                // Ensure that the checkmark's space is kept but the image does not appear
                ((IconHolder)holder).checkView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

                // On click
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // position is captured from this bind; the row list never changes after
                        // construction, so it still names the same row when the click arrives.
                        if (position == items.size() - 1) {
                            showCustomRepeatDialog(item);
                        } else {
                            if (item.type == 0) {
                                PlaybackManager.getInstance().setPlayOrder(item.value);
                            } else {
                                PlaybackManager.getInstance().setRepeatAmount(item.value);
                            }

                            // Update info
                            owner.dismiss();
                        }
                    }
                });
            }
        }

        private void showCustomRepeatDialog(final OptionItem item) {
            // The picker starts at the stored custom amount.
            final RepeatTimesSheet sheet = RepeatTimesSheet.newInstance(
                                PlaybackManager.getInstance().getCustomRepeatAmount());
                        sheet.setListener(new RepeatTimesSheet.RepeatTimesListener() {
                            @Override
                            public void onValueSelected(int value) {
                                // Custom value should be the same as the expected repeat amount
                                PlaybackManager.getInstance().setRepeatAmount(value);
                                // Storing both makes the custom row's check test, which compares
                                // its value with the repeat amount, mark that row the next time
                                // the sheet opens.
                                PlaybackManager.getInstance().setCustomRepeatAmount(value);

                                // Update info
                                owner.dismiss();
                            }
                        });

                        // Shown through the owner's parent fragment manager, so the picker is a
                        // sibling of this sheet rather than a child of it.
                        sheet.show(owner.getParentFragmentManager(),
                                "CustomRepeatBottomSheet");
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class TextHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public TextHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.listItemHeaderTextView);
            }
        }

        static class IconHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView labelView;
            ImageView checkView;


            public IconHolder(View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.listItemIcon);
                labelView = itemView.findViewById(R.id.listItemTextView);
                checkView = itemView.findViewById(R.id.listCheckImageView);
            }
        }
    }
}
