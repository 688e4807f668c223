/*
 * A plain holder, created once per getTableLayouts call, that performs no checks on its arguments.
 */
package com.facebook.presto.tablestore;

import com.facebook.presto.common.predicate.TupleDomain;
import com.facebook.presto.spi.ColumnHandle;
import com.facebook.presto.spi.ConnectorTableLayoutHandle;

import java.util.Optional;
import java.util.Set;

/**
 * A table with the predicate and the columns a query asks for, from which the splits are planned.
 */
public class TablestoreTableLayoutHandle
        implements ConnectorTableLayoutHandle
{
    private final TablestoreTableHandle table;
    /**
     * The constraint summary exactly as the engine passed it to getTableLayouts.
     */
    private final TupleDomain<ColumnHandle> tupleDomain;
    /**
     * Empty when the engine did not say which columns it needs.
     */
    private final Optional<Set<ColumnHandle>> desiredColumns;

    public TablestoreTableLayoutHandle(TablestoreTableHandle table, TupleDomain<ColumnHandle> tupleDomain, Optional<Set<ColumnHandle>> desiredColumns)
    {
        this.table = table;
        this.tupleDomain = tupleDomain;
        this.desiredColumns = desiredColumns;
    }

    public TablestoreTableHandle getTable()
    {
        return table;
    }

    public TupleDomain<ColumnHandle> getTupleDomain()
    {
        return tupleDomain;
    }

    public Optional<Set<ColumnHandle>> getDesiredColumns()
    {
        return desiredColumns;
    }
}
