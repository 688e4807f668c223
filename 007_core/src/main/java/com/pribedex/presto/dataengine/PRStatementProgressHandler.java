package com.pribedex.presto.dataengine;

/**
 * Progress of a statement's query, held by the statement for whoever reports it.
 */
public class PRStatementProgressHandler
{
}
