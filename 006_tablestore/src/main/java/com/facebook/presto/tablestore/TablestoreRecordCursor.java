/*
 * Abstract cursor that reads typed field values out of the Tablestore row a subclass has loaded
 * into currentRow. Subclasses supply advanceNextPosition and fetch rows. This base maps each field
 * index to a column handle, then reads the value from the row's primary key or from the newest
 * version of the attribute. Typed getters first check that the handle's Presto type matches the
 * getter, then convert the value. Callers must ask isNull before a getter, because the getters
 * dereference the value without a null check.
 */
package com.facebook.presto.tablestore;

import com.alicloud.openservices.tablestore.model.Column;
import com.alicloud.openservices.tablestore.model.ColumnValue;
import com.alicloud.openservices.tablestore.model.PrimaryKeyColumn;
import com.alicloud.openservices.tablestore.model.Row;
import com.facebook.airlift.log.Logger;
import com.facebook.presto.common.type.BigintType;
import com.facebook.presto.common.type.BooleanType;
import com.facebook.presto.common.type.DoubleType;
import com.facebook.presto.common.type.Type;
import com.facebook.presto.common.type.VarcharType;
import com.facebook.presto.spi.RecordCursor;
import com.google.common.base.Preconditions;

import io.airlift.slice.Slice;
import io.airlift.slice.Slices;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

public abstract class TablestoreRecordCursor
        implements RecordCursor
{
    private static final Logger log = Logger.get(TablestoreRecordCursor.class);

    /**
     * Columns in the order Presto requested them; the field index passed to every getter is a
     * position in this array.
     */
    protected final TablestoreColumnHandle[] columnHandles;
    protected final TablestoreClient client;
    protected final TablestoreSplit split;
    /**
     * Set by subclasses when they advance; null before the first row and when a lookup found
     * nothing.
     */
    protected Row currentRow;
    protected long count;

    public TablestoreRecordCursor(TablestoreClient client, TablestoreSplit split,
            List<TablestoreColumnHandle> columnHandles)
    {
        log.info("Start range scan record cursor.");
        this.columnHandles = columnHandles.toArray(new TablestoreColumnHandle[0]);
        this.client = client;
        this.split = split;
        count = 0L;
    }

    @Override
    public long getCompletedBytes()
    {
        return count;
    }

    @Override
    public long getReadTimeNanos()
    {
        return 0;
    }

    @Override
    public Type getType(int field)
    {
        Preconditions.checkArgument(
                field < columnHandles.length, "Invalid field index");
        return columnHandles[field].getColumnType();
    }

    private ColumnValue getFieldValue(int field)
    {
        TablestoreColumnHandle column = columnHandles[field];
        // Key columns live in the row's primary key, not among its attribute columns, so they need
        // a separate lookup. A row of an index table also keys on the index's own columns.
        if (column.isPrimaryKey() || currentRow.getPrimaryKey().contains(column.getOriginColumnName())) {
            // Lookups use the origin column name of the handle, not the Presto column name.
            PrimaryKeyColumn c = currentRow.getPrimaryKey().getPrimaryKeyColumn(column.getOriginColumnName());
            try {
                return c.getValue().toColumnValue();
            }
            catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Only the newest version of the attribute is read; a row without this attribute yields
        // null, which isNull reports as SQL null.
        Column c = currentRow.getLatestColumn(column.getOriginColumnName());
        if (c == null) {
            return null;
        }
        return c.getValue();
    }

    @Override
    public boolean getBoolean(int field)
    {
        checkFieldType(field, BooleanType.BOOLEAN);
        // Precondition: the field is not null; if the attribute is absent, getFieldValue returns
        // null and this call throws NullPointerException.
        return getFieldValue(field).asBoolean();
    }

    @Override
    public long getLong(int field)
    {
        checkFieldType(field, BigintType.BIGINT);
        return getFieldValue(field).asLong();
    }

    @Override
    public double getDouble(int field)
    {
        checkFieldType(field, DoubleType.DOUBLE);
        return getFieldValue(field).asDouble();
    }

    @Override
    public Slice getSlice(int field)
    {
        // Only the unbounded varchar type passes this check, since VarcharType equality includes
        // the length, so a handle typed varchar(10) is rejected.
        checkFieldType(field, VarcharType.createUnboundedVarcharType());
        return Slices.utf8Slice(getFieldValue(field).asString());
    }

    @Override
    public Object getObject(int field)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isNull(int field)
    {
        Preconditions.checkArgument(
                field < columnHandles.length, "Invalid field index");

        // Short-circuits so that with no current row every field reads as null and getFieldValue,
        // which dereferences currentRow, is never reached.
        return currentRow == null || getFieldValue(field) == null;
    }

    private void checkFieldType(int field, Type expected)
    {
        // Going through getType means an out-of-range index fails with the same invalid-index
        // message before the types are compared.
        Type actual = getType(field);
        Preconditions.checkArgument(actual.equals(expected),
                "Expected field %s to be type %s but is %s", field, expected, actual);
    }

    @Override
    public void close()
    {
        // nothing to do
    }
}
