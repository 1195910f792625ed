package com.lorlelin.menu;

import java.util.Random;

/**
 * A utility class to generate an endless supply of random values.<BR>
 * 
 */
public class RandomSource
{
   private static Random random = new Random(System.currentTimeMillis());
   
   /**
    * Returns 0 to max - 1; max must be positive or Random throws IllegalArgumentException.
    */
   public static int nextInt(int max)
   {
      return random.nextInt(max);
   }
}
