package com.facebook.presto.spi;

import com.facebook.presto.common.predicate.TupleDomain;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public class ConnectorTableLayoutResult
{
    private final ConnectorTableLayout layout;
    private final TupleDomain<ColumnHandle> unenforcedConstraint;

    public ConnectorTableLayoutResult(ConnectorTableLayout layout, TupleDomain<ColumnHandle> unenforcedConstraint)
    {
        this.layout = layout;
        this.unenforcedConstraint = unenforcedConstraint;
    }

    public ConnectorTableLayout getTableLayout()
    {
        return layout;
    }

    public TupleDomain<ColumnHandle> getUnenforcedConstraint()
    {
        return unenforcedConstraint;
    }
}
