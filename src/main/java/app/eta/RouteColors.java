/*
 * Supplies color ints for route kinds. Each one is read from its own color resource through the
 * held context the first time its Lazy is asked, and is kept afterwards. The five nested getters
 * are the initializers for those Lazy fields, and all of them reach back to the outer instance's
 * context, so that context must stay usable until every color has been read. The route station is
 * only stored through its setter.
 */
package app.eta;

import android.content.Context;
import android.content.res.Resources;

import com.zenravik.tehranbus.common.data.network.response.RouteStationData;
import com.neda.buseta.R;

import app.extension.CommonExtensionsKt;

import kotlin.jvm.functions.Function0;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RouteColors {
   private final Context context;
   private RouteStationData routeStation;
   /**
    * Kotlin's lazy with no mode argument is synchronized, so each initializer runs at most once
    * even when read from several threads.
    */
   private final Lazy normalLineColor;
   private final Lazy normalLineReturnColor;
   private final Lazy brtColor;
   private final Lazy nightLineColor;
   private final Lazy subwayColor;

   public RouteColors(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
      this.normalLineColor = LazyKt.lazy(new NormalLineColorGetter());
      this.normalLineReturnColor = LazyKt.lazy(new NormalLineReturnColorGetter());
      this.brtColor = LazyKt.lazy(new BrtColorGetter());
      this.nightLineColor = LazyKt.lazy(new NightLineColorGetter());
      this.subwayColor = LazyKt.lazy(new SubwayColorGetter());
   }

   public final Context getContext() {
      return this.context;
   }

   public final void setRouteStation(RouteStationData routeStationData) {
      // A null route station is rejected with an exception instead of being stored.
      Intrinsics.checkNotNullParameter(routeStationData, "routeStation");
      this.routeStation = routeStationData;
   }

   public final class SubwayColorGetter
   extends Lambda<Integer>
   implements Function0<Integer> {
      SubwayColorGetter() {
         super(0);
      }

      @Override
      public final Integer invoke() {
         // Resolves the subway color. getColorCompat is given the resources and the resource id,
         // and its result is what the Lazy caches.
         Resources resources = RouteColors.this.getContext().getResources();
         Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
         return CommonExtensionsKt.getColorCompat(resources, R.color.eta_card_subway_color);
      }
   }

   public final class NightLineColorGetter
   extends Lambda<Integer>
   implements Function0<Integer> {
      NightLineColorGetter() {
         super(0);
      }

      @Override
      public final Integer invoke() {
         // Night-line color, read from the same resources as every other getter here.
         Resources resources = RouteColors.this.getContext().getResources();
         Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
         return CommonExtensionsKt.getColorCompat(resources, R.color.nightLines);
      }
   }

   public final class BrtColorGetter
   extends Lambda<Integer>
   implements Function0<Integer> {
      BrtColorGetter() {
         super(0);
      }

      @Override
      public final Integer invoke() {
         // BRT color; the not-null check throws if the context hands back null resources.
         Resources resources = RouteColors.this.getContext().getResources();
         Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
         return CommonExtensionsKt.getColorCompat(resources, R.color.eta_card_bus_brt_color);
      }
   }

   public final class NormalLineReturnColorGetter
   extends Lambda<Integer>
   implements Function0<Integer> {
      NormalLineReturnColorGetter() {
         super(0);
      }

      @Override
      public final Integer invoke() {
         // Return-direction color for normal lines, a separate resource from the normalLines one
         // used below.
         Resources resources = RouteColors.this.getContext().getResources();
         Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
         return CommonExtensionsKt.getColorCompat(resources, R.color.normalLinesReturn);
      }
   }

   public final class NormalLineColorGetter
   extends Lambda<Integer>
   implements Function0<Integer> {
      NormalLineColorGetter() {
         super(0);
      }

      @Override
      public final Integer invoke() {
         // Normal-line color; like the others it throws if the context returns null resources.
         Resources resources = RouteColors.this.getContext().getResources();
         Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
         return CommonExtensionsKt.getColorCompat(resources, R.color.normalLines);
      }
   }

}
