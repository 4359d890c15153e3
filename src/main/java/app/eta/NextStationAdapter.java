/*
 * Shows an arrival-time list in a RecyclerView. When there are stations, row 0 is a title row and
 * each later row shows one station's name and formatted arrival time. updateStations replaces the
 * held list and redraws everything. getItemCount, getItemViewType and onBindViewHolder all rely on
 * the same one-row offset, so a title row exists only when the list is non-empty.
 */
package app.eta;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.extension.CommonExtensionsKt;
import app.stationmap.StationWithDuration;

import com.neda.buseta.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NextStationAdapter extends RecyclerView.Adapter<NextStationAdapter.StationViewHolder> {
    /**
     * Holds this adapter's own list, refilled by updateStations. Row i (i ≥ 1) shows element i −
     * 1.
     */
    private final ArrayList<StationWithDuration> stations = new ArrayList();
    /**
     * Left at the int default 0, so it differs from stationViewType 1. Position 0 always maps to
     * it.
     */
    private int titleViewType;
    private final int stationViewType;

    public NextStationAdapter() {
        stationViewType = 1;
    }

    public final class StationViewHolder extends RecyclerView.ViewHolder {

        public StationViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        /**
         * The arrival time goes through formatTime and then toPersianDigits. A null time leaves
         * the text and the time part of both descriptions empty. The isFromTimeTable icon gets 8
         * (View.GONE) for live stations and 0 (View.VISIBLE) otherwise.
         */
        public final void bind(StationWithDuration station) {
            // Null marks the title row. Only fixed accessibility descriptions are set, so the
            // title layout must also contain views with the stationName and etaTime ids. For
            // station rows, both descriptions are the name, a space, then the formatted time.
            if (station == null) {
                ((AppCompatTextView) this.itemView.findViewById(R.id.stationName)).setContentDescription(
                        "زمان رسیدن شما به ایستگاه های بعدی");

                ((AppCompatTextView) this.itemView.findViewById(R.id.etaTime)).setContentDescription(
                        "زمان رسیدن شما به ایستگاه های بعدی");

            } else {
                ((AppCompatTextView) this.itemView.findViewById(R.id.stationName)).setText(station.getName());
                ((AppCompatTextView) this.itemView.findViewById(R.id.etaTime)).setText(station.getTimeToArrive() != null ? CommonExtensionsKt.toPersianDigits(CommonExtensionsKt.formatTime(station.getTimeToArrive().longValue())) : "");
                ((AppCompatImageView) this.itemView.findViewById(R.id.isFromTimeTable)).setVisibility(station.isLive() ? 8 : 0);
                ((AppCompatTextView) this.itemView.findViewById(R.id.stationName)).setContentDescription(station.getName() + ' ' + (station.getTimeToArrive() != null ? CommonExtensionsKt.toPersianDigits(CommonExtensionsKt.formatTime(station.getTimeToArrive().longValue())) : ""));
                ((AppCompatTextView) this.itemView.findViewById(R.id.etaTime)).setContentDescription(station.getName() + ' ' + (station.getTimeToArrive() != null ? CommonExtensionsKt.toPersianDigits(CommonExtensionsKt.formatTime(station.getTimeToArrive().longValue())) : ""));
            }
        }
    }

    @Override
    public void onBindViewHolder(StationViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The first row is the title, so stations are shifted by one.
        holder.bind(position == 0 ? null : stations.get(position - 1));
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StationViewHolder viewHolder;
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The title layout is used only for titleViewType; every other type inflates the station
        // row. Both use the same holder class, and attachToRoot is false because RecyclerView
        // attaches the view itself.
        if (viewType == titleViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_next_station_title, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…ion_title, parent, false)");
            viewHolder = new StationViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_next_station, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…t_station, parent, false)");
            viewHolder = new StationViewHolder(view);
        }
        return viewHolder;
    }

    public final void updateStations(List<StationWithDuration> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Clearing first makes this a full replacement rather than an append.
        stations.clear();
        stations.addAll(data);
        // Every row is rebound. This also adds or removes the title row when the list turns
        // non-empty or empty.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 3 stations give 4 rows (title plus 3); an empty list gives 0 rows, so no lone
        // title appears.
        return stations.size() > 0 ? stations.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? titleViewType : stationViewType;
    }
}
