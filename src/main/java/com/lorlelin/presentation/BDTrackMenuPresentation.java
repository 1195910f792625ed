/*
 * Builds a two-button yes/no row and returns MenuNames.BD_TRACK_MENU as the screen id. init first
 * calls loadLabels so that the yes and no fields hold the text for the current menu language. For
 * each button it makes three labels and two indicator images and joins them into a skinned widget
 * inside a shared container. It then places the second button 64 px after the first, centres the
 * container and moves every indicator image vertically so it lines up with the text.
 */
package com.lorlelin.presentation;

import app.core.AppConfig;
import app.display.SceneManager;
import app.lang.Languages;
import app.resource.ResourceRegistry;
import app.ui.Screen;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;
import app.richtext.TextLabel;

import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility2;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

public class BDTrackMenuPresentation extends Screen
{
	/**
	 * These hold the text for the two buttons; loadLabels overwrites both before init builds any
	 * label from them.
	 */
	String yesLabel = "Yes";
	String noLabel = "No";

	/**
	 * Used for label text instead of white when AppConfig.IS_UHD_DISC is set.
	 */
	private final static Color greyTextColor = new Color(159, 159, 159);

	private static final int fontSize = 30;
	/**
	 * Gap in pixels between an indicator image and its label; it is also added into each composite
	 * width and into the centring term.
	 */
	private static final int spacing = 10;
	private static final int itemGap = 10;
	private static final int rowGap = 20;

	public void init()
	{
		setOkSoundEnabled(false);
		
		// Must run before any TextLabel below is built, since the labels are constructed from
		// yesLabel and noLabel.
		loadLabels();

		String indicatorSkin = "circle";
		Color labelColor = java.awt.Color.white;		
		if (AppConfig.IS_UHD_DISC)
		{
			labelColor = greyTextColor;
		}
		

		ControlContainer enableDisableControl = new ControlContainer("bdt_disableMenu", 500, 100);
		enableDisableControl.setFocusable(false);
		enableDisableControl.setNavigationMode(0); 
		enableDisableControl.setWrapAround(true);

		// Each button gets three labels with the same text. The first, at half alpha, is used
		// alone as the widget's first skin; the other two are fully opaque and are each paired
		// with an indicator image.
		TextLabel acceptLabel1 =
			new TextLabel(
				yesLabel,
				"HeiseiS0213",
				labelColor,
				fontSize,
				0,
				Integer.MAX_VALUE,
				Integer.MAX_VALUE,
				spacing,
				rowGap);
		// Sizing the label to its measured text makes getWidth and getHeight return the text size,
		// which the composite sizes and the vertical offset rely on.
		acceptLabel1.setWidth(acceptLabel1.getTextWidth());
		acceptLabel1.setHeight(acceptLabel1.getTextHeight());
		acceptLabel1.setAlpha(0.5f);
		
		TextLabel acceptLabel2 =
				new TextLabel(
					yesLabel,
					"HeiseiS0213",
					labelColor,
					fontSize,
					0,
					Integer.MAX_VALUE,
					Integer.MAX_VALUE,
					spacing,
					rowGap);
		acceptLabel2.setWidth(acceptLabel2.getTextWidth());
		acceptLabel2.setHeight(acceptLabel2.getTextHeight());
		acceptLabel2.setAlpha(1f);
			
		TextLabel acceptLabel3 =
				new TextLabel(
					yesLabel,
					"HeiseiS0213",
					labelColor,
					fontSize,
					0,
					Integer.MAX_VALUE,
					Integer.MAX_VALUE,
					spacing,
					rowGap);
		acceptLabel3.setWidth(acceptLabel3.getTextWidth());
		acceptLabel3.setHeight(acceptLabel3.getTextHeight());
		acceptLabel3.setAlpha(1f);

		Drawable acceptImageS = null, acceptImageA = null;

		{
			acceptImageS = ResourceLoader.loadImage(indicatorSkin);
			acceptImageA = ResourceLoader.loadImage(indicatorSkin);
		}
		
		// Each label starts to the right of the indicator at image x + image width + spacing; a 40
		// px wide image at x 0 puts the label at 50.
		acceptLabel1.setPosition(acceptImageS.getX() + acceptImageS.getWidth() + spacing, acceptLabel1.getY());
		acceptLabel2.setPosition(acceptImageS.getX() + acceptImageS.getWidth() + spacing, acceptLabel2.getY());
		acceptLabel3.setPosition(acceptImageS.getX() + acceptImageS.getWidth() + spacing, acceptLabel3.getY());
		// Composite width is image width + label width + spacing and its height is the label
		// height; for example 40 + 60 + 10 = 110 wide.
		ControlOwner controlOwnerAcceptButtonN = new ControlOwner(acceptImageS.getWidth() + acceptLabel2.getWidth() + spacing, acceptLabel2.getHeight());
		controlOwnerAcceptButtonN.addLayer("yesIndicatorS", acceptImageS);
		controlOwnerAcceptButtonN.addLayer("yesTextS", acceptLabel2);
		ControlOwner controlOwnerAcceptButtonS = new ControlOwner(acceptImageA.getWidth() + acceptLabel3.getWidth() + spacing, acceptLabel3.getHeight());
		controlOwnerAcceptButtonS.addLayer("yesIndicatorA", acceptImageA);
		controlOwnerAcceptButtonS.addLayer("yesTextA", acceptLabel3);		
		
		// The skins are passed in this order: the plain half-alpha label, then the two
		// indicator-plus-label composites. The widget takes its size from the first composite.
		SkinnedWidget acceptButton = new SkinnedWidget( 
				"accept",
				controlOwnerAcceptButtonN.getWidth(),
				controlOwnerAcceptButtonN.getHeight(),
				acceptLabel1,
				controlOwnerAcceptButtonN,
				controlOwnerAcceptButtonS);

			int itemPosition = 1;
			if (itemPosition != 0)
			{
				enableDisableControl.addControl(acceptButton);
			}

		// The no button repeats the same build with noLabel and its own two indicator images.
		TextLabel noLabel1 =
			new TextLabel(
				noLabel,
				"HeiseiS0213",
				labelColor,
				fontSize,
				0,
				Integer.MAX_VALUE,
				Integer.MAX_VALUE,
				spacing,
				rowGap);
		noLabel1.setWidth(noLabel1.getTextWidth());
		noLabel1.setHeight(noLabel1.getTextHeight());
		noLabel1.setAlpha(0.5f);
		
		TextLabel noLabel2 =
				new TextLabel(
					noLabel,
					"HeiseiS0213",
					labelColor,
					fontSize,
					0,
					Integer.MAX_VALUE,
					Integer.MAX_VALUE,
					spacing,
					rowGap);
		noLabel2.setWidth(noLabel2.getTextWidth());
		noLabel2.setHeight(noLabel2.getTextHeight());
		noLabel2.setAlpha(1f);
			
		TextLabel noLabel3 =
				new TextLabel(
					noLabel,
					"HeiseiS0213",
					labelColor,
					fontSize,
					0,
					Integer.MAX_VALUE,
					Integer.MAX_VALUE,
					spacing,
					rowGap);
		noLabel3.setWidth(noLabel3.getTextWidth());
		noLabel3.setHeight(noLabel3.getTextHeight());
		noLabel3.setAlpha(1f);

		Drawable disableImageS = null, disableImageA = null;

		{
			disableImageS = ResourceLoader.loadImage(indicatorSkin);
			disableImageA = ResourceLoader.loadImage(indicatorSkin);
		}
		
		noLabel1.setPosition(disableImageS.getX() + disableImageS.getWidth() + spacing, noLabel1.getY());
		noLabel2.setPosition(disableImageS.getX() + disableImageS.getWidth() + spacing, noLabel2.getY());
		noLabel3.setPosition(disableImageS.getX() + disableImageS.getWidth() + spacing, noLabel3.getY());
		ControlOwner controlOwnerDisableButtonN = new ControlOwner(disableImageS.getWidth() + noLabel2.getWidth() + spacing, noLabel2.getHeight());
		controlOwnerDisableButtonN.addLayer("noIndicatorS", disableImageS);
		controlOwnerDisableButtonN.addLayer("noTextS", noLabel2);
		ControlOwner controlOwnerDisableButtonS = new ControlOwner(disableImageA.getWidth() + noLabel3.getWidth() + spacing, noLabel3.getHeight());
		controlOwnerDisableButtonS.addLayer("noIndicatorA", disableImageA);		
		controlOwnerDisableButtonS.addLayer("noTextA", noLabel3);		
		
		SkinnedWidget disableButton = new SkinnedWidget("disable",
				controlOwnerDisableButtonN.getWidth(),
				controlOwnerDisableButtonN.getHeight(), 
			noLabel1, controlOwnerDisableButtonN, controlOwnerDisableButtonS);

			itemPosition = 1;
			if (itemPosition != 0)
			{
				enableDisableControl.addControl(disableButton);
			}
	
		// Puts the no button 64 px after the right edge of the yes button, at y 0 inside the
		// container.
		disableButton.setPosition(acceptButton.getX() + acceptButton.getWidth() + 64, 0);
		
			// The width covers both buttons plus the 64 px gap. With buttons 110 and 120 wide that
			// is 294, and with a 40 px indicator and spacing 10 the row starts at x 960 - 147 - 20
			// - 5 = 788.
			enableDisableControl.setWidth(acceptButton.getWidth() + disableButton.getWidth() + 64);
		
		// centred horizontally around x = 960
		enableDisableControl.setPosition(
			960 - enableDisableControl.getWidth()/2 - acceptImageS.getWidth()/2 - spacing/2,
			800);
		
		// Metrics for the label font at the same size give tHeight, the ascent plus descent of one
		// line, which the PC offset uses.
		Font bFont = ResourceRegistry.getInstance().getFont("HeiseiS0213", Font.PLAIN, fontSize);
		FontMetrics fmB = SceneManager.offscreenGraphics.getFontMetrics(bFont);
		int tHeight = fmB.getAscent() + fmB.getDescent();
	
		int offsetCalculate;
		
		// The offset centres each indicator on the text. On PC it is max label height - tHeight +
		// tHeight/2 - image height/2; with height 50, tHeight 40 and a 20 px image, 50 - 40 + 20 -
		// 10 = 20.
		if(AppConfig.isOnPC)
		{
			offsetCalculate=Math.max(acceptLabel1.getHeight(), noLabel1.getHeight()) - tHeight + tHeight/2 - acceptImageS.getHeight()/2;
		}
		else
			
		{
			// Otherwise it is half the taller label minus half the image plus 5; with the same
			// numbers, 25 - 10 + 5 = 20. Integer division drops odd halves.
			offsetCalculate= Math.max(acceptLabel1.getHeight(), noLabel1.getHeight())/2 - acceptImageS.getHeight()/2 + 5;
		}
		
		// All four indicator images get the same y shift, so the yes and no indicators stay level.
		acceptImageS.setPosition(
				acceptImageS.getX(),
				acceptImageS.getY() + offsetCalculate);		
		acceptImageA.setPosition(
				acceptImageA.getX(),
				acceptImageA.getY() + offsetCalculate);		
		disableImageS.setPosition(
				disableImageS.getX(),
				disableImageS.getY() + offsetCalculate);		
		disableImageA.setPosition(
				disableImageA.getX(),
				disableImageA.getY() + offsetCalculate);		
		
		
		// The screen holds only the container; both buttons are its children.
		addControl(enableDisableControl);
	}
 
	public String getId()
	{
		return MenuNames.BD_TRACK_MENU;
	}

	/**
	 * Sets yesLabel and noLabel from the three-letter menu language setting, and any code not
	 * listed gives Yes and No. The setting must not be null, since equals is called on it.
	 */
	public void loadLabels()
	{		
		String currentUserLanguage = Languages.getSetting(MenuUtility2.CURRENT_MENU_LANGUAGE);
		
		if (currentUserLanguage.equals("eng"))
		{
			yesLabel = "Yes";
			noLabel = "No";
		}
		else if (currentUserLanguage.equals("nld"))
		{
			yesLabel = "Ja";
			noLabel = "Nee";
		}
		else if (currentUserLanguage.equals("por"))
		{
			yesLabel = "SIM";
			noLabel = "NÃO";
		}
		else if (currentUserLanguage.equals("spa"))
		{
			yesLabel = "SÍ";
			noLabel = "NO";
		}
		else if (currentUserLanguage.equals("fra"))
		{
			yesLabel = "OUI";
			noLabel = "NON";
		}
		else if (currentUserLanguage.equals("ita"))
		{
			yesLabel = "SÌ";
			noLabel = "NO";
		}
		else if (currentUserLanguage.equals("deu"))
		{
			yesLabel = "JA";
			noLabel = "NEIN";
		}
		else if (currentUserLanguage.equals("jpn"))
		{
			yesLabel = "はい";
			noLabel = "いいえ";
		}
		else if (currentUserLanguage.equals("rus"))
		{
			yesLabel = "ДА";
			noLabel = "НЕТ";
		}
		else
		{
			yesLabel = "Yes";
			noLabel = "No";
		}
		
	}
}
