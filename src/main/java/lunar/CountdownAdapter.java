/*
 * Shows lunar countdown events in a RecyclerView. The constructor picks either the filtered
 * upcoming list or the full list from EventRepository. onCreateViewHolder inflates one row, and
 * bindItem fills it with the item's tag text, its date and a days-left phrase, shading alternate
 * rows. The list is the same object EventRepository returns and keeps, so later repository calls
 * that rebuild it change what this adapter shows.
 */
package lunar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.elevation.ElevationOverlayProvider;
import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.base.App;

import java.util.ArrayList;
import java.util.Calendar;

public class CountdownAdapter extends RecyclerView.Adapter {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView dateView;
        public TextView daysView;

        public ViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.event_title);
            dateView = itemView.findViewById(R.id.event_date);
            daysView = itemView.findViewById(R.id.delta_days);
        }
    }

    /**
     * Raw list of CountdownItem objects; bindItem casts each element.
     */
    private final ArrayList items;

    public CountdownAdapter(int mode) {
        super();

        // Mode 1 shows only events carrying a tag enabled in the preferences; any other value
        // shows every generated event for the coming days.
        if (mode == 1) {
            items = EventRepository.getUpcomingEvents();
        } else {
            items = EventRepository.getAllEvents();
        }
    }

    // Prepare the RV item to be placed in the RecyclerView
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the layout
        View contactView = inflater.inflate(R.layout.lunar_cv_item, parent, false);

        // Create the view holder
        return new ViewHolder(contactView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(ViewHolder viewHolder, int position) {
        // Odd rows get a slightly shaded background
        if (position % 2 == 0) {
            int color = MaterialColors.getColor(viewHolder.itemView, R.attr.color_card_lightcolor);

            viewHolder.itemView.setBackgroundColor(color);
        } else {
            int color = MaterialColors.getColor(viewHolder.itemView, R.attr.color_card_lightcolor);

            ElevationOverlayProvider shadeColor = new ElevationOverlayProvider(viewHolder.itemView.getContext());

            // compositeOverlay blends the theme's elevation overlay into the card colour for
            // elevation 3.0, giving the shaded variant.
            int darkerColor = shadeColor.compositeOverlay(color, 3.0f);

            viewHolder.itemView.setBackgroundColor(darkerColor);
        }

        CountdownItem item = (CountdownItem) items.get(position);

        // toString returns the item's bracketed tag text, so the title lists every set tag; for
        // example, a festival that is also a full moon shows both names.
        viewHolder.titleView.setText(item.toString());
        viewHolder.dateView.setText(item.formatDate());

        // daysUntil first resets the item's stored time of day to now. An event two days ahead
        // gives 2 and falls to the countdown_days branch with 2 filled in.
        long daysUntil = item.daysUntil(Calendar.getInstance());
        if (daysUntil == 0) {
            viewHolder.daysView.setText(R.string.countdown_today);
        } else if (daysUntil == 1) {
            viewHolder.daysView.setText(R.string.countdown_tomorrow);
        } else {
            // String.format fills the countdown_days resource with the day count as a long.
            viewHolder.daysView.setText(String.format(App.getInstance().getString(R.string.countdown_days), daysUntil));
        }
    }
}
