/*
 * Checks RirItem.getDueDate. Without history, the due date is the build date plus the first lapse
 * in its unit. With history, it is the latest maintenance date plus the next lapse when both its
 * amount and its unit are set, and plus the first lapse otherwise.
 */
package com.pelladex.auto.rir;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelladex.auto.rir.model.RirItem;
import com.pelladex.auto.rir.model.RirItemHist;
import com.pelladex.auto.rir.model.Rirta06f;
import com.pelladex.auto.rir.model.Rirta06fLapseNextTypeEnum;
import com.pelladex.auto.rir.model.Rirta06fLapseTypeEnum;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class RirItemDueDateTest {

	/**
	 * Build date 2020-01-31, with one history row per date in the given order.
	 */
	private static RirItem item(Rirta06f frequency, LocalDate... maintenances) {
		RirItem item = new RirItem();
		item.setBuildDate(LocalDate.of(2020, 1, 31));
		item.setFrequency(frequency);
		for (LocalDate d : maintenances) {
			RirItemHist h = new RirItemHist();
			h.setDate(d);
			item.getHistory().add(h);
		}
		return item;
	}

	private static Rirta06f frequency(Rirta06fLapseTypeEnum type, Rirta06fLapseNextTypeEnum nextType, Integer next) {
		Rirta06f f = new Rirta06f();
		// The first lapse is always 6, so the cases differ only in units and in the next lapse.
		f.setLapse(BigDecimal.valueOf(6));
		f.setLapseType(type);
		f.setLapseNext(next == null ? null : BigDecimal.valueOf(next));
		f.setLapseNextType(nextType);
		return f;
	}

	@Test
	void withoutHistoryTheBuildDatePlusTheFirstPeriod() {
		// the next period is for maintenances after the first one
		assertEquals(LocalDate.of(2020, 7, 31),
				item(frequency(Rirta06fLapseTypeEnum.MESI, Rirta06fLapseNextTypeEnum.ANNI, 1)).getDueDate());
		// Six weeks are 42 days: 2020-01-31 plus 29 days is 2020-02-29 in the leap year, and 13
		// more days give 2020-03-13.
		assertEquals(LocalDate.of(2020, 3, 13),
				item(frequency(Rirta06fLapseTypeEnum.SETTIMANE, null, null)).getDueDate());
	}

	@Test
	void withHistoryTheLatestMaintenancePlusTheNextPeriod() {
		LocalDate latest = LocalDate.of(2023, 5, 10);
		// the latest date counts, not the last row of the list
		assertEquals(LocalDate.of(2024, 5, 10),
				item(frequency(Rirta06fLapseTypeEnum.MESI, Rirta06fLapseNextTypeEnum.ANNI, 1), latest,
						LocalDate.of(2022, 1, 1)).getDueDate());
		// Next lapse of 10 days: 2023-05-10 becomes 2023-05-20.
		assertEquals(LocalDate.of(2023, 5, 20),
				item(frequency(Rirta06fLapseTypeEnum.MESI, Rirta06fLapseNextTypeEnum.GIORNI, 10), latest).getDueDate());
		// a next period without its type (or a type without a period) falls back to the first one
		assertEquals(LocalDate.of(2023, 11, 10),
				item(frequency(Rirta06fLapseTypeEnum.MESI, null, 1), latest).getDueDate());
		// Here the first lapse of 6 counts in years: 2023 plus 6 is 2029.
		assertEquals(LocalDate.of(2029, 5, 10),
				item(frequency(Rirta06fLapseTypeEnum.ANNI, Rirta06fLapseNextTypeEnum.GIORNI, null), latest).getDueDate());
	}
}
