/*
 * Binds the top level of the schema JSON, which holds one account shared by all instances and a
 * map from schema name to instance entry. Schema names are lowercased when the object is built.
 */
package com.facebook.presto.tablestore.schema.localstore;

import com.facebook.presto.tablestore.model.TablestoreAccount;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;

import java.util.AbstractMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class TablestoreSchemaJsonConf
{
    private final TablestoreAccount account;
    private final Map<String, TablestoreInstanceJsonConf> instances;

    @JsonCreator
    public TablestoreSchemaJsonConf(
            @JsonProperty("account") TablestoreAccount account,
            @JsonProperty("instances") Map<String, TablestoreInstanceJsonConf> instances)
    {
        // A missing instances map fails with IllegalArgumentException, while a missing account
        // fails with NullPointerException on the next line.
        Preconditions.checkArgument(!Objects.isNull(instances), "instances is null");
        this.account = Objects.requireNonNull(account, "account is null");
        this.instances = ImmutableMap.copyOf(
                Collections2.transform(instances.entrySet(),
                        entry -> new AbstractMap.SimpleEntry<>(entry.getKey().toLowerCase(Locale.ENGLISH), entry.getValue())));
    }

    @JsonProperty
    public TablestoreAccount getAccount()
    {
        return account;
    }

    @JsonProperty
    public Map<String, TablestoreInstanceJsonConf> getInstances()
    {
        return instances;
    }

    public TablestoreInstanceJsonConf getInstance(String schema)
    {
        // The lookup is exact against lowercased keys, so getInstance("Sales") returns null even
        // when the file declares "Sales".
        return instances.get(schema);
    }
}
