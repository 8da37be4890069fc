/*
 * Stand-in for the didinet network engine's analytics interface: the engine reports its events
 * through the app's OmegaWrapper.
 */
package didinet;

import java.util.Map;

public interface OmegaAPI {
    /** An event with no attributes. */
    void a(String eventName);

    /** An event with a label and attributes (null for none). */
    void b(String eventName, String label, Map<?, ?> params);

    /** An event with a label. */
    void c(String eventName, String label);
}
