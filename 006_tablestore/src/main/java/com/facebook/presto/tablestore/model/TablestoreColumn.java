/*
 * A column as the engine sees it: its exposed name, the remote name used for key matching and
 * reads, and its engine metadata, which includes the type.
 */
package com.facebook.presto.tablestore.model;

import com.facebook.presto.spi.ColumnMetadata;

public class TablestoreColumn
{
    private final String name;
    private final String originName;
    private final ColumnMetadata metadata;

    public TablestoreColumn(String name, String originName, ColumnMetadata metadata)
    {
        this.name = name;
        this.originName = originName;
        this.metadata = metadata;
    }

    public String getName()
    {
        return name;
    }

    public String getOriginName()
    {
        return originName;
    }

    public ColumnMetadata getMetadata()
    {
        return metadata;
    }
}
