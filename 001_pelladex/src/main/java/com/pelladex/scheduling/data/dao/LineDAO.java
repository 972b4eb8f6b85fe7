/*
 * DAO for Line rows, configured by DAOBase from the Line class alone.
 */
package com.pelladex.scheduling.data.dao;

import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.scheduling.data.model.Line;

public class LineDAO extends DAOBase<Line>
{
	public LineDAO()
	{
		super(Line.class);
	}
}
