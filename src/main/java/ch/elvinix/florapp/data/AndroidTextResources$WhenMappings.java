/*
 * Builds a table sized to the TextResource constants that maps ordinal 0 to branch 1 and leaves
 * every other slot at 0.
 */
package ch.elvinix.florapp.data;

import ch.elvinix.florapp.domain.repository.TextResource;

public abstract class AndroidTextResources$WhenMappings {
  public static final int[] $EnumSwitchMapping$0 = new int[TextResource.values().length];
  
  static {
    try {
      $EnumSwitchMapping$0[0] = 1;
    } catch (NoSuchFieldError noSuchFieldError) {}
  }
}
