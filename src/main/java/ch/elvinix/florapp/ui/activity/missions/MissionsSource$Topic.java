/*
 * A MissionsSource variant that carries a single TopicId, set once in the constructor.
 */
package ch.elvinix.florapp.ui.activity.missions;

import ch.elvinix.florapp.domain.model.missions.TopicId;

public final class MissionsSource$Topic extends MissionsSource {

	public final TopicId topicId;

	public MissionsSource$Topic(TopicId topicId) {
		this.topicId = topicId;
	}
}
