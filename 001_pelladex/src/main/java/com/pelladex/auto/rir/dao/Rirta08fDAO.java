/*
 * Specialises DAOBase for Rirta08f, passing only the entity class to its constructor.
 */
package com.pelladex.auto.rir.dao;

import com.pelladex.auto.rir.model.Rirta08f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Rirta08fDAO extends DAOBase<Rirta08f> {

	public Rirta08fDAO() {
		super(Rirta08f.class);
	}
}
