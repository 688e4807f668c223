package com.facebook.presto.spi;

import com.facebook.presto.common.predicate.TupleDomain;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public class Constraint<T>
{
    private final TupleDomain<T> summary;

    public Constraint(TupleDomain<T> summary)
    {
        this.summary = summary;
    }

    public TupleDomain<T> getSummary()
    {
        return summary;
    }
}
