package com.facebook.presto.spi;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public class FixedSplitSource
        implements ConnectorSplitSource
{
    private final List<ConnectorSplit> splits;
    private int offset;

    public FixedSplitSource(Iterable<? extends ConnectorSplit> splits)
    {
        this.splits = new ArrayList<>();
        splits.forEach(this.splits::add);
    }

    @Override
    public List<ConnectorSplit> getNextBatch(int maxSize)
    {
        int end = Math.min(splits.size(), offset + maxSize);
        List<ConnectorSplit> batch = new ArrayList<>(splits.subList(offset, end));
        offset = end;
        return batch;
    }

    @Override
    public boolean isFinished()
    {
        return offset >= splits.size();
    }
}
