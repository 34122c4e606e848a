/*
 * Wraps Android Resources and picks the app's text language from the device locale, limited to
 * four supported codes.
 */
package ch.elvinix.florapp.data;

import android.content.res.Resources;

import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

public final class AndroidTextResources {
  public static final List knownLanguages = CollectionsKt.listOf(new String[] { "de", "fr", "it", "en" });
  
  public final Resources resources;
  
  public AndroidTextResources(Resources resources) {
    this.resources = resources;
  }
  
  /**
   * Returns the default locale's language code when knownLanguages contains it, otherwise en; for
   * example fr stays fr and es falls back to en.
   */
  public static String getLanguage() {
    Locale locale = Locale.getDefault();
    String language = locale.getLanguage();
    List list = knownLanguages;
    if (list.contains(language)) {
      return language;
    } 
    return "en";
  }
}
