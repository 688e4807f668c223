package com.facebook.presto.common.type;

/*
 * Stand-in for the query engine's common types: only the members the connector and its example call.
 */
public abstract class NamedType
        implements Type
{
    private final String name;

    protected NamedType(String name)
    {
        this.name = name;
    }

    @Override
    public boolean equals(Object o)
    {
        return o != null && o.getClass() == getClass() && ((NamedType) o).name.equals(name);
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        return name;
    }
}
