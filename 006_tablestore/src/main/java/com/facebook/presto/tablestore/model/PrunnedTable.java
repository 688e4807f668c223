package com.facebook.presto.tablestore.model;

import com.alicloud.openservices.tablestore.model.PrimaryKeySchema;
import com.facebook.presto.common.predicate.Range;

import java.util.List;

/**
 * A candidate table (base or index) for a scan: its key schema and the key ranges derived from the
 * predicate in that key order. Both are null for a table that was not pruned.
 */
public class PrunnedTable
{
    private final String schemaName;
    private final String tableName;
    private final List<PrimaryKeySchema> indexPks;
    private final List<Range[]> pkRanges;

    public PrunnedTable(String schemaName, String tableName, List<PrimaryKeySchema> indexPks, List<Range[]> pkRanges)
    {
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.indexPks = indexPks;
        this.pkRanges = pkRanges;
    }

    public String getSchemaName()
    {
        return schemaName;
    }

    public String getTableName()
    {
        return tableName;
    }

    public List<PrimaryKeySchema> getIndexPks()
    {
        return indexPks;
    }

    public List<Range[]> getPkRanges()
    {
        return pkRanges;
    }
}
