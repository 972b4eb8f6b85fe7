/*
 * Data access for Manta06f records, with all behaviour inherited from DAOBase.
 */
package com.pelladex.auto.maintenance.dao;

import com.pelladex.auto.maintenance.model.Manta06f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Manta06fDAO extends DAOBase<Manta06f> {

	public Manta06fDAO() {
		super(Manta06f.class);
	}
}
