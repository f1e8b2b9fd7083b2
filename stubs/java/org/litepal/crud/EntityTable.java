/* Stand-in for LitePal (org.litepal, not served here): the storage plumbing shared by LitePal and LitePalSupport; the app calls none of it directly. See README. */
package org.litepal.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One entity class's table. Its name is the class's simple name in lower case; its columns are the
 * class's own fields (up to LitePalSupport) in lower case, skipping static and transient ones:
 * String as TEXT, int/long/boolean (and boxed) and Date (as milliseconds) as INTEGER, float/double
 * as REAL, byte[] as BLOB; fields of other types are not stored. The row id is the column "id"; an
 * entity field named "id" mirrors it. The table is created the first time it is used.
 */
public final class EntityTable {
    private static final String DB_NAME = "litepal.db";
    private static final Map<Class<?>, EntityTable> TABLES = new HashMap<>();
    private static SQLiteOpenHelper helper;

    private final String name;
    private final List<Field> fields = new ArrayList<>();
    private Field idField;
    /** The database this table was last created in; a new one (after open) creates it again. */
    private SQLiteDatabase createdIn;

    /** Opens litepal.db for this context, closing the one a previous Application opened. */
    public static synchronized void open(Context context) {
        if (helper != null) {
            try {
                helper.close();
            } catch (RuntimeException ignored) {
                // already closed by its host
            }
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created on first use
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized EntityTable of(Class<?> modelClass) {
        EntityTable table = TABLES.get(modelClass);
        if (table == null) {
            table = new EntityTable(modelClass);
            TABLES.put(modelClass, table);
        }
        return table;
    }

    /** Runs the work in one transaction; it is rolled back when the work throws. */
    public static void inTransaction(Runnable work) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            work.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static synchronized SQLiteDatabase database() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        return helper.getWritableDatabase();
    }

    private EntityTable(Class<?> modelClass) {
        name = modelClass.getSimpleName().toLowerCase(Locale.ROOT);
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                if (column(field).equals("id")) {
                    if (idField == null && (field.getType() == long.class || field.getType() == int.class)) {
                        idField = field;
                    }
                    continue;
                }
                fields.add(field);
            }
        }
    }

    private static String column(Field field) {
        return field.getName().toLowerCase(Locale.ROOT);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == Date.class) return "INTEGER";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        if (type == byte[].class) return "BLOB";
        return null;
    }

    /** The open database, with this table in it. */
    private SQLiteDatabase db() {
        SQLiteDatabase db = database();
        synchronized (this) {
            if (createdIn != db) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name)
                        .append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : fields) {
                    sql.append(", \"").append(column(field)).append("\" ").append(sqlType(field.getType()));
                }
                db.execSQL(sql.append(')').toString());
                createdIn = db;
            }
        }
        return db;
    }

    /**
     * The entity's columns and values. With onlyChanged, only fields not at their type's default
     * (null, 0, false), plus the columns in toDefault written as that default.
     */
    Map<String, Object> values(LitePalSupport entity, boolean onlyChanged, Set<String> toDefault) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Field field : fields) {
            Object value = get(field, entity);
            String column = column(field);
            if (onlyChanged && isDefault(field, value)) {
                if (toDefault == null || !toDefault.contains(column)) {
                    continue;
                }
                value = field.getType().isPrimitive() ? (Object) 0 : null;
            }
            if (value instanceof Boolean) {
                value = ((Boolean) value) ? 1 : 0;
            } else if (value instanceof Date) {
                value = ((Date) value).getTime();
            }
            values.put(column, value);
        }
        return values;
    }

    private static boolean isDefault(Field field, Object value) {
        if (value == null) return true;
        if (!field.getType().isPrimitive()) return false;
        if (value instanceof Boolean) return !((Boolean) value);
        return ((Number) value).doubleValue() == 0;
    }

    /** Inserts a row; returns its id. */
    long insert(Map<String, Object> values) {
        StringBuilder sql = new StringBuilder("INSERT INTO \"").append(name).append('"');
        if (values.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            sql.append(" (\"").append(String.join("\", \"", values.keySet())).append("\") VALUES (?");
            for (int i = 1; i < values.size(); i++) sql.append(", ?");
            sql.append(')');
        }
        try (SQLiteStatement statement = db().compileStatement(sql.toString())) {
            bind(statement, values.values(), null);
            return statement.executeInsert();
        }
    }

    /** Writes the values into row id; returns the rows changed. */
    int update(Map<String, Object> values, long id) {
        if (values.isEmpty()) {
            return 0;
        }
        StringBuilder sql = new StringBuilder("UPDATE \"").append(name).append("\" SET ");
        String separator = "";
        for (String column : values.keySet()) {
            sql.append(separator).append('"').append(column).append("\" = ?");
            separator = ", ";
        }
        try (SQLiteStatement statement = db().compileStatement(sql.append(" WHERE id = ?").toString())) {
            bind(statement, values.values(), id);
            return statement.executeUpdateDelete();
        }
    }

    int delete(long id) {
        return db().delete(name, "id = ?", new String[]{String.valueOf(id)});
    }

    private static void bind(SQLiteStatement statement, Collection<Object> values, Long id) {
        int index = 1;
        for (Object value : values) {
            DatabaseUtils.bindObjectToProgram(statement, index++, value);
        }
        if (id != null) {
            statement.bindLong(index, id);
        }
    }

    /** The entity's row id: its own "id" field when it has one that is set, else the saved id. */
    long getId(LitePalSupport entity) {
        if (idField != null) {
            long id = ((Number) get(idField, entity)).longValue();
            if (id > 0) return id;
        }
        return entity.getBaseObjId();
    }

    void setId(LitePalSupport entity, long id) {
        entity.setBaseObjId(id);
        if (idField != null) {
            set(idField, entity, idField.getType() == int.class ? (Object) (int) id : (Object) id);
        }
    }

    /** The rows matching condition (with ? placeholders bound to args), as new entities. */
    public <T> List<T> query(Class<T> modelClass, String condition, String[] args, String orderBy, String limit) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db().query(name, null, condition, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                result.add(read(modelClass, cursor));
            }
        }
        return result;
    }

    private <T> T read(Class<T> modelClass, Cursor cursor) {
        T entity;
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(modelClass.getName() + " needs a no-argument constructor", e);
        }
        for (Field field : fields) {
            int index = cursor.getColumnIndex(column(field));
            if (index < 0) continue;
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) set(field, entity, null);
                continue;
            }
            Object value;
            if (type == String.class) value = cursor.getString(index);
            else if (type == int.class || type == Integer.class) value = cursor.getInt(index);
            else if (type == long.class || type == Long.class) value = cursor.getLong(index);
            else if (type == boolean.class || type == Boolean.class) value = cursor.getInt(index) != 0;
            else if (type == float.class || type == Float.class) value = cursor.getFloat(index);
            else if (type == double.class || type == Double.class) value = cursor.getDouble(index);
            else if (type == Date.class) value = new Date(cursor.getLong(index));
            else value = cursor.getBlob(index);
            set(field, entity, value);
        }
        setId((LitePalSupport) entity, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        return entity;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
