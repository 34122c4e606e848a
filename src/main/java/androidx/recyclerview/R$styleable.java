/*
 * Holds one public constant array of twelve identifiers, created at class load.
 */
package androidx.recyclerview;

public abstract class R$styleable {
  public static final int[] RecyclerView = new int[] { 16842948, 16842987, 16842993, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903781, 2130904125, 2130904204, 2130904219 };
}
