/*
 * Runs the disc's main menu application as a Blu-ray xlet. initXlet builds the resource path, sets
 * the video mode and a full-screen scene, and reads the XML configuration. It then binds a
 * StandardMenuXletRemote under the IXC messenger name so title-bound xlets can report title starts
 * and stops. startXlet loads the disc project file, restores resume state, registers presentations
 * and menus with the ScreenManager, opens the playback menu and builds the menu model. destroyXlet
 * saves state, unbinds the messenger and tears down the scene and session.
 */
package com.lorlelin.radius;

import util.store.ConfigParser;
import app.core.AppConfig;
import app.core.DebugStats;
import app.core.Logger;
import app.core.disc.BinDisc;
import app.core.disc.DiscDataStore;
import app.graphics.DisplayHelper;
import app.events.EventBus;
import app.ui.RemoteKeyListener;
import app.playback.InputRouter;
import app.playback.MediaClock;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.display.SceneManager;
import app.ui.Screen;
import app.ui.ScreenManager;
import app.ui.widget.Scheduler;
import app.ui.widget.TickTimer;
import org.xml.sax.SAXException;
import org.xml.sax.InputSource;

import com.lorlelin.bdtrack.VenueClientWrapper;
import com.lorlelin.connections.MenuConnections;
import com.lorlelin.connections.TvConnections;
import com.lorlelin.menus.handlers.PlainMenuHandler;
import com.lorlelin.menu.DiscInitializer;
import com.lorlelin.menu.FeatureRegistry;
import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.PlayerCodes;
import com.lorlelin.menu.ScreenSetup;
import com.lorlelin.menu3.MenuFlowBuilder;
import com.lorlelin.menu3.SequenceBuilder;
import com.lorlelin.presentation.EmptyPresentation;
import com.lorlelin.presentation.ResumePresentation;
import com.lorlelin.resume.SaveResumeManager;
import com.lorlelin.session.SessionManager;
import com.lorlelin.menus.MenuRegistry;
import com.lorlelin.menu.extras.PlaybackResume;
import overlay.OverlayLogger;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.bluray.system.RegisterAccess;
import org.bluray.ti.DiscManager;
import org.bluray.ui.BDVideoConfigTemplate;
import org.dvb.io.ixc.IxcRegistry;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HSceneTemplate;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenDimension;
import org.havi.ui.HScreenPoint;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

public class StandardMenuXlet implements Xlet
{
	public void destroyXlet(boolean forced) throws XletStateChangeException
	{
		MenuUtility.logPlaybackExit();
		SaveResumeManager.saveState();
		MenuUtility.releaseResources();
		
		if(AppConfig.resourceRepo != null)
			AppConfig.resourceRepo.flush();
		
		try
		{
			// Removes the name bound in bindRemoteMessenger; if binding had failed,
			// NotBoundException is printed and teardown continues with the scene and session.
			IxcRegistry.unbind(SceneManager.xletContext, XletConfig.getMessengerName());
		} catch(NotBoundException e)
		{
			e.printStackTrace();
		}
		
		SceneManager.destroy();
		SessionManager.getInstance().shutdown();
		DisplayHelper.cleanup();
	}

	public void initXlet(XletContext context) throws XletStateChangeException
	{
		// Stored first because loadConfiguration, startXlet and destroyXlet read the context back
		// from SceneManager.xletContext.
		SceneManager.xletContext = context; 
		initResourcesPath();
		
		HSceneFactory factory = HSceneFactory.getInstance();
		
		// full-screen scene at the top-left corner
		HSceneTemplate template = new HSceneTemplate();
		template.setPreference(4,
				new HScreenDimension(1.0f, 1.0f), 1);
		template.setPreference(8,
				new HScreenPoint(.0f, .0f), 1);
		
		configureVideo();
		
		SceneManager.setContainer(factory.getBestScene(template));
		SceneManager.getScene().setBounds(0, 0, 1920, 1080); // Full screen size.
		SceneManager.getScene().setBackgroundMode(1);
		SceneManager.getScene().setVisible(true);
		SceneManager.getScene().requestFocus();
		
		try
		{
			// Any of these failures is only printed and initialization goes on; the org, app and
			// disc IDs are set only after parsing succeeds, so in that case they keep their
			// earlier values.
			loadConfiguration();
		} catch(FileNotFoundException e)
		{
			e.printStackTrace();
		} catch(SAXException e)
		{
			e.printStackTrace();
		} catch(IOException e)
		{
			e.printStackTrace();
		}
		
		initPlayerDefaults();
		
		bindRemoteMessenger(context);
		if(MenuUtility2.IS_3D_DISC)
		{
			Logger.debug("IS_3D_DISC = true. Loading profile 5 controller.");
			loadProfile5Controller();
		}
	}

	private void initResourcesPath() {
		// Builds <vfs root>/BDMV/JAR/03001/ with a trailing separator, e.g. /vfs/BDMV/JAR/03001/
		// when bluray.vfs.root is /vfs; if the property is absent, String.valueOf puts the text
		// null at the start.
		AppConfig.RESOURCES_PATH = new StringBuffer(String.valueOf(System.getProperty("bluray.vfs.root")))
								.append(File.separator).append("BDMV").append(File.separator).append("JAR")
	                            .append(File.separator).append(XletConfig.JAR_FOLDER).append(File.separator)
	                            .toString();
	}

	/**
	 * Returns true if everything is OK.
	 */
	private boolean checkLaunchGate()
	{
		
		try
		{
			if(RegisterAccess.getInstance() == null)
			{
				return true;
			}
			
			if(RegisterAccess.getInstance().getGPR(PlayerCodes.currentCode) != 0)
			{
				InputRouter.getInstance().sendCommand(11);
				return false;
			}
			
			if(RegisterAccess.getInstance().getGPR(902) != 0)
			{
				InputRouter.getInstance().sendCommand(11);
				return false;
			}

			if(RegisterAccess.getInstance().getGPR(920) == 0)
			{
				return true;
			} else
			{
				if(RegisterAccess.getInstance().getGPR(915) == 250)
				{

					RegisterAccess.getInstance().setGPR(915, 0);
					return true;
				} else
				{
					RegisterAccess.getInstance().setGPR(915, 250);
					InputRouter.getInstance().sendCommand(11);
					return false;
				}
			}
			
			
		}  catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}

	private void bindRemoteMessenger(XletContext context)
	{
		StandardMenuXletRemote remoteMsg = new StandardMenuXletRemote();
		try
		{
			// Copies this xlet's org ID into XletConfig so any lookup path built in this
			// application uses the real org ID instead of the default.
			XletConfig.orgId = context.getXletProperty("dvb.org.id").toString();
			IxcRegistry.bind(context, XletConfig.getMessengerName(),remoteMsg);
		} catch(AlreadyBoundException e)
		{
			// A name already bound is left as it is; any other failure is only logged, and
			// title-bound xlets then cannot look the messenger up.
			Logger.debug("Messenger already bound!");
		} catch(Exception e)
		{
			Logger.debug("Error " + e);
		}
	}

	private void configureVideo()
	{
		// 1920x1080 video configuration, required
		BDVideoConfigTemplate template = new BDVideoConfigTemplate();
		template.setPreference(8, new Dimension(1920,
				1080), 1);
		HVideoDevice vd = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
		HVideoConfiguration config = vd.getBestConfiguration(template);
		// The device is reserved only around the configuration change; ResourceReleaseHandler
		// agrees to every release request, and the device is released right after, whether or not
		// the change succeeded.
		vd.reserveDevice(new ResourceReleaseHandler(this));
		try
		{
			vd.setVideoConfiguration(config);
		} catch(HPermissionDeniedException e)
		{
			e.printStackTrace();
		} catch(HConfigurationException e)
		{
			e.printStackTrace();
		}
		vd.releaseDevice();
	}

	public void pauseXlet()
	{
	}

	private void initPlayerDefaults()
	{
		SceneManager.init();
		AppConfig.DEFAULT_FONT_NAME = SceneManager.offscreenGraphics.getFont().getName();
		AppConfig.isOnPC = false;
	}

	public void startXlet() throws XletStateChangeException
	{
		try
		{
			// Probes for the SSL TrustManager class; when it is missing, Class.forName throws, the
			// trace is printed and isNetworkingSupported keeps its prior value.
			Class.forName("javax.net.ssl.TrustManager");
			AppConfig.isNetworkingSupported = true;

		} catch(Exception e)
		{
			e.printStackTrace();
		}

		AppConfig.drawWithShadows = true;

		DiscInitializer.init();
		VenueClientWrapper.getInstance().init2(SceneManager.xletContext);

		// Loads the disc project file from the resource folder; setSimulatorDiscId reads the disc
		// list it fills, so this must come first.
		DiscDataStore.loadProject(AppConfig.RESOURCES_PATH + "bluray_project.bin");
		// Only on the PC simulator is the disc ID taken from the project file instead of the
		// inserted disc, and the overlay logger started.
		if(AppConfig.isOnPC)
		{
			setSimulatorDiscId();
			OverlayLogger.getInstance().start();
		}

		SaveResumeManager.init();
		SaveResumeManager.restoreState();

		SceneManager.extraCapability = false;

		ScreenManager.getInstance().start(new ScreenSetup());
		RemoteKeyListener.getInstance().start();
		ScreenManager manager = ScreenManager.getInstance();

		MenuUtility2.registerLoader();

		// The empty presentation is registered before the disc's menus and the resume presentation
		// after them; PLAYBACK_MENU is opened only once all are registered.
		manager.register(new EmptyPresentation(), new MenuConnections(), new PlainMenuHandler());
		 
		Scheduler.getInstance().persist(null);
		TickTimer.init();

		SessionManager.getInstance().init();

		MenuRegistry.registerMenus(manager);

		manager.register(new ResumePresentation(), new TvConnections(), new PlaybackResume());

		ScreenManager.getInstance().openScreen(MenuNames.PLAYBACK_MENU, (Screen) null, (Object) null);

		initMenus();

		MenuUtility2.initPlayback();
		MenuUtility2.initPlayback_Rated();
		MenuUtility2.initPlayback_Unrated();

		FeatureRegistry.getInstance().init();
		
    }//end startXlet

	private void initMenus()
	{
		// On the PC simulator, title events reach a second StandardMenuXletRemote through the
		// EventBus, matched against the codes from its listeningOn.
		if(AppConfig.isOnPC)
		{
			EventBus.getInstance().register(new StandardMenuXletRemote());
		}
		
		MenuUtility2.initFeaturesParameters();
		MenuUtility2.populateMETArrays();

		// The media clock is keyed to the ID of the chapter media named TMPL Main Menu, so this
		// lookup expects that entry in the disc data.
		MediaClock.getInstance().init(ChapterMediaStore.getInstance().findByName("TMPL Main Menu").getId());
		Logger.log("initiate the SPE model", 50);
		// VAM discs build their menu model with SequenceBuilder, all others with MenuFlowBuilder.
		if(MenuUtility2.IS_VAM_DISC)
		{
			SequenceBuilder.init();
		} else
		{
			MenuFlowBuilder.init();
		}
		DebugStats.init();

		MenuUtility.initialize();
		if(AppConfig.LOG_MEMORY_STATS)
		{
			DebugStats.logMemoryStats();
		}

		DiscManager2.getInstance().start();
	}

	private void loadProfile5Controller() 
	{
		
		try
		{
			// Loaded by name through reflection so the class is only touched on 3D discs; a
			// missing class or failing getInstance is logged at level 100 and startup continues.
			Class controller = Class.forName("com.lorlelin.common.profile5.Profile5Controller");
			Method getInstance = controller.getMethod("getInstance", null);
			getInstance.invoke(null, null);
		} catch(Exception e)
		{
			Logger.log("Error loading Profile5Controller: " + e.getMessage(), 100);
		}
		
	}

	private void loadConfiguration() throws FileNotFoundException, SAXException, IOException
	{

		MenuUtility2 interpreter = new MenuUtility2();
		FileInputStream confStream = new FileInputStream(AppConfig.RESOURCES_PATH + AppConfig.DEFAULT_CONFIGURATION_FILENAME);
		try
		{
			InputSource xmlInput = new InputSource(confStream);
			// MenuUtility2 receives the parsed elements, with _attr_ passed to the parser; the
			// finally block closes the stream even when parsing throws.
			ConfigParser.parse(xmlInput, interpreter, "_attr_");
		} finally
		{
			confStream.close();
		}
		AppConfig.isOnPC = false;
		AppConfig.ORG_ID = SceneManager.xletContext.getXletProperty("dvb.org.id").toString();
		AppConfig.APP_ID = SceneManager.xletContext.getXletProperty("dvb.app.id").toString();

		AppConfig.DISC_ID = DiscManager.getDiscManager().getCurrentDisc().getId();

		Logger.log("initConfiguration(): DISC_ID = " + AppConfig.DISC_ID, 0);
	}

	private void setSimulatorDiscId()
	{
		// DISC_NUM_SIMULATOR counts from 1: a value of 2 picks discs[1], while 0, a negative value
		// or one past the array length falls back to discs[0]; an empty disc array would throw
		// there.
		int discIndex = MenuUtility2.DISC_NUM_SIMULATOR - 1;

		BinDisc disc = null;
		BinDisc[] discs = DiscDataStore.objFromBin.Disc;

		if((discIndex >= 0) && (discIndex < discs.length))
		{
			disc = discs[discIndex];
		} else
		{
			Logger.log("ERROR: startXlet(): DISC_NUM_SIMULATOR value of " 
					  + MenuUtility2.DISC_NUM_SIMULATOR + " exceeds"
					  + " number of discs in bluray_project.bin. Defaulting to disc 1.", 100);

			disc = discs[0];
		}

		AppConfig.DISC_ID = MenuUtility2.trimDiscID(disc.id);
		Logger.log("setDiscIDForSimulator(): DISC_ID = " + AppConfig.DISC_ID, 0);
	}
}
