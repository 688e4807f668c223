package com.facebook.presto.common.function;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public class SqlFunctionProperties
{
}
