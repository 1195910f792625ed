/*
 * Holds named integer error codes plus a MenuKeys reference passed in at construction;
 * ERROR_CODE_NEG10 and ERROR_CODE_NEG10_ALT share the value -10.
 */
package com.lorlelin.menu;

public class ErrorCodes
{
   final MenuKeys keys;
   
   public ErrorCodes(MenuKeys keys)
   {
      this.keys = keys;
   }
   
   public static final int ERROR_CODE_NEG1  = -1;
   public static final int ERROR_CODE_NEG2  = -2;
   public static final int ERROR_CODE_NEG10 = -10;
   public static final int ERROR_CODE_NEG4  = -4;
   public static final int ERROR_CODE_NEG14 = -14;
   public static final int ERROR_CODE_303   = 303;
   public static final int ERROR_CODE_100021200 = 100021200;
   public static final int ERROR_CODE_0     = 0;

   public static final int ERROR_CODE_NEG10_ALT = -10;
}
