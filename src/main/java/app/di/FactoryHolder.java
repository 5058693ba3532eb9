/*
 * Holds the one shared HelperFactory, created when this class loads.
 */
package app.di;

final class FactoryHolder {
    private static final HelperFactory instance = new HelperFactory();

    static HelperFactory getInstance() {
        return instance;
    }
}
