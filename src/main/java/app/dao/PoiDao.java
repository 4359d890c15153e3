/*
 * Contract for Poi storage: batch insert, clear, and text search.
 */
package app.dao;

import com.zenravik.tehranbus.common.model.entity.Poi;

import java.util.List;

public interface PoiDao {
    void insert(List<Poi> pois);

    void clear();

    List<Poi> search(String query);
}
