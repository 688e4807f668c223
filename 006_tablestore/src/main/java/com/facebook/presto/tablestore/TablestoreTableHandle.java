/*
 * Identifies a table by schema and table name only; the metadata resolves the table again from
 * these names on each call.
 */
package com.facebook.presto.tablestore;

import com.facebook.presto.spi.ConnectorTableHandle;

public class TablestoreTableHandle
        implements ConnectorTableHandle
{
    private final String schemaName;
    private final String tableName;

    public TablestoreTableHandle(String schemaName, String tableName)
    {
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    public String getSchemaName()
    {
        return schemaName;
    }

    public String getTableName()
    {
        return tableName;
    }
}
