/*
 * Writes the project from SampleProjectGenerator.build to a temporary file, loads it through
 * DiscDataStore.loadProject and checks the rebuilt name map and ChapterMediaStore lookups against
 * the sample playlists; the other tests load the sample disc file and a missing path.
 */
package app.core.disc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.playback.state.ChapterMediaStore;
import app.playback.state.Playlist;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * The project file: written and read back, the name maps rebuilt, playlists found by name.
 */
public class DiscProjectTest
{
	@Test
	public void projectFileRoundTrip() throws Exception
	{
		File file = File.createTempFile("bluray_project", ".bin");
		file.deleteOnExit();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		out.writeObject(SampleProjectGenerator.build());
		out.close();

		DiscDataStore.loadProject(file.getPath());
		DiscDataStore store = DiscDataStore.objFromBin;
		assertEquals(1, store.Disc.length);
		assertEquals(SampleProjectGenerator.DISC_ID, store.Disc[0].id);
		// Every playlist of the single disc must be in the name map, and that map is the disc's
		// entry in DiscPls.
		assertEquals(store.Disc[0].PlayList.length, store.plMap.size());
		assertSame(store.plMap, store.DiscPls[0]);
		assertEquals(0, store.getDiscIndex(SampleProjectGenerator.DISC_ID));
		// leading zeros are trimmed on both sides; a single-disc project matches any id
		assertEquals(0, store.getDiscIndex("00000000000000000000000000000000"));

		Playlist feature = ChapterMediaStore.getInstance().getPlaylist("FPL_MainFeature");
		assertNotNull(feature);
		assertSame(feature, ChapterMediaStore.getInstance().findByName("FPL_MainFeature"));
		assertEquals(2, feature.getId());
		// Three play items of 4 s give 12 s, and the generator lays items out from 10 s, so the
		// time offset is 10.
		assertEquals(12f, feature.getDuration(), 0.001f);
		assertEquals(10f, feature.getTimeOffset(), 0.001f);
		assertEquals(3, feature.getItemCount());
		// The chapter count matches the five marks; the generator numbers marks from 0 upward in
		// order, which the loop below checks.
		assertEquals(5, feature.getChapterCount());
		assertEquals(6, feature.getAudioStreams().length);
		assertEquals(6, feature.getSubtitleStreams().length);
		for (int i = 0; i < feature.getMarkInfo().length; i++)
			assertEquals(i, feature.getMarkInfo()[i].number);
		assertEquals(6, feature.getResolution());
		assertNull(ChapterMediaStore.getInstance().getPlaylist("no such playlist"));
		assertEquals(-1, ChapterMediaStore.getInstance().getItemId("no such playlist"));
	}

	@Test
	public void sampleDiscHoldsTheMenuPlaylist()
	{
		// The relative path resolves against the working directory, so this test needs the project
		// root as its directory.
		DiscDataStore.loadProject(new File("disc/BDMV/JAR/03001/bluray_project.bin").getPath());
		Playlist menu = ChapterMediaStore.getInstance().findByName("TMPL Main Menu");
		assertNotNull(menu);
		assertTrue(menu.isPlayable());
	}

	@Test
	public void missingFileGivesAnEmptyProject()
	{
		// A missing file must leave an empty project rather than throw, so name lookups then find
		// nothing.
		DiscDataStore.loadProject("/no/such/bluray_project.bin");
		assertEquals(0, DiscDataStore.objFromBin.Disc.length);
		assertNull(ChapterMediaStore.getInstance().getPlaylist("TMPL Main Menu"));
	}
}
