/*
 * Carries what a worker needs to read one piece of a table: the connector id, schema, table
 * (possibly an index table), a start and end key, and per-column domains for filter pushdown. It
 * is a plain holder and the constructor checks nothing, so any field may be null.
 */
package com.facebook.presto.tablestore;

import com.facebook.presto.common.predicate.Domain;
import com.facebook.presto.spi.ConnectorSplit;
import com.facebook.presto.tablestore.model.WrappedPrimaryKey;

import java.util.Map;

/**
 * The key range [startKey, endKey) of one table (or index table), with the domains to push down as
 * a filter, keyed by remote column name.
 */
public class TablestoreSplit
        implements ConnectorSplit
{
    private final String connectorId;
    private final String schemaName;
    private final String tableName;
    private final WrappedPrimaryKey startKey;
    private final WrappedPrimaryKey endKey;
    private final Map<String, Domain> filters;

    public TablestoreSplit(String connectorId, String schemaName, String tableName, WrappedPrimaryKey startKey, WrappedPrimaryKey endKey,
            Map<String, Domain> filters)
    {
        this.connectorId = connectorId;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.startKey = startKey;
        this.endKey = endKey;
        this.filters = filters;
    }

    public String getConnectorId()
    {
        return connectorId;
    }

    public String getSchemaName()
    {
        return schemaName;
    }

    public String getTableName()
    {
        return tableName;
    }

    public WrappedPrimaryKey getStartKey()
    {
        return startKey;
    }

    public WrappedPrimaryKey getEndKey()
    {
        return endKey;
    }

    public Map<String, Domain> getFilters()
    {
        return filters;
    }

    @Override
    public String toString()
    {
        // Renders as name[start, end). It reads both wrapped keys, so a null WrappedPrimaryKey
        // throws NullPointerException here.
        return tableName + "[" + startKey.getPrimaryKey() + ", " + endKey.getPrimaryKey() + ")";
    }
}
