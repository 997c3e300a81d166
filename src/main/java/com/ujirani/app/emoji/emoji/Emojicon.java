package com.ujirani.app.emoji.emoji;

/**
 * One emoji, kept as the text it inserts.
 */
public class Emojicon {
    /**
     * The emoji that the popup offers, in its order.
     */
    public static final Emojicon[] DATA = fromCodePoints(
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F609,
            0x1F60A, 0x1F60D, 0x1F618, 0x1F61C, 0x1F622, 0x1F62D, 0x1F620,
            0x1F44D, 0x1F44B, 0x1F44F, 0x1F64F, 0x2764, 0x1F389, 0x1F3E0);

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    private static Emojicon[] fromCodePoints(int... codePoints) {
        Emojicon[] emojicons = new Emojicon[codePoints.length];
        for (int i = 0; i < codePoints.length; i++) {
            emojicons[i] = new Emojicon(new String(Character.toChars(codePoints[i])));
        }
        return emojicons;
    }

    public String getEmoji() {
        return emoji;
    }
}
