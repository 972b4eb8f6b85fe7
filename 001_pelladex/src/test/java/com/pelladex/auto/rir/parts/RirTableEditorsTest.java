/*
 * Runs one check on the editor parts of tables 04 to 07, loading each editor class and descriptor
 * class by a name built from the parameter. Each editor saves a new code twice. The stub broker
 * records the topics, and the test expects one POST then one PUT, a single stored record, and the
 * second description.
 */
package com.pelladex.auto.rir.parts;

import static org.junit.jupiter.api.Assertions.*;

import com.pelladex.TestParts;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.editingsupport.SaveAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.*;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class RirTableEditorsTest extends TestParts {

	@BeforeAll
	static void data() throws Exception {
		database("rirtables");
	}

	/** A new record saved twice from the same editor is stored once, then updated. */
	@ParameterizedTest
	@ValueSource(strings = { "04", "05", "06", "07" })
	void newRecordSavedTwiceIsUpdated(String n) throws Exception {
		Shell shell = new Shell(display);
		List<Object> topics = new ArrayList<>();
		IEclipseContext ctx = context(shell, null, null);
		// Records only the first argument, the topic, of every call made on the broker.
		ctx.set(IEventBroker.class, stub(IEventBroker.class, (p, m, a) -> topics.add(a[0])));
		Object editor = ContextInjectionFactory.make(Class.forName("com.pelladex.auto.rir.parts.edit.Rirta" + n + "fEditorPart"), ctx);
		List<Text> texts = find(shell, Text.class);
		texts.get(0).setText("N" + n);
		// Only the 06 editor has a third text field, hence the guard on the size.
		if (texts.size() > 2) {
			// Rirta06f: the period is mandatory
			texts.get(2).setText("1");
		}
		for (String description : List.of("Prima", "Seconda")) {
			texts.get(1).setText(description);
			// answering is expected to return the questions the save asked; the empty list means
			// the save is expected to show no question.
			assertEquals(List.of(), answering(true, () -> assertEquals(SaveAction.YES, ContextInjectionFactory.invoke(editor, Persist.class, ctx))));
		}
		shell.dispose();

		assertEquals(List.of("TOPIC_RIRTA" + n + "F/TOPICS/POST", "TOPIC_RIRTA" + n + "F/TOPICS/PUT"), topics);
		DescriptorBase<?> d = (DescriptorBase<?>) Class.forName("com.pelladex.auto.rir.descriptor.Rirta" + n + "fDescriptor").getMethod("get").invoke(null);
		// A single stored model means the second save updated the record instead of inserting
		// another.
		assertEquals(1, d.getDAO().getModels().size());
		Object stored = d.getDAO().getModel("N" + n);
		assertEquals("Seconda", stored.getClass().getMethod("getDescription").invoke(stored));
	}
}
