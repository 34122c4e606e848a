package ch.elvinix.florapp.domain.model;

/**
 * The Object overload takes a boxed Integer; any other value fails its cast.
 */
public final class ObservationRemoteId extends BaseId<Integer> {
  public ObservationRemoteId(int value) {
    super(value);
  }

  public ObservationRemoteId(Object value) {
    super((Integer) value);
  }
}
