/*
 * Column entry of the schema file, built by Jackson; the type string becomes an engine type as
 * soon as the object is built.
 */
package com.facebook.presto.tablestore.schema.localstore;

import com.facebook.presto.common.type.Type;
import com.facebook.presto.tablestore.util.TypeUtil;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * One column of a table in the schema file; originName is optional and defaults to the name.
 */
public class TablestoreColumnJsonConf
{
    private final String name;
    private final String originName;
    private final Type type;

    @JsonCreator
    public TablestoreColumnJsonConf(
            @JsonProperty("name") String name,
            @JsonProperty("originName") String originName,
            @JsonProperty("type") String type)
    {
        this.name = Objects.requireNonNull(name, "name is null");
        this.originName = originName;
        // Name and type are required, and a missing type throws NullPointerException before
        // conversion, so a bad entry fails while the schema file is being read.
        this.type = TypeUtil.toPrestoType(Objects.requireNonNull(type, "type is null"));
    }

    public String getName()
    {
        return name;
    }

    public String getOriginName()
    {
        return originName;
    }

    public Type getType()
    {
        return type;
    }
}
