/*
 * Specialises DAOBase for Rirta02f, passing only the entity class to its constructor.
 */
package com.pelladex.auto.rir.dao;

import com.pelladex.auto.rir.model.Rirta02f;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;

public class Rirta02fDAO extends DAOBase<Rirta02f> {

	public Rirta02fDAO() {
		super(Rirta02f.class);
	}
}
