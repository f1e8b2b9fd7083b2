/* Stand-in for LitePal (org.litepal, not served here): the base of stored entities. See README. */
package org.litepal.crud;

import android.database.SQLException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base of a stored entity. The entity's own fields are its columns (see {@link EntityTable}); an
 * entity field named "id" holds the row id, and is set by save() and by the queries.
 */
public class LitePalSupport {
    /** The row id when the entity has no "id" field of its own; 0 while unsaved. */
    private long baseObjId;
    /** Lower-case field names that the next update(id) writes back to their type's default. */
    private Set<String> fieldsToSetToDefault;

    /**
     * Inserts the entity as a new row, or, once it has a row id that still exists, rewrites every
     * column of that row. False when the database refuses the row.
     */
    public boolean save() {
        EntityTable table = EntityTable.of(getClass());
        Map<String, Object> values = table.values(this, false, null);
        try {
            long id = table.getId(this);
            if (id > 0 && table.update(values, id) > 0) {
                return true;
            }
            table.setId(this, table.insert(values));
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Writes into row {@code id} every field that doesn't hold its type's default (null, 0,
     * false), and the fields named in setToDefault() as their default. Returns the rows changed.
     */
    public int update(long id) {
        EntityTable table = EntityTable.of(getClass());
        int rows = table.update(table.values(this, true, fieldsToSetToDefault), id);
        fieldsToSetToDefault = null;
        return rows;
    }

    /** Deletes the entity's row; afterwards the entity counts as unsaved. Returns the rows deleted. */
    public int delete() {
        EntityTable table = EntityTable.of(getClass());
        long id = table.getId(this);
        if (id <= 0) {
            return 0;
        }
        // Only this entity's own row is deleted, unlike LitePal, whose delete() also removes
        // associated rows and counts them.
        int rows = table.delete(id);
        table.setId(this, 0);
        return rows;
    }

    /** Makes the next update(id) write this field (named as in the entity) as its type's default. */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new HashSet<>();
        }
        fieldsToSetToDefault.add(fieldName.toLowerCase(java.util.Locale.ROOT));
    }

    long getBaseObjId() {
        return baseObjId;
    }

    void setBaseObjId(long id) {
        baseObjId = id;
    }
}
