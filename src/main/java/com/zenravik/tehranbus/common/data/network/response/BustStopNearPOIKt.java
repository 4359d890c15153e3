/*
 * Turns a list of points of interest near a bus stop into a map from sub-category to the names in
 * that sub-category. The list is first grouped into an insertion-ordered map of POI lists, then
 * each group is mapped to its names.
 */
package com.zenravik.tehranbus.common.data.network.response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BustStopNearPOIKt {

    /**
     * Example: [A(cafe), B(bank), C(cafe)] gives {cafe=[A, C], bank=[B]}. An empty list gives an
     * empty map, and duplicate names are kept. The result is a HashMap, so its key order does not
     * follow the first-seen order of the grouping.
     */
    public static final Map<String, List<String>> toShowingMap(List<BustStopNearPOI> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        Map res = new HashMap();
        Map groups = new LinkedHashMap();
        Iterator iterator = list.iterator();

        // group the POIs by their sub category
        Object group;
        while (iterator.hasNext()) {
            Object element = iterator.next();
            BustStopNearPOI poi = (BustStopNearPOI) element;
            String subCategory = poi.getPOISubCategory();
            // A null sub-category is a valid key here, so POIs without one are grouped together
            // under null.
            group = groups.get(subCategory);
            if (group == null) {
                group = new ArrayList();
                groups.put(subCategory, group);
            }

            Collection items = (Collection) group;
            items.add(element);
        }

        Iterator entries = groups.entrySet().iterator();

        String key;

        // map every group to the names of its POIs
        while (entries.hasNext()) {
            Map.Entry entry;
            entry = (Map.Entry) entries.next();
            key = (String) entry.getKey();
            Iterable pois = (Iterable) entry.getValue();
            // Each group is a Collection, so the list is sized exactly to the group and the
            // default of 10 is not used.
            Collection names = new ArrayList(CollectionsKt.collectionSizeOrDefault(pois, 10));

            String poiName;
            for (Object item : pois) {
                BustStopNearPOI it = (BustStopNearPOI) item;
                poiName = it.getPOIName();
                names.add(poiName);
            }

            List value = (List) names;
            res.put(key, value);
        }

        return res;
    }
}
