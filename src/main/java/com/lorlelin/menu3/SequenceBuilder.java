/*
 * Builds the playback sequence as a graph of states and hands it to the DiscManager2 singleton. It
 * reads the chapter id, creates one state object per step, registers a StreamSettingsHandler, adds
 * directed transitions between the states, and then starts at the asset loader. Each warning step
 * is added only when the current menu language differs from Languages.NO_WARNINGS_LANGUAGE. The
 * chapter id and the 3D flag add further branches. Every transition is added before start is
 * called.
 */
package com.lorlelin.menu3;

import app.lang.Languages;
import app.playback.ChapterProvider;

import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;

import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.state.vam.AssetLoader;
import com.lorlelin.state.vam.DisclaimerState;
import com.lorlelin.state.vam.DubCard;
import com.lorlelin.state.vam.FeatureMedia;
import com.lorlelin.state.vam.GermanRatingInsert;
import com.lorlelin.state.vam.InterpolCard;
import com.lorlelin.state.vam.MenuLangWarnings;
import com.lorlelin.state.vam.PostGipDummyState;
import com.lorlelin.state.vam.PreFeatureWarnings;
import com.lorlelin.state.vam.Sony3dLogoState;
import com.lorlelin.state.vam.SubsLangWarnings;

public class SequenceBuilder {	
	
	/**
	 * Menu language, the 3D flag and the chapter id are read only while the graph is built, so the
	 * graph reflects their values at the time of this call.
	 */
	public static void init()
	{ 	
		// Only ids 2 and 1 change the graph: 2 adds the German rating insert branch, and 1 gives
		// the interpol card its onward transitions. Any other id gets neither.
		int chapterId = ChapterProvider.getInstance().getChapterId();
		
		FeatureMedia mainFeature = new FeatureMedia(PlaybackStates.MAIN_FEATURE);
		PostGipDummyState postGipDummyState = new PostGipDummyState(PlaybackStates.POST_GIP_DUMMY);
		
		DiscManager2 discManager = DiscManager2.getInstance();
		// The handler is registered before any transition is added or the sequence is started.
		discManager.addHandler(new StreamSettingsHandler());
		
		PlaybackState assetLoader = new AssetLoader(PlaybackStates.ASSET_LOADER);
		// The asset loader is the only state here told not to advance to its next state on its
		// own.
		assetLoader.setAutoMoveToNextState(false);
		
		Sony3dLogoState sony3dWorldLogoState = new Sony3dLogoState(PlaybackStates.SONY_3D_WORLD_LOGO);
		GermanRatingInsert germanRatingInsert = new GermanRatingInsert(PlaybackStates.GERMAN_RATING_INSERT);
		
		MenuLangWarnings menuLangBasedWarnings = new MenuLangWarnings(PlaybackStates.MENU_LANG_BASED_WARNINGS);
		SubsLangWarnings subsLangBasedWarnings = new SubsLangWarnings(PlaybackStates.SUBS_LANG_BASED_WARNINGS);
		DubCard dubCard = new DubCard(PlaybackStates.DUB_CARD);
		InterpolCard interpol = new InterpolCard(PlaybackStates.INTERPOL);
		DisclaimerState disclaimer = new DisclaimerState(PlaybackStates.VAM_DISCLAIMER);
		PreFeatureWarnings preFeatureWarnings = new PreFeatureWarnings(PlaybackStates.PRE_FEATURE_WARNINGS);
		
		// Warning states are only linked in when the menu language is not the excluded one
		if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.NO_WARNINGS_LANGUAGE)
		{ if(chapterId ==2)
			{ discManager.addTransition(assetLoader, germanRatingInsert);
			  // For chapter 2 the rating insert leads to the pre-feature warnings, to the 3D logo
			  // when 3D can play, and to the main feature.
			  discManager.addTransition(germanRatingInsert, preFeatureWarnings);
			  
			  if(MenuUtility2.CAN_PLAY_3D)
				  discManager.addTransition(germanRatingInsert, sony3dWorldLogoState);
			  
			  discManager.addTransition(germanRatingInsert, mainFeature);
			}
		  
			discManager.addTransition(assetLoader, preFeatureWarnings);
			// A transition from the pre-feature warnings back to themselves, so this step may
			// follow itself in the graph.
			discManager.addTransition(preFeatureWarnings, preFeatureWarnings);
			
			if(MenuUtility2.CAN_PLAY_3D)
			{	
				discManager.addTransition(preFeatureWarnings, sony3dWorldLogoState);
				discManager.addTransition(sony3dWorldLogoState, mainFeature);
			}
			
			discManager.addTransition(preFeatureWarnings, mainFeature);
		}
		
		// This transition is added whatever the language, so for the excluded language the main
		// feature is the only target of the asset loader.
		discManager.addTransition(assetLoader, mainFeature);
		
		discManager.addTransition(mainFeature, dubCard); //DUB
		
		if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.NO_WARNINGS_LANGUAGE)
		{ discManager.addTransition(mainFeature, disclaimer); //VAM	
		  discManager.addTransition(mainFeature, interpol); //INT.
		  discManager.addTransition(mainFeature, menuLangBasedWarnings); //Menu Language based warnings
		  discManager.addTransition(mainFeature, subsLangBasedWarnings); //Subtitle Language based warnings
		}
		
	
		// With the excluded language the main feature leads only to the dub card and to this
		// dummy, and the dub card leads only to this dummy.
		discManager.addTransition(mainFeature, postGipDummyState);
		
		if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.NO_WARNINGS_LANGUAGE)
		{ discManager.addTransition(dubCard, disclaimer); //VAM	
		  discManager.addTransition(dubCard, interpol);	//INT.
		  discManager.addTransition(dubCard, menuLangBasedWarnings);//Menu Language based warnings.
		  discManager.addTransition(dubCard, subsLangBasedWarnings);//Subtitle Language based warnings.
		}
		discManager.addTransition(dubCard, postGipDummyState);
		
		if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.NO_WARNINGS_LANGUAGE)
		{ discManager.addTransition(disclaimer, interpol);	//INT.
		  discManager.addTransition(disclaimer, menuLangBasedWarnings); //Menu Language based warnings.	
		  discManager.addTransition(disclaimer, subsLangBasedWarnings);//Subtitle Language based warnings.	
		}
		// The disclaimer itself can only be reached when the language check passed, since every
		// transition into it is behind that check.
		discManager.addTransition(disclaimer, postGipDummyState);
		
		if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.NO_WARNINGS_LANGUAGE)
		{ if(chapterId == 1)
			{ discManager.addTransition(interpol, menuLangBasedWarnings); //Menu Language based warnings.
			  discManager.addTransition(interpol, subsLangBasedWarnings);//Subtitle Language based warnings.
			  // For any chapter id other than 1, no transition leaves the interpol card.
			  discManager.addTransition(interpol, postGipDummyState);
			}
		
			// The language warnings only chain forward: menu-language warnings to
			// subtitle-language warnings to the dummy, never back.
			discManager.addTransition(menuLangBasedWarnings, subsLangBasedWarnings);
			discManager.addTransition(menuLangBasedWarnings, postGipDummyState);
			
			// Subtitle-language warnings lead only to the post dummy, the same last target used
			// from every earlier step.
			discManager.addTransition(subsLangBasedWarnings, postGipDummyState);
		}
		
		// Begin the sequence at the asset loader
		discManager.start(assetLoader);
		
	}
}
