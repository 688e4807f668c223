/*
 * Parses the catalog property map once, when the object is built, into typed connector settings,
 * and each getter then returns its stored value. Only tablestore.schema-file is required. Every
 * other key falls back to a default: 100 splits, 100 MB per split and 5 pushed-down filters, with
 * bulk read off and the other three switches on.
 */
package com.facebook.presto.tablestore;

import com.alicloud.openservices.tablestore.ClientConfiguration;

import java.util.Map;
import java.util.Objects;

/**
 * Catalog settings of the connector, read from the catalog's property map.
 */
public class TablestoreConfig
{
    private final String schema;
    private final int maxSplits;
    private final long splitSizeInMB;
    private final int maxFiltersPushDown;
    private final boolean enableBulkRead;
    private final boolean enablePartitionPruning;
    private final boolean enableOptimizeBySecondaryIndex;
    private final boolean enableScanWithFilter;
    /**
     * A new client configuration with library defaults that no property feeds; the getter returns
     * this one instance to every caller.
     */
    private final ClientConfiguration clientConfig = new ClientConfiguration();

    public TablestoreConfig(Map<String, String> properties)
    {
        // If the schema-file key is missing, construction fails with a NullPointerException whose
        // message names the key.
        this.schema = Objects.requireNonNull(properties.get("tablestore.schema-file"), "tablestore.schema-file is not set");
        // A numeric value that doesn't parse throws NumberFormatException. Boolean.parseBoolean
        // instead yields false for any text other than "true" in any case, so a misspelt "ture"
        // quietly turns a switch off.
        this.maxSplits = Integer.parseInt(properties.getOrDefault("tablestore.max-splits", "100"));
        this.splitSizeInMB = Long.parseLong(properties.getOrDefault("tablestore.split-size-in-mb", "100"));
        this.maxFiltersPushDown = Integer.parseInt(properties.getOrDefault("tablestore.max-filters-push-down", "5"));
        this.enableBulkRead = Boolean.parseBoolean(properties.getOrDefault("tablestore.enable-bulk-read", "false"));
        this.enablePartitionPruning = Boolean.parseBoolean(properties.getOrDefault("tablestore.enable-partition-pruning", "true"));
        this.enableOptimizeBySecondaryIndex = Boolean.parseBoolean(properties.getOrDefault("tablestore.enable-optimize-by-secondary-index", "true"));
        this.enableScanWithFilter = Boolean.parseBoolean(properties.getOrDefault("tablestore.enable-scan-with-filter", "true"));
    }

    public String getSchema()
    {
        return schema;
    }

    public int getMaxSplits()
    {
        return maxSplits;
    }

    public long getSplitSizeInMB()
    {
        return splitSizeInMB;
    }

    public int getMaxFiltersPushDown()
    {
        return maxFiltersPushDown;
    }

    public boolean isEnableBulkRead()
    {
        return enableBulkRead;
    }

    public boolean isEnablePartitionPruning()
    {
        return enablePartitionPruning;
    }

    public boolean isEnableOptimizeBySecondaryIndex()
    {
        return enableOptimizeBySecondaryIndex;
    }

    public boolean isEnableScanWithFilter()
    {
        return enableScanWithFilter;
    }

    public ClientConfiguration getClientConfig()
    {
        return clientConfig;
    }
}
