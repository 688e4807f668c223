package com.facebook.presto.spi.connector;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public interface ConnectorTransactionHandle
{
}
