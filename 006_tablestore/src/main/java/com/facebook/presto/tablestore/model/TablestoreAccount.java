/*
 * Credentials for a schema, built by Jackson from the account entry of the schema file.
 */
package com.facebook.presto.tablestore.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * The account of the schema file; the token is optional.
 */
public class TablestoreAccount
{
    private final String accessId;
    private final String accessKey;
    private final String token;

    @JsonCreator
    public TablestoreAccount(
            @JsonProperty("accessId") String accessId,
            @JsonProperty("accessKey") String accessKey,
            @JsonProperty("token") String token)
    {
        // A missing accessId or accessKey makes deserialization fail with NullPointerException. A
        // missing token just leaves the field null, so readers of getToken must allow for null.
        this.accessId = Objects.requireNonNull(accessId, "accessId is null");
        this.accessKey = Objects.requireNonNull(accessKey, "accessKey is null");
        this.token = token;
    }

    public String getAccessId()
    {
        return accessId;
    }

    public String getAccessKey()
    {
        return accessKey;
    }

    public String getToken()
    {
        return token;
    }
}
