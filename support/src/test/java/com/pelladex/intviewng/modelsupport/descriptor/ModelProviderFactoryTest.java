package com.pelladex.intviewng.modelsupport.descriptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.intviewng.modelsupport.Beans;
import com.pelladex.intviewng.modelsupport.Beans.Ref;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.dao.Database;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;
import com.pelladex.videosupport.editingsupport.IDescriptor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.EPartService.PartState;
import org.junit.jupiter.api.Test;

class ModelProviderFactoryTest {

	static class RefDescriptor extends DescriptorBase<Ref> {
		int made;

		@Override protected DAOBase<Ref> initDAO() { made++; return new DAOBase<>(Ref.class) {}; }
		@Override public boolean isEditable() { return true; }
		@Override public boolean isListable() { return true; }
		@Override public String getListDescription() { return "Elenco prove"; }
		@Override public String getEditDescription() { return "Scheda prova"; }
		@Override public String getEditorId() { return "test.editor"; }
		@Override public String getListId() { return "test.list"; }
		@Override public Class<? extends EditorPart> getEditorClass() { return EditorPart.class; }
		@Override public Class<? extends APart> getListClass() { return APart.class; }
	}

	private final RefDescriptor descriptor = new RefDescriptor();
	private final MApplication app = MApplicationFactory.INSTANCE.createApplication();
	private final MWindow window = MBasicFactory.INSTANCE.createTrimmedWindow();
	private final MPartStack stack = MBasicFactory.INSTANCE.createPartStack();
	private final List<Object> shown = new ArrayList<>();
	// stand-ins for what openPart calls: createModelElement, findElements, showPart
	private final EModelService models = (EModelService) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { EModelService.class }, (p, m, a) -> m.getName().equals("createModelElement")
					? MBasicFactory.INSTANCE.createPart() : a[0] == window ? List.of(stack) : List.of());
	private final EPartService parts = (EPartService) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { EPartService.class }, (p, m, a) -> shown.add(a[1]) && shown.add(a[0]) ? a[0] : null);

	ModelProviderFactoryTest() {
		System.setProperty(Database.URL_PROPERTY, "jdbc:h2:mem:modelsupport;DB_CLOSE_DELAY=-1");
		app.getChildren().add(window);
		window.getChildren().add(stack);
	}

	/** The one part shown, which is the stack's one part. */
	private MPart assertShown(String id, String label, Class<?> c, Object model) {
		MPart part = (MPart) shown.get(1);
		assertEquals(List.of(PartState.ACTIVATE, part), shown);
		assertEquals(List.of(part), stack.getChildren());
		assertEquals(id, part.getElementId());
		assertEquals(label, part.getLabel());
		// outside OSGi the class has no bundle: its name is left empty
		assertEquals("bundleclass:///" + c.getName(), part.getContributionURI());
		assertTrue(part.isCloseable());
		assertSame(model, part.getTransientData().get("model"));
		return part;
	}

	@Test
	void openPartPutsTheListPartInTheWindowStack() {
		MPart part = ModelProviderFactory.get().openPart(app, models, parts, descriptor, null, false);
		assertSame(part, assertShown("test.list", "Elenco prove", APart.class, null));
	}

	@Test
	void builtDescriptorReadsTheDaoFiresToListenersAndOpensTheEditor() {
		IDescriptor<Ref> d = ModelProviderFactory.get().buildDescriptor(descriptor, app, models, parts);
		Ref r = Beans.ref("M_R1", "Uno");
		descriptor.getDAO().postModel(r);
		assertTrue(d.getModelProvider().getModels().stream().anyMatch(x -> x.getCode().equals("M_R1")));
		assertSame(descriptor.getDAO(), descriptor.getDAO());
		assertEquals(1, descriptor.made);

		List<String> heard = new ArrayList<>();
		IDescriptor.IEditorListener<Ref> listener = new IDescriptor.IEditorListener<>() {
			@Override public void added(Ref model) { heard.add("+" + model.getCode()); }
			@Override public void edited(Ref model) { heard.add("~" + model.getCode()); }
		};
		IDescriptor.IEditorProvider<Ref> editors = d.getModelProvider().getEditorProvider();
		editors.addListener(listener);
		editors.fireAdded(r);
		editors.fireEdited(r);
		editors.removeListener(listener);
		editors.fireAdded(r);
		assertEquals(List.of("+M_R1", "~M_R1"), heard);

		d.openEditor(r);
		assertShown("test.editor", "Scheda prova", EditorPart.class, r);
	}
}
