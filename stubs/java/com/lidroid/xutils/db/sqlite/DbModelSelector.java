// Stand-in for xUtils 2 DbUtils (not served by any registry): written from this project's call
// sites. A Selector grouped by one column; its rows come back as DbModel (column -> value).
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class DbModelSelector {
    private final Selector selector;
    private final String groupBy;
    private final List<String> orderBy = new ArrayList<>();

    DbModelSelector(Selector selector, String groupBy) {
        this.selector = selector;
        this.groupBy = groupBy;
        orderBy.addAll(selector.orderBy);
    }

    public DbModelSelector orderBy(String columnName, boolean desc) {
        orderBy.add('"' + columnName + '"' + (desc ? " DESC" : ""));
        return this;
    }

    public Object[] getBindArgs() {
        return selector.getBindArgs();
    }

    @Override
    public String toString() {
        return selector.fromWhere() + " GROUP BY \"" + groupBy + '"' + Selector.orderClause(orderBy);
    }
}
