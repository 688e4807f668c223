/*
 * Converts between engine types and values and Tablestore key types, column types and values, and
 * turns one column's engine domain into at most one Tablestore single-column filter. Filter
 * building reads the domain's value set, picks a comparison operator from a range bound, and
 * converts the bound value with toColumnValue. Types are compared by equality with fixed
 * instances, so only BIGINT, BOOLEAN, DOUBLE and unbounded VARCHAR map to Tablestore values, and
 * anything else throws IllegalArgumentException.
 */
package com.facebook.presto.tablestore.util;

import com.alicloud.openservices.tablestore.model.ColumnValue;
import com.alicloud.openservices.tablestore.model.DefinedColumnType;
import com.alicloud.openservices.tablestore.model.PrimaryKeyType;
import com.alicloud.openservices.tablestore.model.PrimaryKeyValue;
import com.alicloud.openservices.tablestore.model.filter.SingleColumnValueFilter;
import com.facebook.presto.common.predicate.Domain;
import com.facebook.presto.common.predicate.Marker;
import com.facebook.presto.common.predicate.Range;
import com.facebook.presto.common.predicate.ValueSet;
import com.facebook.presto.common.type.BigintType;
import com.facebook.presto.common.type.BooleanType;
import com.facebook.presto.common.type.DoubleType;
import com.facebook.presto.common.type.Type;
import com.facebook.presto.common.type.VarcharType;

import io.airlift.slice.Slice;

import java.util.List;
import java.util.Locale;

/**
 * Conversions between engine types and values and Tablestore types and values. Domain values are
 * Long, Boolean, Double and Slice for BIGINT, BOOLEAN, DOUBLE and VARCHAR.
 */
public final class TypeUtil
{
    /**
     * Only static helpers; no instance is ever made.
     */
    private TypeUtil()
    {
    }

    /**
     * Returns null for a domain that no single column filter expresses.
     */
    public static SingleColumnValueFilter toSingleColumnValueFilter(String name, Domain domain)
    {
        // The domain's own type is passed so each bound value is converted with the type it was
        // created under.
        return toColumnFilter(name, domain.getType(), domain);
    }

    /**
     * Builds a filter from one bound of the first range that has one. Only-null, none and all
     * domains give null.
     */
    private static SingleColumnValueFilter toColumnFilter(String name, Type type, Domain domain)
    {
        ValueSet value = domain.getValues();

        // An only-null domain has no values to compare against, so no filter is built and the
        // caller gets null.
        if (domain.isOnlyNull()) {
            // May not be support
            return null;
        }

        // A single value becomes an EQUAL filter; for example, Domain.singleValue(BIGINT, 4L)
        // gives EQUAL with a long column value of 4.
        if (value.isSingleValue()) {
            return new SingleColumnValueFilter(name, SingleColumnValueFilter.CompareOperator.EQUAL, TypeUtil.toColumnValue(type, value.getSingleValue()));
        }

        if (!value.isNone() && !value.isAll() && !value.isSingleValue()) {
            // The ranges come sorted and do not overlap, so the first range decides the filter:
            // [2, 3] gives GREATER_EQUAL 2, greaterThan 2 gives GREATER_THAN 2, and lessThan 5 (no
            // low bound) gives LESS_THAN 5.
            List<Range> ranges = value.getRanges().getOrderedRanges();
            for (Range range : ranges) {
                if (!range.getLow().isLowerUnbounded()) {
                    // An EXACTLY bound includes its value, so it maps to GREATER_EQUAL; an ABOVE
                    // bound excludes it and maps to GREATER_THAN.
                    SingleColumnValueFilter.CompareOperator ct = range.getLow().getBound() == Marker.Bound.EXACTLY ?
                            SingleColumnValueFilter.CompareOperator.GREATER_EQUAL : SingleColumnValueFilter.CompareOperator.GREATER_THAN;
                    return new SingleColumnValueFilter(name, ct, TypeUtil.toColumnValue(type, range.getLow().getValue()));
                } else if (!range.getHigh().isUpperUnbounded()) {
                    // An EXACTLY high bound maps to LESS_EQUAL; a BELOW bound maps to LESS_THAN.
                    SingleColumnValueFilter.CompareOperator ct = range.getHigh().getBound() == Marker.Bound.EXACTLY ?
                            SingleColumnValueFilter.CompareOperator.LESS_EQUAL : SingleColumnValueFilter.CompareOperator.LESS_THAN;
                    return new SingleColumnValueFilter(name, ct, TypeUtil.toColumnValue(type, range.getHigh().getValue()));
                }
            }
        }

        // None and all value sets end here, and so does any case the branches above skip.
        return null;
    }

    /**
     * Key columns map only from INTEGER and STRING; any other key type throws, while the
     * defined-column overload returns null instead.
     */
    public static Type toPrestoType(PrimaryKeyType type)
    {
        switch (type) {
            case INTEGER:
                return BigintType.BIGINT;
            case STRING:
                return VarcharType.createUnboundedVarcharType();
            default:
                throw new IllegalArgumentException("Unsupported primary key type: " + type);
        }
    }

    /**
     * Null for a type no engine type matches.
     */
    public static Type toPrestoType(DefinedColumnType type)
    {
        switch (type) {
            case INTEGER:
                return BigintType.BIGINT;
            case DOUBLE:
                return DoubleType.DOUBLE;
            case BOOLEAN:
                return BooleanType.BOOLEAN;
            case STRING:
                return VarcharType.createUnboundedVarcharType();
            default:
                return null;
        }
    }

    /**
     * Type names of the schema file: bigint, boolean, double, varchar.
     */
    public static Type toPrestoType(String type)
    {
        // Lower-casing with a fixed English locale makes "BIGINT" or "Varchar" match whatever the
        // default locale is.
        switch (type.toLowerCase(Locale.ENGLISH)) {
            case "bigint":
                return BigintType.BIGINT;
            case "boolean":
                return BooleanType.BOOLEAN;
            case "double":
                return DoubleType.DOUBLE;
            case "varchar":
                return VarcharType.createUnboundedVarcharType();
            default:
                throw new IllegalArgumentException("Unsupported column type: " + type);
        }
    }

    /**
     * The value must be a Long for BIGINT or a Slice for VARCHAR, or the cast fails.
     */
    public static PrimaryKeyValue toPrimaryKeyValue(Type type, Object value)
    {
        if (type.equals(BigintType.BIGINT)) {
            return PrimaryKeyValue.fromLong((Long) value);
        }
        // Only unbounded VARCHAR equals this instance, so a VARCHAR(n) key falls through to the
        // exception.
        if (type.equals(VarcharType.createUnboundedVarcharType())) {
            // The Slice bytes are decoded as UTF-8 into the key string.
            return PrimaryKeyValue.fromString(((Slice) value).toStringUtf8());
        }
        throw new IllegalArgumentException("Unsupported primary key type: " + type);
    }

    /**
     * The value types follow the domain rules above: Long, Boolean, Double, or Slice decoded as
     * UTF-8.
     */
    public static ColumnValue toColumnValue(Type type, Object value)
    {
        if (type.equals(BigintType.BIGINT)) {
            return ColumnValue.fromLong((Long) value);
        }
        if (type.equals(BooleanType.BOOLEAN)) {
            return ColumnValue.fromBoolean((Boolean) value);
        }
        if (type.equals(DoubleType.DOUBLE)) {
            return ColumnValue.fromDouble((Double) value);
        }
        if (type.equals(VarcharType.createUnboundedVarcharType())) {
            return ColumnValue.fromString(((Slice) value).toStringUtf8());
        }
        throw new IllegalArgumentException("Unsupported column type: " + type);
    }
}
