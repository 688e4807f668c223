package com.facebook.presto.common.type;

/*
 * Stand-in for the query engine's common types: only the members the connector and its example call.
 */
public final class BigintType
        extends NamedType
{
    public static final BigintType BIGINT = new BigintType();

    private BigintType()
    {
        super("bigint");
    }
}
