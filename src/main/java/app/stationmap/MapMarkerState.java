/*
 * Models the states a map marker display can be in, as subclasses of one abstract base. Sixteen
 * nested states carry no data, and each exposes its only instance through INSTANCE, so callers
 * compare them by identity or with instanceof. MarkerSelected is the one state with a payload: it
 * wraps a MapMarker and gives value equality over it, so a new instance is made for each
 * selection. Every nested state reaches the base through the marker-taking constructor, passing
 * null.
 */
package app.stationmap;

import app.map.model.MapMarker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Subclasses add no behaviour to the base, so code that consumes a state tells the cases apart by
 * type. For the singletons, Object's identity equality is enough, because their private
 * constructors allow only the INSTANCE value.
 */
public abstract class MapMarkerState {

    /**
     * Private, so outside the base class it is reached only through the public constructor below.
     */
    private MapMarkerState() {
    }

    /**
     * The marker argument is never read; it only chains to the private constructor, and each
     * nested state calls this with null.
     */
    public MapMarkerState(final DefaultConstructorMarker marker) {
        this();
    }

    public static final class BusyState extends MapMarkerState {
        /**
         * The single value of this state; the private constructor below prevents a second
         * instance, and the same pattern repeats in each data-free state.
         */
        public static final BusyState INSTANCE = new BusyState();

        private BusyState() {
            super(null);
        }
    }

    public static final class RefreshingState extends MapMarkerState {
        public static final RefreshingState INSTANCE = new RefreshingState();

        private RefreshingState() {
            super(null);
        }
    }

    public static final class LoadingState extends MapMarkerState {
        public static final LoadingState INSTANCE = new LoadingState();

        private LoadingState() {
            super(null);
        }
    }

    public static final class DeselectedState extends MapMarkerState {
        public static final DeselectedState INSTANCE = new DeselectedState();

        private DeselectedState() {
            super(null);
        }
    }

    public static final class OpenState extends MapMarkerState {
        public static final OpenState INSTANCE = new OpenState();

        private OpenState() {
            super(null);
        }
    }

    public static final class GoneState extends MapMarkerState {
        public static final GoneState INSTANCE = new GoneState();

        private GoneState() {
            super(null);
        }
    }

    public static final class ClosedState extends MapMarkerState {
        public static final ClosedState INSTANCE = new ClosedState();

        private ClosedState() {
            super(null);
        }
    }

    public static final class IdleState extends MapMarkerState {
        public static final IdleState INSTANCE = new IdleState();

        private IdleState() {
            super(null);
        }
    }

    public static final class MovingState extends MapMarkerState {
        public static final MovingState INSTANCE = new MovingState();

        private MovingState() {
            super(null);
        }
    }

    public static final class FailedState extends MapMarkerState {
        public static final FailedState INSTANCE = new FailedState();

        private FailedState() {
            super(null);
        }
    }

    public static final class NoneState extends MapMarkerState {
        public static final NoneState INSTANCE = new NoneState();

        private NoneState() {
            super(null);
        }
    }

    public static final class PendingState extends MapMarkerState {
        public static final PendingState INSTANCE = new PendingState();

        private PendingState() {
            super(null);
        }
    }

    public static final class InfoState extends MapMarkerState {
        public static final InfoState INSTANCE = new InfoState();

        private InfoState() {
            super(null);
        }
    }

    public static final class PoiState extends MapMarkerState {
        public static final PoiState INSTANCE = new PoiState();

        private PoiState() {
            super(null);
        }
    }

    public static final class TimeTableState extends MapMarkerState {
        public static final TimeTableState INSTANCE = new TimeTableState();

        private TimeTableState() {
            super(null);
        }
    }

    public static final class LiveState extends MapMarkerState {
        public static final LiveState INSTANCE = new LiveState();

        private LiveState() {
            super(null);
        }
    }

    public static final class MarkerSelected extends MapMarkerState {
        /**
         * May be null; equals, hashCode and toString all accept a null marker.
         */
        private final MapMarker mapMarker;

        public MarkerSelected(final MapMarker mapMarker) {
            super(null);
            this.mapMarker = mapMarker;
        }

        public final MapMarker getMapMarker() {
            return mapMarker;
        }

        /**
         * Intrinsics.areEqual is null-safe, so two selections with null markers are equal, and a
         * selection never equals any other state type.
         */
        public boolean equals(final Object obj) {
            if (this == obj) return true;

            if (!(obj instanceof MarkerSelected)) return false;

            final MarkerSelected other = (MarkerSelected) obj;
            if (!Intrinsics.areEqual(mapMarker, other.mapMarker)) {
                return false;
            }

            return true;
        }

        /**
         * Returns 0 for a null marker and the marker's own hash otherwise, which keeps hashCode
         * consistent with equals.
         */
        public int hashCode() {
            final MapMarker component = mapMarker;

            if (component == null) {
                return 0;
            }

            return component.hashCode();
        }

        public String toString() {
            return "MarkerSelected(mapMarker=" + mapMarker + ")";
        }
    }

}
