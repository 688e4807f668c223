package com.facebook.presto.tablestore;

import java.util.Objects;

/**
 * Name of the catalog this connector serves; splits carry it so a split is read only by its own
 * connector.
 */
public class TablestoreConnectorId
{
    private final String id;

    public TablestoreConnectorId(String id)
    {
        this.id = Objects.requireNonNull(id, "id is null");
    }

    @Override
    public String toString()
    {
        return id;
    }
}
