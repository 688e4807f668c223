package com.facebook.presto.tablestore;

import com.alicloud.openservices.tablestore.model.PrimaryKey;
import com.alicloud.openservices.tablestore.model.Row;
import com.alicloud.openservices.tablestore.model.filter.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Streams every row of the split's [start, end) page by page; a page names the key the next one
 * starts from, or none after the last.
 */
public abstract class TablestorePagedRecordCursor
        extends TablestoreRecordCursor
{
    protected final Filter filter;
    private Iterator<Row> page = Collections.emptyIterator();
    private PrimaryKey nextStart;

    protected TablestorePagedRecordCursor(TablestoreClient client, TablestoreSplit split, List<TablestoreColumnHandle> columnHandles, Filter filter)
    {
        super(client, split, columnHandles);
        this.filter = filter;
        this.nextStart = split.getStartKey().getPrimaryKey();
    }

    /**
     * Reads the page starting at start; returns the key of the next page, or null.
     */
    protected abstract PrimaryKey fetchPage(PrimaryKey start, List<Row> rows);

    protected String[] columnsToGet()
    {
        String[] names = new String[columnHandles.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = columnHandles[i].getOriginColumnName();
        }
        return names;
    }

    @Override
    public boolean advanceNextPosition()
    {
        while (!page.hasNext() && nextStart != null) {
            List<Row> rows = new ArrayList<>();
            nextStart = fetchPage(nextStart, rows);
            page = rows.iterator();
        }
        currentRow = page.hasNext() ? page.next() : null;
        return currentRow != null;
    }
}
