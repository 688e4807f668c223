package com.facebook.presto.spi;

import com.facebook.presto.common.type.Type;
import static java.util.Objects.requireNonNull;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public class ColumnMetadata
{
    private final String name;
    private final Type type;

    public ColumnMetadata(String name, Type type)
    {
        this.name = requireNonNull(name, "name is null");
        this.type = requireNonNull(type, "type is null");
    }

    public String getName()
    {
        return name;
    }

    public Type getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        return name + ":" + type;
    }
}
