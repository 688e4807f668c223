package com.facebook.presto.common.predicate;

import com.facebook.presto.common.type.Type;

/*
 * Stand-in for the query engine's common types: only the members the connector and its example call.
 */
public final class Domain
{
    private final ValueSet values;
    private final boolean nullAllowed;

    private Domain(ValueSet values, boolean nullAllowed)
    {
        this.values = values;
        this.nullAllowed = nullAllowed;
    }

    /**
     * Null values are accepted here; the engine's Domain rejects them.
     */
    public static Domain create(ValueSet values, boolean nullAllowed)
    {
        return new Domain(values, nullAllowed);
    }

    public static Domain all(Type type)
    {
        return new Domain(ValueSet.all(type), true);
    }

    public static Domain onlyNull(Type type)
    {
        return new Domain(ValueSet.none(type), true);
    }

    public static Domain singleValue(Type type, Object value)
    {
        return new Domain(ValueSet.ofRanges(Range.equal(type, value)), false);
    }

    public Type getType()
    {
        return values.getType();
    }

    public ValueSet getValues()
    {
        return values;
    }

    public boolean isAll()
    {
        return values.isAll() && nullAllowed;
    }

    public boolean isOnlyNull()
    {
        return values.isNone() && nullAllowed;
    }

    @Override
    public String toString()
    {
        return values + (nullAllowed ? " or null" : "");
    }
}
