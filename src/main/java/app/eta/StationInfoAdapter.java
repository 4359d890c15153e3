/*
 * Shows station info as a flat list in a RecyclerView by turning a map of titles to string lists
 * into header rows, each followed by its item rows. getItemViewType maps each row's kind to the
 * layout choice made in onCreateViewHolder. Both kinds bind their text, with Persian digits, into
 * the same text view id. setData rebuilds the whole list, and clearData empties it with a range
 * notification.
 */
package app.eta;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.neda.buseta.R;

import app.extension.CommonExtensionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StationInfoAdapter
extends RecyclerView.Adapter<StationInfoAdapter.StationViewHolder> {
   private ArrayList<StationRow> data = new ArrayList<>();
   private final int itemViewType = 1;
   /**
    * Header rows use view type 0 and item rows use 1; onCreateViewHolder only checks for the
    * header value.
    */
   private int titleViewType = 0;

   public StationInfoAdapter() {
   }

   public final void clearData() {
      // The size is read before clearing so the removal notice covers the old rows. With 5 rows it
      // reports positions 0 to 4 removed, and with none it reports a zero-length range.
      int size = this.data.size();
      this.data.clear();
      this.notifyItemRangeRemoved(0, size);
   }

   @Override
   public void onBindViewHolder(StationViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      Object item = this.data.get(position);
      Intrinsics.checkNotNullExpressionValue(item, "data[position]");
      StationRow row = (StationRow)item;
      if (row instanceof StationRow.HeaderRow) {
         holder.bind(position, ((StationRow.HeaderRow)row).getText());
         return;
      }
      // Both kinds bind only their text; a row of any other StationRow subclass leaves the holder
      // unchanged.
      if (row instanceof StationRow.ItemRow) {
         holder.bind(position, ((StationRow.ItemRow)row).getText());
         return;
      }
   }

   @Override
   public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      View view = viewType == this.titleViewType ? LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_station_info_title, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_station_info_item, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "view");
      return new StationViewHolder(view);
   }

   public final void setData(Map<String, ? extends List<String>> data) {
      Intrinsics.checkNotNullParameter(data, "data");
      this.data.clear();
      // Rows follow the map's own iteration order. {A=[x, y], B=[]} becomes Header A, Item x, Item
      // y, Header B, so a key with an empty list still gets a header.
      for (Map.Entry<String, ? extends List<String>> entry : data.entrySet()) {
         this.data.add(new StationRow.HeaderRow(entry.getKey()));
         for (String string : entry.getValue()) {
            this.data.add(new StationRow.ItemRow(string));
         }
      }
      // Full rebind after the rebuild, since any row position may have shifted.
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return this.data.size();
   }

   @Override
   public int getItemViewType(int position) {
      StationRow row = this.data.get(position);
      if (row instanceof StationRow.HeaderRow) {
         return this.titleViewType;
      }
      if (row instanceof StationRow.ItemRow) {
         return this.itemViewType;
      }
      // Reached only for a row that is neither a header nor an item.
      throw new NoWhenBranchMatchedException();
   }

    /**
     * Base for the two row kinds. The no-arg constructor is private, and the subclasses go through
     * the marker constructor with null.
     */
    public static abstract class StationRow {
        private StationRow() {}

        public StationRow(DefaultConstructorMarker marker) {
            this();
        }

        public static final class HeaderRow extends StationRow {
            private final String text;

            public HeaderRow(String text) {
                super(null);
                Intrinsics.checkNotNullParameter(text, "text");
                this.text = text;
            }

            public final String getText() {
                return this.text;
            }

            @Override
            public String toString() {
                return "Header(text=" + this.text + ")";
            }

            @Override
            public int hashCode() {
                // Hash from the text alone, consistent with equals; the text is non-null because
                // of the constructor check.
                return this.text.hashCode();
            }

            /**
             * Equality is by class and text, so a header and an item with the same text are never
             * equal.
             */
            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                } else if (!(other instanceof HeaderRow)) {
                    return false;
                } else {
                    HeaderRow header = (HeaderRow)other;
                    return Intrinsics.areEqual(this.text, header.text);
                }
            }
        }

        public static final class ItemRow extends StationRow {
            private final String text;

            public ItemRow(String text) {
                super(null);
                Intrinsics.checkNotNullParameter(text, "text");
                this.text = text;
            }

            public final String getText() {
                return this.text;
            }

            @Override
            public String toString() {
                return "Item(text=" + this.text + ")";
            }

            @Override
            public int hashCode() {
                return this.text.hashCode();
            }

            /**
             * Mirrors HeaderRow's equality, checking for ItemRow instead.
             */
            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                } else if (!(other instanceof ItemRow)) {
                    return false;
                } else {
                    ItemRow itemRow = (ItemRow)other;
                    return Intrinsics.areEqual(this.text, itemRow.text);
                }
            }
        }
    }

   public final class StationViewHolder
   extends RecyclerView.ViewHolder {
      private final TextView titleView;

      public StationViewHolder(View itemView) {
         super(itemView);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
         // The text view is found once per holder. Both row layouts must contain R.id.textView, or
         // bind throws on a null view.
         this.titleView = (TextView)itemView.findViewById(R.id.textView);
      }

      public final void bind(int position, String value) {
         Intrinsics.checkNotNullParameter(value, "value");
         this.titleView.setText(CommonExtensionsKt.toPersianDigits(value));
      }
   }

}
