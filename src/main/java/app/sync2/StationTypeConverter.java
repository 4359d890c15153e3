package app.sync2;

import app.map.model.StationType;

/**
 * Maps StationType to the integer stationType column and back: bus is 0 and subway is 1, the
 * values the station queries select as stationType. Any other stored value reads as subway; null
 * stays null.
 */
public final class StationTypeConverter {

    public Integer toDbValue(StationType stationType) {
        if (stationType == null) {
            return null;
        }
        return stationType instanceof StationType.BusStationType ? 0 : 1;
    }

    public StationType fromDbValue(Integer value) {
        if (value == null) {
            return null;
        }
        return value == 0 ? StationType.BusStationType.INSTANCE : StationType.SubwayStationType.INSTANCE;
    }
}
