/*
 * Builds six public int arrays of resource identifiers in one static initializer when the class
 * loads; each array's element order is fixed here, so code that reads an entry by index depends on
 * that order.
 */
package androidx.core;

public abstract class R$styleable {
  public static final int[] ColorStateListItem;
  
  public static final int[] FontFamily;
  
  public static final int[] FontFamilyFont;
  
  public static final int[] FontFamilyProviderFallback;
  
  public static final int[] GradientColor;
  
  public static final int[] GradientColorItem;
  
  static {
    // The single local attrs is pointed at a fresh array before each group is filled, so every
    // field keeps its own array; filling the previous array instead would overwrite a field
    // already assigned.
    int[] attrs = new int[5];
    attrs[0] = 16843173;
    attrs[1] = 16843551;
    attrs[2] = 16844359;
    attrs[3] = 2130903093;
    attrs[4] = 2130903764;
    ColorStateListItem = attrs;
    attrs = new int[8];
    attrs[0] = 2130903641;
    attrs[1] = 2130903642;
    attrs[2] = 2130903643;
    attrs[3] = 2130903644;
    attrs[4] = 2130903645;
    attrs[5] = 2130903646;
    attrs[6] = 2130903647;
    attrs[7] = 2130903648;
    FontFamily = attrs;
    attrs = new int[10];
    attrs[0] = 16844082;
    attrs[1] = 16844083;
    attrs[2] = 16844095;
    attrs[3] = 16844143;
    attrs[4] = 16844144;
    attrs[5] = 2130903639;
    attrs[6] = 2130903649;
    attrs[7] = 2130903650;
    attrs[8] = 2130903651;
    attrs[9] = 2130904478;
    FontFamilyFont = attrs;
    // All three values also appear in FontFamily or FontFamilyFont; the arrays share identifiers
    // but not storage.
    attrs = new int[3];
    attrs[0] = 2130903647;
    attrs[1] = 2130903648;
    attrs[2] = 2130903650;
    FontFamilyProviderFallback = attrs;
    attrs = new int[12];
    attrs[0] = 16843165;
    attrs[1] = 16843166;
    attrs[2] = 16843169;
    attrs[3] = 16843170;
    attrs[4] = 16843171;
    attrs[5] = 16843172;
    attrs[6] = 16843265;
    attrs[7] = 16843275;
    attrs[8] = 16844048;
    attrs[9] = 16844049;
    attrs[10] = 16844050;
    attrs[11] = 16844051;
    GradientColor = attrs;
    attrs = new int[2];
    attrs[0] = 16843173;
    attrs[1] = 16844052;
    GradientColorItem = attrs;
  }
}
