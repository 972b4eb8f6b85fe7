package com.pelladex.intviewng.modelsupport;

import java.time.LocalDate;

/** Row beans of the test schema: Ref keyed by code, Item keyed by a generated id. */
public final class Beans {

	public enum Kind {
		ALFA, BETA
	}

	public static class Ref {
		private String code;
		private String description;

		public String getCode() { return code; }
		public void setCode(String code) { this.code = code; }
		public String getDescription() { return description; }
		public void setDescription(String description) { this.description = description; }
	}

	public static class Item {
		private long id;
		private Ref ref;
		private Kind kind;
		private LocalDate day;

		public long getId() { return id; }
		public void setId(long id) { this.id = id; }
		public Ref getRef() { return ref; }
		public void setRef(Ref ref) { this.ref = ref; }
		public Kind getKind() { return kind; }
		public void setKind(Kind kind) { this.kind = kind; }
		public LocalDate getDay() { return day; }
		public void setDay(LocalDate day) { this.day = day; }
	}

	public static Ref ref(String code, String description) {
		Ref r = new Ref();
		r.setCode(code);
		r.setDescription(description);
		return r;
	}
}
