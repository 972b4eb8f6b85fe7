/*
 * Specialises DAOBase for Rirta06f, passing only the entity class to its constructor.
 */
package com.pelladex.auto.rir.dao;

import com.pelladex.auto.rir.model.Rirta06f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Rirta06fDAO extends DAOBase<Rirta06f> {

	public Rirta06fDAO() {
		super(Rirta06f.class);
	}
}
