/*
 * Lists StaticTime entries in a RecyclerView using one row layout. setTimes copies the given
 * entries into the adapter's own list and rebinds everything. Each bound row shows its time with
 * Persian digits and subscribes to its clicks with a handler that does nothing.
 */
package app.eta;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;

import com.zenravik.tehranbus.common.model.entity.StaticTime;
import com.neda.buseta.R;

import app.extension.CommonExtensionsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import com.jakewharton.rxbinding2.internal.AnyToUnit;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Consumer;

import app.stationmap.MapMarkerState;

import io.reactivex.subjects.PublishSubject;

public final class StaticTimeAdapter
extends RecyclerView.Adapter<StaticTimeAdapter.StaticTimeViewHolder> {
   private final PublishSubject<MapMarkerState> itemClicks;
   /**
    * Owned by the adapter and refilled by setTimes, so the caller's list can change later without
    * affecting the rows.
    */
   private ArrayList<StaticTime> times = new ArrayList<>();

   public StaticTimeAdapter() {
      PublishSubject<MapMarkerState> subject = PublishSubject.create();
      Intrinsics.checkNotNullExpressionValue(subject, "create()");
      this.itemClicks = subject;
   }

   @Override
   public void onBindViewHolder(StaticTimeViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      Object item = this.times.get(position);
      // Fails fast if the stored entry is null.
      Intrinsics.checkNotNullExpressionValue(item, "data[position]");
      holder.bind(position, (StaticTime)item);
   }

   @Override
   public StaticTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_static_time, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "view");
      return new StaticTimeViewHolder(view);
   }

   public final void setTimes(List<StaticTime> data) {
      Intrinsics.checkNotNullParameter(data, "data");
      // Clearing before addAll replaces the old entries instead of appending to them; an empty
      // list empties the adapter.
      this.times.clear();
      this.times.addAll(data);
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      // Counts the entries in the owned list, which is empty until setTimes is called.
      return this.times.size();
   }

   public final class StaticTimeViewHolder
   extends RecyclerView.ViewHolder {
      public StaticTimeViewHolder(View itemView) {
         super(itemView);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
      }

      /**
       * Click handler that ignores its value, so clicks on a row have no effect.
       */
      private static final void bind$ignoreClick(Unit unit) {
      }

      public final void bind(int position, StaticTime staticTime) {
         Intrinsics.checkNotNullParameter(staticTime, "staticTime");
         ((AppCompatTextView) this.itemView.findViewById(R.id.timeToArrive)).setText(CommonExtensionsKt.toPersianDigits(staticTime.getStaticTime()));
         View view = this.itemView;
         Intrinsics.checkNotNullExpressionValue(view, "itemView");
         // Clicks are mapped to Unit before subscribing, and a fresh subscription is made on every
         // bind.
         Observable<Unit> clicks = RxView.clicks(view).map(AnyToUnit.INSTANCE);
         Intrinsics.checkExpressionValueIsNotNull(clicks, "RxView.clicks(this).map(AnyToUnit)");
         clicks.subscribe((Consumer<Unit>) unit -> bind$ignoreClick(unit));
      }
   }

}
