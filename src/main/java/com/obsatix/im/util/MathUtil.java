/*
 * Static helpers for rounded random integers, hex MD5 digests, and short number and duration
 * strings; no state is shared.
 */
package com.obsatix.im.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class  MathUtil {
    
    /**
     * base <max-min>*random()+min
     */
    public static int random(int min, int max) {
        // Rounding makes max reachable: with 0 and 10, a draw of 9.6 returns 10.
        return (int) Math.round((min) + (Math.random() * (max - min)));
    }

    /**
     * base: <max-min>*random^pow+min
     */
    public static int randomPow(int min, int max, int pow) {
        // A pow above 1 skews results toward min.
        return (int) Math.round((min) + Math.pow(Math.random(), pow)
                * (max - min));
    }

    public static String md5(String str) {  
        MessageDigest sha1 = null;  
        try {  
            sha1 = MessageDigest.getInstance("MD5");  
            sha1.update(str.getBytes());  
            byte[] digest = sha1.digest();  
            StringBuffer sb = new StringBuffer();  
            for(byte b : digest){  
                // Masking yields 0..255 and one-digit hex gets a leading zero, so 10 becomes 0a.
                int n = b & 0xFF;  
                String s = Integer.toHexString(n);  
                if (s.length() == 1){  
                    sb.append(0);  
                }  
                sb.append(s);  
            }  
            return sb.toString();  
        } catch (NoSuchAlgorithmException e) {  
            e.printStackTrace();  
        }  
        return null;  
    }
    
    public static String formatNumber(long n) {

        double t = n;
        char[] q = { ' ', 'K', 'M', 'G', 'T', 'P', 'E' };
        String s;
        if (t >= 1000) {

            int i = 0;
            // 1500 passes once, leaving 1.5 and index 1, so it prints 1.5K.
            while (t / 1000 >= 1) {
                i++;
                t /= 1000;
            }
            s = String.format("%.1f%c", t, q[i]);
        } else {
            s = String.format("%d", n);
        }
        return s;
    }

    public static String formatTime(long s) {
        String[] unitName = { "秒", "分", "时", "天", "月", "年" };
        return formatTime(s, unitName);
    }

    public static String formatTime(long s, String[] unitName) {

        long n = s;

        if (unitName == null || unitName.length < 6)
            return "";

        int[] unit = { 60, 60, 24, 30, 12 };
        int i = 0;
        long t = 0;

        // Only the latest remainder is kept: 3700 gives t 1, n 1 and stops at i 2, printing 1 hour
        // 1 minute with the 40 seconds dropped.
        for (i = 0; i < unit.length; i++) {
            if (n < unit[i])
                break;
            t = n % unit[i];
            n = n / unit[i];
        }
        String result = "";
        // Under an hour only one unit prints, so 90 gives 1 minute.
        if (i >= 2 && t != 0) {
            result = String.format("%d%s %d%s", n, unitName[i], t,
                    unitName[i - 1]);
        } else {
            result = String.format("%d%s", n, unitName[i]);
        }

        return result;

    }
 
}
