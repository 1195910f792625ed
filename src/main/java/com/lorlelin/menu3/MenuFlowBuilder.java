/*
 * Builds the disc's playback state graph in one static pass. init creates one PlaybackState object
 * per screen or clip, each under its own string name, and registers them with the shared
 * DiscManager2 singleton as directed from-to transitions. Which edges exist depends only on static
 * MenuUtility2 flags, the menu language and the chapter play mode, all read while init runs, so
 * they must already hold their final values before it is called. The graph has a startup chain of
 * cards, logos, warnings and trailers that funnels into a top-menu checkpoint. That chain leads
 * into the main menu, then on to feature, extras and warning states, many of which link back to
 * the main menu.
 */
package com.lorlelin.menu3;

import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.playback.ChapterProvider;
import app.lang.Languages;

import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.state.vam.AssetLoader;
import com.lorlelin.state.vam.BdLogo;
import com.lorlelin.state.vam.BdTrackCard;
import com.lorlelin.state.vam.DisclaimerState;
import com.lorlelin.state.vam.DubCard;
import com.lorlelin.state.vam.DummyState;
import com.lorlelin.state.vam.FeatureMedia;
import com.lorlelin.state.vam.FeatureSelectCard;
import com.lorlelin.state.vam.ForcedTrailer;
import com.lorlelin.state.vam.FourKCard;
import com.lorlelin.state.vam.Gallery;
import com.lorlelin.state.vam.GermanRatingInsert;
import com.lorlelin.state.vam.InterpolCard;
import com.lorlelin.state.vam.LangSelectMenu;
import com.lorlelin.state.vam.MainMenu;
import com.lorlelin.state.vam.MenuLangWarnings;
import com.lorlelin.state.vam.MenuTrailer;
import com.lorlelin.state.vam.ParentalCard;
import com.lorlelin.state.vam.PipCopyright;
import com.lorlelin.state.vam.PipMenu;
import com.lorlelin.state.vam.Play3DErrorState;
import com.lorlelin.state.vam.PostResumeDummy;
import com.lorlelin.state.vam.PreFeatureWarnings;
import com.lorlelin.state.vam.PreMenuJapanWarnings;
import com.lorlelin.state.vam.PreResumeDummy;
import com.lorlelin.state.vam.PreVamWarning;
import com.lorlelin.state.vam.RegionCard;
import com.lorlelin.state.vam.ResumeState;
import com.lorlelin.state.vam.Sony3dLogoState;
import com.lorlelin.state.vam.SubsLangWarnings;
import com.lorlelin.state.vam.TestPatterns;
import com.lorlelin.state.vam.UrduHindiDisclaimerState;
import com.lorlelin.state.vam.VamDubState;
import com.lorlelin.state.vam.VamPlayAll;
import com.lorlelin.state.vam.VamPlaybackState;

public class MenuFlowBuilder {	

	public static void init() {
		// PLAY_VAM_DISCLAIMER_AFTER_VAM is true for every menu language except Japanese. This
		// parallels the graph below, where most edges into vamDisclaimer are added only when the
		// language is not Japanese.
		if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
			MenuUtility2.PLAY_VAM_DISCLAIMER_AFTER_VAM = true;
		}
		else {
			MenuUtility2.PLAY_VAM_DISCLAIMER_AFTER_VAM = false;
		}
		
		
		// playMode is read once and compared only with 1 and 2, and only outside Japanese. A value
		// of 2 wires germanRatingInsert into the flow; a value of 1 gives interpol its outgoing
		// edges. Any other value adds neither group.
		int playMode = ChapterProvider.getInstance().getPlayMode();		
		
		final MainMenu mainMenu = new MainMenu("MAIN_MENU");
		
		final FeatureMedia featureMedia = new FeatureMedia("MAIN_FEATURE");
		final VamPlaybackState vamPlayback = new VamPlaybackState("VAM");
        final VamDubState vamDub = new VamDubState("VAM_DUB_CARD");
		final TestPatterns testPatterns = new TestPatterns("TEST_PATTERNS");
		
		final PostResumeDummy postResumeDummy = new PostResumeDummy("POST_RESUME_DUMMY");
		
		
		// Auto-move is switched off for this state and for resumeState, preDummy,
		// postForcedTrailers and assetLoader. All other states keep whatever default their own
		// classes set.
		final PlaybackState preResumeDummy = new PreResumeDummy("PRE_RESUME_DUMMY");
		preResumeDummy.setAutoMoveToNextState(false);
		final PlaybackState resumeState = new ResumeState("RESUME");
		resumeState.setAutoMoveToNextState(false);		

		final DiscManager2 discManager = DiscManager2.getInstance();

		discManager.addHandler(new StreamSettingsHandler());
		
		// initDummy has no incoming edges. It is named the start state at the end of init and fans
		// out to the region card, the parental card, the optional 3D error card and assetLoader,
		// registered in that order.
		final DummyState initDummy = new DummyState("INIT_DUMMY");
		
		
		final PlaybackState preDummy = new DummyState("PRE_DUMMY");
		preDummy.setAutoMoveToNextState(false);
		
		final PlaybackState postForcedTrailers = new DummyState("POST_FORCED_TRAILERS");
		postForcedTrailers.setAutoMoveToNextState(false);
		
		
		final PlaybackState assetLoader = new AssetLoader("ASSET_LOADER");	
		assetLoader.setAutoMoveToNextState(false);

		final RegionCard regionCard = new RegionCard("REGION_CARD");
		
		final ParentalCard parentalCard = new ParentalCard("PARENTAL_CARD");
		
		final Play3DErrorState threeDErrorCard = new Play3DErrorState("THREE_D_ERROR_CARD");
		
		final BdLogo bdLogo = new BdLogo("BD_LOGO");
		
		final BdTrackCard bdTrackCard = new BdTrackCard("BDTRACK_CARD");
		
		final FeatureSelectCard featureSelectCard = new FeatureSelectCard("FEATURE_SELECT_CARD");
		
		
		final Sony3dLogoState sony3dLogo = new Sony3dLogoState("SONY_3D_WORLD_LOGO");
		
		final LangSelectMenu langSelectMenu = new LangSelectMenu("LANG_SELECT_MENU");
		
		
		final GermanRatingInsert germanRatingInsert = new GermanRatingInsert("GERMAN_RATING_INSERT");
		
		final ForcedTrailer forcedTrailer = new ForcedTrailer("FORCED_TRAILER");
		
		final MenuTrailer menuTrailer = new MenuTrailer("MENU_TRAILER");
		
		final VamPlayAll vamPlayAll = new VamPlayAll("VAM_PLAY_ALL");
		
		PlaybackState menuLangWarnings = new MenuLangWarnings("MENU_LANG_BASED_WARNINGS");
		
		PlaybackState subsLangWarnings = new SubsLangWarnings("SUBS_LANG_BASED_WARNINGS");
	
		final PreMenuJapanWarnings preMenuJapanWarnings = new PreMenuJapanWarnings("PRE_MENU_JAPAN_WARNINGS");
	
		final DubCard dubCard = new DubCard("DUB_CARD");
		
		final InterpolCard interpol = new InterpolCard("INTERPOL");
		
		final PreVamWarning preVamWarning = new PreVamWarning("PRE_VAM_SPECIAL_WARNING");
		
		final PlaybackState vamDisclaimer = new DisclaimerState("VAM_DISCLAIMER");
		
		final PreFeatureWarnings preFeatureWarnings = new PreFeatureWarnings("PRE_FEATURE_WARNINGS");
		
		final UrduHindiDisclaimerState urduHindiDisclaimer = new UrduHindiDisclaimerState("URDU_HINDI_DISCLAIMER");
		
		final FourKCard fourKCard = new FourKCard("FOUR_K_CARD");
		
		// A second AssetLoader instance, told apart from assetLoader by requiring title 0. Many
		// startup states link into it, and its only outgoing edge, added further down, leads to
		// preDummy.
		final PlaybackState topMenuCheckpoint = new AssetLoader("TOP_MENU_CHECKPOINT");
		topMenuCheckpoint.setRequiredTitle(0);
	
		discManager.addTransition(initDummy, regionCard);
		discManager.addTransition(initDummy, parentalCard);
		
		// The 3D error card is wired in only for a 3D disc on a player that cannot play 3D. No
		// outgoing edges are registered for it in init.
		if(MenuUtility2.IS_3D_DISC && !MenuUtility2.CAN_PLAY_3D)
			discManager.addTransition(initDummy, threeDErrorCard);
		
		discManager.addTransition(initDummy, assetLoader);
		
		// assetLoader leads either into the resume pair (preResumeDummy then resumeState) or
		// straight into the logo and card chain. postResumeDummy joins the same chain at bdLogo,
		// and its successors largely mirror those of assetLoader.
		discManager.addTransition(assetLoader, preResumeDummy);
		discManager.addTransition(assetLoader, bdLogo);
		discManager.addTransition(postResumeDummy, bdLogo);
		
		
		// In the Japanese branch, the startup chain from assetLoader and postResumeDummy ends at
		// preMenuJapanWarnings. It adds no Urdu/Hindi disclaimer, feature-select or forced-trailer
		// edges from these two states.
		if(MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE) {
			// With BDTRACK_LEGACY_MODE true, no edge into or out of bdTrackCard is registered
			// anywhere in init, so that card drops out of the graph entirely.
			if(MenuUtility2.BDTRACK_LEGACY_MODE==false) {			
				discManager.addTransition(assetLoader, bdTrackCard);
			}
			
			discManager.addTransition(assetLoader, langSelectMenu);
			discManager.addTransition(assetLoader, fourKCard);
			discManager.addTransition(assetLoader, preMenuJapanWarnings);	
			
			if(MenuUtility2.BDTRACK_LEGACY_MODE==false) {				
				discManager.addTransition(postResumeDummy, bdTrackCard);
			}
			
			discManager.addTransition(postResumeDummy, langSelectMenu);
			discManager.addTransition(postResumeDummy, fourKCard);
			discManager.addTransition(postResumeDummy, preMenuJapanWarnings);
		}
		else {
			if(MenuUtility2.BDTRACK_LEGACY_MODE==false) {			
				discManager.addTransition(assetLoader, bdTrackCard);
			}
			
			discManager.addTransition(assetLoader, langSelectMenu);
			discManager.addTransition(assetLoader, urduHindiDisclaimer);
			discManager.addTransition(assetLoader, fourKCard);
			
			// FEAT_SELECT_CARD_AFTER_FORCED decides which of the two guarded calls runs.
			// featureSelectCard is therefore registered exactly once for this source, either just
			// before or just after forcedTrailer. The same paired pattern repeats for every
			// startup source below.
			if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED==false) {			
				discManager.addTransition(assetLoader, featureSelectCard);
			}
			
			discManager.addTransition(assetLoader, forcedTrailer);
			
			if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED) {			
				discManager.addTransition(assetLoader, featureSelectCard);
			}
			
			// For this source the checkpoint edge is registered after both featureSelectCard and
			// forcedTrailer.
			discManager.addTransition(assetLoader, topMenuCheckpoint);
			
			if(MenuUtility2.BDTRACK_LEGACY_MODE==false) {
				discManager.addTransition(postResumeDummy, bdTrackCard);
			}
			
			discManager.addTransition(postResumeDummy, langSelectMenu);
			discManager.addTransition(postResumeDummy, urduHindiDisclaimer);
			discManager.addTransition(postResumeDummy, fourKCard);
			
			if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED==false) {			
				discManager.addTransition(postResumeDummy, featureSelectCard);
			}
			
			discManager.addTransition(postResumeDummy, forcedTrailer);
			
			if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED) {			
				discManager.addTransition(postResumeDummy, featureSelectCard);
			}
			
			// Only the non-Japanese branch gives postResumeDummy a direct edge to mainMenu.
			discManager.addTransition(postResumeDummy, mainMenu);
		}
			
		// These two assetLoader edges are added for both languages, after all the
		// language-specific ones.
		discManager.addTransition(assetLoader, featureMedia);
		discManager.addTransition(assetLoader, mainMenu);

		// resumeState is the only successor of preResumeDummy.
		discManager.addTransition(preResumeDummy, resumeState);

		// The same language split applies to the chain after bdLogo. In the Japanese case each
		// card can jump to any later card, and the chain ends at preMenuJapanWarnings.
		if(MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE) {
			if(MenuUtility2.BDTRACK_LEGACY_MODE==false) {			
				discManager.addTransition(bdLogo, bdTrackCard);				
			}
			
			discManager.addTransition(bdLogo, langSelectMenu);
			discManager.addTransition(bdLogo, fourKCard);
			discManager.addTransition(bdLogo, preMenuJapanWarnings);
			
			if(MenuUtility2.BDTRACK_LEGACY_MODE==false) {
				discManager.addTransition(bdTrackCard, langSelectMenu);
				discManager.addTransition(bdTrackCard, fourKCard);
				discManager.addTransition(bdTrackCard, preMenuJapanWarnings);
			}
			
			discManager.addTransition(langSelectMenu, fourKCard);
			discManager.addTransition(langSelectMenu, preMenuJapanWarnings);
			
			discManager.addTransition(fourKCard, preMenuJapanWarnings);
				

			// preMenuJapanWarnings gets a self-edge. forcedTrailer, mainMenu, preFeatureWarnings,
			// featureMedia, vamPlayback, menuTrailer and vamPlayAll get one too further down.
			discManager.addTransition(preMenuJapanWarnings, preMenuJapanWarnings);
			
			
			// When 3D playback is available, the Japanese flow passes from the warnings through
			// sony3dLogo, which then holds the feature-select, forced-trailer and checkpoint
			// edges. JPN_DISABLE_FORCED_TRAILERS is consulted only in the else branch.
			if(MenuUtility2.CAN_PLAY_3D) {
				discManager.addTransition(preMenuJapanWarnings, sony3dLogo);
				
				if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED==false) {
					discManager.addTransition(sony3dLogo, featureSelectCard);
				}
				discManager.addTransition(sony3dLogo, forcedTrailer);
				
				if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED) {
					discManager.addTransition(sony3dLogo, featureSelectCard);
				}

				discManager.addTransition(sony3dLogo, topMenuCheckpoint);
			
			}
			else {
				if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED==false) {
					discManager.addTransition(preMenuJapanWarnings, featureSelectCard);
				}
				
				// This flag removes only the warnings-to-forcedTrailer edge. The
				// featureSelectCard-to-forcedTrailer edge added later does not depend on it.
				if(MenuUtility2.JPN_DISABLE_FORCED_TRAILERS==false) {
					discManager.addTransition(preMenuJapanWarnings, forcedTrailer);
				}
				
				if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED) {
					discManager.addTransition(preMenuJapanWarnings, featureSelectCard);
				}
			}
			
			// This edge is added in both 3D cases, so preMenuJapanWarnings can always go straight
			// to the checkpoint.
			discManager.addTransition(preMenuJapanWarnings, topMenuCheckpoint);
		}
		else {
			
			// Outside Japanese, bdLogo, bdTrackCard, langSelectMenu, urduHindiDisclaimer and
			// fourKCard form an ordered chain. Each of them can jump to any later card, to
			// featureSelectCard, to forcedTrailer or to topMenuCheckpoint.
			if(MenuUtility2.BDTRACK_LEGACY_MODE==false) {			
				discManager.addTransition(bdLogo, bdTrackCard);				
			}
			
			discManager.addTransition(bdLogo, langSelectMenu);
			discManager.addTransition(bdLogo, urduHindiDisclaimer);
			discManager.addTransition(bdLogo, fourKCard);
			
			if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED==false) {
				discManager.addTransition(bdLogo, featureSelectCard);
			}
			
			discManager.addTransition(bdLogo, forcedTrailer);
			
			if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED) {
				discManager.addTransition(bdLogo, featureSelectCard);
			}
			
			discManager.addTransition(bdLogo, topMenuCheckpoint);
			
			if(MenuUtility2.BDTRACK_LEGACY_MODE==false) {
				discManager.addTransition(bdTrackCard, langSelectMenu);
				discManager.addTransition(bdTrackCard, urduHindiDisclaimer);
				discManager.addTransition(bdTrackCard, fourKCard);
				
				if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED==false) {
					discManager.addTransition(bdTrackCard, featureSelectCard);
				}
				
				discManager.addTransition(bdTrackCard, forcedTrailer);
				
				if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED) {
					discManager.addTransition(bdTrackCard, featureSelectCard);
				}
				
				discManager.addTransition(bdTrackCard, topMenuCheckpoint);
			}
			
			discManager.addTransition(langSelectMenu, urduHindiDisclaimer);
			discManager.addTransition(langSelectMenu, fourKCard);
			
			if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED==false) {
				discManager.addTransition(langSelectMenu, featureSelectCard);
			}
			
			discManager.addTransition(langSelectMenu, forcedTrailer);
			
			if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED){
				discManager.addTransition(langSelectMenu, featureSelectCard);
			}
			
			discManager.addTransition(langSelectMenu, topMenuCheckpoint);
	
			discManager.addTransition(urduHindiDisclaimer, fourKCard);
			
			if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED==false) {
				discManager.addTransition(urduHindiDisclaimer, featureSelectCard);
			}
			
			discManager.addTransition(urduHindiDisclaimer, forcedTrailer);
			
			if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED) {
				discManager.addTransition(urduHindiDisclaimer, featureSelectCard);
			}
			
			discManager.addTransition(urduHindiDisclaimer, topMenuCheckpoint);
			
			
			if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED==false) {
				discManager.addTransition(fourKCard, featureSelectCard);
			}
			
			discManager.addTransition(fourKCard, forcedTrailer);
			
			if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED) {
				discManager.addTransition(fourKCard, featureSelectCard);
			}
			
			discManager.addTransition(fourKCard,topMenuCheckpoint);
		}
		
	
		// Only one direction between these two states is wired. Without the flag,
		// featureSelectCard leads to forcedTrailer; with it, forcedTrailer leads to
		// featureSelectCard. Both states can also reach the checkpoint.
		if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED ==false) {
			discManager.addTransition(featureSelectCard, forcedTrailer);
		}
		
		discManager.addTransition(featureSelectCard, topMenuCheckpoint);
		
		discManager.addTransition(forcedTrailer, forcedTrailer);
		
		if(MenuUtility2.FEAT_SELECT_CARD_AFTER_FORCED) {
			discManager.addTransition(forcedTrailer, featureSelectCard);
		}
		
		discManager.addTransition(forcedTrailer,topMenuCheckpoint);
		
		
		
		// Binge UI adds postForcedTrailers as a second exit from forcedTrailer that bypasses the
		// checkpoint. Outside Japanese it can reach preDummy, the German rating insert (playMode
		// 2), the pre-feature warnings or the 3D logo. In every language it can go straight to
		// featureMedia.
		if(MenuUtility2.isBingeUI()) {
			// binge UI
			discManager.addTransition(forcedTrailer, postForcedTrailers);		
		
			if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
				discManager.addTransition(postForcedTrailers, preDummy);
			
				if(playMode==2) {
					discManager.addTransition(postForcedTrailers, germanRatingInsert);
				}
				
				discManager.addTransition(postForcedTrailers, preFeatureWarnings);
				
				if(MenuUtility2.CAN_PLAY_3D) {
					discManager.addTransition(postForcedTrailers, sony3dLogo);
				}
			}
			
			discManager.addTransition(postForcedTrailers, featureMedia);	
		}
		
		// The checkpoint leads only to preDummy. From there the flow can open the main menu, the
		// pre-feature warnings or the feature itself.
		discManager.addTransition(topMenuCheckpoint, preDummy);
		discManager.addTransition(preDummy, mainMenu);
		discManager.addTransition(preDummy, preFeatureWarnings);
		discManager.addTransition(preDummy, featureMedia);
		
		discManager.addTransition(mainMenu, mainMenu);
		
		// Outside Japanese, the main menu can start the feature through the German rating insert
		// (playMode 2), the pre-feature warnings or the 3D logo. In Japanese, only the direct
		// featureMedia edge below exists.
		if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
			if(playMode==2) {
				discManager.addTransition(mainMenu, germanRatingInsert);
			}
			
			discManager.addTransition(mainMenu, preFeatureWarnings);
			
			if(MenuUtility2.CAN_PLAY_3D) {
				discManager.addTransition(mainMenu, sony3dLogo);
			}
		}
		
		discManager.addTransition(mainMenu, featureMedia);
		
		discManager.addTransition(mainMenu, vamPlayback);
		discManager.addTransition(mainMenu, preVamWarning);
		discManager.addTransition(mainMenu, menuTrailer);
		discManager.addTransition(mainMenu, vamPlayAll);
		discManager.addTransition(mainMenu, testPatterns);
	
		discManager.addTransition(mainMenu, featureSelectCard);
	
		if(MenuUtility2.BDTRACK_LEGACY_MODE==false) {		
			discManager.addTransition(mainMenu, bdTrackCard);
		}
		
		// The German rating insert is wired only for playMode 2 outside Japanese, the same
		// condition that guards the edges into it from mainMenu and postForcedTrailers. From it
		// the flow goes to the warnings, the 3D logo or the feature.
		if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
			if(playMode==2) {
				discManager.addTransition(germanRatingInsert, preFeatureWarnings);
				
				if(MenuUtility2.CAN_PLAY_3D) {
					discManager.addTransition(germanRatingInsert, sony3dLogo);
				}
				
				discManager.addTransition(germanRatingInsert,featureMedia);
			}
			
			discManager.addTransition(preFeatureWarnings, preFeatureWarnings);
			
			// Outside Japanese with 3D, sony3dLogo leads to featureMedia or mainMenu. In the
			// Japanese 3D case it instead leads to feature select, forced trailer and the
			// checkpoint, as set up in the branch above.
			if(MenuUtility2.CAN_PLAY_3D) {
				discManager.addTransition(preFeatureWarnings, sony3dLogo);
				discManager.addTransition(sony3dLogo, featureMedia);
				discManager.addTransition(sony3dLogo, mainMenu);
			}
			
			discManager.addTransition(preFeatureWarnings, featureMedia);
			discManager.addTransition(preFeatureWarnings, mainMenu);
			
		}
		
		// After the feature comes dubCard. Outside Japanese there is then a chain of
		// vamDisclaimer, interpol, menuLangWarnings and subsLangWarnings. Each state in the chain
		// can skip to later ones, to vamPlayAll when VAM_PLAY_ALL_POST_FEATURE is set, or back to
		// mainMenu.
		discManager.addTransition(featureMedia, dubCard);
		
		if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
		
			discManager.addTransition(featureMedia, vamDisclaimer);
			discManager.addTransition(featureMedia, interpol);
			discManager.addTransition(featureMedia, menuLangWarnings);
			discManager.addTransition(featureMedia, subsLangWarnings);
		}
		
		if(MenuUtility2.VAM_PLAY_ALL_POST_FEATURE) {
			discManager.addTransition(featureMedia, vamPlayAll);
		}
		
		discManager.addTransition(featureMedia, mainMenu);
		discManager.addTransition(featureMedia, vamPlayback);
		discManager.addTransition(featureMedia, preVamWarning);
		discManager.addTransition(featureMedia, menuTrailer);
		discManager.addTransition(featureMedia, vamPlayAll);
		discManager.addTransition(featureMedia, featureMedia);		
		
		if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {		
			discManager.addTransition(dubCard, vamDisclaimer);
			discManager.addTransition(dubCard, interpol);
			discManager.addTransition(dubCard, menuLangWarnings);
			discManager.addTransition(dubCard, subsLangWarnings);
		}
		
		if(MenuUtility2.VAM_PLAY_ALL_POST_FEATURE) {
			discManager.addTransition(dubCard, vamPlayAll);
		}
		
		discManager.addTransition(dubCard, mainMenu);
		
		
		if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {		
			discManager.addTransition(vamDisclaimer, interpol);
			discManager.addTransition(vamDisclaimer, menuLangWarnings);
			discManager.addTransition(vamDisclaimer, subsLangWarnings);
			
			if(MenuUtility2.VAM_PLAY_ALL_POST_FEATURE) {
				discManager.addTransition(vamDisclaimer, vamPlayAll);
			}
			
			discManager.addTransition(vamDisclaimer, mainMenu);
			discManager.addTransition(vamDisclaimer,featureMedia);
		}
		
		
		if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {		
			// interpol gets outgoing edges only when playMode is 1. With any other value, init
			// registers none for it.
			if(playMode==1) {
				discManager.addTransition(interpol, menuLangWarnings);
				discManager.addTransition(interpol, subsLangWarnings);
				
				if(MenuUtility2.VAM_PLAY_ALL_POST_FEATURE) {
					discManager.addTransition(interpol, vamPlayAll);
				}
				
				discManager.addTransition(interpol, mainMenu);
			}
			
			discManager.addTransition(menuLangWarnings, subsLangWarnings);
			
			if(MenuUtility2.VAM_PLAY_ALL_POST_FEATURE) {
				discManager.addTransition(menuLangWarnings, vamPlayAll);
			}
			
			discManager.addTransition(menuLangWarnings, mainMenu);
			
			if(MenuUtility2.VAM_PLAY_ALL_POST_FEATURE) {
				discManager.addTransition(subsLangWarnings, vamPlayAll);
			}
			
			discManager.addTransition(subsLangWarnings, mainMenu);
		}
		
		// preVamWarning either continues to vamPlayback or returns to mainMenu.
		discManager.addTransition(preVamWarning, vamPlayback);
		discManager.addTransition(preVamWarning, mainMenu);

		// vamPlayback, vamDub, vamPlayAll and menuTrailer interlink, and each of them can return
		// to mainMenu or go to featureMedia. Their edges to vamDisclaimer are added only outside
		// Japanese, except the one from vamDub.
		discManager.addTransition(vamPlayback, vamDub);
		
		if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {	
			discManager.addTransition(vamPlayback, vamDisclaimer);
		}
		
		discManager.addTransition(vamPlayback, mainMenu);
		discManager.addTransition(vamPlayback,featureMedia);
		discManager.addTransition(vamPlayback,menuTrailer);
		discManager.addTransition(vamPlayback, vamPlayAll);
		discManager.addTransition(vamPlayback, vamPlayback);

		// testPatterns can only return to mainMenu.
		discManager.addTransition(testPatterns, mainMenu);
		
		discManager.addTransition(vamDub, vamPlayAll);
		discManager.addTransition(vamDub, vamDisclaimer);
		discManager.addTransition(vamDub, mainMenu);
		discManager.addTransition(vamDub,featureMedia);
		
		discManager.addTransition(menuTrailer, menuTrailer);
		discManager.addTransition(menuTrailer, mainMenu);
		discManager.addTransition(menuTrailer, vamPlayback);
		discManager.addTransition(menuTrailer, vamPlayAll);
		discManager.addTransition(menuTrailer, featureMedia);

		discManager.addTransition(vamPlayAll, vamDub);
		discManager.addTransition(vamPlayAll,vamPlayAll);
		
		if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {	
			discManager.addTransition(vamPlayAll, vamDisclaimer);
		}
		
		discManager.addTransition(vamPlayAll, mainMenu);
		discManager.addTransition(vamPlayAll,featureMedia);
		discManager.addTransition(vamPlayAll, vamPlayback);
		discManager.addTransition(vamPlayAll,menuTrailer);

		
		// Pip
		
		if(MenuUtility2.HAS_PIP) {
			
		
			// The PiP states exist only when HAS_PIP is set. They are local to this block, can be
			// entered from mainMenu or featureMedia, and exit to mainMenu, with pipMenu optionally
			// passing through pipCopyright first.
			PipMenu pipMenu = new PipMenu("PIP");
			
			PipCopyright pipCopyright = new PipCopyright("PIP_COPYRIGHT");
			
			
			discManager.addTransition(pipMenu, pipCopyright);
			discManager.addTransition(pipMenu, mainMenu);
			
			
			discManager.addTransition(pipCopyright, mainMenu);
		
			discManager.addTransition(featureMedia, pipMenu);
		
			discManager.addTransition(mainMenu, pipMenu);	
		}
		
		//Gallery
		
		Gallery gallery = new Gallery("GALLERY");
		// The gallery is wired unconditionally. It is entered from mainMenu or featureMedia and
		// leaves to mainMenu, featureMedia or menuLangWarnings.
		discManager.addTransition(mainMenu, gallery);
		
		discManager.addTransition(featureMedia, gallery);
		
		discManager.addTransition(gallery, mainMenu);
		discManager.addTransition(gallery, featureMedia);
		
		
		discManager.addTransition(gallery, menuLangWarnings);
		
		
		// The start state is set last, once every transition has been registered.
		discManager.setStartState(initDummy);
	}

}
