package com.facebook.presto.spi;

import com.facebook.presto.common.type.Type;
import io.airlift.slice.Slice;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public interface RecordCursor
        extends AutoCloseable
{
    long getCompletedBytes();

    long getReadTimeNanos();

    Type getType(int field);

    boolean advanceNextPosition();

    boolean getBoolean(int field);

    long getLong(int field);

    double getDouble(int field);

    Slice getSlice(int field);

    Object getObject(int field);

    boolean isNull(int field);

    @Override
    void close();
}
