/* Stand-in for LitePal (org.litepal, not served here): the query built by LitePal.where/order. See README. */
package org.litepal;

import org.litepal.crud.EntityTable;

import java.util.Arrays;
import java.util.List;

/** A query over one entity's table: condition with bound values, order and limit. */
public class FluentQuery {
    private String condition;
    private String[] values;
    String orderBy;
    private String limit;

    FluentQuery where(String... conditions) {
        if (conditions != null && conditions.length > 0) {
            condition = conditions[0];
            values = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        return this;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    /** The matching rows; without an order, in the order they were stored. */
    public <T> List<T> find(Class<T> modelClass) {
        return EntityTable.of(modelClass).query(modelClass, condition, values, orderBy != null ? orderBy : "id", limit);
    }
}
