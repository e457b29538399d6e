package com.prilaren.common.utils;

import java.util.Random;

public class RandomUtil {

    private static final Random random = new Random();

    public static float randomFloat(float a, float b) {
        if (b < a) {
            float tmp = a;
            a = b;
            b = tmp;
        }
        return random.nextFloat() * (b - a) + a;
    }

    public static int randomInt(int a, int b) {
        if (b < a) {
            int tmp = a;
            a = b;
            b = tmp;
        }
        return random.nextInt(b - a + 1) + a;
    }
}
