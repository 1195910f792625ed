/*
 * Builds the playback state graph: it creates the named state objects, adds a
 * StreamSettingsHandler to the DiscManager2 singleton, declares source-to-target pairs with
 * addTransition, and finally starts the manager at initDummy. Which pairs are declared depends on
 * the menu language (Japanese or not), MenuUtility2.BDTRACK_LEGACY_MODE,
 * JPN_DISABLE_FORCED_TRAILERS, VAM_PLAY_ALL_POST_FEATURE, HAS_PIP and the chapter variant read at
 * the start. Boot states pass through bdLogo, warning or disclaimer states and forcedTrailer
 * toward topMenuCheckpoint and preDummy, which lead on to mainMenu and mainFeature. From there the
 * menu, feature, VAM, trailer, PIP and gallery states link to each other, and every pair is
 * declared before start.
 */
package app.disc;

import app.state.MainFeatureState;
import app.state.main.ResumeLoaderState;
import app.lang.Languages;
import app.playback.ChapterProvider;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;

import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu3.StreamSettingsHandler;
import com.lorlelin.state.vam.AssetLoader;
import com.lorlelin.state.vam.BdLogo;
import com.lorlelin.state.vam.BdTrackCard;
import com.lorlelin.state.vam.DisclaimerState;
import com.lorlelin.state.vam.DubCard;
import com.lorlelin.state.vam.DummyState;
import com.lorlelin.state.vam.ForcedTrailer;
import com.lorlelin.state.vam.Gallery;
import com.lorlelin.state.vam.GermanRatingInsert;
import com.lorlelin.state.vam.InterpolCard;
import com.lorlelin.state.vam.MainMenu;
import com.lorlelin.state.vam.MenuLangWarnings;
import com.lorlelin.state.vam.MenuTrailer;
import com.lorlelin.state.vam.ParentalCard;
import com.lorlelin.state.vam.PipCopyright;
import com.lorlelin.state.vam.PipMenu;
import com.lorlelin.state.vam.PostResumeDummy;
import com.lorlelin.state.vam.PreFeatureWarnings;
import com.lorlelin.state.vam.PreMenuJapanWarnings;
import com.lorlelin.state.vam.PreResumeDummy;
import com.lorlelin.state.vam.RegionCard;
import com.lorlelin.state.vam.ResumeState;
import com.lorlelin.state.vam.SubsLangWarnings;
import com.lorlelin.state.vam.TestPatterns;
import com.lorlelin.state.vam.UrduHindiDisclaimerState;
import com.lorlelin.state.vam.VamDubState;
import com.lorlelin.state.vam.VamPlayAll;
import com.lorlelin.state.vam.VamPlaybackState;

public class MenuFlow {

    /**
     * The flags are read only while init runs, so values set later do not alter the pairs already
     * declared.
     */
    public static void init() {

        // Computed from the menu language before any state object below is constructed: false for
        // Japanese menus, true for every other language.
        MenuUtility2.PLAY_VAM_DISCLAIMER_AFTER_VAM = (MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE);

        // Read once and compared only with 1 (interpolCard's targets) and 2 (germanRatingInsert's
        // pairs from mainMenu and onward); any other value adds neither group.
        final int v_style = ChapterProvider.getInstance().getVariant();

        MainMenu mainMenu = new MainMenu("MAIN_MENU");

        MainFeatureState mainFeature = new MainFeatureState("MAIN_FEATURE");

        VamPlaybackState vamPlayback = new VamPlaybackState("VAM");
        VamDubState vamDubCard = new VamDubState("VAM_DUB_CARD");

        TestPatterns testPatterns = new TestPatterns("TEST_PATTERNS");

        ResumeLoaderState resumeLoader = new ResumeLoaderState("RESUME_LOADER");
        PostResumeDummy postResumeDummy = new PostResumeDummy("POST_RESUME_DUMMY");
        PlaybackState preResumeDummy = new PreResumeDummy("PRE_RESUME_DUMMY");
        // preResumeDummy, resumeState, preDummy and assetLoader are the only states in this method
        // with automatic moving to the next state switched off.
        preResumeDummy.setAutoMoveToNextState(false);

        PlaybackState resumeState = new ResumeState("RESUME");
        resumeState.setAutoMoveToNextState(false);

        DiscManager2 tsm = DiscManager2.getInstance();
        // The handler is added before any transition is declared and before start.
        tsm.addHandler(new StreamSettingsHandler());

        DummyState initDummy = new DummyState("INIT_DUMMY");
        PlaybackState preDummy = new DummyState("PRE_DUMMY");
        preDummy.setAutoMoveToNextState(false);

        PlaybackState assetLoader = new AssetLoader("ASSET_LOADER");
        assetLoader.setAutoMoveToNextState(false);

        RegionCard regionCard = new RegionCard("REGION_CARD");
        ParentalCard parentalCard = new ParentalCard("PARENTAL_CARD");
        BdLogo bdLogo = new BdLogo("BD_LOGO");
        BdTrackCard bdTrackCard = new BdTrackCard("BDTRACK_CARD");
        GermanRatingInsert germanRatingInsert = new GermanRatingInsert("GERMAN_RATING_INSERT");
        ForcedTrailer forcedTrailer = new ForcedTrailer("FORCED_TRAILER");
        MenuTrailer menuTrailer = new MenuTrailer("MENU_TRAILER");
        VamPlayAll vamPlayAll = new VamPlayAll("VAM_PLAY_ALL");

        MenuLangWarnings menuLangWarnings = new MenuLangWarnings("MENU_LANG_BASED_WARNINGS");
        SubsLangWarnings subsLangWarnings = new SubsLangWarnings("SUBS_LANG_BASED_WARNINGS");
        PreMenuJapanWarnings preMenuJapanWarnings = new PreMenuJapanWarnings("PRE_MENU_JAPAN_WARNINGS");

        DubCard dubCard = new DubCard("DUB_CARD");
        InterpolCard interpolCard = new InterpolCard("INTERPOL");

        DisclaimerState disclaimerState = new DisclaimerState("VAM_DISCLAIMER");
        PreFeatureWarnings preFeatureWarnings = new PreFeatureWarnings("PRE_FEATURE_WARNINGS");

        UrduHindiDisclaimerState urduHindiDisclaimerState = new UrduHindiDisclaimerState("URDU_HINDI_DISCLAIMER");

        // A second AssetLoader instance under its own name, with required title 0; both the
        // non-Japanese boot path and the Japanese warnings path reach it, and its one declared
        // target is preDummy.
        PlaybackState topMenuCheckpoint = new AssetLoader("TOP_MENU_CHECKPOINT");
        topMenuCheckpoint.setRequiredTitle(0);

        // Boot path
        tsm.addTransition(initDummy, regionCard);
        // initDummy, the start state, may lead to the region and parental cards, to the resume
        // loader or straight to assetLoader; resumeLoader in turn leads only to assetLoader.
        tsm.addTransition(initDummy, parentalCard);
        tsm.addTransition(initDummy, resumeLoader);
        tsm.addTransition(initDummy, assetLoader);

        tsm.addTransition(resumeLoader, assetLoader);

        // The resume path runs assetLoader, preResumeDummy, resumeState and then
        // germanRatingInsert or preFeatureWarnings.
        tsm.addTransition(assetLoader, preResumeDummy);

        tsm.addTransition(assetLoader, bdLogo);
        tsm.addTransition(postResumeDummy, bdLogo);

        // Japanese menus send the first boot step to bdTrackCard and preMenuJapanWarnings; other
        // languages send it to bdTrackCard, urduHindiDisclaimerState, forcedTrailer and the
        // checkpoint.
        if (MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE) {
            if (!MenuUtility2.BDTRACK_LEGACY_MODE) {
                // Every pair into or out of bdTrackCard is declared only when BDTRACK_LEGACY_MODE
                // is off, so in legacy mode the chain goes from bdLogo or assetLoader straight to
                // the warning or disclaimer states.
                tsm.addTransition(assetLoader, bdTrackCard);
            }
            tsm.addTransition(assetLoader, preMenuJapanWarnings);
            if (!MenuUtility2.BDTRACK_LEGACY_MODE) {
                tsm.addTransition(postResumeDummy, bdTrackCard);
            }
            tsm.addTransition(postResumeDummy, preMenuJapanWarnings);
        } else {
            if (!MenuUtility2.BDTRACK_LEGACY_MODE) {
                tsm.addTransition(assetLoader, bdTrackCard);
            }
            tsm.addTransition(assetLoader, urduHindiDisclaimerState);
            tsm.addTransition(assetLoader, forcedTrailer);
            tsm.addTransition(assetLoader, topMenuCheckpoint);
            if (!MenuUtility2.BDTRACK_LEGACY_MODE) {
                tsm.addTransition(postResumeDummy, bdTrackCard);
            }
            tsm.addTransition(postResumeDummy, urduHindiDisclaimerState);
            tsm.addTransition(postResumeDummy, forcedTrailer);
            // Unlike assetLoader, which goes to topMenuCheckpoint here, postResumeDummy skips the
            // checkpoint and preDummy and targets mainMenu directly; in the Japanese branch it
            // gets no mainMenu target.
            tsm.addTransition(postResumeDummy, mainMenu);
        }

        // Added for every language, so assetLoader can always skip the whole boot chain and go to
        // the feature or the menu.
        tsm.addTransition(assetLoader, mainFeature);
        tsm.addTransition(assetLoader, mainMenu);

        tsm.addTransition(preResumeDummy, resumeState);

        tsm.addTransition(resumeState, germanRatingInsert);
        tsm.addTransition(resumeState, preFeatureWarnings);

        // Second language split, for the states after bdLogo: Japanese menus pass through
        // preMenuJapanWarnings, other languages through urduHindiDisclaimerState, and both
        // continue to forcedTrailer or topMenuCheckpoint.
        if (MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.JAPANESE) {
            if (!MenuUtility2.BDTRACK_LEGACY_MODE) {
                tsm.addTransition(bdLogo, bdTrackCard);
            }
            tsm.addTransition(bdLogo, preMenuJapanWarnings);

            if (!MenuUtility2.BDTRACK_LEGACY_MODE) {
                tsm.addTransition(bdTrackCard, preMenuJapanWarnings);
            }

            // preMenuJapanWarnings may target itself, and it reaches forcedTrailer only while
            // JPN_DISABLE_FORCED_TRAILERS is off; otherwise it goes straight to the checkpoint.
            tsm.addTransition(preMenuJapanWarnings, preMenuJapanWarnings);
            if (!MenuUtility2.JPN_DISABLE_FORCED_TRAILERS) {
                tsm.addTransition(preMenuJapanWarnings, forcedTrailer);
            }
            tsm.addTransition(preMenuJapanWarnings, topMenuCheckpoint);
        } else {
            if (!MenuUtility2.BDTRACK_LEGACY_MODE) {
                tsm.addTransition(bdLogo, bdTrackCard);
            }

            tsm.addTransition(bdLogo, urduHindiDisclaimerState);
            tsm.addTransition(bdLogo, forcedTrailer);
            tsm.addTransition(bdLogo, topMenuCheckpoint);

            if (!MenuUtility2.BDTRACK_LEGACY_MODE) {
                tsm.addTransition(bdTrackCard, urduHindiDisclaimerState);
                tsm.addTransition(bdTrackCard, forcedTrailer);
                tsm.addTransition(bdTrackCard, topMenuCheckpoint);
            }

            tsm.addTransition(urduHindiDisclaimerState, forcedTrailer);
            tsm.addTransition(urduHindiDisclaimerState, topMenuCheckpoint);
        }

        // forcedTrailer may follow itself before moving on to the checkpoint.
        tsm.addTransition(forcedTrailer, forcedTrailer);
        tsm.addTransition(forcedTrailer, topMenuCheckpoint);

        // Routes through the warnings and trailers end at topMenuCheckpoint, whose only target is
        // preDummy, which then chooses between mainMenu, preFeatureWarnings and mainFeature.
        tsm.addTransition(topMenuCheckpoint, preDummy);
        tsm.addTransition(preDummy, mainMenu);
        tsm.addTransition(preDummy, preFeatureWarnings);
        tsm.addTransition(preDummy, mainFeature);

        // Main Menu transitions
        tsm.addTransition(mainMenu, mainMenu);

        // germanRatingInsert is a mainMenu target only for non-Japanese menus with variant 2,
        // while preFeatureWarnings is one for every non-Japanese menu; Japanese menus go from
        // mainMenu to mainFeature without either.
        if (MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
            if (v_style == 2) {
                tsm.addTransition(mainMenu, germanRatingInsert);
            }

            tsm.addTransition(mainMenu, preFeatureWarnings);
        }

        tsm.addTransition(mainMenu, mainFeature);
        tsm.addTransition(mainMenu, vamPlayback);

        // mainMenu's remaining targets are declared for every language.
        tsm.addTransition(mainMenu, menuTrailer);
        tsm.addTransition(mainMenu, vamPlayAll);
        tsm.addTransition(mainMenu, testPatterns);

        if (!MenuUtility2.BDTRACK_LEGACY_MODE) {
            tsm.addTransition(mainMenu, bdTrackCard);
        }

        // For variant 2, germanRatingInsert may lead to preFeatureWarnings or directly to
        // mainFeature; preFeatureWarnings may repeat itself before mainFeature or return to
        // mainMenu.
        if (MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
            if (v_style == 2) {
                tsm.addTransition(germanRatingInsert, preFeatureWarnings);
                tsm.addTransition(germanRatingInsert, mainFeature);
            }
            tsm.addTransition(preFeatureWarnings, preFeatureWarnings);
            tsm.addTransition(preFeatureWarnings, mainFeature);
            tsm.addTransition(preFeatureWarnings, mainMenu);
        }

        // After the feature, non-Japanese menus follow the order dubCard, disclaimerState,
        // interpolCard, menuLangWarnings, subsLangWarnings, and each of these may also jump to any
        // later one; Japanese menus keep only the dubCard step plus the common targets.
        tsm.addTransition(mainFeature, dubCard);
        
        if (MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
            tsm.addTransition(mainFeature, disclaimerState);
            tsm.addTransition(mainFeature, interpolCard);
            tsm.addTransition(mainFeature, menuLangWarnings);
            tsm.addTransition(mainFeature, subsLangWarnings);
        }

        // These targets let the feature hand over to the menu or the VAM states, and mainFeature
        // may also target itself.
        tsm.addTransition(mainFeature, mainMenu);
        tsm.addTransition(mainFeature, vamPlayback);
        tsm.addTransition(mainFeature, menuTrailer);
        tsm.addTransition(mainFeature, vamPlayAll);

        tsm.addTransition(mainFeature, mainFeature);

        if (MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
            tsm.addTransition(dubCard, disclaimerState);
            tsm.addTransition(dubCard, interpolCard);
            tsm.addTransition(dubCard, menuLangWarnings);
            tsm.addTransition(dubCard, subsLangWarnings);
        }

        tsm.addTransition(dubCard, mainMenu);
        tsm.addTransition(dubCard, mainFeature);

        if (MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
            tsm.addTransition(disclaimerState, interpolCard);
            tsm.addTransition(disclaimerState, menuLangWarnings);
            tsm.addTransition(disclaimerState, subsLangWarnings);
            // vamPlayAll follows the post-feature cards only when VAM_PLAY_ALL_POST_FEATURE is
            // set; otherwise these cards lead back to mainMenu or, for disclaimerState, also to
            // mainFeature.
            if (MenuUtility2.VAM_PLAY_ALL_POST_FEATURE) {
                tsm.addTransition(disclaimerState, vamPlayAll);
            }
            tsm.addTransition(disclaimerState, mainMenu);
            tsm.addTransition(disclaimerState, mainFeature);
        }

        if (MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
            // interpolCard gets targets only for variant 1; with any other variant value none are
            // declared for it here.
            if (v_style == 1) {
                tsm.addTransition(interpolCard, menuLangWarnings);
                tsm.addTransition(interpolCard, subsLangWarnings);
                if (MenuUtility2.VAM_PLAY_ALL_POST_FEATURE) {
                    tsm.addTransition(interpolCard, vamPlayAll);
                }
                tsm.addTransition(interpolCard, mainMenu);
            }

            tsm.addTransition(menuLangWarnings, subsLangWarnings);
            if (MenuUtility2.VAM_PLAY_ALL_POST_FEATURE) {
                tsm.addTransition(menuLangWarnings, vamPlayAll);
            }
            tsm.addTransition(menuLangWarnings, mainMenu);

            if (MenuUtility2.VAM_PLAY_ALL_POST_FEATURE) {
                tsm.addTransition(subsLangWarnings, vamPlayAll);
            }
            tsm.addTransition(subsLangWarnings, mainMenu);
        }

        // vamPlayback and vamPlayAll both lead to vamDubCard, and for non-Japanese menus to
        // disclaimerState; each may also target itself and the other VAM, trailer, menu and
        // feature states.
        tsm.addTransition(vamPlayback, vamDubCard);
        if (MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
            tsm.addTransition(vamPlayback, disclaimerState);
        }
        tsm.addTransition(vamPlayback, mainMenu);
        tsm.addTransition(vamPlayback, mainFeature);

        tsm.addTransition(vamPlayback, menuTrailer);
        tsm.addTransition(vamPlayback, vamPlayAll);

        tsm.addTransition(vamPlayback, vamPlayback);

        // testPatterns is entered only from mainMenu and returns only to mainMenu.
        tsm.addTransition(testPatterns, mainMenu);

        tsm.addTransition(vamDubCard, vamPlayAll);
        tsm.addTransition(vamDubCard, disclaimerState);
        tsm.addTransition(vamDubCard, mainMenu);
        tsm.addTransition(vamDubCard, mainFeature);

        // menuTrailer may target itself and otherwise goes to the menu, the feature or the VAM
        // states.
        tsm.addTransition(menuTrailer, menuTrailer);
        tsm.addTransition(menuTrailer, mainMenu);
        tsm.addTransition(menuTrailer, vamPlayback);
        tsm.addTransition(menuTrailer, vamPlayAll);
        tsm.addTransition(menuTrailer, mainFeature);

        tsm.addTransition(vamPlayAll, vamDubCard);
        tsm.addTransition(vamPlayAll, vamPlayAll);
        if (MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.JAPANESE) {
            tsm.addTransition(vamPlayAll, disclaimerState);
        }
        tsm.addTransition(vamPlayAll, mainMenu);
        tsm.addTransition(vamPlayAll, mainFeature);
        tsm.addTransition(vamPlayAll, vamPlayback);
        tsm.addTransition(vamPlayAll, menuTrailer);

        // The PIP states exist only when HAS_PIP is set; pipMenu is entered from mainMenu or
        // mainFeature, pipCopyright only from pipMenu, and both return to mainMenu.
        if (MenuUtility2.HAS_PIP) {
            PipMenu pipMenu = new PipMenu("PIP");
            PipCopyright pipCopyright = new PipCopyright("PIP_COPYRIGHT");

            tsm.addTransition(pipMenu, pipCopyright);
            tsm.addTransition(pipMenu, mainMenu);
            tsm.addTransition(pipCopyright, mainMenu);

            tsm.addTransition(mainFeature, pipMenu);
            tsm.addTransition(mainMenu, pipMenu);
        }

        // gallery is added whatever the language and flags, linking both ways with mainMenu and
        // mainFeature and also leading to menuLangWarnings.
        Gallery gallery = new Gallery("GALLERY");

        tsm.addTransition(mainMenu, gallery);
        tsm.addTransition(mainFeature, gallery);
        tsm.addTransition(gallery, mainMenu);
        tsm.addTransition(gallery, mainFeature);
        tsm.addTransition(gallery, menuLangWarnings);

        // start comes last, so the manager begins at initDummy with every pair above already
        // declared.
        tsm.start(initDummy);
    }
}
