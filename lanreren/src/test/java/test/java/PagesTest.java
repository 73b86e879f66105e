/*
 * Builds each settings page inside a Wizard whose callback counts changes, then drives the page as
 * a user would. Text is set in a field and its key listeners are called directly, and buttons are
 * pressed with doClick. Each test then checks the resulting settings and how many changes reached
 * the wizard. setUp runs before every test, so each test starts with new settings and a count of
 * zero.
 */
package test.java;

import com.lanreren.core.SettingKey;
import com.lanreren.core.Settings;
import com.lanreren.gui.AnalyzedFilesPanel;
import com.lanreren.gui.CoverageEditPanel;
import com.lanreren.gui.FilteringPanel;
import com.lanreren.gui.ReportPanel;
import com.lanreren.wizard.Wizard;
import com.lanreren.wizard.WizardPage;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;

import junit.framework.TestCase;

import org.junit.Test;

/**
 * The four pages in their wizard, on real settings, without a display.
 */
public class PagesTest extends TestCase {

	/**
	 * Counts the wizard's onPageChanged calls; JUnit 3 creates a new instance for each test
	 * method, so the count starts at 0 every time.
	 */
	private int changes;

	private Settings settings;

	private Wizard wizard;

	@Override
	protected void setUp() throws Exception {
		settings = Fixture.cover();
		wizard = new Wizard(() -> changes++);
	}

	/**
	 * activate is called directly so the page fills its fields from the settings without relying
	 * on the tab selection event.
	 */
	private <T extends WizardPage> T add(T page) {
		wizard.addPage(page);
		page.activate();
		return page;
	}

	/**
	 * @return the components of that type in the page, in the order they were added
	 */
	private static <T> List<T> find(Container container, Class<T> type) {
		// Depth-first in getComponents order, so an index such as fields.get(2) depends on the
		// page's layout order; a component that matches is not searched inside.
		List<T> result = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				result.add(type.cast(component));
			} else if (component instanceof Container) {
				result.addAll(find((Container) component, type));
			}
		}
		return result;
	}

	/**
	 * Types a text into a field and releases the key.
	 */
	private void type(JTextField field, String text) {
		field.setText(text);
		// setText fires no key events, and the pages read their field on key release, so a
		// KEY_RELEASED event is handed to each key listener by hand.
		KeyEvent release = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a');
		for (KeyListener listener : field.getKeyListeners()) {
			listener.keyReleased(release);
		}
	}

	@Test
	public void testCoveragePage() {
		CoverageEditPanel page = add(new CoverageEditPanel(settings));
		List<JTextField> fields = find(page, JTextField.class);
		assertEquals("[Covers ", fields.get(0).getText());
		type(fields.get(2), "[Part]");
		assertEquals("[Part]", settings.getSetting(SettingKey.PARTIAL_COVER));
		// The first typing changes PARTIAL_COVER and counts once; typing the same text again
		// leaves the setting unchanged and the count stays at 1.
		assertEquals(1, changes);
		// The same text again changes nothing.
		type(fields.get(2), "[Part]");
		assertEquals(1, changes);
	}

	@Test
	public void testFilteringPage() {
		FilteringPanel page = add(new FilteringPanel(settings));
		List<JTextField> fields = find(page, JTextField.class);
		type(fields.get(2), "spec.txt:1*");
		type(fields.get(0), "*.docx*");
		type(fields.get(5), "2.0");
		// The stored filter list follows the order of the fields, not the typing order: field 0
		// comes before field 2. Three typings give three changes.
		assertEquals("*.docx*;spec.txt:1*", settings.getSetting(SettingKey.POSITION_FILTERS));
		assertEquals("2.0", settings.getSetting(SettingKey.POSITION_FILTER_VERSION_MAX));
		assertEquals(3, changes);
	}

	@Test
	public void testReportPage() {
		// An empty separator is refused only while CSV is the format.
		settings.setSetting(SettingKey.REPORT_COVERAGE_CSVSEP, "");
		ReportPanel page = add(new ReportPanel(settings));
		List<JTextField> fields = find(page, JTextField.class);
		List<AbstractButton> buttons = find(page, AbstractButton.class);
		AbstractButton pdf = null;
		for (AbstractButton button : buttons) {
			if ("PDF".equals(button.getText())) {
				pdf = button;
			}
		}
		// Choosing PDF turns REPORT_PDF on and REPORT_TXT off in a single change; with CSV not
		// chosen, the empty CSV separator does not block it.
		pdf.doClick();
		assertEquals("1", settings.getSetting(SettingKey.REPORT_PDF));
		assertEquals("0", settings.getSetting(SettingKey.REPORT_TXT));
		assertEquals(1, changes);
		// The file name field: the report is written under the typed name.
		JTextField name = null;
		for (JTextField field : fields) {
			// The file name field is found by the text it was filled with; if several fields
			// match, the last one wins.
			if ("Report".equals(field.getText())) {
				name = field;
			}
		}
		type(name, "Coverage");
		assertEquals("Coverage", settings.getSetting(SettingKey.OUTPUTFILE));
		assertEquals(2, changes);
	}

	@Test
	public void testAnalyzedFilesRelativeToggle() throws Exception {
		AnalyzedFilesPanel page = add(new AnalyzedFilesPanel(settings));
		JList<?> list = find(page, JList.class).get(0);
		assertEquals(2, list.getModel().getSize());
		list.setSelectedIndex(1);
		AbstractButton relative = null;
		for (AbstractButton button : find(page, AbstractButton.class)) {
			if ("Relative".equals(button.getText())) {
				relative = button;
			}
		}
		assertTrue(relative.isEnabled());
		assertFalse(relative.isSelected());
		// Entry 1 is tests.txt, stored absolute by Fixture, so the button starts unselected. The
		// first click stores "tests.txt" in both the settings and the list model; the second click
		// restores the path under the .cover's folder.
		relative.doClick();
		assertEquals(new File("tests.txt"), settings.getAnalyzeFile(2));
		assertEquals(new File("tests.txt"), list.getModel().getElementAt(1));
		assertTrue(relative.isSelected());
		assertTrue(changes > 0);
		relative.doClick();
		assertEquals(new File(settings.getParentDirectory(), "tests.txt"), settings.getAnalyzeFile(2));
	}
}
