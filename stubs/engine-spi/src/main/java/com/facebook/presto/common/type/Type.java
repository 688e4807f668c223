package com.facebook.presto.common.type;

/*
 * Stand-in for the query engine's common types: only the members the connector and its example call.
 */
public interface Type
{
}
