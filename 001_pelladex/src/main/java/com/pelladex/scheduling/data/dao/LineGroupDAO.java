/*
 * DAO for LineGroup rows, configured by DAOBase from the LineGroup class alone.
 */
package com.pelladex.scheduling.data.dao;

import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.scheduling.data.model.LineGroup;

public class LineGroupDAO extends DAOBase<LineGroup>
{
	public LineGroupDAO()
	{
		super(LineGroup.class);
	}
}
