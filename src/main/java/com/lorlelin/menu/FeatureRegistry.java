/*
 * Keeps one shared registry of main-feature descriptors, indexed both by playlist name and by the
 * version id each FeatureInfo takes from nextVersionId when built. init scans the disc's playlist
 * map for names starting with the main-feature prefix and registers a FeatureInfo for each.
 * Lookups return null for unknown keys and before init has run.
 */
package com.lorlelin.menu;

import app.core.disc.DiscDataStore;
import app.playback.state.ChapterMediaStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class FeatureRegistry
{
   private static FeatureRegistry instance;
   private HashMap               featuresByName    = new HashMap();
   private HashMap               featuresByVersion = new HashMap();
   
   /**
    * Shared counter read and incremented by FeatureInfo; as a byte it wraps from 127 to -128, and
    * a second init registers each feature again under new ids while the old ids stay in
    * featuresByVersion.
    */
   public static byte            nextVersionId     = 0;
   
   private FeatureRegistry()
   {
   }
   
   public static FeatureRegistry getInstance()
   {
      if (instance == null)
      {
         instance = new FeatureRegistry();
      }
      return instance;
   }
   
   // -----------------------------------------------------------------------------
   
   public void init()
   {
      Set set = DiscDataStore.objFromBin.plMap.keySet();
      
      for (Iterator it = set.iterator(); it.hasNext();)
      {
         String name = (String) it.next();
         
         if (isMainFeatureName(name))
         {
            FeatureInfo f = new FeatureInfo(ChapterMediaStore.getInstance().getPlaylist(name), name);
            
            featuresByName.put(name, f);
            featuresByVersion.put(new Byte(f.getVersionId()), f);
         }
      }
   }
   
   private boolean isMainFeatureName(String name)
   {
      return name.startsWith(FeatureInfo.MAIN_FEATURE_PREFIX);
   }
   
   // -----------------------------------------------------------------------------
   
   public FeatureInfo getFeature(String name)
   {
      FeatureInfo fi = (FeatureInfo) featuresByName.get(name);
      return fi;
   }
   
   public FeatureInfo getFeatureByVersion(byte versionId)
   {
      FeatureInfo fi = (FeatureInfo) featuresByVersion.get(new Byte(versionId));
      return fi;
   }
   
   // ---------------------------------------------------------------------------------------------
}
