/*
 * Creates the cursor that reads one split, choosing the kind of read from the split's key range
 * and the configuration. cursor() first turns the split's per-column domains into a Tablestore
 * filter. It then returns a point-get cursor when start and end keys are equal, a bulk-read cursor
 * when bulk read is enabled, and a range-scan cursor otherwise. The point-get cursor is not given
 * the filter. Column types are fixed at construction, in handle order.
 */
package com.facebook.presto.tablestore;

import com.alicloud.openservices.tablestore.model.filter.ColumnValueFilter;
import com.alicloud.openservices.tablestore.model.filter.CompositeColumnValueFilter;
import com.alicloud.openservices.tablestore.model.filter.Filter;
import com.facebook.airlift.log.Logger;
import com.facebook.presto.common.predicate.Domain;
import com.facebook.presto.common.type.Type;
import com.facebook.presto.spi.RecordCursor;
import com.facebook.presto.spi.RecordSet;
import com.facebook.presto.tablestore.util.TypeUtil;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TablestoreRecordSet
        implements RecordSet
{
    private static final Logger log = Logger.get(TablestoreRecordSet.class);

    private final TablestoreConfig config;
    private final TablestoreClient client;
    private final TablestoreSplit split;
    private final List<TablestoreColumnHandle> columnHandles;
    private final List<Type> columnTypes;

    public TablestoreRecordSet(TablestoreConfig config, TablestoreClient client, TablestoreSplit split,
            List<TablestoreColumnHandle> columnHandles)
    {
        this.config = Objects.requireNonNull(config, "config is null");
        this.client = Objects.requireNonNull(client, "client is null");
        this.split = Objects.requireNonNull(split, "split is null");
        this.columnHandles = columnHandles;

        ImmutableList.Builder<Type> types = ImmutableList.builder();
        for (TablestoreColumnHandle column : columnHandles) {
            types.add(column.getColumnType());
        }
        // Types line up by index with the handles, so type i describes cursor field i.
        this.columnTypes = types.build();
    }

    @Override
    public List<Type> getColumnTypes()
    {
        return columnTypes;
    }

    /**
     * Returns null when nothing can be pushed, a single filter when exactly one domain converts,
     * and otherwise an AND of the converted filters.
     */
    private Filter pushDownFilter(Map<String, Domain> filters)
    {
        if (filters == null || filters.isEmpty()) {
            return null;
        }

        List<ColumnValueFilter> cvFilters = new ArrayList<>();
        filters.forEach((k, v) -> {
            // Domains that TypeUtil cannot express come back null and are skipped rather than
            // failing the query.
            ColumnValueFilter filter = TypeUtil.toSingleColumnValueFilter(k, v);
            if (filter != null) {
                cvFilters.add(filter);
            }
        });
        if (cvFilters.isEmpty()) {
            return null;
        }
        if (cvFilters.size() == 1) {
            return cvFilters.get(0);
        }
        CompositeColumnValueFilter cFilter = new CompositeColumnValueFilter(
                CompositeColumnValueFilter.LogicOperator.AND);
        // The cap applies only when two or more filters exist; with five convertible domains and a
        // limit of 3, only the first three in map iteration order are ANDed.
        for (int i = 0; i < cvFilters.size() && i < config.getMaxFiltersPushDown(); i++) {
            cFilter.addFilter(cvFilters.get(i));
        }
        return cFilter;
    }

    @Override
    public RecordCursor cursor()
    {
        log.info("Got %d filters is push down.",
                split.getFilters().size());
        Filter filter = pushDownFilter(split.getFilters());

        // Equal start and end keys bound exactly one row, so a single get by key replaces a scan.
        if (split.getStartKey().getPrimaryKey().equals(
                split.getEndKey().getPrimaryKey())) {
            log.info("Get single read cursor.");
            return new TablestoreSingleGetRecordCursor(client, split, columnHandles);
        }
        else if (config.isEnableBulkRead()) {
            log.info("Get bulk read cursor.");
            return new TablestoreBulkReadRecordCursor(client, split, columnHandles, filter);
        }
        else {
            log.info("Get range scan cursor.");
            return new TablestoreRangeScanRecordCursor(client, split, columnHandles, filter);
        }
    }
}
