package ch.elvinix.florapp.domain.model;

/**
 * The Object overload passes any value straight to BaseId, with no conversion here.
 */
public final class ObservationRemoteId extends BaseId<Integer> {
  public ObservationRemoteId(int value) {
    super(value);
  }

  public ObservationRemoteId(Object value) {
    super(value);
  }
}
