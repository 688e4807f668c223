/*
 * Binds one table entry of the schema JSON: an optional service-side table name and the required
 * column list.
 */
package com.facebook.presto.tablestore.schema.localstore;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

public class TablestoreTableJsonConf
{
    /**
     * Left non-final so that setOriginName can change it after parsing; null means the table key
     * names the service table.
     */
    private String originName;
    private final List<TablestoreColumnJsonConf> columns;

    @JsonCreator
    public TablestoreTableJsonConf(
            @JsonProperty("originName") String originName,
            @JsonProperty("columns") List<TablestoreColumnJsonConf> columns)
    {
        // A missing column list fails with NullPointerException, and the list is copied into an
        // immutable one.
        this.columns = ImmutableList.copyOf(Objects.requireNonNull(columns, "columns is null"));
        this.originName = originName;
    }

    public void setOriginName(String originName)
    {
        this.originName = originName;
    }

    public String getOriginName()
    {
        return originName;
    }

    @JsonProperty
    public List<TablestoreColumnJsonConf> getColumns()
    {
        return columns;
    }
}
