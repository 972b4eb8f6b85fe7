/*
 * Register entry that links lookup rows (prescription, factory, plant, activity, type, regime,
 * frequency) and owns a mutable list of past maintenances. getDueDate works out the next due date
 * from the latest dated maintenance, or from the build date, plus the frequency. The history list
 * is handed out live and is saved together with the item by the service. Identity is the numeric
 * id only.
 */
package com.pelladex.auto.maintenance.model;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * An element of the maintenance and control register (RMC) with its maintenance history.
 */
public class RmcItem {

	/**
	 * Zero marks an unsaved item: the service inserts on zero, and because equals uses only this
	 * field, any two unsaved items are equal.
	 */
	private long id;

	private Manta08f prescription;

	private Manta01f factory;

	private Manta02f plant;

	private Manta03f activity;

	private String builder;

	private int year;

	private String description;

	private String serial;

	private LocalDate buildDate;

	private Manta04f maintenanceType;

	private Manta05f maintenanceRegime;

	private Manta06f frequency;

	private String note;

	private boolean active;

	/**
	 * getHistory returns this very list, so callers add rows to it directly.
	 */
	private List<RmcItemHist> history = new ArrayList<>();

	public RmcItem() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Manta08f getPrescription() {
		return prescription;
	}

	public void setPrescription(Manta08f prescription) {
		this.prescription = prescription;
	}

	public Manta01f getFactory() {
		return factory;
	}

	public void setFactory(Manta01f factory) {
		this.factory = factory;
	}

	public Manta02f getPlant() {
		return plant;
	}

	public void setPlant(Manta02f plant) {
		this.plant = plant;
	}

	public Manta03f getActivity() {
		return activity;
	}

	public void setActivity(Manta03f activity) {
		this.activity = activity;
	}

	public String getBuilder() {
		return builder;
	}

	public void setBuilder(String builder) {
		this.builder = builder;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public LocalDate getBuildDate() {
		return buildDate;
	}

	public void setBuildDate(LocalDate buildDate) {
		this.buildDate = buildDate;
	}

	public Manta04f getMaintenanceType() {
		return maintenanceType;
	}

	public void setMaintenanceType(Manta04f maintenanceType) {
		this.maintenanceType = maintenanceType;
	}

	public Manta05f getMaintenanceRegime() {
		return maintenanceRegime;
	}

	public void setMaintenanceRegime(Manta05f maintenanceRegime) {
		this.maintenanceRegime = maintenanceRegime;
	}

	public Manta06f getFrequency() {
		return frequency;
	}

	public void setFrequency(Manta06f frequency) {
		this.frequency = frequency;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public List<RmcItemHist> getHistory() {
		return history;
	}

	public void setHistory(List<RmcItemHist> history) {
		// Null turns into an empty list so getDueDate can always stream it; any other list is kept
		// as given, not copied.
		this.history = history != null ? history : new ArrayList<>();
	}

	/**
	 * The date of the latest maintenance plus the frequency's next period (its period when no next
	 * period is set); with no maintenance yet, the build date plus the period. Null when the
	 * frequency or the date it starts from is missing.
	 */
	public LocalDate getDueDate() {
		// Undated rows are skipped and the newest date wins whatever the list order: 2023-09-10
		// and 2024-03-15 give 2024-03-15.
		LocalDate last = history.stream().map(RmcItemHist::getDate).filter(Objects::nonNull)
				.max(Comparator.naturalOrder()).orElse(null);
		// Without a frequency the start date comes back unchanged; the result is null only when
		// there is neither a history date nor a build date.
		if (frequency == null) {
			return last != null ? last : buildDate;
		}
		// With no maintenance yet, a next period is ignored even when set, and the first period
		// runs from the build date.
		if (last != null && frequency.getLapseNext() != null && frequency.getLapseNextType() != null) {
			return last.plus(frequency.getLapseNext().longValue(), frequency.getLapseNextType().getUnit());
		}
		LocalDate from = last != null ? last : buildDate;
		// A missing amount or unit also leaves the start date unchanged.
		if (from == null || frequency.getLapse() == null || frequency.getLapseType() == null) {
			return from;
		}
		// Example: last maintenance 2024-03-15, lapse 6 MESI and no next period gives 2024-09-15.
		return from.plus(frequency.getLapse().longValue(), frequency.getLapseType().getUnit());
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj || obj != null && obj.getClass() == getClass() && id == ((RmcItem) obj).id;
	}

	@Override
	public String toString() {
		return description;
	}
}
