/*
 * Turns a query's column predicates into Tablestore key-range splits for Presto. getSplits derives
 * key ranges for the base table and, when enabled, for each suitable secondary index
 * (toPrimaryKeyRangesByPredicate). It keeps the candidate with the most constrained leading key
 * columns (chooseBestTable with prunedKeyCount), fetches that table's size-based splits from the
 * client, and clips them against the splits toTablestoreSplit builds from its ranges
 * (intersectSplits). Predicates not enforced by the chosen key prefix travel with every split as
 * pushdown filters. Config flags switch pruning, index use and filter pushdown; without pruning,
 * the size-based splits are returned as they are.
 */
package com.facebook.presto.tablestore;

import com.alicloud.openservices.tablestore.model.IndexMeta;
import com.alicloud.openservices.tablestore.model.PrimaryKeyBuilder;
import com.alicloud.openservices.tablestore.model.PrimaryKeySchema;
import com.alicloud.openservices.tablestore.model.PrimaryKeyType;
import com.alicloud.openservices.tablestore.model.PrimaryKeyValue;
import com.alicloud.openservices.tablestore.model.Split;
import com.facebook.airlift.log.Logger;
import com.facebook.presto.common.predicate.Domain;
import com.facebook.presto.common.predicate.Marker;
import com.facebook.presto.common.predicate.Range;
import com.facebook.presto.common.predicate.Ranges;
import com.facebook.presto.spi.ColumnHandle;
import com.facebook.presto.spi.ConnectorSession;
import com.facebook.presto.spi.ConnectorSplitSource;
import com.facebook.presto.spi.ConnectorTableLayoutHandle;
import com.facebook.presto.spi.FixedSplitSource;
import com.facebook.presto.spi.connector.ConnectorSplitManager;
import com.facebook.presto.spi.connector.ConnectorTransactionHandle;
import com.facebook.presto.tablestore.model.PrunnedTable;
import com.facebook.presto.tablestore.model.TablestoreTable;
import com.facebook.presto.tablestore.model.TablestoreTableMeta;
import com.facebook.presto.tablestore.model.WrappedPrimaryKey;
import com.facebook.presto.tablestore.util.MetaUtil;
import com.facebook.presto.tablestore.util.TypeUtil;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

public class TablestoreSplitManager implements ConnectorSplitManager {

    private final static Logger log = Logger.get(TablestoreSplitManager.class);

    /**
     * Stamped into every split that getSplits builds.
     */
    private final String connectorId;
    /**
     * Supplies the flags that switch partition pruning, secondary-index selection and filter
     * pushdown on or off.
     */
    private final TablestoreConfig config;
    /**
     * Source of table metadata, table descriptions and the size-based splits that pruning later
     * narrows.
     */
    private final TablestoreClient tablestoreClient;

    @Inject
    public TablestoreSplitManager(TablestoreConnectorId connectorId, TablestoreConfig config, TablestoreClient tablestoreClient) {
        // The id is kept in its string form, the form each TablestoreSplit receives.
        this.connectorId = Objects.requireNonNull(connectorId, "connectorId is null").toString();
        this.config = Objects.requireNonNull(config, "config is null");
        this.tablestoreClient = Objects.requireNonNull(tablestoreClient, "client is null");
    }

    @Override
    public ConnectorSplitSource getSplits(ConnectorTransactionHandle handle, ConnectorSession session, ConnectorTableLayoutHandle layout, SplitSchedulingContext splitSchedulingContext)
    {
        // The layout must be this connector's handle; any other type fails the cast with
        // ClassCastException.
        TablestoreTableLayoutHandle layoutHandle = (TablestoreTableLayoutHandle) layout;
        TablestoreTableHandle tableHandle = layoutHandle.getTable();
        // Used only to name the table in the error raised when no splits come back.
        TablestoreTable table = tablestoreClient.getTable(tableHandle.getSchemaName(), tableHandle.getTableName());

        // Empty when the tuple domain is none; present but possibly an empty map when nothing is
        // restricted.
        Optional<Map<ColumnHandle, Domain>> domains = layoutHandle.getTupleDomain().getDomains();
        Optional<Set<ColumnHandle>> desiredColumns = layoutHandle.getDesiredColumns();
        // Finds a key column whose predicate admits only NULL, as WHERE pk IS NULL would, so that
        // no row can match.
        Optional<TablestoreColumnHandle> onlyNullPk = domains.orElse(Collections.emptyMap()).entrySet().stream()
                .filter(entry -> (((TablestoreColumnHandle)entry.getKey()).isPrimaryKey()) && entry.getValue().isOnlyNull())
                .findFirst().map(entry -> (TablestoreColumnHandle)entry.getKey());

        //如果主键列是 only null，则可以直接返回一个empty split，因为TS不允许主键为空
        if (onlyNullPk.isPresent()) {
            log.warn("Primary key column [%s] can't be only null.", onlyNullPk.get().getColumnName());
            return new FixedSplitSource(Collections.emptyList());
        }

        List<PrunnedTable> prunnedTables = new ArrayList<>();

        // Ranges are derived only when there is a domain map and pruning is on; otherwise a single
        // candidate without key schema or ranges stands for a full scan.
        if (domains.isPresent() && config.isEnablePartitionPruning()) {
            log.info("Partition pruning enabled with domain [%s].", domains.get().toString());
            // The description supplies both the primary key schema and the list of secondary
            // indexes.
            TablestoreTableMeta tableMeta = tablestoreClient.describeTable(tableHandle.getSchemaName(), tableHandle.getTableName());
            List<Range[]> pkRanges = toPrimaryKeyRangesByPredicate(session, tableMeta.getTableMeta().getPrimaryKeyList(), domains.get());

            // The base table is added first, which lets it win ties in chooseBestTable.
            prunnedTables.add(new PrunnedTable(tableHandle.getSchemaName(), tableHandle.getTableName(),
                    tableMeta.getTableMeta().getPrimaryKeyList(), pkRanges));

            if (config.isEnableOptimizeBySecondaryIndex()) {
                for (IndexMeta indexMeta : tableMeta.getSecondaryIndexes()) {
                    // An index is tried only when the wanted columns are known and MetaUtil
                    // accepts them for it; its key schema then replaces the base key for deriving
                    // ranges.
                    if (desiredColumns.isPresent() && MetaUtil.suitableForIndex(desiredColumns.get(), tableMeta.getTableMeta(), indexMeta)) {
                        List<PrimaryKeySchema> indexPks = MetaUtil.getIndexTableSchema(tableMeta.getTableMeta(), indexMeta);
                        log.info("Optimize ranges by predicate, primary key schema is [%s], index table is [%s].", indexPks, indexMeta.getIndexName());
                        List<Range[]> indexRanges = toPrimaryKeyRangesByPredicate(session, indexPks, domains.get());
                        prunnedTables.add(new PrunnedTable(tableHandle.getSchemaName(), indexMeta.getIndexName(), indexPks, indexRanges));
                    } else {
                        log.info("Index [%s] is not suitable for this query.", indexMeta.getIndexName());
                    }
                }
            }
        } else {
            // Null key schema and ranges score 0 in prunedKeyCount and skip both the filter-key
            // trimming and the intersection below.
            prunnedTables.add(new PrunnedTable(tableHandle.getSchemaName(), tableHandle.getTableName(), null, null));
        }

        // Rule for choose best table
        PrunnedTable prunnedTable = chooseBestTable(prunnedTables);

        // Stays empty unless scan-with-filter is on and a domain map exists; splits then carry no
        // filters.
        Map<String, Domain> filtersPushDown = new HashMap<>();

        if (config.isEnableScanWithFilter() && domains.isPresent()) {
            // Domains on the key prefix that every range array prunes are already enforced by the
            // split bounds. Only the remaining columns are passed on as filters.
            int keyCount = prunnedTable.getPkRanges() == null ? 0 : prunnedTable.getPkRanges().stream()
                    .mapToInt(range -> prunedKeyCount(Collections.singletonList(range))).min().orElse(0);
            // Tables that were not pruned carry no primary key schema
            Set<String> prunnedKeys = prunnedTable.getIndexPks() == null ? new HashSet<>() : new HashSet<>(prunnedTable.getIndexPks()
                    .subList(0, keyCount)
                    .stream()
                    .map(k -> k.getName()).collect(Collectors.toList()));
            log.info("Prunned Keys: %s", prunnedKeys);
            // Keys are origin column names. Example: key (a,b,c) with WHERE a = 1 AND b > 3 AND d
            // = 5 gives one range array [1, (3,+inf), all], keyCount 2, pruned keys {a,b}, so only
            // d is pushed.
            domains.get().entrySet().stream()
                    .filter(s -> !prunnedKeys.contains(((TablestoreColumnHandle)s.getKey()).getOriginColumnName()))
                    .forEach(entry -> filtersPushDown.put(((TablestoreColumnHandle)entry.getKey()).getOriginColumnName(), entry.getValue()));
            log.info("Scan with filter and got %d domains on keys [%s].", filtersPushDown.size(), filtersPushDown.keySet());
        }

        // These are the size-based splits of the chosen table, which may be an index table rather
        // than the base table.
        List<Split> splits = tablestoreClient.getTableSplits(prunnedTable.getSchemaName(), prunnedTable.getTableName());

        log.info("Split to %d splits of table [%s] by size.", splits.size(), prunnedTable.getTableName());
        // An empty list is treated as a failure, not as an empty result.
        if (splits.isEmpty()) {
            throw new IllegalStateException(String.format("Can not get table [%s]'s splits.", table.getOriginName()));
        }

        // Only candidates with ranges are narrowed; toTablestoreSplit returns their splits sorted
        // by lower bound, which the merge walk in intersectSplits needs.
        if (prunnedTable.getPkRanges() != null) {
            List<Split> splitsAfterPruning = toTablestoreSplit(session, prunnedTable.getIndexPks(), prunnedTable.getPkRanges());
            // Just need intersect
            splits = intersectSplits(splits, splitsAfterPruning);
        }

        for (int i = 0; i < splits.size(); i++) {
            Split split = splits.get(i);
            log.info("Final splits[%d]: [(%s), (%s))", i, split.getLowerBound(), split.getUpperBound());
        }

        ImmutableList.Builder<TablestoreSplit> builder = ImmutableList.builder();
        for (Split split: splits) {
            // Every split gets the same filter map and the chosen table's names, so reads go to
            // the index table when one was chosen.
            TablestoreSplit ts = new TablestoreSplit(this.connectorId, prunnedTable.getSchemaName(), prunnedTable.getTableName(),
                    new WrappedPrimaryKey(split.getLowerBound()),
                    new WrappedPrimaryKey(split.getUpperBound()),
                    filtersPushDown);
            builder.add(ts);
        }

        // An empty list here gives a source with no splits, as when the ranges overlap no table
        // split.
        return new FixedSplitSource(builder.build());
    }

    /**
     * Returns the candidate with the highest prunedKeyCount. getSplits always passes at least one
     * candidate, so the result there is non-null.
     */
    private PrunnedTable chooseBestTable(List<PrunnedTable> prunnedTables) {
        PrunnedTable prunnedTable = null;
        int score = 0;
        for (PrunnedTable table: prunnedTables) {
            int s = prunedKeyCount(table.getPkRanges());
            log.info("Pruned key count of table [%s] is %d.", table.getTableName(), s);
            if (prunnedTable == null) {
                prunnedTable = table;
                score = s;
                continue;
            }
            // Only a strictly higher score replaces the current pick, so on a tie the earlier
            // candidate stays.
            if (score < s) {
                prunnedTable = table;
                score = s;
            }
        }
        log.info("Choose best table '[%s]' with score [%d].", prunnedTable.getTableName(), score);
        return prunnedTable;
    }

    /**
     * Scores a range list by its deepest constrained key prefix: each array counts leading columns
     * up to the first unrestricted one, and the maximum is returned. Example: [1, (3,+inf), all]
     * counts 2 and [2, all, all] counts 1, so the list scores 2. Null or empty lists score 0.
     */
    private int prunedKeyCount(List<Range[]> ranges) {
        if (ranges == null) {
            return 0;
        }
        int maxMatchCount = 0;
        for (Range[] range: ranges) {
            int matchCount = 0;
            for (Range r : range) {
                if (r.isAll()) {
                    // Columns after an unrestricted one cannot narrow a key-ordered scan, so
                    // counting stops here.
                    break;
                }
                ++matchCount;
            }
            maxMatchCount = Math.max(maxMatchCount, matchCount);
        }
        return maxMatchCount;
    }

    /**
     * Walks two key-ordered split lists the way a sorted-list intersection does: it emits the
     * overlap of each overlapping pair and advances whichever side ends first.
     */
    private List<Split> intersectSplits(List<Split> tableSplits, List<Split> splitsAfterPruning) {
        // With either side empty no overlap is possible; this check also keeps the two next()
        // calls below from failing.
        if (tableSplits.isEmpty() || splitsAfterPruning.isEmpty()) {
            return Collections.emptyList();
        }

        List<Split> finalSplits = new ArrayList<>();
        Iterator<Split> tableSplitsIter = tableSplits.iterator();
        Split tableSplit = tableSplitsIter.next();
        Iterator<Split> prunedSplitsIter = splitsAfterPruning.iterator();
        Split prunedSplit = prunedSplitsIter.next();
        while (true) {
            boolean takeNextTableSplit;
            // A point split [key, key] lies in the table split that starts at key.
            int tableLowerToPrunedUpper = tableSplit.getLowerBound().compareTo(prunedSplit.getUpperBound());
            // Example: a pruned point [k,k] against table split [k,m) is not skipped here; it
            // reaches the overlap branch and yields [k,k].
            if (tableLowerToPrunedUpper > 0 || (tableLowerToPrunedUpper == 0 && !prunedSplit.getLowerBound().equals(prunedSplit.getUpperBound()))) {
                // null / prunnedSplit lower bound / prunnedSplit upper bound / tableSplit lower bound / tableSplit upper bound
                // Check next pruned split
                takeNextTableSplit = false;
            } else if (tableSplit.getUpperBound().compareTo(prunedSplit.getLowerBound()) <= 0) {
                // null / tableSplit lower bound / tableSplit upper bound / prunnedSplit lower bound / prunnedSplit upper bound
                // Check next table split
                takeNextTableSplit = true;
            } else {
                // The overlap runs from the larger lower bound to the smaller upper bound.
                boolean prunedSplitLowerBoundLarger = prunedSplit.getLowerBound().compareTo(tableSplit.getLowerBound()) > 0;
                boolean prunedSplitUpperBoundLarger = prunedSplit.getUpperBound().compareTo(tableSplit.getUpperBound()) > 0;
                Split intersectSplit = new Split("",
                        prunedSplitLowerBoundLarger ? prunedSplit.getLowerBound() : tableSplit.getLowerBound(),
                        prunedSplitUpperBoundLarger ? tableSplit.getUpperBound() : prunedSplit.getUpperBound());
                finalSplits.add(intersectSplit);
                // Advance the side that ends first; when both end together the pruned split
                // advances and the table split is kept for the next range.
                takeNextTableSplit = prunedSplitUpperBoundLarger;
            }
            if (takeNextTableSplit) {
                if (tableSplitsIter.hasNext()) {
                    tableSplit = tableSplitsIter.next();
                } else {
                    // Once either list runs out no further overlap can occur, so the walk ends.
                    break;
                }
            } else {
                if (prunedSplitsIter.hasNext()) {
                    prunedSplit = prunedSplitsIter.next();
                } else {
                    break;
                }
            }
        }

        return finalSplits;
    }

    private boolean rangePruned(Domain domain) {
        return !domain.isAll();
    }

    /**
     * Expands per-column domains into range arrays with one slot per key column, in key order. A
     * later column is narrowed only while the previous column is a single value, since a
     * key-ordered range cannot bound a column after a ranged one. Several ranges on such a column
     * fork the array.
     */
    private List<Range[]> toPrimaryKeyRangesByPredicate(ConnectorSession session, List<PrimaryKeySchema> primaryKey, Map<ColumnHandle, Domain> columnDomains)
    {
        // Keyed by origin column name to match the key schema; ImmutableMap.copyOf throws if two
        // handles share that name.
        ImmutableMap<String, Domain> columnToDomain = ImmutableMap.copyOf(Collections2.transform(
                columnDomains.entrySet(),
                entry -> new AbstractMap.SimpleEntry<>(
                        ((TablestoreColumnHandle)entry.getKey()).getOriginColumnName(),
                        entry.getValue())
        ));

        // Key columns without a predicate get an all-values domain of their Presto type.
        Pair<PrimaryKeySchema, Domain>[] pkDomain = primaryKey.stream()
                .map(pk -> new MutablePair<PrimaryKeySchema, Domain>(pk, columnToDomain.containsKey(pk.getName()) ? columnToDomain.get(pk.getName()) : Domain.all(TypeUtil.toPrestoType(pk.getType()))))
                .collect(Collectors.toList())
                .toArray(new Pair[0]);

        List<Range[]> pkRanges = new ArrayList<>();
        int pkDomainPosition = 0;
        for (Pair<PrimaryKeySchema, Domain> pk : pkDomain) {
            // The first column seeds one array per ordered range of its domain; a domain with no
            // ranges leaves the list empty.
            if (pkDomainPosition == 0) {
                Ranges ranges = pk.getRight().getValues().getRanges();
                for (Range range : ranges.getOrderedRanges()) {
                    // Sized to the full key; later slots are filled as the loop reaches each
                    // column.
                    Range[] pkRange = new Range[pkDomain.length];
                    pkRange[0] = range;
                    pkRanges.add(pkRange);
                }
            } else {
                List<Range[]> newRanges = new ArrayList<>();
                for (Range[] pkRange : pkRanges) {
                    // An only-null domain has no value ranges to take, so it is left unbounded,
                    // like a column after a ranged one.
                    if (!pkRange[pkDomainPosition - 1].isSingleValue() || pk.getRight().isOnlyNull()) {
                        pkRange[pkDomainPosition] = Range.all(TypeUtil.toPrestoType(pk.getLeft().getType()));
                    } else {
                        Ranges ranges = pk.getRight().getValues().getRanges();
                        if (ranges.getOrderedRanges().size() == 1) {
                            pkRange[pkDomainPosition] = ranges.getOrderedRanges().get(0);
                        } else {
                            // Example: a IN (1,2), b IN (5,7): [1] keeps b=5 and a copy gets b=7,
                            // likewise for a=2, giving [1,5], [2,5], [1,7], [2,7].
                            Range[][] derivedRanges = new Range[ranges.getOrderedRanges().size() - 1][pkRange.length];
                            for (Range[] r : derivedRanges) {
                                // Copies take only the slots filled so far, before this column's
                                // slot is set.
                                System.arraycopy(pkRange, 0, r, 0, r.length);
                            }
                            pkRange[pkDomainPosition] = ranges.getOrderedRanges().get(0);
                            for (int j = 1; j < ranges.getOrderedRanges().size(); j++) {
                                derivedRanges[j - 1][pkDomainPosition] = ranges.getOrderedRanges().get(j);
                            }
                            // Forks are collected apart because pkRanges cannot grow while it is
                            // being iterated.
                            newRanges.addAll(Arrays.asList(derivedRanges));
                        }
                    }
                }
                if (!newRanges.isEmpty()) {
                    pkRanges.addAll(newRanges);
                }
            }
            ++pkDomainPosition;
        }

        // The arrays are not in key order; toTablestoreSplit sorts the splits built from them.
        return pkRanges;
    }

    /**
     * Builds one split per range array, with start and end keys over every key column, plus an
     * extra split when a high bound is inclusive, then sorts all splits by lower bound. Split
     * upper bounds are exclusive, which is why the extra split is needed.
     */
    public List<Split> toTablestoreSplit(ConnectorSession session, List<PrimaryKeySchema> primaryKey, List<Range[]> pkRanges) {
        List<Split> tablestoreSplits = new ArrayList<>();
        for (Range[] ranges: pkRanges) {
            String ps = Arrays.asList(ranges)
                    .stream()
                    .map(r -> r.toString(session.getSqlFunctionProperties()))
                    .collect(Collectors.joining(","));
            log.info("PK Range after all: %s", ps);

            PrimaryKeyBuilder startKey = PrimaryKeyBuilder.createPrimaryKeyBuilder();
            PrimaryKeyBuilder endKey = PrimaryKeyBuilder.createPrimaryKeyBuilder();
            boolean hasIncludeUpperBound = false;
            // Per column, the value the extra split pins: single values and inclusive highs; null
            // slots span INF_MIN to INF_MAX.
            PrimaryKeyValue[] includeUpperBound = new PrimaryKeyValue[primaryKey.size()];
            int i = 0;
            // True while every column so far was a single value. After a ranged column, an
            // unrestricted column ends at INF_MIN, so the end key stops just before the high
            // value. Example: a=1, b<5, c all ends at [1,5,INF_MIN].
            boolean lastKeyValueIncluded = true;
            // Likewise, after an exclusive low they start at INF_MAX, past every key holding it.
            boolean lowValueExcluded = false;
            for (Range range : ranges) {
                String primaryKeyName = primaryKey.get(i).getName();
                if (range.isAll()) {
                    startKey.addPrimaryKeyColumn(primaryKeyName, lowValueExcluded ? PrimaryKeyValue.INF_MAX : PrimaryKeyValue.INF_MIN);
                    endKey.addPrimaryKeyColumn(primaryKeyName, lastKeyValueIncluded ? PrimaryKeyValue.INF_MAX : PrimaryKeyValue.INF_MIN);
                } else if (range.isSingleValue()) {
                    lastKeyValueIncluded = true;
                    PrimaryKeyValue value = TypeUtil.toPrimaryKeyValue(range.getType(), range.getSingleValue());
                    startKey.addPrimaryKeyColumn(primaryKeyName, value);
                    endKey.addPrimaryKeyColumn(primaryKeyName, value);
                    // 如果前面是单点取值，那么当前范围是左闭右开
                    includeUpperBound[i] = value;
                } else {
                    lastKeyValueIncluded = false;
                    if (range.getLow().isLowerUnbounded()) {
                        startKey.addPrimaryKeyColumn(primaryKeyName, PrimaryKeyValue.INF_MIN);
                    } else {
                        PrimaryKeyValue low = TypeUtil.toPrimaryKeyValue(range.getType(), range.getLow().getValue());
                        // Remembered for later unrestricted columns, which then start at INF_MAX.
                        // Example: a=1, b>3, c all starts at [1,3,INF_MAX], past every key with
                        // b=3.
                        lowValueExcluded = range.getLow().getBound() == Marker.Bound.ABOVE;
                        // The last key column has no later column to start past the low, so it
                        // starts at the next value instead.
                        if (lowValueExcluded && i == primaryKey.size() - 1) {
                            // Example: an integer low of 7 becomes 8; a string low abc becomes abc
                            // followed by a NUL character, the next string in order.
                            low = low.getType() == PrimaryKeyType.INTEGER ? PrimaryKeyValue.fromLong(low.asLong() + 1) : PrimaryKeyValue.fromString(low.asString() + "\0");
                        }
                        startKey.addPrimaryKeyColumn(primaryKeyName, low);
                    }
                    if (range.getHigh().isUpperUnbounded()) {
                        endKey.addPrimaryKeyColumn(primaryKeyName, PrimaryKeyValue.INF_MAX);
                    } else {
                        PrimaryKeyValue value = TypeUtil.toPrimaryKeyValue(range.getType(), range.getHigh().getValue());
                        // The exclusive end key misses an inclusive high, so it is recorded for
                        // the extra split. Example: a=1, b in [3,5], c all gives a main split
                        // [1,3,INF_MIN] to [1,5,INF_MIN] and an extra one [1,5,INF_MIN] to
                        // [1,5,INF_MAX].
                        if (range.getHigh().getBound() == Marker.Bound.EXACTLY) {
                            hasIncludeUpperBound = true;
                            includeUpperBound[i] = value;
                        }
                        endKey.addPrimaryKeyColumn(primaryKeyName, value);
                    }
                }
                ++i;
            }
            // When every column is a single value, the start and end keys are equal;
            // intersectSplits treats such a split as a single key.
            tablestoreSplits.add(new Split("", startKey.build(), endKey.build()));
            if (hasIncludeUpperBound) {
                // 构造新的Split来包含[upper, upper]的区间
                PrimaryKeyBuilder sk = PrimaryKeyBuilder.createPrimaryKeyBuilder();
                PrimaryKeyBuilder ek = PrimaryKeyBuilder.createPrimaryKeyBuilder();
                int j = 0;
                for (PrimaryKeyValue value : includeUpperBound) {
                    String name = primaryKey.get(j).getName();
                    if (value != null) {
                        sk.addPrimaryKeyColumn(name, value);
                        ek.addPrimaryKeyColumn(name, value);
                    } else {
                        sk.addPrimaryKeyColumn(name, PrimaryKeyValue.INF_MIN);
                        ek.addPrimaryKeyColumn(name, PrimaryKeyValue.INF_MAX);
                    }
                    ++j;
                }
                tablestoreSplits.add(new Split("", sk.build(), ek.build()));
            }
        }

        // Sorted by lower bound, the order that the merge walk in intersectSplits relies on.
        tablestoreSplits.sort(new Comparator<Split>() {
            @Override
            public int compare(Split o1, Split o2) {
                return o1.getLowerBound().compareTo(o2.getLowerBound());
            }
        });

        log.info("Merge into %d splits.", tablestoreSplits.size());
        for (int i = 0; i < tablestoreSplits.size(); i++) {
            Split split = tablestoreSplits.get(i);
            log.info("Splits[%s]: lower_bound[%s], upper_bound[%s].", i, split.getLowerBound(), split.getUpperBound());
        }

        return tablestoreSplits;
    }
}
