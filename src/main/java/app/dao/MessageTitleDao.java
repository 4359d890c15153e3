/*
 * Contract for MessageTitle storage: insert a list, clear all, and read all rows.
 */
package app.dao;

import com.zenravik.tehranbus.common.model.entity.MessageTitle;

import io.reactivex.Single;

import java.util.List;

public interface MessageTitleDao {
    void insert(List<MessageTitle> messageTitles);


    void clear();


    List<MessageTitle> getAll();


    Single<List<MessageTitle>> observeAll();
}
