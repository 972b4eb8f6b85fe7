/*
 * Specialises DAOBase for Rirta03f, passing only the entity class to its constructor.
 */
package com.pelladex.auto.rir.dao;

import com.pelladex.auto.rir.model.Rirta03f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Rirta03fDAO extends DAOBase<Rirta03f> {

	public Rirta03fDAO() {
		super(Rirta03f.class);
	}
}
