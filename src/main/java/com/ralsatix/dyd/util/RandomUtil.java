/*
 * Produces random test values from one shared Random: longs, bounded ints, alphanumeric strings,
 * two-decimal floats and strings of CJK characters, and combines these into a ShopGoods whose
 * fields are all random.
 */
package com.ralsatix.dyd.util;

import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.util.Random;

public class RandomUtil {
  private static char[] CHARACTERS =
      "1234567890qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM".toCharArray();
  private static final Random RANDOM = new Random();
  private static final int delta = 20902;// 中文在unicode中的总个数

  public static long randomLong() {
    return RANDOM.nextLong();
  }

  public static String randomString(int len) {
    StringBuilder sb = new StringBuilder(len);
    for (int i = 0; i < len; i++) {
      char c = CHARACTERS[RANDOM.nextInt(CHARACTERS.length)];
      sb.append(c);
    }
    return sb.toString();
  }

  public static float randomFloat() {
    // nextInt(10000) gives 0 to 9999, so the result runs from 0.00 to 99.99; a draw of 1234
    // returns 12.34.
    return RANDOM.nextInt(10000) / 100.0f;
  }

  public static String randomChinese(int len) {
    StringBuilder sb = new StringBuilder(len);
    for (int i = 0; i < len; i++) {
      // nextInt(delta) gives 0 to 20901, so each char falls between 19968 and 40869.
      sb.append((char) (RANDOM.nextInt(delta) + 19968));
    }
    return sb.toString();
  }

  public static int randomInt(int max) {
    // max must be positive, or Random.nextInt throws IllegalArgumentException.
    return RANDOM.nextInt(max);
  }

  public static ShopGoods randomGoods() {
    ShopGoods goods = new ShopGoods();
    goods.setSpmc(randomChinese(7));
    goods.setJldw(randomChinese(2));
    goods.setLsj(randomFloat());
    goods.setOriginal_lsj(randomFloat());
    goods.setSpid(randomString(20));
    goods.setGgxh(randomChinese(3));
    return goods;
  }
}
