/*
 * Describes one column to the engine by name, origin name, engine Type and a primary-key flag,
 * rejecting null for the three references; identity rests on columnName alone.
 */
package com.facebook.presto.tablestore;

import com.facebook.presto.common.type.Type;
import com.facebook.presto.spi.ColumnHandle;

import java.util.Objects;

public class TablestoreColumnHandle
        implements ColumnHandle
{
    private final String columnName;
    private final String originColumnName;
    private final Type columnType;
    private final boolean primaryKey;

    public TablestoreColumnHandle(String columnName, String originColumnName, Type columnType, boolean primaryKey)
    {
        this.columnName = Objects.requireNonNull(columnName, "columnName is null");
        this.originColumnName = Objects.requireNonNull(originColumnName, "originColumnName is null");
        this.columnType = Objects.requireNonNull(columnType, "columnType is null");
        this.primaryKey = primaryKey;
    }

    public String getColumnName()
    {
        return columnName;
    }

    public String getOriginColumnName()
    {
        return originColumnName;
    }

    public Type getColumnType()
    {
        return columnType;
    }

    public boolean isPrimaryKey()
    {
        return primaryKey;
    }

    @Override
    public boolean equals(Object o)
    {
        // Compares only columnName: two handles with the same name but different types or key
        // flags are equal, so a set or map key keeps just one of them.
        return o instanceof TablestoreColumnHandle && columnName.equals(((TablestoreColumnHandle) o).columnName);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same single field that equals compares, so equal handles always share a hash.
        return columnName.hashCode();
    }

    @Override
    public String toString()
    {
        // Prints the name, a colon, then the type's own toString.
        return columnName + ":" + columnType;
    }
}
