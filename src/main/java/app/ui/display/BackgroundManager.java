package app.ui.display;

import app.core.Logger;
import app.graphics.DisplayHelper;

import java.awt.Color;

import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HBackgroundImage;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenDevice;
import org.havi.ui.HStillImageBackgroundConfiguration;

/**
 * Manages the presentation of background images. Implements a singleton pattern.
 */
public class BackgroundManager {

	protected HBackgroundDevice device; // keep the device
	protected HBackgroundConfiguration config = null; // keep the config
	protected boolean active = false;
	protected HBackgroundImage image;
	protected HStillImageBackgroundConfiguration stillConfig = null;
	protected HBackgroundConfigTemplate template = null;
	/**
	 * Created lazily on the first getInstance call.
	 */
	protected static BackgroundManager instance = null;

	protected BackgroundManager() {
	}

	public static BackgroundManager getInstance() {
		if (instance == null)
			instance = new BackgroundManager();
		return instance;
	}

	public void setEnabled(boolean enable) {
	}

	/**
	 * Load an image as the new background image. Call showImage to make it
	 * active.
	 */
	public void loadImage(String file) {
		// Any failure flushing the previous image is ignored so the new image still loads.
		try {
			if (image != null)
				image.flush();
		} catch (Exception e) {
		}
		;

		Logger.log("Image is being looked at " + file, 50);
		image = DisplayHelper.createBackgroundImage(file);

	}

	/**
	 * Set the loaded image as the current background image.
	 */
	public void showImage() {
		// Configures and reserves the device on every call, then shows the image on a black
		// colour.
		configure();
		try {
			if (stillConfig != null) {
				stillConfig.displayImage(image);
				stillConfig.setColor(Color.black);
			}
		} catch (Exception e) {
			Logger.log("set BG2 " + e.toString(), 100);
		}
	}

	protected void configure() {
		HScreen screen = HScreen.getDefaultHScreen();
		// Without a default screen nothing changes, and stillConfig keeps its earlier value.
		if (screen == null)
			return;

		device = screen.getDefaultHBackgroundDevice();

		if (template == null) {
			template = new HBackgroundConfigTemplate();
			template.setPreference(11, 1);
		}
		config = device.getBestConfiguration(template);
		if (config == null) {
			// Falls back to the default configuration when none matches the template.
			config = device.getDefaultConfiguration();
		}

		// the device must be reserved before we can work with it.
		if (config != null && ((HScreenDevice) device).reserveDevice(
				new ListenerRegistry(this))) {
			try {
				device.setBackgroundConfiguration(config);
			} catch (Exception e) {
				Logger.log("set BG1" + e.toString(), 100);
			}
			// stillConfig is only set when the reservation succeeds and the configuration supports
			// still images; otherwise it keeps its earlier value, null until one succeeds.
			if (config instanceof HStillImageBackgroundConfiguration) {
				stillConfig = (HStillImageBackgroundConfiguration) config;
			}
		}
	}

	/**
	 * Return to a non-active state.
	 */
	public void reset() {
		if (!active)
			return;
		active = false;
		try {
			if (stillConfig != null) {
				stillConfig.setColor(Color.black);
				Logger.log("REsetting the background", 40);
			}
		} catch (HPermissionDeniedException ps) {
			ps.printStackTrace();
		} catch (HConfigurationException ce) {
			ce.printStackTrace();
		}
	}

	/**
	 * Clear the background unconditionally: black colour, image dropped, not active.
	 */
	public void clear() {
		try {
			if (stillConfig != null)
				stillConfig.setColor(Color.black);
		} catch (HPermissionDeniedException ps) {
			ps.printStackTrace();
		} catch (HConfigurationException ce) {
			ce.printStackTrace();
		}
		if (image != null)
			image.flush();
		image = null;
		active = false;
	}

	/**
	 * Apply the background image to the current scene.
	 */
	public void apply() {
		if (active)
			return;
		configure();
		// active is set even when configure found no still configuration, so a later apply does
		// nothing until reset.
		active = true;
		try {
			if (stillConfig != null) {
				stillConfig.displayImage(image);
			}
		} catch (Exception e) {
			Logger.log("set BG2 " + e.toString(), 100);
		}
	}

	public boolean isSupported() {
		return (true);
	}

}
