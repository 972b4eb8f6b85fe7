/*
 * Specialises DAOBase for Rirta10f, passing only the entity class to its constructor.
 */
package com.pelladex.auto.rir.dao;

import com.pelladex.auto.rir.model.Rirta10f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Rirta10fDAO extends DAOBase<Rirta10f> {

	public Rirta10fDAO() {
		super(Rirta10f.class);
	}
}
