package com.facebook.presto.common.predicate;

import com.facebook.presto.common.type.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/*
 * Stand-in for the query engine's common types: only the members the connector and its example call.
 */
public final class ValueSet
{
    private final Type type;
    private final List<Range> ranges;

    private ValueSet(Type type, List<Range> ranges)
    {
        this.type = type;
        this.ranges = ranges;
    }

    public static ValueSet all(Type type)
    {
        return new ValueSet(type, List.of(Range.all(type)));
    }

    public static ValueSet none(Type type)
    {
        return new ValueSet(type, List.of());
    }

    /**
     * Orders the ranges by their low bound; the ranges given must not overlap.
     */
    public static ValueSet ofRanges(Range first, Range... rest)
    {
        List<Range> ranges = new ArrayList<>();
        ranges.add(first);
        ranges.addAll(Arrays.asList(rest));
        // Adjacent ranges stay separate here, where the engine's set merges them, so isAll and
        // isSingleValue can differ.
        ranges.sort(Comparator.comparing(Range::getLow));
        return new ValueSet(first.getType(), ranges);
    }

    public Type getType()
    {
        return type;
    }

    public Ranges getRanges()
    {
        return () -> ranges;
    }

    public boolean isNone()
    {
        return ranges.isEmpty();
    }

    public boolean isAll()
    {
        return ranges.size() == 1 && ranges.get(0).isAll();
    }

    public boolean isSingleValue()
    {
        return ranges.size() == 1 && ranges.get(0).isSingleValue();
    }

    public Object getSingleValue()
    {
        if (!isSingleValue()) {
            throw new IllegalStateException("ValueSet does not have just a single value");
        }
        return ranges.get(0).getSingleValue();
    }

    @Override
    public String toString()
    {
        return ranges.toString();
    }
}
