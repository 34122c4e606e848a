package ch.elvinix.florapp.domain.model;

import java.util.Date;

public final class DefaultProject {
  public final Project project;

  public final Date lastUsed;

  public DefaultProject(Project project, Date lastUsed) {
    this.project = project;
    this.lastUsed = lastUsed;
  }

  // True once at least one full day has passed since the last use.
  public final boolean isTooOld() {
    // 86400000 ms is one day. Integer division truncates, so 23 hours gives 0 (not too old) and 25
    // hours gives 1.
    return (new Date().getTime() - lastUsed.getTime()) / 86400000L >= 1L;
  }
}
