/*
 * Specialises DAOBase for Rirta11f, passing only the entity class to its constructor.
 */
package com.pelladex.auto.rir.dao;

import com.pelladex.auto.rir.model.Rirta11f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Rirta11fDAO extends DAOBase<Rirta11f> {

	public Rirta11fDAO() {
		super(Rirta11f.class);
	}
}
