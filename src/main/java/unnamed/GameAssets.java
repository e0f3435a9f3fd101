/*
 * Static lookup tables with no behaviour of their own: image and sound name lists, sprite frame
 * sequences, sprite rectangles and level layouts.
 */
package unnamed;

public final class GameAssets {

    public static final String[] imageNames = {
            "game", "board", "girl",
            "bricks", "zuk", "bombs", "medals"
    };

    public static final String[] soundNames = {
            "music", "move", "select",
            "win", "lose", "boom"
    };

    /**
     * Each row is one frame sequence, and every value lies between 0 and 7, the same range as the
     * row indexes of spriteRects below.
     */
    public static final byte[][] spriteFrames = {
            {0, 0, 0, 0, 1, 1, 1, 1},

            {2, 2, 2, 2, 3, 3, 3, 3, 3},

            {4, 4, 5, 5, 6, 6, 7, 7}
    };

    public static final short[][] spriteRects = {
            {48, 15, 13, 21},
            {48, 36, 13, 21},
            {0, 15, 24, 32},
            {24, 15, 24, 32},
            {0, 0, 15, 15},
            {15, 0, 15, 15},
            {30, 0, 15, 15},
            {45, 0, 15, 15}
    };

    /**
     * Each of the eight entries pairs a three-value row with a two-value row, and the second row
     * is identical in all of them.
     */
    public static final short[][][] levelLayouts = {
            {{0, 6, 11}, {12, 31}},
            {{1, 6, 11}, {12, 31}},
            {{2, 1, 0}, {12, 31}},
            {{3, 0, 0}, {12, 31}},
            {{4, 5, 17}, {12, 31}},
            {{5, 5, 17}, {12, 31}},
            {{6, 5, 17}, {12, 31}},
            {{7, 5, 17}, {12, 31}}
    };
}
