package com.facebook.presto.spi;

import com.facebook.presto.common.function.SqlFunctionProperties;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public interface ConnectorSession
{
    SqlFunctionProperties getSqlFunctionProperties();
}
