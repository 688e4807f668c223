/*
 * Each execute call sends the SQL through the statement's API and hands any answer carrying an
 * updateType to the statement. It then holds exactly one result: a row set over the answer's data.
 */
package com.pribedex.presto.dataengine;

import com.pribedex.dsi.core.interfaces.IWarningListener;
import com.pribedex.dsi.dataengine.interfaces.IQueryExecutor;
import com.pribedex.dsi.dataengine.utilities.ExecutionContexts;
import com.pribedex.dsi.dataengine.utilities.ExecutionResult;
import com.pribedex.dsi.dataengine.utilities.ExecutionResults;
import com.pribedex.presto.core.PRStatement;
import com.pribedex.presto.jdbc41.internal.fasterxml.jackson.databind.JsonNode;
import com.pribedex.support.exceptions.ErrorException;

/**
 * Runs one statement through its PRStatement's API. An answer with an updateType is applied to the
 * connection; the rows of the answer are the result set.
 */
public class PRQueryExecutor implements IQueryExecutor
{
	private final PRStatement m_statement;

	private final String m_sql;

	private final boolean m_isDirectExecute;

	private final ExecutionResults m_results = new ExecutionResults();

	public PRQueryExecutor(PRStatement in_statement, String in_sql, boolean in_isDirectExecute)
	{
		m_statement = in_statement;
		m_sql = in_sql;
		m_isDirectExecute = in_isDirectExecute;
	}

	@Override
	public void execute(ExecutionContexts in_contexts, IWarningListener in_warningListener) throws ErrorException
	{
		JsonNode answer = m_statement.getAPI().execute(m_sql);
		if (answer.has("updateType"))
		{
			m_statement.processUpdateType(answer);
		}
		// Clearing first means a repeated execute replaces the result instead of adding a second
		// one.
		m_results.getResults().clear();
		// path gives a missing node when the answer has no data, and its size of 0 makes the
		// result set empty.
		m_results.addResult(new ExecutionResult(new PRResultSet(answer.path("data"))));
	}

	@Override
	public ExecutionResults getResults()
	{
		return m_results;
	}
}
