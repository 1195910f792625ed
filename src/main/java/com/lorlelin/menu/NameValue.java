/*
 * Pairs a string key with a string value in public mutable fields.
 */
package com.lorlelin.menu;

public class NameValue
{
   public String key;
   public String value;
   
   public NameValue(String key, String value)
   {
      this.key = key;
      this.value = value;
   }
}
