/*
 * Entry point that gives the engine the single Tablestore connector factory.
 */
package com.facebook.presto.tablestore;

import com.facebook.presto.spi.Plugin;
import com.facebook.presto.spi.connector.ConnectorFactory;

import java.util.List;

public class TablestorePlugin
        implements Plugin
{
    @Override
    public Iterable<ConnectorFactory> getConnectorFactories()
    {
        return List.of(new TablestoreConnectorFactory());
    }
}
