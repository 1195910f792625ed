package app.lang;

import static org.junit.Assert.assertEquals;

import app.core.AppConfig;
import app.playback.ChapterProvider;

import com.lorlelin.menu.MenuUtility2;

import java.io.File;
import java.nio.file.Files;

import org.bluray.system.RegisterAccess;
import org.junit.After;
import org.junit.Test;

/**
 * Language codes: the player registers hold a language as three packed characters, the disc's
 * resource files name it in their suffix, and the menu language is the id of the one that
 * matches (English when none does, Japanese on a Japanese-only disc).
 */
public class MenuLanguageTest
{
	private static int packed(String code)
	{
		return (code.charAt(0) << 16) | (code.charAt(1) << 8) | code.charAt(2);
	}

	@After
	public void tearDown()
	{
		MenuUtility2.JPN_DISC_ONLY = false;
	}

	@Test
	public void playerLanguageCodesMatchTheLanguageIds()
	{
		RegisterAccess.getInstance().setPSR(16, packed("fra"));
		RegisterAccess.getInstance().setPSR(17, packed("jpn"));
		assertEquals(Languages.FRENCH, ChapterProvider.getInstance().getAudioLanguage(true));
		assertEquals(Languages.JAPANESE, ChapterProvider.getInstance().getSubtitleLanguage(true));
		assertEquals(Languages.ENGLISH, Languages.fromCode("ENG"));
		assertEquals("deu", Languages.toCode(Languages.fromCode("deu")));
		// not a language code: unknown, which has no code
		assertEquals(Languages.NONE, Languages.fromCode("en"));
		assertEquals(Languages.NONE, Languages.fromCode("e1g"));
		assertEquals(Languages.NONE, Languages.fromCode(null));
		assertEquals("", Languages.toCode(Languages.NONE));
	}

	@Test
	public void menuLanguageComesFromTheResourceFileOfThePlayerLanguage() throws Exception
	{
		File dir = Files.createTempDirectory("res").toFile();
		new File(dir, "resources_fra.xml").createNewFile();
		new File(dir, "resources_eng.xml").createNewFile();
		AppConfig.RESOURCES_PATH = dir.getPath() + File.separator;

		// menu language of the player (PSR 18)
		RegisterAccess.getInstance().setPSR(18, packed("fra"));
		MenuUtility2.initLoadedMenuLanguage();
		assertEquals(Languages.FRENCH, MenuUtility2.CURRENT_MENU_LANGUAGE);
		assertEquals("fra", Languages.toCode(MenuUtility2.CURRENT_MENU_LANGUAGE));

		// no menus in the player's language: English
		RegisterAccess.getInstance().setPSR(18, packed("deu"));
		MenuUtility2.initLoadedMenuLanguage();
		assertEquals(Languages.ENGLISH, MenuUtility2.CURRENT_MENU_LANGUAGE);

		MenuUtility2.JPN_DISC_ONLY = true;
		MenuUtility2.initLoadedMenuLanguage();
		assertEquals(Languages.JAPANESE, MenuUtility2.CURRENT_MENU_LANGUAGE);
	}
}
