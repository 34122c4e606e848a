/*
 * Carries the id of a deleted tracklog as its only field.
 */
package ch.elvinix.florapp.domain.event;

import ch.elvinix.florapp.domain.model.TracklogId;

public final class TracklogDeletedEvent {
  public final TracklogId tracklogId;

  public TracklogDeletedEvent(TracklogId tracklogId) {
    this.tracklogId = tracklogId;
  }
}
