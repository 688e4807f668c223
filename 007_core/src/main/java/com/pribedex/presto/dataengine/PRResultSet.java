package com.pribedex.presto.dataengine;

import com.pribedex.dsi.dataengine.utilities.DataWrapper;
import com.pribedex.presto.jdbc41.internal.fasterxml.jackson.databind.JsonNode;

/**
 * The rows of one answer, read forward; values are read as text.
 */
public class PRResultSet
{
	private final JsonNode m_rows;

	private int m_row = -1;

	public PRResultSet(JsonNode in_rows)
	{
		m_rows = in_rows;
	}

	public boolean moveToNextRow()
	{
		return ++m_row < m_rows.size();
	}

	/**
	 * @return whether more of the value is left to read; a value is read whole
	 */
	public boolean getData(int in_column, long in_offset, long in_maxSize, DataWrapper out_data)
	{
		JsonNode value = m_rows.get(m_row).get(in_column);
		out_data.setVarChar(value.isNull() ? null : value.asText());
		return false;
	}
}
