package com.facebook.presto.spi;

import java.util.List;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public interface ConnectorSplitSource
{
    List<ConnectorSplit> getNextBatch(int maxSize);

    boolean isFinished();
}
