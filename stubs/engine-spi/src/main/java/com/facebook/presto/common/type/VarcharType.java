package com.facebook.presto.common.type;

/*
 * Stand-in for the query engine's common types: only the members the connector and its example call.
 */
public final class VarcharType
        extends NamedType
{
    public static final VarcharType VARCHAR = new VarcharType();

    private VarcharType()
    {
        super("varchar");
    }

    public static VarcharType createUnboundedVarcharType()
    {
        return VARCHAR;
    }
}
