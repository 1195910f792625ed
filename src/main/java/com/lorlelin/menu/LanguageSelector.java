/*
 * Chooses which language variant of the menu to show and returns one of the MODE_ constants. It
 * reads the menu language and the feature flags from MenuUtility2 and the audio and subtitle
 * languages from ChapterProvider. Subtitle details come from the main feature's current subtitle
 * stream when one exists, otherwise from stored values in DiscManager2.
 */
package com.lorlelin.menu;

import app.media.stream.StreamInfo;
import app.lang.Languages;
import app.playback.ChapterProvider;
import app.playback.state.DiscManager2;
import com.lorlelin.state.vam.FeatureMedia;

public class LanguageSelector
{
   
   public static final int MODE_NONE         = 0;
   public static final int MODE_DUTCH        = 1;
   public static final int MODE_DUTCH_FRENCH = 2;
   public static final int MODE_DUTCH_TXT    = 3;
   public static final int MODE_FRENCH_DUTCH = 4;
   public static final int MODE_FRENCH_AGE   = 5;
   
   /**
    * Selects a language mode from the menu language, the playing audio language and the subtitle settings. When the main feature has a current subtitle stream, its
    * settings are used; otherwise the stored subtitle settings are read.
    */
   public static int selectLanguageMode()
   {
      // Menu mode 1 returns MODE_NONE before any subtitle state is read.
      if (ChapterProvider.getInstance().getMenuMode() == 1)
         return LanguageSelector.MODE_NONE;
      
      int currentMenuLanguage = MenuUtility2.CURRENT_MENU_LANGUAGE;
      FeatureMedia mainFeature = (FeatureMedia) DiscManager2.getInstance().getState("MAIN_FEATURE");
      boolean isSubPresent = false;
      
      String subSetting = null;
      int subLang = Languages.NONE;
      boolean subFlag = false;
      
      if (mainFeature != null)
      {
         StreamInfo streamInfo = mainFeature.getCurrentSubtitleObject();
         
         if (streamInfo != null)
         {
            isSubPresent = true;
            subSetting = streamInfo.subtitleStreamSetting;
            subLang = Languages.getLanguageId(streamInfo.language);
            subFlag = mainFeature.isSubtitleFlagSet();
         }
      }
      
      // In the fallback, the stored subType value names another stored key whose value is the
      // subtitle language; the stored subFlag must be non-null, since equals is called on it, and
      // counts as set only when it is the string "true".
      if (!isSubPresent)
      {
         subSetting = (String) DiscManager2.getInstance().getValue("subSetting");
         String subKey = (String) DiscManager2.getInstance().getValue("subType");
         subLang = Languages.getLanguageId((String) DiscManager2.getInstance().getValue(subKey));
         subFlag = DiscManager2.getInstance().getValue("subFlag").equals("true");
      }
      
      // Checks run in priority order, so Dutch audio wins over every subtitle rule; e.g. a French
      // menu on a feature with Dutch and French and no France release gives MODE_DUTCH_FRENCH even
      // when Dutch subtitles are selected.
      if (MenuUtility2.HAS_DUTCH_IN_FEATURE && ChapterProvider.getInstance().getAudioLanguage(true) == Languages.DUTCH)
      {
         return LanguageSelector.MODE_DUTCH;
      }
      else if (MenuUtility2.HAS_DUTCH_IN_FEATURE && MenuUtility2.HAS_FRENCH_IN_FEATURE &&
               currentMenuLanguage == Languages.FRENCH &&
               !MenuUtility2.IS_FRANCE_RELEASING)
      {
         return LanguageSelector.MODE_DUTCH_FRENCH;
      }
      else if (currentMenuLanguage == Languages.FRENCH &&
               MenuUtility2.IS_FRANCE_RELEASING &&
               !MenuUtility2.FRENCH_AGE_LEVEL.equals("") &&
               !MenuUtility2.IS_VAM_DISC)
      {
         return LanguageSelector.MODE_FRENCH_AGE;
      }
      else if (MenuUtility2.HAS_DUTCH_IN_FEATURE && ChapterProvider.getInstance().getSubtitleLanguage(true) == Languages.DUTCH && subLang == Languages.NONE &&
               subFlag == true &&
               subSetting.equals("TXT"))
      {
         // the only enabled subtitle is sub-text and its lang is Dutch
         return LanguageSelector.MODE_DUTCH_TXT;
      }
      else if (subLang == Languages.DUTCH)
      {
         // Any Dutch subtitle language, whatever its setting, gets the same mode as the Dutch
         // text-subtitle case above.
         return LanguageSelector.MODE_DUTCH_TXT;
      }
      else
      {
         // French subtitles pick MODE_FRENCH_DUTCH on a feature with Dutch outside a France
         // release, or MODE_FRENCH_AGE in a France release with a non-empty age level on a non-VAM
         // disc.
         if (subLang == Languages.FRENCH &&
             MenuUtility2.HAS_DUTCH_IN_FEATURE &&
             !MenuUtility2.IS_FRANCE_RELEASING)
         {
            return LanguageSelector.MODE_FRENCH_DUTCH;
         }
         else if (subLang == Languages.FRENCH &&
                  MenuUtility2.IS_FRANCE_RELEASING &&
                  !MenuUtility2.FRENCH_AGE_LEVEL.equals("") &&
                  !MenuUtility2.IS_VAM_DISC)
         {
            return LanguageSelector.MODE_FRENCH_AGE;
         }
         // Otherwise use original menu
         return LanguageSelector.MODE_NONE;
      }
   }
}
