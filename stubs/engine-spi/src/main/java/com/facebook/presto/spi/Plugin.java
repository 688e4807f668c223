package com.facebook.presto.spi;

import com.facebook.presto.spi.connector.ConnectorFactory;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public interface Plugin
{
    Iterable<ConnectorFactory> getConnectorFactories();
}
