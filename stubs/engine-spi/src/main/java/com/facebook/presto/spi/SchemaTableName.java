package com.facebook.presto.spi;

import java.util.Locale;
import java.util.Objects;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public class SchemaTableName
{
    private final String schemaName;
    private final String tableName;

    public SchemaTableName(String schemaName, String tableName)
    {
        // Empty names are accepted here; the engine's SchemaTableName rejects them.
        this.schemaName = schemaName.toLowerCase(Locale.ENGLISH);
        this.tableName = tableName.toLowerCase(Locale.ENGLISH);
    }

    public String getSchemaName()
    {
        return schemaName;
    }

    public String getTableName()
    {
        return tableName;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof SchemaTableName && schemaName.equals(((SchemaTableName) o).schemaName) && tableName.equals(((SchemaTableName) o).tableName);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(schemaName, tableName);
    }

    @Override
    public String toString()
    {
        return schemaName + "." + tableName;
    }
}
