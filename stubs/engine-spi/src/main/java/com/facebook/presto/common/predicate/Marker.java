package com.facebook.presto.common.predicate;

import com.facebook.presto.common.type.Type;
import io.airlift.slice.Slice;

/*
 * Stand-in for the query engine's common types: only the members the connector and its example call.
 */
public final class Marker
        implements Comparable<Marker>
{
    public enum Bound
    {
        BELOW,
        EXACTLY,
        ABOVE
    }

    private final Type type;
    private final Object value;
    private final Bound bound;

    private Marker(Type type, Object value, Bound bound)
    {
        this.type = type;
        this.value = value;
        this.bound = bound;
    }

    public static Marker lowerUnbounded(Type type)
    {
        return new Marker(type, null, Bound.ABOVE);
    }

    public static Marker upperUnbounded(Type type)
    {
        return new Marker(type, null, Bound.BELOW);
    }

    /**
     * A null value is accepted here; the engine's Marker rejects it.
     */
    public static Marker exactly(Type type, Object value)
    {
        return new Marker(type, value, Bound.EXACTLY);
    }

    public static Marker above(Type type, Object value)
    {
        return new Marker(type, value, Bound.ABOVE);
    }

    public static Marker below(Type type, Object value)
    {
        return new Marker(type, value, Bound.BELOW);
    }

    public Type getType()
    {
        return type;
    }

    public Bound getBound()
    {
        return bound;
    }

    public Object getValue()
    {
        if (value == null) {
            throw new IllegalStateException("No value to get");
        }
        return value;
    }

    public boolean isLowerUnbounded()
    {
        return value == null && bound == Bound.ABOVE;
    }

    public boolean isUpperUnbounded()
    {
        return value == null && bound == Bound.BELOW;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public int compareTo(Marker o)
    {
        if (isLowerUnbounded() || o.isUpperUnbounded()) {
            return o.isLowerUnbounded() || isUpperUnbounded() ? 0 : -1;
        }
        if (isUpperUnbounded() || o.isLowerUnbounded()) {
            return 1;
        }
        // No check that both markers share a type, which the engine's Marker enforces.
        int compare = ((Comparable) value).compareTo(o.value);
        return compare != 0 ? compare : bound.compareTo(o.bound);
    }

    @Override
    public String toString()
    {
        return value == null ? (bound == Bound.ABOVE ? "<min>" : "<max>") : String.valueOf(value instanceof Slice ? ((Slice) value).toStringUtf8() : value);
    }
}
