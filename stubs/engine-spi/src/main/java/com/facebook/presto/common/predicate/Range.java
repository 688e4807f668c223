package com.facebook.presto.common.predicate;

import com.facebook.presto.common.function.SqlFunctionProperties;
import com.facebook.presto.common.type.Type;

/*
 * Stand-in for the query engine's common types: only the members the connector and its example call.
 */
public final class Range
{
    private final Marker low;
    private final Marker high;

    public Range(Marker low, Marker high)
    {
        // Only the order is checked; the engine's Range also rejects a BELOW low marker, an ABOVE
        // high marker and mismatched types.
        if (low.compareTo(high) > 0) {
            throw new IllegalArgumentException("low must be less than or equal to high");
        }
        this.low = low;
        this.high = high;
    }

    public static Range all(Type type)
    {
        return new Range(Marker.lowerUnbounded(type), Marker.upperUnbounded(type));
    }

    public static Range equal(Type type, Object value)
    {
        return new Range(Marker.exactly(type, value), Marker.exactly(type, value));
    }

    public static Range range(Type type, Object low, boolean lowInclusive, Object high, boolean highInclusive)
    {
        return new Range(lowInclusive ? Marker.exactly(type, low) : Marker.above(type, low),
                highInclusive ? Marker.exactly(type, high) : Marker.below(type, high));
    }

    public static Range greaterThan(Type type, Object low)
    {
        return new Range(Marker.above(type, low), Marker.upperUnbounded(type));
    }

    public static Range greaterThanOrEqual(Type type, Object low)
    {
        return new Range(Marker.exactly(type, low), Marker.upperUnbounded(type));
    }

    public static Range lessThan(Type type, Object high)
    {
        return new Range(Marker.lowerUnbounded(type), Marker.below(type, high));
    }

    public static Range lessThanOrEqual(Type type, Object high)
    {
        return new Range(Marker.lowerUnbounded(type), Marker.exactly(type, high));
    }

    public Type getType()
    {
        return low.getType();
    }

    public Marker getLow()
    {
        return low;
    }

    public Marker getHigh()
    {
        return high;
    }

    public boolean isAll()
    {
        return low.isLowerUnbounded() && high.isUpperUnbounded();
    }

    public boolean isSingleValue()
    {
        return low.getBound() == Marker.Bound.EXACTLY && low.compareTo(high) == 0;
    }

    public Object getSingleValue()
    {
        if (!isSingleValue()) {
            throw new IllegalStateException("Range does not have just a single value");
        }
        return low.getValue();
    }

    /**
     * The properties are ignored; the engine formats values through them.
     */
    public String toString(SqlFunctionProperties properties)
    {
        return toString();
    }

    @Override
    public String toString()
    {
        if (isSingleValue()) {
            return "[" + low + "]";
        }
        return (low.getBound() == Marker.Bound.EXACTLY ? "[" : "(") + low + ", " + high + (high.getBound() == Marker.Bound.EXACTLY ? "]" : ")");
    }
}
