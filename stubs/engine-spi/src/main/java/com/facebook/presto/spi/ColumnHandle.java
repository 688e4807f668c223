package com.facebook.presto.spi;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public interface ColumnHandle
{
}
