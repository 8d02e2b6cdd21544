/*
 * Stand-in for the afinal ORM's FinalDb (net.tsz.afinal.FinalDb), which no package registry
 * serves. A small SQLite-backed store with the calls the app makes: one table per bean class,
 * a TEXT column per non-static String/int/long/boolean field (inherited fields included; other
 * fields are not stored) and an automatic _id key; rows come back in insertion order.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
    private static FinalDb instance;

    private final Context appContext;
    private final SQLiteDatabase db;
    private final Set<String> tables = new HashSet<>();

    private FinalDb(Context appContext) {
        this.appContext = appContext;
        this.db = appContext.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
    }

    /** The store of the application of context. */
    public static synchronized FinalDb create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new FinalDb(app);
        }
        return instance;
    }

    /** Adds the bean as a new row of its class's table. */
    public void save(Object bean) {
        List<Field> fields = fields(bean.getClass());
        String table = table(bean.getClass(), fields);
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            Object value = get(field, bean);
            if (value != null) {
                values.put(field.getName(), String.valueOf(value));
            }
        }
        db.insert(table, "_id", values);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    /** The rows matching the SQL condition where ('?' placeholders take whereArgs), oldest first. */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String... whereArgs) {
        List<Field> fields = fields(clazz);
        String table = table(clazz, fields);
        ArrayList<T> list = new ArrayList<>();
        // This stub binds whereArgs to '?' placeholders and orders rows by _id, oldest first;
        // afinal's own findAllByWhere takes the condition as one plain string with no argument
        // list.
        Cursor cursor = db.query(table, null, where, whereArgs.length == 0 ? null : whereArgs, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                T bean;
                try {
                    Constructor<T> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    bean = constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + clazz.getName(), e);
                }
                for (Field field : fields) {
                    String text = cursor.getString(cursor.getColumnIndexOrThrow(field.getName()));
                    if (text != null) {
                        set(field, bean, text);
                    }
                }
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Deletes the rows matching the SQL condition where ('?' placeholders take whereArgs). */
    public void deleteByWhere(Class<?> clazz, String where, String... whereArgs) {
        String table = table(clazz, fields(clazz));
        db.delete(table, where, whereArgs.length == 0 ? null : whereArgs);
    }

    /** The table of the class, created on first use. */
    private String table(Class<?> clazz, List<Field> fields) {
        String table = clazz.getName().replace('.', '_').replace('$', '_');
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields) {
                sql.append(", \"").append(field.getName()).append("\" TEXT");
            }
            db.execSQL(sql.append(')').toString());
        }
        return table;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
                        && (type == String.class || type == int.class || type == Integer.class
                        || type == long.class || type == Long.class || type == boolean.class || type == Boolean.class)) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }

    private static Object get(Field field, Object bean) {
        try {
            return field.get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object bean, String text) {
        Class<?> type = field.getType();
        try {
            if (type == String.class) {
                field.set(bean, text);
            } else if (type == int.class || type == Integer.class) {
                field.set(bean, Integer.parseInt(text));
            } else if (type == long.class || type == Long.class) {
                field.set(bean, Long.parseLong(text));
            } else {
                field.set(bean, Boolean.parseBoolean(text) || "1".equals(text));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
