package com.facebook.presto.spi;

import com.facebook.presto.common.type.Type;
import java.util.List;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public interface RecordSet
{
    List<Type> getColumnTypes();

    RecordCursor cursor();
}
