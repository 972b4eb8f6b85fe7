/*
 * Checks the failure and scheduling services against an in-memory H2 database with a fresh name
 * each run. data() seeds it once: groups G1 and G2, lines A and C in G1 and B in G2, and three
 * failures: f1 open on A, f2 closed on A, f3 open on B. The expected lists show getFailures
 * filtering by line, by open failures only and by a start date, with the newest open date first.
 * Methods run in name order, so storeData runs last, because it closes f1 and would change what
 * the other tests see.
 */
package com.pelladex.scheduling.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.scheduling.data.dao.FailureDAO;
import com.pelladex.scheduling.data.dao.LineDAO;
import com.pelladex.scheduling.data.dao.LineGroupDAO;
import com.pelladex.scheduling.data.model.Failure;
import com.pelladex.scheduling.data.model.FailureType;
import com.pelladex.scheduling.data.model.Line;
import com.pelladex.scheduling.data.model.LineGroup;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// storeData closes a failure: it runs last (by name)
@TestMethodOrder(MethodOrderer.MethodName.class)
class FailureServiceImplTest
{
	/**
	 * Shared by all tests, so a row stored in one test is visible to the next.
	 */
	private static final FailureServiceImpl service = new FailureServiceImpl();
	private static Line a, b;
	private static Failure f1, f2, f3;

	@BeforeAll
	static void data()
	{
		// The nanoTime suffix gives each run its own database; DB_CLOSE_DELAY=-1 keeps an H2
		// in-memory database alive after its last connection closes. The property is set before
		// the first DAO below is created.
		System.setProperty("pelladex.db.url", "jdbc:h2:mem:failures" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
		LineGroup g1 = group("G1"), g2 = group("G2");
		a = line("A", g1);
		b = line("B", g2);
		// Line C has no failures; only the group listing shows it.
		line("C", g1);
		f1 = failure(a, LocalDateTime.of(2024, 1, 10, 8, 0), null);
		f2 = failure(a, LocalDateTime.of(2023, 5, 1, 8, 0), LocalDateTime.of(2023, 5, 2, 8, 0));
		f3 = failure(b, LocalDateTime.of(2022, 1, 1, 8, 0), null);
	}

	@Test
	void getGroupsGivesLinesByGroup()
	{
		// Groups come from SchedulingServiceImpl and are expected in code order, each with its
		// lines nested in code order.
		List<LineGroup> groups = new SchedulingServiceImpl().getGroups();
		assertEquals(List.of("G1", "G2"), groups.stream().map(LineGroup::getCode).toList());
		assertEquals(List.of("A", "C"), groups.get(0).getLines().stream().map(Line::getCode).toList());
		assertEquals(List.of("B"), groups.get(1).getLines().stream().map(Line::getCode).toList());
	}

	@Test
	void getFailuresFilters()
	{
		// Line a, all failures: f1 and f2. Open failures only: f1 and f3. Start date 2023-05-01
		// 08:00: f1 and f2, so a failure opened exactly at the start counts, and f3 from 2022 is
		// left out. Line a, open, from 2023: f1.
		assertEquals(List.of(f1.getId(), f2.getId()), ids(service.getFailures(a, false, null)));
		assertEquals(List.of(f1.getId(), f3.getId()), ids(service.getFailures(null, true, null)));
		assertEquals(List.of(f1.getId(), f2.getId()), ids(service.getFailures(null, false, LocalDateTime.of(2023, 5, 1, 8, 0))));
		assertEquals(List.of(f1.getId()), ids(service.getFailures(a, true, LocalDateTime.of(2023, 1, 1, 0, 0))));
		// f3 is the only open failure on b; a freshly read row is not marked updated, and a setter
		// marks it.
		Failure read = service.getFailures(b, true, null).get(0);
		assertEquals("Linea B", read.getLine().getDescription());
		assertEquals(FailureType.MECCANICO, read.getFailType());
		assertFalse(read.isUpdated());
		read.setNote("x");
		assertTrue(read.isUpdated());
	}

	@Test
	void storeDataWritesOnlyTheGivenRows()
	{
		// Newest first: rows[0] is f1 and rows[1] is f2.
		List<Failure> rows = service.getFailures(a, false, null);
		rows.get(0).setCloseDate(LocalDateTime.of(2024, 1, 11, 9, 0));
		rows.get(1).setNote("non salvata");
		// Only f1 is passed, so f2's edited note is expected to stay "nota" in the database, and
		// f1 loses its updated mark.
		service.storeData(List.of(rows.get(0)));
		assertFalse(rows.get(0).isUpdated());
		List<Failure> reread = service.getFailures(a, false, null);
		assertEquals(LocalDateTime.of(2024, 1, 11, 9, 0), reread.get(0).getCloseDate());
		assertEquals("nota", reread.get(1).getNote());
		// Rows read back carry no updated mark.
		assertTrue(reread.stream().noneMatch(Failure::isUpdated));
		// closed now: no longer among the open failures of line A
		assertTrue(service.getFailures(a, true, null).isEmpty());
	}

	private static List<Long> ids(List<Failure> failures)
	{
		return failures.stream().map(Failure::getId).toList();
	}

	/**
	 * The description "Gruppo " plus the code; the tests check only the code.
	 */
	private static LineGroup group(String code)
	{
		LineGroup g = new LineGroup();
		g.setCode(code);
		g.setDescription("Gruppo " + code);
		new LineGroupDAO().postModel(g);
		return g;
	}

	/**
	 * The description "Linea " plus the code is what getFailuresFilters reads back as "Linea B".
	 */
	private static Line line(String code, LineGroup group)
	{
		Line l = new Line();
		l.setCode(code);
		l.setDescription("Linea " + code);
		l.setGroup(group);
		new LineDAO().postModel(l);
		return l;
	}

	/**
	 * Every failure starts with the note "nota", the value storeDataWritesOnlyTheGivenRows expects
	 * for the row it did not pass.
	 */
	private static Failure failure(Line line, LocalDateTime open, LocalDateTime close)
	{
		Failure f = new Failure();
		f.setLine(line);
		f.setFailType(FailureType.MECCANICO);
		f.setOpenDate(open);
		f.setCloseDate(close);
		f.setDescription("Guasto " + line.getCode());
		f.setNote("nota");
		new FailureDAO().postModel(f);
		return f;
	}
}
