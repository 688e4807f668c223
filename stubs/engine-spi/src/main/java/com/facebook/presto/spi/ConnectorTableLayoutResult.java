package com.facebook.presto.spi;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public class ConnectorTableLayoutResult
{
    private final ConnectorTableLayout layout;

    public ConnectorTableLayoutResult(ConnectorTableLayout layout)
    {
        this.layout = layout;
    }

    public ConnectorTableLayout getTableLayout()
    {
        return layout;
    }
}
