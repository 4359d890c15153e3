/*
 * Shows a RecyclerView list of route-station arrival cards and turns taps on them into MapEvent
 * values. The host feeds state in through updateEtas, updateEta, clearEtas, showLoading,
 * updateLocation and setSelectedPosition; these change the shared list, the loading flag, the
 * stored location or the selected index, then ask RecyclerView to rebind the rows they touch. On
 * every rebind, EtaViewHolder.bind reads that shared state to decide what each card shows. The
 * selected card expands with its buttons, the loading flag swaps arrival values for a progress
 * bar, and the item's subtype picks the header icon and background. Taps are pushed onto the
 * actions subject, which the host reads through getActions.
 */
package app.eta;

import app.map.model.ErrorReportingKt;
import app.map.model.RouteType;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import app.routes.ui.MapEvent;

import app.extension.CommonExtensionsKt;

import app.ui.AppUtils;

import com.jakewharton.rxbinding2.internal.AnyToUnit;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import io.reactivex.subjects.PublishSubject;

import timber.log.Timber;

import app.map.model.GeoUtilsKt;

import com.zenravik.tehranbus.common.data.network.response.EtaDetail;
import com.zenravik.tehranbus.common.data.network.response.RouteStationData;
import com.neda.buseta.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Adapter whose state lives in its fields; the inner holder reads those fields directly during
 * bind. Any change to them must be followed by a notify call, or visible cards keep showing the
 * old state.
 */
public final class RouteStationAdapter extends RecyclerView.Adapter<RouteStationAdapter.EtaViewHolder> {

    /**
     * Last position passed to updateLocation. It stays null until the first call, and while null
     * every card hides its distance views.
     */
    private Location location;
    /**
     * Set by showLoading and cleared by updateEtas and updateEta. While true, bind shows a
     * progress bar instead of any arrival values.
     */
    private boolean loading;
    /**
     * Index of the expanded card. It starts at 0 and updateEtas resets it to 0, so after a new
     * list arrives the first card is the expanded one.
     */
    private int selectedPosition;
    /**
     * Taken from AppUtils.isAccessibilityEnabled each time a holder is created. In bind it decides
     * whether the selected card's accessibilityButton gets a spoken summary.
     */
    private boolean rtl;
    /**
     * Outgoing tap events. Being a PublishSubject, it only delivers events to observers already
     * subscribed when a tap happens; earlier taps are not replayed.
     */
    private final PublishSubject<MapEvent> actions;

    /**
     * Backing list owned by the adapter. It is only replaced in place (clear, addAll, set), so the
     * final reference stays valid for the adapter's lifetime.
     */
    private final ArrayList<RouteStationData> etaResponses;

    /**
     * Captured from the parent in onCreateViewHolder and used by bind to resolve string resources.
     * RecyclerView always creates a holder before binding it, so it is set before bind reads it.
     */
    private Context context;

    /**
     * Empties the list and refreshes everything, so getItemCount drops to 0 and no cards remain.
     * The loading flag and selected index are left as they were.
     */
    public final void clearEtas() {
        etaResponses.clear();
        notifyDataSetChanged();
    }

    /**
     * Lookup that never throws. An index outside 0..size-1 makes ArrayList.get throw; the error is
     * sent to reportError and null comes back, so callers must handle null.
     */
    public final RouteStationData getItem(int position){
        try {
            return etaResponses.get(position );
        } catch (Throwable th) {
            ErrorReportingKt.reportError(th);
            return null;
        }
    }

    /**
     * Starts with an empty list and a fresh subject. Observers should subscribe through getActions
     * before cards can be tapped, since earlier events are not kept.
     */
    public RouteStationAdapter() {
        this.etaResponses = new ArrayList();
        PublishSubject<MapEvent> createDefault = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(createDefault, "create()");
        this.actions = createDefault;
    }

    /**
     * The stream the host subscribes to for card taps; every handler in EtaViewHolder emits into
     * this same subject.
     */
    public final PublishSubject<MapEvent> getActions() {
        return this.actions;
    }

    /**
     * Hands the row's item to the holder, which does all the view work. The index comes from
     * RecyclerView, so it lies within getItemCount.
     */
    @Override
    public void onBindViewHolder(EtaViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Object obj = this.etaResponses.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "etaResponses[position]");
        holder.bind(i, (RouteStationData) obj);
    }

    /**
     * Creates one card view per holder. Besides inflating, it refreshes the shared context and rtl
     * fields, so their values come from the most recent parent that created a holder.
     */
    @Override
    public EtaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        Context context2 = viewGroup.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "parent.context");
        // Kept so that bind can call getString for the favorite button's content description.
        this.context = context2;

        Context context = viewGroup.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        rtl = AppUtils.isAccessibilityEnabled(context);
        // attachToRoot is false because RecyclerView attaches the item view itself; attaching it
        // here as well would fail when RecyclerView adds it.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_eta_card, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new EtaViewHolder(inflate);
    }

    /**
     * Replaces the whole list with the new items, ends loading and moves the selection back to
     * index 0, then rebinds every row. For an empty list no rows remain, but selectedPosition is
     * still 0.
     */
    public final void updateEtas(List<? extends RouteStationData> list) {
        Intrinsics.checkNotNullParameter(list, "events");
        this.loading = false;
        this.etaResponses.clear();
        this.etaResponses.addAll(list);
        // Resetting here keeps the selection within the new list whenever that list is non-empty.
        // For example, if index 5 was selected and 3 items arrive, selection becomes 0 rather than
        // pointing past the end.
        this.selectedPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * Stores the user's position and rebinds only the selected card. That is enough because only
     * the selected card makes its distance views visible; the other cards keep them gone, whatever
     * distance text they hold.
     */
    public final void updateLocation(Location location2) {
        Intrinsics.checkNotNullParameter(location2, "location");
        this.location = location2;
        notifyItemChanged(this.selectedPosition);
    }

    /**
     * Moves the expanded state from one card to another. Choosing the index already selected does
     * nothing. Otherwise both the old and the new card are rebound, one to collapse and one to
     * expand.
     */
    public final void setSelectedPosition(int i) {
        int i2 = this.selectedPosition;
        // Worked example: moving from 0 to 3 stores 3, then rebinds row 0 (its buttons hidden) and
        // row 3 (its buttons shown).
        if (i2 != i) {
            this.selectedPosition = i;
            notifyItemChanged(i2);
            notifyItemChanged(i);
        }
    }

    /**
     * Puts every card into its loading look by setting the flag and rebinding all rows. The list
     * contents are kept, so headers and station names still show.
     */
    public final void showLoading() {
        this.loading = true;
        notifyDataSetChanged();
    }

    /**
     * Merges one refreshed item into the list and ends loading. Each existing element that
     * compares equal to the new one is replaced by it and rebound. If none matches, the list stays
     * the same, and cards already shown keep their progress bars until they are rebound.
     */
    public final void updateEta(RouteStationData etaResponse) {
        Intrinsics.checkNotNullParameter(etaResponse, "etaResponse");
        this.loading = false;
        int i = 0;
        // Manual indexed walk; i is the position of next, and i2 is the position of the following
        // element.
        for (Object next : this.etaResponses) {
            int i2 = i + 1;
            // i only grows by one per element, so it turns negative only if the count passes
            // Integer.MAX_VALUE, and then the walk stops with an exception.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // Matching relies on RouteStationData.equals. Replacing an element with set during the
            // for-each loop is allowed, because set does not change the list's structure.
            if (Intrinsics.areEqual((Object) etaResponse, (Object) (RouteStationData) next)) {
                this.etaResponses.set(i, etaResponse);
                notifyItemChanged(i);
            }
            i = i2;
        }
    }

    /**
     * Only the list size counts. The loading flag adds no placeholder rows, so showLoading on an
     * empty list shows nothing.
     */
    @Override
    public int getItemCount() {
        return this.etaResponses.size();
    }

/**
 * Inner, non-static holder so that bind can read the adapter's selectedPosition, loading, rtl,
 * location and context through RouteStationAdapter.this.
 */
public final class EtaViewHolder extends RecyclerView.ViewHolder {

   public EtaViewHolder(View itemView) {
      super(itemView);
      Intrinsics.checkNotNullParameter(itemView, "itemView");
   }

   /**
    * Sends the item in a MapEvent.CardFavoriteButtonSelected. The adapter does not toggle
    * isFavorite itself; the star only changes when the host pushes updated data and the card is
    * rebound.
    */
   private final void onFavoriteClick(RouteStationAdapter adapter, RouteStationData currentItem, Unit it) {
      Intrinsics.checkNotNullParameter(adapter, "this$0");
      Intrinsics.checkNotNullParameter(currentItem, "$item");
      adapter.getActions().onNext(new MapEvent.CardFavoriteButtonSelected(currentItem));
   }

   /**
    * Sends the item in a MapEvent.CardAlertButtonSelected through the adapter's actions subject.
    */
   private final void onSetAlertClick(RouteStationAdapter adapter, RouteStationData currentItem, Unit it) {
      Intrinsics.checkNotNullParameter(adapter, "this$0");
      Intrinsics.checkNotNullParameter(currentItem, "$item");
      adapter.getActions().onNext(new MapEvent.CardAlertButtonSelected(currentItem));
   }

   /**
    * Sends the item in a MapEvent.CardTimeTableButtonSelected through the adapter's actions
    * subject.
    */
   private final void onTimeTableClick(RouteStationAdapter adapter, RouteStationData currentItem, Unit it) {
      Intrinsics.checkNotNullParameter(adapter, "this$0");
      Intrinsics.checkNotNullParameter(currentItem, "$item");
      adapter.getActions().onNext(new MapEvent.CardTimeTableButtonSelected(currentItem));
   }

   /**
    * Sends the item in a MapEvent.CardPoiButtonSelected through the adapter's actions subject.
    */
   private final void onPoiClick(RouteStationAdapter adapter, RouteStationData currentItem, Unit it) {
      Intrinsics.checkNotNullParameter(adapter, "this$0");
      Intrinsics.checkNotNullParameter(currentItem, "$item");
      adapter.getActions().onNext(new MapEvent.CardPoiButtonSelected(currentItem));
   }

   /**
    * Sends the item in a MapEvent.CardInfoButtonSelected through the adapter's actions subject.
    */
   private final void onInfoClick(RouteStationAdapter adapter, RouteStationData currentItem, Unit it) {
      Intrinsics.checkNotNullParameter(adapter, "this$0");
      Intrinsics.checkNotNullParameter(currentItem, "$item");
      adapter.getActions().onNext(new MapEvent.CardInfoButtonSelected(currentItem));
   }

   /**
    * Sends the item in a MapEvent.CardEtaErrorSelected when the error icon shown for a single "--"
    * arrival is tapped.
    */
   private final void onErrorClick(RouteStationAdapter adapter, RouteStationData currentItem, Unit it) {
      Intrinsics.checkNotNullParameter(adapter, "this$0");
      Intrinsics.checkNotNullParameter(currentItem, "$item");
      adapter.getActions().onNext(new MapEvent.CardEtaErrorSelected(currentItem));
   }

   /**
    * Sends the item in a MapEvent.CardNavigationClicked; it is reached from either of the two
    * distance views through a merged stream.
    */
   private final void onDistanceClick(RouteStationAdapter adapter, RouteStationData currentItem, Unit it) {
      Intrinsics.checkNotNullParameter(adapter, "this$0");
      Intrinsics.checkNotNullParameter(currentItem, "$item");
      adapter.getActions().onNext(new MapEvent.CardNavigationClicked(currentItem));
   }

   /**
    * Sends the item in a MapEvent.CardSelected when the card body is tapped. Highlighting changes
    * only if the host then calls setSelectedPosition.
    */
   private final void onStationLayoutClick(RouteStationAdapter adapter, RouteStationData currentItem, Unit it) {
      Intrinsics.checkNotNullParameter(adapter, "this$0");
      Intrinsics.checkNotNullParameter(currentItem, "$item");
      adapter.getActions().onNext(new MapEvent.CardSelected(currentItem));
   }

   /**
    * Sets every view of a recycled card from the item and the adapter's state, in a fixed order.
    * First comes the expanded or collapsed state, then the arrival area, then the title highlight,
    * the route icon and background, the header and station text, the distance, and finally the
    * click streams. Holders are reused, so any view a branch leaves untouched keeps whatever an
    * earlier bind gave it.
    */
   @SuppressLint
         ({"CheckResult"})
   public final void bind(int position, RouteStationData item) {


      Intrinsics.checkNotNullParameter(item, "item");
      // Only bus data counts as live. It drives the live sign and the route-type icon.
      boolean isLive= item instanceof RouteStationData.BusRouteStationData;
      // Final copy so that the click lambdas at the end of bind can capture the item.
      final RouteStationData finalcurrentItem = item;


      // The selected card shows its action buttons and station details
      if (RouteStationAdapter.this.selectedPosition == position) {
         // Expanded state: every action button, the station name and the distance views are made
         // visible. The distance views may still be hidden again further down if no location is
         // known yet.
         AppCompatImageView favoriteButton = this.itemView.findViewById(R.id.favoriteButton);
         Intrinsics.checkNotNullExpressionValue(favoriteButton, "itemView.favoriteButton");
         CommonExtensionsKt.setVisible(favoriteButton);
         AppCompatImageView setAlertButton = this.itemView.findViewById(R.id.setAlertButton);
         Intrinsics.checkNotNullExpressionValue(setAlertButton, "itemView.setAlertButton");
         CommonExtensionsKt.setVisible(setAlertButton);
         AppCompatImageView timeTableButton = this.itemView.findViewById(R.id.timeTableButton);
         Intrinsics.checkNotNullExpressionValue(timeTableButton, "itemView.timeTableButton");
         CommonExtensionsKt.setVisible(timeTableButton);
         AppCompatImageView poiButton = this.itemView.findViewById(R.id.poiButton);
         Intrinsics.checkNotNullExpressionValue(poiButton, "itemView.poiButton");
         CommonExtensionsKt.setVisible(poiButton);
         AppCompatImageView infoButton = this.itemView.findViewById(R.id.infoButton);
         Intrinsics.checkNotNullExpressionValue(infoButton, "itemView.infoButton");
         CommonExtensionsKt.setVisible(infoButton);
         AppCompatTextView station_name_textview = this.itemView.findViewById(R.id.stationNameTextView);
         Intrinsics.checkNotNullExpressionValue(station_name_textview, "itemView.stationNameTextView");
         CommonExtensionsKt.setVisible(station_name_textview);
         AppCompatTextView station_distance = this.itemView.findViewById(R.id.stationDistance);
         Intrinsics.checkNotNullExpressionValue(station_distance, "itemView.stationDistance");
         CommonExtensionsKt.setVisible(station_distance);
         ImageView distanceImageView = this.itemView.findViewById(R.id.distanceImageView);
         Intrinsics.checkNotNullExpressionValue(distanceImageView, "itemView.distanceImageView");
         CommonExtensionsKt.setVisible(distanceImageView);
         // The star icon and its spoken description follow the item's isFavorite flag. They are
         // set on every bind because a reused view may still show another item's state.
         if (item.isFavorite()) {
           ((ImageView)this.itemView.findViewById(R.id.favoriteButton)).setImageResource(R.drawable.ic_star);
           ((ImageView)this.itemView.findViewById(R.id.favoriteButton)).setContentDescription(context.getString(R.string.accessibility_remove_favorite_button));
           } else {
           ((ImageView)this.itemView.findViewById(R.id.favoriteButton)).setImageResource(R.drawable.ic_star_border);
           ((ImageView)this.itemView.findViewById(R.id.favoriteButton)).setContentDescription(context.getString(R.string.accessibility_add_favorite_button));
           }
         // The spoken summary calls first() on the ETA details, which throws on an empty list.
         // The button is therefore shown only when rtl is set and at least one detail exists.
         if (RouteStationAdapter.this.rtl && !item.getEtaDetails().isEmpty()) {
           ((ImageView)this.itemView.findViewById(R.id.accessibilityButton)).setContentDescription("\u0627\u06cc\u0633\u062a\u06af\u0627\u0647 " + item.getStationNamee() + " \u06a9\u062f " + CommonExtensionsKt.toPersianDigits(item.getStationCodeString()) + " \u062e\u0637 " + CommonExtensionsKt.toPersianDigits(item.getRouteCodeString()) + CommonExtensionsKt.toPersianDigits(" \u0627\u0632 " + item.getOrigination()) + CommonExtensionsKt.toPersianDigits(" \u0628\u0647 " + item.getDestination()) + " \u0632\u0645\u0627\u0646 \u0648\u0631\u0648\u062f " + CollectionsKt.first(item.getEtaDetails()).getETA());
           // Shown only after its content description has been filled in, so it is never visible
           // with stale text from another item.
           ImageView accessibilityButton = this.itemView.findViewById(R.id.accessibilityButton);
           Intrinsics.checkNotNullExpressionValue(accessibilityButton, "itemView.accessibilityButton");
           CommonExtensionsKt.setVisible(accessibilityButton);
           } else {
           ImageView accessibilityButton = this.itemView.findViewById(R.id.accessibilityButton);
           Intrinsics.checkNotNullExpressionValue(accessibilityButton, "itemView.accessibilityButton");
           CommonExtensionsKt.setGone(accessibilityButton);
           }
         } else {
         // Collapsed state: the same buttons and station views are hidden, including
         // accessibilityButton, so only the selected card can show it.
         AppCompatImageView favoriteButton2 = this.itemView.findViewById(R.id.favoriteButton);

         Intrinsics.checkNotNullExpressionValue(favoriteButton2, "itemView.favoriteButton");


         CommonExtensionsKt.setGone(favoriteButton2);
         ImageView setAlertButton2 = this.itemView.findViewById(R.id.setAlertButton);
         Intrinsics.checkNotNullExpressionValue(setAlertButton2, "itemView.setAlertButton");
         CommonExtensionsKt.setGone(setAlertButton2);
         ImageView timeTableButton2 = this.itemView.findViewById(R.id.timeTableButton);
         Intrinsics.checkNotNullExpressionValue(timeTableButton2, "itemView.timeTableButton");
         CommonExtensionsKt.setGone(timeTableButton2);
         ImageView poiButton2 = this.itemView.findViewById(R.id.poiButton);
         Intrinsics.checkNotNullExpressionValue(poiButton2, "itemView.poiButton");
         CommonExtensionsKt.setGone(poiButton2);
         ImageView infoButton2 = this.itemView.findViewById(R.id.infoButton);
         Intrinsics.checkNotNullExpressionValue(infoButton2, "itemView.infoButton");
         CommonExtensionsKt.setGone(infoButton2);
         TextView station_name_textview2 = this.itemView.findViewById(R.id.stationNameTextView);
         Intrinsics.checkNotNullExpressionValue(station_name_textview2, "itemView.stationNameTextView");
         CommonExtensionsKt.setGone(station_name_textview2);
         TextView station_distance2 = this.itemView.findViewById(R.id.stationDistance);
         Intrinsics.checkNotNullExpressionValue(station_distance2, "itemView.stationDistance");
         CommonExtensionsKt.setGone(station_distance2);
         ImageView distanceImageView2 = this.itemView.findViewById(R.id.distanceImageView);
         Intrinsics.checkNotNullExpressionValue(distanceImageView2, "itemView.distanceImageView");
         CommonExtensionsKt.setGone(distanceImageView2);
         ImageView accessibilityButton = this.itemView.findViewById(R.id.accessibilityButton);
         Intrinsics.checkNotNullExpressionValue(accessibilityButton, "itemView.accessibilityButton");
         CommonExtensionsKt.setGone(accessibilityButton);

         }
      // While loading, every ETA group and the error icon are hidden and the progress bar is
      // shown, regardless of the item's details.
      if  (RouteStationAdapter.this.loading) {
         Group etaFirstValues = this.itemView.findViewById(R.id.etaFirstValues);
         Intrinsics.checkNotNullExpressionValue(etaFirstValues, "itemView.etaFirstValues");
         CommonExtensionsKt.setGone(etaFirstValues);
         Group etaSecondValues = this.itemView.findViewById(R.id.etaSecondValues);
         Intrinsics.checkNotNullExpressionValue(etaSecondValues, "itemView.etaSecondValues");
         CommonExtensionsKt.setGone(etaSecondValues);
         Group etaTextValues = this.itemView.findViewById(R.id.etaTextValues);
         Intrinsics.checkNotNullExpressionValue(etaTextValues, "itemView.etaTextValues");
         CommonExtensionsKt.setGone(etaTextValues);
         ProgressBar station_etaProgress = this.itemView.findViewById(R.id.station_etaProgress);
         Intrinsics.checkNotNullExpressionValue(station_etaProgress, "itemView.station_etaProgress");
         CommonExtensionsKt.setVisible(station_etaProgress);
         ImageView errorOnEta = this.itemView.findViewById(R.id.errorOnEta);
         Intrinsics.checkNotNullExpressionValue(errorOnEta, "itemView.errorOnEta");
         CommonExtensionsKt.setGone(errorOnEta);
      } else {
         // Not loading, so the number of arrival details picks the layout. An empty list goes into
         // none of the branches below, and the arrival views keep whatever a previous bind set.
         List<EtaDetail> etaDetails = item.getEtaDetails();
         if (!etaDetails.isEmpty()) {
            // Exactly one detail. Its etaValue picks one of three looks: 0 shows text or the error
            // icon, a positive value shows minutes, and a negative value shows the progress bar.
            if (etaDetails.size() == 1) {
               Timber.d("udeygfytsgfydt 158");
               EtaDetail etaDetail =  CollectionsKt.first(etaDetails);
               // A value of 0 means the card shows the detail's etaString as text rather than a
               // minute count; the exact string "--" shows the error icon instead.
               if (etaDetail.getEtaValue() == 0) {
                  Timber.d("udeygfytsgfydt " +  CommonExtensionsKt.toPersianDigits(etaDetail.getEtaString())+" 164");
                  // Exact match only: "--" hides the text group and shows the tappable error icon;
                  // any other string, such as "-", goes to the text branch.
                  if (Intrinsics.areEqual(etaDetail.getEtaString(), "--")) {

                     Group etaTextValues2 = this.itemView.findViewById(R.id.etaTextValues);
                     Intrinsics.checkNotNullExpressionValue(etaTextValues2, "itemView.etaTextValues");
                     CommonExtensionsKt.setGone(etaTextValues2);
                     ImageView errorOnEta2 = this.itemView.findViewById(R.id.errorOnEta);
                     Intrinsics.checkNotNullExpressionValue(errorOnEta2, "itemView.errorOnEta");
                     CommonExtensionsKt.setVisible(errorOnEta2);
                  } else {
                     ((TextView)this.itemView.findViewById(R.id.etaText)).setText(CommonExtensionsKt.toPersianDigits(etaDetail.getEtaString()));
                     ((TextView)this.itemView.findViewById(R.id.etaText)).setContentDescription(CommonExtensionsKt.toPersianDigits(etaDetail.getEtaString()));
                     TextView etaText = this.itemView.findViewById(R.id.etaText);
                     Intrinsics.checkNotNullExpressionValue(etaText, "itemView.etaText");
                     CommonExtensionsKt.setVisible(etaText);
                     Group etaTextValues3 = this.itemView.findViewById(R.id.etaTextValues);
                     Intrinsics.checkNotNullExpressionValue(etaTextValues3, "itemView.etaTextValues");
                     CommonExtensionsKt.setVisible(etaTextValues3);
                     ImageView errorOnEta3 = this.itemView.findViewById(R.id.errorOnEta);
                     Intrinsics.checkNotNullExpressionValue(errorOnEta3, "itemView.errorOnEta");
                     CommonExtensionsKt.setGone(errorOnEta3);
                  }

                  // Common to both zero-value looks: the minute groups and the progress bar are
                  // hidden, so only the text or the error icon remains.
                  Group etaFirstValues4 = this.itemView.findViewById(R.id.etaFirstValues);
                  Intrinsics.checkNotNullExpressionValue(etaFirstValues4, "itemView.etaFirstValues");
                  CommonExtensionsKt.setGone(etaFirstValues4);
                  Group etaSecondValues3 = this.itemView.findViewById(R.id.etaSecondValues);
                  Intrinsics.checkNotNullExpressionValue(etaSecondValues3, "itemView.etaSecondValues");
                  CommonExtensionsKt.setGone(etaSecondValues3);
                  ProgressBar station_etaProgress2 = this.itemView.findViewById(R.id.station_etaProgress);
                  Intrinsics.checkNotNullExpressionValue(station_etaProgress2, "itemView.station_etaProgress");
                  CommonExtensionsKt.setGone(station_etaProgress2);

               } else {
                  // A positive single value shows the first arrival slot with its label, using
                  // either the plain text view or the numeric view.
                  if (etaDetail.getEtaValue() > 0) {
                     Timber.d("udeygfytsgfydt  177");
                     FrameLayout firstEta = this.itemView.findViewById(R.id.firstEta);
                     Intrinsics.checkNotNullExpressionValue(firstEta, "itemView.firstEta");
                     CommonExtensionsKt.setVisible(firstEta);
                     TextView etaLabel1 = this.itemView.findViewById(R.id.etaLabel1);
                     Intrinsics.checkNotNullExpressionValue(etaLabel1, "itemView.etaLabel1");
                     CommonExtensionsKt.setVisible(etaLabel1);
                     // Plain-text look only when etaValue is exactly 1 and etaString does not
                     // start with "1". For example, value 1 with string "1" goes to the numeric
                     // look and shows the number 1 with the minute label.
                     if (etaDetail.getEtaValue() == 1 && !StringsKt.startsWith(etaDetail.getEtaString(), "1", false)) {
                        Timber.d("udeygfytsgfydt " + CommonExtensionsKt.toPersianDigits(etaDetail.getEtaString())+"  179");
                        TextView etaValue1JustText = this.itemView.findViewById(R.id.etaValue1JustText);
                        Intrinsics.checkNotNullExpressionValue(etaValue1JustText, "itemView.etaValue1JustText");
                        CommonExtensionsKt.setVisible(etaValue1JustText);
                        TextView etaValue1TextView = this.itemView.findViewById(R.id.etaValue1TextView);
                        Intrinsics.checkNotNullExpressionValue(etaValue1TextView, "itemView.etaValue1TextView");
                        CommonExtensionsKt.setGone(etaValue1TextView);
                        TextView minText = this.itemView.findViewById(R.id.minText);
                        Intrinsics.checkNotNullExpressionValue(minText, "itemView.minText");
                        CommonExtensionsKt.setGone(minText);
                        ImageView eta1LiveSignImage = this.itemView.findViewById(R.id.eta1LiveSignImage);
                        Intrinsics.checkNotNullExpressionValue(eta1LiveSignImage, "itemView.eta1LiveSignImage");
                        CommonExtensionsKt.setGone(eta1LiveSignImage);
                        Group etaSecondValues = this.itemView.findViewById(R.id.etaSecondValues);
                        Intrinsics.checkNotNullExpressionValue(etaSecondValues, "itemView.etaSecondValues");
                        CommonExtensionsKt.setGone(etaSecondValues);
                     } else {
                        // Numeric look: the minute value goes through toPersianDigits for both the
                        // text and the spoken description, and the description adds a fixed suffix
                        // after the number.
                        Timber.d("udeygfytsgfydt isLive:"+isLive+ " " +CommonExtensionsKt.toPersianDigits(String.valueOf(etaDetail.getEtaValue())) +" 188 ");
                        ((TextView)this.itemView.findViewById(R.id.etaValue1TextView)).setText(CommonExtensionsKt.toPersianDigits(String.valueOf(etaDetail.getEtaValue())));
                        ((TextView)this.itemView.findViewById(R.id.etaValue1TextView)).setContentDescription(CommonExtensionsKt.toPersianDigits(String.valueOf(etaDetail.getEtaValue())) + " \u062f\u0642\u06cc\u0642\u0647");
                        TextView etaValue1JustText = this.itemView.findViewById(R.id.etaValue1JustText);
                        Intrinsics.checkNotNullExpressionValue(etaValue1JustText, "itemView.etaValue1JustText");
                        CommonExtensionsKt.setGone(etaValue1JustText);
                        Group etaFirstValues3 = this.itemView.findViewById(R.id.etaFirstValues);
                        Intrinsics.checkNotNullExpressionValue(etaFirstValues3, "itemView.etaFirstValues");
                        CommonExtensionsKt.setVisible(etaFirstValues3);
                        // Every card shows its minutes; only live bus data shows the animated
                        // live sign.
                        TextView etaValue1TextView = this.itemView.findViewById(R.id.etaValue1TextView);
                        Intrinsics.checkNotNullExpressionValue(etaValue1TextView, "itemView.etaValue1TextView");
                        CommonExtensionsKt.setVisible(etaValue1TextView);
                        TextView minText = this.itemView.findViewById(R.id.minText);
                        Intrinsics.checkNotNullExpressionValue(minText, "itemView.minText");
                        CommonExtensionsKt.setVisible(minText);
                        ImageView eta1LiveSignImage = this.itemView.findViewById(R.id.eta1LiveSignImage);
                        Intrinsics.checkNotNullExpressionValue(eta1LiveSignImage, "itemView.eta1LiveSignImage");
                        CommonExtensionsKt.setVisibilityBy(eta1LiveSignImage, isLive);
                        if (isLive) {
                           ImageView eta1LiveSignView = this.itemView.findViewById(R.id.eta1LiveSignImage);
                           Intrinsics.checkNotNullExpressionValue(eta1LiveSignView, "itemView.eta1LiveSignImage");
                           CommonExtensionsKt.setAnimatedBackground(eta1LiveSignView, R.drawable.live_sign_animation);
                        }
                     }

                     // Whichever positive-value look is used, the text group, the second arrival
                     // slot and the progress bar are hidden, so a one-detail card never shows a
                     // second value left from an earlier bind.
                     Group etaTextValues2 = this.itemView.findViewById(R.id.etaTextValues);
                     Intrinsics.checkNotNullExpressionValue(etaTextValues2, "itemView.etaTextValues");
                     CommonExtensionsKt.setGone(etaTextValues2);
                     Group etaSecondValues4 = this.itemView.findViewById(R.id.etaSecondValues);
                     Intrinsics.checkNotNullExpressionValue(etaSecondValues4, "itemView.etaSecondValues");
                     CommonExtensionsKt.setGone(etaSecondValues4);
                     ProgressBar station_etaProgress2 = this.itemView.findViewById(R.id.station_etaProgress);
                     Intrinsics.checkNotNullExpressionValue(station_etaProgress2, "itemView.station_etaProgress");
                     CommonExtensionsKt.setGone(station_etaProgress2);


                  } else {
                     // A negative single value shows no number; all value groups are hidden and
                     // the progress bar is shown as if still loading.
                     Timber.d("udeygfytsgfydt else 216");
                     Group etaFirstValues5 = this.itemView.findViewById(R.id.etaFirstValues);
                     Intrinsics.checkNotNullExpressionValue(etaFirstValues5, "itemView.etaFirstValues");
                     CommonExtensionsKt.setGone(etaFirstValues5);
                     Group etaSecondValues5 = this.itemView.findViewById(R.id.etaSecondValues);
                     Intrinsics.checkNotNullExpressionValue(etaSecondValues5, "itemView.etaSecondValues");
                     CommonExtensionsKt.setGone(etaSecondValues5);
                     Group etaTextValues = this.itemView.findViewById(R.id.etaTextValues);
                     Intrinsics.checkNotNullExpressionValue(etaTextValues, "itemView.etaTextValues");
                     CommonExtensionsKt.setGone(etaTextValues);
                     ProgressBar station_etaProgress2 = this.itemView.findViewById(R.id.station_etaProgress);
                     Intrinsics.checkNotNullExpressionValue(station_etaProgress2, "itemView.station_etaProgress");
                     CommonExtensionsKt.setVisible(station_etaProgress2);
                  }

                  // Runs for every non-zero single value, so the error icon can only remain on a
                  // card through the zero-value "--" path.
                  ImageView errorOnEta4 = this.itemView.findViewById(R.id.errorOnEta);
                  Intrinsics.checkNotNullExpressionValue(errorOnEta4, "itemView.errorOnEta");
                  CommonExtensionsKt.setGone(errorOnEta4);
               }
            } else
             {
                // Two or more details. Only the first two are shown, one in each slot; any further
                // entries are ignored.
                Timber.d("udeygfytsgfydt isLive:"+isLive+" 230");
                // Indexes 0 and 1 both exist here, because this branch is reached only when the
                // list is non-empty and its size is not 1.
                EtaDetail etaValue1TextView = etaDetails.get(0);
               EtaDetail etaValue2TextView = etaDetails.get(1);

               ((TextView)this.itemView.findViewById(R.id.etaValue1TextView)).setText(CommonExtensionsKt.toPersianDigits(String.valueOf(etaValue1TextView.getEtaValue())));
               ((TextView)this.itemView.findViewById(R.id.etaValue2TextView)).setText(CommonExtensionsKt.toPersianDigits(String.valueOf(etaValue2TextView.getEtaValue())));
               ((TextView)this.itemView.findViewById(R.id.etaValue1TextView)).setContentDescription(CommonExtensionsKt.toPersianDigits(String.valueOf(etaValue1TextView.getEtaValue())) + " \u062f\u0642\u06cc\u0642\u0647 ");
               ((TextView)this.itemView.findViewById(R.id.etaValue2TextView)).setContentDescription(CommonExtensionsKt.toPersianDigits(String.valueOf(etaValue2TextView.getEtaValue())) + " \u062f\u0642\u06cc\u0642\u0647 ");
               // Every card shows both minute groups and their labels; only live bus data shows
               // the animated live signs.
               Group etaFirstValues2 = this.itemView.findViewById(R.id.etaFirstValues);
               Intrinsics.checkNotNullExpressionValue(etaFirstValues2, "itemView.etaFirstValues");
               CommonExtensionsKt.setVisible(etaFirstValues2);
               TextView minText2 = this.itemView.findViewById(R.id.minText);
               Intrinsics.checkNotNullExpressionValue(minText2, "itemView.minText");
               CommonExtensionsKt.setVisible(minText2);
               TextView etaValue1JustText2 = this.itemView.findViewById(R.id.etaValue1JustText);
               Intrinsics.checkNotNullExpressionValue(etaValue1JustText2, "itemView.etaValue1JustText");
               CommonExtensionsKt.setGone(etaValue1JustText2);
               ImageView eta1LiveSignImage2 = this.itemView.findViewById(R.id.eta1LiveSignImage);
               Intrinsics.checkNotNullExpressionValue(eta1LiveSignImage2, "itemView.eta1LiveSignImage");
               CommonExtensionsKt.setVisibilityBy(eta1LiveSignImage2, isLive);
               if (isLive) CommonExtensionsKt.setAnimatedBackground(eta1LiveSignImage2, R.drawable.live_sign_animation);
               Group etaSecondValues6 = this.itemView.findViewById(R.id.etaSecondValues);
               Intrinsics.checkNotNullExpressionValue(etaSecondValues6, "itemView.etaSecondValues");
               CommonExtensionsKt.setVisible(etaSecondValues6);
               TextView minText22 = this.itemView.findViewById(R.id.minText2);
               Intrinsics.checkNotNullExpressionValue(minText22, "itemView.minText2");
               CommonExtensionsKt.setVisible(minText22);
               ImageView eta2LiveSignImage = this.itemView.findViewById(R.id.eta2LiveSignImage);
               Intrinsics.checkNotNullExpressionValue(eta2LiveSignImage, "itemView.eta2LiveSignImage");
               CommonExtensionsKt.setVisibilityBy(eta2LiveSignImage, isLive);
               if (isLive) CommonExtensionsKt.setAnimatedBackground(eta2LiveSignImage, R.drawable.live_sign_animation);

               Group etaTextValues2 = this.itemView.findViewById(R.id.etaTextValues);
               Intrinsics.checkNotNullExpressionValue(etaTextValues2, "itemView.etaTextValues");
               CommonExtensionsKt.setGone(etaTextValues2);
               ProgressBar station_etaProgress2 = this.itemView.findViewById(R.id.station_etaProgress);
               Intrinsics.checkNotNullExpressionValue(station_etaProgress2, "itemView.station_etaProgress");
               CommonExtensionsKt.setGone(station_etaProgress2);
               ImageView errorOnEta4 = this.itemView.findViewById(R.id.errorOnEta);
               Intrinsics.checkNotNullExpressionValue(errorOnEta4, "itemView.errorOnEta");
               CommonExtensionsKt.setGone(errorOnEta4);

            }
         }
      }

      // Title highlight follows the same selection test as the buttons above, so exactly one bound
      // card, the one at selectedPosition, shows it.
      if (RouteStationAdapter.this.selectedPosition == position) {
         View titleBackground = this.itemView.findViewById(R.id.titleBackground);
         Intrinsics.checkNotNullExpressionValue(titleBackground, "itemView.titleBackground");
         CommonExtensionsKt.setVisible(titleBackground);
      } else {
         View titleBackground2 = this.itemView.findViewById(R.id.titleBackground);
         Intrinsics.checkNotNullExpressionValue(titleBackground2, "itemView.titleBackground");
         CommonExtensionsKt.setGone(titleBackground2);
      }

      // Bus items get their icon and background from the route type derived from their route code.
      // Subway items use the branch after this one, and any other subtype keeps what the recycled
      // view already had.
      if (isLive) {
         // fromRouteCode maps the route code string to a RouteType. The chain below compares it
         // against five singleton instances, and a result matching none of them changes nothing.
         RouteType fromCode = RouteType.companion.fromRouteCode(item.getRouteCodeString());

         // The Other, Nine and One branches each set an icon, a spoken description and a
         // background. The Subway branch sets only the background and description and leaves the
         // icon as it was, and the Default branch sets only the background.
         if (Intrinsics.areEqual(fromCode, RouteType.RouteTypeOther.INSTANCE)) {
            ((ImageView)this.itemView.findViewById(R.id.routeIconEtaHeader)).setImageResource(R.drawable.busoncards);
            ((ImageView)this.itemView.findViewById(R.id.routeIconEtaHeader)).setContentDescription("\u062e\u0637 \u0627\u062a\u0648\u0628\u0648\u0633 \u0631\u0648\u0632\u0627\u0646\u0647");
            ((ConstraintLayout)this.itemView.findViewById(R.id.station_layout)).setBackgroundResource(R.drawable.bus_eta_card_background);
         } else if (Intrinsics.areEqual(fromCode, RouteType.RouteTypeNine.INSTANCE)) {
            ((ImageView)this.itemView.findViewById(R.id.routeIconEtaHeader)).setImageResource(R.drawable.nightbus);
            ((ImageView)this.itemView.findViewById(R.id.routeIconEtaHeader)).setContentDescription("\u062e\u0637 \u0627\u062a\u0648\u0628\u0648\u0633 \u0634\u0628\u0627\u0646\u0647");
            ((ConstraintLayout)this.itemView.findViewById(R.id.station_layout)).setBackgroundResource(R.drawable.bus_night_eta_card_background);
         } else if (Intrinsics.areEqual(fromCode, RouteType.RouteTypeOne.INSTANCE)) {
            ((ImageView)this.itemView.findViewById(R.id.routeIconEtaHeader)).setImageResource(R.drawable.brtoncards);
            ((ImageView)this.itemView.findViewById(R.id.routeIconEtaHeader)).setContentDescription("\u062e\u0637 \u0627\u062a\u0648\u0628\u0648\u0633 \u0628\u06cc \u0622\u0631\u062a\u06cc");
            ((ConstraintLayout)this.itemView.findViewById(R.id.station_layout)).setBackgroundResource(R.drawable.bus_brt_eta_card_background);
         } else if (Intrinsics.areEqual(fromCode, RouteType.RouteTypeSubway.INSTANCE)) {
            ((ConstraintLayout)this.itemView.findViewById(R.id.station_layout)).setBackgroundResource(R.drawable.subway_eta_card_background);
            ((ImageView)this.itemView.findViewById(R.id.routeIconEtaHeader)).setContentDescription("\u062e\u0637 \u0645\u062a\u0631\u0648");
         } else if (Intrinsics.areEqual(fromCode, RouteType.RouteTypeDefault.INSTANCE)) {
            ((ConstraintLayout)this.itemView.findViewById(R.id.station_layout)).setBackgroundResource(R.drawable.bus_eta_card_background);
         }
      } else if (item instanceof RouteStationData.SubwayRouteStationData) {
         ((ImageView)this.itemView.findViewById(R.id.routeIconEtaHeader)).setImageResource(R.drawable.metrooncards);
         ((ConstraintLayout)this.itemView.findViewById(R.id.station_layout)).setBackgroundResource(R.drawable.subway_eta_card_background);
      }
      // Header texts are set on every bind whatever the selection, so collapsed cards still show
      // route code and destination. The destination gets a fixed prefix and goes through
      // toPersianDigits.
      TextView etaHeaderText = this.itemView.findViewById(R.id.routeDestEtaHeader);
      etaHeaderText.setText(CommonExtensionsKt.toPersianDigits("\u0628\u0647 "+item.getDestination()));
      ((TextView)this.itemView.findViewById(R.id.routeCodeEtaHeader)).setText(CommonExtensionsKt.toPersianDigits(item.getRouteCodeString()));
      ((TextView)this.itemView.findViewById(R.id.routeCodeEtaHeader)).setContentDescription(" \u062e\u0637 " + CommonExtensionsKt.toPersianDigits(item.getRouteCodeString()));
      ((TextView)this.itemView.findViewById(R.id.routeDestEtaHeader)).setSelected(true);
      ((TextView)this.itemView.findViewById(R.id.stationNameTextView)).setText("(" + CommonExtensionsKt.toPersianDigits(item.getStationCodeString()) + ") \u0627\u06cc\u0633\u062a\u06af\u0627\u0647 " + item.getStationNamee());
      ((TextView)this.itemView.findViewById(R.id.stationNameTextView)).setContentDescription(" \u0627\u06cc\u0633\u062a\u06af\u0627\u0647 " + item.getStationNamee() + " \u06a9\u062f " + CommonExtensionsKt.toPersianDigits(item.getStationCodeString()));
      // Without a known location both distance views are hidden, even on the selected card that
      // showed them above; after updateLocation, the selected card is rebound and shows them.
      if (RouteStationAdapter.this.location == null) {
         ImageView distanceImageView = this.itemView.findViewById(R.id.distanceImageView);
         Intrinsics.checkNotNullExpressionValue(distanceImageView, "itemView.distanceImageView");
         CommonExtensionsKt.setGone(distanceImageView);
         TextView station_distance = this.itemView.findViewById(R.id.stationDistance);
         Intrinsics.checkNotNullExpressionValue(station_distance, "itemView.stationDistance");
         CommonExtensionsKt.setGone(station_distance);
         } else {
         // Distance from the stored location to the item's coordinates. The double from
         // greatCircleDistance is cut to an int before formatting, for example 152.8 becomes 152.
         // Visibility is not changed here, so collapsed cards keep the text hidden.
         TextView station_distancess = this.itemView.findViewById(R.id.stationDistance);
         station_distancess.setText(CommonExtensionsKt.toPersianDigits(CommonExtensionsKt.formatDistance( (int)GeoUtilsKt.greatCircleDistance( RouteStationAdapter.this.location.getLatitude(),  RouteStationAdapter.this.location.getLongitude(),  item.getLatLng().getLatitude(), item.getLatLng().getLongitude())))
            );
         }

      // Each bind wires the card's views to the item being bound. RxView.clicks installs the
      // view's single click listener, so each new subscription replaces the previous one, and taps
      // always report the item bound most recently.
      AppCompatImageView favoriteButton = this.itemView.findViewById(R.id.favoriteButton);
      Intrinsics.checkNotNullExpressionValue(favoriteButton, "itemView.favoriteButton");
      // AnyToUnit turns each click into Unit so the stream has the type the lambda consumers
      // expect.
      Observable<Unit> favoriteUnits = RxView.clicks(favoriteButton).map(AnyToUnit.INSTANCE);
      Intrinsics.checkNotNullExpressionValue(favoriteUnits, "RxView.clicks(this).map(AnyToUnit)");
      RouteStationAdapter stationAdapter = RouteStationAdapter.this;
      // The subscription's Disposable is not kept; it runs until the view's click listener is
      // replaced or cleared.
      favoriteUnits.subscribe((Consumer<Unit>) (Consumer<Unit>)(unit) -> onFavoriteClick(stationAdapter, finalcurrentItem, unit));

      AppCompatImageView setAlertButton = this.itemView.findViewById(R.id.setAlertButton);
      Intrinsics.checkNotNullExpressionValue(setAlertButton, "itemView.setAlertButton");
      Observable<Unit> alertUnits = RxView.clicks(setAlertButton).map(AnyToUnit.INSTANCE);
      Intrinsics.checkNotNullExpressionValue(alertUnits, "RxView.clicks(this).map(AnyToUnit)");
      RouteStationAdapter finalstationAdapter = RouteStationAdapter.this;

      alertUnits.subscribe((Consumer<Unit>) (Consumer<Unit>)(unit) -> onSetAlertClick(finalstationAdapter, finalcurrentItem, unit));

      AppCompatImageView timeTableButton = this.itemView.findViewById(R.id.timeTableButton);
      Intrinsics.checkNotNullExpressionValue(timeTableButton, "itemView.timeTableButton");
      Observable<Unit> timeTableUnits = RxView.clicks(timeTableButton).map(AnyToUnit.INSTANCE);
      Intrinsics.checkNotNullExpressionValue(timeTableUnits, "RxView.clicks(this).map(AnyToUnit)");
      RouteStationAdapter timeTableAdapter = RouteStationAdapter.this;
      timeTableUnits.subscribe((Consumer<Unit>) (Consumer<Unit>)(unit) -> onTimeTableClick(timeTableAdapter, finalcurrentItem, unit));

      AppCompatImageView poiButton = this.itemView.findViewById(R.id.poiButton);
      Intrinsics.checkNotNullExpressionValue(poiButton, "itemView.poiButton");
      Observable<Unit> poiUnits = RxView.clicks(poiButton).map(AnyToUnit.INSTANCE);
      Intrinsics.checkNotNullExpressionValue(poiUnits, "RxView.clicks(this).map(AnyToUnit)");
      RouteStationAdapter poiAdapter = RouteStationAdapter.this;

      poiUnits.subscribe((Consumer<Unit>)(Consumer<Unit>)(unit) -> onPoiClick(poiAdapter, finalcurrentItem, unit));

      AppCompatImageView infoButton = this.itemView.findViewById(R.id.infoButton);
      Intrinsics.checkNotNullExpressionValue(infoButton, "itemView.infoButton");
      Observable<Unit> infoUnits = RxView.clicks(infoButton).map(AnyToUnit.INSTANCE);
      Intrinsics.checkNotNullExpressionValue(infoUnits, "RxView.clicks(this).map(AnyToUnit)");
      RouteStationAdapter infoadapter = RouteStationAdapter.this;

      infoUnits.subscribe((Consumer<Unit>)(Consumer<Unit>)(unit) -> onInfoClick(infoadapter, finalcurrentItem, unit));

      ImageView errorOnEta = this.itemView.findViewById(R.id.errorOnEta);
      Intrinsics.checkNotNullExpressionValue(errorOnEta, "itemView.errorOnEta");
      Observable<Unit> errorUnits = RxView.clicks(errorOnEta).map(AnyToUnit.INSTANCE);
      Intrinsics.checkNotNullExpressionValue(errorUnits, "RxView.clicks(this).map(AnyToUnit)");
      RouteStationAdapter erroradapter = RouteStationAdapter.this;

      // The error icon is wired on every card, but it can only be tapped while visible, which
      // happens only for a single detail with value 0 and string "--".
      errorUnits.subscribe((Consumer<Unit>) (Consumer<Unit>)(unit) -> onErrorClick(erroradapter, finalcurrentItem, unit));
      ImageView distanceImageView = this.itemView.findViewById(R.id.distanceImageView);
      Intrinsics.checkNotNullExpressionValue(distanceImageView, "itemView.distanceImageView");
      Observable<Unit> distanceImageUnits = RxView.clicks(distanceImageView).map(AnyToUnit.INSTANCE);
      Intrinsics.checkNotNullExpressionValue(distanceImageUnits, "RxView.clicks(this).map(AnyToUnit)");
      AppCompatTextView stationDistance = this.itemView.findViewById(R.id.stationDistance);
      Intrinsics.checkNotNullExpressionValue(stationDistance, "itemView.stationDistance");
      Observable<Unit> stationDistanceUnits = RxView.clicks(stationDistance).map(AnyToUnit.INSTANCE);
      Intrinsics.checkNotNullExpressionValue(stationDistanceUnits, "RxView.clicks(this).map(AnyToUnit)");
      // Clicking either the distance icon or the distance text asks for navigation
      Observable<Unit> distanceUnits = Observable.merge(distanceImageUnits, stationDistanceUnits);
      RouteStationAdapter distanceadapter = RouteStationAdapter.this;
      distanceUnits.subscribe((Consumer<Unit>) (Consumer<Unit>)(unit) -> onDistanceClick(distanceadapter, finalcurrentItem, unit));
      // The whole card body is clickable and emits CardSelected; the taps on the buttons above
      // send their own events.
      ConstraintLayout station_layout = this.itemView.findViewById(R.id.station_layout);
      Intrinsics.checkNotNullExpressionValue(station_layout, "itemView.station_layout");
      Observable<Unit> stationLayoutUnits = RxView.clicks(station_layout).map(AnyToUnit.INSTANCE);
      Intrinsics.checkNotNullExpressionValue(stationLayoutUnits, "RxView.clicks(this).map(AnyToUnit)");
      RouteStationAdapter stationLayoutAdapter = RouteStationAdapter.this;
      // Last step of bind; after this every tappable view of the card emits events that carry the
      // item just bound.
      stationLayoutUnits.subscribe((Consumer<Unit>) (Consumer<Unit>)(unit) -> onStationLayoutClick(stationLayoutAdapter, finalcurrentItem, unit));
      }

   }
}
