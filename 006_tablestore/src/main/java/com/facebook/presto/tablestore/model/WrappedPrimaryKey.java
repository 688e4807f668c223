/*
 * Holds one Tablestore primary key, used as a split's start or end bound; the key inside may be
 * null.
 */
package com.facebook.presto.tablestore.model;

import com.alicloud.openservices.tablestore.model.PrimaryKey;

public class WrappedPrimaryKey
{
    private final PrimaryKey primaryKey;

    public WrappedPrimaryKey(PrimaryKey primaryKey)
    {
        this.primaryKey = primaryKey;
    }

    public PrimaryKey getPrimaryKey()
    {
        return primaryKey;
    }
}
