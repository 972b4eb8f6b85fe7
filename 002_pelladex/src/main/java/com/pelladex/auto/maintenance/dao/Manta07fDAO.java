/*
 * Data access for Manta07f records, with all behaviour inherited from DAOBase.
 */
package com.pelladex.auto.maintenance.dao;

import com.pelladex.auto.maintenance.model.Manta07f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Manta07fDAO extends DAOBase<Manta07f> {

	public Manta07fDAO() {
		super(Manta07f.class);
	}
}
