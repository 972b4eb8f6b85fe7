/*
 * DAO for Failure rows; unlike the line DAOs, it also passes "id" to DAOBase.
 */
package com.pelladex.scheduling.data.dao;

import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.scheduling.data.model.Failure;

public class FailureDAO extends DAOBase<Failure>
{
	public FailureDAO()
	{
		super(Failure.class, "id");
	}
}
