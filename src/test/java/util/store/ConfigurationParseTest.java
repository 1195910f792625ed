package util.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.AppConfig;

import com.lorlelin.menu.MenuUtility2;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The disc's configuration bound onto the public static fields of MenuUtility2 (and of its
 * superclass AppConfig), as StandardMenuXlet.loadConfiguration does at start-up.
 */
public class ConfigurationParseTest
{
	@Test
	public void shippedConfigurationSetsTheFields() throws Exception
	{
		// values other than the disc's, so the parse has to write every one of them
		MenuUtility2.IS_3D_DISC = true;
		MenuUtility2.IS_VAM_DISC = true;
		MenuUtility2.IS_BRANCHING_DISC = true;
		MenuUtility2.VIRTUAL_MENU_LANGS = "fra";
		MenuUtility2.LoaderType = 3;
		MenuUtility2.DISC_NUM_SIMULATOR = 7;
		AppConfig.minLogLevel = 101;

		FileInputStream in = new FileInputStream("disc/BDMV/JAR/03001/" + AppConfig.DEFAULT_CONFIGURATION_FILENAME);
		try
		{
			ConfigParser.parse(new InputSource(in), new MenuUtility2(), "_attr_");
		}
		finally
		{
			in.close();
		}

		assertFalse(MenuUtility2.IS_3D_DISC);
		assertFalse(MenuUtility2.IS_VAM_DISC);
		assertFalse(MenuUtility2.IS_BRANCHING_DISC);
		assertEquals("eng", MenuUtility2.VIRTUAL_MENU_LANGS);
		assertEquals(1, MenuUtility2.LoaderType);
		assertEquals(1, MenuUtility2.DISC_NUM_SIMULATOR);
		// a field of the superclass
		assertEquals(50, AppConfig.minLogLevel);
	}

	@Test
	public void changedConfigurationSkipsUnknownKeysAndKeepsTheRest() throws Exception
	{
		MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED = false;
		MenuUtility2.HAS_4K_CARDS = false;
		MenuUtility2.LoaderType = 1;
		MenuUtility2.VIRTUAL_MENU_LANGS = "eng";
		MenuUtility2.CAN_PLAY_3D = true;
		MenuUtility2.IS_3D_DISC = false;

		// a key the code does not know (with content of its own) between known ones, values with
		// blanks around them, a key the disc leaves out
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectsettings version=\"2\">\n"
				+ "  <FEAT_SELECT_CARD_AFTER_FORCED>true</FEAT_SELECT_CARD_AFTER_FORCED>\n"
				+ "  <NO_SUCH_KEY><IS_3D_DISC>true</IS_3D_DISC><LoaderType>4</LoaderType></NO_SUCH_KEY>\n"
				+ "  <HAS_4K_CARDS> TRUE </HAS_4K_CARDS>\n"
				+ "  <LoaderType> 2 </LoaderType>\n"
				+ "  <VIRTUAL_MENU_LANGS>eng,fra</VIRTUAL_MENU_LANGS>\n"
				+ "</projectsettings>\n";
		ConfigParser.parse(new InputSource(new ByteArrayInputStream(xml.getBytes("UTF-8"))), new MenuUtility2(), "_attr_");

		assertTrue(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED);
		assertTrue(MenuUtility2.HAS_4K_CARDS);
		assertEquals(2, MenuUtility2.LoaderType);
		assertEquals("eng,fra", MenuUtility2.VIRTUAL_MENU_LANGS);
		// the unknown key's children are not read as top-level keys
		assertFalse(MenuUtility2.IS_3D_DISC);
		// not named: keeps its value
		assertTrue(MenuUtility2.CAN_PLAY_3D);
	}
}
