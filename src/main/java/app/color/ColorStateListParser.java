/*
 * Builds a ColorStateList from color state list XML. parseColorStateList skips to the first start
 * tag and hands off to parseSelector, which requires a "selector" root and turns each "item" child
 * into one state spec and one color. When an item's color attribute names a resource that is not a
 * plain color, that resource is parsed recursively through the same two methods and its default
 * color is used. Optional alpha-multiplier and L* attributes then adjust the color; the L* case
 * runs a nested bisection over chroma and tone. One TypedValue per thread is reused for resource
 * lookups.
 */
package app.color;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import app.color.a_2;
import app.color.b_2;
import app.color.r_2;

import java.io.IOException;

import l8.y_2;

import net.zalneza.wordfit.R;

import org.xmlpull.v1.XmlPullParserException;

public abstract class ColorStateListParser {
    /**
     * Created on a thread's first lookup and then overwritten by each getValue call. The nested
     * parse for a resource color may overwrite it, but by then the caller has already read the
     * value's type.
     */
    public static final ThreadLocal<TypedValue> TYPED_VALUE_CACHE = new ThreadLocal<>();

    /**
     * Event 2 is START_TAG and 1 is END_DOCUMENT. All other events are skipped, so a document with
     * no start tag throws.
     */
    public static ColorStateList parseColorStateList(Resources r, XmlResourceParser parser, Resources.Theme theme) throws IOException, XmlPullParserException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        while (true) {
            int type = parser.next();
            if (type == 2 || type == 1) {
                if (type == 2) {
                    return parseSelector(r, parser, attrs, theme);
                }
                throw new XmlPullParserException("No start tag found");
            }
        }
    }

    /**
     * Item specs and colors grow in two index-aligned arrays, so item n's spec and color share a
     * position and document order is kept.
     */
    public static ColorStateList parseSelector(Resources r, XmlResourceParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        int[] stateSpec;
        float alphaMod;
        float lStar;
        Resources resources = r;
        String rootName = parser.getName();
        if (rootName.equals("selector")) {
            // Only direct children count as items. An END_TAG (3) shallower than this depth is the
            // selector's own close and ends the loop.
            int innerDepth = parser.getDepth() + 1;
            int[][] stateSpecList = new int[20][];
            int[] colorList = new int[20];
            int listSize = 0;
            while (true) {
                int type = parser.next();
                if (type == 1) {
                    break;
                }
                int depth = parser.getDepth();
                if (depth < innerDepth && type == 3) {
                    break;
                } else if (type == 2 && depth <= innerDepth && parser.getName().equals("item")) {
                    int[] itemAttrs = y.a_2.a;
                    TypedArray a;
                    if (theme == null) {
                        a = resources.obtainAttributes(attrs, itemAttrs);
                    } else {
                        a = theme.obtainStyledAttributes(attrs, itemAttrs, 0, 0);
                    }
                    // A value of -1 means the attribute is not a resource reference, such as a
                    // literal "#80FF0000", so it goes straight to getColor.
                    int baseColorResId = a.getResourceId(0, -1);
                    int baseColor;
                    if (baseColorResId != -1) {
                        ThreadLocal<TypedValue> threadLocal = TYPED_VALUE_CACHE;
                        TypedValue value = threadLocal.get();
                        if (value == null) {
                            value = new TypedValue();
                            threadLocal.set(value);
                        }
                        resources.getValue(baseColorResId, value, true);
                        // Types 28 to 31 are the TypedValue color-int range. Any other type is
                        // opened as XML and parsed as a nested list, and any exception from that
                        // falls back to getColor with default -65281.
                        if (value.type < 28 || value.type > 31) {
                            try {
                                baseColor = parseColorStateList(resources, resources.getXml(baseColorResId), theme).getDefaultColor();
                            } catch (Exception e) {
                                baseColor = a.getColor(0, -65281);
                            }
                        } else {
                            baseColor = a.getColor(0, -65281);
                        }
                    } else {
                        baseColor = a.getColor(0, -65281);
                    }
                    int originalColor = baseColor;
                    // Index 1 wins over index 3. If neither is set, the multiplier is 1 and alpha
                    // is left unchanged.
                    if (a.hasValue(1)) {
                        alphaMod = a.getFloat(1, 1.0f);
                    } else if (a.hasValue(3)) {
                        alphaMod = a.getFloat(3, 1.0f);
                    } else {
                        alphaMod = 1.0f;
                    }
                    // Index 2 is used only on API 31+ when it is set; otherwise index 4 is used,
                    // and its -1 default means no L* change.
                    if (Build.VERSION.SDK_INT < 31 || !a.hasValue(2)) {
                        lStar = a.getFloat(4, -1.0f);
                    } else {
                        lStar = a.getFloat(2, -1.0f);
                    }
                    // Recycling is safe here because every value has already been read.
                    a.recycle();
                    int attributeCount = attrs.getAttributeCount();
                    int[] stateSpecAll = new int[attributeCount];
                    int stateSpecIndex = 0;
                    int i = 0;
                    while (true) {
                        if (i >= attributeCount) {
                            stateSpec = StateSet.trimStateSet(stateSpecAll, stateSpecIndex);
                            break;
                        }
                        int attrIndex = attrs.getAttributeNameResource(i);
                        // Every other attribute becomes a state: its id if its boolean value is
                        // true, the negated id otherwise. For example, state_pressed="true" with
                        // state_enabled="false" gives {pressed, -enabled}.
                        if (attrIndex != 16843173 && attrIndex != 16843551 && attrIndex != R.attr.alpha && attrIndex != R.attr.lStar) {
                            int nextIndex = stateSpecIndex + 1;
                            if (!attrs.getAttributeBooleanValue(i, false)) {
                                attrIndex = -attrIndex;
                            }
                            stateSpecAll[stateSpecIndex] = attrIndex;
                            stateSpecIndex = nextIndex;
                        }
                        i++;
                    }
                    // An L* outside 0 to 100, including the -1 default, skips the L* step; if the
                    // multiplier is also 1, the color is stored as resolved.
                    boolean hasLstarMod = lStar >= 0.0f && lStar <= 100.0f;
                    if (alphaMod != 1.0f || hasLstarMod) {
                        // Alpha is scaled and rounded before going to y_2.a with 0 and 255. For
                        // example, alpha 255 with multiplier 0.5 gives 127.5 + 0.5 = 128.
                        int alpha = y_2.a((int) (((float) Color.alpha(originalColor)) * alphaMod + 0.5f), 0, 255);
                        if (hasLstarMod) {
                            a_2 origin = a_2.a(originalColor);
                            r_2 targetSystem = r_2.k;
                            float originalChroma = origin.b;
                            // With near-zero originalChroma, or an L* that rounds to 0 or 100, the
                            // search is skipped and b_2.a(lStar) supplies the color.
                            if (originalChroma < 1.0d || Math.round(lStar) <= 0.0d || Math.round(lStar) >= 100.0d) {
                                baseColor = b_2.a(lStar);
                            } else {
                                float originalHue = origin.a;
                                float clampedHue = originalHue < 0.0f ? 0.0f : Math.min(360.0f, originalHue);
                                float high = originalChroma;
                                float low = 0.0f;
                                float targetChroma = high;
                                a_2 answer = null;
                                boolean firstPass = true;
                                // Bisects the chroma; for each chroma, bisects the tone for a color close to the requested L*
                                while (Math.abs(low - high) >= 0.4f) {
                                    float bestGamutDist = 1000.0f;
                                    float bestDE = 1000.0f;
                                    a_2 bestCandidate = null;
                                    float toneLow = 0.0f;
                                    float toneHigh = 100.0f;
                                    // The tone range halves on each step from 0 to 100, so it ends
                                    // after 14 steps (100 / 2^14 ≈ 0.006) unless an exact match
                                    // exits early.
                                    while (Math.abs(toneLow - toneHigh) > 0.01f) {
                                        float tone = (toneHigh - toneLow) / 2.0f + toneLow;
                                        int candidateColor = a_2.b(tone, targetChroma, clampedHue).c(r_2.k);
                                        float red = b_2.b(Color.red(candidateColor));
                                        float green = b_2.b(Color.green(candidateColor));
                                        float blue = b_2.b(Color.blue(candidateColor));
                                        float[] yRow = b_2.d[1];
                                        // The linearized channels are dotted with row 1 of b_2.d
                                        // and divided by 100, giving the Y that the L* formula
                                        // below needs.
                                        float yInViewingConditions = ((red * yRow[0]) + (green * yRow[1]) + (blue * yRow[2])) / 100.0f;
                                        // Computes CIE L* from Y: linear below 0.008856 and cube
                                        // root above it. For example, Y = 0.18 gives 116 × 0.5646
                                        // - 16 ≈ 49.5.
                                        float guessLStar = yInViewingConditions <= 0.008856452f ? yInViewingConditions * 903.2963f : (((float) Math.cbrt((double) yInViewingConditions)) * 116.0f) - 16.0f;
                                        float lowestGamutDist = Math.abs(lStar - guessLStar);
                                        // A candidate counts only within 0.2 of the target L* and
                                        // with deltaDist at most 1.0; a later match replaces an
                                        // earlier one only when its deltaDist is no larger.
                                        if (lowestGamutDist < 0.2f) {
                                            a_2 guess = a_2.a(candidateColor);
                                            a_2 alternative = a_2.b(guess.c, guess.b, clampedHue);
                                            float deltaX = guess.d - alternative.d;
                                            float deltaY = guess.e - alternative.e;
                                            float deltaZ = guess.f - alternative.f;
                                            // The candidate is compared with one rebuilt from its
                                            // own values at the clamped hue. Passing 1.41 × d^0.63
                                            // ≤ 1 needs a Euclidean difference d of at most about
                                            // 0.58.
                                            float deltaDist = (float) (Math.pow(Math.sqrt(deltaZ * deltaZ + (deltaY * deltaY + deltaX * deltaX)), 0.63) * 1.41);
                                            if (deltaDist <= 1.0f && deltaDist <= bestDE) {
                                                bestCandidate = guess;
                                                bestGamutDist = lowestGamutDist;
                                                bestDE = deltaDist;
                                            }
                                        }
                                        // Both best values start at 1000, so this exit is taken
                                        // only after an exact match.
                                        if (bestGamutDist == 0.0f && bestDE == 0.0f) {
                                            break;
                                        }
                                        // Narrows the tone toward the requested L*: a darker
                                        // candidate raises toneLow, otherwise toneHigh drops.
                                        if (guessLStar < lStar) {
                                            toneLow = tone;
                                        } else {
                                            toneHigh = tone;
                                        }
                                    }
                                    // The first pass tries the full original chroma and stops on a
                                    // match; otherwise bisection starts at half of originalChroma.
                                    if (firstPass) {
                                        if (bestCandidate != null) {
                                            answer = bestCandidate;
                                            break;
                                        }
                                        targetChroma = (high - low) / 2.0f + low;
                                        firstPass = false;
                                    } else {
                                        // A failure lowers high, while a success keeps the answer
                                        // and raises low, so the highest matching chroma is kept.
                                        // For example, with originalChroma 40, a failure at 40
                                        // tries 20, then 30 or 10, until the range is under 0.4.
                                        if (bestCandidate == null) {
                                            high = targetChroma;
                                        } else {
                                            answer = bestCandidate;
                                            low = targetChroma;
                                        }
                                        targetChroma = (high - low) / 2.0f + low;
                                    }
                                }
                                // If no chroma matched, b_2.a(lStar) supplies the color; otherwise
                                // the last accepted candidate is converted with r_2.k.
                                baseColor = answer == null ? b_2.a(lStar) : answer.c(targetSystem);
                            }
                        }
                        // Keeps the adjusted RGB and replaces the alpha byte, so an L*-only change
                        // still carries the original alpha.
                        baseColor = baseColor & 0xffffff | alpha << 24;
                    }
                    int colorIndex = listSize + 1;
                    // Both arrays start at 20 slots and double when full, so the 21st item grows
                    // them to 40.
                    if (colorIndex > colorList.length) {
                        int[] newColorList = new int[(listSize <= 4 ? 8 : listSize * 2)];
                        System.arraycopy(colorList, 0, newColorList, 0, listSize);
                        colorList = newColorList;
                    }
                    colorList[listSize] = baseColor;
                    if (colorIndex > stateSpecList.length) {
                        int[][] newStateSpecList = new int[(listSize <= 4 ? 8 : listSize * 2)][];
                        System.arraycopy(stateSpecList, 0, newStateSpecList, 0, listSize);
                        stateSpecList = newStateSpecList;
                    }
                    stateSpecList[listSize] = stateSpec;
                    listSize = colorIndex;
                }
            }
            // Trims to the exact item count; a selector with no items yields an empty
            // ColorStateList.
            int[] colors = new int[listSize];
            int[][] stateSpecs = new int[listSize][];
            System.arraycopy(colorList, 0, colors, 0, listSize);
            System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
            return new ColorStateList(stateSpecs, colors);
        }
        // Any root other than "selector" is rejected, with the parser position in the message.
        throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + rootName);
    }
}
