/*
 * Four tab values; ordinal() follows the declared order, from LIVE at 0 through INFO at 3.
 */
package app.stationmap;

public enum MapTab {

    LIVE,
    TIME_TABLE,
    POI,
    INFO

}
