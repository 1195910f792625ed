/*
 * Sets disc-wide flags on MenuUtility2 for a UHD disc and picks the menu language loader. On a
 * branching disc it names the rated and unrated feature playlists and switches to rated.
 */
package com.lorlelin.menu;

import app.core.AppConfig;

public class DiscInitializer extends MenuUtility2
{
   public static void init()
   {
      AppConfig.IS_UHD_DISC = true;
      MenuUtility2.ENABLE_BDTRACK = true;

      TEMPLATE_TYPE = 8;
      ACTIVATION_STATE = false;

      if (IS_BRANCHING_DISC)
      {
         FeatureKeys.featurePlaylist = "FPL_MainFeature_R";
      }

      if (IS_VAM_NO_MENU_DISC)
      {
         initMenuLanguageVAMNoMenuDisc();
      }
      else
      {
         initLoadedMenuLanguage();
      }

      // FEATURE_1 takes featurePlaylist, which the first branching block set before the language
      // setup ran.
      if (IS_BRANCHING_DISC)
      {
         FEATURE_1 = FeatureKeys.featurePlaylist;
         FEATURE_2 = "FPL_MainFeature_UR";
         FEATURE_NAME_DEFAULT = FEATURE_1;
         switchToRated();
      }
   }

   public static void patchStreamsForUnrated(boolean checkOnly)
   {
      if (!IS_BRANCHING_DISC)
      {
         return;
      }
   }

   public static void patchStreamsForRated(boolean checkOnly)
   {
      if (!IS_BRANCHING_DISC)
      {
         return;
      }
   }

   public static void setFeatureVersionStreams()
   {
      if (MenuUtility.isUnratedFeature())
      {
         patchStreamsForUnrated(true);
      }
      else
      {
         patchStreamsForRated(true);
      }
   }
}
