/*
 * Stand-in for the Mule runtime: the engine's event type (mule-core is not served whole). Nothing
 * beyond Event is called on it.
 */
package org.mule.runtime.core.api.event;

import org.mule.runtime.api.event.Event;

public interface CoreEvent extends Event {
}
