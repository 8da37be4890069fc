/*
 * Stand-in for the didinet network engine's toggle interface: the engine asks the app's toggles
 * (ApolloWrapper) through it.
 */
package didinet;

public interface ApolloAPI {

    Toggle getToggle(String name);

    Toggle getToggleWithDefault(String name, boolean defaultValue);

    interface Toggle {
        Toggle NONE = new Toggle() {
            @Override
            public boolean allow() {
                return false;
            }

            @Override
            public Experiment getExperiment() {
                return Experiment.NONE;
            }

            @Override
            public int getLogRate() {
                return 0;
            }

            @Override
            public String getName() {
                return "";
            }
        };

        boolean allow();

        Experiment getExperiment();

        int getLogRate();

        String getName();
    }

    interface Experiment {
        Experiment NONE = new Experiment() {
            @Override
            public <T> T getParam(String key, T defaultValue) {
                return defaultValue;
            }

            @Override
            public String getTestKey() {
                return "";
            }
        };

        <T> T getParam(String key, T defaultValue);

        String getTestKey();
    }
}
