package com.facebook.presto.common.predicate;

import java.util.List;

/*
 * Stand-in for the query engine's common types: only the members the connector and its example call.
 */
public interface Ranges
{
    List<Range> getOrderedRanges();
}
