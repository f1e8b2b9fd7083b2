/* Stand-in for LitePal (org.litepal, not served here): a small working store over Android's SQLite, with only the calls the app makes. See README. */
package org.litepal;

import android.content.Context;

import org.litepal.crud.EntityTable;
import org.litepal.crud.LitePalSupport;

import java.util.Collection;
import java.util.List;

/**
 * Static entry of the store. Rows live in one database file, "litepal.db", one table per entity
 * class, created on first use from the class's fields (see {@link EntityTable}).
 */
public class LitePal {

    /** Opens (or reopens, for a new Application) the database in the app's databases folder. */
    public static void initialize(Context context) {
        EntityTable.open(context);
    }

    /** The row with this id, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = EntityTable.of(modelClass).query(modelClass, "id = ?", new String[]{String.valueOf(id)}, null, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Every row, in the order they were stored. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return EntityTable.of(modelClass).query(modelClass, null, null, "id", null);
    }

    /**
     * conditions[0] is an SQL condition with ? placeholders; the rest are its values, bound as
     * parameters. Example: where("packagerName = ? and userId = ?", pkg, "0").
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    /** Example: order("openCount desc"). */
    public static FluentQuery order(String column) {
        FluentQuery query = new FluentQuery();
        query.orderBy = column;
        return query;
    }

    /** True when the entity's table holds at least one row. */
    public static boolean isExist(Class<?> modelClass) {
        return !EntityTable.of(modelClass).query(modelClass, null, null, null, "1").isEmpty();
    }

    /** Saves every entity in one transaction; each one gets its id as with save(). */
    public static <T extends LitePalSupport> void saveAll(Collection<T> collection) {
        if (collection.isEmpty()) {
            return;
        }
        EntityTable.inTransaction(() -> {
            for (T entity : collection) {
                entity.save();
            }
        });
    }
}
