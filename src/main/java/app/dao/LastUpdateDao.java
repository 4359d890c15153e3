package app.dao;

import com.zenravik.tehranbus.common.model.entity.LastUpdate;

import java.util.List;

public interface LastUpdateDao {

    void insertLastUpdate(LastUpdate lastUpdate);

    void deleteAll();

    List<LastUpdate> getAll();


    x7.h_2<LastUpdate> first();
}
