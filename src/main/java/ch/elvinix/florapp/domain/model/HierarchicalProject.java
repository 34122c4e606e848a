/*
 * A project node with an id, a name, a flag for whether the node itself can be chosen, and a raw
 * list of children.
 */
package ch.elvinix.florapp.domain.model;

import java.util.List;

public final class HierarchicalProject {
  public final ProjectId id;

  public final String name;

  public final boolean selectable;

  public final List children;

  public HierarchicalProject(ProjectId id, String name, boolean selectable, List children) {
    this.id = id;
    this.name = name;
    this.selectable = selectable;
    this.children = children;
  }
}
