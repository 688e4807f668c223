package com.facebook.presto.spi.connector;

import java.util.Map;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public interface ConnectorFactory
{
    String getName();

    Connector create(String catalogName, Map<String, String> config);
}
