package com.facebook.presto.spi;

import java.util.List;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public class ConnectorTableMetadata
{
    private final SchemaTableName table;
    private final List<ColumnMetadata> columns;

    public ConnectorTableMetadata(SchemaTableName table, List<ColumnMetadata> columns)
    {
        this.table = table;
        this.columns = columns;
    }

    public List<ColumnMetadata> getColumns()
    {
        return columns;
    }
}
