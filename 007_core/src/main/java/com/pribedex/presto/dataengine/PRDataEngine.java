/*
 * Wraps each SQL text in a new PRQueryExecutor on the same statement; once setDirectExecute is
 * called, the flag carries into every executor made afterwards.
 */
package com.pribedex.presto.dataengine;

import com.pribedex.dsi.dataengine.interfaces.IDataEngine;
import com.pribedex.dsi.dataengine.interfaces.IQueryExecutor;
import com.pribedex.presto.core.PRStatement;

public class PRDataEngine implements IDataEngine
{
	private final PRStatement m_statement;

	private boolean m_isDirectExecute = false;

	public PRDataEngine(PRStatement in_statement)
	{
		m_statement = in_statement;
	}

	@Override
	public void setDirectExecute()
	{
		m_isDirectExecute = true;
	}

	@Override
	public IQueryExecutor prepare(String in_sql)
	{
		return new PRQueryExecutor(m_statement, in_sql, m_isDirectExecute);
	}
}
