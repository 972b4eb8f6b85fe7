/*
 * Holds one register element as plain fields: lookup records of the Rirta types, free text,
 * numbers and dates, plus its list of maintenance records. getDueDate combines the latest dated
 * maintenance with the lapses of the frequency record, and ValidationDialog passes that date to
 * AValidationDialog. Identity is the numeric id alone.
 */
package com.pelladex.auto.rir.model;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * An element of the RIR register, with the history of its maintenances.
 */
public class RirItem {

	/**
	 * Sole basis of equals and hashCode; it stays 0 until set, so items not yet given an id all
	 * compare equal.
	 */
	private long id;

	private Rirta01f type;

	private Rirta02f health;

	private Rirta02f environment;

	private Rirta02f prir;

	private Rirta09f element;

	private Rirta05f status;

	private String code;

	private String builder;

	private int year;

	private int volume;

	private String material;

	private String description;

	private String serial;

	private LocalDate buildDate;

	private Rirta11f maintenanceType;

	private Rirta07f actionType;

	private Rirta04f maintenanceRegime;

	private Rirta06f frequency;

	private Rirta12f frequencyCriteria;

	private Rirta08f referenceDoc;

	private Rirta03f inCharge;

	private Rirta10f account;

	private String registrationForm;

	private String note;

	private boolean active;

	/**
	 * Starts as an empty mutable list, so records can be added without a null check.
	 */
	private List<RirItemHist> history = new ArrayList<>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Rirta01f getType() {
		return type;
	}

	public void setType(Rirta01f type) {
		this.type = type;
	}

	public Rirta02f getHealth() {
		return health;
	}

	public void setHealth(Rirta02f health) {
		this.health = health;
	}

	public Rirta02f getEnvironment() {
		return environment;
	}

	public void setEnvironment(Rirta02f environment) {
		this.environment = environment;
	}

	public Rirta02f getPrir() {
		return prir;
	}

	public void setPrir(Rirta02f prir) {
		this.prir = prir;
	}

	public Rirta09f getElement() {
		return element;
	}

	public void setElement(Rirta09f element) {
		this.element = element;
	}

	public Rirta05f getStatus() {
		return status;
	}

	public void setStatus(Rirta05f status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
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

	public Rirta11f getMaintenanceType() {
		return maintenanceType;
	}

	public void setMaintenanceType(Rirta11f maintenanceType) {
		this.maintenanceType = maintenanceType;
	}

	public Rirta07f getActionType() {
		return actionType;
	}

	public void setActionType(Rirta07f actionType) {
		this.actionType = actionType;
	}

	public Rirta04f getMaintenanceRegime() {
		return maintenanceRegime;
	}

	public void setMaintenanceRegime(Rirta04f maintenanceRegime) {
		this.maintenanceRegime = maintenanceRegime;
	}

	public Rirta06f getFrequency() {
		return frequency;
	}

	public void setFrequency(Rirta06f frequency) {
		this.frequency = frequency;
	}

	public Rirta12f getFrequencyCriteria() {
		return frequencyCriteria;
	}

	public void setFrequencyCriteria(Rirta12f frequencyCriteria) {
		this.frequencyCriteria = frequencyCriteria;
	}

	public Rirta08f getReferenceDoc() {
		return referenceDoc;
	}

	public void setReferenceDoc(Rirta08f referenceDoc) {
		this.referenceDoc = referenceDoc;
	}

	public Rirta03f getInCharge() {
		return inCharge;
	}

	public void setInCharge(Rirta03f inCharge) {
		this.inCharge = inCharge;
	}

	public Rirta10f getAccount() {
		return account;
	}

	public void setAccount(Rirta10f account) {
		this.account = account;
	}

	public String getRegistrationForm() {
		return registrationForm;
	}

	public void setRegistrationForm(String registrationForm) {
		this.registrationForm = registrationForm;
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

	/**
	 * Returns the live list, not a copy: ValidationDialog adds and removes records on it directly.
	 */
	public List<RirItemHist> getHistory() {
		return history;
	}

	public void setHistory(List<RirItemHist> history) {
		this.history = history;
	}

	/**
	 * The date of the latest maintenance plus the frequency's next period (the first period when
	 * no next one is set); with no maintenance yet, the build date plus the first period.
	 */
	public LocalDate getDueDate() {
		// Latest non-null maintenance date, or null when the history is empty or every date is
		// null; e.g. dates D1, null and a later D2 give D2.
		LocalDate last = history.stream().map(RirItemHist::getDate).filter(Objects::nonNull)
				.max(Comparator.naturalOrder()).orElse(null);
		// Without a frequency record no lapse is added: the result is the latest maintenance, else
		// the build date, possibly null.
		if (frequency == null) {
			return last != null ? last : buildDate;
		}
		// The next-period lapse applies only after at least one maintenance and only when both its
		// amount and type are set; e.g. last date D, lapseNext 6 and a type whose unit is months
		// give D plus 6 months.
		if (last != null && frequency.getLapseNext() != null && frequency.getLapseNextType() != null) {
			return last.plus(frequency.getLapseNext().longValue(), frequency.getLapseNextType().getUnit());
		}
		// Otherwise start from the latest maintenance or, with none, the build date, so a
		// maintenance with no lapseNext set still uses the first lapse.
		LocalDate from = last != null ? last : buildDate;
		// With no start date the result is null; with the lapse amount or type missing the start
		// date comes back unchanged.
		if (from == null || frequency.getLapse() == null || frequency.getLapseType() == null) {
			return from;
		}
		// e.g. build date B, empty history, lapse 1 with a year unit: B plus 1 year.
		return from.plus(frequency.getLapse().longValue(), frequency.getLapseType().getUnit());
	}

	/**
	 * Hash and equality both read only id, so changing id while the item sits in a hash-based
	 * collection hides it there.
	 */
	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj || obj instanceof RirItem other && id == other.id;
	}

	/**
	 * Shows the description, which may be null.
	 */
	@Override
	public String toString() {
		return description;
	}
}
