/*
 * Holds a schema's name together with the connection details of its instance.
 */
package com.facebook.presto.tablestore.model;

/**
 * A schema is one Tablestore instance.
 */
public class TablestoreSchema
{
    private final String schemaName;
    private final String instanceName;
    private final String endpoint;
    private final TablestoreAccount account;

    /**
     * No field is checked. TablestoreMetadata.createSchema builds one with only the name, leaving
     * instance, endpoint and account null.
     */
    public TablestoreSchema(String schemaName, String instanceName, String endpoint, TablestoreAccount account)
    {
        this.schemaName = schemaName;
        this.instanceName = instanceName;
        this.endpoint = endpoint;
        this.account = account;
    }

    public String getSchemaName()
    {
        return schemaName;
    }

    public String getInstanceName()
    {
        return instanceName;
    }

    public String getEndpoint()
    {
        return endpoint;
    }

    public TablestoreAccount getAccount()
    {
        return account;
    }
}
