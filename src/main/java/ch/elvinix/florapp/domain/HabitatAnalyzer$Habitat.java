/*
 * Holds a habitat's code, names, score, info link and base value in final fields set once. It has
 * the same fields as HabitatAnalyzer.Habitat but no toString.
 */
package ch.elvinix.florapp.domain;

public final class HabitatAnalyzer$Habitat {
  public final String code;

  public final String name;

  public final String altName;

  public final int score;

  public final String infoUrl;

  public final Object baseValue;

  public HabitatAnalyzer$Habitat(String code, String name, String altName, int score,
      String infoUrl, Object baseValue) {
    this.code = code;
    this.name = name;
    this.altName = altName;
    this.score = score;
    this.infoUrl = infoUrl;
    this.baseValue = baseValue;
  }
}
