/*
 * Builds one SQL statement step by step, then runs it. where, orderBy and limit change text
 * clauses and a list of bound arguments. fetch renders a SELECT through buildSelect and turns each
 * cursor row into a model with AppUtils.fromCursor. execute passes only the WHERE clause and its
 * arguments to SQLiteDatabase.delete. Every call changes this builder and returns it, so a builder
 * should not be reused for a different query.
 */
package lib.base.orm.models;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.tables.AppUtils;
import lib.base.orm.dao.Dao;

/**
 * A query on one table, ended by a fetch (select) or by execute (delete). The select names each
 * column once and LEFT JOINs the table of every Model field, so the related models are read back
 * from the same row; on a name found in two tables the first one wins (the entity's own).
 */
public class QueryBuilder<T extends Model> {

    public Dao database;
    public Class<T> entityClass;
    /**
     * Starts as "1" from Dao. Each condition is appended with AND, in call order.
     */
    public String whereClause;

    /**
     * Set only by the second constructor. When non-null, the select adds an INNER JOIN to the join
     * table of parentClass and entityClass.
     */
    private Class<? extends Model> parentClass;
    /**
     * Holds one value per ? placed by where(column, operator, value), in the same order.
     */
    private List<String> whereArgs = new ArrayList<>();
    /**
     * Empty until orderBy sets it. A second call replaces the earlier clause instead of adding to
     * it, and limitClause below works the same way.
     */
    private String orderClause = "";
    private String limitClause = "";

    public QueryBuilder(Dao database, Class<T> entityClass, String whereClause) {
        this.database = database;
        this.entityClass = entityClass;
        this.whereClause = whereClause;
    }

    /**
     * The rows of entityClass joined to parentClass through their join table.
     */
    public QueryBuilder(Dao database, Class<T> entityClass, Class<? extends Model> parentClass) {
        this(database, entityClass, "1");
        this.parentClass = parentClass;
    }

    public QueryBuilder<T> where(String column, String operator, Object value) {
        // column and operator go into the SQL text as written; only the value is bound. Example:
        // where("post.type", "=", 1) appends " AND post.type = ?" and adds "1" to the arguments.
        whereClause += String.format(" AND %s %s ?", column, operator);
        whereArgs.add(String.valueOf(value));
        return this;
    }

    public QueryBuilder<T> where(String condition) {
        // The condition is inserted verbatim with no arguments, so any values in it are part of
        // the SQL text.
        whereClause += " AND " + condition;
        return this;
    }

    public QueryBuilder<T> whereRaw(String condition) {
        return where(condition);
    }

    public QueryBuilder<T> whereForeignKey(String column, Object value) {
        // Reads parentClass, so it belongs to builders made with the second constructor. The
        // column is qualified with the join table's name.
        return where(String.format("%s.%s", AppUtils.getJoinTableName(parentClass, entityClass), column), "=", value);
    }

    public QueryBuilder<T> orderBy(String column, String direction) {
        orderClause = String.format(" ORDER BY %s %s", column, direction);
        return this;
    }

    public QueryBuilder<T> limit(int limit, int offset) {
        // Example: limit(5, 10) gives " LIMIT 5 OFFSET 10", which selects rows 11 to 15.
        limitClause = String.format(" LIMIT %s OFFSET %s", limit, offset);
        return this;
    }

    public ArrayList<T> fetch(boolean withRelations) {
        ArrayList<T> results = new ArrayList<>();
        Cursor cursor = database.database.rawQuery(buildSelect(), whereArgs.toArray(new String[0]));
        try {
            // One instance is created up front and passed to fromCursor for every row. entityClass
            // needs a public no-argument constructor.
            T target = entityClass.getConstructor().newInstance();
            while (cursor.moveToNext()) {
                results.add(AppUtils.fromCursor(database, target, cursor, withRelations));
            }
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        } finally {
            // The cursor is closed even when a reflective error is rethrown.
            cursor.close();
        }
        return results;
    }

    public ArrayList<T> fetchAll() {
        return fetch(true);
    }

    public ArrayList<T> findAll() {
        return fetch(true);
    }

    public ArrayList<T> list() {
        return fetch(true);
    }

    /**
     * The first row, or null when no row matches.
     */
    public T fetchOne() {
        // An earlier limit() is kept, so calling fetchOne after limit(5, 10) returns the eleventh
        // row.
        if (limitClause.isEmpty()) {
            limit(1, 0);
        }
        ArrayList<T> results = fetch(true);
        return results.isEmpty() ? null : results.get(0);
    }

    public T first() {
        return fetchOne();
    }

    public T findFirst() {
        return fetchOne();
    }

    /**
     * Deletes the rows matched and returns their count.
     */
    public int execute() {
        // orderClause, limitClause and parentClass play no part in a delete.
        return database.database.delete(AppUtils.getTableName(entityClass), whereClause, whereArgs.toArray(new String[0]));
    }

    private String buildSelect() {
        String table = AppUtils.getTableName(entityClass);
        // Insertion order is kept, so the select lists the entity's columns before the related
        // ones.
        Map<String, String> columns = new LinkedHashMap<>();
        // Lists the tables already in FROM or a JOIN. It starts with the entity's table, so a
        // Model field of the same type is not joined again.
        List<String> joined = new ArrayList<>();
        joined.add(table);
        String joins = addColumns(entityClass, columns, joined);
        if (parentClass != null) {
            String joinTable = AppUtils.getJoinTableName(parentClass, entityClass);
            // Matches the join table's id_<table> column against the entity's primary key. This
            // join is placed before the LEFT JOINs.
            joins = String.format(" INNER JOIN %s ON %s.id_%s = %s.%s", joinTable, joinTable, table, table, AppUtils.getPrimaryKeyName(entityClass)) + joins;
        }

        String select = "";
        for (Map.Entry<String, String> column : columns.entrySet()) {
            select += String.format("%s AS %s, ", column.getValue(), column.getKey());
        }
        // Drops the ", " after the last column.
        select = select.substring(0, select.length() - 2);

        // Example: a Post query with one where and limit(5, 0) gives "SELECT ... FROM post<joins>
        // WHERE 1 AND post.type = ? ORDER BY ... LIMIT 5 OFFSET 0".
        return String.format("SELECT %s FROM %s%s WHERE %s%s%s", select, table, joins, whereClause, orderClause, limitClause);
    }

    /**
     * Adds the columns of modelClass whose names are not taken yet, then joins the table of each
     * Model field on the id_&lt;type&gt; column already selected and adds its columns the same
     * way. Returns the joins.
     */
    private static String addColumns(Class<? extends Model> modelClass, Map<String, String> columns, List<String> joined) {
        // The list is split on ", ". Each "table.column" is keyed by its part after the dot, which
        // becomes its alias, so "post.id" is selected AS id.
        for (String column : AppUtils.buildColumnList(modelClass, null, true).split(", ")) {
            String name = column.substring(column.indexOf('.') + 1);
            if (!columns.containsKey(name)) {
                columns.put(name, column);
            }
        }

        String joins = "";
        for (Field field : AppUtils.getAllFields(modelClass)) {
            if (AppUtils.isModelType(field.getType())) {
                Class<? extends Model> relatedClass = (Class<? extends Model>) field.getType();
                String table = AppUtils.getTableName(relatedClass);
                // Each table is joined at most once. This also stops the recursion when two models
                // refer to each other.
                if (!joined.contains(table)) {
                    joined.add(table);
                    // Joins on the qualified column already selected for id_<table>. For example,
                    // a Publicateur field gives ON publicateur.id = post.id_publicateur.
                    joins += String.format(" LEFT JOIN %s ON %s.%s = %s", table, table, AppUtils.getPrimaryKeyName(relatedClass), columns.get("id_" + table));
                    // The recursion adds the related columns after the current ones and appends
                    // the joins their own Model fields need.
                    joins += addColumns(relatedClass, columns, joined);
                }
            }
        }
        return joins;
    }
}
