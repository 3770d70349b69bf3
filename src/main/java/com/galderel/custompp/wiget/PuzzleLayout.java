/*
 * Computes the top-left position of each square item when 1 to 9 items are laid out on a square
 * canvas, with gaps of 2% of the canvas. size(number) picks the item side as a fraction of the
 * canvas, and offset turns an item count and index into x,y for that fraction.
 */
package com.galderel.custompp.wiget;

public class PuzzleLayout {

    public static final float MSPACINGRATIO = 0.02f;
    public static final String TAG = PuzzleLayout.class.getSimpleName();

    /**
     * Item side ratios: two items plus three gaps fill a row (0.47*2 + 0.02*3 = 1.0), and three
     * items plus four gaps do too (0.30666667*3 + 0.02*4 = 1.0).
     */
    private static final float[] sizes;

    static {
        sizes = new float[]{
                0.47f,
                0.30666667f
        };
    }

    public static int max() {
        return 9;
    }

    public static float size(int number) {
        // Counts up to 4 use the two-per-row ratio; 5 or more use the three-per-row ratio.
        return sizes[number > 4 ? 1 : 0];
    }

    /**
     * Each case gives its own arrangement; with canvas 100, padding is 2, and any number outside 1
     * to 9 falls to the default {0, 0}.
     */
    public static float[] offset(int number, int index, float canvasMeasure, float itemRatio) {
        float itemXY = 0f;
        float padding = 0f;
        float[] xy = null;
        switch (number) {
            case 1: {
                itemXY = canvasMeasure * itemRatio;
                padding = MSPACINGRATIO * canvasMeasure;
                // A single item is centred on both axes.
                xy = new float[]{(canvasMeasure - itemXY) / 2, (canvasMeasure - itemXY) / 2};
                break;
            }
            case 2: {
                itemXY = canvasMeasure * itemRatio;
                padding = MSPACINGRATIO * canvasMeasure;
                // Two items side by side, vertically centred: with item 47, index 0 sits at x=2
                // and index 1 at x=51, both at y=26.5.
                xy = new float[]{(itemXY + padding) * (index % 2) + (padding), (canvasMeasure - itemXY) / 2};
                break;
            }
            case 3: {
                itemXY = canvasMeasure * itemRatio;
                padding = MSPACINGRATIO * canvasMeasure;
                // Index 0 is centred on the top row (x=26.5, y=2 with item 47); indices 1 and 2
                // fill the bottom row at x=2 and x=51, y=51.
                xy = index > 0 ?
                        new float[]{((index + 1) % 2 + 1) * padding + ((index + 1) % 2) * itemXY,
                                (((index + 1) / 2) + 1) * padding + ((index + 1) / 2) * itemXY}
                        :
                        new float[]{canvasMeasure / 2 - itemXY / 2, padding};
                break;
            }
            case 4: {
                itemXY = canvasMeasure * itemRatio;
                padding = MSPACINGRATIO * canvasMeasure;
                // A plain 2x2 grid: index 3 lands at x = 2*2 + 47 = 51 and y = 51.
                xy = new float[]{(index % 2 + 1) * padding + ((index % 2) * itemXY), (index / 2 + 1) * padding + ((index / 2) * itemXY)};
                break;
            }
            case 5: {
                itemXY = canvasMeasure * itemRatio;
                padding = MSPACINGRATIO * canvasMeasure;
                // Indices 0 and 1 form a centred upper row and indices 2 to 4 a full lower row,
                // with both rows centred vertically: with item 30.67, the top row sits at y=18.33
                // and the bottom row at y=51, and (index+1)%3 puts index 2 in column 0.
                xy = index > 1 ?
                        new float[]{(((index + 1) % 3) + 1) * padding + (((index + 1) % 3) * itemXY),
                                canvasMeasure / 2 - padding / 2 - itemXY + (((index + 1) / 3)) * (padding + itemXY)}
                        :
                        new float[]{canvasMeasure / 2 - padding / 2 - itemXY + index * (padding + itemXY),
                                canvasMeasure / 2 - padding / 2 - itemXY + ((index / 3)) * (padding + itemXY)};
                break;
            }
            case 6: {
                itemXY = canvasMeasure * itemRatio;
                padding = MSPACINGRATIO * canvasMeasure;
                // Two rows of three, centred vertically at y=18.33 and y=51 on a canvas of 100.
                xy = new float[]{(index % 3 + 1) * padding + (index % 3) * itemXY, canvasMeasure / 2 - padding / 2 - itemXY + (index / 3) * (padding + itemXY)};
                break;
            }
            case 7: {
                itemXY = canvasMeasure * itemRatio;
                padding = MSPACINGRATIO * canvasMeasure;
                // Index 0 is centred on the top row; shifting by 2 maps indices 1 to 6 onto rows 1
                // and 2 of a three-column grid, so index 1 lands at column 0, row 1 (y=34.67) and
                // index 6 at column 2, row 2 (y=67.33).
                xy = index > 0 ?
                        new float[]{(((index + 2) % 3) + 1) * padding + (((index + 2) % 3) * itemXY),
                                (((index + 2) / 3) + 1) * padding + (((index + 2) / 3) * itemXY)}
                        :
                        new float[]{(canvasMeasure - itemXY) / 2, (index / 3 + 1) * padding + index / 3 * itemXY};
                break;
            }
            case 8: {
                itemXY = canvasMeasure * itemRatio;
                padding = MSPACINGRATIO * canvasMeasure;
                // Indices 0 and 1 are centred on the top row at y=padding; shifting by 1 maps
                // indices 2 to 7 onto rows 1 and 2, so index 2 lands at column 0, row 1 and index
                // 7 at column 2, row 2.
                xy = index > 1 ?
                        new float[]{((index + 1) % 3 + 1) * padding + ((index + 1) % 3) * itemXY,
                                ((index + 1) / 3 + 1) * padding + ((index + 1) / 3) * itemXY}
                        :
                        new float[]{canvasMeasure / 2 - padding / 2 - itemXY + index * (padding + itemXY), (index / 3 + 1) * padding + (index / 3) * itemXY};
                break;
            }
            case 9: {
                itemXY = canvasMeasure * itemRatio;
                padding = MSPACINGRATIO * canvasMeasure;
                // A full 3x3 grid in row-major order.
                xy = new float[]{(index % 3 + 1) * padding + (index % 3) * itemXY, (index / 3 + 1) * padding + (index / 3) * itemXY};
                break;
            }
            default:
                xy = new float[]{0f, 0f};
                break;
        }
        return xy;
    }
}
