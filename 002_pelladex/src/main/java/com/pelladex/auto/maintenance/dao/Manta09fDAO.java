/*
 * Data access for Manta09f records, with all behaviour inherited from DAOBase.
 */
package com.pelladex.auto.maintenance.dao;

import com.pelladex.auto.maintenance.model.Manta09f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Manta09fDAO extends DAOBase<Manta09f> {

	public Manta09fDAO() {
		super(Manta09f.class);
	}
}
