/*
 * Data access for Manta05f records, with all behaviour inherited from DAOBase.
 */
package com.pelladex.auto.maintenance.dao;

import com.pelladex.auto.maintenance.model.Manta05f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Manta05fDAO extends DAOBase<Manta05f> {

	public Manta05fDAO() {
		super(Manta05f.class);
	}
}
