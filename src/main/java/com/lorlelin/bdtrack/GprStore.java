/*
 * Stores integers in the player's general-purpose registers through RegisterAccess, guarded by a
 * consistency check. A random key sits in register 10 and key XOR checkValue in 11, and each even
 * register from 12 to 46 holds a value with value XOR key in the next register. reset writes a
 * fresh key and zeros every pair, and verify re-checks them all and loads the stored key. setPair
 * and the long helpers use key, so verify or reset should run first; otherwise pairs are written
 * against -1. setWritesDisabled turns every write into a no-op.
 */
package com.lorlelin.bdtrack;

import java.util.Random;

import org.bluray.system.RegisterAccess;

public class GprStore {
  
  /**
   * Stays -1 until verify succeeds or reset runs.
   */
  private static int key = -1;
  
  public static final int SLOT_10 = 10; // 10 holds the consistency key, 11 holds the key XOR checkValue
  public static final int SLOT_12 = 12; // 12 through 46 hold values written as pairs: value, then key XOR value
  public static final int SLOT_14 = 14;
  public static final int SLOT_16 = 16; // 16 and 18 hold the high and low halves of a stored long
  public static final int SLOT_18 = 18;
  public static final int SLOT_20 = 20;
  public static final int SLOT_22 = 22;
  public static final int SLOT_24 = 24;
  public static final int SLOT_26 = 26;
  public static final int SLOT_28 = 28;
  public static final int SLOT_30 = 30;
  public static final int SLOT_32 = 32;
  public static final int SLOT_34 = 34;
  public static final int SLOT_36 = 36;
  public static final int SLOT_38 = 38;
  public static final int SLOT_40 = 40;
  public static final int SLOT_42 = 42;
  public static final int SLOT_44 = 44;
  public static final int SLOT_46 = 46;
  public static final int SLOT_48 = 48;
  
  public static final int STATE_1 = 0x0001;
  public static final int STATE_2 = 0x0002;
  public static final int STATE_3 = 0x0003;
  public static final int STATE_4 = 0x0004;
  public static final int STATE_5 = 0x0005;

  public static final int CODE_99 = 99;
  public static final int CODE_98 = 98;
  public static final int CODE_97 = 97;
  /**
   * Parsed with Integer.parseInt, so it contributes the int 1 to the XOR checks.
   */
  public static final String checkValue = "0001";
  
  private static boolean writesDisabled = false;
  
  public static boolean verify() {
    // Register 10 XOR 1 must equal register 11, or the store is rejected before any pair is read.
    int check = readGpr(SLOT_10) ^ Integer.parseInt(checkValue);

    // check the stored consistency key against its validator
    if (check != readGpr(11))
      return false;
    
    // check that every pair was stored with this key
    int key2 = readGpr(SLOT_10);
    // Covers value registers 12 to 46 and their partners 13 to 47; SLOT_48 is not part of any
    // check.
    for (int i = SLOT_12; i <= SLOT_46; i+=2) {
      check = key2 ^ readGpr(i);
      if (check != readGpr(i+1))
        return false;
    }
    
    // The key is cached only when every check passes, so a failed verify leaves the previous key
    // in place.
    key = key2;
    return true;
  }

  public static void reset() {
    if (writesDisabled)
      return;
    
    // generate a new consistency key
    key = new Random(System.currentTimeMillis()).nextInt();
    writeGpr(SLOT_10, key);
    writeGpr(11, key ^ Integer.parseInt(checkValue));
    
    // zero out all pairs
    for (int i = 12; i <= 46; i+=2)
      setPair(i, 0);
  }
  
  /**
   * The value register is written before its check register; only even slots from 12 to 46 are
   * covered by verify.
   */
  public static void setPair(int slot, int value) {
    writeGpr(slot, value);
    writeGpr(slot + 1, key ^ value);
  }
  
  public static void setLong(long value) {
    // The long is split into high and low ints, e.g. 0x100000002 gives a=1 and b=2.
    int a = ((int)((value >> 32) & 0xFFFFFFFF));
    int b = ((int)(value & 0xFFFFFFFF));
    setPair(SLOT_16, a);
    setPair(SLOT_18, b);
  }
  
  public static void setLongAt(long value, int slot1, int slot2) {
    int a = ((int)((value >> 32) & 0xFFFFFFFF));
    int b = ((int)(value & 0xFFFFFFFF));
    setPair(slot1, a);
    setPair(slot2, b);
  }
  
  public static long getLong() {
    // The low half is masked with 0xFFFFFFFFL so a negative int such as -1 adds 0xFFFFFFFF instead
    // of being sign-extended over the high half.
    return ((long)get(SLOT_16) << 32) | (get(SLOT_18) & 0xFFFFFFFFL);
  }
  
  public static long getLongAt(int slot1, int slot2) {
    return ((long)get(slot1) << 32) | (get(slot2) & 0xFFFFFFFFL);
  }
  
  public static int get(int slot) {
    return readGpr(slot);
  }
  
  private static int readGpr(int slot) throws IllegalArgumentException {
    return RegisterAccess.getInstance().getGPR(slot);
  }
  
  /**
   * While disabled, every write, including those from reset and setPair, is silently dropped;
   * reads still go through.
   */
  private static void writeGpr(int slot, int value) {
    if (writesDisabled)
      return;
    RegisterAccess.getInstance().setGPR(slot, value);
  }
  
  public static void setWritesDisabled(boolean disable) {
    writesDisabled = disable;
  }

}
