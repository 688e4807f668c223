/*
 * Builds one connector per catalog. The properties become a TablestoreConfig, whose schema file
 * backs a local metastore decoded with a JSON codec. A single client over that metastore is shared
 * by the metadata, split manager and record set provider.
 */
package com.facebook.presto.tablestore;

import com.facebook.airlift.json.JsonCodec;
import com.facebook.presto.spi.connector.Connector;
import com.facebook.presto.spi.connector.ConnectorFactory;
import com.facebook.presto.tablestore.schema.IMetaStore;
import com.facebook.presto.tablestore.schema.localstore.LocalMetaStore;
import com.facebook.presto.tablestore.schema.localstore.TablestoreSchemaJsonConf;

import java.util.Map;

/**
 * Builds a connector from a catalog's settings and the schema file they name.
 */
public class TablestoreConnectorFactory
        implements ConnectorFactory
{
    @Override
    public String getName()
    {
        // The name a catalog uses to select this connector.
        return "tablestore";
    }

    @Override
    public Connector create(String catalogName, Map<String, String> config)
    {
        TablestoreConnectorId connectorId = new TablestoreConnectorId(catalogName);
        // Throws here, before anything else is built, when the schema-file property is missing.
        TablestoreConfig tablestoreConfig = new TablestoreConfig(config);
        IMetaStore metaStore = new LocalMetaStore(tablestoreConfig, JsonCodec.jsonCodec(TablestoreSchemaJsonConf.class));
        TablestoreClient client = new TablestoreClient(metaStore);
        return new TablestoreConnector(new TablestoreMetadata(metaStore, client),
                new TablestoreSplitManager(connectorId, tablestoreConfig, client),
                new TablestoreRecordSetProvider(connectorId, tablestoreConfig, client));
    }
}
