/*
 * Builds a resume prompt made of a full-screen black fill, a localized yes/no button row and a
 * line of question text, and returns RESUME_MENU as its id. init calls loadLabels first so that
 * resumeText, yesLabel and noLabel match the menu language. Each button is built from three labels
 * and two indicator images, as in BDTrackMenuPresentation. The row is centred at y 550, and the
 * indicators are then moved vertically to line up with the text.
 */
package com.lorlelin.presentation;

import app.ui.Screen;
import app.ui.widget.ArrowControl;
import app.ui.widget.ColorImage;
import app.ui.widget.ControlContainer;
import app.ui.widget.ControlOwner;
import app.ui.widget.Drawable;
import app.ui.widget.SkinnedWidget;
import app.richtext.TextLabel;
import app.core.AppConfig;
import app.display.SceneManager;
import app.lang.Languages;
import app.resource.ResourceRegistry;
import app.ui.tracking.ResourceLoader;

import com.lorlelin.menu.MenuNames;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

public class ResumePresentation extends Screen
{
	/**
	 * Prompt and button texts; loadLabels overwrites all three before init reads them.
	 */
	String resumeText = "Resume Playback?";
	String yesLabel = "Yes";
	String noLabel = "No";

	/**
	 * Used for label text on a UHD disc when MenuUtility reports no current playlist.
	 */
	private final static Color greyTextColor = new Color(159, 159, 159);

	/**
	 * The point size sets both the labels and the font metrics used for the indicator offset.
	 */
	private static final int fontSize = 55;
	/**
	 * Gap between an indicator image and its label; it also enters each composite width and the
	 * centring term.
	 */
	private static final int spacing = 10;
	private static final int itemGap = 10;
	private static final int rowGap = 20;

	public void init()
	{
		setOkSoundEnabled(false);
		
		// Must come before the labels below, which are built from the fields it sets.
		loadLabels();

		String indicatorSkin = "circle";
		Color labelColor = java.awt.Color.white;		
		// On a UHD disc with a current playlist, the indicator image becomes circle_sdr and the
		// text stays white. Without a current playlist, the text turns grey and the indicator
		// stays circle.
		if (AppConfig.IS_UHD_DISC)
		{
			if (MenuUtility.isCurrentPlaylistAvailable())
			{
				indicatorSkin = "circle_sdr";
			}
			else
			{
				labelColor = greyTextColor;
			}
		}
		
		// A 1920 x 1080 black fill is added before every other control on the screen.
		ColorImage image = new ColorImage(1920, 1080, "#000000");
		addControl(new ArrowControl( "backgroundfill", 1920, 1080, image));

		ControlContainer enableDisableControl = new ControlContainer("resumecontainer", 500, 100);
		enableDisableControl.setFocusable(false);

		// Three labels share the yes text. The half-alpha one becomes the widget's first skin
		// alone, and the two opaque ones are each joined with an indicator image.
		TextLabel yesLabel1 =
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
		// Sizing the label to its measured text makes its width and height usable for the
		// composite sizes and the offset below.
		yesLabel1.setWidth(yesLabel1.getTextWidth());
		yesLabel1.setHeight(yesLabel1.getTextHeight());
		yesLabel1.setAlpha(0.5f);
		
		TextLabel yesLabel2 =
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
		yesLabel2.setWidth(yesLabel2.getTextWidth());
		yesLabel2.setHeight(yesLabel2.getTextHeight());
		yesLabel2.setAlpha(1f);
			
		TextLabel yesLabel3 =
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
		yesLabel3.setWidth(yesLabel3.getTextWidth());
		yesLabel3.setHeight(yesLabel3.getTextHeight());
		yesLabel3.setAlpha(1f);

		Drawable yesImageS = null, yesImageA = null;

		{
			yesImageS = ResourceLoader.loadImage(indicatorSkin);
			yesImageA = ResourceLoader.loadImage(indicatorSkin);
		}
		
		// Each label sits right of the indicator at image x + image width + spacing; a 40 px image
		// at x 0 gives x 50.
		yesLabel1.setPosition(yesImageS.getX() + yesImageS.getWidth() + spacing, yesLabel1.getY());
		yesLabel2.setPosition(yesImageS.getX() + yesImageS.getWidth() + spacing, yesLabel2.getY());
		yesLabel3.setPosition(yesImageS.getX() + yesImageS.getWidth() + spacing, yesLabel3.getY());
		// Composite size is image width + label width + spacing by label height; for example 40 +
		// 80 + 10 = 130.
		ControlOwner controlOwnerYesButtonN = new ControlOwner(yesImageS.getWidth() + yesLabel2.getWidth() + spacing, yesLabel2.getHeight());
		controlOwnerYesButtonN.addLayer("yesIndicatorS", yesImageS);
		controlOwnerYesButtonN.addLayer("yesTextS", yesLabel2);
		ControlOwner controlOwnerYesButtonS = new ControlOwner(yesImageA.getWidth() + yesLabel3.getWidth() + spacing, yesLabel3.getHeight());
		controlOwnerYesButtonS.addLayer("yesIndicatorA", yesImageA);
		controlOwnerYesButtonS.addLayer("yesTextA", yesLabel3);		
		
		// The skins are passed as the half-alpha label first, then the two composites; the
		// widget's size comes from the first composite.
		SkinnedWidget yesButton = new SkinnedWidget( 
				"yesButton",
				controlOwnerYesButtonN.getWidth(),
				controlOwnerYesButtonN.getHeight(),
				yesLabel1,
				controlOwnerYesButtonN,
				controlOwnerYesButtonS);

			int itemPosition = 1;
			if (itemPosition != 0)
			{
				enableDisableControl.addControl(yesButton);
			}

		// The no button repeats the same build with noLabel and its own indicator images.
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

		Drawable noImageS = null, noImageA = null;

		{
			noImageS = ResourceLoader.loadImage(indicatorSkin);
			noImageA = ResourceLoader.loadImage(indicatorSkin);
		}
		
		noLabel1.setPosition(noImageS.getX() + noImageS.getWidth() + spacing, noLabel1.getY());
		noLabel2.setPosition(noImageS.getX() + noImageS.getWidth() + spacing, noLabel2.getY());
		noLabel3.setPosition(noImageS.getX() + noImageS.getWidth() + spacing, noLabel3.getY());
		ControlOwner controlOwnerNoButtonN = new ControlOwner(noImageS.getWidth() + noLabel2.getWidth() + spacing, noLabel2.getHeight());
		controlOwnerNoButtonN.addLayer("noIndicatorS", noImageS);
		controlOwnerNoButtonN.addLayer("noTextS", noLabel2);
		ControlOwner controlOwnerNoButtonS = new ControlOwner(noImageA.getWidth() + noLabel3.getWidth() + spacing, noLabel3.getHeight());
		controlOwnerNoButtonS.addLayer("noIndicatorA", noImageA);		
		controlOwnerNoButtonS.addLayer("noTextA", noLabel3);		
		
		SkinnedWidget noButton = new SkinnedWidget("noButton",
				controlOwnerNoButtonN.getWidth(),
				controlOwnerNoButtonN.getHeight(), 
			noLabel1, controlOwnerNoButtonN, controlOwnerNoButtonS);

			itemPosition = 1;
			if (itemPosition != 0)
			{
				enableDisableControl.addControl(noButton);
			}
	
		// Places the no button 64 px past the right edge of the yes button, at y 0 inside the
		// container.
		noButton.setPosition(yesButton.getX() + yesButton.getWidth() + 64, 0);
		
			// The width spans both buttons and the 64 px gap. With buttons 130 and 140 wide that
			// is 334, and a 40 px indicator with spacing 10 gives x = 960 - 167 - 20 - 5 = 768.
			enableDisableControl.setWidth(yesButton.getWidth() + noButton.getWidth() + 64);
		
		// centred horizontally around x = 960
		enableDisableControl.setPosition(
				960 - enableDisableControl.getWidth()/2 - yesImageS.getWidth()/2 - spacing/2,
			550);
		
		// tHeight is the ascent plus descent of the label font at fontSize, and only the PC offset
		// uses it.
		Font bFont = ResourceRegistry.getInstance().getFont("HeiseiS0213", Font.PLAIN, fontSize);
		FontMetrics fmB = SceneManager.offscreenGraphics.getFontMetrics(bFont);
		int tHeight = fmB.getAscent() + fmB.getDescent();
	
		int offsetCalculate;
		
		// On PC the offset is max label height - tHeight + tHeight/2 - image height/2; with 70, 60
		// and a 20 px image, 70 - 60 + 30 - 10 = 30.
		if(AppConfig.isOnPC)
		{
			offsetCalculate=Math.max(yesLabel1.getHeight(), noLabel1.getHeight()) - tHeight + tHeight/2 - yesImageS.getHeight()/2;
		}
		else
			
		{
			// Otherwise it is half the taller label minus half the image, without the +5 that
			// BDTrackMenuPresentation adds; 70/2 - 20/2 = 25.
			offsetCalculate= Math.max(yesLabel1.getHeight(), noLabel1.getHeight())/2 - yesImageS.getHeight()/2;
		}
		
		// The same y shift goes to all four indicator images, so both buttons' indicators stay
		// level.
		yesImageS.setPosition(
				yesImageS.getX(),
				yesImageS.getY() + offsetCalculate);		
		yesImageA.setPosition(
				yesImageA.getX(),
				yesImageA.getY() + offsetCalculate);		
		noImageS.setPosition(
				noImageS.getX(),
				noImageS.getY() + offsetCalculate);		
		noImageA.setPosition(
				noImageA.getX(),
				noImageA.getY() + offsetCalculate);		
		
		
		// The button container is added after the black fill and before the prompt label.
		addControl(enableDisableControl);
		
		// The prompt uses the same font, size and colour as the buttons, is sized to its text and
		// is wrapped in an ArrowControl of that size. No position is set for it here.
		TextLabel resumeLabel =
				new TextLabel(
						resumeText,
					"HeiseiS0213",
					labelColor,
					fontSize,
					0,
					Integer.MAX_VALUE,
					Integer.MAX_VALUE,
					spacing,
					rowGap);
		resumeLabel.setWidth(resumeLabel.getTextWidth());
		resumeLabel.setHeight(resumeLabel.getTextHeight());
		ArrowControl arrContr = new ArrowControl("resumeBg", resumeLabel.getWidth(), resumeLabel.getHeight(), resumeLabel);
				
		addControl(arrContr);
	}
 
	public String getId()
	{
		return MenuNames.RESUME_MENU;
	}

	/**
	 * Sets the prompt and both button texts from the three-letter menu language setting, and
	 * unlisted codes get the English texts. equals is called on the setting, so it must not be
	 * null.
	 */
	public void loadLabels()
	{		
		String currentUserLanguage = Languages.getSetting(MenuUtility2.CURRENT_MENU_LANGUAGE);
		
		if (currentUserLanguage.equals("eng"))
		{
			resumeText = "Resume Playback?";
			yesLabel = "Yes";
			noLabel = "No";
		}
		else if (currentUserLanguage.equals("nld"))
		{
			resumeText = "Hervat?";
			yesLabel = "Ja";
			noLabel = "Nee";
		}
		else if (currentUserLanguage.equals("por"))
		{
			resumeText = "Continuar o filme";
			yesLabel = "SIM";
			noLabel = "NÃO";
		}
		else if (currentUserLanguage.equals("spa"))
		{
			resumeText = "Reanudar la película";
			yesLabel = "SÍ";
			noLabel = "NO";
		}
		else if (currentUserLanguage.equals("fra"))
		{
			resumeText = "Reprendre la lecture";
			yesLabel = "OUI";
			noLabel = "NON";
		}
		else if (currentUserLanguage.equals("ita"))
		{
			resumeText = "Riprendere la visione";
			yesLabel = "SÌ";
			noLabel = "NO";
		}
		else if (currentUserLanguage.equals("deu"))
		{
			resumeText = "Wiedergabe fortsetzen";
			yesLabel = "JA";
			noLabel = "NEIN";
		}
		else if (currentUserLanguage.equals("jpn"))
		{
			resumeText = "レジューム再生しますか？";
			yesLabel = "はい";
			noLabel = "いいえ";
		}
		else if (currentUserLanguage.equals("rus"))
		{
			resumeText = "Возобновить просмотр?";
			yesLabel = "ДА";
			noLabel = "НЕТ";
		}
		else
		{
			resumeText = "Resume Playback?";
			yesLabel = "Yes";
			noLabel = "No";
		}
		
	}
}
