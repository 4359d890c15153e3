package app.dao;

import com.zenravik.tehranbus.common.model.entity.MessageTitle;

import java.util.List;

public interface MessageTitleDao {
    void insert(List<MessageTitle> messageTitles);


    void clear();


    List<MessageTitle> getAll();


    /**
     * Runs the same query as getAll, but only when subscribed.
     */
    x7.r_2<List<MessageTitle>> observeAll();
}
