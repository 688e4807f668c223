package com.facebook.presto.common.type;

/*
 * Stand-in for the query engine's common types: only the members the connector and its example call.
 */
public final class BooleanType
        extends NamedType
{
    public static final BooleanType BOOLEAN = new BooleanType();

    private BooleanType()
    {
        super("boolean");
    }
}
