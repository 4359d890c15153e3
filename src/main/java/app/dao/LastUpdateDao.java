/*
 * Declares inserting, clearing and listing LastUpdate records, plus a Maybe for the first record.
 */
package app.dao;

import com.zenravik.tehranbus.common.model.entity.LastUpdate;

import io.reactivex.Maybe;

import java.util.List;

public interface LastUpdateDao {

    void insertLastUpdate(LastUpdate lastUpdate);

    void deleteAll();

    List<LastUpdate> getAll();

    Maybe<LastUpdate> first();
}
