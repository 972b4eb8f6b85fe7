/*
 * Checks how RmcItem.getDueDate combines the build date, the history dates and the frequency. With
 * no history the lapse is added to the build date. With history the next period is added to the
 * latest date when both its amount and its unit are set, and the lapse is added otherwise. With no
 * frequency the due date is the latest date itself.
 */
package com.pelladex.auto.maintenance.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class RmcItemDueDateTest {

	private static RmcItem item(Manta06f frequency, LocalDate... done) {
		RmcItem item = new RmcItem();
		// 31 January is the base date so that adding a month hits the end-of-month case.
		item.setBuildDate(LocalDate.of(2024, 1, 31));
		item.setFrequency(frequency);
		for (LocalDate d : done) {
			RmcItemHist h = new RmcItemHist();
			h.setDate(d);
			item.getHistory().add(h);
		}
		return item;
	}

	private static Manta06f frequency(int lapse, Manta06fLapseTypeEnum type, Integer next,
			Manta06fLapseTypeEnum nextType) {
		Manta06f f = new Manta06f();
		f.setLapse(BigDecimal.valueOf(lapse));
		f.setLapseType(type);
		f.setLapseNext(next == null ? null : BigDecimal.valueOf(next));
		f.setLapseNextType(nextType);
		return f;
	}

	@Test
	void withoutHistoryBuildDatePlusLapse() {
		// Adding one month to 31 Jan 2024 clamps to 29 Feb because 2024 is a leap year, and the
		// next period is ignored with no history; two weeks gives 14 Feb.
		assertEquals(LocalDate.of(2024, 2, 29), item(frequency(1, Manta06fLapseTypeEnum.MESI, 2,
				Manta06fLapseTypeEnum.ANNI)).getDueDate());
		assertEquals(LocalDate.of(2024, 2, 14),
				item(frequency(2, Manta06fLapseTypeEnum.SETTIMANE, null, null)).getDueDate());
	}

	@Test
	void withHistoryLatestDatePlusNextPeriodElseLapse() {
		// The rows are out of order, so 10 June 2024 is the latest; with a next period of 2 years
		// it gives 10 June 2026.
		LocalDate[] done = { LocalDate.of(2024, 6, 10), LocalDate.of(2024, 3, 1) };
		// the latest date counts, not the last row
		assertEquals(LocalDate.of(2026, 6, 10),
				item(frequency(1, Manta06fLapseTypeEnum.MESI, 2, Manta06fLapseTypeEnum.ANNI), done).getDueDate());
		// With no next period, 10 June plus 10 days gives 20 June.
		assertEquals(LocalDate.of(2024, 6, 20),
				item(frequency(10, Manta06fLapseTypeEnum.GIORNI, null, null), done).getDueDate());
		// a next period without its unit is not set
		assertEquals(LocalDate.of(2024, 6, 20),
				item(frequency(10, Manta06fLapseTypeEnum.GIORNI, 3, null), done).getDueDate());
	}

	@Test
	void noFrequencyDueAtLastDate() {
		assertEquals(LocalDate.of(2024, 6, 10), item(null, LocalDate.of(2024, 6, 10)).getDueDate());
	}
}
