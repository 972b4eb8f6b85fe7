/*
 * Data access for Manta01f records, with all behaviour inherited from DAOBase.
 */
package com.pelladex.auto.maintenance.dao;

import com.pelladex.auto.maintenance.model.Manta01f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Manta01fDAO extends DAOBase<Manta01f> {

	public Manta01fDAO() {
		super(Manta01f.class);
	}
}
