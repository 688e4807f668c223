/*
 * The two factories build the only two shapes: passed, with meta and no reason, or failed, with a
 * reason and no meta.
 */
package com.facebook.presto.tablestore.model;

/**
 * Outcome of checking a declared table against its remote meta: the meta when it passed, the
 * reason when it failed.
 */
public class TablestoreTableState
{
    private final TablestoreTable table;
    private final TablestoreTableMeta tableMeta;
    private final String invalidReason;

    private TablestoreTableState(TablestoreTable table, TablestoreTableMeta tableMeta, String invalidReason)
    {
        this.table = table;
        this.tableMeta = tableMeta;
        this.invalidReason = invalidReason;
    }

    public static TablestoreTableState checkPassed(TablestoreTable table, TablestoreTableMeta tableMeta)
    {
        return new TablestoreTableState(table, tableMeta, null);
    }

    public static TablestoreTableState metaCheckFailed(TablestoreTable table, String reason)
    {
        return new TablestoreTableState(table, null, reason);
    }

    /**
     * Validity rests on the reason alone, so a failed state created with a null reason would read
     * as valid. getTableMeta is null in every failed state.
     */
    public boolean isStateInvalid()
    {
        return invalidReason != null;
    }

    public String getInvalidReason()
    {
        return invalidReason;
    }

    public TablestoreTableMeta getTableMeta()
    {
        return tableMeta;
    }
}
