/*
 * Declares six small constant arrays of identifiers, each set in a field initializer when the
 * class loads.
 */
package ch.elvinix.florapp;

public abstract class R$styleable {
  public static final int[] CollapsibleGroup = new int[] { 2130903299, 2130904416 };
  
  public static final int[] HeaderView = new int[] { 2130904251, 2130904416 };
  
  public static final int[] IdentificationScoreView = new int[] { 2130904133 };
  
  public static final int[] MaxHeightScrollView = new int[] { 2130903947 };
  
  /**
   * Shares its first value with MaxHeightScrollView, yet each array is a separate instance.
   */
  public static final int[] RelativeLayoutEx = new int[] { 2130903947, 2130903952 };
  
  public static final int[] WrapLayout = new int[] { 2130903686, 2130904498 };
}
