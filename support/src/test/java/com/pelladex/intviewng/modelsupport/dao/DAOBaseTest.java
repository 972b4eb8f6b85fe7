package com.pelladex.intviewng.modelsupport.dao;

import static com.pelladex.intviewng.modelsupport.Beans.ref;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.intviewng.modelsupport.Beans.Item;
import com.pelladex.intviewng.modelsupport.Beans.Kind;
import com.pelladex.intviewng.modelsupport.Beans.Ref;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DAOBaseTest {

	private static DAOBase<Ref> refs;

	private static DAOBase<Item> items;

	@BeforeAll
	static void db() {
		System.setProperty(Database.URL_PROPERTY, "jdbc:h2:mem:modelsupport;DB_CLOSE_DELAY=-1");
		refs = new DAOBase<>(Ref.class) {};
		items = new DAOBase<>(Item.class, "id") {};
	}

	@Test
	void itemRoundTripsWithReferenceEnumAndGeneratedId() {
		Ref r = ref("D_R1", "Uno");
		refs.postModel(r);
		Item a = new Item(), b = new Item();
		a.setRef(r);
		a.setKind(Kind.BETA);
		a.setDay(LocalDate.of(2024, 2, 29));
		b.setRef(r);
		items.postModel(a);
		items.postModel(b);

		assertTrue(a.getId() > 0 && b.getId() > a.getId());
		// stored as the referenced code and the enum's name
		List<Item> found = items.select("\"REF\" = ? AND \"KIND\" = ?", "D_R1", "BETA");
		assertEquals(List.of(a.getId()), found.stream().map(Item::getId).toList());
		assertEquals("Uno", found.get(0).getRef().getDescription());
		assertEquals(Kind.BETA, found.get(0).getKind());
		assertEquals(LocalDate.of(2024, 2, 29), found.get(0).getDay());
		// by id; the referenced record is read once per distinct code
		assertEquals(b.getId(), items.getModel(String.valueOf(b.getId())).getId());
		List<Item> both = items.select("\"REF\" = ?", "D_R1");
		assertSame(both.get(0).getRef(), both.get(1).getRef());
	}

	@Test
	void getPutDeleteByCode() {
		Ref r = ref("D_R2", "Due");
		refs.postModel(r);
		assertEquals("Due", refs.getModel("D_R2").getDescription());
		r.setDescription("Modificato");
		refs.putModel(r);
		assertEquals("Modificato", refs.getModel("D_R2").getDescription());
		refs.deleteModel(r);
		assertNull(refs.getModel("D_R2"));
		assertThrows(IllegalStateException.class, () -> refs.putModel(r));
	}
}
