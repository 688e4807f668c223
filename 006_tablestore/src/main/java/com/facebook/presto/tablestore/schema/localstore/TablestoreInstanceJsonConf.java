/*
 * Binds one instance entry of the schema JSON: the instance name, the endpoint and the declared
 * tables. The constructor rejects a missing name, endpoint or table map, and it lowercases table
 * keys so that later lookups work on lowercase names.
 */
package com.facebook.presto.tablestore.schema.localstore;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;

import java.util.AbstractMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class TablestoreInstanceJsonConf
{
    private final String instanceName;
    private final String endpoint;
    private final Map<String, TablestoreTableJsonConf> tables;

    @JsonCreator
    public TablestoreInstanceJsonConf(
            @JsonProperty("instanceName") String instanceName,
            @JsonProperty("endpoint") String endpoint,
            @JsonProperty("tables") Map<String, TablestoreTableJsonConf> tables)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(instanceName), "instanceName is null or is empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(endpoint), "endpoint is null or is empty");
        Preconditions.checkArgument(!Objects.isNull(tables), "table is null");
        this.instanceName = Objects.requireNonNull(instanceName, "instance name is null");
        this.endpoint = Objects.requireNonNull(endpoint, "endpoint is null");
        // Keys are lowercased with the English locale before copying, so two keys that differ only
        // in case, such as "Orders" and "orders", make ImmutableMap.copyOf throw
        // IllegalArgumentException.
        this.tables = ImmutableMap.copyOf(Collections2.transform(tables.entrySet(), entry -> new AbstractMap.SimpleEntry<>(entry.getKey().toLowerCase(Locale.ENGLISH), entry.getValue())));
    }

    @JsonProperty
    public String getInstanceName()
    {
        return instanceName;
    }

    @JsonProperty
    public String getEndpoint()
    {
        return endpoint;
    }

    @JsonProperty
    public Map<String, TablestoreTableJsonConf> getTables()
    {
        return tables;
    }
}
