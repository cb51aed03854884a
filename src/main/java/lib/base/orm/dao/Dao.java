/*
 * Wraps one open SQLiteDatabase and maps Model objects to rows through AppUtils, which supplies
 * table names, primary keys and ContentValues. open builds the helper by reflection and picks the
 * readable or writable database. Inserts, updates and counts go straight to SQLite, while the
 * query methods return a QueryBuilder bound to this Dao, run later by fetch or execute.
 */
package lib.base.orm.dao;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.tables.AppUtils;
import lib.base.orm.models.Model;
import lib.base.orm.models.QueryBuilder;

/**
 * Reads and writes Model rows in one SQLite database.
 */
public class Dao {

    public enum AccessMode {
        DATABASE_READ, DATABASE_WRITE
    }

    public SQLiteDatabase database;

    /**
     * Opens the database of a new helperClass(context).
     */
    public static Dao open(Context context, AccessMode accessMode, Class<? extends SQLiteOpenHelper> helperClass) {
        SQLiteOpenHelper helper;
        try {
            // helperClass needs a public constructor taking only a Context. Without one, the
            // reflective error is rethrown as a RuntimeException.
            helper = helperClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }

        Dao dao = new Dao();
        dao.database = accessMode == AccessMode.DATABASE_WRITE ? helper.getWritableDatabase() : helper.getReadableDatabase();
        return dao;
    }

    /**
     * Returns the new row id, or -1 when the insert failed.
     */
    public int insert(Model object) {
        // SQLite's long row id is cast to int.
        return (int) database.insert(AppUtils.getTableName(object.getClass()), null, AppUtils.toContentValues(object));
    }

    /**
     * Updates the row with the object's primary key and returns the count of rows changed.
     */
    public int update(Model object) {
        // The primary key value is bound as a string argument of the WHERE clause.
        return database.update(AppUtils.getTableName(object.getClass()), AppUtils.toContentValues(object),
                AppUtils.getPrimaryKeyName(object.getClass()) + " = ?", new String[]{String.valueOf(AppUtils.getPrimaryKeyValue(object))});
    }

    /**
     * Updates the row with the object's primary key, or inserts it when there is none.
     */
    public void save(Model object) {
        // Example: when the object's key matches no row, update changes 0 rows and the object is
        // inserted. When a row matches, it is updated in place only.
        if (update(object) == 0) {
            insert(object);
        }
    }

    /**
     * whereFragment is appended to "WHERE 1", so it starts with " AND".
     */
    public int count(Class<? extends Model> entityClass, String whereFragment) {
        // Example: " AND type = 1" gives SELECT COUNT(*) FROM <table> WHERE 1 AND type = 1, and an
        // empty fragment counts every row. The fragment is inserted as SQL text, with no bound
        // arguments.
        return (int) DatabaseUtils.longForQuery(database, String.format("SELECT COUNT(*) FROM %s WHERE 1%s", AppUtils.getTableName(entityClass), whereFragment), null);
    }

    public <T extends Model> QueryBuilder<T> select(Class<T> entityClass) {
        // The base clause "1" is always true, so each where() can simply append " AND ...".
        return new QueryBuilder<>(this, entityClass, "1");
    }

    public <T extends Model> QueryBuilder<T> from(Class<T> entityClass) {
        return select(entityClass);
    }

    public <T extends Model> QueryBuilder<T> query(Class<T> entityClass) {
        return select(entityClass);
    }

    /**
     * Returns the same builder as select. Rows are deleted only when execute() is called on it.
     */
    public <T extends Model> QueryBuilder<T> delete(Class<T> entityClass) {
        return select(entityClass);
    }
}
