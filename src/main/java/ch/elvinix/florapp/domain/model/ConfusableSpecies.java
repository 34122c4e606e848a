/*
 * Pairs a species with a confusion frequency and a flag for whether the confusion applies only
 * vegetatively. Equality and hashing use all three fields.
 */
package ch.elvinix.florapp.domain.model;

public final class ConfusableSpecies {
  public final Species species;

  public final ConfusionFrequency frequency;

  public final boolean vegetativelyOnly;

  public ConfusableSpecies(Species species, ConfusionFrequency frequency,
      boolean vegetativelyOnly) {
    this.species = species;
    this.frequency = frequency;
    this.vegetativelyOnly = vegetativelyOnly;
  }

  @Override
  public final boolean equals(Object o) {
    if (this != o) {
      if (o instanceof ConfusableSpecies) {
        ConfusableSpecies other = (ConfusableSpecies) o;
        // The species is compared with equals; the frequency is compared by reference.
        if (species.equals(other.species) && frequency == other.frequency
            && vegetativelyOnly == other.vegetativelyOnly) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Computes 31 * (31 * species + frequency) plus 1231 for true or 1237 for false, as
    // Boolean.hashCode does. Objects that are equal get the same hash.
    int result = species.hashCode() * 31;
    return (frequency.hashCode() + result) * 31 + (vegetativelyOnly ? 1231 : 1237);
  }

  @Override
  public final String toString() {
    return "ConfusableSpecies(species=" + species + ", frequency=" + frequency
        + ", vegetativelyOnly=" + vegetativelyOnly + ")";
  }
}
