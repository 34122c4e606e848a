/*
 * Lists the kinds of abundance scale and gives each its list of selectable Abundance values. The
 * lists are built once in the static initializer. Each one starts with null, so a choice can be
 * left empty. getAbundanceElements picks the list by the constant's position.
 */
package ch.elvinix.florapp.domain.model;

import java.util.List;

import java.util.Collections;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public enum AbundanceType {
  NONE("none"),
  NORMAL("normal"),
  SPOROCARPS("sporocarps"),
  MISSION_REPORT("missionReport");

  /**
   * Holds only null, so NONE offers nothing but the empty choice.
   */
  public static final List noneElements = Collections.singletonList(null);

  public static final List normalElements;

  public static final List sporocarpElements;

  public static final List missionReportElements;

  private final String code;

  static {
    Abundance from1To10 = Abundance.FROM_1_TO_10;
    Abundance from11To25 = Abundance.FROM_11_TO_25;
    Abundance from26To50 = Abundance.FROM_26_TO_50;
    Abundance from51To100 = Abundance.FROM_51_TO_100;
    Abundance from101To250 = Abundance.FROM_101_TO_250;
    Abundance from251To500 = Abundance.FROM_251_TO_500;
    Abundance from501To1000 = Abundance.FROM_501_TO_1000;
    Abundance from1001To2500 = Abundance.FROM_1001_TO_2500;
    Abundance from2501To5000 = Abundance.FROM_2501_TO_5000;
    Abundance from5001To10000 = Abundance.FROM_5001_TO_10000;
    Abundance moreThan10000 = Abundance.MORE_THAN_10000;
    // 13 entries: null, then ranges from 1–10 up to more than 10000. MORE_THAN_250 sits between
    // the 101–250 and 251–500 ranges.
    normalElements = CollectionsKt.listOf(new Abundance[]{null, from1To10,
        from11To25, from26To50, from51To100, from101To250, Abundance.MORE_THAN_250, from251To500,
        from501To1000, from1001To2500, from2501To5000, from5001To10000, moreThan10000});
    // 6 entries: null, then five sporocarp ranges from one up to more than 100.
    sporocarpElements = CollectionsKt.listOf(new Abundance[]{null,
        Abundance.ONE_SPOROCARP, Abundance.FROM_2_TO_5_SPOROCARPS,
        Abundance.FROM_6_TO_25_SPOROCARPS, Abundance.FROM_26_TO_100_SPOROCARPS,
        Abundance.MORE_THAN_100_SPOROCARPS});
    // 12 entries: the normal list in the same order but without MORE_THAN_250.
    missionReportElements = CollectionsKt.listOf(new Abundance[]{null, from1To10,
        from11To25, from26To50, from51To100, from101To250, from251To500, from501To1000,
        from1001To2500, from2501To5000, from5001To10000, moreThan10000});
  }

  AbundanceType(String code) {
    this.code = code;
  }

  public final List getAbundanceElements() {
    // Dispatches on ordinal, so reordering the constants changes which list each one returns. Any
    // other ordinal throws NoWhenBranchMatchedException.
    int ordinal = ordinal();
    if (ordinal != 0) {
      if (ordinal != 1) {
        if (ordinal != 2) {
          if (ordinal == 3) {
            return missionReportElements;
          }
          throw new NoWhenBranchMatchedException();
        }
        return sporocarpElements;
      }
      return normalElements;
    }
    return noneElements;
  }
}
